package com.iflytek.common.http.interfaces;

/**
 * 提供POST数据的读取器
 *
 */
public interface DataReader {

    /**
     * 读取要发送的数据
     */
    byte[] read();
}
