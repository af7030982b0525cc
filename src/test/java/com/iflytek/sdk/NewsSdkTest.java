package com.iflytek.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.iflytek.common.http.interfaces.HttpSimpleRequest;
import com.iflytek.sdk.entities.AdsAction;
import com.iflytek.sdk.entities.NewsInfo;
import com.iflytek.sdk.entities.NewsSpeechInfo;
import com.iflytek.sdk.entities.UploadAction;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import newsservice.NewsService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.JsonRequest;
import unnamed.SdkRequest;

@RunWith(RobolectricTestRunner.class)
public class NewsSdkTest {

    private NewsService service;

    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<Object>();

    @Before
    public void setUp() throws Exception {
        // a device on Wi-Fi; the SDK sends the access point with each request
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Map<String, String> apps = new HashMap<String, String>();
        apps.put("app1", "alpha-key-1");
        apps.put("app2", "bravo-key-2");
        service = new NewsService(apps);
        startSdk("app1", "alpha-key-1");
    }

    @After
    public void tearDown() {
        service.stop();
    }

    private void startSdk(String appid, String appkey) {
        NewsSdkLib.createSdk(appid, appkey, RuntimeEnvironment.getApplication());
        NewsSdkLib.getSdk().setSdkParams(service.baseUrl(), "1.0", "2001");
    }

