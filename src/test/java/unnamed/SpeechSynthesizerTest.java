package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;

import com.iflytek.common.enviroment.Environment;
import com.iflytek.common.settings.IflySetting;
import com.iflytek.msc.MSC;
import com.iflytek.msc.MSCSessionInfo;
import com.iflytek.speech.interfaces.ISynthesizerListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SpeechSynthesizerTest {

    static class Recorder implements ISynthesizerListener {
        final List<String> events = new CopyOnWriteArrayList<String>();
        final CountDownLatch begun = new CountDownLatch(1);
        final CountDownLatch ended = new CountDownLatch(1);
        volatile long completedAt;

        public void onPlayBegin() { events.add("begin"); begun.countDown(); }
        public void onPlayPaused() { events.add("paused"); }
        public void onPlayResumed() { events.add("resumed"); }
        public void onPlayCompleted(int errorCode) {
            completedAt = SystemClock.uptimeMillis();
            events.add("completed " + errorCode);
            ended.countDown();
        }
        public void onPlayInterrupted() { events.add("interrupted"); ended.countDown(); }
        public void onProgress(int progress) { events.add("progress " + progress); }
    }

    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    private volatile String trackFormat;
    private volatile long lastWriteAt;
    private final ShadowAudioTrack.OnAudioDataWrittenListener tap = (track, data, format) -> {
        trackFormat = track.getAudioAttributes().getVolumeControlStream() + " " + format.getSampleRate()
                + " " + format.getChannelCount() + " " + format.getEncoding();
        lastWriteAt = SystemClock.uptimeMillis();
        synchronized (played) {
            played.write(data, 0, data.length);
        }
    };
    private Context context;
    private SpeechSynthesizer synthesizer;

    @Before
    public void setUp() {
        // As an app does before it uses the synthesizer (NewsSdkLib.createSdk does the same).
        context = RuntimeEnvironment.getApplication();
        IflySetting.createInstance(context);
        Environment.createInstance(context);
        setNetwork(true);
        ShadowAudioTrack.addAudioDataListener(tap);
        synthesizer = new SpeechSynthesizer();
        synthesizer.init(context, "appid", "https://tts.invalid/", null);
    }

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(tap);
    }

    private void setNetwork(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private byte[] played() {
        synchronized (played) {
            return played.toByteArray();
        }
    }

    private static Bundle fast() {
        Bundle bundle = new Bundle();
        bundle.putInt("speed", 100);
        return bundle;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Reads a snapshot, as a sub-list of a list still being added to may throw. */
    private static boolean endsWith(List<String> events, List<String> end) {
        List<String> snapshot = Arrays.asList(events.toArray(new String[0]));
        return snapshot.size() > 2 && snapshot.subList(snapshot.size() - 2, snapshot.size()).equals(end);
    }

    /** The audio the stand-in makes for text at speed 100, drained from a session of its own. */
    private static byte[] standInAudio(String text) {
        MSCSessionInfo info = new MSCSessionInfo();
        char[] session = MSC.QTTSSessionBegin("spd=100".getBytes(), info);
        MSC.QTTSTextPut(session, text.getBytes());
        ByteArrayOutputStream audio = new ByteArrayOutputStream();
        do {
            byte[] chunk = MSC.QTTSAudioGet(session, info);
            if (chunk != null) audio.write(chunk, 0, chunk.length);
        } while (info.getQttsSynthStatus() != 2);
        MSC.QTTSSessionEnd(session, null);
        return audio.toByteArray();
    }

    @Test
    public void speakPlaysSynthesizedAudio() throws Exception {
        Recorder listener = new Recorder();
        synthesizer.speak("hello world", fast(), listener);
        assertTrue(listener.begun.await(5, TimeUnit.SECONDS));
        assertTrue(synthesizer.isSpeaking(listener));
        assertTrue(listener.ended.await(5, TimeUnit.SECONDS));

        List<String> events = listener.events;
        assertEquals("begin", events.get(0));
        assertEquals("completed 0", events.get(events.size() - 1));
        int last = 0;
        for (String event : events.subList(1, events.size() - 1)) {
            int progress = Integer.parseInt(event.substring("progress ".length()));
            assertTrue(events.toString(), progress > last);
            last = progress;
        }
        assertEquals("hello world".length(), last);
        assertArrayEquals(standInAudio("hello world"), played());
        assertEquals(AudioManager.STREAM_MUSIC + " 16000 1 " + AudioFormat.ENCODING_PCM_16BIT, trackFormat);
        assertFalse(synthesizer.isSpeaking(listener));
    }

    @Test
    public void sameTextAgainReplaysTheCacheFile() throws Exception {
        Recorder first = new Recorder();
        synthesizer.speak("cached", fast(), first);
        assertTrue(first.ended.await(5, TimeUnit.SECONDS));
        assertTrue(first.events.contains("progress 6"));
        byte[] audio = played();
        played.reset();

        Recorder again = new Recorder();
        synthesizer.speak("cached", fast(), again);
        assertTrue(again.ended.await(5, TimeUnit.SECONDS));
        // No synthesis session: no progress, and the file is played in whole 4096-byte buffers.
        assertEquals(Arrays.asList("begin", "completed 0"), again.events);
        byte[] replayed = played();
        assertEquals(0, replayed.length % 4096);
        assertArrayEquals(audio, Arrays.copyOf(replayed, audio.length));
        // the player has 200 ms of the device's clock to drain the last buffer before it is stopped
        assertTrue(again.completedAt - lastWriteAt >= 200);
    }

    @Test
    public void pauseHoldsAudioUntilResume() throws Exception {
        String text = "a text long enough to pause in the middle of it";
        Recorder listener = new Recorder();
        synthesizer.speak(text, fast(), listener);
        assertTrue(listener.begun.await(5, TimeUnit.SECONDS));
        Thread.sleep(100);
        assertEquals(0, synthesizer.pauseSpeak(listener));
        Thread.sleep(50);
        int held = played().length;
        Thread.sleep(200);
        assertEquals(held, played().length);
        assertEquals(0, synthesizer.resumeSpeak(listener));
        assertTrue(listener.ended.await(5, TimeUnit.SECONDS));
        assertEquals("completed 0", listener.events.get(listener.events.size() - 1));
        assertTrue(listener.events.indexOf("paused") < listener.events.indexOf("resumed"));
        assertArrayEquals(standInAudio(text), played());
    }

    @Test
    public void stopInterruptsWithoutCompletion() throws Exception {
        Recorder listener = new Recorder();
        synthesizer.speak("a text long enough to be stopped in the middle", fast(), listener);
        assertTrue(listener.begun.await(5, TimeUnit.SECONDS));
        assertEquals(0, synthesizer.stopSpeak(listener));
        // Tasks run in turn, so the stopped one has ended once the next is done.
        Recorder next = new Recorder();
        synthesizer.speak("next", fast(), next);
        assertTrue(next.ended.await(5, TimeUnit.SECONDS));
        assertTrue(listener.events.contains("interrupted"));
        assertFalse(listener.events.toString().contains("completed"));
    }

    @Test
    public void secondSpeakInterruptsTheFirstListener() throws Exception {
        Recorder first = new Recorder();
        synthesizer.speak("the first text", fast(), first);
        assertTrue(first.begun.await(5, TimeUnit.SECONDS));
        Recorder second = new Recorder();
        String text = "then the second text";
        synthesizer.speak(text, fast(), second);
        List<String> end = Arrays.asList("progress " + text.length(), "completed 0");
        waitFor(() -> endsWith(second.events, end));
        assertTrue(first.events.contains("interrupted"));
        assertFalse(first.events.toString().contains("completed"));
        byte[] audio = standInAudio(text);
        byte[] all = played();
        assertArrayEquals(audio, Arrays.copyOfRange(all, all.length - audio.length, all.length));
    }

    @Test
    public void speaksQueuedBehindAnotherAnswerTheirOwnCallers() throws Exception {
        Recorder first = new Recorder();
        synthesizer.speak("the first text keeps the worker busy", fast(), first);
        assertTrue(first.begun.await(5, TimeUnit.SECONDS));
        Recorder second = new Recorder();
        Recorder third = new Recorder();
        String text = "the second caller's text is longer than the first one";
        synthesizer.speak(text, fast(), second);
        synthesizer.speak("third", fast(), third);
        List<String> end = Arrays.asList("progress 5", "completed 0");
        waitFor(() -> endsWith(third.events, end));
        assertTrue(second.events.toString(),
                second.events.containsAll(Arrays.asList("begin", "progress " + text.length(), "completed 0")));
    }

    @Test
    public void errorsReachTheListenerAsCodes() throws Exception {
        Recorder empty = new Recorder();
        synthesizer.speak("", fast(), empty);
        setNetwork(false);
        Recorder offline = new Recorder();
        synthesizer.speak("offline", fast(), offline);
        assertTrue(offline.ended.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("completed 800008"), offline.events);

        setNetwork(true);
        Bundle local = fast();
        local.putString("engine_type", "local");
        Recorder notCloud = new Recorder();
        synthesizer.speak("local", local, notCloud);
        assertTrue(notCloud.ended.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("completed 800028"), notCloud.events);
        assertTrue(empty.events.isEmpty());
    }

    @Test
    public void destoryEndsTheManager() throws Exception {
        Recorder listener = new Recorder();
        synthesizer.speak("bye", fast(), listener);
        assertTrue(listener.ended.await(5, TimeUnit.SECONDS));
        synthesizer.destory();
        MscTtsManager manager = MscTtsManager.getInstance(context);
        waitFor(() -> manager.getStatus() == TtsStatus.UNINIT);
    }
}
