/*
 * Downloads a URL into a file on external storage, resuming from an existing partial file when one
 * is given. start() resolves the target directory and any resume or caller-chosen file, then hands
 * a DownloadRequest to a NetworkClient with this object as result listener. onStart picks the file
 * name and extension from the headers and URL, checks free space and opens a temporary file in
 * append mode; onData writes each chunk and throttles progress callbacks; onFinish renames the
 * temp file to its final name, while onError and onCancel close it. cancel() sets a flag that the
 * callbacks check before doing further work or notifying the listener.
 */
package com.iflytek.common.http.impl;

import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.iflytek.common.http.interfaces.HttpContext;
import com.iflytek.common.http.interfaces.HttpDownload;
import com.iflytek.common.http.listener.OnHttpDownloadListener;
import com.iflytek.common.http.volley.NetworkClient;
import com.iflytek.common.http.volley.Response;
import com.iflytek.common.http.volley.toolbox.StringRequest;
import com.iflytek.common.util.file.FileUtils;
import com.iflytek.common.util.file.SdCardUtils;
import com.iflytek.common.util.log.Logging;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.DownloadErrorListener;
import unnamed.DownloadRequest;
import unnamed.DownloadResponseListener;

/**
 * 文件下载
 *
 */
public class HttpDownloadImpl implements HttpDownload, Response.ResultListener {

    static final String TAG = "HttpDownload";

    /**
     * 默认的下载文件名字
     */
    private static final String DEFAULT_DL_FILENAME = "downloadfile";

    /**
     * 开始下载之后，进度回调的最小间隔时间
     */
    private static final int MIN_PROGRESS_CALLBACK_TIME = 40;

    /**
     * 默认的下载HTML后缀名
     */
    private static final String DEFAULT_DL_HTML_EXTENSION = ".html";
    /**
     * 默认的下载文本后缀名
     */
    private static final String DEFAULT_DL_TEXT_EXTENSION = ".txt";
    /**
     * 默认的下载文件二进制后缀名
     */
    private static final String DEFAULT_DL_BINARY_EXTENSION = ".bin";

    /**
     * 下载的临时文件后缀名，文件下载完毕之后会自动重命名
     */
    private static final String DOWNLOAD_TEMP_EXTENSION = ".tmp";

    /**
     * Matches only "attachment;" followed by a filename in double quotes and captures the text
     * between the quotes; an unquoted filename or an "inline" header gives no match.
     */
    private static final Pattern CONTENT_DISPOSITION_PATTERN = Pattern.compile("attachment;\\s*filename\\s*=\\s*\"([^\"]*)\"");

    /**
     * 下载文件保存的后缀名
     */
    private String mExtension;
    /**
     * 下载文件保存的文件名
     */
    private String mFilename;
    /**
     * 下载文件保存的目录
     */
    private String mFileDir;
    /**
     * 指定的名称，完全路径
     */
    private String mSpecifiedPath;

    /**
     * 是否覆盖指定路径的文件
     */
    private boolean mCover;

    private OnHttpDownloadListener mListener;

    /**
     * Caller-supplied or time-based identifier returned by getId().
     */
    private long mId;

    private NetworkClient mNetwork;

    private StringRequest mRequest;

    private long mBytesTotal;
    /**
     * Bytes already in the file: the resume offset set by start(), then increased by each chunk
     * onBuffer writes.
     */
    public long mBytesRead;

    private int mType;

    /**
     * Set by cancel(); callbacks return ERROR_CANCELED when they see it, and listener calls are
     * skipped.
     */
    private boolean mCancel;

    /**
     * Extra text for the last failure, returned by getLastErrorDetail().
     */
    private String mErrorDetail;

    /**
     * Progress is reported only after at least this many new bytes, one percent of the total as
     * set in onStart.
     */
    private long mMinBytesStepToChangeProgress;

    private long mLastTimeChangeProgress;

    /**
     * mBytesRead at the last progress callback, reset to 0 in onStart.
     */
    private long mLastBytesReadWhenChangeProgress;

    /**
     * Opened in onStart, written by onBuffer, closed by closeDownloadFileStream.
     */
    private FileOutputStream mDownloadFileStream;

