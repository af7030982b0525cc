/*
 * Callback for getSpeechDetail with a raw List and an error code.
 */
package com.iflytek.sdk;

import java.util.List;

public interface OnSpeechDetailListener {

    public void onSpeechInfo(List speechs, int error);
}
