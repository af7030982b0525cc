/*
 * Reports a user action on a news or ad item. uploadAction checks its inputs, builds one info
 * entry holding the item id and/or sid, a fixed position, the action name and a time, and sends it
 * under api name ucl. The class has no listener, so onSuccess and onFailure only write to the log.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.common.util.log.Logging;
import com.iflytek.sdk.entities.UploadAction;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 简讯动作上报 
 * 
 */
public class UploadActionRequest extends SdkRequest {

    /**
     * 构造函数
     * 
     * @param context 上下文
     */
    public UploadActionRequest(Context context) {
        super(context);
    }

    /**
     * 简讯动作上报
     * 
     * @param nid 新闻id
     * @param sid subType 标识
     * @param uploadAction 上报动作
     * @param time 操作时间
     * @return 调用结果
     */
    public long uploadAction(String nid, String sid, UploadAction uploadAction,
        String time) {
        
        // time must be non-empty and the action non-null; otherwise nothing is sent and -1 is
        // returned. RequestHandler passes the current time in milliseconds.
        if (!TextUtils.isEmpty(time) && null != uploadAction) {
            try {
                // 填充参数
                JSONObject params = new JSONObject();
                
                // 动作上报信息
                JSONArray infoArray = new JSONArray();
                // 单个简讯动作上报的信息
                JSONObject elementInfoObject = new JSONObject();
                // 普通(ID)
                if (!TextUtils.isEmpty(nid)) {
                    // id and sid are each added only when non-empty, so both, either or neither
                    // may appear.
                    elementInfoObject.putOpt("id", nid);
                }
                
                // 广告(SID)
                if (!TextUtils.isEmpty(sid)) {
                    elementInfoObject.putOpt("sid", sid);
                }
                
                // 普通(ID)或者广告(SID)统一参数
                // SDK接入位置（固定值：1）
                elementInfoObject.putOpt("position", "1");
                // 动作标识
                elementInfoObject.putOpt("action", uploadAction.toString());
                // 时间戳
                elementInfoObject.putOpt("time", time);
                
                // The array always holds exactly one entry, for example
                // {"info":[{"id":"n1","position":"1","action":"...","time":"..."}]}.
                infoArray.put(elementInfoObject);
                
                params.putOpt("info", infoArray);
                
                // Request type 4; returns the request id or -1.
                return sendRequest(
                    4, params);
            } catch (Exception e) {
                Logging.e("Sdk_UploadActionRequest", "", e);
            }
        } else {
            Logging.d("Sdk_UploadActionRequest", "uploadAction PARAM not legal");
        }
        // Also reached after a JSON exception, which is logged above.
        return -1;
    }

    /**
     * 获取请求Url接口名
     * 
     * @return 请求Url接口名
     */
    @Override
    protected String getApiName() {
        return "ucl";
    }

    @Override
    protected String getTag() {
        return "Sdk_UploadActionRequest";
    }

    /**
     * Failures are only logged; no caller is notified.
     */
    @Override
    public void onFailure(int error) {
        Logging.d("Sdk_UploadActionRequest", "onError errorCode = " + error);
    }

    public void handleResult(JSONObject resultMap) {
        Logging.d("Sdk_UploadActionRequest", "onResult");
    }

    @Override
    public void onSuccess(Object result) {
        handleResult((JSONObject) result);
    }
}
