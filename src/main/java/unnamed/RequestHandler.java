/*
 * Handles SDK request messages on a background handler. execute resolves the weakly held
 * NewsSdkImpl, drops the message if that object or its context is gone, and dispatches on what to
 * one of six handlers once the payload type checks out. Most handlers first store the payload's
 * user id in SdkConfig, then create a fresh request object and start it; a return value of -1
 * becomes an error callback on the payload's listener. Ad notices work differently: the handler
 * picks one URL list from the AdsParam and sends each entry as a GET with no callback.
 */
package unnamed;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.common.thread.AsyncHandler;
import com.iflytek.common.thread.interfaces.ThreadInfo;
import com.iflytek.common.util.log.Logging;
import com.iflytek.sdk.OnGetUserIdListener;
import com.iflytek.sdk.entities.AdsAction;
import com.iflytek.sdk.entities.AdsParam;
import com.iflytek.sdk.entities.SdkError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 子线程处理请求消息
 *
 */
class RequestHandler extends AsyncHandler {
    
    /** 
     * 上下文（方便使用） 
     */
    private Context context;
    
    /**
     * 关联对象
     */
    private WeakReference sdkRef;
    
    /**
     * 构造函数
     */
    RequestHandler(NewsSdkImpl newsSDK) {
        super(ThreadInfo.APP_LOAD_THREAD, 0);
        // 赋值弱引用关联对象
        sdkRef = new WeakReference(newsSDK);
    }

