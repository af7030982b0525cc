/*
 * Delivers messages on the main thread to a callback held only weakly, so queued messages do not
 * keep it alive; once the callback is collected, messages are silently dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.common.thread.interfaces.ICallbackMessage;

import java.lang.ref.WeakReference;

public final class WeakCallbackHandler extends Handler {
    private WeakReference callbackRef;

    public WeakCallbackHandler(ICallbackMessage callback) {
        super(Looper.getMainLooper());
        this.callbackRef = new WeakReference<>(callback);
    }

    public void handleMessage(Message msg) {
        ICallbackMessage callback = (ICallbackMessage) this.callbackRef.get();
        if (callback != null)
            callback.onMessage(msg);
    }
}
