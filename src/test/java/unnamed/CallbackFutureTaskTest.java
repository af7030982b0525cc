package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.common.thread.interfaces.ProcessCallback;
import com.iflytek.common.thread.internal.ThreadPool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class CallbackFutureTaskTest {

    static class Recorder implements ProcessCallback {
        final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

        @Override
        public void onStart() {
            calls.add("start");
        }

        @Override
        public void onCancel() {
            calls.add("cancel");
        }

        @Override
        public void onResult(Object result) {
            calls.add("result " + result);
        }
    }

    @Test
    public void aTaskRunInTheCachedPoolReportsStartThenItsResult() throws Exception {
        Recorder callback = new Recorder();
        ThreadPool.getCachedThreadPool().execute(new CallbackFutureTask(callback, () -> "news"));
        assertEquals("start", callback.calls.poll(5, TimeUnit.SECONDS));
        assertEquals("result news", callback.calls.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void aCancelledOrFailedTaskReportsNoResult() {
        Recorder cancelled = new Recorder();
        assertTrue(new CallbackFutureTask(cancelled, () -> "news").cancel(true));
        assertEquals(Collections.singletonList("cancel"), new ArrayList<>(cancelled.calls));

        Recorder failed = new Recorder();
        new CallbackFutureTask(failed, () -> {
            throw new IOException("offline");
        }).run();
        assertEquals(Arrays.asList("start"), new ArrayList<>(failed.calls));
    }
}
