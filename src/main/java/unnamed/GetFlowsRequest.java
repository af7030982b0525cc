/*
 * Fetches a page of the news flow. requestFlows fills in defaults, packs num, pull, channel and
 * scene into a JSON object and hands it to SdkRequest, which wraps, encrypts and posts it.
 * SdkRequest registers the instance as its own RequestCallback, so a decoded reply comes back
 * through onSuccess to handleResult and an error comes back through onFailure. When a listener is
 * set, both paths end in one onGetFlows call carrying either a list or null, plus an error code.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.common.util.log.Logging;
import com.iflytek.sdk.OnGetFlowsListener;
import com.iflytek.sdk.entities.SdkError;

import java.util.List;

import org.json.JSONObject;

/**
 * 获取资讯流操作
 * 
 * @see com.iflytek.sdk.OnGetFlowsListener
 * 
 */
public final class GetFlowsRequest extends SdkRequest {
    
    /**
     * 结果回调监听
     */
    private OnGetFlowsListener listener;
    
    /**
     * 构造
     * 
     * @param context 上下文
     */
    public GetFlowsRequest(Context context, OnGetFlowsListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * 新闻接口请求，获取请求Url接口名
     * 
     * @return Url接口名
     */
    @Override
    protected String getApiName() {
        // SdkRequest.buildUrl appends this to the base URL, so the path ends in q followed by the
        // query string.
        return "q";
    }
    
    /**
     * 获取资讯流，结果通过监听回调
     * 
     * @param scene 场景标识
     * @param count 每页块数，为0时取7
     * @param pullType 拉取类型
     * @param channel 频道标识，为空时取recommend
     * @param extra 扩展参数(保留)
     * @return 方法调用结果
     */
    public long requestFlows(int scene, int count, int pullType,
        String channel, String extra) {
        
        // Null or empty channels become recommend.
        if (TextUtils.isEmpty(channel)) {
            channel = "recommend";
        }
        
        // Only zero is replaced: a count of 0 sends num 7, while a negative count is sent
        // unchanged.
        if (0 == count) {
            count = 7;
        }
        
        // pull and scene go out as strings, num as a number.
        try {
            JSONObject params = new JSONObject();
            // 每页块数
            params.putOpt("num", count);
            // 拉取类型
            params.putOpt("pull", String.valueOf(pullType));
            // 频道ID(key)
            params.putOpt("channel", channel);
            // 场景标识
            params.putOpt("scene", String.valueOf(scene));
            // Returns the request id, or -1 when the URL is empty or sending fails; RequestHandler
            // turns -1 into ERROR_UNKNOWN.
            return sendRequest(2, params);
        } catch (Exception e) {
            Logging.e(getTag(), "" , e);
        }
        // Reached only after an exception while building the params.
        return -1;
    }

    /**
     * 获取LOG TAG
     * 
     * @return LOG TAG
     */
    @Override
    protected String getTag() {
        return "Sdk_GetFlowsRequest";
    }

    @Override
    public void onFailure(int errorCode) {
        Logging.d("Sdk_GetFlowsRequest", "onError errorCode = " + errorCode);
        if (null != listener) {
            listener.onGetFlows(null, errorCode);
        }
    }

    public void handleResult(JSONObject resultMap) {
        Logging.d("Sdk_GetFlowsRequest", "onResult");
        // A null list from the parser is reported as ERROR_NODATA; any non-null list, even an
        // empty one, counts as success.
        List newsList = NewsInfoParser.parseNewsList(resultMap);
        if (null != listener) {
            if (null == newsList) {
                listener.onGetFlows(null, SdkError.ERROR_NODATA);
            } else {
                listener.onGetFlows(newsList, SdkError.SUCCESS);
            }
        }
    }

    /**
     * The cast holds because JsonRequest.parseResponse yields a JSONObject or null, and
     * HttpRequestBase calls onSuccess only for a non-null result.
     */
    @Override
    public void onSuccess(Object result) {
        handleResult((JSONObject) result);
    }
}
