/*
 * Holds one uploadAdsData call's action and params, plus the owning NewsSdkImpl, as a queued
 * message payload.
 */
package unnamed;

import com.iflytek.sdk.entities.AdsAction;
import com.iflytek.sdk.entities.AdsParam;

/**
 * 广告数据上传请求参数
 */
class AdsUploadParam {
    public AdsAction action;
    public AdsParam params;
    final NewsSdkImpl sdk;

    AdsUploadParam(NewsSdkImpl sdk) {
        this.sdk = sdk;
    }
}
