package com.iflytek.common.thread;

/**
 * A thread whose work is threadProc. running is set by start() and cleared by stop() or when
 * threadProc returns; loops in threadProc test it to know when to end.
 */
public abstract class BaseThread extends Thread {

    protected volatile boolean running = false;

    protected abstract void threadProc();

    @Override
    public synchronized void start() {
        running = true;
        super.start();
    }

    @Override
    public void run() {
        try {
            threadProc();
        } finally {
            running = false;
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Clears running and interrupts the thread so a blocking wait in threadProc ends, then waits up
     * to timeout ms for threadProc to return. 0 does not wait.
     */
    public void stop(int timeout) {
        running = false;
        interrupt();
        if (timeout > 0 && Thread.currentThread() != this) {
            try {
                join(timeout);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
