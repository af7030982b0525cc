/*
 * Carries one getFlows call's arguments, listener and owning NewsSdkImpl to RequestHandler as a
 * message payload.
 */
package unnamed;

import com.iflytek.sdk.OnGetFlowsListener;

/**
 * 信息流请求参数
 */
class FlowsRequest {
    public String channel;
    public String extra;
    public int count;
    public int pullType;
    public String uid;
    public OnGetFlowsListener listener;
    public int scene;
    final NewsSdkImpl sdk;

    FlowsRequest(NewsSdkImpl sdk) {
        this.sdk = sdk;
    }
}
