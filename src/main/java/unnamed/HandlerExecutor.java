/*
 * Executor that runs each task by posting it to the given Handler. Tasks therefore run in posting
 * order on that handler's looper thread, not on the caller's thread.
 */
package unnamed;

import android.os.Handler;

import com.iflytek.common.http.volley.ExecutorDelivery;

import java.util.concurrent.Executor;

/**
 * 基于Handler的任务执行器
 *
 */
public class HandlerExecutor implements Executor {
    final ExecutorDelivery delivery;
    final Handler handler;

    public HandlerExecutor(final ExecutorDelivery delivery, final Handler handler) {

        this.delivery = delivery;
        this.handler = handler;
    }

    @Override
    public void execute(Runnable runnable) {
        handler.post(runnable);
    }
}
