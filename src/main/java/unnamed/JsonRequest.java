/*
 * Specializes the pipeline for JSON objects. serialize turns a JSONObject into UTF-8 bytes, and
 * parseResponse turns decoded bytes back into a JSONObject. A null object serializes to null, and
 * null reply bytes parse to null, which HttpRequestBase reports as a failure.
 */
package unnamed;

import com.iflytek.common.util.StringUtil;
import com.iflytek.common.util.log.Logging;

import org.json.JSONObject;

/**
 * 请求和应答均为JsonObject的HTTP请求基类
 *
 */
public abstract class JsonRequest extends JsonHttpRequest {

    /**
     * 返回请求的原始数据，其格式为JSONObject，是字符串类型，需要转码
     */
    protected byte[] toBytes(JSONObject param) {

        if (Logging.isDebugLogging()) {
          Logging.d(getTag(), "final request param = " + param);
        }

        // A null parameter yields a null body rather than an empty JSON object.
        if (param != null) {
            // 2）请求为json格式的编码
            byte[] data = StringUtil.getBytes(param.toString(), "utf-8");
            return data;
        }
        return null;
    }

    /**
     * 根据平台制定应答格式进行解码
     * 
     * @param data 应答数据（需解码）
     * @return 解码后的JSONObject；数据为空时返回null
     */
    protected JSONObject parseJson(byte[] data) {

        // Decoding and parsing errors propagate as they are; HttpRequestBase.onResult catches them
        // and reports 801710.
        try {
            if (null != data) {
                String result = new String(data, "utf-8");
                if (Logging.isDebugLogging()) {
                    Logging.d(getTag(), "result = " + result);
                }
                // result不为空则为json格式
                return new JSONObject(result);
            }
            return null;
        } catch (Throwable e) {
            // 异常原样抛出，由调用方处理
            throw rethrow(e);
        }
    }

    @Override
    protected Object parseResponse(byte[] data) {
        return parseJson(data);
    }

    @Override
    protected byte[] serialize(Object param) {
        return toBytes((JSONObject) param);
    }

    /**
     * The unchecked cast to the type parameter lets checked exceptions escape unwrapped. The
     * method never returns; its RuntimeException return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
