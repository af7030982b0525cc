/*
 * Reads the preferred APN's proxy settings from the telephony content provider. When
 * SimInfoManager reports an operator, the query is narrowed to that operator.
 */
package com.iflytek.common.util.system;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.iflytek.common.util.log.Logging;

/**
 * 读取系统当前选用的接入点
 */
public class ApnManager {
    private static final String TAG = "ApnManager";

    private static final Uri PREFER_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    private final Context mContext;
    private final SimInfoManager mSimInfoManager;

    public ApnManager(Context context, SimInfoManager simMgr) {
        mContext = context;
        mSimInfoManager = simMgr;
    }

    /**
     * 默认（首选）接入点；有SIM卡信息时只取该运营商的接入点，没有时返回null
     */
    public APNEntity getDefaultAPN() {
        String selection = null;
        String[] selectionArgs = null;
        // A null SimInfoManager or an empty operator leaves selection null, so the query is not
        // filtered by operator.
        String operator = mSimInfoManager == null ? null : mSimInfoManager.getSimOperator();
        if (!TextUtils.isEmpty(operator)) {
            selection = "numeric = ?";
            selectionArgs = new String[] { operator };
        }
        Cursor cursor = null;
        try {
            // The column order in this projection fixes indexes 0 to 3 read below.
            cursor = mContext.getContentResolver().query(PREFER_APN_URI,
                    new String[] { "proxy", "port", "user", "password" }, selection, selectionArgs, null);
            // Only the first row is used; a null cursor or an empty result gives null.
            if (cursor != null && cursor.moveToFirst()) {
                return new APNEntity(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3));
            }
        } catch (Exception e) {
            // Any query error is logged and the method returns null.
            Logging.e(TAG, "getDefaultAPN", e);
        } finally {
            // Closing in finally releases the cursor on every path, including the early return.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
