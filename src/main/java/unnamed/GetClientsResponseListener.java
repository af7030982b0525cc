/*
 * On success, delivers the bytes held in clients.mData rather than the response object. If a
 * listener is set, it gets a fresh stream over those bytes. Otherwise the executor, if there is
 * one, gets the stream plus mBytesRead. Nothing happens when mData is null.
 */
package unnamed;

import com.iflytek.common.http.impl.SimpleHttpGetClients;
import com.iflytek.common.http.volley.Response.Listener;

import java.io.ByteArrayInputStream;

/**
 * 简单的http请求监听器处理器
 *
 */
public class GetClientsResponseListener implements Listener {
    final SimpleHttpGetClients clients;
    public GetClientsResponseListener(SimpleHttpGetClients clients) {
        this.clients = clients;
    }

    public void deliverData(Object response, String etag) {

        if(clients.mData != null) {

            if (clients.mListener != null) {

                clients.mListener.onData(new ByteArrayInputStream(clients.mData));

            } else if(clients.mExecutor != null ){

                clients.mExecutor.execute(new ByteArrayInputStream(clients.mData), clients.mBytesRead);
            }
        }
    }

    @Override
    public void onResponse(Object response, Object etag) {
        deliverData(response, (String)etag);
    }
}
