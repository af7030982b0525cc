/*
 * Sends a GET or POST and gathers the whole response body into one array sized from
 * Content-Length. get() or post() builds a request with this object as result listener and runs it
 * on a new NetworkClient. onStart allocates the array and tells the listener onRequestEnd, the
 * first chunk triggers onResponseStart, onData copies chunks in order, and onFinish hands the
 * filled array to onResult. cancel() sets a flag that suppresses every later listener call and
 * makes onBuffer return ERROR_CANCELED.
 */
package com.iflytek.common.http.impl;

import com.iflytek.common.http.OperationConstants;
import com.iflytek.common.http.interfaces.DataReader;
import com.iflytek.common.http.interfaces.HttpContext;
import com.iflytek.common.http.interfaces.HttpSimpleRequest;
import com.iflytek.common.http.listener.OnHttpRequestListener;
import com.iflytek.common.http.volley.NetworkClient;
import com.iflytek.common.http.volley.Request;
import com.iflytek.common.http.volley.Response;
import com.iflytek.common.http.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import unnamed.SimpleHttpErrorListener;
import unnamed.SimpleHttpRequest;
import unnamed.SimpleHttpResponseListener;

/**
 * 其他请求
 * 
 */
public class HttpSimpleRequestImpl implements HttpSimpleRequest, Response.ResultListener {

    static final String TAG = "HttpRequest";

    private OnHttpRequestListener mListener;

    private long mId;
    private int mType;

    private byte[] mContentData;
    private int mBytesRead;

    private NetworkClient mNetwork;

    private StringRequest mRequest;

    private boolean mCancel;

    private boolean mReadBufferFirst;

    private String mLastErrorDetail;

    private boolean mIsSubSection;

    private byte[] mKey;

    /**
     * Request headers; setSubSection(true) adds the multipart Content-Type here.
     */
    public Map headers = new HashMap();

    /**
     * Body of the current POST, set before the request is built.
     */
    public byte[] data;

    private Response.Listener listener = new SimpleHttpResponseListener(this);

    private Response.ErrorListener errorListener = new SimpleHttpErrorListener(this);

    public HttpSimpleRequestImpl(int type, HttpContext httpContext) {
        this(System.currentTimeMillis(), type, httpContext, true);
    }

    public HttpSimpleRequestImpl(long id, int type, HttpContext httpContext, boolean parseHeader) {
        mId = id;
        mType = type;
        mNetwork = new NetworkClient();
    }

    /**
     * 设置该请求是否需要做分节
     * 
     * @param subsection 是否分节
     */
    @Override
    public void setSubSection(boolean subsection) {
        this.mIsSubSection = subsection;

        // Only adds the header; calling it with false does not remove one set earlier.
        if (mIsSubSection) {
            headers.put("Content-Type", OperationConstants.getSectionContentType());
        }
    }

    @Override
    public void setOnHttpRequestListener(OnHttpRequestListener l) {
        mListener = l;
    }

    @Override
    public void post(String url, byte[] dataToRequest) {
        mCancel = false;
        data = dataToRequest;

        openPostRequest(url);

        mNetwork.doSimpleHttpRequest(mRequest);
    }

    @Override
    public void post(String url, DataReader reader) {
        mCancel = false;
        // The reader is read in full on the calling thread before the request is built.
        data = reader.read();

        openPostRequest(url);

        mNetwork.doSimpleHttpRequest(mRequest);
    }

    @Override
    public void get(String url) {
        mCancel = false;
        mRequest = new StringRequest(url, listener, errorListener);
        mRequest.setResultListener(HttpSimpleRequestImpl.this);

        mNetwork.doSimpleHttpRequest(mRequest);
    }

    @Override
    public synchronized void cancel() {
        mCancel = true;
        if (null != mRequest)
            mRequest.cancel();
    }

    @Override
    public long getId() {
        return mId;
    }

    @Override
    public int getType() {
        return mType;
    }

    public byte[] getKey() {
        return mKey;
    }

    @Override
    public int onStart(long bytesTotal, String mimeType, String url, String userAgent, String contentDisposition, String contentLocation) {
        mReadBufferFirst = false;

        // The body must fit an int-sized array, so a length above Integer.MAX_VALUE fails with
        // 801703.
        if (bytesTotal > Integer.MAX_VALUE) {
            mLastErrorDetail = "http content length is too large";
            return 801703;
        }

        // A missing or zero length also fails, because the array size has to be known before any
        // data arrives.
        if (bytesTotal > 0) {

            mContentData = new byte[(int) bytesTotal];

            mBytesRead = 0;

            // The listener learns the request phase has ended once the headers are in and the
            // buffer exists.
            if (!mCancel && null != mListener) {
                mListener.onRequestEnd(HttpSimpleRequestImpl.this);
            }

        } else {
            mLastErrorDetail = "http content length is not positive";
            return 801703;
        }
        return 0;
    }

    public int onBuffer(byte[] data, int len) {

        // onResponseStart fires once, on the first chunk of each response.
        if (!mReadBufferFirst) {
            mReadBufferFirst = true;

            if (!mCancel && null != mListener) {
                mListener.onResponseStart(HttpSimpleRequestImpl.this);
            }
        }

        if (mCancel)
            return NetworkClient.ERROR_CANCELED;

        if (null != mContentData) {
            // Rejects chunks that would overrun the array: with length 10 and 8 bytes read, a
            // 3-byte chunk fails since only 2 remain.
            if (len < 0 || len > mContentData.length - mBytesRead) {
                mLastErrorDetail = "http content exceeds content length";
                return 801703;
            }
            System.arraycopy(data, 0, mContentData, mBytesRead, len);
            mBytesRead += len;
        } else {
            mLastErrorDetail = "http content length is not positive";
            return 801703;
        }

        return 0;
    }

    public void onFinish() {

        // A result is delivered only when not cancelled and a buffer exists.
        if (!mCancel && null != mListener && null != mContentData) {
            mListener.onResult(mContentData, HttpSimpleRequestImpl.this);
        }
    }

    public void onError(int errorCode, String errorDescription) {
        if (!mCancel && null != mListener) {
            mListener.onError(errorCode, errorDescription, HttpSimpleRequestImpl.this);
        }
    }

    public String getLastErrorDetail() {
        return mLastErrorDetail;
    }

    public void onCancel() {
        // Dropping the buffer means a later onFinish delivers nothing.
        mContentData = null;
    }

    private void openPostRequest(String url) {
        mRequest = new SimpleHttpRequest(HttpSimpleRequestImpl.this, Request.METHOD_POST, url, listener, errorListener);
        mRequest.setResultListener(HttpSimpleRequestImpl.this);
    }

    @Override
    public int onData(byte[] data, int len) {
        return onBuffer(data, len);
    }


}
