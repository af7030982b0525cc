/*
 * Tests a mix of utilities: an image cache round trip across ThreadPoolManager and UITaskRunner,
 * the pool's bounded capacity, DataUtil's XOR and gzip helpers, CpuUtils reading the host's /sys
 * and /proc files, PhoneInfoUtils screen and model checks under Robolectric qualifiers, and
 * UidCacheUtil keeping its value through IflySetting. The cache and pool tests share the static
 * ThreadPoolManager.EXECUTOR, so the blocking test releases its latch before it ends to free the
 * threads.
 */
package com.iflytek.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.iflytek.common.settings.IflySetting;
import com.iflytek.common.util.file.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.Sha1Util;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** An image is cached on the pool (sha1 name, png bytes, gzip, file) and read back to the UI thread. */
    @Test
    public void imageCachedOnThePoolIsShownOnTheUiThread() throws Exception {
        File dir = new File(context.getCacheDir(), "images");
        // Only a key: nothing is fetched, and the URL just feeds the file name.
        String url = "http://127.0.0.1/a.png";
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        AtomicReference<Bitmap> shown = new AtomicReference<>();
        AtomicReference<String> worker = new AtomicReference<>();
        CountDownLatch posted = new CountDownLatch(1);

        // Runs on a pool thread, so showing the result must be posted to the UI thread.
        ThreadPoolManager.EXECUTOR.execute(() -> {
            worker.set(Thread.currentThread().getName());
            // The file name is the SHA-1 of the URL, so the whole URL maps to one name inside dir.
            String path = dir + File.separator + Sha1Util.sha1(url);
            FileUtils.mkDirs(dir.getPath());
            byte[] png = BitmapUtils.bitmapToByteArray(photo, Bitmap.CompressFormat.PNG, 100);
            // Stores gzip-compressed PNG bytes; the read below reverses both steps, ungzip first
            // and decode second.
            FileUtils.writeByteArrayToFile(path, DataUtil.gZip(png), false, false);

            byte[] cached = DataUtil.unGZip(FileUtils.readByteArrayFromFile(path));
            Bitmap loaded = BitmapUtils.createBitmapFromIs(new ByteArrayInputStream(cached));
            // 40x20 halved to 20x10 before it is shown.
            Bitmap half = BitmapUtils.scaleBitmap(loaded, 0.5f);
            // The posted runnable asserts that it runs on the main looper.
            UITaskRunner.getHandler().post(() -> {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                shown.set(half);
            });
            // Counted down after the post, so once the test wakes the runnable is already queued.
            posted.countDown();
        });

        assertTrue(posted.await(5, TimeUnit.SECONDS));
        assertTrue(worker.get().startsWith("ThreadPoolManager #"));
        // Still null: the posted runnable waits until the main looper is idled.
        assertNull(shown.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, shown.get().getWidth());
        assertEquals(10, shown.get().getHeight());
        assertEquals(Color.BLUE, shown.get().getPixel(19, 9));
        assertTrue(new File(dir, Sha1Util.sha1(url)).isFile());
    }

    @Test
    public void threadPoolDropsTasksBeyondFifteenRunningAndFifteenQueued() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // Counts the first ten tasks to start, so the test knows the ten core threads are busy
        // before queueing more.
        CountDownLatch firstTen = new CountDownLatch(10);
        CountDownLatch fifteen = new CountDownLatch(15);
        // Counts the 30 tasks that should finish; a dropped task never reaches it.
        CountDownLatch done = new CountDownLatch(30);
        Runnable blocking = () -> {
            firstTen.countDown();
            fifteen.countDown();
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return;
            }
            done.countDown();
        };
        for (int i = 0; i < 30; i++) {
            // Only after the core threads are taken do tasks 11 to 25 fill the fifteen-slot queue
            // and 26 to 30 start extra threads.
            if (i == 10) {
                assertTrue(firstTen.await(5, TimeUnit.SECONDS)); // the ten core threads are busy
            }
            ThreadPoolManager.EXECUTOR.execute(blocking);
        }
        // Fifteen running at once: ten core threads plus five extra ones.
        assertTrue(fifteen.await(5, TimeUnit.SECONDS));
        // Threads and queue are full, so this 31st task is dropped; submit still returns a Future
        // instead of throwing.
        Future<?> dropped = ThreadPoolManager.EXECUTOR.submit(() -> { });
        release.countDown();
        // All 30 accepted tasks finish once released, the queued fifteen on freed threads.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        try {
            // The dropped task's Future never completes, so get times out.
            dropped.get(200, TimeUnit.MILLISECONDS);
            fail("the 31st task ran");
        } catch (TimeoutException expected) {
        }
    }

    @Test
    public void dataUtilXorAndCompressFile() throws Exception {
        byte[] data = "hello".getBytes(StandardCharsets.UTF_8);
        byte[] key = {1, 2, 3};
        // A copy is passed so data stays intact for the round-trip check below, whether or not
        // encrypt writes into its argument.
        byte[] once = DataUtil.encrypt(data.clone(), key);
        // The key covers only the first three bytes and is not repeated: 'h' ^ 1, 'e' ^ 2, 'l' ^
        // 3, while the last 'l' and 'o' stay as they are.
        assertArrayEquals(new byte[]{'h' ^ 1, 'e' ^ 2, 'l' ^ 3, 'l', 'o'}, once);
        // XOR with the same key a second time gives the original bytes back.
        assertArrayEquals(data, DataUtil.encrypt(once, key));
        // Data shorter than the key gives null, and so does an empty key.
        assertNull(DataUtil.encrypt(new byte[2], key));
        assertNull(DataUtil.encrypt(data, new byte[0]));

        File src = new File(context.getCacheDir(), "log.txt");
        Files.write(src.toPath(), data);
        File gz = DataUtil.compressFile(src.getPath());
        // The archive sits beside the source with .gz appended to its path.
        assertEquals(src.getPath() + ".gz", gz.getPath());
        assertArrayEquals(data, DataUtil.unGZip(Files.readAllBytes(gz.toPath())));
        assertNull(DataUtil.compressFile(src.getPath() + ".missing")); // no archive: null, not a file
    }

    @Test
    public void unGZipGivesBackTextThatShrankMoreThanAHundredTimes() {
        // 200,000 identical bytes shrink to under 2,000, so unGZip must cope with output far
        // larger than its input.
        byte[] text = new byte[200_000];
        Arrays.fill(text, (byte) 'a');
        byte[] zipped = DataUtil.gZip(text);
        assertTrue(zipped.length * 100 < text.length);
        assertArrayEquals(text, DataUtil.unGZip(zipped));
    }

    @Test
    public void cpuCoresAndInfoComeFromTheSystemFiles() throws Exception {
        String[] entries = new File("/sys/devices/system/cpu").list(); // cpu0.., cpufreq, cpuidle, online..
        // Counts only cpuN entries; the assertion also requires other entries, so counting every
        // name would fail.
        long cores = Arrays.stream(entries).filter(name -> name.matches("cpu\\d+")).count();
        assertTrue(cores >= 1 && cores < entries.length);
        assertEquals(cores, CpuUtils.getCoresNum());

        List<String> lines = Files.readAllLines(Paths.get("/proc/cpuinfo"));
        String[] info = CpuUtils.getCpuInfo();
        // The value after the first colon on the first cpuinfo line, with whitespace runs
        // collapsed and one trailing space, comes first: "processor\t: 0" gives "0 ".
        assertEquals(lines.get(0).split(":", 2)[1].trim().replaceAll("\\s+", " ") + " ", info[0]);
        assertEquals(info[0], CpuUtils.getCpuMode());
        String part = lines.stream().filter(line -> line.startsWith("CPU part")) // none on x86
                .map(line -> line.split(":", 2)[1].trim()).findFirst().orElse("");
        // The CPU part value, or empty when cpuinfo has none.
        assertEquals(part, info[1]);
    }

    @Test
    public void phoneScreenFollowsTheDisplayAndModelRulesMatch() {
        // 320x480 dp at xhdpi, twice the base density, is 640x960 pixels.
        RuntimeEnvironment.setQualifiers("w320dp-h480dp-port-xhdpi");
        int[] xy = new int[2];
        PhoneInfoUtils.getScreanResolution(context, xy);
        assertArrayEquals(new int[]{640, 960}, xy);
        assertFalse(PhoneInfoUtils.isLandscape(context));
        double[] size = PhoneInfoUtils.calculateDeviceSize(context);
        assertEquals(Math.sqrt(3 * 3 + 2 * 2), size[0], 0.01); // 960/320 by 640/320 inches

        ShadowBuild.setModel("Meizu M9");
        assertTrue(PhoneInfoUtils.isM9(context));
        // +land adds landscape to the current qualifiers, swapping width and height.
        RuntimeEnvironment.setQualifiers("+land");
        PhoneInfoUtils.getScreanResolution(context, xy);
        assertArrayEquals(new int[]{960, 640}, xy);
        assertTrue(PhoneInfoUtils.isLandscape(context));
        // The abs values stay 640 and 960 in either orientation: the shorter and the longer side.
        assertEquals(640, PhoneInfoUtils.getAbsScreenWidth(context));
        assertEquals(960, PhoneInfoUtils.getAbsScreenHeight(context));
        assertTrue(PhoneInfoUtils.isM9(context));
        // The same array comes back after the rotation, so the first result is cached and reused.
        assertSame(size, PhoneInfoUtils.calculateDeviceSize(context));

        ShadowBuild.setModel("MI 2S");
        assertFalse(PhoneInfoUtils.isM9(context));
        assertTrue(PhoneInfoUtils.isMi2());
        // The model is the first entry of the phone info array.
        assertEquals("MI 2S", PhoneInfoUtils.getLocalTeleMsgArray()[0]);
        try {
            // An array with fewer than two slots is refused with InvalidParameterException.
            PhoneInfoUtils.getScreanResolution(context, new int[1]);
            fail();
        } catch (InvalidParameterException expected) {
        }
    }

    @Test
    public void uidCacheKeepsTheLastNonEmptyUid() {
        // UidCacheUtil stores through IflySetting, so an instance must exist first.
        IflySetting.createInstance(context);
        UidCacheUtil cache = UidCacheUtil.getInstance(context);
        // Empty string, not null, before anything is saved.
        assertEquals("", cache.getUidCache());
        cache.saveUidCache("uid-1");
        // Empty and null saves are ignored and keep uid-1.
        cache.saveUidCache("");
        cache.saveUidCache(null);
        assertEquals("uid-1", cache.getUidCache());
        // A singleton: later calls return the first instance even with a null context.
        assertSame(cache, UidCacheUtil.getInstance(null));
        IflySetting.createInstance(context);
        // A fresh IflySetting reads uid-1 under the key UidCacheUtil.UID_KEY, so the value was
        // stored, not just held in memory.
        assertEquals("uid-1", IflySetting.getInstance().getString("UidCacheUtil.UID_KEY"));
    }
}
