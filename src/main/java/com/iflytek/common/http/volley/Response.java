/*
 * Groups the callbacks a Request uses: Listener for success with response and ETag, ErrorListener
 * for a VolleyError, and ResultListener, which receives the body as a stream.
 */
package com.iflytek.common.http.volley;

/**
 * 请求结果的回调
 *
 */
public class Response {

    /**
     * 请求成功完成
     */
    public interface Listener {
        void onResponse(Object response, Object etag);
    }

    /**
     * 请求失败
     */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    /**
     * 接收应答数据，返回0继续，否则以返回的错误码终止请求
     */
    public interface ResultListener {
        int onStart(long bytesTotal, String mimeType, String url, String userAgent, String contentDisposition,
                String contentLocation);

        int onData(byte[] data, int len);
    }
}
