/*
 * Writes values into Settings.System and can check the write-settings permission first. When the
 * check is on and permission is missing, nothing is written and the system's manage-write-settings
 * screen is opened instead. The value is not kept, so the caller must write again after the user
 * grants access.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * 帮助类
 */
public class WriteSettingsHelper {

    /**
     * 数据写入，带权限检查
     */
    public static void writeStringChecked(Context context, String key, String value,
            boolean checkPermission) {
        // When checkPermission is false the value is written without the canWrite check.
        if (!checkPermission)
        {
            Settings.System.putString(context.getContentResolver(), key, value);
        }
        else
        {
            if (canWriteSettings(context)) {
                Settings.System.putString(context.getContentResolver(), key, value);
            } else {
                requestWriteSettings(context);
            }
        }
    }

    /**
     * 数据写入，带权限检查
     */
    public static void writeIntChecked(Context context, String key, int value,
            boolean checkPermission) {
        // Same rule as writeStringChecked: false writes the value without checking permission.
        if (!checkPermission)
        {
            Settings.System.putInt(context.getContentResolver(), key, value);
        }
        else
        {
            if (canWriteSettings(context)) {
                Settings.System.putInt(context.getContentResolver(), key, value);
            } else {
                requestWriteSettings(context);
            }
        }
    }

    /**
     * 判断是否可以获取写入System Settings的权限
     */
    public static boolean canWriteSettings(Context context) {
        // canWrite only reports whether this app currently holds write access to system settings;
        // it never asks for it.
        if (Settings.System.canWrite(context)) {
            return true;
        }
        return false;
    }

    /**
     * 请求获取System Settings写入权限
     */
    static void requestWriteSettings(Context context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
        // NEW_TASK lets a context that is not an Activity, such as a Service or the application
        // context, start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

}
