/*
 * Reports a failed request to the SimpleHttpGetClients listener with the error's code and message.
 * It uses -1 and a fixed text when the error is null. With no listener set, the failure is
 * dropped.
 */
package unnamed;

import com.iflytek.common.http.impl.SimpleHttpGetClients;
import com.iflytek.common.http.volley.Response.ErrorListener;
import com.iflytek.common.http.volley.VolleyError;

/**
 * 简单的http请求错误监听器
 *
 */
public class GetClientsErrorListener implements ErrorListener {
    final SimpleHttpGetClients clients;
    public GetClientsErrorListener(SimpleHttpGetClients clients) {
        this.clients = clients;
    }
    @Override
    public void onErrorResponse(VolleyError error) {

        if(clients.mListener != null) {

            if (error != null) {
                clients.mListener.onError(error.getErrorCode(), error.getMessage());
            } else {
                clients.mListener.onError(-1, "Unknow error!");
            }
        }
    }
}
