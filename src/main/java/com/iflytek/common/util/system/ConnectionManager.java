/*
 * Reports whether the active network is connected, and its type, through the system
 * ConnectivityManager.
 */
package com.iflytek.common.util.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接状态
 */
public class ConnectionManager {

    private final ConnectivityManager mConnectivityManager;

    public ConnectionManager(Context context) {
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private NetworkInfo getActiveNetworkInfo() {
        // The service can be null; then there is no active network info, and both public methods
        // report no network.
        return mConnectivityManager == null ? null : mConnectivityManager.getActiveNetworkInfo();
    }

    public boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        // No active network counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * 当前网络类型，取值同ConnectivityManager.TYPE_XXX（1为WIFI，0为移动网络），无网络时为-1
     */
    public int getCurrentNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        // -1 separates the no-network case from every real network type.
        return info == null ? -1 : info.getType();
    }
}
