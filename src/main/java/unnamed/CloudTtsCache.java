/*
 * Records cloud-synthesized audio into one WAV file under the package path, so the same text,
 * voice and speed can be replayed from disk. The calls must come in order. openFile resets the
 * counters and writes 44 placeholder bytes. writeData then appends chunks and counts them.
 * closeFile seeks back and writes the real RIFF header with the final size. writeData drops audio
 * until openFile has opened the file. The file operations share one static lock and one static
 * state, so only one recording exists at a time. openStream returns the file only when the request
 * matches the last recorded key.
 */
package unnamed;

import android.text.TextUtils;

import com.iflytek.common.enviroment.Environment;
import com.iflytek.common.util.file.FileManager;
import com.iflytek.common.util.log.Logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * 保存云合成音频数据，以便音频一样可以重复播放
 */
public final class CloudTtsCache {
    private static RandomAccessFile file = null;
    /**
     * 44 is the size of the header that writeWavHeader produces: a 12-byte RIFF chunk, a 24-byte
     * fmt chunk and the 8-byte data chunk header.
     */
    protected static int headerSize = 44;
    /**
     * Counts audio bytes appended since openFile. closeFile writes this count into the header.
     */
    private static int dataSize = 0;
    /**
     * Replaced by the rate given to openFile. channels and bitsPerSample stay fixed, giving mono
     * 16-bit audio.
     */
    private static int sampleRate = 16000;
    private static short channels = 1;
    private static short bitsPerSample = 16;
    private static Object lock = new Object();
    private static String filePath;
    private static String text;
    private static String voice;
    private static int speed = 0;
    private static long timestamp = 0L;

    public static void writeData(byte[] data) {

        synchronized(lock) {

            // Before openFile, or after closeFile, the chunk is logged and dropped.
            if (null == file || data == null) {
                Logging.e("SPEECH_TtsWebFileLog", " writeTtsData file is null");
                return;
            }

            int length = data.length;
            try {
                file.write(data, 0, length);
                // The count grows only after a successful write, so a failed chunk is not counted
                // in the header.
                dataSize += length;
            }
            catch (IOException ex) {
                Logging.e("SPEECH_TtsWebFileLog", ex.toString());
            }
        }
    }

    public static void openFile(int rate, String text, String voice, int speed) {

        synchronized(lock) {

            dataSize = 0;
            sampleRate = rate;
            // The path is fixed, so each openFile replaces the previous recording.
            String filePath = Environment.getInstance().getPackagePath() + "/web" + ".wav";

            CloudTtsCache.text = text;//缓存音频检测,保存新的txt
            CloudTtsCache.voice = voice;
            CloudTtsCache.speed = speed;
            CloudTtsCache.filePath = filePath;

            File fileTemp = new File(filePath);

            try {
                if (!fileTemp.exists()) {
                    fileTemp.createNewFile();
                }else {
                    // Deleting the old file makes the new RandomAccessFile start empty. "rw" mode
                    // creates the file when it is missing.
                    fileTemp.delete();//缓存音频检测,删掉旧的文件
                }

                file = new RandomAccessFile(fileTemp, "rw");
                // These zero bytes reserve the header space, so audio starts at byte 44. closeFile
                // overwrites them later.
                byte[] data = new byte[headerSize];
                file.write(data, 0, headerSize);
            }
            catch (FileNotFoundException ex) {
                Logging.e("SPEECH_TtsWebFileLog", ex.toString());
            }
            catch (IOException ex) {
                Logging.e("SPEECH_TtsWebFileLog", ex.toString());
            }
        }
    }

    public static void closeFile() {

        synchronized(lock) {

            if (null != file) {

                try {

                    // Returns to offset 0 so the header replaces the placeholder bytes.
                    file.seek(0L);

                    writeWavHeader(file, dataSize);
                    file.close();

                }
                catch (IOException ex) {
                    Logging.e("SPEECH_TtsWebFileLog", ex.toString());
                }
                finally {
                    // The file is cleared even when the header write or close fails, so writeData
                    // refuses chunks until the next openFile.
                    file = null;
                }
            }
        }
    }

    private static void writeWavHeader(RandomAccessFile stream, int dataLength) throws IOException {

        writeAscii(stream, "RIFF");
        // The RIFF size covers everything after this field: the 36 remaining header bytes plus the
        // data. For example, 32000 data bytes give 32036.
        writeLittleEndianInt(stream,36 + dataLength);
        writeAscii(stream, "WAVE");
        writeAscii(stream, "fmt ");
        writeLittleEndianInt(stream, 16);
        // Format tag 1 means uncompressed PCM.
        writeLittleEndianShort(stream, (short)1);
        writeLittleEndianShort(stream, channels);
        writeLittleEndianInt(stream, sampleRate);
        // This is the byte rate. At the defaults it is 1*16000*16/8 = 32000 per second, and the
        // block align below is 2.
        writeLittleEndianInt(stream, channels * sampleRate * bitsPerSample / 8);
        writeLittleEndianShort(stream, (short)(channels * bitsPerSample / 8));
        writeLittleEndianShort(stream, bitsPerSample);
        writeAscii(stream, "data");
        writeLittleEndianInt(stream, dataLength);

    }

    private static void writeAscii(RandomAccessFile stream, String text) throws IOException {

        for(int i = 0; i < text.length(); ++i) {
            // write(int) keeps only the low 8 bits of each char, so only ASCII tags come out
            // intact.
            stream.write(text.charAt(i));
        }

    }

    private static void writeLittleEndianInt(RandomAccessFile stream, int value) throws IOException {

        // Writes the low byte first. For example, 32036 (0x7D24) becomes the bytes 24 7D 00 00.
        stream.write(value >> 0);
        stream.write(value >> 8);
        stream.write(value >> 16);
        stream.write(value >> 24);

    }

    private static void writeLittleEndianShort(RandomAccessFile stream, short value) throws IOException {

        stream.write(value >> 0);
        stream.write(value >> 8);

    }

    public static boolean fileExists() {

        synchronized(lock) {
            String filePath = Environment.getInstance().getPackagePath() + "/web" + ".wav";
            return FileManager.checkFileExist(filePath);
        }

    }

    public static void deleteFile() {
        synchronized(lock) {
            // The lock is reentrant, so calling fileExists here does not block. Clearing text and
            // voice makes openStream return null until the next openFile.
            if(fileExists()) {
                String filePath = Environment.getInstance().getPackagePath() + "/web" + ".wav";
                FileManager.deleteFileFromPath(filePath);
                CloudTtsCache.text = null;
                CloudTtsCache.filePath = null;
                CloudTtsCache.voice = null;
            }

        }
    }

    public static InputStream openStream(String text, String voice, int speed) {

        // Returns a stream only when text, voice and speed match the last recording and the file
        // still exists. Otherwise, or if opening fails, it returns null.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(voice)) {

            if (text.equals(CloudTtsCache.text)
                    && voice.equals(CloudTtsCache.voice)
                    && speed == CloudTtsCache.speed
                    && !TextUtils.isEmpty(getFilePath())) {

                FileInputStream inputStream = null;
                String filePath = CloudTtsCache.filePath;

                try {
                    inputStream = new FileInputStream(filePath);
                } catch (FileNotFoundException ex) {
                    Logging.e("SPEECH_TtsWebFileLog", ex.toString());
                }

                return inputStream;
            } else {
                return null;
            }

        } else {

            return null;
        }

    }

    public static String getFilePath() {
        // Returns null when no file was ever opened, after deleteFile, or when the file has
        // vanished from disk.
        return null != filePath && FileManager.checkFileExist(filePath)?filePath:null;
    }

}
