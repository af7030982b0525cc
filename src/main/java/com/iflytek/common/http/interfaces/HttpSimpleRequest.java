/*
 * Contract for a cancellable request sent by GET, or by POST with bytes or a DataReader. Its
 * progress and result go to an OnHttpRequestListener.
 */
package com.iflytek.common.http.interfaces;

import com.iflytek.common.http.listener.OnHttpRequestListener;

/**
 * 简单Http请求
 *
 */
public interface HttpSimpleRequest {

    /**
     * 设置该请求是否需要做分节
     */
    void setSubSection(boolean subsection);

    void setOnHttpRequestListener(OnHttpRequestListener l);

    void post(String url, byte[] data);

    void post(String url, DataReader reader);

    void get(String url);

    void cancel();

    long getId();

    int getType();
}
