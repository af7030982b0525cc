/*
 * Runs a Request over HttpURLConnection, either on the calling thread or on a new thread per
 * request. performRequest checks for cancellation, opens the connection, copies the headers,
 * writes any body, and reads the status. readResponse then streams the body to the request's
 * ResultListener, which can stop it with a non-zero code. Success delivers the status and ETag,
 * and every failure becomes a VolleyError. The finally block posts the timing entry after the
 * outcome, on every path.
 */
package com.iflytek.common.http.volley;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 用HttpURLConnection执行请求：应答数据流式交给请求的ResultListener，
 * 结束时回调Listener（成功）或ErrorListener（带错误码）
 *
 */
public class NetworkClient {

    static final String TAG = "NetworkClient";

    /**
     * 无法连接服务器或传输中断，与请求发送失败同码
     */
    public static final int ERROR_NETWORK = 801701;

    /**
     * 请求已取消，与各ResultListener取消时返回的码相同
     */
    public static final int ERROR_CANCELED = -2;

    private static final int BUFFER_SIZE = 8192;

    /**
     * Runs asynchronously and delivers through the caller's Looper when the caller has one.
     */
    public void doSimpleHttpRequest(Request request) {
        doHttpRequestInternal(request, true, true);
    }

    public void doHttpRequest(Request request) {
        doHttpRequestInternal(request, true, true);
    }

    /**
     * @param async 为true时在新线程执行；否则在调用线程执行，返回时已回调完毕
     * @param isQueue 异步执行时，若调用线程有Looper，结果经它的消息队列交回调用线程
     */
    public void doHttpRequestInternal(final Request request, boolean async, boolean isQueue) {
        // The synchronous path delivers inline, so all callbacks have run by the time this method
        // returns.
        if (!async) {
            performRequest(request, new ExecutorDelivery(null));
            return;
        }
        // A thread without a Looper gets a null handler, so delivery then happens on the new
        // request thread.
        Looper looper = isQueue ? Looper.myLooper() : null;
        final ExecutorDelivery delivery = new ExecutorDelivery(looper != null ? new Handler(looper) : null);
        // Each request gets its own unpooled thread, named by TAG.
        new Thread(new Runnable() {
            @Override
            public void run() {
                performRequest(request, delivery);
            }
        }, TAG).start();
    }

