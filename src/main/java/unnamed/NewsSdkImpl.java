/*
 * Implements the news SDK API by checking arguments on the calling thread and then queueing the
 * work on a RequestHandler. Each request method either reports a parameter error straight to its
 * listener and returns, or packs its arguments into a holder object and posts it with a what code:
 * 1 user id, 2 flows, 3 speech detail, 4 user action, 5 ads, 6 channels. App credentials, base
 * URL, SDK version and service id are kept in static SdkConfig, so every instance shares them.
 */
package unnamed;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.common.util.log.Logging;
import com.iflytek.sdk.INewsSdk;
import com.iflytek.sdk.OnGetChannelListener;
import com.iflytek.sdk.OnGetFlowsListener;
import com.iflytek.sdk.OnGetUserIdListener;
import com.iflytek.sdk.OnSpeechDetailListener;
import com.iflytek.sdk.entities.AdsAction;
import com.iflytek.sdk.entities.AdsParam;
import com.iflytek.sdk.entities.SdkError;
import com.iflytek.sdk.entities.UploadAction;

/**
 * NewsSdk API接口实现类
 */
public final class NewsSdkImpl implements INewsSdk {
    Context context;

    private RequestHandler handler;

    public NewsSdkImpl(String appId, String appKey, Context context) {
        this.context = context;
        this.handler = new RequestHandler(this);
        // SdkConfig is static, so a later instance's appId and appKey overwrite these.
        SdkConfig.setAppId(appId);
        SdkConfig.setAppKey(appKey);
    }

    @Override
    public void getUserId(OnGetUserIdListener listener) {
        // Both credentials must be non-empty; otherwise the listener gets ERROR_PARAM with a null
        // id synchronously, and nothing is queued.
        if (TextUtils.isEmpty(SdkConfig.getAppId())
                || TextUtils.isEmpty(SdkConfig.getAppKey())) {
            Logging.i("NewsSdkImpl", "init but appId or appKey is empty");
            if (null != listener) {
                listener.onGetUserId(SdkError.ERROR_PARAM,
                        null);
            }
            return;
        }
        // Any stored user id is cleared before the request is queued.
        SdkConfig.setUserId(null);
        Message msg = this.handler.obtainMessage();
        msg.what = 1;
        // For what 1 the listener itself is the payload, and it may be null.
        msg.obj = listener;
        this.handler.sendMessage(msg);

    }

    @Override
    public void setSdkParams(String url, String version, String reqAid) {
        // Values are stored as given, with no null or empty checks.
        Logging.d("NewsSdkImpl", "setSdkParams url = " + url + " version = "
                + version + " reqAid = " + reqAid);
        SdkConfig.setServiceId(reqAid);
        SdkConfig.setBaseUrl(url);
        SdkConfig.setSdkVersion(version);
    }

    @Override
    public void getFlows(String uid, String channel, int count, int pullType,
            String extra, int scene, OnGetFlowsListener listener) {
        // Only uid is validated; channel, count, pullType, extra and scene pass through unchecked.
        if (TextUtils.isEmpty(uid)) {
            Logging.i("NewsSdkImpl", "getFlows but uid is empty");
            if (null != listener) {
                listener.onGetFlows(null, SdkError.ERROR_PARAM);
            }
            return;
        }

        Message msg = this.handler.obtainMessage();
        msg.what = 2;
        FlowsRequest request = new FlowsRequest(this);
        request.channel = channel;
        request.extra = extra;
        request.count = count;
        request.pullType = pullType;
        request.listener = listener;
        request.uid = uid;
        request.scene = scene;
        msg.obj = request;
        this.handler.sendMessage(msg);
    }

    @Override
    public void getSpeechDetail(String uid, String[] ids,
            OnSpeechDetailListener listener) {
        if (TextUtils.isEmpty(uid)) {
            Logging.i("NewsSdkImpl", "getSpeechDetail but uid is empty");
            if (null != listener) {
                listener.onSpeechInfo(null, SdkError.ERROR_PARAM);
            }
            return;
        }

        Message msg = this.handler.obtainMessage();
        msg.what = 3;
        SpeechInfoParam param = new SpeechInfoParam(this);
        param.userId = uid;
        param.ids = ids;
        param.listener = listener;
        msg.obj = param;
        this.handler.sendMessage(msg);

    }

    @Override
    public void uploadUserChannel(String uid, String[] channels,
            OnGetChannelListener listener) {
        if (TextUtils.isEmpty(uid)) {
            Logging.i("NewsSdkImpl", "uploadUserChannel but uid is empty");
            if (null != listener) {
                // An empty uid reports ERROR_GETUID here, whereas the other listener-taking
                // methods report ERROR_PARAM.
                listener.onGetChannel(SdkError.ERROR_GETUID);
            }
            return;
        }

        // A null or zero-length channel array gets ERROR_NODATA instead of a request.
        if (null != channels && 0 != channels.length) {
            Message msg = this.handler.obtainMessage();
            msg.what = 6;
            UserChannelParam param = new UserChannelParam(this);
            param.channels = channels;
            param.listener = listener;
            param.userId = uid;
            msg.obj = param;
            // Unlike the other requests, this one is posted with a one-second (1000 ms) delay.
            this.handler.sendMessageDelayed(msg, 1000L);
        } else {
            Logging.i("NewsSdkImpl", "uploadUserChannel but channel data is empty");
            if (null != listener) {
                listener.onGetChannel(SdkError.ERROR_NODATA);
            }
        }
    }

    @Override
    public void uploadUserAction(String uid, String sid, String id,
            UploadAction action) {
        // There is no listener, so an empty uid only logs and drops the action.
        if (TextUtils.isEmpty(uid)) {
            Logging.i("NewsSdkImpl", "getSpeechDetail but uid is empty");
            return;
        }

        Message msg = this.handler.obtainMessage();
        msg.what = 4;
        UploadActionParam param = new UploadActionParam(this);
        param.userId = uid;
        param.id = id;
        param.sid = sid;
        param.action = action;
        msg.obj = param;

        this.handler.sendMessage(msg);
    }

    @Override
    public void uploadAdsData(AdsAction action, AdsParam params) {
        // No argument is checked; a null action or params is still queued as what 5.
        Message msg = this.handler.obtainMessage();
        msg.what = 5;
        AdsUploadParam param = new AdsUploadParam(this);
        param.params = params;
        param.action = action;
        msg.obj = param;
        this.handler.sendMessage(msg);
    }
}
