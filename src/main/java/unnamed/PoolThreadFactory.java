/*
 * Names each new thread "ThreadPoolManager #n", where n counts up from 1 for each factory
 * instance.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池的线程工厂，对线程进行统一命名
 */
public final class PoolThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCount = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        // getAndIncrement keeps the numbers unique even when threads are created concurrently.
        return new Thread(r, "ThreadPoolManager #" + this.threadCount.getAndIncrement());
    }
}
