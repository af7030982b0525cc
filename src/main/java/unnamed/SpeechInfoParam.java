/*
 * Carries a speech-info request to the handler thread: the ids, the result listener, and the user
 * id that is put into SdkConfig first.
 */
package unnamed;

import com.iflytek.sdk.OnSpeechDetailListener;

/**
 * 简讯参数对象
 *
 */
class SpeechInfoParam {

    // 外部类引用
    final NewsSdkImpl owner;

    SpeechInfoParam(NewsSdkImpl outer) {
        owner = outer;
    }
    
    /**
     * 简讯ID集合
     */
    public String[] ids;
    
    /**
     * 结果回调监听
     */
    public OnSpeechDetailListener listener;
    
    /**
     * 用户唯一标识
     */
    public String userId;
}
