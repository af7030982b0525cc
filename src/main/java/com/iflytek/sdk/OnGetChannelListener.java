/*
 * Callback for uploadUserChannel; it carries only an error code.
 */
package com.iflytek.sdk;

public interface OnGetChannelListener {
	public void onGetChannel(int error);
}