    public HttpDownloadImpl() {
        // Uses the current time as id and type 0.
        this(System.currentTimeMillis(), 0, null);
    }

    public HttpDownloadImpl(int type, HttpContext httpContext) {
        this(System.currentTimeMillis(), type, httpContext);
    }

    public HttpDownloadImpl(long id, int type, HttpContext httpContext) {
        mId = id;
        mType = type;
        mNetwork = new NetworkClient();
    }

    @Override
    public void setOnHttpDownloadListener(OnHttpDownloadListener l) {
        mListener = l;
    }

    @Override
    public void start(String url, String cachePath, String fname, boolean reDl, String reserved) {

        if (Logging.isDebugLogging()) {
            Logging.d(TAG, "currentPath : " + cachePath + ", specifiedPath : " + fname + ", url : " + url);
        }

        // Clears state left by an earlier run so a reused instance starts without an old error or
        // cancel flag.
        mErrorDetail = null;
        mCancel = false;

        long bytesReaded = -1;

        if (SdCardUtils.checkSDCardStatus()) {
            mFilename = null;
            mSpecifiedPath = null;
            // cachePath is tried first as a resume target, where an existing file yields its
            // length as the offset; only if it is unusable is fname tried as a directory or
            // destination path, for example cachePath "/sd/a.tmp" of 1000 bytes resumes at 1000,
            // while a missing cachePath plus fname "/sd/dl/a.apk" starts at 0 with that path as
            // destination.
            bytesReaded = checkCurrentFilePath(cachePath, false);
            if (bytesReaded < 0) {
                bytesReaded = checkCurrentFilePath(fname, true);
            }
        } else {
            // No usable storage: the listener gets 801801 and no request is made.
            onError(801801, null);
            return;
        }

        // Neither path was usable, so the download cannot start.
        if (bytesReaded < 0) {
            onError(801816, null);
            return;
        }

        // 是否是重新下载
        mCover = reDl;
        // onStart subtracts this offset for its free-space check, and onBuffer adds to it.
        mBytesRead = bytesReaded;

        mRequest = new DownloadRequest(this, url, new DownloadResponseListener(this), new DownloadErrorListener(this),
                reserved);

        mRequest.setResultListener(this);

        mNetwork.doHttpRequest(mRequest);
    }

    /**
     * 检查文件完整路径是否可用<br/>
     * 如果文件存在，就要从断点下载，否则只确定保存的文件夹
     *
     * @param specifiedFile 文件或文件夹路径
     * @param isFileMustNotExsit 为false时，已存在的文件作为断点续传的文件
     * @return 断点数据的长度，路径不可用时返回-1
     */
    private long checkCurrentFilePath(String specifiedFile, boolean isFileMustNotExsit) {

        // An empty or null path is unusable and returns -1.
        if (TextUtils.isEmpty(specifiedFile))
            return -1;

        File f = new File(specifiedFile);

        if (f.exists()) {

            // An existing directory becomes the save directory with no resume data.
            if (f.isDirectory()) {
                mFileDir = specifiedFile;
                // 调用者传过来的是文件夹路径
                // 断点数据为0
                return 0;
            } else {
                mFileDir = f.getParentFile().getAbsolutePath();

                // 已经断点下载了，都是同一个文件，所以这里不必继续往下
                if (!isFileMustNotExsit) {
                    // Resume case: the existing file is reused as the temp file and its length is
                    // the offset.
                    mFilename = specifiedFile;
                    // 调用者传过来的是文件路径
                    return f.length();
                }

                // The caller's file exists but must not be resumed: it is remembered as the
                // destination and the download restarts from 0.
                mSpecifiedPath = specifiedFile;
                return 0;
            }

        } else if (isFileMustNotExsit) {

            // A path ending in the separator is taken as a directory even though it doesn't exist
            // yet.
            if (specifiedFile.endsWith(File.separator)) {
                mFileDir = specifiedFile;
                // 调用者传过来的是文件夹路径
                return 0;
            }

            // "/sd/dl/a.apk" gives directory "/sd/dl" and destination "/sd/dl/a.apk"; a string
            // with no separator is used whole as the directory.
            int lastIndex = specifiedFile.lastIndexOf(File.separator);

            if (lastIndex < 0 || lastIndex >= specifiedFile.length()) {
                mFileDir = specifiedFile;
            } else {
                mFileDir = specifiedFile.substring(0, specifiedFile.lastIndexOf(File.separator));
                mSpecifiedPath = specifiedFile;
            }

            return 0;
        }

        // A non-existing path in resume mode is unusable, so start() falls back to the second
        // path.
        return -1;
    }

