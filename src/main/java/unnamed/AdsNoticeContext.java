/*
 * Supplies the HttpContext that AdsNoticeRequest passes to the HTTP client factory, exposing the
 * Android context and keeping a back reference to its owning request.
 */
package unnamed;

import android.content.Context;

import com.iflytek.common.http.interfaces.HttpContext;

/**
 * HTTP请求Context
 * 
 */
class AdsNoticeContext implements HttpContext {
    
    /**
     * 上下文
     */
    final Context context;

    /**
     * 容器引用
     */
    final AdsNoticeRequest owner;     

    AdsNoticeContext(AdsNoticeRequest owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    /**
     * 获取userAgent
     * 
     * @return userAgent
     */
    @Override
    public String getUserAgent() {
        // Always null, so no user agent is supplied from here for ad notice requests.
        return null;
    }

    /**
     * 获取上下文
     * 
     * @return 上下文
     */
    @Override
    public Context getContext() {
        return context;
    }
}
