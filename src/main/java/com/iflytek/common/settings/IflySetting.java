package com.iflytek.common.settings;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * settings class.
 * 
 * <pre>
 * Usage could be like this:
 * IflySetting.getInstance().setSetting(&quot;test_string&quot;, &quot;string&quot;);
 * </pre>
 */
public final class IflySetting implements ISettings {

    /**
     * settings file name.
     */
    private static final String SETTINGS_NAME = "FLYSETTING";

    /**
     * settings instance.
     */
    private ISettings mSettings;

    /**
     * setting static instance.
     */
    private static IflySetting mInstance;

    /**
     * default values.
     */
    private HashMap mDefaultSettingHashMap = new HashMap();

    /**
     * constructor.
     * 
     * @param context context
     */
    private IflySetting(Context context) {
        // All values are kept in the store named by SETTINGS_NAME.
        mSettings = SettingsFactory.newInstance(context, SETTINGS_NAME);
    }

    /**
     * create singleton instance.
     * 
     * @param context context
     */
    public static synchronized void createInstance(Context context) {
        // Each call replaces the singleton. getInstance returns null until this has run once.
        mInstance = new IflySetting(context.getApplicationContext());
    }

    /**
     * get aps setting instance.
     * 
     * @return setting static instance
     */
    public static IflySetting getInstance() {
        return mInstance;
    }

    /**
     * see {@link ContextSettings#isSetted(String)}.
     */
    @Override
    public boolean isSetted(String key) {
        return mSettings.isSetted(key);
    }

    /**
     * see {@link ContextSettings#setSetting(String, boolean)}.
     */
    @Override
    public void setSetting(String key, boolean value) {
        mSettings.setSetting(key, value);
    }

    /**
     * see {@link ContextSettings#setSetting(String, int)}.
     */
    @Override
    public void setSetting(String key, int value) {
        mSettings.setSetting(key, value);
    }

    /**
     * see {@link ContextSettings#setSetting(String, float)}.
     */
    @Override
    public void setSetting(String key, float value) {
        mSettings.setSetting(key, value);
    }

    /**
     * see {@link ContextSettings#setSetting(String, long)}.
     */
    @Override
    public void setSetting(String key, long value) {
        mSettings.setSetting(key, value);
    }

    /**
     * see {@link ContextSettings#setSetting(String, String)}.
     */
    @Override
    public void setSetting(String key, String value) {
        mSettings.setSetting(key, value);
    }

    /**
     * see {@link ContextSettings#getBoolean(String)}.
     */
    @Override
    public boolean getBoolean(String key) {
        // Keys that were never set fall back to mDefaultSettingHashMap, and then to false.
        if (isSetted(key)) {
            return mSettings.getBoolean(key);
        } else {
            return getDefaultBooleanSetting(key);
        }
    }

    /**
     * see {@link ContextSettings#getBoolean(String, boolean)}.
     */
    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        // This overload and the plain getters below read the store directly and never consult
        // mDefaultSettingHashMap.
        return mSettings.getBoolean(key, defaultValue);
    }

    /**
     * see {@link ContextSettings#getInt(String)}.
     */
    @Override
    public int getInt(String key) {
        return mSettings.getInt(key);
    }

    /**
     * see {@link ContextSettings#getInt(String, int)}.
     */
    @Override
    public int getInt(String key, int defaultValue) {
        // A set key uses the stored value. Otherwise a map default wins over defaultValue, for
        // example map 5 and defaultValue 0 give 5.
        if (isSetted(key)) {
            return mSettings.getInt(key, defaultValue);
        } else {
            return getDefaultIntSetting(key, defaultValue);
        }

    }

    /**
     * see {@link ContextSettings#getFloat(String)}.
     */
    @Override
    public float getFloat(String key) {
        return mSettings.getFloat(key);
    }

    /**
     * see {@link ContextSettings#getFloat(String, float)}.
     */
    @Override
    public float getFloat(String key, float defaultValue) {
        return mSettings.getFloat(key, defaultValue);
    }

    /**
     * see {@link ContextSettings#getLong(String)}.
     */
    @Override
    public long getLong(String key) {
        return mSettings.getLong(key);
    }

    /**
     * see {@link ContextSettings#getLong(String, long)}.
     */
    @Override
    public long getLong(String key, long defaultValue) {
        return mSettings.getLong(key, defaultValue);
    }

    /**
     * see {@link ContextSettings#getString(String)}.
     */
    @Override
    public String getString(String key) {
        return mSettings.getString(key);
    }

    /**
     * see {@link ContextSettings#getString(String, String)}.
     */
    @Override
    public String getString(String key, String defaultValue) {
        return mSettings.getString(key, defaultValue);
    }

    /**
     * see {@link ContextSettings#saveObject(String, Object)}.
     */
    @Override
    public void saveObject(String key, Object object) {
        mSettings.saveObject(key, object);
    }

    /**
     * see {@link ContextSettings#readObject(String)}.
     */
    @Override
    public Object readObject(String key) {
        return mSettings.readObject(key);
    }

    /**
     * see {@link ContextSettings#clearObject(String)}.
     */
    @Override
    public void clearObject(String key) {
        mSettings.clearObject(key);
    }

    /**
     * get default boolean setting.
     * 
     * @param key key
     * @return true default setting, or false
     */
    private boolean getDefaultBooleanSetting(String key) {
        // A null or empty key gives false.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        String str = "";
        if (mDefaultSettingHashMap.containsKey(key)) {
            // Map values must be Integer; any other type throws ClassCastException. Only 1 maps to
            // true, for example 1 gives true and 2 gives false.
            str = ((Integer) mDefaultSettingHashMap.get(key)).toString();
        }

        return "1".equals(str);
    }

    /**
     * get default int setting.
     * 
     * @param key key
     * @param defaultValue default value
     * @return default value
     */
    private int getDefaultIntSetting(String key, int defaultValue) {
        int result = defaultValue;
        // A null key skips the map and returns defaultValue.
        if (null != key) {
            if (mDefaultSettingHashMap.containsKey(key)) {
                result = (Integer) mDefaultSettingHashMap.get(key);
            }
        }

        return result;
    }
    
    @Override
    public void removeSetting(String key) {
        mSettings.removeSetting(key);
    }
}
