/*
 * Base for one HTTP request: it holds the method, a validated http or https URL, the listeners and
 * a cancel flag. Subclasses supply deliverResponse and may override the headers, body and content
 * type that NetworkClient reads while sending. NetworkClient streams the body to the
 * ResultListener, then calls deliverResponse or deliverError through ExecutorDelivery, and records
 * timing in the event log.
 */
package com.iflytek.common.http.volley;

import com.iflytek.common.util.log.Logging;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Http请求：地址、方法、头、内容和结果回调
 *
 */
public abstract class Request {

    public static final int METHOD_GET = 0;

    public static final int METHOD_POST = 1;

    /**
     * 请求各阶段的耗时记录
     */
    public final EventLog mEventLog = new EventLog();

    private final int mMethod;

    private final String mUrl;

    private final Response.ErrorListener mErrorListener;

    private Response.ResultListener mResultListener;

    /**
     * Volatile because cancel may be called from any thread while the request thread polls this
     * flag before connecting and after each chunk.
     */
    private volatile boolean mCanceled;

    /**
     * @throws IllegalArgumentException 地址不是http或https的URL
     */
    public Request(int method, String url, Response.ErrorListener errorListener) {
        try {
            // The URL constructor rejects unknown schemes with MalformedURLException, which is
            // rethrown as IllegalArgumentException. Known non-web schemes such as "ftp" parse and
            // are refused by the check below.
            String protocol = new URL(url).getProtocol();
            if (!"http".equals(protocol) && !"https".equals(protocol)) {
                throw new IllegalArgumentException("not a http url: " + url);
            }
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
        mMethod = method;
        mUrl = url;
        mErrorListener = errorListener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setResultListener(Response.ResultListener listener) {
        mResultListener = listener;
    }

    public Response.ResultListener getResultListener() {
        return mResultListener;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /**
     * 额外的请求头，子类可重写
     */
    public Map getHeaders() {
        // An empty map adds no headers and asks for no Range, so NetworkClient skips nothing.
        return Collections.emptyMap();
    }

    /**
     * POST的内容，子类可重写
     */
    public byte[] getBody() {
        // Null means nothing is written, so a POST subclass that does not override this sends no
        // body.
        return null;
    }

    public String getBodyContentType() {
        // Used only when the body is non-null and the headers set no Content-Type.
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    protected abstract void deliverResponse(Object response, String etag);

    /**
     * With no error listener, errors are dropped.
     */
    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    /**
     * 记录事件及耗时，结束时在调试日志中输出
     */
    public static class EventLog {

        private final List<String> mEvents = new ArrayList<String>();

        /**
         * Synchronized because entries come from the request thread while finish may run on the
         * delivery thread.
         */
        public synchronized void add(String name, long durationMs) {
            mEvents.add(name + " +" + durationMs + "ms");
        }

        public synchronized void finish(String header) {
            if (Logging.isDebugLogging()) {
                Logging.d("Request", header + " " + mEvents);
            }
            // Cleared even when debug logging is off, so entries never carry over to a later
            // finish.
            mEvents.clear();
        }
    }
}