    /**
     * 消息处理
     */
    @Override
    protected void execute(Message msg) {
        
        // 强制类型转换
        NewsSdkImpl newsSDK = (NewsSdkImpl) sdkRef.get();
        // The weak reference lets the SDK object be collected while messages are still queued; in
        // that case, or with a null context, the message is dropped and no listener is called.
        if (null == newsSDK || null == newsSDK.context) {
            // 若无效(已被回收)则直接返回
            return;
        }
        
        // Cached in a field so the handlers below can build requests without reading the SDK
        // object again.
        context = newsSDK.context;
        
        // Codes are 1 user id, 2 flows, 3 speech info, 4 action upload, 5 ad notice and 6 channel
        // upload; unknown codes and payloads of the wrong type are ignored.
        switch (msg.what) {
        case 1:// 获取用户唯一标识
            Logging.d("NewsSdkImpl", "MSG_INIT");
            if (null != msg.obj && msg.obj instanceof OnGetUserIdListener) {
                handleUserId((OnGetUserIdListener)msg.obj);
            }
            break;
        case 2:// 获取资讯流
            Logging.d("NewsSdkImpl", "MSG_GETFLOWS");
            if (null != msg.obj && msg.obj instanceof FlowsRequest) {
                handleFlows((FlowsRequest)msg.obj);
            }
            break;
        case 3:// 获取简讯列表
            Logging.d("NewsSdkImpl", "MSG_GETSPEECHINFO");
            if (null != msg.obj && msg.obj instanceof SpeechInfoParam) {
                handleSpeechInfo((SpeechInfoParam)msg.obj);
            }
            break;
        case 4: // 简讯动作上报
            Logging.d("NewsSdkImpl", "MSG_UPLOADACTION");
            if (null != msg.obj && msg.obj instanceof UploadActionParam) {
                handleUploadAction((UploadActionParam)msg.obj);
            }
            break;
        case 5:// 广告Notice上报
            Logging.d("NewsSdkImpl", "MSG_ADSACTION");
            if (null != msg.obj && msg.obj instanceof AdsUploadParam) {
                handleAdsAction((AdsUploadParam)msg.obj);
            }
            break;
        case 6:// 频道上传
            Logging.d("NewsSdkImpl", "MSG_USERCHANNEL");
            if (null != msg.obj && msg.obj instanceof UserChannelParam) {
                handleChannel((UserChannelParam)msg.obj);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 处理获取UserId逻辑
     */
    private void handleUserId(OnGetUserIdListener listener) {
        // 实例化请求并开始
        long result = new UserIdRequest(context, listener).requestUserId();
        // -1 means the request never started; errors after that reach the listener through
        // UserIdRequest.onFailure.
        if (-1 == result && null != listener) {
            listener.onGetUserId(SdkError.ERROR_GETUID, null);
        }
        
    }

    /**
     * 处理获取资讯流
     */
    private void handleFlows(FlowsRequest flowsRequest) {
        // 设置用户唯一标识
        SdkConfig.setUserId(flowsRequest.uid);
        // 实例化请求并开始
        long result = new GetFlowsRequest(context, flowsRequest.listener)
            .requestFlows(flowsRequest.scene, flowsRequest.count, flowsRequest.pullType,
                flowsRequest.channel, flowsRequest.extra);
        // requestFlows also returns -1 after a JSON error, and that is reported here as
        // ERROR_UNKNOWN.
        if (-1 == result && null != flowsRequest.listener) {
            flowsRequest.listener.onGetFlows(null, SdkError.ERROR_UNKNOWN);
        }
        
    }

    /**
     * 处理简讯流逻辑
     */
    private void handleSpeechInfo(SpeechInfoParam speechInfoParam) {
        // 设置用户唯一标识
        SdkConfig.setUserId(speechInfoParam.userId);
        // 实例化请求并开始
        long result = new SpeechInfoRequest(context, speechInfoParam.listener)
            .requestSpeechInfo(speechInfoParam.ids);
        // Null or empty ids also yield -1, so the listener receives ERROR_UNKNOWN without any
        // network call.
        if (-1 == result && null != speechInfoParam.listener) {
            speechInfoParam.listener.onSpeechInfo(null, SdkError.ERROR_UNKNOWN);
        }
    }

    /**
     * 简讯动作上报逻辑
     */
    private void handleUploadAction(UploadActionParam uploadActionParam) {
        // 设置用户唯一标识
        SdkConfig.setUserId(uploadActionParam.userId);
        // 实例化动作上报请求并开始
        new UploadActionRequest(context).uploadAction(
            uploadActionParam.id, uploadActionParam.sid,
            uploadActionParam.action,
            String.valueOf(System.currentTimeMillis()));
    }

    /**
     * 广告Notice上报
     */
    private void handleAdsAction(AdsUploadParam adsUploadParam) {
        // The click URL is the default. Only the notice and ignorenotice actions select another
        // URL, so a null or any other action reports the click URL. adsParam must not be null.
        AdsAction adsAction = adsUploadParam.action;
        AdsParam adsParam = adsUploadParam.params;
        String noticeUrl = adsParam.getClickNoticeUrl();
        if (null != adsAction && adsAction.equals(AdsAction.notice)) {
            noticeUrl = adsParam.getNoticeUrl();
        } else if (null != adsAction && adsAction.equals(AdsAction.ignorenotice)) {
            noticeUrl = adsParam.getIgnoreNoticeUrl();
        }
        // When the chosen URL is null or empty, nothing is sent and no one is notified.
        if (TextUtils.isEmpty(noticeUrl)) {
            Logging.i("NewsSdkImpl", "uploadAdsAction clickUrl is empty");
            return;
        }
        // No callback is passed, so failures are only logged.
        AdsNoticeRequest adsNoticeRequest = new AdsNoticeRequest(context, null);
        // Several URLs can be joined with semicolons; for example, "u1;u2" sends two GETs in that
        // order. split drops trailing empty pieces, and sendNotice rejects an inner empty piece,
        // as in "u1;;u2".
        String[] noticeUrls = noticeUrl.split(";");
        if (null != noticeUrls && noticeUrls.length > 0) {
            for (String tempUrl : noticeUrls) {
                adsNoticeRequest.sendNotice(tempUrl);
            }
        }
    }
    
    /**
     * 处理频道上传请求
     */
    private void handleChannel(UserChannelParam channelParam) {
        // 设置用户唯一标识
        SdkConfig.setUserId(channelParam.userId);
        // The array is copied into a list; a null or empty array sends an empty list.
        String[] channels = channelParam.channels;
        List<String> channelList = new ArrayList<String>();
        if (null != channels && channels.length > 0) {
            for (int i = 0; i < channels.length; i++) {
                channelList.add(channels[i]);
            }
        }
        
        // 实例化请求并开始
        long result = new UserChannelRequest(context, channelParam.listener).updateChannels(channelList);
        // -1 means the request never started, so the listener gets ERROR_UNKNOWN.
        if (-1 == result && null != channelParam.listener) {
            channelParam.listener.onGetChannel(SdkError.ERROR_UNKNOWN);
        }
    }
}
