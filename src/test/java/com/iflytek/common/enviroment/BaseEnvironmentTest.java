/*
 * Robolectric tests for what BaseEnvironment reports: screen sizes before and after a turn to
 * landscape, the channel id and name read from a package's assets, and the HTTP proxy and basic
 * login taken from the SIM operator's preferred APN. The APN rows come from a small content
 * provider registered under the "telephony" authority; each test fills its map first and then
 * picks the operator through the shadow TelephonyManager. networkConnectionChange writes JVM-wide
 * proxy system properties, so removeProxy clears them after every test. Otherwise they would leak
 * into later tests in the same process.
 */
package com.iflytek.common.enviroment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.iflytek.common.util.system.SimInfoManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * RobolectricTestRunner supplies the Android framework, the shadows used through shadowOf, and the
 * application these tests read.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseEnvironmentTest {
    /**
     * Each test gets a fresh directory for the APK zip it builds, and the rule deletes that
     * directory afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application context = RuntimeEnvironment.getApplication();

    /** The device's APN table: the preferred APN of each operator (proxy, port, user, password). */
    public static class TelephonyProvider extends ContentProvider {
        /**
         * Keyed by operator numeric; each value is one cursor row in the order proxy, port, user,
         * password. The test fills it after setupContentProvider returns the instance.
         */
        final Map<String, String[]> preferred = new HashMap<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns. addRow needs exactly as
            // many values as there are columns, so the four-value rows only fit a four-column
            // projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only a preferapn query filtered by "numeric = ?" for a known operator gets a row.
            // Any other query gets an empty cursor with the same columns.
            if ("/carriers/preferapn".equals(uri.getPath()) && "numeric = ?".equals(selection)
                    && preferred.containsKey(args[0])) {
                cursor.addRow(preferred.get(args[0]));
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true tells the framework the provider loaded. The remaining overrides
            // exist because ContentProvider requires them, and they return null or 0.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void removeProxy() {
        // System properties are process-wide. Removing all three keeps one test's proxy from
        // showing up in another test's null assertions.
        System.getProperties().remove("proxySet");
        System.getProperties().remove("http.proxyHost");
        System.getProperties().remove("http.proxyPort");
    }

    @Test
    public void turningToLandscapeRereadsTheSizesWhileTheAbsoluteOnesStayPortrait() {
        // The first call feeds in the default portrait configuration, so width and height hold the
        // portrait sizes used for comparison below.
        BaseEnvironment environment = new BaseEnvironment(context);
        environment.onConfigurationChanged(context.getResources().getConfiguration(), context);
        int width = environment.getScreenWidth();
        int height = environment.getScreenHeight();

        // "+land" adds the landscape qualifier and keeps the others, so the configuration passed
        // on the next line reports landscape.
        RuntimeEnvironment.setQualifiers("+land");
        environment.onConfigurationChanged(context.getResources().getConfiguration(), context);
        assertTrue(environment.isScreenLandscape());
        // After the turn, getScreenWidth must return the old height, because the sizes swap. The
        // absolute sizes and getSysResolution must still give the portrait values.
        assertEquals(height, environment.getScreenWidth());
        assertEquals(width, environment.getAbsScreenWidth());
        assertEquals(height, environment.getAbsScreenHeight());
        assertEquals(String.valueOf(width), environment.getSysResolution());
    }

    @Test
    public void channelIdAndNameAreReadFromTheAppsAssetsXml() throws Exception {
        // A zip holding only assets/channel.xml is enough, because the test only checks values
        // read from the package's assets.
        File apk = folder.newFile("app.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/channel.xml"));
            zip.write("<channel>\n  <id>10086</id>\n  <name>news</name>\n</channel>\n".getBytes("UTF-8"));
        }
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.reader";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        // Pointing both source paths at the zip makes the package context load its assets from it.
        app.applicationInfo.sourceDir = app.applicationInfo.publicSourceDir = apk.getPath();
        // Installing the package in the shadow PackageManager lets createPackageContext on the
        // next line resolve it instead of throwing.
        shadowOf(context.getPackageManager()).installPackage(app);
        Context appContext = context.createPackageContext(app.packageName, 0);

        BaseEnvironment environment = new BaseEnvironment(appContext);
        assertEquals("10086", environment.getChannelId(appContext, "channel.xml"));
        assertEquals("news", environment.getChannelName(appContext, "channel.xml"));
        // An asset name that does not exist must give null, not an exception. A fresh
        // BaseEnvironment is used for this check.
        assertNull(new BaseEnvironment(appContext).getChannelId(appContext, "missing.xml"));
    }

    @Test
    public void aNetworkChangeSetsTheProxyOfTheSimOperatorsApnOrRemovesIt() {
        TelephonyProvider apns = Robolectric.setupContentProvider(TelephonyProvider.class, "telephony");
        // The first operator gets proxy.test:8080 with user wap and password secret. The second
        // gets a row whose four fields are all empty strings.
        apns.preferred.put("46000", new String[] { "proxy.test", "8080", "wap", "secret" });
        apns.preferred.put("46001", new String[] { "", "", "", "" });
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        // The SIM operator numeric is what arrives as args[0] and picks the row.
        shadowOf(telephony).setSimOperator("46000");
        setActiveNetwork(ConnectivityManager.TYPE_MOBILE);
        BaseEnvironment environment = new BaseEnvironment(context);
        environment.networkConnectionChange(context, new SimInfoManager(context));
        assertEquals("proxy.test", System.getProperty("http.proxyHost"));
        assertEquals("8080", System.getProperty("http.proxyPort"));
        // The expected login is Base64 of "user:password" without line breaks, here "wap:secret".
        assertEquals(Base64.encodeToString("wap:secret".getBytes(), Base64.NO_WRAP), environment.getBasicLogin());

        // An operator whose APN fields are empty must clear both the proxy host and the login.
        shadowOf(telephony).setSimOperator("46001");
        environment.networkConnectionChange(context, new SimInfoManager(context));
        assertNull(System.getProperty("http.proxyHost"));
        assertNull(environment.getBasicLogin());

        // The proxy is set again through the first operator, then the active network switches to
        // Wi-Fi. Both values must then be cleared, which ties the proxy to a mobile connection.
        shadowOf(telephony).setSimOperator("46000");
        environment.networkConnectionChange(context, new SimInfoManager(context));
        setActiveNetwork(ConnectivityManager.TYPE_WIFI);
        environment.networkConnectionChange(context, new SimInfoManager(context));
        assertNull(System.getProperty("http.proxyHost"));
        assertNull(environment.getBasicLogin());
    }

    private void setActiveNetwork(int type) {
        // Builds a connected, available NetworkInfo of the given type with subtype 0. It becomes
        // the active network that the next networkConnectionChange call sees.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
    }
}
