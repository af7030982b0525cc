package com.iflytek.common.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseIntArray;

import com.iflytek.common.util.log.Logging;

import unnamed.SoundPoolLoadListener;

/**
 * sound pool player wrapper.
 */
public final class IflySoundPool extends MediaControl {

    private static final String TAG = "IflySoundPool";

    /**
     * sound pool instance.
     */
    private SoundPool mSoundPool;

    /**
     * Guards mSoundPool, mCurrentLoadArray and mLoopCount in play, stop and release, so a release
     * cannot run while a load is being queued.
     */
    public Object mPoolLock = new Object();

    public ISoundPoolListener mListener;

    private Context mContext;

    /**
     * resource array.
     */
    private int[] mResource;

    /**
     * record current loading resource.
     */
    public SparseIntArray mCurrentLoadArray;

    /**
     * record the stream that play gave for each resource.
     */
    public SparseIntArray mCurrentStreamArray;

    /**
     * record current play loop count.
     */
    public int mLoopCount;

    public IflySoundPool(Context context, ISoundPoolListener listener) {
        // Only the application context is kept, so this object holds no reference to the caller's
        // activity or service.
        this.mContext = context.getApplicationContext();
        this.mListener = listener;
    }

    /**
     * init sound pool with the given resources, an existing sound pool is released first.
     * If init fails, the error is only logged.
     * 
     * @param resource resource ids
     * @param streamType stream type
     */
    public void init(int[] resource, int streamType) {
        // A null array leaves any earlier pool, resource list and load records as they were.
        if (null == resource) {
            Logging.d(TAG, "resource is null");
            return;
        }
        // mResource must be set before initSoundPool, because the pool's maximum stream count is
        // taken from mResource.length.
        mResource = resource;
        mCurrentLoadArray = new SparseIntArray();
        mCurrentStreamArray = new SparseIntArray();
        // A new load record is created on every init, so records from an earlier pool are dropped.
        initSoundPool(streamType);
    }

    /**
     * play resource. If player is playing, it will stop it first. If play
     * error:
     * <ul>
     * <li>1. player not inited: it call {@link ISoundPoolListener#onPlayError}
     * and set <code>err_msg</code> to {@link MediaError#ERROR_MEDIA_NO_INITED}</li>
     * <li>2. resource not found: it will call {@link ISoundPoolListener#onPlayError}
     * and set <code>err_msg</code> to {@link MediaError#ERROR_MEDIA_RES}</li>
     * </ul>
     * 
     * @param resource resource id
     * @param loopCount play count
     */
    public void playResource(int resource, int loopCount) {
        // These checks run outside mPoolLock; the listener may be called on the caller's thread.
        if (null == mSoundPool) {
            Logging.i(TAG, "playResource but not inited");
            if (null != mListener) {
                mListener.onPlayError(resource, MediaError.ERROR_MEDIA_NO_INITED);
            }
            return;
        }

        if (!containsRes(resource)) {
            Logging.i(TAG, "playResource but not contains resid");
            if (null != mListener) {
                mListener.onPlayError(resource, MediaError.ERROR_MEDIA_RES);
            }
            return;
        }

        synchronized (mPoolLock) {
            // release may have run on another thread since the check above
            if (null == mSoundPool) {
                return;
            }
            // Java monitors are reentrant, so calling stopPlayResource while holding mPoolLock
            // does not block. It resets mLoopCount to 0, so the new count must be set after it.
            stopPlayResource(resource);
            mLoopCount = loopCount; 
            mSoundPool.setOnLoadCompleteListener(mLoadCompleteListener);
            // Nothing is played here. load is asynchronous and completion is reported to
            // mLoadCompleteListener. The record maps the resource id to the sound id that load
            // returned.
            mCurrentLoadArray.put(resource, mSoundPool.load(mContext, resource, 0));
        }
    }

    public void stopPlayResource(int resource) {
        if (null == mSoundPool) {
            Logging.d(TAG, "stopPlayResource but sound pool is null");
            return;
        }
        synchronized (mPoolLock) {
            if (null == mSoundPool) {
                return;
            }
            mSoundPool.unload(mCurrentLoadArray.get(resource));
            mSoundPool.stop(mCurrentStreamArray.get(resource));
            mLoopCount = 0;
            mCurrentLoadArray.delete(resource);
            mCurrentStreamArray.delete(resource);
        }
    }

    /**
     * release all resources.
     */
    public void release() {
        if (null == mSoundPool) {
            Logging.d(TAG, "release but sound pool is null");
            return;
        }
        synchronized (mPoolLock) {
            // After release, playResource reports ERROR_MEDIA_NO_INITED until init is called
            // again.
            mCurrentLoadArray.clear();
            mCurrentStreamArray.clear();
            mLoopCount = 0;
            mSoundPool.release();
            mSoundPool = null;            
        }
    }

    /**
     * create sound pool instance according <code>streamType</code>.
     * 
     * @param streamType stream type.
     */
    private void initSoundPool(int streamType) {
        // Re-init releases the old pool first, so only one pool is alive at a time.
        if (null != mSoundPool) {
            mSoundPool.release();
            mSoundPool = null;
        }
        try {
            if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                initSoundPoolOldApi(streamType);
            } else {
                initSoundPoolApi21(streamType);
            }
        } catch (Exception e) {
            Logging.e(TAG, "", e);
        }
    }

    /**
     * create sound pool instance.
     * 
     * @param streamType stream type.
     */
    private void initSoundPoolOldApi(int streamType) { 
        // SoundPool.Builder is only available from Android 5.0,
        // so below Android 5.0 the legacy constructor is used.
        mSoundPool = new SoundPool(mResource.length, streamType, 0);
    }

    /**
     * detected whether contains specified resource.
     * 
     * @param resource resource id
     * @return true means contain resource, or not
     */
    private boolean containsRes(int resource) {
        // With no resources, every play is rejected with ERROR_MEDIA_RES.
        if (null == mResource || 0 == mResource.length) {
            return false;
        }
        for (int res : mResource) {
            if (res == resource) {
                return true;
            }
        }
        return false;
    }

    /**
     * create sound pool instance, it only for Android 5.0 version and up.
     * 
     * @param streamType stream type.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initSoundPoolApi21(int streamType) {
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setLegacyStreamType(streamType).build();
        // One stream per resource. An empty array asks for zero streams; whatever that throws is
        // caught and logged in initSoundPool.
        mSoundPool = new SoundPool.Builder().setMaxStreams(mResource.length).setAudioAttributes(audioAttributes).build();
    }

    @Override
    public void onFocusStop() {
        super.onFocusStop();
    }

    @Override
    public void onFocusPause() {
        super.onFocusPause();
    }

    /**
     * Field initializers run before the constructor body, so the listener receives this before
     * mContext and mListener are assigned.
     */
    SoundPool.OnLoadCompleteListener mLoadCompleteListener = new SoundPoolLoadListener(this);
}
