/*
 * Builds the HTTP download request so that it resumes from download.mBytesRead, the number of
 * bytes already read.
 */
package unnamed;

import com.iflytek.common.http.impl.HttpDownloadImpl;
import com.iflytek.common.http.volley.Response.ErrorListener;
import com.iflytek.common.http.volley.Response.Listener;
import com.iflytek.common.http.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 基于http的下载请求类
 *
 */
public class DownloadRequest extends StringRequest {

    final HttpDownloadImpl download;
    final String etag;

    public DownloadRequest(HttpDownloadImpl download, String url, Listener listener,
            ErrorListener errorListener, String etag) {

        super(url, listener, errorListener);

        this.download = download;
        this.etag = etag;
    }

    @Override
    public Map getHeaders() {

        HashMap headers = new HashMap();

        // Only sent after earlier progress. Range asks for the rest of the file, for example
        // mBytesRead 1024 gives "bytes=1024-". If-Match with the etag makes the server refuse if
        // the resource has changed.
        if(download.mBytesRead > 0L) {
            if(etag != null) {
                headers.put("If-Match", etag);
            }

            headers.put("Range", "bytes=" + download.mBytesRead + "-");
        }

        // Asking for identity encoding keeps the body uncompressed, so byte offsets line up with
        // Range.
        headers.put("Accept-Encoding", "identity");

        return headers;
    }

    public String getBodyContentType() {
        return "binary/octet-stream";
    }

    public long getOffset() {
        return download.mBytesRead;
    }
}
