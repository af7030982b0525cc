/*
 * Null-tolerant string helpers: trimming to a non-null value, and encoding to bytes in a named
 * charset.
 */
package com.iflytek.common.util;

import java.io.UnsupportedEncodingException;

public class StringUtil {

    /**
     * 去掉首尾空白，null返回空串
     */
    public static String trimToEmpty(String str) {
        return str == null ? "" : str.trim();
    }

    /**
     * 按指定编码取字节，编码不支持时返回null
     */
    public static byte[] getBytes(String str, String charset) {
        // A null string returns the same null as an unsupported charset, so callers cannot tell
        // the two apart.
        if (str == null) {
            return null;
        }
        try {
            return str.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