    private void performRequest(Request request, ExecutorDelivery delivery) {
        long startMs = SystemClock.elapsedRealtime();
        HttpURLConnection connection = null;
        try {
            // A request cancelled before connecting fails with ERROR_CANCELED and never opens a
            // connection. The finally block still posts the finish entry.
            if (request.isCanceled()) {
                delivery.postError(request, new VolleyError(ERROR_CANCELED, "request canceled"));
                return;
            }
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            // Any method other than METHOD_POST is sent as GET.
            connection.setRequestMethod(request.getMethod() == Request.METHOD_POST ? "POST" : "GET");
            Map headers = request.getHeaders();
            if (headers != null) {
                // Keys and values go through String.valueOf, so a null value is sent as the text
                // "null".
                for (Object entry : headers.entrySet()) {
                    Map.Entry header = (Map.Entry) entry;
                    connection.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
                }
            }
            // The user agent passed to onStart is the one set in the request headers if present,
            // otherwise the http.agent system property, which may be null.
            String userAgent = connection.getRequestProperty("User-Agent");
            if (userAgent == null) {
                userAgent = System.getProperty("http.agent");
            }
            byte[] body = request.getBody();
            if (body != null) {
                // 请求头中已给出的Content-Type（如分节）优先
                if (connection.getRequestProperty("Content-Type") == null) {
                    connection.setRequestProperty("Content-Type", request.getBodyContentType());
                }
                connection.setDoOutput(true);
                // setDoOutput must come before getOutputStream. Fixed-length mode sends
                // Content-Length as body.length instead of buffering the body.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }

            // Reading the status completes sending. An IOException thrown here becomes
            // ERROR_NETWORK below.
            int status = connection.getResponseCode();
            request.mEventLog.add("network-response-headers", SystemClock.elapsedRealtime() - startMs);
            // For example, a 404 reaches the ErrorListener with code 404 and the server's reason
            // phrase.
            if (status < 200 || status > 299) {
                // 错误状态以Http状态码作为错误码
                delivery.postError(request, new VolleyError(status, connection.getResponseMessage()));
                return;
            }
            // A non-zero return comes either from the listener or from cancellation during the
            // read.
            int code = readResponse(request, connection, userAgent, headers);
            if (code != 0) {
                delivery.postError(request, new VolleyError(code, "request stopped with code " + code));
                return;
            }
            // The success payload is the status code itself, for example 200 or 206, together with
            // the ETag or null.
            delivery.postResponse(request, status, connection.getHeaderField("ETag"));
        } catch (IOException e) {
            delivery.postError(request, new VolleyError(ERROR_NETWORK, e.toString()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Runs after every return above, so the finish entry always follows the response or
            // error.
            delivery.postFinish(request, "network-complete", SystemClock.elapsedRealtime() - startMs);
        }
    }

    /**
     * 把应答交给ResultListener
     *
     * @return 0为读取完毕，否则为终止请求的错误码
     */
    private int readResponse(Request request, HttpURLConnection connection, String userAgent, Map headers)
            throws IOException {
        Response.ResultListener listener = request.getResultListener();
        // With no listener, the body is never read and the request counts as successful.
        if (listener == null) {
            return 0;
        }
        // -1 when the server gives no length.
        long total = connection.getContentLengthLong();
        // 断点续传的应答由Content-Range给出整个文件的长度，如"bytes 1024-2047/2048"
        String range = connection.getHeaderField("Content-Range");
        // Only a 206 response with Content-Range replaces the length. A 200 keeps Content-Length.
        if (connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL && range != null) {
            try {
                total = Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim());
            } catch (NumberFormatException e) {
                // 总长未知（"*"），保留本次内容长度
            }
        }
        String mimeType = connection.getContentType();
        if (mimeType != null) {
            // Drops parameters, so "text/html; charset=UTF-8" becomes "text/html".
            mimeType = mimeType.split(";")[0].trim();
        }
        int code = listener.onStart(total, mimeType, connection.getURL().toString(), userAgent,
                connection.getHeaderField("Content-Disposition"), connection.getHeaderField("Content-Location"));
        // The listener can stop the request before any body byte is read.
        if (code != 0) {
            return code;
        }
        InputStream in = connection.getInputStream();
        try {
            // 服务器忽略Range时以200返回整个内容，跳过请求的起点（如"bytes=1024-"）之前已有的部分
            String rangeAsked = headers != null && connection.getResponseCode() == HttpURLConnection.HTTP_OK
                    ? (String) headers.get("Range") : null;
            // "bytes=1024-" gives the text between '=' and '-', that is 1024, so the first 1024
            // bytes of the full response are dropped.
            long skip = rangeAsked == null ? 0
                    : Long.parseLong(rangeAsked.substring(rangeAsked.indexOf('=') + 1, rangeAsked.indexOf('-')).trim());
            // skip may skip fewer bytes than asked, so it repeats until none remain or it makes no
            // progress.
            for (long skipped; skip > 0 && (skipped = in.skip(skip)) > 0; ) {
                skip -= skipped;
            }
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            // Each chunk holds up to 8192 bytes, and len may be smaller. Cancellation is checked
            // per chunk and yields ERROR_CANCELED. The loop ends at end of stream or at the first
            // non-zero code.
            while (code == 0 && (len = in.read(buffer)) != -1) {
                code = request.isCanceled() ? ERROR_CANCELED : listener.onData(buffer, len);
            }
        } finally {
            // Closed even when the listener or cancellation stops the read early.
            in.close();
        }
        return code;
    }
}
