/*
 * Contract for plain GET calls, either handed to a listener asynchronously or given to an executor
 * before returning, plus client shutdown.
 */
package com.iflytek.common.http.interfaces;

import com.iflytek.common.http.listener.OnpSimpleHttGetListener;

/**
 * 简单的get请求
 *
 */
public interface SimpleHttpGet {

    /**
     * 异步请求，结果回调给监听
     */
    void getAsynchro(String url, OnpSimpleHttGetListener l);

    /**
     * 同步请求，返回前把结果交给执行器
     */
    void getSynchro(String url, SimpleGetObjectExecutor executor);

    void shutdownClient();
}
