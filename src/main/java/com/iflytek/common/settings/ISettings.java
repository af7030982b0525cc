/*
 * Key-value settings contract for booleans, ints, floats, longs, strings and stored objects, with
 * a presence check and removal. What the single-argument getters return for a missing key is left
 * to the implementation.
 */
package com.iflytek.common.settings;

/**
 * settings interface.
 */
public interface ISettings {

    boolean isSetted(String key);

    void setSetting(String key, boolean value);

    void setSetting(String key, int value);

    void setSetting(String key, float value);

    void setSetting(String key, long value);

    void setSetting(String key, String value);

    boolean getBoolean(String key);

    boolean getBoolean(String key, boolean defaultValue);

    int getInt(String key);

    int getInt(String key, int defaultValue);

    float getFloat(String key);

    float getFloat(String key, float defaultValue);

    long getLong(String key);

    long getLong(String key, long defaultValue);

    String getString(String key);

    String getString(String key, String defaultValue);

    void saveObject(String key, Object object);

    Object readObject(String key);

    void clearObject(String key);

    void removeSetting(String key);
}
