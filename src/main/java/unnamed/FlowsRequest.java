package unnamed;

import com.iflytek.sdk.OnGetFlowsListener;

/**
 * 信息流请求参数
 */
class FlowsRequest {
    public String flowType;
    public String extra;
    public int pageIndex;
    public int pageSize;
    public String uid;
    public OnGetFlowsListener listener;
    public int flowCount;
    final NewsSdkImpl sdk;

    /**
     * Filled field by field in getFlows and sent as message 2.
     */
    FlowsRequest(NewsSdkImpl sdk) {
        this.sdk = sdk;
    }
}
