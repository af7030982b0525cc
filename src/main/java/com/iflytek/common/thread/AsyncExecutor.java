/*
 * One static pool shared by all callers in the process, including AsyncJob.execute.
 */
package com.iflytek.common.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.NamedThreadFactory;
import unnamed.RejectFallbackHandler;

/**
 * 在后台线程池中执行任务；队列满时任务转到共享的缓存线程池执行
 */
public final class AsyncExecutor {
    private static final int CORE_POOL_SIZE = 4;
    private static final int MAXIMUM_POOL_SIZE = 8;
    private static final int KEEP_ALIVE = 30;
    private static final int QUEUE_SIZE = 64;

    /**
     * Standard pool rules: up to 4 threads take tasks directly, then up to 64 tasks wait in the
     * queue, then the pool grows to 8 threads. With 4 running, 64 queued and 4 more threads busy,
     * the 73rd concurrent task goes to the rejection handler. Threads above 4 end after 30 idle
     * seconds.
     */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(QUEUE_SIZE),
            new NamedThreadFactory(), new RejectFallbackHandler());

    private AsyncExecutor() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
