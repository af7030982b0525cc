/*
 * Pairs an AsyncJob with the varargs that AsyncJobHandler passes back to it.
 */
package unnamed;

import com.iflytek.common.thread.AsyncJob;

/**
 * 消息封装
 */
public class AsyncJobMessage {
    final AsyncJob job;
    final Object[] args;

    public AsyncJobMessage(AsyncJob job, Object... args) {
        this.job = job;
        this.args = args;
    }
}
