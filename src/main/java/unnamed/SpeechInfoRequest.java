/*
 * Requests details for a set of speech items. requestSpeechInfo places the id array in a JSON
 * array under ids and sends it through SdkRequest under api name qs. Replies reach handleResult
 * through onSuccess, which passes them to SpeechInfoParser and reports either a list or
 * ERROR_NODATA. Transport and decode errors go to onFailure with their own code.
 */
package unnamed;

import android.content.Context;

import com.iflytek.common.util.log.Logging;
import com.iflytek.sdk.OnSpeechDetailListener;
import com.iflytek.sdk.entities.SdkError;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取简讯信息
 * 
 * @see com.iflytek.sdk.OnSpeechDetailListener
 * 
 */
public class SpeechInfoRequest extends SdkRequest {
    
    /**
     * 接口返回信息回调接口
     */
    private OnSpeechDetailListener listener;
    
    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param listener 接口返回信息回调接口
     */
    public SpeechInfoRequest(Context context, OnSpeechDetailListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * 获取简讯流
     * 
     * @param ids 简讯ID
     * @return 调用结果
     */
    public long requestSpeechInfo(String[] ids) {
        
        // Null or empty ids send nothing and return -1.
        if (null != ids && ids.length > 0) {
            try {
                JSONObject params = new JSONObject();
                // 简讯ID
                JSONArray idsObject = new JSONArray();
                // Ids are copied in order; for example, {"a","b"} becomes {"ids":["a","b"]}.
                for (int i = 0; i< ids.length; i++) {
                    idsObject.put(ids[i]);
                }
                params.putOpt("ids", idsObject);
                // Request type 3; returns the request id or -1.
                return sendRequest(3, params);
            } catch (Exception e) {
                Logging.e(getTag(), "" , e);
            }
        }
        return -1;
    }
    
    /**
     * 获取请求Url接口名
     */
    @Override
    protected String getApiName() {
        return "qs";
    }

    @Override
    protected String getTag() {
        return "Sdk_GetSpeechInfoRequest";
    }

    @Override
    public void onFailure(int errorCode) {
        Logging.d("Sdk_GetSpeechInfoRequest", "onError errorCode = " + errorCode);
        if (null != listener) {
            listener.onSpeechInfo(null, errorCode);
        }
    }

    public void handleResult(JSONObject resultMap) {
        Logging.d("Sdk_GetSpeechInfoRequest", "onResult");
        // A null map is skipped without notifying the listener.
        if (null != resultMap) {
            List speechList = SpeechInfoParser
                .parseSpeechList(resultMap);
            // A null parsed list becomes ERROR_NODATA; any non-null list counts as success.
            if (null != listener) {
                if (null != speechList) {
                    listener.onSpeechInfo(speechList, SdkError.SUCCESS);
                } else {
                    listener.onSpeechInfo(null,
                        SdkError.ERROR_NODATA);
                }
            }
        }
    }

    @Override
    public void onSuccess(Object result) {
        handleResult((JSONObject) result);
    }
}
