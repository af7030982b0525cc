/*
 * Compresses and decompresses byte arrays and files with gzip, and XORs a byte array with a key in
 * place. The gzip methods open their own streams, copy data through a buffer until the source
 * reports end of stream, and close the streams in a finally block, where close failures are
 * ignored or only logged. Read and write failures are logged through Logging and reported by
 * returning null rather than by throwing. Calls share no state beyond the two constants.
 */
package com.iflytek.common.util.file;

import android.os.Build;

import com.iflytek.common.util.log.Logging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 压缩、解压缩
 */
public class ZipUtils {

    /**
     * Tag passed to every Logging.e call in this class.
     */
    private final static String TAG = "DataUtil";
    /**
     * Buffer size used only by gZip; the other methods copy in 1024-byte chunks.
     */
    private final static int DEFAULT_BUFFER_SIZE = 8192;

    /**
     * gZip压缩
     *
     * @param data 待压缩数据
     * @return byte[] 压缩后的数据
     */
    public static byte[] gZip(byte[] data) {
        // Stays null when compression fails, so callers must check for a null result.
        byte[] b = null;

        ByteArrayInputStream bais = null;
        ByteArrayOutputStream baos = null;

        GZIPOutputStream gzip = null;
        try {
            bais = new ByteArrayInputStream(data);
            baos = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(baos);

            byte[] buf = new byte[DEFAULT_BUFFER_SIZE];// 缓冲区
            int len;
            while((len = bais.read(buf)) != -1) {
                gzip.write(buf, 0, len);
            }

            // Writes the remaining deflated data and the gzip trailer into baos; without it,
            // toByteArray below would return a truncated stream.
            gzip.finish();

            // Build.VERSION.SDK is a string, so a parse failure is caught below and the method
            // returns null; the flush is skipped only on API level 19.
            if(Integer.parseInt(Build.VERSION.SDK) != Build.VERSION_CODES.KITKAT) {
                gzip.flush();
            }

            // Snapshot of the complete compressed output, taken after finish.
            b = baos.toByteArray();
        } catch(IOException e) {
            Logging.e(TAG, "gZip() error!", e);
        } catch(NumberFormatException e) {
            Logging.e(TAG, "gZip() error!", e);
        } finally {
            // The gzip stream is closed before baos, the stream it writes into.
            if(gzip != null) {
                try {
                    gzip.close();
                    gzip = null;
                } catch(IOException e) {
                }
            }

            if(baos != null) {
                try {
                    baos.flush();
                    baos.close();
                    baos = null;
                } catch(IOException e) {
                }
            }

            if(bais != null) {
                try {
                    bais.close();
                    bais = null;
                } catch(IOException e) {
                }
            }
        }

        return b;
    }

    /**
     * unGzip解压缩
     *
     * @param data 已压缩过的数据
     * @return byte[] 解压缩后的数据
     */
    public static byte[] unGZip(byte[] data) {
        // Stays null when the input is not valid gzip data or cannot be read.
        byte[] b = null;

        byte[] buf = new byte[1024];
        ByteArrayInputStream bais = null;
        GZIPInputStream gzip = null;
        DataInputStream in = null;
        int nBytes;
        try {
            bais = new ByteArrayInputStream(data);
            // The constructor reads the gzip header at once, so non-gzip input fails here with an
            // IOException and the method returns null.
            gzip = new GZIPInputStream(bais);
            in = new DataInputStream(gzip);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // 按1024字节分块读取，直到流结束
            while((nBytes = in.read(buf, 0, buf.length)) != -1) {
                out.write(buf, 0, nBytes);
            }
            // Holds the whole decompressed payload in memory.
            b = out.toByteArray();

        } catch(IOException e) {
            Logging.e(TAG, "unGZip() error!", e);
        } finally {
            // Closing the DataInputStream also closes the gzip and byte streams beneath it; the
            // later closes repeat that.
            if(in != null) {
                try {
                    in.close();
                    in = null;
                } catch(IOException e) {
                }
            }

            if(bais != null) {
                try {
                    bais.close();
                    bais = null;
                } catch(IOException e) {
                }
            }

            if(gzip != null) {
                try {
                    gzip.close();
                    gzip = null;
                } catch(IOException e) {
                }
            }
        }
        return b;
    }

    /**
     * 加密/解密异或算法函数
     * 两次加/解密结果相等，故加/解密同一接口
     *
     * @param source 加/解密数据
     * @param key    密钥（密钥长度需要小于或等于待加/解密数据长度）
     * @return 加/解密后的数据（即原数组），密钥无效时返回null
     */
    public static final byte[] encrypt(byte[] source, byte[] key) {
        // A null or empty key yields null and leaves source unchanged.
        if(key == null || key.length == 0)
            return null;

        // A key longer than the data also yields null.
        if(key.length > source.length)
            return null;

        // Only the first key.length bytes are changed, e.g. source {1,2,3} with key {3} becomes
        // {2,2,3}.
        for(int i = 0; i < key.length; i++) {
            source[i] = (byte)(source[i] ^ key[i]);
        }
        // The same array is returned, modified in place; applying the same key again restores the
        // original bytes.
        return source;
    }

    /**
     * 文件gzip压缩
     *
     * @param fullFileName 待压缩文件的全名(包含路径)
     * @return 压缩后的文件，失败时返回null
     */
    public static File compressFile(String fullFileName) {
        // The output path is the input path plus ".gz", e.g. "log.txt" becomes "log.txt.gz".
        File fileOut = new File(fullFileName + ".gz");

        FileInputStream fis = null;
        FileOutputStream fos = null;
        GZIPOutputStream gos = null;

        try {
            // A missing input fails here, before the output file is opened, and the method returns
            // null.
            fis = new FileInputStream(fullFileName);
            fos = new FileOutputStream(fileOut);
            gos = new GZIPOutputStream(fos);

            int count;
            byte data[] = new byte[1024];

            while((count = fis.read(data, 0, data.length)) != -1) {
                gos.write(data, 0, count);
            }

        } catch(FileNotFoundException e) {
            Logging.e(TAG, "", e);
            fileOut = null;
        } catch(IOException e) {
            Logging.e(TAG, "", e);
            fileOut = null;
        } finally {
            if(null != fis) {
                try {
                    fis.close();
                } catch(IOException e) {
                    Logging.e(TAG, "", e);
                }
            }

            // Closing gos finishes the gzip trailer and closes fos; if that fails the result is
            // treated as invalid.
            if(null != gos) {
                try {
                    gos.close();
                } catch(IOException e) {
                    Logging.e(TAG, "", e);
                    fileOut = null;
                }
            } else if(null != fos) {
                try {
                    fos.close();
                } catch(IOException e) {
                }
            }
        }

        return fileOut;
    }
}
