/*
 * Callback for getUserId with an error code and the user id.
 */
package com.iflytek.sdk;

public interface OnGetUserIdListener {
    public void onGetUserId(int error, String uid);
}
