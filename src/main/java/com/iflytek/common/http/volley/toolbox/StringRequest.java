/*
 * Concrete Request that hands a successful response and its ETag to a Response.Listener. GET is
 * the method when none is given, and it adds no headers or body.
 */
package com.iflytek.common.http.volley.toolbox;

import com.iflytek.common.http.volley.Request;
import com.iflytek.common.http.volley.Response;

/**
 * 应答交给Listener的请求
 *
 */
public class StringRequest extends Request {

    private final Response.Listener mListener;

    public StringRequest(int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    public StringRequest(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        this(METHOD_GET, url, listener, errorListener);
    }

    @Override
    protected void deliverResponse(Object response, String etag) {
        // A null listener drops the success, while errors still go through the base class.
        if (mListener != null) {
            mListener.onResponse(response, etag);
        }
    }
}
