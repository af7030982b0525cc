/*
 * Base for HTTP requests. sendRequest builds a simple request through the factory, has the
 * subclass encode the parameter and optionally rewrite the URL, then either posts the bytes or
 * issues a GET, and returns the request id. The same object listens to the request, so replies
 * arrive in onResult; it passes non-empty data to the subclass's decodeResponse and forwards the
 * outcome to the RequestCallback set by setListener. Transport errors go to onError. With no
 * listener set, results and errors are only logged or dropped.
 */
package unnamed;

import com.iflytek.common.enviroment.AppConfig;
import com.iflytek.common.enviroment.Environment;
import com.iflytek.common.http.factory.HttpRequestFactory;
import com.iflytek.common.http.interfaces.HttpSimpleRequest;
import com.iflytek.common.http.listener.OnHttpRequestListener;
import com.iflytek.common.http.volley.NetworkClient;
import com.iflytek.common.util.log.Logging;

/**
 * HTTP请求基类
 * 
 */
public abstract class HttpRequestBase implements OnHttpRequestListener {
    
    /**
     * Read from the Environment singleton when the instance is created; subclasses use it for
     * device fields.
     */
    protected final AppConfig appConfig = Environment.getInstance().getAppConfig();
    
    /**
     * 结果回调监听
     */
    private RequestCallback listener;

    /**
     * Holds only the most recent request; each sendRequest overwrites it.
     */
    private HttpSimpleRequest request;
    
    /**
     * 设置请求回调监听
     * 
     * @param listener 回调监听
     */
    public void setListener(RequestCallback listener) {
        this.listener = listener;
    }
    
    /**
     * Defaults to POST.
     */
    protected long sendRequest(int requestType, String url, Object param) {       
        return sendRequest(requestType, url, param, false);
    }
    
    protected long sendRequest(int requestType, String url, Object param, boolean get) {
        
        if (Logging.isDebugLogging()) {
          Logging.d(getTag(), "url = '" + url + "' custom param = " + param);
        }
        
        // 实例化一个简单Http请求对象
        request = HttpRequestFactory.newSimpleRequestInstance(requestType, null);
        // Registered before get or post is called, so every reply and error reaches this object.
        request.setOnHttpRequestListener(this);
        
        try {
            // 对请求参数进行编码
            byte[] data = encodeRequest(param, request);
            // When the encoder returns null, the length is logged as 0 and null is handed to post.
            Logging.d(getTag(), "preHandledData length = " + (data == null ? 0 : data.length));
            
            String urlStr = buildFinalUrl(url, request);
            if (Logging.isDebugLogging()) {
                Logging.d(getTag(), "final url = " + urlStr);
            }
            
            // For a GET the encoded bytes are still computed, but they are not sent.
            if (get){
                request.get(urlStr);
            } else {
                request.post(urlStr, data);
            }
            // Returns the id of the request just started; -1 below marks a failure before sending
            // completed.
            return request.getId();
        } catch (Exception e) {
            if (Logging.isDebugLogging()) {
                Logging.d(getTag(), "", e);
            }
            // Any exception while encoding or sending is reported as NetworkClient.ERROR_NETWORK,
            // whatever its cause.
            if (listener != null) {
                listener.onFailure(NetworkClient.ERROR_NETWORK);
            }
        }
        return -1;
    }
    
    protected abstract byte[] encodeRequest(Object param, HttpSimpleRequest request);
    
    // 子类可以重写这个方法
    protected String buildFinalUrl(String url, HttpSimpleRequest request) {
        return url;
    }
    
    protected abstract Object decodeResponse(byte[] data, HttpSimpleRequest request);
    
    protected abstract String getTag();
    
    // ////// OnHttpRequestListener ////////////

    @Override
    public void onError(int errorCode, String errorDetail, HttpSimpleRequest httpSimpleRequest) {
        
        // Forwards the library's error code unchanged.
        if (Logging.isDebugLogging()) {
          Logging.d(getTag(), "onError() errorCode = " + errorCode + ", errorDetail = " + errorDetail);
        }
        
        if (listener != null) {
            listener.onFailure(errorCode);
        }
    }

    /**
     * Empty; required by OnHttpRequestListener.
     */
    @Override
    public void onRequestEnd(HttpSimpleRequest httpSimpleRequest) {
        
    }

    @Override
    public void onResponseStart(HttpSimpleRequest httpSimpleRequest) {
        
    }

    @Override
    public void onResult(byte[] data, HttpSimpleRequest request) {
        if (listener != null) {
            // Null or zero-length data gives error 801706 without decoding.
            if (data != null && data.length != 0) {
                try {
                    Object result = decodeResponse(data, request);
                    // A decoder result of null also maps to 801706, the same code used for an
                    // empty body.
                    if (result == null) {
                        listener.onFailure(801706);
                    } else {
                        listener.onSuccess(result);
                    }
                } catch (Exception e) {
                    if (Logging.isDebugLogging()) {
                        Logging.d(getTag(), "", e);
                    }
                    // Exceptions thrown while decoding, including JSON parse errors rethrown by
                    // JsonRequest, become 801710.
                    listener.onFailure(801710);
                }
            } else {
                listener.onFailure(801706);
            }
        }
    }
}
