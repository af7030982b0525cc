/*
 * Contract through which an Android Message is handed to a listener.
 */
package com.iflytek.common.thread.interfaces;

import android.os.Message;

/**
 * 消息回调
 */
public interface ICallbackMessage {
    void onMessage(Message msg);
}
