package com.iflytek.common.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;

import com.iflytek.common.util.log.Logging;

/**
 * media manager.
 */
public abstract class MediaControl implements OnAudioFocusChangeListener {

    private static final String TAG = "MediaControl";

    /**
     * system audio manager.
     */
    private AudioManager mAudioManager;

    /**
     * control flag.
     */
    private boolean mControlFlag;

    @Override
    public void onAudioFocusChange(int focusChange) {
        Logging.d(TAG, "onAudioFocusChange | focusChange = " + focusChange);
        // Both kinds of transient gain are handled like a full gain and resume. Unknown codes are
        // ignored.
        switch (focusChange) {
        case AudioManager.AUDIOFOCUS_GAIN: {
            Logging.d(TAG, "AUDIOFOCUS_GAIN");
            onFocusResume();
            break;
        }
        case AudioManager.AUDIOFOCUS_LOSS: {
            Logging.d(TAG, "AUDIOFOCUS_LOSS");
            onFocusStop();
            break;
        }
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
            Logging.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
            onFocusPause();
            break;
        }
        // Ducking does not pause; subclasses may lower volume in onFocusLowVolume.
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
            Logging.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
            onFocusLowVolume();
            break;
        }
        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT: {
            Logging.d(TAG, "AUDIOFOCUS_GAIN_TRANSIENT");
            onFocusResume();
            break;
        }
        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK: {
            Logging.d(TAG, "AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
            onFocusResume();
            break;
        }
        default: {
            break;
        }
        }
    }

    /**
     * call when get stop command.
     */
    protected void onFocusStop() {

    }

    /**
     * call when get pause command.
     */
    protected void onFocusPause() {

    }

    /**
     * call when get resume command.
     */
    protected void onFocusResume() {

    }

    /**
     * call when need adjust volume.
     */
    protected void onFocusLowVolume() {

    }

    /**
     * request focus.
     * 
     * @param context context object
     * @param streamType stream type
     * @param focusGainType focus gain type
     */
    protected void requestFocus(Context context, int streamType, int focusGainType) {
        Logging.d(TAG, "requestFocus");
        initAudioManager(context);
        // The flag records that a request was made, not that it was granted. Further requests are
        // skipped until abandonFocus clears it.
        if (null != mAudioManager && !getRequestControlFlag()) {
            mAudioManager.requestAudioFocus(this, streamType, focusGainType);
            setRequestControlFlag(true);
        }
    }

    /**
     * abandon focus.
     * 
     * @param context context object
     */
    protected void abandonFocus(Context context) {
        Logging.d(TAG, "abandonFocus");
        initAudioManager(context);
        // Focus is abandoned only if this object requested it, so repeated calls are harmless.
        if (null != mAudioManager && getRequestControlFlag()) {
            mAudioManager.abandonAudioFocus(this);
            setRequestControlFlag(false);
        }
    }

    /**
     * get control flag state.
     * 
     * @return if control flag state is true, return true, or false
     */
    protected boolean getRequestControlFlag() {
        return mControlFlag;
    }

    /**
     * record control flag state.
     * 
     * @param flag input state
     */
    protected void setRequestControlFlag(boolean flag) {
        mControlFlag = flag;
    }

    /**
     * init audioManager.
     * 
     * @param context context object
     */
    private void initAudioManager(Context context) {
        // The AudioManager is fetched once. With a null context it stays null, and request and
        // abandon do nothing.
        if (null != context && null == mAudioManager) {
            mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
    }
}
