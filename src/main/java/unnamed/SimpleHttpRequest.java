/*
 * Request whose headers and body come from the HttpSimpleRequestImpl. It is sent with the given
 * method and url and declares its body as binary/octet-stream.
 */
package unnamed;

import com.iflytek.common.http.impl.HttpSimpleRequestImpl;
import com.iflytek.common.http.volley.Response.ErrorListener;
import com.iflytek.common.http.volley.Response.Listener;
import com.iflytek.common.http.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * 简易http请求
 *
 */
public class SimpleHttpRequest extends StringRequest {

    final HttpSimpleRequestImpl simpleRequest;

    public SimpleHttpRequest(HttpSimpleRequestImpl simpleRequest, int method, String url,
            Listener listener, ErrorListener errorListener)
    {
        super(method, url, listener, errorListener);
        this.simpleRequest = simpleRequest;
    }

    @Override
    public Map getHeaders() {
        // Puts Accept-Encoding into the request object's own map, so the entry stays there. When
        // headers is null, nothing is added and null is returned.
        if(simpleRequest.headers != null) {
            simpleRequest.headers.put("Accept-Encoding","identity");
        }

        return simpleRequest.headers;
    }

    @Override
    public byte[] getBody() {
        return simpleRequest.data;
    }

    @Override
    public String getBodyContentType() {
        return "binary/octet-stream";
    }
}
