package com.iflytek.common.settings;

import android.content.Context;

import unnamed.ContextSettings;

/**
 * settings factory.
 */
public final class SettingsFactory {

    /**
     * constructor.
     */
    private SettingsFactory() {
        // nothing to do
    }

    /**
     * create settings instance.
     * 
     * @param context
     *            context
     * @param settingsName
     *            settings name
     * @return ISettings instance
     */
    public static ISettings newInstance(Context context, String settingsName) {
        // Each call builds a new ContextSettings for the given name; IflySetting keeps the one it
        // gets.
        return new ContextSettings(context, settingsName);
    }
}
