package com.iflytek.common.http.factory;

import com.iflytek.common.http.impl.HttpDownloadImpl;
import com.iflytek.common.http.impl.HttpSimpleRequestImpl;
import com.iflytek.common.http.impl.SimpleHttpGetClients;
import com.iflytek.common.http.interfaces.HttpContext;
import com.iflytek.common.http.interfaces.HttpDownload;
import com.iflytek.common.http.interfaces.HttpSimpleRequest;

/**
 * 
 * Http会话请求分发工厂
 * 
 * 
 */
public class HttpRequestFactory {
    /**
     * 向服务器发送简单请求
     * 
     * @param type int 类型，由业务来进行控制
     * @param httpContext HttpContext 上下文
     * @return HttpSimpleRequest
     */
    public static HttpSimpleRequest newSimpleRequestInstance(int type, HttpContext httpContext) {
        return new HttpSimpleRequestImpl(type, httpContext);
    }

    /**
     * 向服务器发送简单请求
     * 
     * @param id long 给定一个长整型的，用来唯一确定该请求的ID
     * @param type int 类型，由业务来进行控制
     * @param httpContext HttpContext 上下文
     * @return HttpSimpleRequest
     */
    public static HttpSimpleRequest newSimpleRequestInstance(long id, int type, HttpContext httpContext) {
        return new HttpSimpleRequestImpl(id, type, httpContext, true);
    }

    /**
     * 向服务器发送简单请求
     * 
     * @param id long 给定一个长整型的，用来唯一确定该请求的ID
     * @param type int 类型，由业务来进行控制
     * @param httpContext HttpContext 上下文
     * @param parseHeader boolean 是否需要报文的header中的数据
     * @return HttpSimpleRequest
     */
    public static HttpSimpleRequest newSimpleRequestInstance(long id, int type, HttpContext httpContext,
            boolean parseHeader) {
        return new HttpSimpleRequestImpl(id, type, httpContext, parseHeader);
    }

    /**
     * 简单的get请求
     * 
     * @param httpContext HttpContext 上下文
     * @return SimpleHttpGetClients 返回SimpleHttpGetClients对象
     */
    public static SimpleHttpGetClients newSimpleGetInstance(HttpContext httpContext) {
        return new SimpleHttpGetClients();
    }

    /**
     * 下载请求
     * 
     * @param type int 类型，由业务来进行控制
     * @param httpContext HttpContext 上下文
     * @return HttpDownload 返回下载接口
     */
    public static HttpDownload newDownloadRequestInstance(int type, HttpContext httpContext) {
        return new HttpDownloadImpl(type, httpContext);
    }

    /**
     * 下载请求
     * 
     * @param id long 给定一个长整型的，用来唯一确定该下载的ID
     * @param type int 类型，由业务来进行控制
     * @param httpContext HttpContext 上下文
     * @return HttpDownload 返回下载接口
     */
    public static HttpDownload newDownloadRequestInstance(long id, int type, HttpContext httpContext) {
        return new HttpDownloadImpl(id, type, httpContext);
    }
}
