/*
 * Robolectric tests that drive HttpRequestFactory's simple request, simple-get and download
 * objects against a JDK HttpServer on loopback. serve records every request in seen and answers by
 * path: /fail gives 500, /nolength gives 200 without a length, /dl/ sends the 20000-byte FILE and
 * honours Range unless the query says norange, and any other path echoes "METHOD body". Recorder
 * implements all three listener interfaces and opens its latch on a final callback. idleUntil runs
 * main-looper messages while it waits, so callbacks delivered through the looper can fire before
 * the test asserts the recorded events.
 */
package com.iflytek.common.http.factory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.iflytek.common.http.interfaces.DataReader;
import com.iflytek.common.http.interfaces.HttpDownload;
import com.iflytek.common.http.interfaces.HttpSimpleRequest;
import com.iflytek.common.http.interfaces.SimpleGetObjectExecutor;
import com.iflytek.common.http.listener.OnHttpDownloadListener;
import com.iflytek.common.http.listener.OnHttpRequestListener;
import com.iflytek.common.http.listener.OnpSimpleHttGetListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestFactoryTest {

    /**
     * Byte i holds i*7 cut to a byte, so a download written at the wrong offset fails
     * assertArrayEquals. For example, index 37 gives 259, stored as 3.
     */
    private static final byte[] FILE = new byte[20000];

    static {
        for (int i = 0; i < FILE.length; i++) FILE[i] = (byte) (i * 7);
    }

    private HttpServer server;
    private String base;
    /** What the server saw of each request: method, path, headers and body. */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Counts down after the first exchange the server finishes. The cancel test waits on it to
     * know the reply was sent. JUnit makes a new instance per test, so each test starts at 1.
     */
    private final CountDownLatch served = new CountDownLatch(1);
    private File dir;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        // The "/" context catches every path.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Storage is marked mounted for every test, because one test switches it to removed and
        // expects error 801801.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Reports 100000 total, free and available blocks for the storage root, so any free-space
        // query sees room for the 20000-byte file.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        dir = new File(Environment.getExternalStorageDirectory(), "dl");
        dir.mkdirs();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // String.valueOf turns a missing query into "null". That text contains none of "cd",
            // "norange" or "nolength", so the contains checks below need no null test.
            String query = String.valueOf(ex.getRequestURI().getQuery());
            byte[] body = readAll(ex.getRequestBody());
            String range = ex.getRequestHeaders().getFirst("Range");
            // The logged line has the exact format the assertions compare with, e.g. "POST /echo
            // type=... range=null if-match=null body=hello".
            seen.add(ex.getRequestMethod() + " " + path + " type=" + ex.getRequestHeaders().getFirst("Content-Type")
                    + " range=" + range + " if-match=" + ex.getRequestHeaders().getFirst("If-Match")
                    + " body=" + new String(body, "UTF-8"));
            // The echo reply is method, space, body. A GET with an empty body gives "GET ", 4
            // bytes, which is the length getSynchro reports.
            byte[] reply = (ex.getRequestMethod() + " " + new String(body, "UTF-8")).getBytes("UTF-8");
            if (path.equals("/fail")) {
                // A length of -1 tells HttpServer the 500 reply has no body.
                ex.sendResponseHeaders(500, -1);
            } else if (path.equals("/nolength")) {
                // A length of 0 makes HttpServer send a chunked reply, so the client gets no
                // Content-Length.
                ex.sendResponseHeaders(200, 0);
                ex.getResponseBody().write(reply);
            } else if (path.startsWith("/dl/")) {
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                if (query.contains("cd")) {
                    ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"report.pdf\"");
                }
                // Only the digits of the Range header are kept. "bytes=5000-" gives from = 5000,
                // which yields a 206 reply with Content-Range "bytes 5000-19999/20000" and 15000
                // bytes. With norange, the header is ignored and the full file comes back with
                // 200.
                int from = range != null && !query.contains("norange") ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
                if (from > 0) {
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (FILE.length - 1) + "/" + FILE.length);
                }
                // The nolength query turns the download into a chunked reply of unknown length.
                ex.sendResponseHeaders(from > 0 ? 206 : 200, query.contains("nolength") ? 0 : FILE.length - from);
                ex.getResponseBody().write(FILE, from, FILE.length - from);
            } else {
                ex.sendResponseHeaders(200, reply.length);
                ex.getResponseBody().write(reply);
            }
        } finally {
            // This runs in finally, so the exchange is closed and served opens even when writing
            // the reply throws.
            ex.close();
            served.countDown();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Runs main-looper messages until the latch opens or the time is up. */
    private static void idleUntil(CountDownLatch latch, long ms) throws InterruptedException {
        // The deadline is wall-clock time. With a latch nobody counts down, the method simply
        // waits the full time and serves as a fixed pause.
        long end = System.currentTimeMillis() + ms;
        while (latch.getCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep lets the worker threads progress between looper passes.
            Thread.sleep(5);
        }
        // One last pass runs messages posted just before the latch opened or the time ran out.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records every callback of the three listeners; a final callback opens the latch. */
    static class Recorder implements OnHttpRequestListener, OnpSimpleHttGetListener, OnHttpDownloadListener {
        /**
         * The list is synchronized because callbacks can run on worker threads; onData runs off
         * the test thread, as one test asserts.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * volatile so the test thread sees the thread the data callback stored.
         */
        volatile Thread dataThread;
        /**
         * A no-op by default. Tests set it to cancel the download or move the clock when the
         * download starts.
         */
        Runnable onStart = () -> { };

        /**
         * Only final callbacks call end. requestEnd, responseStart, start and progress are only
         * recorded and leave the latch closed.
         */
        private void end(String event) {
            events.add(event);
            done.countDown();
        }

        @Override public void onError(int code, String detail, HttpSimpleRequest r) { end("error " + code); }
        @Override public void onRequestEnd(HttpSimpleRequest r) { events.add("requestEnd"); }
        @Override public void onResponseStart(HttpSimpleRequest r) { events.add("responseStart"); }
        @Override public void onResult(byte[] data, HttpSimpleRequest r) { end("result " + new String(data)); }
        @Override public void onError(int code, String msg) { end("error " + code); }
        @Override public void onData(InputStream input) {
            dataThread = Thread.currentThread();
            try {
                end("data " + new String(readAll(input)));
            } catch (IOException e) {
                end(e.toString());
            }
        }
        @Override public void onStart(long total, String mime, String filename, String ua, HttpDownload d) {
            // Only the file's name is kept, e.g. report.tmp, so assertions do not depend on the
            // storage path.
            events.add("start " + total + " " + new File(filename).getName());
            onStart.run();
        }
        @Override public void onProgress(long read, int progress, HttpDownload d) { events.add("progress " + progress); }
        @Override public void onFinish(String path, HttpDownload d) { end("finish " + new File(path).getName()); }
        @Override public void onError(int code, String detail, HttpDownload d) { end("error " + code); }
    }

    /**
     * Posts with a new request, registers the recorder, and waits up to 5 seconds for a final
     * callback.
     */
    private Recorder post(String path, byte[] data) throws InterruptedException {
        Recorder l = new Recorder();
        HttpSimpleRequest request = HttpRequestFactory.newSimpleRequestInstance(1, null);
        request.setOnHttpRequestListener(l);
        request.post(base + path, data);
        idleUntil(l.done, 5000);
        return l;
    }

    /**
     * Starts one download with the fourth argument false. An etag, when given, is expected to come
     * back in the request's If-Match header.
     */
    private Recorder download(String url, String cachePath, String fname, String etag) throws InterruptedException {
        Recorder l = new Recorder();
        HttpDownload download = HttpRequestFactory.newDownloadRequestInstance(1, null);
        download.setOnHttpDownloadListener(l);
        download.start(url, cachePath, fname, false, etag);
        idleUntil(l.done, 5000);
        return l;
    }

    @Test
    public void simpleRequestPostsBytesAndDeliversReply() throws Exception {
        Recorder l = post("/echo", "hello".getBytes("UTF-8"));

        // A plain byte post is expected to send Content-Type binary/octet-stream and the bytes
        // unchanged.
        assertEquals("[POST /echo type=binary/octet-stream range=null if-match=null body=hello]", seen.toString());
        assertEquals(Arrays.asList("requestEnd", "responseStart", "result POST hello"), l.events);
    }

    @Test
    public void simpleRequestPostsReaderAsSectionsAndGets() throws Exception {
        Recorder posted = new Recorder();
        HttpSimpleRequest request = HttpRequestFactory.newSimpleRequestInstance(1, null);
        request.setOnHttpRequestListener(posted);
        // With sections on and a DataReader, the post must arrive as multipart/mixed with a fixed
        // boundary. The server still records the body as just "part".
        request.setSubSection(true);
        // The cast chooses the DataReader overload of post for the lambda.
        request.post(base + "/echo", (DataReader) () -> "part".getBytes());
        idleUntil(posted.done, 5000);
        Recorder got = new Recorder();
        request = HttpRequestFactory.newSimpleRequestInstance(2, null);
        request.setOnHttpRequestListener(got);
        request.get(base + "/echo");
        idleUntil(got.done, 5000);

        assertEquals("POST /echo type=multipart/mixed;boundary=\"=====vendor_ydhl_ossp2.0_blc1.0_nextpart=====\""
                + " range=null if-match=null body=part", seen.get(0));
        assertEquals("result POST part", posted.events.get(2));
        // A GET has no body, so the echo is "GET " and the result text ends in a space.
        assertEquals("result GET ", got.events.get(2));
    }

    @Test
    public void simpleRequestErrorsAndCancel() throws Exception {
        // An HTTP 500 is passed to onError with the status itself as the code.
        assertEquals("[error 500]", post("/fail", new byte[1]).events.toString());
        // the first commit's rule: a reply without a length is refused
        assertEquals("[error 801703]", post("/nolength", new byte[1]).events.toString());
        int closedPort;
        // The socket binds a free port and closes when the try block ends. A post to that port is
        // then refused and must report 801701.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        Recorder refused = new Recorder();
        HttpSimpleRequest request = HttpRequestFactory.newSimpleRequestInstance(1, null);
        request.setOnHttpRequestListener(refused);
        request.post("http://127.0.0.1:" + closedPort + "/", new byte[1]);
        idleUntil(refused.done, 5000);
        assertEquals("[error 801701]", refused.events.toString());

        Recorder cancelled = new Recorder();
        request = HttpRequestFactory.newSimpleRequestInstance(1, null);
        request.setOnHttpRequestListener(cancelled);
        request.post(base + "/echo", new byte[1]);
        // Cancelling right after post, then pausing 300 ms, must produce no callback at all, not
        // even an error.
        request.cancel();
        idleUntil(new CountDownLatch(1), 300);
        assertEquals("[]", cancelled.events.toString());
    }

    @Test
    public void simpleGetDeliversAsynchroOffThreadAndSynchroBeforeReturn() throws Exception {
        Recorder l = new Recorder();
        HttpRequestFactory.newSimpleGetInstance(null).getAsynchro(base + "/echo", l);
        idleUntil(l.done, 5000);
        assertEquals("[data GET ]", l.events.toString());
        // getAsynchro must deliver onData on a thread other than the test thread.
        assertNotSame(Thread.currentThread(), l.dataThread);

        final List<String> executed = new ArrayList<String>();
        // getSynchro calls the executor before it returns, so executed is filled without idling
        // the looper.
        HttpRequestFactory.newSimpleGetInstance(null).getSynchro(base + "/echo", new SimpleGetObjectExecutor() {
            @Override
            public void execute(InputStream input, int length) {
                try {
                    executed.add(length + " " + new String(readAll(input)));
                } catch (IOException e) {
                    executed.add(e.toString());
                }
            }
        });
        assertEquals("[4 GET ]", executed.toString());

        Recorder noLength = new Recorder();
        HttpRequestFactory.newSimpleGetInstance(null).getAsynchro(base + "/nolength", noLength);
        idleUntil(noLength.done, 5000);
        // An asynchronous get of a reply with no length must report 801706.
        assertEquals("[error 801706]", noLength.events.toString());
    }

    @Test
    public void downloadNamesFileFromContentDispositionAndRenamesTmp() throws Exception {
        // "?cd" makes the server name the file report.pdf in Content-Disposition. The directory
        // goes in as the file-name argument.
        Recorder l = download(base + "/dl/x?cd", null, dir.getPath(), null);

        // the name's extension gives way to the reply's type (application/octet-stream)
        assertEquals(Arrays.asList("start 20000 report.tmp", "finish report.bin"), l.events);
        assertArrayEquals(FILE, Files.readAllBytes(new File(dir, "report.bin").toPath()));
        // The temporary file must be gone once it has been renamed to the final name.
        assertFalse(new File(dir, "report.tmp").exists());
    }

    @Test
    public void downloadNamesFromUrlAndResumesPartialFile() throws Exception {
        // With no Content-Disposition, the name comes from the last path segment, data, and the
        // query a=1 is ignored. A directory with a trailing slash is accepted too.
        assertEquals("finish data.bin", download(base + "/dl/data?a=1", null, dir.getPath() + "/", null).events.get(1));
        assertArrayEquals(FILE, Files.readAllBytes(new File(dir, "data.bin").toPath()));

        // Two rounds: the server honours the Range header (206) or ignores it and sends the whole
        // file (200). Both must leave a complete part.bin.
        for (String query : new String[] {"", "?norange"}) {
            File partial = new File(dir, "part.tmp");
            // The first 5000 bytes are written to part.tmp, which is passed as the cache path to
            // resume from.
            try (OutputStream out = new FileOutputStream(partial)) {
                out.write(FILE, 0, 5000);
            }
            // Clearing seen makes seen.get(0) the request of this round.
            seen.clear();
            Recorder l = download(base + "/dl/part" + query, partial.getPath(), null, "\"v1\"");

            // The request must carry "Range: bytes=5000-" and If-Match "v1". The message argument
            // prints the actual line on failure.
            assertTrue(seen.get(0), seen.get(0).contains("range=bytes=5000- if-match=\"v1\""));
            // start reports 20000 in both rounds, though the 206 reply carries only 15000 bytes.
            assertEquals(Arrays.asList("start 20000 part.tmp", "finish part.bin"), l.events);
            assertArrayEquals(FILE, Files.readAllBytes(new File(dir, "part.bin").toPath()));
        }
    }

    @Test
    public void downloadOfUnknownLengthReportsProgressFromZero() throws Exception {
        Recorder l = new Recorder();
        // the clock moves on at the start, so the first chunk is reported
        l.onStart = () -> ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        HttpDownload download = HttpRequestFactory.newDownloadRequestInstance(1, null);
        download.setOnHttpDownloadListener(l);
        download.start(base + "/dl/live?nolength", null, dir.getPath(), false, null);
        idleUntil(l.done, 5000);

        // With no length, start reports -1 and the progress value is 0. The finished file must
        // still be complete.
        assertEquals(Arrays.asList("start -1 live.tmp", "progress 0", "finish live.bin"), l.events);
        assertArrayEquals(FILE, Files.readAllBytes(new File(dir, "live.bin").toPath()));
    }

    @Test
    public void downloadErrorsAndCancel() throws Exception {
        // A cache path to a file that does not exist, with no file name, must report 801816.
        assertEquals("[error 801816]", download(base + "/dl/a", new File(dir, "none.tmp").getPath(), null, null)
                .events.toString());

        final HttpDownload download = HttpRequestFactory.newDownloadRequestInstance(1, null);
        Recorder cancelled = new Recorder();
        // Cancelling inside onStart stops the download after the reply headers arrived.
        cancelled.onStart = download::cancel;
        download.setOnHttpDownloadListener(cancelled);
        download.start(base + "/dl/cancelled", null, dir.getPath(), false, null);
        // Waits until the server has finished the exchange, then 300 ms more for any late
        // callback. Only the start event may be recorded, and no .bin file may appear.
        idleUntil(served, 5000);
        idleUntil(new CountDownLatch(1), 300);
        assertEquals("[start 20000 cancelled.tmp]", cancelled.events.toString());
        assertFalse(new File(dir, "cancelled.bin").exists());

        // With storage marked removed, a download must fail with 801801.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals("[error 801801]", download(base + "/dl/a", null, dir.getPath(), null).events.toString());
    }

    @Test
    public void downloadReplacesTheSpecifiedFileAndStartsAgainAfterCancel() throws Exception {
        File ringtone = new File(dir, "ringtone.mp3");
        // An existing one-byte ringtone.mp3 must be replaced when start gets its path and true.
        Files.write(ringtone.toPath(), new byte[] {1});
        Recorder replaced = new Recorder();
        HttpDownload download = HttpRequestFactory.newDownloadRequestInstance(1, null);
        download.setOnHttpDownloadListener(replaced);
        download.start(base + "/dl/song", null, ringtone.getPath(), true, null);
        idleUntil(replaced.done, 5000);
        // The temporary file is named from the URL, song.tmp, but the download finishes into the
        // given ringtone.mp3 with the full 20000 bytes.
        assertEquals(Arrays.asList("start 20000 song.tmp", "finish ringtone.mp3"), replaced.events);
        assertArrayEquals(FILE, Files.readAllBytes(ringtone.toPath()));

        Recorder cancelled = new Recorder();
        // The same download object is cancelled at start, then reused below.
        cancelled.onStart = download::cancel;
        download.setOnHttpDownloadListener(cancelled);
        download.start(base + "/dl/again", null, dir.getPath(), false, null);
        idleUntil(new CountDownLatch(1), 300);
        Recorder again = new Recorder();
        download.setOnHttpDownloadListener(again);
        // The reused object is started with again.tmp as the cache path and no file name. The
        // whole file must end up in again.bin.
        download.start(base + "/dl/again", new File(dir, "again.tmp").getPath(), null, false, null);
        idleUntil(again.done, 5000);
        assertEquals(Arrays.asList("start 20000 again.tmp", "finish again.bin"), again.events);
        assertArrayEquals(FILE, Files.readAllBytes(new File(dir, "again.bin").toPath()));
    }
}
