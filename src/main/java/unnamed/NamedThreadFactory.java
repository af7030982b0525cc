/*
 * Names each new thread with a fixed prefix and a per-factory counter starting at 1; AtomicInteger
 * keeps the numbers distinct across concurrent calls.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程工厂，对线程进行统一命名
 */
public final class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCount = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "iFlyIME #" + this.threadCount.getAndIncrement());
    }
}
