/*
 * Callbacks that a background task calls when it starts, when it is cancelled, and when it
 * produces a result.
 */
package com.iflytek.common.thread.interfaces;

/**
 * 后台任务的过程回调
 */
public interface ProcessCallback {
    void onStart();

    void onCancel();

    void onResult(Object result);
}