    @Override
    public synchronized void cancel() {
        mCancel = true;
        if (null != mRequest) {
            mRequest.cancel();
        }
    }

    @Override
    public long getId() {
        return mId;
    }

    /**
     * 文件名是否合理，一般是根目录向下扩展，不能开根目录
     *
     * @param filename 要判断的文件路径
     * @return 路径是否合理
     */
    private boolean isFilenameValid(String filename) {
        // True only for paths that begin with the external storage root.
        if (filename != null) {
            String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            return filename.startsWith(rootPath);
        }
        return false;
    }

    private static String parseContentDisposition(String contentDisposition) {
        try {
            Matcher m = CONTENT_DISPOSITION_PATTERN.matcher(contentDisposition);
            if (m.find()) {
                return m.group(1);
            }
        } catch (IllegalStateException ex) {
        }
        return null;
    }

    private static String[] generateSaveFile(String dir, String url, String contentDisposition, String contentLocation, String mimeType, String tempExtension) {

        String filename = chooseFilename(url, contentDisposition, contentLocation);
        if (filename == null) {
            return null;
        }

        String extension = null;

        // With no dot, the extension comes from the mime type with defaults; otherwise it is split
        // off, so "a.b.zip" keeps base "a.b".
        int index = filename.lastIndexOf('.');
        if (index < 0) {
            extension = chooseExtensionFromMimeType(mimeType, true);
        } else {
            extension = chooseExtensionFromFilename(mimeType, filename, index);
            filename = filename.substring(0, index);
        }

        // Adds a trailing separator so the directory and name join correctly.
        if (dir != null && !dir.endsWith(File.separator)) {
            dir += File.separator;
        }
        if (dir != null)
            filename = dir + filename;

        filename = FileUtils.chooseUniqueFilename(filename, extension, tempExtension);

        // Element 0 is the chosen path, to which onStart appends the temp suffix; element 1 is the
        // extension, applied in onFinish.
        String[] result = new String[2];
        result[0] = filename;
        result[1] = extension;

        return result;
    }

    private static String chooseFilename(String url, String contentDisposition, String contentLocation) {
        String filename = null;

        if (filename == null && contentDisposition != null) {
            filename = parseContentDisposition(contentDisposition);
            if (filename != null) {
                // Keeps only the part after the last '/', so "x/y/c.zip" becomes "c.zip".
                int index = filename.lastIndexOf('/') + 1;
                if (index > 0) {
                    filename = filename.substring(index);
                }
            }
        }

        if (filename == null) {
            String decodedUrl = null;
            try {
                // The URL is decoded and its query dropped before taking the last path segment; if
                // decoding throws, as on a malformed % escape, the raw URL is used the same way.
                decodedUrl = URLDecoder.decode(url, "UTF-8");
                int queryIndex = decodedUrl.indexOf("?");
                if (queryIndex > -1) {
                    decodedUrl = decodedUrl.substring(0, queryIndex);
                }
                filename = getFileNameFromUrl(decodedUrl);
            } catch (Exception e) {
                int queryIndex = url.indexOf("?");
                if (queryIndex > -1) {
                    url = url.substring(0, queryIndex);
                }
                filename = getFileNameFromUrl(url);
            }
        }
        // When no name can be found the fixed default name is used.
        if (TextUtils.isEmpty(filename))
            filename = DEFAULT_DL_FILENAME;
        return filename;
    }

    private static String getFileNameFromUrl(String url) {
        String filename = null;

        if (url != null) {
            int filePosition = url.lastIndexOf('/');
            if (filePosition > -1 && filePosition < url.length() - 1)
                filename = url.substring(filePosition + 1);
        }

        return filename;
    }

