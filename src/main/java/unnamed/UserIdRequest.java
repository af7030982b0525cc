/*
 * Fetches a user id from the server under api name getuid, with no request parameters. A parsed id
 * is stored in SdkConfig, where later requests read it into their base block, and is passed to the
 * listener with SUCCESS. An empty id gives ERROR_GETUID, and transport errors pass their own code.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.common.util.log.Logging;
import com.iflytek.sdk.OnGetUserIdListener;
import com.iflytek.sdk.entities.SdkError;

import org.json.JSONObject;

/**
 * 开发商帐号应用信息校验
 * 
 * @see com.iflytek.sdk.OnGetUserIdListener
 * 
 */
public final class UserIdRequest extends SdkRequest {

    /**
     * 结果回调监听
     */
    private OnGetUserIdListener listener;

    /**
     * 构造
     * 
     * @param context 上下文
     * @param listener 结果回调监听
     */
    public UserIdRequest(Context context, OnGetUserIdListener listener) {
        super(context);
        this.listener = listener;
    }
    
    /**
     * 获取用户唯一标识
     * 
     * @return 请求ID，失败返回-1
     */
    public long requestUserId() {
        // Null params still produce a body, because SdkRequest wraps them into a base block with
        // an empty param object.
        return sendRequest(1, null);
    }
    
    /**
     * 获取请求Url接口名
     * 
     * @return 请求Url接口名
     */
    @Override
    protected String getApiName() {
        return "getuid";
    }

    /**
     * 获取LOG TAG
     * 
     * @return LOG TAG
     */
    @Override
    protected String getTag() {
        return "Sdk_InitRequest";
    }

    @Override
    public void onFailure(int error) {
        Logging.d("Sdk_InitRequest", "onError errorCode = " + error);
        if (null != listener) {
            listener.onGetUserId(error, null);
        }
    }

    /**
     * 处理请求返回结果，解析UID
     * 
     * @param resultMap 应答数据
     */
    public void handleResult(JSONObject resultMap) {
        Logging.d("Sdk_InitRequest", "onResult");
        // 解析获取UID
        String uid = InitResultParser.parseUid(resultMap);
        // A null or empty parse result counts as failure.
        if (TextUtils.isEmpty(uid)) {
            Logging.d("Sdk_InitRequest", "parse uid is empty");
            if (null != listener) {
                listener.onGetUserId(
                    SdkError.ERROR_GETUID, null);
            }
        } else {
            // 同时设置到SdkConfig中,其他请求避免重复获取
            SdkConfig.setUserId(uid);
            // The id is already in SdkConfig before the listener runs, so requests started from
            // the callback include it.
            if (null != listener) {
                listener.onGetUserId(SdkError.SUCCESS, uid);
            }
        }
    }

    @Override
    public void onSuccess(Object result) {
        handleResult((JSONObject) result);
    }
}
