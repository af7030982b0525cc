/*
 * Shared constants for building HTTP requests, holding a multipart boundary marker, the "--" and
 * CRLF delimiter pieces multipart bodies use, and several content-type strings;
 * getSectionContentType combines these into the value that HttpSimpleRequestImpl puts in its
 * Content-Type header when sub-sections are enabled.
 */
package com.iflytek.common.http;

/**
 * 常量控件
 * 
 */
public class OperationConstants {
    // 换行
    public final static String ENTER = "\r\n";
    // 分行标识
    public final static String SECTION = "=====vendor_ydhl_ossp2" + ".0_blc1" + ".0_nextpart=====";
    // 两-
    public final static String TAG_START_END = "--";
    // 冒号
    public final static String COLON = ":";
    // xml的content_type
    public final static String CONTENT_TYPE_XML = "text/xml";
    // 分节的content_type
    public final static String TAG_SECTION = "multipart/" + "mixed";

    public final static String CONTENT_TYPE_DICT = "application/x-dict";

    public final static String CONTENT_TYPE_JSON = "application/json";

    public final static String CONTENT_TYPE_DC = "application/x-dc";

    public final static String CONTENT_TYPE_APP = "application/x-app";

    public final static String CONTENT_TYPE_PREFIX = "application/";
    
    public final static String CONTENT_TYPE_ASSOCIATE = "application/x-dict-relation";

    /**
     * Builds TAG_SECTION + ";boundary=" + SECTION in double quotes, with no space after the
     * semicolon, so SECTION must never contain a double quote of its own.
     */
    static public final String getSectionContentType() {
        // multipart/mixed; boundary="=====vendor_ydhl_ossp2.0_blc1.0_nextpart=====" Content-Type
        StringBuilder contentType = new StringBuilder(TAG_SECTION).append(";").append("boundary").append("=")
                .append("\"" + SECTION + "\"");
        return contentType.toString();
    }
}
