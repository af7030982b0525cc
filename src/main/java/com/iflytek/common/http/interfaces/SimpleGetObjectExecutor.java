package com.iflytek.common.http.interfaces;

import java.io.InputStream;

/**
 * 处理同步get请求得到的数据
 *
 */
public interface SimpleGetObjectExecutor {

    /**
     * @param input 应答数据
     * @param length 数据长度
     */
    void execute(InputStream input, int length);
}
