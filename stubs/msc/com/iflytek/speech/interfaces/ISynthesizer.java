package com.iflytek.speech.interfaces;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the speech SDK's synthesizer interface, which cannot be had here: the calls an app
 * makes on a speech synthesizer.
 */
public interface ISynthesizer {

    void init(Context context, String appId, String serverUrl, String initParam);

    void speak(String text, Bundle bundle, ISynthesizerListener listener);

    int pauseSpeak(ISynthesizerListener listener);

    int resumeSpeak(ISynthesizerListener listener);

    int stopSpeak(ISynthesizerListener listener);

    boolean isSpeaking(ISynthesizerListener listener);

    void destory();
}
