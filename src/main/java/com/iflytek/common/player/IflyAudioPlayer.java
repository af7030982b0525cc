package com.iflytek.common.player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioTrack;

import com.iflytek.common.util.log.Logging;

/**
 * Plays 16-bit mono PCM through a streaming AudioTrack of the given stream type and sample rate.
 */
public final class IflyAudioPlayer {

    private static final String TAG = "IflyAudioPlayer";

    private final AudioTrack mAudioTrack;

    public IflyAudioPlayer(Context context, int streamType, int sampleRate) {
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        mAudioTrack = new AudioTrack(streamType, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
    }

    /**
     * Writes the first length bytes of data, starting (or resuming) the track first.
     */
    public void play(int length, byte[] data) {
        if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            mAudioTrack.play();
        }
        int written = mAudioTrack.write(data, 0, length);
        if (written < 0) {
            Logging.e(TAG, "play | write error = " + written);
        }
    }

    /**
     * Holds the written audio; the next play resumes it.
     */
    public void pause() {
        if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            mAudioTrack.pause();
        }
    }

    /**
     * Stops at once, dropping audio not yet played.
     */
    public void stop() {
        if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
            mAudioTrack.pause();
            mAudioTrack.flush();
            mAudioTrack.stop();
        }
    }

    public void release() {
        stop();
        mAudioTrack.release();
    }
}
