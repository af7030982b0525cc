package com.iflytek.common.http.interfaces;

import com.iflytek.common.http.listener.OnHttpDownloadListener;

/**
 * 文件下载
 *
 */
public interface HttpDownload {

    void setOnHttpDownloadListener(OnHttpDownloadListener l);

    /**
     * 开始下载
     *
     * @param url 下载地址
     * @param cachePath 断点续传的文件，或保存的文件夹
     * @param fname 保存的文件或文件夹路径
     * @param reDl 是否重新下载
     * @param reserved 断点续传时校验的etag
     */
    void start(String url, String cachePath, String fname, boolean reDl, String reserved);

    void cancel();

    long getId();

    int getType();
}
