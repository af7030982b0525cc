/*
 * When a response arrives, casts the etag to String and calls onFinish, which tells the
 * HttpSimpleRequestImpl that the request has finished.
 */
package unnamed;

import com.iflytek.common.http.impl.HttpSimpleRequestImpl;
import com.iflytek.common.http.volley.Response.Listener;

public class SimpleHttpResponseListener implements Listener{

    final HttpSimpleRequestImpl request;

    public SimpleHttpResponseListener(HttpSimpleRequestImpl request) {
        this.request = request;
    }

    public void onFinish(Object response, String etag) {
        request.onFinish();
    }

    @Override
    public void onResponse(Object response, Object etag) {
        onFinish(response, (String)etag);
    }
}