    /**
     * Gives "." plus the MimeTypeMap extension when one is known; otherwise text/html gives
     * ".html", and with useDefaults other text types give ".txt" and everything else, null
     * included, ".bin".
     */
    private static String chooseExtensionFromMimeType(String mimeType, boolean useDefaults) {
        String extension = null;
        if (mimeType != null) {
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            if (extension != null) {
                extension = "." + extension;
            }
        }
        if (extension == null) {
            if (mimeType != null && mimeType.toLowerCase(Locale.ENGLISH).startsWith("text/")) {
                if (mimeType.equalsIgnoreCase("text/html")) {
                    extension = DEFAULT_DL_HTML_EXTENSION;
                } else if (useDefaults) {
                    extension = DEFAULT_DL_TEXT_EXTENSION;
                }
            } else if (useDefaults) {
                extension = DEFAULT_DL_BINARY_EXTENSION;
            }
        }
        return extension;
    }

    private static String chooseExtensionFromFilename(String mimeType, String filename, int lastDotIndex) {

        String extension = null;
        if (mimeType != null) {
            // Compare the last segment of the extension against the mime type.
            // If there's a mismatch, discard the entire extension.
            int extensionDotIndex = filename.lastIndexOf('.');
            String typeFromExt = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(filename.substring(extensionDotIndex + 1));
            // If the name's own extension maps to a different type, or to none, the extension
            // derived from the mime type replaces it; when that is null too, the name's own
            // extension is kept.
            if (typeFromExt == null || !typeFromExt.equalsIgnoreCase(mimeType)) {
                extension = chooseExtensionFromMimeType(mimeType, false);
            }
        }
        if (extension == null) {
            extension = filename.substring(lastDotIndex);
        }

        return extension;
    }

    private void closeDownloadFileStream() {

        if (null != mDownloadFileStream) {
            try {
                mDownloadFileStream.close();
            } catch (IOException e) {
            }
            mDownloadFileStream = null;
        }

        // The temp name is forgotten together with the stream.
        mFilename = null;
    }

    @Override
    public int onStart(long bytesTotal, String mimeType, String url, String userAgent, String contentDisposition, String contentLocation) {

        // Cancel is checked again between steps so a cancel from another thread stops before the
        // file is created or the listener is told.
        if (mCancel) return NetworkClient.ERROR_CANCELED;

        // start() found no directory, so there is nowhere to save.
        if (null == mFileDir) return 801816;

        // 得到文件名
        String[] saveFileProps = generateSaveFile(mFileDir, url, contentDisposition, contentLocation,
                mimeType, DOWNLOAD_TEMP_EXTENSION);

        if (null == saveFileProps) {
            return 801816;
        }

        // 保存临时文件路径
        if (null == mFilename) {
            // Only a fresh download needs a new temp name; a resume keeps the file found by
            // start().
            mFilename = saveFileProps[0];

            if (null != mFilename) {
                mFilename = mFilename.concat(DOWNLOAD_TEMP_EXTENSION);
            } else {
                mErrorDetail = "file name is null";
                return 801816;
            }
        }

        mExtension = saveFileProps[1];

        if (Logging.isDebugLogging()) {
            Logging.d(TAG, "onStart, bytesRead : " + mBytesRead + ", length : " + bytesTotal);
            Logging.d(TAG, "onStart, filename : " + mFilename + ", extension : " + mExtension);
        }

        // remainBytes is the total minus what is already on disk; an unknown length of -1 makes it
        // negative, so the space check passes.
        long availableBytes = SdCardUtils.getAvailableSpace(SdCardUtils.getExternalStorageDirectory());

        long remainBytes = bytesTotal - mBytesRead;

        // 空间不够
        if (availableBytes < remainBytes) {

            mErrorDetail = "availableSpace is " + availableBytes + ", while left size is " + remainBytes;

            return 801802;
        }

        File dirFile = new File(mFileDir);

        if (!dirFile.exists()) {
            // Missing directories are created before the stream opens.
            dirFile.mkdirs();
        }

        if (mCancel) return NetworkClient.ERROR_CANCELED;

        try {
            mBytesTotal = bytesTotal;

            // For 5,000,000 bytes the step is 50,000; for a total of 0 or -1 it is 0, so only the
            // 40 ms gap throttles.
            mMinBytesStepToChangeProgress = mBytesTotal / 100;

            mLastTimeChangeProgress = SystemClock.elapsedRealtime();

            // Starting from 0 means the first chunk after a resume passes the byte step at once.
            mLastBytesReadWhenChangeProgress = 0;

            // Append mode keeps resumed bytes and adds new data after them.
            mDownloadFileStream = new FileOutputStream(mFilename, true);

            if (mCancel) return NetworkClient.ERROR_CANCELED;

            if (null != mListener) {
                mListener.onStart(bytesTotal, mimeType, mFilename, userAgent, this);
            }

            return 0;

        } catch (FileNotFoundException e) {

            if (Logging.isDebugLogging()) Logging.e(TAG, "onStart, create file error", e);

            mErrorDetail = e.getMessage();

            // The temp file could not be created or opened.
            return 801803;
        }
    }

