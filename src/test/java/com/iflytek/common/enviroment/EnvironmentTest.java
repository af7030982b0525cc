/*
 * Robolectric test for the Environment singleton. It seeds every input first: version fields in
 * the package record, a GSM cell location, android_id in settings, and a UUID saved through
 * IflySetting under "Environment.UUID_KEY". Only then does it create the instance and compare each
 * getter with those seeds. The order matters, because the class comment says Environment is made
 * once a process. Creating it before seeding would leave the getters without the seeded values.
 */
package com.iflytek.common.enviroment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;

import com.iflytek.common.settings.IflySetting;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Environment is made once a process. The instrumentedPackages entry gives this class a sandbox of
 * its own, so the instance is made here, from this test's context.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.iflytek.common.enviroment")
public class EnvironmentTest {

    @Test
    public void valuesComeFromTheContextAndTheSavedUuid() {
        Application context = RuntimeEnvironment.getApplication();
        // The mutable package record is edited in place, so the version name and code read later
        // see 3.1.0 and 31.
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.versionName = "3.1.0";
        info.versionCode = 31;
        GsmCellLocation cell = new GsmCellLocation();
        // LAC 21 and CID 4097 must come back joined by a comma as "21,4097".
        cell.setLacAndCid(21, 4097);
        shadowOf(context.getSystemService(TelephonyManager.class)).setCellLocation(cell);
        // A device answers System's android_id from Secure; Robolectric reads it from System.
        Settings.System.putString(context.getContentResolver(), "android_id", "9774d56d682e549c");
        // The UUID an earlier run of the app saved.
        String saved = UUID.randomUUID().toString();
        // This first IflySetting instance only writes the UUID under Environment's key, as an
        // earlier run of the app would.
        IflySetting.createInstance(context);
        IflySetting.getInstance().setSetting("Environment.UUID_KEY", saved);

        // IflySetting is created again before Environment. getUUID must still return the value
        // saved through the first instance.
        IflySetting.createInstance(context);
        Environment.createInstance(context);
        Environment environment = Environment.getInstance();
        // The screen values are asserted only after this call feeds in the current configuration.
        environment.onConfigurationChanged(context.getResources().getConfiguration(), context);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels, environment.getAbsScreenWidth());
        assertEquals(metrics.heightPixels, environment.getAbsScreenHeight());
        // A delta of 0 demands exact float equality with the display density.
        assertEquals(metrics.density, environment.getDensity(), 0f);
        assertFalse(environment.isScreenLandscape());
        assertEquals("3.1.0", environment.getVersionName());
        assertEquals(31, environment.getVersionCode());
        assertEquals(saved, environment.getUUID());
        assertEquals("9774d56d682e549c", environment.getAndroidId());
        // The OS id is expected as "android_" followed by the release string of the SDK
        // Robolectric runs.
        assertEquals("android_" + Build.VERSION.RELEASE, environment.getOSid());
        assertEquals("21,4097", environment.getCellLocation());
    }
}
