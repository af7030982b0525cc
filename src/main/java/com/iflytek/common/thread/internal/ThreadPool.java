/*
 * Holds one process-wide cached thread pool built with NamedThreadFactory, so callers share it
 * instead of creating their own executors.
 */
package com.iflytek.common.thread.internal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.NamedThreadFactory;

/**
 * 共享线程池
 */
public final class ThreadPool {
    /**
     * Created once at class load; a cached pool reuses idle threads and adds new ones on demand.
     */
    private static final ExecutorService CACHED_THREAD_POOL = Executors.newCachedThreadPool(new NamedThreadFactory());

    private ThreadPool() {
    }

    public static ExecutorService getCachedThreadPool() {
        return CACHED_THREAD_POOL;
    }
}
