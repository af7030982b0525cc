/*
 * Checks SysSettingUtil, static helpers that write strings and ints to Settings.System and read
 * them back. The last boolean of setSetting decides what happens when the app may not write
 * settings: with true the test expects the grant screen to open instead of a write, with false the
 * value is written anyway under Robolectric. A null context or a failing content resolver gives ""
 * or -1 rather than an exception.
 */
package com.iflytek.common.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Process;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SysSettingUtilTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void stringsAndIntsAreWrittenToAndReadFromSystemSettings() {
        SysSettingUtil.setSetting(context, "news_font", "large", true);
        // The int setter returns the value written, 9, on success.
        assertEquals(9, SysSettingUtil.setSetting(context, "news_size", 9, true));
        assertEquals("large", SysSettingUtil.getString(context, "news_font"));
        assertEquals(9, SysSettingUtil.getInt(context, "news_size"));
        // An absent key reads as 0 without a default and as the given 4 with one.
        assertEquals(0, SysSettingUtil.getInt(context, "missing"));
        assertEquals(4, SysSettingUtil.getInt(context, "missing", 4));
    }

    @Test
    public void aNullContextGivesEmptyOrMinusOne() {
        assertEquals("", SysSettingUtil.getString(null, "news_font"));
        assertEquals(-1, SysSettingUtil.getInt(null, "news_size"));
        // -1 also marks a failed int write.
        assertEquals(-1, SysSettingUtil.setSetting(null, "news_size", 9, true));
    }

    @Test
    public void aFailedIntWriteGivesMinusOne() {
        // A content resolver that throws, as when WRITE_SETTINGS is not granted; the test expects
        // -1 from the int setter rather than the exception.
        Context refused = new ContextWrapper(context) {
            @Override
            public ContentResolver getContentResolver() {
                throw new SecurityException("WRITE_SETTINGS not granted");
            }
        };
        assertEquals(-1, SysSettingUtil.setSetting(refused, "news_size", 9, false));
    }

    @Test
    public void withoutWritePermissionAUserWriteOpensTheGrantScreenInstead() {
        // Denies the WRITE_SETTINGS app op for this app, so canWriteSettings reports false.
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertFalse(SysSettingUtil.canWriteSettings(context));

        SysSettingUtil.setSetting(context, "news_font", "large", true);
        // Nothing was written: the write with true stops at the permission check.
        assertNull(Settings.System.getString(context.getContentResolver(), "news_font"));
        // Instead an activity with ACTION_MANAGE_WRITE_SETTINGS was started so the user can grant
        // access.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(context).getNextStartedActivity().getAction());

        // With false the permission check is skipped and the value is stored.
        SysSettingUtil.setSetting(context, "news_font", "large", false);
        assertEquals("large", SysSettingUtil.getString(context, "news_font"));
    }
}
