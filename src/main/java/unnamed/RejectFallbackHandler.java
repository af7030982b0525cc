/*
 * When an executor rejects a task, runs it on the shared cached thread pool instead of throwing,
 * and logs a warning only while debug logging is on.
 */
package unnamed;

import com.iflytek.common.thread.internal.ThreadPool;
import com.iflytek.common.util.log.Logging;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 任务被拒绝时回调处理
 */
public final class RejectFallbackHandler implements RejectedExecutionHandler {
    @Override
    public void rejectedExecution(Runnable task, ThreadPoolExecutor executor) {
        if (Logging.isDebugLogging())
        {
            Logging.w("ThreadPool", "rejectedExecution, execute in cached executor");
        }
        ThreadPool.getCachedThreadPool().execute(task);
    }
}
