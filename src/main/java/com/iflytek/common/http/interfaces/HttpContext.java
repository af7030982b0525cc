package com.iflytek.common.http.interfaces;

import android.content.Context;

/**
 * Http请求的上下文
 *
 */
public interface HttpContext {

    /**
     * 获取userAgent
     */
    String getUserAgent();

    /**
     * 获取上下文
     */
    Context getContext();
}
