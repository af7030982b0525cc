/*
 * Exposes the SIM operator code from TelephonyManager; ApnManager uses it to filter access points.
 */
package com.iflytek.common.util.system;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM卡信息
 */
public class SimInfoManager {

    private final TelephonyManager mTelephonyManager;

    public SimInfoManager(Context context) {
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * SIM卡运营商编号（MCC+MNC），无卡时为空串
     */
    public String getSimOperator() {
        // A missing service gives an empty string, which ApnManager treats as no filter.
        return mTelephonyManager == null ? "" : mTelephonyManager.getSimOperator();
    }
}