    private int onBuffer(byte[] data, int len) {

        if (mCancel) return NetworkClient.ERROR_CANCELED;

        // No open stream, as when onStart failed or the stream is already closed.
        if (null == mDownloadFileStream) return 801815;

        int operationCode = 0;

        try {
            mDownloadFileStream.write(data, 0, len);

            if (mCancel) return NetworkClient.ERROR_CANCELED;

            // Flushing each chunk keeps the file length in step with mBytesRead for a later
            // resume.
            mDownloadFileStream.flush();

            if (mCancel) return NetworkClient.ERROR_CANCELED;

            mBytesRead += len;

            // 回调给上层
            if (null != mListener
                    && (mBytesRead - mLastBytesReadWhenChangeProgress) >= mMinBytesStepToChangeProgress) {

                // Two gates: enough new bytes and at least 40 ms since the last report; for
                // example, 2,500,000 of 5,000,000 read reports 50.
                long now = SystemClock.elapsedRealtime();

                // 间隔时间必须不小于固定时长
                if (now - mLastTimeChangeProgress >= MIN_PROGRESS_CALLBACK_TIME) {

                    // 总长未知（-1或0）时进度记为0
                    int progress = mBytesTotal > 0 ? (int) (mBytesRead * 100 / mBytesTotal) : 0;

                    mListener.onProgress(mBytesRead, progress, this);

                    mLastBytesReadWhenChangeProgress = mBytesRead;

                    mLastTimeChangeProgress = now;

                }
            }

        } catch (IOException e) {
            // A write failure gives the same code as too little space while storage is still
            // present, and 801801 once it is gone.
            operationCode = SdCardUtils.checkSDCardStatus() ? 801802
                    : 801801;

            mErrorDetail = e.getMessage();
        }

        return operationCode;
    }

    public void onFinish() {

        // Uses the caller's path only when overwrite was requested and one was given; otherwise
        // the text after the temp name's last dot is replaced by the extension, so
        // "/sd/dl/report.tmp" with ".pdf" becomes "/sd/dl/report.pdf".
        String destpath = (mCover && mSpecifiedPath != null) ? mSpecifiedPath
                : mFilename.substring(0, mFilename.lastIndexOf('.')).concat(mExtension);

        File destfile = new File(destpath);

        // An existing destination is deleted first so the rename can take its place.
        if (destfile.exists()) {
            destfile.delete();
        }

        File tempfile = new File(mFilename);
        tempfile.renameTo(destfile);

        // The listener is told only if the download wasn't cancelled; the stream is closed in
        // either case.
        if (!mCancel && null != mListener) {
            mListener.onFinish(destpath, this);
        }

        closeDownloadFileStream();
    }

    public void onError(int errorCode, String errorDescription) {

        // Errors are passed on only when not cancelled, and the file stream is closed either way.
        if (!mCancel && null != mListener) {
            mListener.onError(errorCode, errorDescription, this);
        }

        closeDownloadFileStream();
    }

    @Override
    public int getType() {
        return mType;
    }

    public void onCancel() {
        // Cancelling only closes the stream; the partial temp file stays on disk.
        closeDownloadFileStream();
    }

    public String getLastErrorDetail() {
        return mErrorDetail;
    }

    @Override
    public int onData(byte[] data, int len) {
        return onBuffer(data, len);
    }

}
