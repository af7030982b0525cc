/*
 * Performs a GET whose body is copied into the public mData array sized from Content-Length.
 * getAsynchro stores the URL and listener and runs this object on AsyncExecutor, whose run() calls
 * executeRequest(false); getSynchro calls executeRequest(true) under the object's lock.
 * executeRequest creates a fresh NetworkClient and StringRequest on every call, so URL, listener
 * and buffer are shared per instance and overwritten by each new call.
 */
package com.iflytek.common.http.impl;

import com.iflytek.common.http.interfaces.SimpleGetObjectExecutor;
import com.iflytek.common.http.interfaces.SimpleHttpGet;
import com.iflytek.common.http.listener.OnpSimpleHttGetListener;
import com.iflytek.common.http.volley.NetworkClient;
import com.iflytek.common.http.volley.Response;
import com.iflytek.common.http.volley.toolbox.StringRequest;
import com.iflytek.common.thread.AsyncExecutor;

import unnamed.GetClientsErrorListener;
import unnamed.GetClientsResponseListener;

public class SimpleHttpGetClients implements SimpleHttpGet, Response.ResultListener, Runnable {

    private String mUrl;

    public OnpSimpleHttGetListener mListener;

    public SimpleGetObjectExecutor mExecutor;

    public byte[] mData;
    public int mBytesRead;

    private NetworkClient mNetwork;
    private StringRequest mRequest;

    @Override
    public void getAsynchro(String url, OnpSimpleHttGetListener l) {

        mUrl = url;
        mListener = l;

        // Returns at once; the request is built and sent on the executor's thread.
        AsyncExecutor.execute(SimpleHttpGetClients.this);
    }

    @Override
    public synchronized void getSynchro(String url, SimpleGetObjectExecutor executor) {
        mUrl = url;
        mExecutor = executor;

        executeRequest(true);
    }

    @Override
    public void shutdownClient() {

    }

    private int createSimpleHttpClientInstance() {
        mNetwork = new NetworkClient();
        return 0;
    }

    private int createSimpleHttpGetInstance() {
        try {
            mRequest = new StringRequest(mUrl, new GetClientsResponseListener(this), new GetClientsErrorListener(this));
            mRequest.setResultListener(this);
        } catch (IllegalArgumentException e) {
            // Raised when constructing the request throws IllegalArgumentException.
            return  801703;
        }
        return 0;
    }

    /**
     * Setup failures are reported only to mListener, so a synchronous call with no listener set
     * fails silently.
     */
    private void executeRequest(boolean isQueue) {

        int errorCode = createSimpleHttpClientInstance();
        if (errorCode != 0) {
            if (null != mListener) {
                mListener.onError(errorCode, "create http client instance error");
            }
            return;
        }

        errorCode = createSimpleHttpGetInstance();
        if (errorCode != 0) {
            if (null != mListener) {
                mListener.onError(errorCode, "create http request instance error");
            }
            return;
        }

        // Passes true on the synchronous path and false from run().
        mNetwork.doHttpRequestInternal(mRequest, false, isQueue);

    }

    @Override
    public void run() {
        executeRequest(false);
    }

    public void onStart(long bytesTotal) {
    }

    @Override
    public int onData(byte[] data, int len) {

        if (null != mData) {
            // Returns -1 instead of overrunning the array, for example when 3 bytes arrive with
            // only 2 left.
            if (len < 0 || len > mData.length - mBytesRead) {
                return -1;
            }
            System.arraycopy(data, 0, mData, mBytesRead, len);
            mBytesRead += len;
        } else {
            return -1;
        }

        return 0;
    }

    @Override
    public int onStart(long bytesTotal, String mimeType, String url, String userAgent, String contentDisposition, String contentLocation) {

        // Only lengths from 1 to Integer.MAX_VALUE get a buffer; anything else returns 801706.
        if (bytesTotal > 0 && bytesTotal <= Integer.MAX_VALUE) {

            mData = new byte[(int) bytesTotal];

            mBytesRead = 0;

        } else {
            return 801706;
        }
        return 0;
    }

}
