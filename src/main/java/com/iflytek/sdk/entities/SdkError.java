/*
 * Integer result codes: SUCCESS is 0, each failure is a distinct nonzero value, and ERROR_UNKNOWN
 * is 9999.
 */
package com.iflytek.sdk.entities;

public final class SdkError {

	public final static int SUCCESS = 0;// 访问正常
	public final static int ERROR_PARAM = 1002;// 参数错误
	public final static int ERROR_SIGN = 1003;// 签名错误
	public final static int ERROR_GETUID = 3001;// 获取uid失败
	public final static int ERROR_NODATA = 9998;// 无数据
	public final static int ERROR_UNKNOWN = 9999;// 未知错误
	
}
