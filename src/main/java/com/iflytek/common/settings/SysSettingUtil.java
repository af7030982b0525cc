package com.iflytek.common.settings;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.iflytek.common.util.log.Logging;

import unnamed.SystemSettings;
import unnamed.WriteSettingsHelper;

/**
 * system setting util.
 * 
 */
public final class SysSettingUtil {
    private static final String TAG = "SysSettingUtil";

    /**
     * get system string.
     * 
     * @param context context
     * @param key key
     * @return default return empty string, or actual string
     */
    public static String getString(Context context, String key) {
        if (context == null) {
            Logging.w(TAG, "getSPString | context == null");
            // A null context gives the empty string, but a missing key gives null from
            // Settings.System, so callers must handle both.
            return "";
        }
        String ret = "";
        try {
            ret = Settings.System.getString(context.getContentResolver(),
                    key);
        } catch (Exception ex) {
            // A failure is only logged, and the empty string is returned.
            Logging.e(TAG, "getSPString | " + key + "not found");
        }

        return ret;
    }

    /**
     * set system setting.
     * 
     * @param context context
     * @param key key
     * @param value value
     * @param asUser asUser
     */
    public static void setSetting(Context context, String key, String value, boolean asUser) {
        if (context == null) {
            Logging.w(TAG, "putSPString | context is null");
            return;
        }
        try {
            // From Android 6.0, writing system settings needs a separately granted permission, so
            // writes from then on go through WriteSettingsHelper with asUser.
            if (getOsVersionCode() < Build.VERSION_CODES.M) {
                SystemSettings.writeString(context, key, value);
            } else {
                WriteSettingsHelper.writeStringChecked(context, key, value, asUser);
            }
        } catch (Exception ex) {
            Logging.e(TAG, "putSPString | " + key + "not found");
        }
    }

    /**
     * get system int number.
     * 
     * @param context context
     * @param key key
     * @return default return <code>-1</code>, or actual value
     */
    public static int getInt(Context context, String key) {
        // The default is 0, so a missing key gives 0; -1 comes only from a null context.
        return getInt(context, key, 0);
    }

    /**
     * get system int number.
     * 
     * @param context context
     * @param key key
     * @param defVal default value
     * @return default return <code>-1</code>, or actual value
     */
    public static int getInt(Context context, String key, int defVal) {
        if (context == null) {
            Logging.w(TAG, "getSPInt | context == null");
            // -1 marks a null context and is not the caller's defVal.
            return -1;
        }

        // If the read throws, 0 is returned rather than defVal.
        int ret = 0;
        try {
            ret = Settings.System.getInt(context.getContentResolver(), key, defVal);
        } catch (Exception ex) {
            Logging.e(TAG, "getSPInt | " + key + "not found");
        }

        return ret;
    }

    /**
     * set system setting.
     * 
     * @param context context
     * @param key key
     * @param value value
     * @param asUser asUser
     * @return return <code>-1</code> error, or return <code>value</code>
     */
    public static int setSetting(Context context, String key, int value, boolean asUser) {
        if (context == null) {
            Logging.w(TAG, "getSPInt | context == null");
            return -1;
        }

        try {
            if (getOsVersionCode() < Build.VERSION_CODES.M) {
                SystemSettings.writeInt(context, key, value);
            } else {
                WriteSettingsHelper.writeIntChecked(context, key, value, asUser);
            }
        } catch (Exception ex) {
            Logging.e(TAG, "putSPString | " + key + "not found");
            return -1;
        }

        return value;
    }

    /**
     * get system long number.
     * 
     * @param context context
     * @param key key
     * @return default return <code>-1</code>, or actual value
     */
    public static long getLong(Context context, String key) {
        // As with getInt, a missing key gives 0 and only a null context gives -1.
        return getLong(context, key, 0L);
    }

    /**
     * get system long number.
     * 
     * @param context context
     * @param key key
     * @param defVal default value
     * @return default return <code>-1</code>, or actual value
     */
    public static long getLong(Context context, String key, long defVal) {
        if (context == null) {
            Logging.w(TAG, "getSPInt | context == null");
            return -1;
        }

        // If the read throws, 0 is returned rather than defVal.
        long ret = 0;
        try {
            ret = Settings.System.getLong(context.getContentResolver(), key, defVal);
        } catch (Exception ex) {
            Logging.e(TAG, "getSPInt | " + key + "not found");
        }

        return ret;
    }

    /**
     * detected whether write system setting.
     * 
     * @param context context
     * @return true means can write, or return false
     */
    public static boolean canWriteSettings(Context context) {
        // Below Android 6.0 this is always true without asking WriteSettingsHelper.
        if (getOsVersionCode() < Build.VERSION_CODES.M) {
            return true;
        }
        return WriteSettingsHelper.canWriteSettings(context);
    }

    /**
     * get sdk api version.
     * 
     * @return version
     */
    private static int getOsVersionCode() {
        return Build.VERSION.SDK_INT;
    }
}
