/*
 * Drives IflyMediaPlayer against Robolectric's ShadowMediaPlayer, recording each IMediaListener
 * callback as text in events so tests can compare the exact sequence. Commands run on the player's
 * own thread, so every check goes through await, which sleeps and drains the main looper in turn
 * until a condition holds or five seconds pass. The tests cover a full play, pause, resume and
 * completion cycle, the error codes for bad input and wrong state, closing of a raw-resource
 * descriptor, and a media error scheduled partway through playback.
 */
package com.iflytek.common.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class IflyMediaPlayerTest {
    /**
     * The path is never read from disk; the shadow resolves it through the MediaInfo registered in
     * setUp.
     */
    private static final String FILE = "/sdcard/music/song.mp3";

    private final List<String> events = new ArrayList<>();

    /**
     * Kept as a field so a test can schedule errors on the same media before playing it.
     */
    private MediaInfo media;

    private IflyMediaPlayer player;

    @Before
    public void setUp() {
        // The device holds a one-second song at FILE.
        media = new MediaInfo(1000, 0);
        // Registers FILE with the shadow so a data source at that path has a 1000 ms duration and
        // no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILE), media);
        player = new IflyMediaPlayer(RuntimeEnvironment.getApplication(), new IMediaListener() {
            public void onPrepared() { events.add("prepared"); }
            public void onCompleted() { events.add("completed"); }
            public void onStopped() { events.add("stopped"); }
            public void onPaused() { events.add("paused"); }
            public void onResumed() { events.add("resumed"); }
            public void onError(int errCode) { events.add("error " + errCode); }
        });
    }

    /** Runs main-looper notices until the condition holds; the commands run on the player's own thread. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        // The five-second deadline keeps a missing event from hanging the test; the final assert
        // then prints the events that did arrive.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            // Idling on each pass delivers callbacks the player thread has posted to the main
            // looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(events.toString(), condition.getAsBoolean());
    }

    private void await(String event) throws InterruptedException {
        await(() -> events.contains(event));
    }

    @Test
    public void playsFileAndReportsEachStep() throws Exception {
        player.playByFile(FILE);
        await(player::isPlaying);
        // Matches the 1000 ms given to MediaInfo.
        assertEquals(1000, player.getMediaDuration());
        player.pause();
        await("paused");
        player.resume();
        await("resumed");
        // Moves the shadow clock through the whole one-second song so playback reaches its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        await("completed");
        // No stopped event appears when the song ends by itself.
        assertEquals(Arrays.asList("prepared", "paused", "resumed", "completed"), events);

        events.clear();
        player.playByFile(FILE);
        await(player::isPlaying);
        player.stop();
        await("stopped");
        assertEquals(Arrays.asList("prepared", "stopped"), events);
        // Checked without await: isPlaying is already false once destory returns.
        player.destory();
        assertFalse(player.isPlaying());
    }

    @Test
    public void publicMethodsReportBadInputAndState() throws Exception {
        // Three bad calls in a row: an empty path, a null URL, and pause with nothing playing;
        // each reports its code in call order.
        player.playByFile("");
        player.playByUrl(null);
        player.pause();
        await(() -> events.size() == 3);
        assertEquals(Arrays.asList("error 32769", "error 32769", "error 32771"), events);

        player.playByFile(FILE);
        await(player::isPlaying);
        // Resume while already playing is refused with 32772, the same code pause gives when the
        // player is idle in the last test.
        player.resume();
        await("error 32772");
        player.destory();
    }

    @Test
    public void playByRawIdClosesTheDescriptorItOpens() throws Exception {
        File song = File.createTempFile("raw", ".mp3");
        List<ParcelFileDescriptor> opened = new ArrayList<>();
        Context app = RuntimeEnvironment.getApplication();
        // Serves any raw id from a temp file and keeps each ParcelFileDescriptor it opens, so the
        // test can later check it was closed.
        Resources resources = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
                app.getResources().getConfiguration()) {
            @Override
            public AssetFileDescriptor openRawResourceFd(int id) {
                try {
                    opened.add(ParcelFileDescriptor.open(song, ParcelFileDescriptor.MODE_READ_ONLY));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                // Returns only the first descriptor opened, whichever call this is.
                return new AssetFileDescriptor(opened.get(0), 0, 0);
            }
        };
        // Overrides both getApplicationContext and getResources so the player sees the fake
        // Resources whichever it asks for; with a null listener the test watches the descriptor,
        // not callbacks.
        player = new IflyMediaPlayer(new ContextWrapper(app) {
            @Override public Context getApplicationContext() { return this; }
            @Override public Resources getResources() { return resources; }
        }, null);
        player.playByRawId(1);
        // Passes once the resource was opened and its descriptor closed; valid() turns false after
        // close.
        await(() -> !opened.isEmpty() && !opened.get(0).getFileDescriptor().valid());
        player.destory();
    }

    @Test
    public void mediaErrorReachesListenerWithPlayerIdle() throws Exception {
        // Schedules MEDIA_ERROR_SERVER_DIED at 500 ms, half way through the one-second song.
        media.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        player.playByFile(FILE);
        await(player::isPlaying);
        // Advancing 500 ms reaches the error offset before the song can complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        await("error " + MediaPlayer.MEDIA_ERROR_SERVER_DIED);

        // Idle, not still playing: pause is refused for the state.
        assertFalse(player.isPlaying());
        // Pause on an idle player gives the same state error as in the bad-input test.
        player.pause();
        await("error 32772");
        // The error ends playback without a completed notice.
        assertFalse(events.contains("completed"));
        player.destory();
    }
}
