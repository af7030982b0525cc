/*
 * Sends ad notice reports as asynchronous HTTP GETs and reports failures through an optional
 * NoticeCallback, with a millisecond timestamp and an error code. sendNotice rejects an empty URL
 * at once; otherwise it builds a fresh GET client from the shared HttpContext and registers itself
 * as the listener. The response body is never read.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.common.http.factory.HttpRequestFactory;
import com.iflytek.common.http.impl.SimpleHttpGetClients;
import com.iflytek.common.http.interfaces.HttpContext;
import com.iflytek.common.http.listener.OnpSimpleHttGetListener;
import com.iflytek.common.util.log.Logging;

import java.io.InputStream;

/**
 * 广告Notice上报请求
 * 
 */
public final class AdsNoticeRequest implements OnpSimpleHttGetListener {
    
    /**
     * HTTP请求上下文
     */
    private HttpContext httpContext;

    private SimpleHttpGetClients httpClient;

    private NoticeCallback callback;

    public AdsNoticeRequest(Context context, NoticeCallback callback) {
        // The context wrapper is built once and reused for every client that sendNotice creates.
        this.httpContext = new AdsNoticeContext(this, context);
        this.callback = callback;
    }

    public void sendNotice(String noticeUrl) {
        // Null and empty URLs both land here: the callback, if any, gets 801703 and no request is
        // made.
        if (TextUtils.isEmpty(noticeUrl)) {
            Logging.i("AdsNoticeRequest", "sendRequest notice url is empty");
            if (null != callback) {
                callback.onNoticeResult(System.currentTimeMillis(), 801703);
            }
            return;
        }
        // A new client replaces the field on every call, so one instance can send several notices
        // in turn.
        this.httpClient = HttpRequestFactory.newSimpleGetInstance(this.httpContext);
        Logging.d("AdsNoticeRequest", "sendRequest http get url = " + noticeUrl);
        httpClient.getAsynchro(noticeUrl, this);
    }
    
    @Override
    public void onError(int errorCode, String errorMsg) {
        Logging.d("AdsNoticeRequest", "onError errorCode = " + errorCode);
        if (null != callback) {
            callback.onNoticeResult(System.currentTimeMillis(), errorCode);
        }
    }

    /**
     * Only logs; a successful response produces no callback.
     */
    @Override
    public void onData(InputStream input) {
        Logging.d("AdsNoticeRequest", "onData");
    }
}
