/*
 * Each instance starts its own HandlerThread when constructed. Messages sent through it are
 * handled one at a time on that thread by the subclass's execute.
 */
package com.iflytek.common.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * 在自己的后台线程中处理消息的Handler
 */
public abstract class AsyncHandler {
    private final Handler mHandler;

    /**
     * @param threadName 后台线程名
     * @param priority 线程优先级，取值同android.os.Process.THREAD_PRIORITY_XXX
     */
    public AsyncHandler(String threadName, int priority) {
        HandlerThread thread = new HandlerThread(threadName, priority);
        // The thread must be started before getLooper, which waits until the thread's Looper
        // exists.
        thread.start();
        mHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                execute(msg);
            }
        };
    }

    /**
     * 在后台线程中处理消息
     */
    protected abstract void execute(Message msg);

    public Message obtainMessage() {
        return mHandler.obtainMessage();
    }

    public boolean sendMessage(Message msg) {
        return mHandler.sendMessage(msg);
    }

    public boolean sendMessageDelayed(Message msg, long delayMillis) {
        // The delay runs on the Handler's uptime clock, so time spent in deep sleep does not
        // count.
        return mHandler.sendMessageDelayed(msg, delayMillis);
    }
}
