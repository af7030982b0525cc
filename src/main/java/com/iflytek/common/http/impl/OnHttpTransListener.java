/*
 * Callback contract for a transfer: onStart after headers returning 0 or an error code, onBuffer
 * per chunk, then onFinish, onError or onCancel, with getLastErrorDetail explaining failures.
 */
package com.iflytek.common.http.impl;

public interface  OnHttpTransListener {

    /**
     * 消息头解析完毕，获取的基本信息
     */
    public int onStart(long bytesTotal, String mimeType, String url, String userAgent, String contentDisposition, String contentLocation);


    /**
     * 得到一部分数据
     */
    int onBuffer(byte[] data, int len);

    /**
     * 请求已经完成
     */
    void onFinish();

    /**
     * 请求已经出现异常终止
     */
    void onError(int errorCode, String errorDescription);

    /**
     * 请求取消
     */
    void onCancel();

    /**
     * 请求出现异常终止的时候，返回错误详情
     */
    String getLastErrorDetail();
}
