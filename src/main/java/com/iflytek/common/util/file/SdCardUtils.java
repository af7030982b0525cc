package com.iflytek.common.util.file;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

/**
 * SD Card Utils.
 *
 */
public final class SdCardUtils {
    
    /**
     * private constructor.
     */
    private SdCardUtils() {
        
    }
    
    /**
     * check if sdcard can be read and write.
     * @return true if mounted.  false if not mounted
     */
    public static boolean checkSDCardStatus() {
        String externalStorageState = null;
        int times = 0;
        // At most two attempts; a NullPointerException on the first one is retried once.
        while (times++ < 2 && externalStorageState == null) {
            try {
                externalStorageState = Environment.getExternalStorageState();
            } catch (NullPointerException e) {
                // ignored, the loop tries once more
            }
        }
        // Both attempts failed, which counts as not mounted.
        if (externalStorageState == null) {
            return false;
        }
        return externalStorageState.equals(Environment.MEDIA_MOUNTED);
    }
    
    /**
     * check if sdcard can be Only read.
     * @return true if mounted.  false if not mounted
     */
    public static boolean checkSDCatdReadStatus() {
    	// Any exception, including a null state, counts as not read-only.
    	try {
            return Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED_READ_ONLY);
    	} catch (Exception e) {
    		return false;
    	}
    }
       
    /**
     * get remain size of the path.
     * @param inPath  in path
     * @return remain size
     */
    public static long getAvailableSpace(String inPath) {
        // A null or empty path gives 0 without touching the file system.
        if(TextUtils.isEmpty(inPath)) {
            return 0;
        }
        StatFs stat = new StatFs(inPath);

        /**获取Block的SIZE*/
        long blockSize = stat.getBlockSize();

        /**空闲的Block的数量*/
        long availableBlocks = stat.getAvailableBlocks();
        // Four blocks are held back, e.g. 1000 free blocks of 4096 bytes give 996 × 4096 =
        // 4,079,616 bytes; below four free blocks the result is negative.
        return (availableBlocks - 4) * blockSize;
    }
    
    /**
     * get sdcard path.
     * @return sdcard path
     */
    public static String getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
