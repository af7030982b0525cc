package com.iflytek.common.util.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Adler32;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    private final File root = RuntimeEnvironment.getApplication().getCacheDir();

    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    @Test
    public void copyCopiesFoldersAndKeepsExistingFilesUnlessOverwritten() throws Exception {
        File src = new File(root, "src");
        File a = write(new File(src, "a.txt"), "A");
        write(new File(src, "sub/b.txt"), "BB");
        File dst = new File(root, "dst");
        assertTrue(FileUtils.copyFile(src.getPath(), dst.getPath(), false));
        assertEquals("BB", FileUtils.readStringFromFile(new File(dst, "sub/b.txt")));

        write(a, "A2");
        String copy = new File(dst, "a.txt").getPath();
        assertFalse(FileUtils.copyFile(a.getPath(), copy, false));
        assertEquals("A", FileUtils.readStringFromFile(copy));
        assertTrue(FileUtils.copyFile(a.getPath(), copy, true));
        assertEquals("A2", FileUtils.readStringFromFile(copy));
        assertFalse(FileUtils.copyFile(new File(src, "none").getPath(), copy, true));
    }

    @Test
    public void writeAppendsOnlyWhenAskedAndReadsInBlocks() throws Exception {
        File dir = new File(root, "w");
        dir.mkdirs();
        String path = new File(dir, "w.txt").getPath();
        assertTrue(FileUtils.writeStringToFile("ab", path, false));
        assertFalse(FileUtils.writeStringToFile("xy", path, false));
        assertTrue(FileUtils.writeStringToFile("cd", path, true));
        PrintWriter writer = FileUtils.getOutWriterFromPath(path, true);
        writer.print("e");
        writer.close();
        assertNull(FileUtils.getOutWriterFromPath(path, false));
        assertEquals("abcde", FileUtils.readStringFromFile(path));
        assertNull(FileUtils.readStringFromFile(dir));

        List<String> blocks = new ArrayList<>();
        FileUtils.readBlockBytesFromStream(new ByteArrayInputStream("12345".getBytes()), true, 4,
                (buffer, size, num, end) -> blocks.add(num + ":" + new String(buffer, 0, size) + ":" + end));
        assertEquals("[0:1234:false, 1:5:true]", blocks.toString());

        assertTrue(FileUtils.deleteFile(dir.getPath()));
        assertFalse(dir.exists());
        assertFalse(FileUtils.deleteFile(dir.getPath()));
    }

    @Test
    public void failedAppendKeepsWhatTheFileHeld() throws Exception {
        File log = write(new File(root, "append/log.txt"), "old");
        InputStream broken = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        };
        assertFalse(FileUtils.saveStreamToFile(log.getPath(), broken, true, false, true));
        assertEquals("old", FileUtils.readStringFromFile(log));
    }

    @Test
    public void readBlockBytesFillsEachBlockFromShortReads() throws Exception {
        byte[] data = new byte[3000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 3);
        // a stream that gives at most 700 bytes a read, as a network or gzip stream may
        ByteArrayInputStream in = new ByteArrayInputStream(data) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 700));
            }
        };
        List<String> blocks = new ArrayList<>();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileUtils.readBlockBytesFromStream(in, true, 1024, (buffer, size, num, end) -> {
            blocks.add(num + ":" + size + ":" + end);
            out.write(buffer, 0, size);
        });
        assertEquals("[0:1024:false, 1:1024:false, 2:952:true]", blocks.toString());
        assertArrayEquals(data, out.toByteArray());
    }

    @Test
    public void folderChecksumAddsFileLengthsInNameOrderSkippingTheNamedFile() throws Exception {
        File dir = new File(root, "sum");
        write(new File(dir, "b.txt"), "12345");
        write(new File(dir, "a.txt"), "123");
        write(new File(dir, "sub/cfg.txt"), "123456789");
        write(new File(dir, "sub/c.txt"), "1");
        assertEquals(adler(3, 5, 1), FileUtils.getFileSimpleChecksum(dir.getPath(), "cfg.txt"));
        assertEquals(adler(3, 5, 1, 9), FileUtils.getFileSimpleChecksum(dir.getPath(), null));
        assertEquals(0, FileUtils.getFileSimpleChecksum(new File(dir, "none").getPath(), null));
    }

    private static long adler(long... lengths) {
        Adler32 adler = new Adler32();
        for (long length : lengths) {
            adler.update(ByteBuffer.allocate(8).putLong(length).array());
        }
        return adler.getValue();
    }

    @Test
    public void zipUtilsGzipRoundTripXorAndCompressFile() throws Exception {
        byte[] data = "news news news".getBytes();
        byte[] zipped = ZipUtils.gZip(data);
        assertEquals((byte) 0x1f, zipped[0]);
        assertArrayEquals(data, ZipUtils.unGZip(zipped));
        assertNull(ZipUtils.unGZip(data));

        byte[] key = {7, 9};
        byte[] once = ZipUtils.encrypt(data.clone(), key);
        assertEquals(data[0] ^ 7, once[0]);
        assertEquals(data[2], once[2]);
        assertArrayEquals(data, ZipUtils.encrypt(once, key));
        assertNull(ZipUtils.encrypt(new byte[1], key));

        byte[] text = new byte[200_000];
        Arrays.fill(text, (byte) 'n');
        assertArrayEquals(text, ZipUtils.unGZip(ZipUtils.gZip(text))); // shrinks over a hundred times

        File src = write(new File(root, "z/log.txt"), "news news news");
        File gz = ZipUtils.compressFile(src.getPath());
        assertEquals(src.getPath() + ".gz", gz.getPath());
        assertArrayEquals(data, ZipUtils.unGZip(Files.readAllBytes(gz.toPath())));
    }
}
