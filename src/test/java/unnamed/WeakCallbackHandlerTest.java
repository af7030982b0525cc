/*
 * Checks under Robolectric that a WeakCallbackHandler made on the test thread delivers a message
 * sent from another thread to its callback on the main thread. The callback records what plus
 * whether it ran on that thread, so the single entry "7 true" proves both delivery and thread.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.common.thread.interfaces.ICallbackMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeakCallbackHandlerTest {
    private final Thread main = Thread.currentThread();
    private final List<String> received = new ArrayList<>();
    /** Held here, so the handler's weak reference stays alive. */
    private final ICallbackMessage callback = msg -> received.add(msg.what + " " + (Thread.currentThread() == main));

    @Test
    public void aMessageSentFromTheBackgroundReachesTheCallbackOnTheMainThread() throws Exception {
        final WeakCallbackHandler handler = new WeakCallbackHandler(callback);
        Thread sender = new Thread(() -> handler.sendEmptyMessage(7));
        sender.start();
        sender.join();
        // The join above means the message is already queued; idle() then runs the main looper's
        // queued messages before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("7 true"), received);
    }
}
