/*
 * Hands a request's outcome (response, error, and the final timing task) to one executor built
 * from a Handler, so the callbacks run on that Handler's thread. Without a Handler, every callback
 * runs on the posting thread before post returns. NetworkClient posts the outcome first and the
 * finish task last.
 */
package com.iflytek.common.http.volley;

import android.os.Handler;

import java.util.concurrent.Executor;

import unnamed.HandlerExecutor;
import unnamed.RequestEventLogTask;

/**
 * 把请求的结果交给Handler所在的线程；没有Handler时在当前线程直接交付
 *
 */
public class ExecutorDelivery {

    private final Executor mResponsePoster;

    public ExecutorDelivery(Handler handler) {
        // A null handler leaves the poster null, which post takes to mean run in place.
        mResponsePoster = handler != null ? new HandlerExecutor(this, handler) : null;
    }

    public void postResponse(final Request request, final Object response, final String etag) {
        post(new Runnable() {
            @Override
            public void run() {
                // etag is the response's ETag header value, or null when the server sent none.
                request.deliverResponse(response, etag);
            }
        });
    }

    public void postError(final Request request, final VolleyError error) {
        post(new Runnable() {
            @Override
            public void run() {
                request.deliverError(error);
            }
        });
    }

    /**
     * 记下请求的总耗时并结束它的事件日志
     */
    public void postFinish(Request request, String key, long durationMs) {
        post(new RequestEventLogTask(request, key, durationMs));
    }

    private void post(Runnable runnable) {
        if (mResponsePoster != null) {
            mResponsePoster.execute(runnable);
        } else {
            // Inline delivery means the request's callbacks run on the network thread itself.
            runnable.run();
        }
    }
}
