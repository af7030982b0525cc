/*
 * Carries an action report to the handler thread: the item id, the sid, the action, and the user
 * id that is stored in SdkConfig before sending.
 */
package unnamed;

import com.iflytek.sdk.entities.UploadAction;

class UploadActionParam {
    // 外部类引用
    final NewsSdkImpl owner;
    
    UploadActionParam(NewsSdkImpl outer) {
        owner = outer;
    }
    
    /**
     * ID
     */
    public String id;
    
    /**
     * SID
     */
    public String sid;
    
    /**
     * 动作
     */
    public UploadAction action;
    
    /**
     * 用户唯一标识
     */
    public String userId;
}
