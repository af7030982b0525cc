/*
 * Callbacks for an HttpSimpleRequest: sending ended, response started, full response bytes, or an
 * error code with detail. Each one passes the request back.
 */
package com.iflytek.common.http.listener;

import com.iflytek.common.http.interfaces.HttpSimpleRequest;

/**
 * 简单Http请求的监听
 *
 */
public interface OnHttpRequestListener {

    void onError(int errorCode, String errorDetail, HttpSimpleRequest request);

    /**
     * 请求已发送完毕
     */
    void onRequestEnd(HttpSimpleRequest request);

    /**
     * 开始收到应答数据
     */
    void onResponseStart(HttpSimpleRequest request);

    void onResult(byte[] data, HttpSimpleRequest request);
}
