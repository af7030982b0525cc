/*
 * Adds the news API protocol on top of the JSON pipeline. It builds a URL carrying a service id, a
 * version and a timestamp, wraps each parameter object in a base block of app and device fields,
 * then DES-encrypts and gzips the body with a key made from the app key and that timestamp.
 * Replies are un-gzipped and decrypted with the same key before JSON parsing. Each instance
 * registers itself as its own RequestCallback, so subclasses receive results through onSuccess and
 * onFailure. The key and timestamp are instance state tied to the latest sendRequest, so one
 * instance serves one request at a time.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.common.enviroment.Environment;
import com.iflytek.common.util.ApkSignUtil;
import com.iflytek.common.util.DateTimeUtil;
import com.iflytek.common.util.MacUtils;
import com.iflytek.common.util.StringUtil;
import com.iflytek.common.util.file.ZipUtils;
import com.iflytek.common.util.log.Logging;
import com.iflytek.common.util.security.DESEncrypter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public abstract class SdkRequest extends JsonRequest implements RequestCallback {
    
    /**
     * 加密Key
     */
    private byte[] key;

    /**
     * buildUrl写入URL的时间戳，加密Key也由它生成
     */
    private String timestamp;
    
    /**
     * 上下文
     */
    private Context context;
    
    public SdkRequest(Context context) {
        this.context = context;
        // Subclasses must implement onSuccess and onFailure; this registration is what lets
        // HttpRequestBase deliver results to them.
        setListener(this);
    }
    
    /**
     * 新闻接口请求，发送Request
     * 
     * @param requestType Request请求类型
     * @param params POST内容
     */
    protected long sendRequest(int requestType, JSONObject params) {  
        // buildUrl runs twice, and each call resets timestamp. The second call supplies both the
        // URL that is sent and the timestamp later used for the key, so the URL and the key always
        // agree.
        if (TextUtils.isEmpty(buildUrl())) {  
            Logging.d("SdkCommonRequest", "sendRequest but url is empty");
            return -1;
        }
        return sendRequest(requestType, buildUrl(), params);
    }
    
    /**
     * 构造URL
     *
     * 格式：{baseUrl}{apiName}?a={serviceId}&v=1.0&t=yyyyMMddHHmmss
     */
    private String buildUrl() {

        // Fourteen digits at seconds resolution; its last three characters feed makeKey.
        timestamp = new SimpleDateFormat("yyyyMMddHHmmss", DateTimeUtil.getAvailableLocale()).format(new Date());
        
        String baseUrl = SdkConfig.getBaseUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            // Used when no base URL has been set in SdkConfig.
            baseUrl = "http://api.example:99/NewsOpenApi/";
        }
        
        String serviceId = SdkConfig.getServiceId();
        if (TextUtils.isEmpty(serviceId)) {
            // Default service id when none has been configured.
            serviceId = "1001";
        }
        
        // With base B, api name q and service id S, the result is Bq?a=S&v=1.0&t= followed by the
        // timestamp.
        StringBuilder urlBuilder = new StringBuilder()
            .append(baseUrl)
            .append(getApiName())
            .append("?a=").append(serviceId)
            .append("&v=").append("1.0")
            .append("&t=").append(timestamp);
        return urlBuilder.toString();
    }
    
    /**
     * 获取API接口
     * 
     * @return API接口
     */
    protected abstract String getApiName();


    /**
     * 构建除请求参数之外的公共基础部分
     * 
     * @param requestParams 请求数据
     * @return 请求数据（包括基础信息）
     */
    protected JSONObject buildBaseParams(JSONObject requestParams) {
        // The result is {"base": {...}, "param": {...}}. If a lookup throws partway, the exception
        // is logged and the object is returned with whatever was filled in so far, possibly
        // without base.
        JSONObject result = new JSONObject();
        try {
            // 1、Head部分
            JSONObject baseJSON = new JSONObject();
            // 应用id
            baseJSON.put("appid", SdkConfig.getAppId());
            // app密钥key
            baseJSON.put("appkey", SdkConfig.getAppKey());
            // 手机imei
            baseJSON.put("imei", StringUtil.trimToEmpty(appConfig.getIMEI()));
            // 手机应用版本
            baseJSON.put("ver", Environment.getInstance().getMyVersionName(context));
            // 操作系统ID
            baseJSON.put("osid", StringUtil.trimToEmpty(Environment.getInstance().getOSid()));
            // User-Agent
            baseJSON.put("ua", StringUtil.trimToEmpty(appConfig.getUserAgent()));
            // 手机拨号 imsi
            baseJSON.put("imsi", StringUtil.trimToEmpty(appConfig.getIMSI()));
            // 手机网络接入点
            baseJSON.put("ap", StringUtil.trimToEmpty(appConfig.getApnType().toString()));
            // 用户唯一标识
            baseJSON.put("uid", StringUtil.trimToEmpty(SdkConfig.getUserId()));
            // 调用sdk的包名
            baseJSON.put("pkgname", StringUtil.trimToEmpty(Environment.getInstance().getPkgName(context)));
            // android id
            baseJSON.put("androidid", StringUtil.trimToEmpty(Environment.getInstance().getAndroidId()));
            // sdk version
            baseJSON.put("sdkver", SdkConfig.getSdkVersion());
            // 移动CellID
            baseJSON.put("cellid", StringUtil.trimToEmpty(Environment.getInstance().getCellLocation()));
            // 城市city
            baseJSON.put("city", "");
            // MAC地址
            baseJSON.put("mac", StringUtil.trimToEmpty(MacUtils.getLocalMacAddress()));
            // 语言 language
            baseJSON.put("lan", "");
            // apk 签名
            baseJSON.put("sign", ApkSignUtil.getApkSignMd5(context));
            // 分辨率系数 density
            baseJSON.put("density", String.valueOf(Environment.getInstance().getDensity()));
            
            result.put("base", baseJSON);
            
            // 2、Params
            if (requestParams != null) {
                // param is always present, so a null argument becomes an empty object; this is how
                // UserIdRequest's null params still produce a body.
                result.put("param", requestParams);
            } else {
                result.put("param", new JSONObject());
            }

        } catch (Exception e) {
            if (Logging.isDebugLogging()) {
              Logging.e(getTag(), "" , e);
            }
        }
        return result;
    }

    @Override
    protected byte[] encodeBytes(byte[] bytes) {
        byte[] finalData = null;

        // wrapParam always returns an object, so null here would come only from serialize.
        if (null != bytes) {
            // 获取key
            key = makeKey(SdkConfig.getAppKey(), timestamp);
            
            // 加密数据
            byte[] encodeData = encrypt(bytes, key);
            
            // If encryption returns null, the body becomes null.
            if (null != encodeData) {
                // Gzip压缩
                finalData = ZipUtils.gZip(encodeData);
            }
        }
       
        return finalData;
    }

    @Override
    protected byte[] decodeBytes(byte[] data) {
     
        // With no data, or no key because no body was encoded, null is returned; parseJson then
        // returns null and HttpRequestBase reports 801706.
        if (null == data || null == key) {
            return null;
        }

        //解压数据
        byte[] zipData = ZipUtils.unGZip(data);
        // Reverses the encoding order: un-gzip first, then decrypt.
        if (null == zipData) {
            return null;
        }
        
        //解密数据
        byte[] decryptData = decrypt(zipData, key);
        
        return decryptData;
    }
    
    /**
     * 加密密钥 8字节，拼写规则为将参数 appKey前5位加上时间戳的后3位,(时间戳格式为：yyyyMMddHHmmss)
     * @param appkey 应用key
     * @param timestamp 时间戳
     * @return 密钥
     */
    private byte[] makeKey(String appkey, String timestamp) {
        
        // Only the first five bytes of the app key are used, taken in the platform default
        // charset. A non-empty key shorter than five bytes throws ArrayIndexOutOfBoundsException,
        // which HttpRequestBase catches and reports as ERROR_NETWORK. For example, app key abcdefg
        // with a timestamp ending in 789 gives the bytes a b c d e 7 8 9.
        byte[] appBytes = appkey.getBytes();
        byte[] result = new byte[8];
        
        if (null != appBytes && appBytes.length > 0) {
            for (int i = 0; i < 5; i++) {
                result[i] = appBytes[i];
            }
        }
        
        // With the yyyyMMddHHmmss format, these are the last minute digit and both second digits,
        // taken as ASCII characters.
        result[5] = (byte) timestamp.charAt(timestamp.length() - 3);
        result[6] = (byte) timestamp.charAt(timestamp.length() - 2);
        result[7] = (byte) timestamp.charAt(timestamp.length() - 1);
        
        return result;
    }
    
    /**
     * 请求体内容加密
     * 
     * @param data 请求体数据
     * @return 加密后数据
     */
    private byte[] encrypt(byte[] data, byte[] key) {
        // The eight-byte key from makeKey matches the DES key length.
        return DESEncrypter.desEncrypt(data, key);
    }
    
    /**
     * 包装参数，加上记录的基本信息
     * 
     * @param param 请求参数
     * @return 格式化后得到请求参数的JSONObject
     */
    @Override
    protected Object wrapParam(Object param) {
        // Called from JsonHttpRequest.encodeRequest after preprocessParam; it replaces the
        // caller's params with the base-plus-param envelope.
        return buildBaseParams((JSONObject) param);
    }

    /**
     * 解密
     * 
     * @param data 应答数据（需解码）
     * @return 解码后的数据
     */
    private byte[] decrypt(byte[] data, byte[] key) {
        return DESEncrypter.desDecrypt(data, key);
    }
}
