/*
 * When a response arrives, casts the etag to String and calls onFinish, which tells the
 * HttpDownloadImpl that the download has finished.
 */
package unnamed;

import com.iflytek.common.http.impl.HttpDownloadImpl;
import com.iflytek.common.http.volley.Response.Listener;

public class DownloadResponseListener implements Listener{

    final HttpDownloadImpl download;

    public DownloadResponseListener(HttpDownloadImpl download) {
        this.download = download;
    }

    public void onFinish(Object response, String etag) {
        download.onFinish();
    }

    @Override
    public void onResponse(Object response, Object etag) {
        onFinish(response, (String)etag);
    }
}
