/*
 * Wraps a Callable in a FutureTask that reports to an optional ProcessCallback: onStart on the
 * running thread before the callable, onResult with the computed value once done, and onCancel
 * after cancellation.
 */
package unnamed;

import com.iflytek.common.thread.interfaces.ProcessCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class CallbackFutureTask extends FutureTask{
    private ProcessCallback callback;

    public CallbackFutureTask(ProcessCallback callback, Callable callable) {
        super(callable);
        this.callback = callback;
    }

    @Override
    public void run() {
        if (this.callback != null)
            this.callback.onStart();
        super.run();
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // super.cancel runs done() before returning, so a cancelled task's done() gets
        // CancellationException and skips onResult; onCancel is then called whatever result is.
        boolean result = super.cancel(mayInterruptIfRunning);
        if (this.callback != null)
            this.callback.onCancel();
        return result;
    }

    @Override
    protected void done() {
        try {
            if (this.callback != null) {
                // get() does not block inside done(); if the callable threw, the exception is
                // swallowed and onResult is skipped.
                Object result = get();
                this.callback.onResult(result);
            }
        } catch (ExecutionException|InterruptedException|CancellationException e) {
        }
    }
}
