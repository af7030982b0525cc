/*
 * Forwards a failed request to its HttpSimpleRequestImpl through onError. It passes the error's
 * code and message, or -1 and a fixed text when the error object is null.
 */
package unnamed;

import com.iflytek.common.http.impl.HttpSimpleRequestImpl;
import com.iflytek.common.http.volley.Response.ErrorListener;
import com.iflytek.common.http.volley.VolleyError;

/**
 * 简单的http请求错误监听器
 *
 */
public class SimpleHttpErrorListener implements ErrorListener{

    final HttpSimpleRequestImpl request;

    public SimpleHttpErrorListener(HttpSimpleRequestImpl request) {
        this.request = request;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error != null) {
            request.onError(error.getErrorCode(), error.getMessage());
        } else {
            request.onError(-1, "Unknow error!");
        }
    }
}
