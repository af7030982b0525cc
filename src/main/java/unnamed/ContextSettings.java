/*
 * Implements ISettings on a private SharedPreferences file named by the caller. Primitive and
 * string values map straight onto SharedPreferences. Objects are Java-serialized, Base64-encoded
 * and stored as a string under the same key, then decoded and read back through FileUtils. Every
 * write uses commit, so it is stored synchronously before the setter returns.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.iflytek.common.settings.ISettings;
import com.iflytek.common.util.file.FileUtils;
import com.iflytek.common.util.log.Logging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

/**
 * 保存在以name命名的SharedPreferences中的设置，对象序列化后以Base64字符串保存
 */
public class ContextSettings implements ISettings {
    private static final String TAG = "ContextSettings";

    private final SharedPreferences mPreferences;

    public ContextSettings(Context context, String name) {
        // MODE_PRIVATE limits the file to this app. Instances created with the same name read and
        // write the same data.
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public boolean isSetted(String key) {
        return mPreferences.contains(key);
    }

    @Override
    public void setSetting(String key, boolean value) {
        // commit blocks until the write is stored. Its boolean result is not passed back to
        // callers.
        mPreferences.edit().putBoolean(key, value).commit();
    }

    @Override
    public void setSetting(String key, int value) {
        mPreferences.edit().putInt(key, value).commit();
    }

    @Override
    public void setSetting(String key, float value) {
        mPreferences.edit().putFloat(key, value).commit();
    }

    @Override
    public void setSetting(String key, long value) {
        mPreferences.edit().putLong(key, value).commit();
    }

    @Override
    public void setSetting(String key, String value) {
        mPreferences.edit().putString(key, value).commit();
    }

    @Override
    public boolean getBoolean(String key) {
        // The single-argument getters fall back to false, 0, 0.0f, 0L or null when the key is
        // absent.
        return getBoolean(key, false);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        // Reading a key that was stored with another type makes SharedPreferences throw
        // ClassCastException.
        return mPreferences.getBoolean(key, defaultValue);
    }

    @Override
    public int getInt(String key) {
        return getInt(key, 0);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    @Override
    public float getFloat(String key) {
        return getFloat(key, 0.0f);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return mPreferences.getFloat(key, defaultValue);
    }

    @Override
    public long getLong(String key) {
        return getLong(key, 0L);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return mPreferences.getLong(key, defaultValue);
    }

    @Override
    public String getString(String key) {
        return getString(key, null);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    @Override
    public void saveObject(String key, Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // The object graph must be Serializable. If it is not, writeObject throws, the error
            // is logged and nothing is stored.
            out.writeObject(object);
            out.close();
            // NO_WRAP keeps the encoded value on one line; readObject decodes it with the same
            // flag.
            setSetting(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            Logging.e(TAG, "saveObject " + key, e);
        }
    }

    @Override
    public Object readObject(String key) {
        String value = getString(key);
        // An absent key returns null before any decoding is attempted.
        if (value == null) {
            return null;
        }
        return FileUtils.readObjectFromStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
    }

    @Override
    public void clearObject(String key) {
        // An object is stored as an ordinary string key, so clearing it just removes that key.
        removeSetting(key);
    }

    @Override
    public void removeSetting(String key) {
        mPreferences.edit().remove(key).commit();
    }
}
