/*
 * Checks the thread helpers: AsyncJob runs doInBackground off the thread that called execute and
 * hands publishProgress values and the finish result back on that creating thread. Here the
 * creator is the test thread, which owns the main looper, so the test must drain that looper to
 * let the handed-back messages run. AsyncExecutor and an AsyncHandler named by a ThreadInfo are
 * checked to run work off the caller's thread, the handler's on a thread carrying that name.
 */
package com.iflytek.common.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.iflytek.common.thread.interfaces.ThreadInfo;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncJobTest {

    @Test
    public void aJobWorksInTheBackgroundAndItsProgressAndResultReachTheCreatingThread() throws Exception {
        final Thread creator = Thread.currentThread();
        // CopyOnWriteArrayList because the background thread and the test thread both add to the
        // list.
        final List<String> seen = new CopyOnWriteArrayList<>();
        AsyncJob<Integer, String> job = new AsyncJob<Integer, String>() {
            @Override
            protected String doInBackground() {
                seen.add("background " + (Thread.currentThread() != creator));
                // Called from the background thread; the values must still arrive on the creator.
                publishProgress(50, 100);
                return "done";
            }

            @Override
            public void onProgressUpdate(Integer... values) {
                seen.add("progress " + Arrays.toString(values) + " " + (Thread.currentThread() == creator));
            }

            @Override
            public void finish(String result) {
                seen.add(result + " " + (Thread.currentThread() == creator));
            }
        };
        job.execute();
        // Up to 500 rounds of 10 ms, about five seconds, draining the main looper each time so
        // queued progress and finish messages run on the test thread.
        for (int i = 0; i < 500 && seen.size() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The order shows progress arrives before the result.
        assertEquals(Arrays.asList("background true", "progress [50, 100] true", "done true"), seen);
    }

    @Test
    public void executorAndHandlerRunTheirWorkOffTheCallingThread() throws Exception {
        final BlockingQueue<Thread> workers = new LinkedBlockingQueue<>();
        AsyncExecutor.execute(() -> workers.add(Thread.currentThread()));
        // Blocks for up to five seconds until the task has recorded its thread.
        assertNotSame(Thread.currentThread(), workers.poll(5, TimeUnit.SECONDS));

        final BlockingQueue<String> executed = new LinkedBlockingQueue<>();
        // The handler has its own looper thread named by ThreadInfo.APP_LOAD_THREAD, so its
        // messages run without any main-looper idling.
        AsyncHandler handler = new AsyncHandler(ThreadInfo.APP_LOAD_THREAD, 0) {
            @Override
            protected void execute(Message msg) {
                executed.add(msg.what + " on " + Thread.currentThread().getName());
            }
        };
        Message msg = handler.obtainMessage();
        msg.what = 3;
        handler.sendMessage(msg);
        // The message's what survives the hand-off and is handled on the named thread.
        assertEquals("3 on " + ThreadInfo.APP_LOAD_THREAD, executed.poll(5, TimeUnit.SECONDS));
    }
}
