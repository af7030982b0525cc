/*
 * Checks the IflySetting singleton: createInstance replaces the instance that getInstance returns,
 * and values stored through one instance are read back by a new one built on the same Context,
 * which shows they outlive the object. Typed getters give defaults (false, null, or a default the
 * caller passes) for keys never set or since removed. saveObject and readObject store whole
 * objects under a key, and clearObject drops them.
 */
package com.iflytek.common.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IflySettingTest {

    @Test
    public void valuesAndObjectsAreReadByANewInstanceOnTheSameContext() {
        Context context = RuntimeEnvironment.getApplication();
        IflySetting.createInstance(context);
        IflySetting settings = IflySetting.getInstance();
        settings.setSetting("bool", true);
        settings.setSetting("int", 7);
        settings.setSetting("float", 1.5f);
        // 1L << 40 is 1099511627776, beyond int range, so only a real long store keeps it.
        settings.setSetting("long", 1L << 40);
        settings.setSetting("string", "text");
        // Read back later and compared with equals, so the returned list need only have equal
        // contents.
        settings.saveObject("object", new ArrayList<>(Arrays.asList("a", "b")));

        IflySetting.createInstance(context);
        IflySetting again = IflySetting.getInstance();
        // A new object each time, so the reads below must come from stored data, not from fields
        // of the first instance.
        assertNotSame(settings, again);
        assertTrue(again.getBoolean("bool"));
        assertEquals(7, again.getInt("int"));
        assertEquals(1.5f, again.getFloat("float"), 0f);
        assertEquals(1L << 40, again.getLong("long"));
        assertEquals("text", again.getString("string"));
        assertEquals(Arrays.asList("a", "b"), again.readObject("object"));
    }

    @Test
    public void unsetOrRemovedKeysGiveTheDefaults() {
        IflySetting.createInstance(RuntimeEnvironment.getApplication());
        IflySetting settings = IflySetting.getInstance();
        assertFalse(settings.isSetted("key"));
        assertFalse(settings.getBoolean("key"));
        // The two-argument getInt gives the caller's default when the key is absent.
        assertEquals(5, settings.getInt("key", 5));
        assertNull(settings.getString("key"));
        assertNull(settings.readObject("key"));

        settings.setSetting("key", 3);
        assertTrue(settings.isSetted("key"));
        assertEquals(3, settings.getInt("key", 5));
        // Removing the key makes isSetted false and brings back the default 5.
        settings.removeSetting("key");
        assertFalse(settings.isSetted("key"));
        assertEquals(5, settings.getInt("key", 5));

        settings.saveObject("object", Integer.valueOf(9));
        // The Integer read back equals the boxed literal 9.
        assertEquals(9, settings.readObject("object"));
        settings.clearObject("object");
        assertNull(settings.readObject("object"));
    }
}
