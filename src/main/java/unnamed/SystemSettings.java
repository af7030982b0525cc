/*
 * Writes a string or int into Settings.System through the context's content resolver, with no
 * canWrite check first.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

public class SystemSettings {
    public static void writeString(Context context, String key, String value) {
        Settings.System.putString(context.getContentResolver(), key, value);
    }

    public static void writeInt(Context context, String key, int value) {
        Settings.System.putInt(context.getContentResolver(), key, value);
    }
}
