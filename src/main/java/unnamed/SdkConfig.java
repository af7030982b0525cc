package unnamed;

/**
 * SDK全局配置对象类
 * 
 */
public final class SdkConfig {
    
    /**
     * 平台分配应用id
     */
    private static String appId;
    
    /**
     * 平台分配应用key
     */
    private static String appKey;
    
    /**
     * 用户唯一标识
     */
    private static String userId;
    
    /**
     * 请求子域
     */
    private static String baseUrl;
    
    /**
     * SDK版本
     */
    private static String sdkVersion;
    
    /**
     * 接入服务id
     */
    private static String serviceId;

    /**
     * Get the appId
     * 
     * @return appId
     */
    public static String getAppId() {
        return appId;
    }

    /**
     * Set the appId
     * 
     * @param appId
     *            the appId to set
     */
    public static void setAppId(String appId) {
        SdkConfig.appId = appId;
    }

    /**
     * Get the appKey
     * 
     * @return appKey
     */
    public static String getAppKey() {
        return appKey;
    }

    /**
     * Set the appKey
     * 
     * @param appKey
     *            the appKey to set
     */
    public static void setAppKey(String appKey) {
        SdkConfig.appKey = appKey;
    }

    /**
     * Get the userId
     * 
     * @return userId
     */
    public static String getUserId() {
        return userId;
    }

    /**
     * Set the userId
     * 
     * @param userId
     *            the userId to set
     */
    public static void setUserId(String userId) {
        SdkConfig.userId = userId;
    }

    /**
     * Get the baseUrl
     * 
     * @return baseUrl
     */
    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Set the baseUrl
     * 
     * @param baseUrl
     *            the baseUrl to set
     */
    public static void setBaseUrl(String baseUrl) {
        SdkConfig.baseUrl = baseUrl;
    }

    /**
     * Get the sdkVersion
     * 
     * @return sdkVersion
     */
    public static String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Set the sdkVersion
     * 
     * @param sdkVersion
     *            the sdkVersion to set
     */
    public static void setSdkVersion(String sdkVersion) {
        SdkConfig.sdkVersion = sdkVersion;
    }
    
    /**
     * Get the serviceId
     * 
     * @return serviceId
     */
    public static String getServiceId() {
        return serviceId;
    }

    /**
     * Set the serviceId
     * 
     * @param serviceId
     *            the serviceId to set
     */
    public static void setServiceId(String serviceId) {
        SdkConfig.serviceId = serviceId;
    }
}
