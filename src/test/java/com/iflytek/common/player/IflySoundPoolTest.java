/*
 * Tests IflySoundPool with a custom SoundPool shadow that mimics device timing: the load notice is
 * posted to the main looper, while play and stop keep live stream ids in static sets. Each test
 * inits the pool with resource ids and plays one, then drains the main looper so load notices
 * reach the pool before results are checked. Listener callbacks are logged as text in events, so
 * ids and error codes are compared as they appear in that text.
 */
package com.iflytek.common.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = IflySoundPoolTest.DeviceSoundPool.class)
public class IflySoundPoolTest {

    /**
     * As on a device, a loaded sound is reported to the load listener afterwards, on the looper;
     * play gives a new stream id, which plays until stop is given that id.
     */
    @Implements(SoundPool.class)
    public static class DeviceSoundPool extends ShadowSoundPool {
        /**
         * Static because Robolectric creates the shadow, so the test reads these sets through the
         * class; the test that relies on them clears them first.
         */
        static final Set<Integer> loaded = new HashSet<>();
        static final Set<Integer> streams = new HashSet<>();
        /**
         * Stream ids start at 101 and keep rising across tests, since this field is never reset.
         */
        private static int lastStream = 100;

        @Implementation
        protected int load(Context context, int resId, int priority) {
            // Keeps the base class's sound id numbering; only the load notice is changed.
            int soundId = super.load(context, resId, priority);
            loaded.add(soundId);
            // Posting rather than notifying at once means the load listener runs only when the
            // test idles the main looper, as on a device.
            new Handler(Looper.getMainLooper()).post(() -> notifyResourceLoaded(resId, true));
            return soundId;
        }

        @Implementation
        protected int play(int soundId, float left, float right, int priority, int loop, float rate) {
            // Every play gets a fresh id, so two plays of one sound leave two entries unless the
            // first stream is stopped.
            streams.add(++lastStream);
            return lastStream;
        }

        @Implementation
        protected boolean unload(int soundId) {
            return loaded.remove(soundId);
        }

        @Implementation
        protected void stop(int streamId) {
            streams.remove(streamId);
        }
    }

    private final List<String> events = new ArrayList<>();

    private final IflySoundPool pool = new IflySoundPool(RuntimeEnvironment.getApplication(),
            new ISoundPoolListener() {
                public void onPlayComplete(int id) { events.add("played " + id); }
                public void onPlayError(int id, int errCode) { events.add("error " + id + " " + errCode); }
            });

    @Test
    public void playsLoadedResource() {
        pool.init(new int[] {7, 8}, AudioManager.STREAM_MUSIC);
        // The test expects onPlayComplete with the resource id 8, not a sound or stream id.
        pool.playResource(8, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("played 8"), events);
        pool.release();
    }

    @Test
    public void stopPlayResourceStopsItsStreamAndUnloadsItsSound() {
        DeviceSoundPool.loaded.clear();
        DeviceSoundPool.streams.clear();
        pool.init(new int[] {7, 8}, AudioManager.STREAM_MUSIC);
        // A loop of -1 repeats forever in SoundPool, so the stream stays until something stops it.
        pool.playResource(8, -1);
        shadowOf(Looper.getMainLooper()).idle();
        // playing the resource again stops its first stream
        pool.playResource(8, -1);
        shadowOf(Looper.getMainLooper()).idle();
        // One stream left after two plays shows the second play stopped the first.
        assertEquals(1, DeviceSoundPool.streams.size());
        pool.stopPlayResource(8);
        assertEquals(Collections.emptySet(), DeviceSoundPool.streams);
        // Nothing is left loaded in the shadow once stopPlayResource(8) returns.
        assertEquals(Collections.emptySet(), DeviceSoundPool.loaded);
        pool.release();
    }

    @Test
    public void playBeforeInitOrOfUnknownResourceFails() {
        // Before init the pool reports 32771 for resource 7.
        pool.playResource(7, 0);
        pool.init(new int[] {7, 8}, AudioManager.STREAM_MUSIC);
        // 9 was not in the init list, giving 32773.
        pool.playResource(9, 0);
        // Asserted without idling the looper, so both errors are reported during the calls
        // themselves.
        assertEquals(Arrays.asList("error 7 32771", "error 9 32773"), events);
    }
}
