package com.iflytek.common.thread.interfaces;

/**
 * 后台线程名称
 */
public interface ThreadInfo {
    /**
     * 应用加载（网络请求）线程
     */
    String APP_LOAD_THREAD = "app_load_thread";
}
