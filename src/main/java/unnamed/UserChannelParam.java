/*
 * Carries a channel upload to the handler thread: the channel ids, the result listener, and the
 * user id that RequestHandler stores in SdkConfig before sending.
 */
package unnamed;

import com.iflytek.sdk.OnGetChannelListener;

/**
 * 频道请求参数
 *
 */
class UserChannelParam {
    /**
     * 创建ChannelParam实例，并设置外部类引用
     * 
     * @param outer 外部类
     */
    UserChannelParam(NewsSdkImpl outer) {
        owner = outer;
    }
    
    // 外部类引用
    final NewsSdkImpl owner;
    
    /**
     * 频道列表
     */
    public String[] channels;
    
    /**
     * 结果回调监听
     */
    public OnGetChannelListener listener;
    
    /**
     * 用户唯一标识
     */
    public String userId;
}
