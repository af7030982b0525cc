/*
 * Starts playback as soon as a sample finishes loading and reports the outcome to the wrapper's
 * listener, under mPoolLock so the shared load and stream maps stay consistent.
 */
package unnamed;

import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;

import com.iflytek.common.player.IflySoundPool;
import com.iflytek.common.player.MediaError;
import com.iflytek.common.util.log.Logging;

/**
 * 音频池音频加载完成通知
 */
public class SoundPoolLoadListener implements OnLoadCompleteListener {
    final IflySoundPool soundPool;

    public SoundPoolLoadListener(IflySoundPool soundPool) {
        this.soundPool = soundPool;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        Logging.d("IflySoundPool", "onLoadComplete sampleId = " + sampleId + " status = "
                + status);
        synchronized (this.soundPool.mPoolLock) {
            // indexOfValue returns the first key whose value is this sampleId, or a negative index
            // for an untracked sample, which is then ignored.
            int index = this.soundPool.mCurrentLoadArray.indexOfValue(sampleId);
            if (index >= 0) {
                int key = this.soundPool.mCurrentLoadArray
                        .keyAt(index);
                // Here soundPool is the platform parameter, which shadows the field; the sample
                // plays at full volume, priority 1, the wrapper's loop count and normal rate.
                int streamId = soundPool.play(sampleId, 1f, 1f, 1,
                        this.soundPool.mLoopCount , 1f);
                // A stream id of 0 means play failed; the load status argument is only logged and
                // is never checked.
                if (0 != streamId) {
                    this.soundPool.mCurrentStreamArray.put(key, streamId);
                    if (null != this.soundPool.mListener) {
                        this.soundPool.mListener.onPlayComplete(key);
                    }
                } else {
                    if (null != this.soundPool.mListener) {
                        this.soundPool.mListener
                                .onPlayError(key,
                                        MediaError.ERROR_MEDIA_RES);
                    }
                }
            }
        }
    }
}
