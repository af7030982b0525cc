/*
 * Runs the news SDK end to end inside a Robolectric test against a local NewsService, printing
 * what each step returns. The device is put on Wi-Fi, and the SDK is created with the app id and
 * key the service accepts and given the service's base URL. It then fetches a user id and pulls
 * two channels down and up. It speaks the first title, asks for speech details of two speakable
 * items, and uploads channels, a click and an ad notice before reading back what the service
 * recorded. Each asynchronous callback puts its arguments into one queue, and the test waits on
 * that queue before making the next call.
 */
package com.iflytek.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.iflytek.sdk.INewsSdk;
import com.iflytek.sdk.NewsSdkLib;
import com.iflytek.sdk.entities.AdsAction;
import com.iflytek.sdk.entities.NewsInfo;
import com.iflytek.sdk.entities.NewsSdkConstant;
import com.iflytek.sdk.entities.NewsSpeechInfo;
import com.iflytek.sdk.entities.UploadAction;
import com.iflytek.speech.interfaces.ISynthesizerListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import newsservice.NewsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.SpeechSynthesizer;

/**
 * The news SDK as a host app uses it, against the news service stand-in (stubs/server):
 * mvn -B test -Dtest=NewsSdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class NewsSdkExample {

    /**
     * Shared by every SDK callback. Each call waits for its own reply before the next call is
     * made, so the reply taken belongs to the latest call.
     */
    private final LinkedBlockingQueue<Object> replies = new LinkedBlockingQueue<Object>();

    private Object reply() throws InterruptedException {
        // Waits at most five seconds, and gives null when no reply comes in that time.
        return replies.poll(5, TimeUnit.SECONDS);
    }

    /** Speaks text with the cloud TTS front and prints what its listener hears. */
    private void speak(Context app, String text) throws InterruptedException {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        synthesizer.init(app, "example-app", null, null);
        Bundle bundle = new Bundle();
        bundle.putInt("speed", 100);
        System.out.println("speak: " + text);
        // Released by either completion or interruption, whichever the listener reports first. The
        // other callbacks only print.
        CountDownLatch spoken = new CountDownLatch(1);
        synthesizer.speak(text, bundle, new ISynthesizerListener() {
            public void onPlayBegin() { System.out.println("  onPlayBegin"); }
            public void onPlayPaused() { System.out.println("  onPlayPaused"); }
            public void onPlayResumed() { System.out.println("  onPlayResumed"); }
            public void onPlayCompleted(int errorCode) { System.out.println("  onPlayCompleted " + errorCode); spoken.countDown(); }
            public void onPlayInterrupted() { System.out.println("  onPlayInterrupted"); spoken.countDown(); }
            public void onProgress(int progress) { System.out.println("  onProgress " + progress); }
        });
        // Returns after thirty seconds even if neither end callback came, and destory is called
        // either way.
        spoken.await(30, TimeUnit.SECONDS);
        synthesizer.destory();
    }

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the device is on Wi-Fi
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        // The service accepts only the app id mapped to this key, and the SDK is created with the
        // same pair just below.
        NewsService service = new NewsService(Collections.singletonMap("example-app", "exampl-key"));
        try {
            NewsSdkLib.createSdk("example-app", "exampl-key", app);
            INewsSdk sdk = NewsSdkLib.getSdk();
            // Gives the SDK the local service's base URL, so the calls that follow reach this
            // service.
            sdk.setSdkParams(service.baseUrl(), "1.0", "1001");

            // The callback's (error, uid) pair is boxed in that order, so index 1 is read as the
            // user id.
            sdk.getUserId((error, uid) -> replies.add(new Object[] {error, uid}));
            Object[] user = (Object[]) reply();
            String uid = (String) user[1];
            System.out.println("getUserId: error " + user[0] + ", uid " + uid);

            List<String> speakable = new ArrayList<String>();
            String firstTitle = null;
            NewsInfo ad = null;
            for (String channel : new String[] {"recommend", "tech"}) {
                // Walks each pull constant from PULLDOWN up to PULLUP, so each channel is fetched
                // pull-down first. The printed label says pull-up for any value other than
                // PULLDOWN.
                for (int pull = NewsSdkConstant.PULLDOWN; pull <= NewsSdkConstant.PULLUP; pull++) {
                    // Asks for 3 items. This callback's order is (list, error), the reverse of
                    // getUserId, so the list sits at index 0.
                    sdk.getFlows(uid, channel, 3, pull, null, NewsSdkConstant.GETFLOWS_NORMAL, (list, error) -> replies.add(new Object[] {list, error}));
                    Object[] flows = (Object[]) reply();
                    System.out.println("getFlows " + channel + (pull == NewsSdkConstant.PULLDOWN ? " pull-down" : " pull-up") + ": error " + flows[1]);
                    for (Object item : (List) flows[0]) {
                        NewsInfo info = (NewsInfo) item;
                        System.out.println("  " + info.getNewsId() + " [" + info.getInfoType() + "] " + info.getNewsTitle()
                                + (info.getImageData() == null ? "" : ", " + info.getImageData().length + " image(s)")
                                + (info.getAdsParam() == null ? "" : ", " + info.getAdsParam()));
                        // Keeps the first title seen across both channels and all pulls, and that
                        // title is spoken later.
                        if (firstTitle == null) {
                            firstTitle = info.getNewsTitle();
                        }
                        // An item with ads parameters becomes the ad, and a later one replaces an
                        // earlier one. Only non-ad items that allow speech are collected as ids.
                        if (info.getAdsParam() != null) {
                            ad = info;
                        } else if (info.isCanSpeech()) {
                            speakable.add(info.getNewsId());
                        }
                    }
                }
            }

            // Blocks until the listener reports an end or thirty seconds pass.
            speak(app, firstTitle);

            // Takes the first two speakable ids in fetch order. Their details come back in the
            // same (list, error) shape as getFlows.
            String[] ids = {speakable.get(0), speakable.get(1)};
            sdk.getSpeechDetail(uid, ids, (list, error) -> replies.add(new Object[] {list, error}));
            Object[] speech = (Object[]) reply();
            System.out.println("getSpeechDetail " + ids[0] + ", " + ids[1] + ": error " + speech[1]);
            for (Object item : (List) speech[0]) {
                NewsSpeechInfo info = (NewsSpeechInfo) item;
                System.out.println("  " + info.getDocId() + " " + info.getTitle() + ": " + info.getContent());
            }

            // The callback receives only the error, which is queued as it is.
            sdk.uploadUserChannel(uid, new String[] {"tech", "recommend"}, error -> replies.add(error));
            // the SDK sends the channels a second later on the device's clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("uploadUserChannel: error " + reply() + ", stored " + service.channels(uid));

            sdk.uploadUserAction(uid, null, ids[0], UploadAction.click);
            // ad is the last ad item seen in the flows.
            sdk.uploadAdsData(AdsAction.notice, ad.getAdsParam());
            // These two uploads have no callback, so the loop polls the service instead: up to 100
            // rounds of 50 ms, about five seconds, until an action is recorded and at least two
            // notice hits have arrived.
            for (int i = 0; i < 100 && (service.actions(uid).isEmpty() || service.noticeHits().size() < 2); i++) {
                Thread.sleep(50);
            }
            System.out.println("uploadUserAction: recorded " + service.actions(uid));
            System.out.println("uploadAdsData " + ad.getNewsId() + ": notice hits " + service.noticeHits());
        } finally {
            // Stops the service even when a step throws, for example after a reply times out.
            service.stop();
        }
    }
}
