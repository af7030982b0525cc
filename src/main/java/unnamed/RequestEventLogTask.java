/*
 * Runnable that adds key with its duration to the request's event log. It then finishes that log,
 * passing this task's toString.
 */
package unnamed;

import com.iflytek.common.http.volley.Request;

/**
 * 事件日志追踪器
 *
 */
public class RequestEventLogTask implements Runnable {

    final Request request;
    final String key;
    final long durationMs;

    public RequestEventLogTask(Request request, String key, long durationMs) {
        this.request = request;
        this.key = key;
        this.durationMs = durationMs;
    }

    @Override
    public void run() {
        request.mEventLog.add(key, durationMs);
        request.mEventLog.finish(toString());
    }
}
