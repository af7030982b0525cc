/*
 * Outcome of an asynchronous simple GET: an error code and message, or the response stream.
 */
package com.iflytek.common.http.listener;

import java.io.InputStream;

/**
 * 简单get请求的监听
 *
 */
public interface OnpSimpleHttGetListener {

    void onError(int errorCode, String errorMsg);

    void onData(InputStream input);
}
