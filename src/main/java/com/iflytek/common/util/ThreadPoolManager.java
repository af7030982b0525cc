/*
 * Provides one process-wide executor that all callers share.
 */
package com.iflytek.common.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.PoolThreadFactory;

/**
 * 线程池管理，统一用线程池执行任务，避免大量创建线程
 */
public final class ThreadPoolManager {
    /**
     * 核心线程数
     */
    private final static int CORE_POOL_SIZE = 10;
    /**
     * 最多线程数
     */
    private final static int MAXIMUM_POOL_SIZE = CORE_POOL_SIZE + 5;
    private final static int KEEP_ALIVE = 10;
    /**
     * 构造了一个固定大小的队列和一个线程池来执行,队列满了之后，抛弃新来的
     */
    private static final BlockingQueue mWorkQueue = new LinkedBlockingQueue(
            MAXIMUM_POOL_SIZE);
    private static final ThreadFactory mThreadFactory = new PoolThreadFactory();
    /**
     * Starts up to 10 threads, then queues up to 15 tasks, then grows to 15 threads. When all 15
     * threads are busy and the queue is full, DiscardPolicy drops new tasks silently. Threads
     * beyond 10 exit after 10 idle seconds.
     */
    public static final ExecutorService EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS,
            mWorkQueue, mThreadFactory, new ThreadPoolExecutor.DiscardPolicy());
}
