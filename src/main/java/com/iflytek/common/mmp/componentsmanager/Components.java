/*
 * Contract for a pluggable service. An implementation is set up once with init, answers exec calls
 * by action name with a ComponentsResult, and is torn down by onDestroy. The constants are shared
 * result codes and messages.
 */
package com.iflytek.common.mmp.componentsmanager;

import android.content.Context;

import com.iflytek.common.mmp.BrowserCore;

public interface Components {
    public static final String NO_RESULT = "No result";
	public static final String OK = "OK";
	public static final String CLASS_NOT_FOUND_EXCEPTION = "Class not found";
	public static final String ILLEGAL_ACCESS_EXCEPTION = "Illegal access";
	public static final String INSTANTIATION_EXCEPTION = "Instantiation error";
	public static final String MALFORMED_URL_EXCEPTION = "Malformed url";
	public static final String IO_EXCEPTION = "IO error";
	public static final String INVALID_ACTION = "Invalid action";
	public static final String JSON_EXCEPTION = "JSON error";
	public static final String ERROR = "Error";
	
	public void init(Context context,BrowserCore browserCore);
	/**
	 * ComponentsManager turns a null return into a fixed OK string.
	 */
	public ComponentsResult exec(String action, String args);
	public void onDestroy();
}
