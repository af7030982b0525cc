/*
 * Forwards a failed download request to its HttpDownloadImpl through onError. It passes the
 * error's code and message, or -1 and a fixed text when no error object arrives.
 */
package unnamed;

import com.iflytek.common.http.impl.HttpDownloadImpl;
import com.iflytek.common.http.volley.Response.ErrorListener;
import com.iflytek.common.http.volley.VolleyError;

/**
 * 简单的http请求错误监听器
 *
 */
public class DownloadErrorListener implements ErrorListener{

    final HttpDownloadImpl download;

    public DownloadErrorListener(HttpDownloadImpl download) {
        this.download = download;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error != null) {
            download.onError(error.getErrorCode(), error.getMessage());
        } else {
            download.onError(-1, "Unknow error!");
        }
    }
}
