/*
 * Splits request encoding into overridable stages run in order: preprocessParam, wrapParam,
 * serialize, then encodeBytes. Response decoding runs decodeBytes and then parseResponse. Only
 * serialize and parseResponse must be supplied; the other hooks pass data through unchanged by
 * default.
 */
package unnamed;

import com.iflytek.common.http.interfaces.HttpSimpleRequest;
import com.iflytek.common.util.log.Logging;

/**
 * HTTP Json请求基类
 * 
 */
public abstract class JsonHttpRequest extends HttpRequestBase {

    @Override
    protected byte[] encodeRequest(Object param, HttpSimpleRequest request) {
        
        // Preprocessing runs before wrapping, so changes made here end up inside any wrapper a
        // subclass adds.
        param = preprocessParam(param);       
        if (Logging.isDebugLogging()) {
            Logging.d(getTag(), "request param = " + param);
        }
        
        param = wrapParam(param);        
        if (Logging.isDebugLogging()) {
            Logging.d(getTag(), "final param = " + param);
        }
        
        // Byte-level processing such as encryption comes after serialization, so it works on the
        // final wrapped form.
        byte[] result = serialize(param);
        result = encodeBytes(result);
        
        return result;
    }
    
    // 在内部包装参数之前，给外部一次修改参数的机会
    protected Object preprocessParam(Object param) {
        return param;
    }
    
    // 供子类选择性的重写，以便对参数进行某些包装，比如Base的添加
    protected Object wrapParam(Object param) {
        return param;
    }
    
    // 将参数序列化为字节
    protected abstract byte[] serialize(Object param);
    
    // 可供子类选择性的重写，以便对通用byte流进行某些二次处理
    protected byte[] encodeBytes(byte[] bytes) {
        return bytes;
    }

    // 可供子类选择性的重写，以便对应答byte流进行解码
    protected byte[] decodeBytes(byte[] data) {
        return data;
    }

    /**
     * Reverses the encoding order: bytes are decoded first, then parsed.
     */
    @Override
    protected Object decodeResponse(byte[] data, HttpSimpleRequest request) {
        byte[] result = decodeBytes(data);
        return parseResponse(result);
    }
    
    protected abstract Object parseResponse(byte[] data);
}
