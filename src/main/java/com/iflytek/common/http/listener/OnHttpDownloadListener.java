/*
 * Callbacks for a download: start with total size and type, progress, finish with the saved path,
 * or error. Each one passes back the HttpDownload it came from.
 */
package com.iflytek.common.http.listener;

import com.iflytek.common.http.interfaces.HttpDownload;

/**
 * 下载监听
 *
 */
public interface OnHttpDownloadListener {

    void onStart(long bytesTotal, String mimeType, String filename, String userAgent, HttpDownload download);

    void onProgress(long bytesRead, int progress, HttpDownload download);

    void onFinish(String path, HttpDownload download);

    void onError(int errorCode, String errorDetail, HttpDownload download);
}
