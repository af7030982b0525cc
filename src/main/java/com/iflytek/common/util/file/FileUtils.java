/*
 * Static helpers for Android app storage: they resolve app-private and cache directories, copy
 * files, directory trees and assets, delete trees, read and write bytes, strings and serialized
 * objects, and hash a directory by file lengths. Most copy paths end in the five-argument
 * saveStreamToFile, which creates missing parent directories, copies in DEFAULT_BUFFER_SIZE chunks
 * and removes a partial target on failure. Most reads end in readByteArrayFromStream. The class
 * holds no state besides constants. Caught I/O errors become false, null, 0 or empty results,
 * while the int-array stream helpers let IOException reach the caller.
 */
package com.iflytek.common.util.file;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.common.util.log.Logging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StreamCorruptedException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.zip.Adler32;

import unnamed.FileNameComparator;

/**
 * 文件工具类。
 */
public final class FileUtils {
    
    // 字节输出流的缓冲区大小
    private static final int DEFAULT_BUFFER_SIZE = 8192;
    
    // 读取文件字节块中继缓冲区最大值，200K
    private static final int MAX_BUFFER_SIZE = 200 * 1024;

    // 文件名与序号之间的分隔符
    private static final String FILENAME_SEQUENCE_SEPARATOR = "-";

    // 图片文件后缀
    private static final String[] IMAGE_FILE_SUFFIX = { "png", "gif", "jpg",
            "ico", "tiff", "tif", "bmp", "dib", "jfif", "jpe", "jpeg" };
    
    /**
     * Private and empty so the class cannot be instantiated; every member is static.
     */
    private FileUtils(){
        
    }
    
    /**
     * 按块读取输入流时的回调
     *
     * @see FileUtils#readBlockBytesFromStream(InputStream, boolean, int, ReadBlockCacllback)
     */
    @SuppressWarnings("javadoc")
    public static interface ReadBlockCacllback {
        /**
         * buffer is reused between calls and its first byte is overwritten right after a non-final
         * call returns, so a receiver must copy the bufferSize valid bytes before returning.
         * blockNum counts from 0, and end is true only on the last block.
         */
        public void onReadBlock(byte[] buffer, int bufferSize, int blockNum,
                boolean end);
    }

    /**
     * 返回符合 FilenameFilter 的文件名，如果该路径不存在返回 null。
     *
     * @param path
     *            String 指定文件所在的目录路径
     * @param filrter
     *            FilenameFilter 文件名过滤器
     * @return 符合过滤条件的所有文件
     */
    public static String[] getStringsByFileFilrter(String path,
            FilenameFilter filrter) {
        // Returns null when the path does not exist. File.list also gives null when the path is
        // not a readable directory, so callers must handle null as well as an empty array.
        String[] filesName = null;
        File fileDir = new File(path);
        if (fileDir.exists()) {
            filesName = fileDir.list(filrter);
        }
        return filesName;
    }

    /**
     * 获取文件名称，即将/path/name取得name
     *
     * @param path
     *            String 文件路径名称
     * @return String 文件名，如果为空或者不包含{@link File#separator}返回原数据
     */
    public static String getFileNameFromPath(String path) {
        if (path == null) {
            return null;
        }
        String fileName = path;
        // Keeps the text after the last separator, so "/sdcard/a/b.txt" gives "b.txt" and
        // "/sdcard/a/" gives an empty string.
        if (path.contains(File.separator)) {
            fileName = path.substring(path.lastIndexOf(File.separator) + 1);
        }
        return fileName;
    }

    /**
     * 获取Context.getFilesDir()对应的父目录
     *
     * @param context
     *            Context
     * @return String
     */
    public static String getFilesParentDir(Context context) {
        // The two branches return different shapes: getParent() has no trailing separator, while
        // the fallback string ends with "/".
        if (context.getFilesDir() != null) {
            return context.getFilesDir().getParent();
        }
        return "/data/data/" + context.getPackageName() + "/";
    }

    /**
     * 如果存在返回Context.getFilesDir()，否则返回/data/data/packageName/files
     *
     * @param context
     *            Context
     * @return String
     */
    public static String getFilesDirStr(Context context) {
        // Falls back to the conventional private path built from the package name when
        // getFilesDir() returns null.
        if (context.getFilesDir() != null) {
            return context.getFilesDir().getAbsolutePath();
        }
        return "/data/data/" + context.getPackageName() + "/files";
    }

    /**
     * 返回Context.getFilesDir()。如果为空，返回data/data + context.getPackageName() +
     * "/files"。
     *
     * @param context
     *            Context
     * @return File
     */
    public static File getFilesDir(Context context) {
        File filesDir = context.getFilesDir();
        if (filesDir == null) {
            filesDir = new File("data/data/" + context.getPackageName()
                    + "/files");
        }
        return filesDir;
    }

    /**
     * 返回缓存目录
     * 如果设置preferExternal且SD卡存在，并且执行应用具有'WRITE_EXTERNAL_STORAGE'系统权限，
     * 那么返回的目录可能是外卡的缓存目录{@link #getExternalCacheDir(Context)}。
     * 否则返回内部缓存目录
     * {@link Context#getCacheDir()}
     *
     * @param context
     * @param preferExternal
     *            是否优选mnt/sdcard/Android/data应用私有路径作为缓存目录路径（SD卡存在时才有效）
     * @return File 缓存目录路径
     */
    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File appCacheDir = null;
        
        String externalStorageState;
        // A failing call is treated as storage not mounted, so only the internal cache candidates
        // remain.
        try{
            externalStorageState = Environment.getExternalStorageState();
        }catch(NullPointerException | IncompatibleClassChangeError e){
            externalStorageState = "";
        }
        
