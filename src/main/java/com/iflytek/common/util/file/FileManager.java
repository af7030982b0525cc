/*
 * Path-based file helpers: an existence check that treats null as missing, and deletion through
 * FileUtils.
 */
package com.iflytek.common.util.file;

import java.io.File;

public class FileManager {

    public static boolean checkFileExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFileFromPath(String path) {
        return FileUtils.deleteFile(path);
    }
}