    private Object next() throws InterruptedException {
        return results.poll(5, TimeUnit.SECONDS);
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private String userId() throws InterruptedException {
        NewsSdkLib.getSdk().getUserId((error, uid) -> results.add(error + " " + uid));
        String[] reply = ((String) next()).split(" ");
        assertEquals("0", reply[0]);
        return reply[1];
    }

    private List flows(String uid, String channel, int num, int pull) throws InterruptedException {
        NewsSdkLib.getSdk().getFlows(uid, channel, num, pull, null, 0, (list, error) -> results.add(Arrays.asList(list, error)));
        List reply = (List) next();
        assertEquals(0, reply.get(1));
        return (List) reply.get(0);
    }

    private static String ids(List news) {
        StringBuilder ids = new StringBuilder();
        for (Object info : news) {
            ids.append(((NewsInfo) info).getNewsId()).append(' ');
        }
        return ids.toString().trim();
    }

    @Test
    public void getUserIdGivesTheServiceUid() throws Exception {
        assertFalse(userId().isEmpty());
    }

    @Test
    public void getFlowsPagesDownAndUpPerChannel() throws Exception {
        List newest = flows("u1", "recommend", 2, 1);
        assertEquals("r1 ad1", ids(newest));
        NewsInfo first = (NewsInfo) newest.get(0);
        assertEquals("City opens a new riverside park", first.getNewsTitle());
        assertEquals("http://img.invalid/r1b.jpg", first.getImageData()[1].getImageUrl());
        assertTrue(((NewsInfo) newest.get(1)).getAdsParam().getNoticeUrl().startsWith("http://127.0.0.1:"));
        assertEquals("r2 r3", ids(flows("u1", "recommend", 2, 2)));
        assertEquals("t1 t2", ids(flows("u1", "tech", 2, 1)));
    }

    @Test
    public void getSpeechDetailGivesTheTextsOfTheIds() throws Exception {
        NewsSdkLib.getSdk().getSpeechDetail("u1", new String[] {"t2", "r1"}, (list, error) -> results.add(Arrays.asList(list, error)));
        List reply = (List) next();
        assertEquals(0, reply.get(1));
        List speech = (List) reply.get(0);
        assertEquals(2, speech.size());
        NewsSpeechInfo info = (NewsSpeechInfo) speech.get(0);
        assertEquals("t2", info.getDocId());
        assertEquals("Version 2 of the editor adds a plug-in system and faster search.", info.getContent());
    }

    @Test
    public void uploadUserChannelIsStoredForTheUid() throws Exception {
        NewsSdkLib.getSdk().uploadUserChannel("u1", new String[] {"tech", "sports"}, error -> results.add(error));
        // the upload is delayed by a second of the device's clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, next());
        assertEquals(Arrays.asList("tech", "sports"), service.channels("u1"));
    }

    @Test
    public void uploadUserActionIsRecordedForTheUid() throws Exception {
        NewsSdkLib.getSdk().uploadUserAction("u1", null, "r2", UploadAction.playend);
        await(() -> service.actions("u1").size() == 1);
        JSONObject action = service.actions("u1").get(0);
        assertEquals("r2", action.optString("id"));
        assertEquals("playend", action.optString("action"));
    }

    @Test
    public void uploadAdsDataFetchesEachNoticeUrlOnce() throws Exception {
        NewsInfo ad = (NewsInfo) flows("u1", "recommend", 2, 1).get(1);
        NewsSdkLib.getSdk().uploadAdsData(AdsAction.notice, ad.getAdsParam());
        await(() -> service.noticeHits().size() == 2);
        Map<String, Integer> hits = service.noticeHits();
        assertEquals(Integer.valueOf(1), hits.get("/ad/notice?id=ad1&ev=show"));
        assertEquals(Integer.valueOf(1), hits.get("/ad/notice?id=ad1&ev=show&by=partner"));
    }

    @Test
    public void uploadAdsDataIgnoreFetchesTheIgnoreNoticeUrl() throws Exception {
        NewsInfo ad = (NewsInfo) flows("u1", "recommend", 2, 1).get(1);
        NewsSdkLib.getSdk().uploadAdsData(AdsAction.ignorenotice, ad.getAdsParam());
        await(() -> service.noticeHits().size() == 1);
        assertEquals(Collections.singletonMap("/ad/notice?id=ad1&ev=ignore", 1), service.noticeHits());
    }

    @Test
    public void missingArgumentsAreReportedWithoutARequest() throws Exception {
        INewsSdk sdk = NewsSdkLib.getSdk();
        sdk.getFlows("", "tech", 2, 1, null, 0, (list, error) -> results.add("flows " + list + " " + error));
        sdk.getSpeechDetail(null, new String[] {"t1"}, (list, error) -> results.add("speech " + list + " " + error));
        sdk.uploadUserChannel("", new String[] {"tech"}, error -> results.add("channel " + error));
        sdk.uploadUserChannel("u1", new String[0], error -> results.add("channel " + error));
        startSdk("app1", "");
        NewsSdkLib.getSdk().getUserId((error, uid) -> results.add("uid " + uid + " " + error));
        assertEquals(Arrays.asList("flows null 1002", "speech null 1002", "channel 3001", "channel 9998", "uid null 1002"),
                Arrays.asList(results.toArray()));
    }

    @Test
    public void serviceErrorsReachTheListener() throws Exception {
        NewsSdkLib.getSdk().getSpeechDetail("u1", new String[] {"nothing"}, (list, error) -> results.add(error));
        assertEquals(9998, next());
        // a key the service does not know: it cannot open the body
        startSdk("app1", "wrong-key");
        NewsSdkLib.getSdk().getUserId((error, uid) -> results.add(error));
        assertEquals(400, next());
        // a known key under another appid
        startSdk("app2", "alpha-key-1");
        NewsSdkLib.getSdk().getUserId((error, uid) -> results.add(error));
        assertEquals(3001, next());
        service.stop();
        startSdk("app1", "alpha-key-1");
        NewsSdkLib.getSdk().getUserId((error, uid) -> results.add(error));
        assertEquals(801701, next());
        assertNull(results.poll());
    }

    @Test
    public void aBodyEncodedInALaterSecondThanItsUrlIsOpenedByTheService() throws Exception {
        new SdkRequest(RuntimeEnvironment.getApplication()) {
            long requestUserId() {
                return sendRequest(1, null);
            }

            @Override
            protected Object preprocessParam(Object param) {
                // the body is made two seconds after buildUrl stamped the URL (DES drops the low bit
                // of each key byte, so one second on may give the same key)
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                return param;
            }

            @Override
            protected String getApiName() {
                return "getuid";
            }

            @Override
            protected String getTag() {
                return "LateBody";
            }

            @Override
            public void onFailure(int errorCode) {
                results.add(errorCode);
            }

            @Override
            public void onSuccess(Object result) {
                results.add(result);
            }
        }.requestUserId();
        // sent from the main thread, the reply comes back through its looper
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return !results.isEmpty();
        });
        Object reply = next();
        assertTrue(String.valueOf(reply), reply instanceof JSONObject);
        assertEquals(userId(), ((JSONObject) reply).optString("uid"));
    }

    @Test
    public void aJsonGetRequestWithoutParamFetchesItsFinalUrl() throws Exception {
        String url = service.baseUrl().replace("/NewsOpenApi/", "/ad/notice?id=r1");
        new JsonRequest() {
            long get(String url) {
                return sendRequest(0, url, null, true);
            }

            @Override
            protected String buildFinalUrl(String url, HttpSimpleRequest request) {
                return url + "&ev=final";
            }

            @Override
            protected String getTag() {
                return "JsonGet";
            }
        }.get(url);
        await(() -> service.noticeHits().size() == 1);
        assertEquals(Collections.singletonMap("/ad/notice?id=r1&ev=final", 1), service.noticeHits());
    }
}
