package unnamed;

/**
 * SDK请求结果回调监听接口
 * 
 */
public interface RequestCallback {

    /**
     * 失败回调
     * 
     * @param errorCode 错误码
     */
    public void onFailure(int errorCode);

    /**
     * 成功回调
     * 
     * @param result 请求结果
     */
    public void onSuccess(Object result);
}
