/*
 * Exception carrying an int code with its message. NetworkClient fills it with HTTP statuses, its
 * own codes, or listener codes.
 */
package com.iflytek.common.http.volley;

/**
 * 带错误码的请求错误
 *
 */
public class VolleyError extends Exception {

    private final int mErrorCode;

    public VolleyError(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