        // External cache is used only when all three conditions hold. Even then
        // getExternalCacheDir can return null, so the checks below still run.
        if (preferExternal
                && Environment.MEDIA_MOUNTED.equals(externalStorageState)
                && hasExternalStoragePermission(context)) {
            appCacheDir = getExternalCacheDir(context);
        }
        // Fallback chain: external cache, then Context.getCacheDir(), then a path built from the
        // package name, so the result is never null.
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            appCacheDir = new File(cacheDirPath);
        }
        return appCacheDir;
    }

    /**
     * 检查应用是否有Sd卡存储写入权限{@linkplain android.Manifest.permission#WRITE_EXTERNAL_STORAGE}
     *
     * @param context
     *            Context
     * @return boolean 是否有权限
     */
    public static boolean hasExternalStoragePermission(Context context) {
        // checkCallingOrSelfPermission checks the calling process during an IPC call and this app
        // otherwise; only PERMISSION_GRANTED counts as true.
        int perm = context
                .checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 获取外卡上的应用缓存目录
     *
     * @param context
     *            Context
     * @return File 目录
     */
    public static File getExternalCacheDir(Context context) {
        //比如mnt/sdcard/Android/data
        File dataDir = new File(new File(Environment
                .getExternalStorageDirectory(), "Android"), "data");
        //比如mnt/sdcard/Android/data/<packageName>/cache/
        File appCacheDir = new File(
                new File(dataDir, context.getPackageName()), "cache");
        // Only a directory created here gets a .nomedia marker; an existing directory is returned
        // as is. A failed mkdirs returns null so getCacheDirectory falls back to internal storage.
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                Logging.w("", "Unable to create external cache directory");
                return null;
            }
            try {
                // Failure to create the marker is only logged; the newly created directory is
                // still returned.
                new File(appCacheDir, ".nomedia").createNewFile();
            } catch (IOException e) {
                Logging.i("",
                        "Can't create \".nomedia\" file in application external cache directory",
                        e);
            }
        }
        return appCacheDir;
    }

    /**
     * 判断路径是否存在
     *
     * @param path 路径
     */
    public static boolean isExist(String path) {
        // Null and empty paths count as not existing, so no File is built for them.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }
    
    /**
     * 是否为图片文件名
     * @param name 文件名
     * @return
     */
    public static boolean isImageFileName(String name) {
        if(TextUtils.isEmpty(name)){
            return false;
        }
        boolean isIn = false;

        // Needs a dot that is not the last character. For "photo.JPG" the suffix "JPG" matches
        // "jpg" case-insensitively; "a.png." and "png" both give false.
        if(name.contains(".") && !name.endsWith(".")) {
            String sufix = name.substring(name.lastIndexOf(".")+1, name.length());
            for (String str : IMAGE_FILE_SUFFIX) {
                if (sufix.equalsIgnoreCase(str)) {
                    isIn = true;
                    break;
                }
            }
        }
        return isIn;
    }
    
    /**
     * 文件名是否有后缀
     * @param fileName
     * @return
     */
    public static boolean isHasSuffix(String fileName){
        if(TextUtils.isEmpty(fileName)){
            return false;
        }
        // A leading dot counts, so ".nomedia" has a suffix, while "name." and "name" do not; null
        // and empty give false.
        if(fileName.contains(".") && !fileName.endsWith(".")){
            return true;
        }else{
            return false;
        }
    }
    
    /**
     * 返回文件后缀名（不含点'.'）
     * @param fileName 文件名（带有后缀名）
     * @return
     */
    public static String getSuffixName(String fileName){
        // "archive.tar.gz" gives "gz". A missing dot or a trailing dot gives null. A null fileName
        // is not checked and throws.
        int lastDotIndex = fileName.lastIndexOf('.');
        if (-1 == lastDotIndex || lastDotIndex + 1 == fileName.length()) {
            return null;
        }
        return fileName.substring(lastDotIndex + 1);
    }
    
    /**
     * 去掉文件名后缀，没有后缀时返回原文件名
     *
     * @param fileName
     * @return
     */
    public static String cutSuffix(String fileName){
        if (!isHasSuffix(fileName)) {
            return fileName;
        }
        // Cuts at the last dot, so "a.b.c" becomes "a.b"; inputs without a usable suffix,
        // including null, come back unchanged.
        return fileName.substring(0, fileName.lastIndexOf("."));
    }

    /**
     * 拷贝文件
     *
     * @param srcPath
     *            String 源文件路径
     * @param destPath
     *            String 目标文件路径
     * @param overWriteExistFile
     *            boolean 是否覆盖目标路径已存在的文件
     * @return boolean 是否成功
     */
    public static boolean copyFile(String srcPath, String destPath,
            boolean overWriteExistFile) {
        // Handles both single files and directory trees, returning false for empty paths or a
        // missing source.
        if (TextUtils.isEmpty(srcPath)||TextUtils.isEmpty(destPath)) {
            return false;
        }
        File srcFile = new File(srcPath);
        if (!srcFile.exists()) {
            return false;
        }
        // Both paths get a trailing separator so each child name can be appended directly when
        // recursing.
        if (srcFile.isDirectory()) {// Dir
            if (!srcPath.endsWith(File.separator)) {
                srcPath += File.separator;
            }
            if (!destPath.endsWith(File.separator)) {
                destPath += File.separator;
            }
            boolean ret = true;
            // A null listing means the directory cannot be read. An empty directory lists as an
            // empty array, gives true and creates nothing at the destination.
            String[] fileOrDirs = srcFile.list();
            if (fileOrDirs == null) {
                return false;
            }
            for (String fileOrDir : fileOrDirs) {
                // The && short-circuits, so after the first failed entry the remaining entries are
                // skipped and false is returned.
                ret = ret
                        && copyFile(srcPath + fileOrDir, destPath + fileOrDir,
                                overWriteExistFile);
            }
            return ret;
        } else {
            // Parent directories of the destination are created inside saveStreamToFile, so nested
            // targets need no setup here.
            return copyRealFile(srcPath, destPath, overWriteExistFile);
        }
    }

    /**
     * 复制文件（只是单纯文件）
     *
     * @param srcPath
     *            String 源目标路径
     * @param destPath
     *            String 目标文件路径
     * @param overWriteExistFile
     *            boolean 是否覆盖目标路径已存在的文件
     * @return boolean 是否成功
     */
    public static boolean copyRealFile(String srcPath, String destPath,
            boolean overWriteExistFile) {
        if (srcPath == null || destPath == null) {
            return false;
        }
        File srcFile = new File(srcPath);
        if (!srcFile.exists()||!srcFile.isFile()) {
            // 源路径不存在或不是文件
            return false;
        }
        // 路径相同不拷贝
        try {
            File destFile = new File(destPath);
            // Canonical paths resolve "." , ".." and symlinks, so the same file reached two ways
            // is detected; the comparison also ignores case. A match returns true without copying.
            String srcCanonical = srcFile.getCanonicalPath();
            String destCanonical = destFile.getCanonicalPath();
            if (srcCanonical.equalsIgnoreCase(destCanonical)) {
                return true;
            }
        } catch (IOException e) {
        } catch (NoSuchElementException e){
            // An IOException while resolving falls through to a normal copy, whereas
            // NoSuchElementException is reported as success.
            return true;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(srcFile);
            // bCloseStream is true, so saveStreamToFile closes the stream; the close in finally
            // runs again on the same stream.
            return saveStreamToFile(destPath, in, true, overWriteExistFile);
        } catch (FileNotFoundException e) {
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * 将assets目录下的资源复制出来
     *
     * @param context
     *            Context
     * @param srcKey
     *            String
     * @param destPath
     *            String
     * @param overWriteExistFile
     *            boolean
     * @return boolean 是否成功
     */
    public static boolean copyFileFromAssets(Context context, String srcKey,
            String destPath, boolean overWriteExistFile) {
        if (srcKey == null || destPath == null) {
            return false;
        }
        // Strips one leading and one trailing separator from the key and a trailing one from
        // destPath. For example, "/conf/" and "/x/y/" become "conf" and "/x/y", so the relative
        // suffixes built below join them without doubled separators.
        if (srcKey.startsWith(File.separator)) {
            srcKey = srcKey.substring(1);
        }
        if (srcKey.endsWith(File.separator)) {
            srcKey = srcKey.substring(0, srcKey.length() - 1);
        }
        if (destPath.endsWith(File.separator)) {
            destPath = destPath.substring(0, destPath.length() - 1);
        }
        // An empty relative path starts the walk at the asset key itself.
        return copyFileFromAssets(context, srcKey, destPath, "", overWriteExistFile);
    }
    
    //path为空或以File.separator开始，不以File.separator结束；目录时总是返回true
    private static boolean copyFileFromAssets(Context context, String srcKey,
            String destPath, String path, boolean overWriteExistFile){
        String assetsFullPath = srcKey+path;
        String[] filesOrDirs = null;
        try {
            // A listing failure returns false; for a file key the listing is empty, which is how
            // files are told apart from directories below.
            filesOrDirs = context.getAssets().list(assetsFullPath);
        } catch (IOException e) {
            return false;
        }
        
        // A non-empty listing is a directory. A key that matches nothing also lists as empty and
        // then fails in open, which returns false.
        if (filesOrDirs.length > 0) {// dir
            for (String fileOrDir : filesOrDirs) {
                // Each child's relative path gains a separator and its name; with srcKey "conf"
                // and child "a.txt" the asset key becomes "conf/a.txt" and the target
                // "/x/y/a.txt". Child results are ignored, so a directory always yields true.
                copyFileFromAssets(context, srcKey, destPath,
                        path+File.separator+fileOrDir, overWriteExistFile);
            }
            return true;
            
        } else {// file
            // destPath has no trailing separator and path starts with one, so concatenation yields
            // a well-formed target path.
            String tmpDestPath = destPath.concat(path);
            boolean success = false;
            InputStream in = null;
            try {
                in = context.getAssets().open(assetsFullPath);
                // bCloseStream is false here because the finally block below owns closing the
                // asset stream.
                success = saveStreamToFile(tmpDestPath, in, false, overWriteExistFile);
            } catch (IOException e) {
                success = false;
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                }
            }
            
            return success;
        }
    }
	
    /**
     * 删除文件，或删除目录及其下所有文件
     *
     * @param file
     * @return 文件存在返回true，否则返回false
     */
    public static boolean deleteFile(File file) {
        if (null == file) {
            return false;
        }
        // Deletes children depth-first because File.delete cannot remove a non-empty directory.
        boolean isSuccessFul = true;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                if (null != listFiles) {
                    for (File f : listFiles) {
                        if (null == f) {
                            continue;
                        }
                        if (f.isDirectory()) {
                            deleteFile(f);
                        } else {
                            f.delete();
                        }
                    }
                }
            }
            // The result of delete is ignored: true means only that the file existed on entry, not
            // that it was removed.
            file.delete();
        } else {
            isSuccessFul = false;
        }
        return isSuccessFul;
    }

    /**
     * 删除文件，或删除目录及其下所有文件
     *
     * @param filePath 文件路径
     * @return 文件存在返回true，否则返回false
     */
    public static boolean deleteFile(String filePath) {
        if (null == filePath) {
            return false;
        }
        File file = new File(filePath);
        // A null path returns false before a File is built.
        return deleteFile(file);
    }

    /**
     * 拷贝单个assets目录下的资源到指定路径
     *
     * @param append 是否在文件结尾接着写
     * @param overWriteExistFile 是否覆盖已存在的文件
     * @return 是否成功
     */
    public static boolean copySingleFileFromAssets(Context context, String srcKey,
                                                   String destPath, boolean append, boolean overWriteExistFile) {
        if (srcKey == null || destPath == null) {
            return false;
        }
        try {
            // With append true, an existing target is extended even when overWriteExistFile is
            // false. bCloseStream is true, so saveStreamToFile closes the asset stream.
            InputStream in = context.getAssets().open(srcKey);
            if (saveStreamToFile(destPath, in, true, overWriteExistFile, append)) {
                return true;
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    /**
     * @param assetName assets目录下资源路径，可以包含目录
     * @return 返回assets目录下的资源输入流，失败返回null
     */
    public static InputStream getAssetsInputStream(Context context,
            String assetName) {
        // Returns null for a null context, an empty name or an asset that cannot be opened; the
        // caller owns closing a returned stream.
        if (context == null || TextUtils.isEmpty(assetName)) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
        } catch (IOException e) {
        }
        return in;
    }

    /**
     * 获取简单校验值
     *
     *
     * @return 0表示path不存在，否则返回简单校验值
     * @attention 忽略filePath最下层子文件名称为skipSubFileName的文件{@link #calcChecksum}，
     *  比如filePath表示mnt/sdcard/Android/com.xxx/files，filePath路径下包含dir/AAA文件以及/mnt/sdcard/Android/com.xxx/files/cfg.txt文件（skipSubFileName传入"cfg.txt"）.
     */
    public static long getFileSimpleChecksum(String path,String skipSubFileName) {
        // Returns 0 for an empty path or a missing file. An existing empty directory feeds nothing
        // to Adler32 and so returns its initial value of 1.
        if(TextUtils.isEmpty(path)){
            return 0;
        }
        File file = new File(path);
        if(!file.exists()){
            return 0;
        }
        
        Adler32 crc = new Adler32();
        // One 8-byte buffer is reused across the whole walk; long2Bytes overwrites all 8 bytes
        // before each update.
        byte[] buffer = new byte[8];
        Comparator comparator = new FileNameComparator();
        calcChecksum(crc, file, buffer, comparator,skipSubFileName);
        return crc.getValue();
    }

    
    /**
     * 计算校验，当file为目录时，会按照比较器排序后递归累加。
     * @param crc
     * @param file
     * @param buffer 数据缓存
     * @param comparator 文件比较器
     * 
     * @param skipSubFileName 跳过目录下最下层文件名称为skipSubFileName的文件
     */
    private static void calcChecksum(Adler32 crc, File file, byte[] buffer,
            Comparator comparator,String skipSubFileName) {

        // Only file lengths are hashed, in the order set by the comparator, so a content change
        // that keeps every length the same leaves the checksum unchanged.
        if (file.isDirectory()) {
            // Walk through the file list, in case of directory
            File[] files = file.listFiles();
            if (files != null) {
                // Sorting fixes the visiting order; without it, listFiles order could differ
                // between calls and change the Adler32 result for identical trees.
                Arrays.sort(files, comparator);
                for (File subfile : files) {
                    calcChecksum(crc, subfile, buffer, comparator,skipSubFileName);
                }
            }
        } else {
            // only calculate the length of file
            if(skipSubFileName!=null&&skipSubFileName.equals(file.getName())){
                // Matches the plain name of any non-directory entry at any depth; directories with
                // that name are still walked.
                return;
            }
            // Each file contributes its length as 8 big-endian bytes.
            long2Bytes(buffer, file.length());
            crc.update(buffer);
        }

    }

    /**
     * 将一个long型整数转为8字节数组
     * 
     * @param val
     * @param buffer
     */
    private static void long2Bytes(byte[] buffer, long val) {
        for (int i = 0; i < 8; ++i) {
            // Big-endian: i = 0 takes bits 56 to 63 and i = 7 bits 0 to 7, so val 0x0102 gives
            // {0,0,0,0,0,0,1,2}. buffer needs at least 8 bytes.
            buffer[i] = (byte) ((val >> (64 - (i + 1) * 8)) & 0xFF);
        }
    }

    // 将一个long型整数转为新的8字节数组（高位在前）
    public static byte[] long2Bytes(long val) {
        // Allocates a fresh array per call, unlike the private overload, which fills a caller's
        // buffer.
        byte[] buffer = new byte[8];
        long2Bytes(buffer, val);
        return buffer;
    }

    /**
     * Returns available() on a freshly opened stream, or 0 when the file cannot be opened (for
     * example a directory or a missing path) or any exception occurs.
     */
    public static long getFileSizes(File file) {
        FileInputStream fin = null;
        long size = 0;
        try {
            fin = new FileInputStream(file);
            size = fin.available();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
        } finally {
            try {
                if (null != fin) {
                    fin.close();
                    fin = null;
                }
            } catch (IOException e) {
            }
        }
        return size;
    }
	
    /**
     * 保存一个流到给定的文件中
     *
     * @param file
     * @param openedStream 已打开的输入流，是否关闭由bCloseStream指定
     * @param bCloseStream 是否关闭输入流参数openedStream
     * @param overWriteExistFile 是否覆盖已存在的文件
     * @return
     */
    public static boolean saveStreamToFile(File file, InputStream openedStream,
            boolean bCloseStream, boolean overWriteExistFile) {
        // On null arguments the stream is still closed when bCloseStream asks for it, so ownership
        // is honoured on every return path.
        if (file == null || openedStream == null) {
            if (openedStream != null && bCloseStream) {
                try {
                    openedStream.close();
                } catch (IOException e) {
                }
            }
            return false;
        }
        
        // Rejects an existing target before delegating; the delegate with append false makes the
        // same check.
        if (!overWriteExistFile && file.exists()) {
            if (openedStream != null && bCloseStream) {
                try {
                    openedStream.close();
                } catch (IOException e) {
                }
            }
            return false;
        }
        
        // append is false, so an accepted existing file is truncated and rewritten.
        return saveStreamToFile(file, openedStream, bCloseStream, overWriteExistFile, false);
    }
    
    /**
     * 保存一个流到给定的文件中
     *
     * @param path 文件路径
     * @param openedStream 已打开的输入流，是否关闭由bCloseStream指定
     * @param bCloseStream 是否关闭输入流参数openedStream
     * @param overWriteExistFile 是否覆盖已存在的文件
     * @return
     */
    public static boolean saveStreamToFile(String path, InputStream openedStream,
            boolean bCloseStream, boolean overWriteExistFile) {
        // Unlike the File overload, a null path returns without closing openedStream, even when
        // bCloseStream is true.
        if (path == null || openedStream == null) {
            return false;
        }
        
        File file = new File(path);
        return saveStreamToFile(file, openedStream, bCloseStream, overWriteExistFile, false);
    }
    
    /**
     * 保存文件
     * @param path 保存的文件全路径
     * @param is 输入流
     * @return
     */
    public static boolean saveFile(String path, InputStream is) {
        // Overwrites any existing file, does not create parent directories and never closes the
        // input stream; the caller keeps ownership of is.
        if (path == null || is == null) {
            return false;
        }
        File file = new File(path);
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            byte[] bufIn = new byte[DEFAULT_BUFFER_SIZE];
            int iBytesRead = -1;
            while ((iBytesRead = is.read(bufIn)) != -1) {
                os.write(bufIn, 0, iBytesRead);
            }
            os.flush();
            return true;
        } catch (Exception e) {
            // A failed write removes the partial file so no truncated output is left at path.
            deleteFile(path);
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {

                }
            }
        }
    }
    
    /**
     * 保存一个流到给定的文件中
     *
     * @param path 文件路径
     * @param openedStream 已打开的输入流，是否关闭由bCloseStream指定
     * @param bCloseStream 是否关闭输入流参数openedStream
     * @param overWriteExistFile 是否覆盖已存在的文件
     * @param append 是否在文件结尾接着写
     * @return
     */
    public static boolean saveStreamToFile(String path, InputStream openedStream,
            boolean bCloseStream, boolean overWriteExistFile, final boolean append) {
        if (path == null || openedStream == null) {
            return false;
        }
        
        File file = new File(path);
        return saveStreamToFile(file, openedStream, bCloseStream, overWriteExistFile, append);
    }
    
    /**
     * @param file 目标文件
     * @param openedStream 已打开的输入流，是否关闭由bCloseStream指定
     * @param bCloseStream 是否关闭输入流参数openedStream
     * @param overWriteExistFile 是否覆盖已存在的文件
     * @param append 是否在文件结尾接着写
     * @return
     */
    public static boolean saveStreamToFile(File file, InputStream openedStream,
            boolean bCloseStream, boolean overWriteExistFile, final boolean append) {
        // Central writer for the stream-saving overloads; every other saveStreamToFile variant
        // delegates here.
        if (file == null || openedStream == null) {
            if (openedStream != null && bCloseStream) {
                try {
                    openedStream.close();
                } catch (IOException e) {
                }
            }
            return false;
        }
        
        boolean fileExist = file.exists();
        // Append mode is allowed to extend an existing file even when overwriting is refused.
        if (fileExist && !overWriteExistFile && !append) {
            if (openedStream != null && bCloseStream) {
                try {
                    openedStream.close();
                } catch (IOException e) {
                }
            }
            return false;
        }

        // Missing parents are created first because FileOutputStream will not create directories;
        // the mkdirs result is not checked, and a failure surfaces when opening the stream.
        if (!file.exists()) {
            String parentPath = file.getParent();
            if (parentPath != null) {
                File parentFile = new File(parentPath);
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
            }
        }

        OutputStream os = null;
        try {
            // append false truncates an existing file; append true writes after its current end.
            os = new FileOutputStream(file, append);
            byte[] bufIn = new byte[DEFAULT_BUFFER_SIZE];
            int iBytesRead = -1;
            while ((iBytesRead = openedStream.read(bufIn)) != -1) {
                os.write(bufIn, 0, iBytesRead);
            }
            os.flush();
            return true;
        } catch (Exception e) {
            // 追加到已有文件时保留原有内容
            if (!append || !fileExist) {
                deleteFile(file);
            }
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                    os = null;
                } catch (Exception e) {

                }
            }
            // Closing the input stays tied to bCloseStream whether the copy succeeded or failed.
            if(bCloseStream){
                try {
                    openedStream.close();
                    openedStream = null;
                } catch (IOException e) {
                }
            }
        }
    }
    
    /**
     * 保存一个Object到文件
     *
     * @param file
     * @param obj
     * @param overWriteExistFile
     * @return
     */
    public static boolean saveObjectToFile(File file, Object obj,
            boolean overWriteExistFile) {
        // Rejects null inputs, and an existing file when overwriting is off.
        if (file == null || obj == null) {
            return false;
        }
        if (file.exists()) {
            if (!overWriteExistFile) {
                return false;
            } else {
                // The old file is deleted before writing, so if serialization then fails the
                // previous content is already gone and the failed file is not removed.
                file.delete();
            }
        }
        OutputStream os = null;
        ObjectOutputStream objoutputStream = null;
        try {
            file.createNewFile();
            os = new FileOutputStream(file);
            objoutputStream = new ObjectOutputStream(os);
            // obj must be Serializable; otherwise writeObject throws and the general catch returns
            // false.
            objoutputStream.writeObject(obj);
            objoutputStream.flush();
            return true;
        } catch (FileNotFoundException e) {
            return false;
        } catch (StreamCorruptedException e) {
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            if (objoutputStream != null) {
                try {
                    objoutputStream.close();
                } catch (IOException e) {
                }
                objoutputStream = null;
            }

            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
                os = null;
            }
        }
    }

    /**
     * 保存一个Object到文件
     *
     * @param filePath
     * @param obj
     * @param overWriteExistFile
     *            是否覆盖已存在的文件
     * @return
     */
    public static boolean saveObjectToFile(String filePath, Object obj,
            boolean overWriteExistFile) {
        if (filePath == null || obj == null) {
            return false;
        }
        File file = new File(filePath);
        return saveObjectToFile(file, obj, overWriteExistFile);
    }

    /**
     * Returns the first object deserialized from file, or null for a null or missing file or any
     * read or class-resolution error, so null cannot be told apart from failure.
     */
    public static Object readObjectFromFile(File file) {
        if (file == null) {
            return null;
        }
        if (!file.exists()) {
            return null;
        }

        Object obj = null;
        InputStream is = null;
        ObjectInputStream objinpuStream = null;
        try {
            is = new FileInputStream(file);
            objinpuStream = new ObjectInputStream(is);
            // Only one object is read; any further objects written to the same file are ignored.
            obj = objinpuStream.readObject();
        } catch (FileNotFoundException e) {
        } catch (StreamCorruptedException e) {
        } catch (IOException e) {
        } catch (ClassNotFoundException e) {
        } catch (Exception e) {
        } finally {
            if (objinpuStream != null) {
                try {
                    objinpuStream.close();
                } catch (IOException e) {
                }
                objinpuStream = null;
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
                is = null;
            }
        }

        return obj;
    }

    public static Object readObjectFromFile(String filePath) {
        if (filePath == null) {
            return null;
        }
        File file = new File(filePath);
        // A null path returns null without touching the file system.
        return readObjectFromFile(file);
    }

    /**
     * 从流中读取对象
     *
     * @param in
     * @return
     */
    public static Object readObjectFromStream(InputStream in) {
        // Reads one object from in. Closing the ObjectInputStream in finally also closes in, so
        // the caller cannot use in afterwards whenever construction succeeded.
        if (in == null) {
            return null;
        }
        ObjectInputStream objinpuStream = null;
        Object obj = null;
        try {
            objinpuStream = new ObjectInputStream(in);
            obj = objinpuStream.readObject();
        } catch (StreamCorruptedException e) {
        } catch (IOException e) {
        } catch (Exception e) {
        } finally {
            if (objinpuStream != null) {
                try {
                    objinpuStream.close();
                } catch (IOException e) {
                }
                objinpuStream = null;
            }
        }
        return obj;
    }

    public static String readStringFromAssetsFile(Context context, String filePathInAssets) {
        // A missing asset gives a null stream, which readByteArrayFromStream turns into null; the
        // stream is closed after reading.
        byte[] bytes = readByteArrayFromStream(getAssetsInputStream(context, filePathInAssets), true);
        if (bytes == null) {
            return null;
        }else{
            // Decodes with the platform default charset.
            return new String(bytes);
        }
    }
    
    public static String readStringFromFile(File file) {
        // Directories and missing files give null before any read is tried.
        if (file == null || !file.exists() || file.isDirectory()) {
            return null;
        }

        // An empty file gives an empty string, while a read error gives null.
        byte[] bytes = readByteArrayFromFile(file);
        if (bytes == null) {
            return null;
        }else{
            return new String(bytes);
        }
    }
    
    public static String readStringFromFile(String sFilePath) {
        if (TextUtils.isEmpty(sFilePath)) {
            return null;
        }
        File file = new File(sFilePath);
        return readStringFromFile(file);
    }

    /**
     *
     * @param file
     * @return
     */
    public static byte[] readByteArrayFromFile(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        byte[] bytes = null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // readByteArrayFromStream closes the stream itself; the later closes repeat that on
            // the same stream.
            bytes = readByteArrayFromStream(in, true);
        } catch (Exception e) {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e1) {
            }
            in = null;
        }finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e1) {
            }
            in = null;
		}
        return bytes;
    }

    public static byte[] readByteArrayFromFile(String fileName) {
        if (fileName == null) {
            return null;
        }
        File file = new File(fileName);
        return readByteArrayFromFile(file);
    }

    /**
     * 读取输入流内容
     *
     * @param in
     * @param bCloseStream
     * @return
     */
    public static byte[] readByteArrayFromStream(InputStream in,
            boolean bCloseStream) {
        // Returns null for a null stream or when a read throws; an empty stream gives an empty
        // array, not null.
        if (in == null) {
            return null;
        }
        byte[] bytes = null;
        ByteArrayOutputStream bytesStream = null;
        byte[] buffers = new byte[DEFAULT_BUFFER_SIZE];
        try {
            bytesStream = new ByteArrayOutputStream();
            int iBytesRead = -1;
            // Copies in DEFAULT_BUFFER_SIZE chunks until read reports end of stream; the whole
            // content is held in memory.
            while ((iBytesRead = in.read(buffers)) != -1) {
                bytesStream.write(buffers, 0, iBytesRead);
            }
            bytes = bytesStream.toByteArray();
        } catch (Exception e) {
        } finally {
            try {
                if (bytesStream != null) {
                    bytesStream.close();
                }
            } catch (IOException e) {
            }
            bytesStream = null;

            // bCloseStream is honoured on every exit, including after a read error.
            if (bCloseStream) {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                }
                in = null;
            }
        }
        return bytes;
    }

    /**
     * @param filePath
     * @param byts
     * @param overWriteExistFile
     * @return
     */
    public static boolean writeByteArrayToFile(String filePath, byte[] byts, boolean overWriteExistFile,
            final boolean append) {
        // Returns false for null inputs, and for an existing file unless overwriting or appending
        // is requested.
        if (filePath == null || byts == null) {
            return false;
        }
        File file = new File(filePath);
        if (file.exists()) {
            if (!overWriteExistFile && !append) {
                return false;
            }
        }
        OutputStream os = null;

        try {
            // Parent directories are not created; if one is missing, createNewFile throws and the
            // method returns false.
            file.createNewFile();
            // append false truncates an existing file before the bytes are written.
            os = new FileOutputStream(file, append);
            os.write(byts);
            os.flush();
            return true;
        } catch (FileNotFoundException e) {
            return false;
        } catch (StreamCorruptedException e) {
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
                os = null;
            }

        }
    }

    /**
     * 写入字符串内容到文件
     *
     * @param content
     * @param filePath
     * @return
     */
    public static boolean writeStringToFile(String content, String filePath, final boolean append) {
        // overWriteExistFile is fixed to false, so without append an existing file is left
        // untouched and false is returned. The string is encoded with the platform default
        // charset.
        return writeByteArrayToFile(filePath, content.getBytes(), false, append);
    }
    
	/**
	 * 从流中读取数字数组, 格式为：有值标志位|数组长度|itemValue1|itemValue2|....
	 * <p>
	 * 比如：{true}{3}{123}{23}{22}；标志位为false时只有标志位，返回null
	 * 
	 * @param stream
	 * @return
	 * @throws IOException
	 */
	public static int[] readArrayIntFromStream(DataInputStream stream)
			throws IOException {
		// Reads the layout written by writeArrayIntToStream: a false flag gives null and consumes
		// nothing more. A negative stored length makes the allocation throw, and a short stream
		// throws EOFException.
		boolean arrayNotNull = stream.readBoolean();
		int[] array = null;
		if (arrayNotNull) {
			int arrayLen = stream.readInt();
			array = new int[arrayLen];
			for (int i = 0; i < arrayLen; i++) {
				array[i] = stream.readInt();
			}
		}

		return array;
	}

	/**
	 * 写入数字数组到流中, 格式为：有值标志位|数组长度|itemValue1|itemValue2|....
	 * <p>
	 * 比如：{true}{3}{123}{23}{22}；数组为null时只写入false
	 * 
	 * @param stream
	 * @param data
	 * @throws IOException
	 */
	public static void writeArrayIntToStream(DataOutputStream stream,
			int[] data) throws IOException {
		// A null array is written as a single false flag, so readArrayIntFromStream can restore
		// null separately from an empty array, which is written as true followed by length 0.
		if (data == null) {
			stream.writeBoolean(false);
		} else {
			stream.writeBoolean(true);
			int dataLen = data.length;
			stream.writeInt(dataLen);
			for (int i = 0; i < dataLen; i++) {
				stream.writeInt(data[i]);
			}
		}
	}

	public static PrintWriter getOutWriterFromPath(final String path, final boolean binAppend){
		if(TextUtils.isEmpty(path)){
			return null;
		}
		
		// An empty path gives null before a File is built.
		return getOutWriterFromPath(new File(path), binAppend);
	}
	
	public static PrintWriter getOutWriterFromPath(final File file, final boolean binAppend) {
		PrintWriter outPw = null;
		// Opens only when the target is absent, is not a regular file, or appending is requested.
		// An existing regular file with binAppend false gives null instead of being truncated.
		if (file != null&&(!file.exists()||!file.isFile()||binAppend)) {
			File parent = file.getParentFile();
			if (parent != null&&(!parent.exists())) {
				parent.mkdirs();
			}
			
			try {
				// The writer has no auto-flush; the caller owns it and must flush or close it to
				// persist output.
				outPw = new PrintWriter(new FileOutputStream(file, binAppend));
			} catch (Exception e) {
				return null;
			}
		}
		return outPw;
	}

    /**
     * byte数组转文件
     * @param filebyte
     * @param filePath
     * @return 是否成功
     */
    public static boolean byteArrayToFile(byte[] filebyte, String filePath) {
        // Overwrites any existing file. The parent is taken from the path, so a bare file name
        // gives a null parent here.
        File targetFile = new File(filePath);
        if (!targetFile.getParentFile().exists()) {
            targetFile.getParentFile().mkdirs();
        }

        InputStream is = null;
        OutputStream os = null;
        try {
            // createNewFile is a no-op for an existing file; the FileOutputStream below truncates
            // it.
            targetFile.createNewFile();
            os = new FileOutputStream(targetFile);
            is = new ByteArrayInputStream(filebyte);
            byte[] bufIn = new byte[DEFAULT_BUFFER_SIZE];
            int iBytesRead = 0;
            while ((iBytesRead = is.read(bufIn)) != -1) {
                os.write(bufIn, 0, iBytesRead);
            }
            os.flush();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {

                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * 文件转byte数组
     * @param filePath
     * @return
     */
    public static byte[] fileToByteArray(String filePath) {
        // Unlike readByteArrayFromFile, a missing file or a read error gives an empty array rather
        // than null.
        File file = new File(filePath);
        if (file.exists()) {
            FileInputStream fis = null;
            ByteArrayOutputStream bos = null;
            try {
                fis = new FileInputStream(file);
                bos = new ByteArrayOutputStream(2048);
                byte[] buff = new byte[DEFAULT_BUFFER_SIZE];
                int read = 0;
                while ((read = fis.read(buff)) != -1) {
                    bos.write(buff, 0, read);
                }
                bos.flush();
                // The return inside try still runs the finally closes before the array reaches the
                // caller.
                return bos.toByteArray();
            } catch (Exception e) {

            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {

                    }
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {

                    }
                }
            }
        }
        return new byte[0];
    }

    /**
     * 在文件名已存在的条件下获取带序号的文件名称
     *
     * @param pathAndFileNamePrefix
     *            路径和文件名前缀，如/sdcard/dir/file_20120121
     * @param fileSuffix1
     *            文件后缀，如".sgn"
     * @param fileSuffix2
     *            文件后缀, 如".text"
     * @return 若两种后缀的文件都不存在，返回pathAndFileNamePrefix <br>
     *         否则返回"前缀-序号"形式的可用名称（不含后缀），序号按随机步长递增；找不到时返回null
     */
    public static String chooseUniqueFilename(final String pathAndFileNamePrefix,
            final String fileSuffix1, final String fileSuffix2) {
        // The unsuffixed prefix is returned only when neither suffixed name exists, since both
        // files share the same base name.
        String fileName1 = pathAndFileNamePrefix + fileSuffix1;
        String fileName2 = pathAndFileNamePrefix + fileSuffix2;
        if ((new File(fileName1)).exists() == false
                && (new File(fileName2)).exists() == false) {
            return pathAndFileNamePrefix;
        }

        String fileNamePreferOfExistedPath = pathAndFileNamePrefix
                + FILENAME_SEQUENCE_SEPARATOR;
        // Sequences 1 to 9 are tried first because rnd.nextInt(1) is always 0, so the first nine
        // steps are all +1.
        int sequence = 1;
        Random rnd = new Random(SystemClock.uptimeMillis());
        // nLoop takes 1, 10, 100 and so on up to 10^8: nine rounds of nine candidates each, 81
        // checks in all, before giving up with null.
        for (int nLoop = 1; nLoop < 1000000000; nLoop *= 10) {
            for (int nLoopTime = 0; nLoopTime < 9; ++nLoopTime) {
                String candidate = fileNamePreferOfExistedPath + sequence;
                String filename1 = candidate + fileSuffix1;
                String filename2 = candidate + fileSuffix2;
                if ((new File(filename1)).exists() == false
                        && (new File(filename2)).exists() == false) {
                    return candidate;
                }
                // The step is random in 1 to nLoop. For example, in the nLoop = 10 round, sequence
                // 10 may jump to anywhere from 11 to 20, spreading later candidates so that long
                // runs of taken numbers are crossed quickly.
                sequence += rnd.nextInt(nLoop) + 1;
            }
        }
        return null;
    }
	
    public static void mkDirs(String filePath) {
        File file = new File(filePath);
        // Creates any missing parents too; the result of mkdirs is not reported to the caller.
        if (!file.exists()) {
            file.mkdirs();
        }
    }
    
    public static boolean createNewFile(String dir, String fileName){
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        
        // Builds the full path with File.separator after ensuring dir exists, then relies on the
        // single-path overload.
        return createNewFile(dir+File.separator+fileName);
    }
    
    public static boolean createNewFile(String filePath){
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                // True when this call created the file; an existing path, even a directory, also
                // gives true below.
                return file.createNewFile();
            } catch (Exception e) {
                return false;
            }
        }else{
            return true;
        }
    }

    /**
     * 按最大值缓冲区读取输入流内容，输入流中内容的所有bytes将被按照callback回调函数进行块读取，
     * @param inputStream
     * @param bCloseStream 是否关闭inputStream
     * @param maxReadDataLengthPerCallback 单次回调数据长度，比如：每次1024bytes，最大为MAX_BUFFER_SIZE
     * @param callback
     * @attention 最后一次回调ReadBlockCacllback.onReadBlock时传入的end参数为true；读取时抛异常则停止回调
     */
    
    public static void readBlockBytesFromStream(InputStream inputStream,
            boolean bCloseStream, int maxReadDataLengthPerCallback,
            ReadBlockCacllback callback) {
        // Nothing is done for a null stream or callback; the stream is then left open regardless
        // of bCloseStream.
        if (inputStream == null || callback == null) {
            return;
        }
        // The block size is capped at MAX_BUFFER_SIZE (204800 bytes); smaller values are kept as
        // given.
        if (maxReadDataLengthPerCallback > MAX_BUFFER_SIZE) {
            maxReadDataLengthPerCallback = MAX_BUFFER_SIZE;
        }
        byte[] buffer = new byte[maxReadDataLengthPerCallback];

        int postion = 0;
        int blockNum = 0;
        int readLength = -1;
        try {
            // Loops while data arrives or bytes are still buffered from earlier reads. An empty
            // stream reads -1 at position 0 and produces no callback at all.
            while ((readLength = inputStream.read(buffer, postion,
                    maxReadDataLengthPerCallback - postion)) != -1 || postion > 0) {
                // 流结束时缓冲区中仍有的数据作为最后一块回调
                boolean isEnded = readLength < 0;
                readLength = Math.max(readLength, 0);
                // Short reads are accumulated until the buffer is full, so every block except the
                // last is exactly maxReadDataLengthPerCallback bytes long.
                if (!isEnded && readLength < maxReadDataLengthPerCallback - postion) {
                    // 一次读到的可能不足一块：接着读，直到读满或到达流尾
                    postion += readLength;
                    continue;
                }
                int nextByte = 0;
                if (!isEnded) {
                    // 缓冲区已读满，再读取一个Byte，以判断是否还有余下的Byte
                    nextByte = inputStream.read();
                    isEnded = (nextByte == -1);
                }

                // Example with block size 4 and 6 bytes: block 0 gets 4 bytes with end false, and
                // byte 5 is carried over. Byte 6 is then added, the next read returns -1, and
                // block 1 gets 2 bytes with end true. Exactly 4 bytes gives a single block 0 with
                // end true.
                if (isEnded) {
                    // 到达流尾
                    callback.onReadBlock(buffer, readLength + postion,
                            blockNum++, true);
                    break;
                } else {
                    callback.onReadBlock(buffer, readLength + postion,
                            blockNum++, false);
                }

                // 多读的一个Byte放在下一块的开头
                postion = 1;
                // The look-ahead byte starts the next block, so position begins at 1 and the next
                // read fills the remaining space.
                buffer[0] = (byte) nextByte;
            }
        } catch (Exception e) {
        } finally {
            // An exception from read or the callback ends the loop silently, without an end
            // callback; the stream is still closed when requested.
            if (bCloseStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
