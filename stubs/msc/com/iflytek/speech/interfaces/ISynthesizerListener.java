package com.iflytek.speech.interfaces;

/**
 * Stand-in for the speech SDK's synthesizer listener interface, which cannot be had here: what an
 * app hears about one spoken text.
 */
public interface ISynthesizerListener {

    void onPlayBegin();

    void onPlayPaused();

    void onPlayResumed();

    /**
     * @param errorCode 0 when the whole text was spoken
     */
    void onPlayCompleted(int errorCode);

    void onPlayInterrupted();

    /**
     * @param progress the text position spoken so far
     */
    void onProgress(int progress);
}
