package com.iflytek.speech.msc.synthesize;

import android.media.AudioManager;
import android.os.Bundle;

/**
 * Stand-in for the speech SDK's synthesis parameters, which cannot be had here. The values come
 * from the keys of the Bundle given to setParams; a missing key, or a null Bundle, gives the
 * default.
 */
public class TtsParams {

    private static final String KEY_ENGINE_TYPE = "engine_type";
    private static final String KEY_ROLE = "role";
    private static final String KEY_SPEED = "speed";
    private static final String KEY_VOLUME = "volume";
    private static final String KEY_READ_NUMBER = "read_number";
    private static final String KEY_TEXT_TYPE = "text_type";
    private static final String KEY_STREAM_TYPE = "stream_type";
    private static final String KEY_NEED_CACHE = "need_cache";
    private static final String KEY_NEED_PLAY = "need_play";
    private static final String KEY_DELAY = "delay";

    private static final String DEFAULT_ENGINE_TYPE = "cloud";
    private static final String DEFAULT_ROLE = "female";
    private static final int DEFAULT_SPEED = 50;
    private static final int DEFAULT_VOLUME = 50;
    private static final String DEFAULT_READ_NUMBER = "0";
    private static final String DEFAULT_TEXT_TYPE = "text";
    private static final int DEFAULT_STREAM_TYPE = AudioManager.STREAM_MUSIC;
    private static final boolean DEFAULT_NEED_CACHE = true;
    private static final boolean DEFAULT_NEED_PLAY = true;
    private static final int DEFAULT_DELAY = 0;

    private String engineType = DEFAULT_ENGINE_TYPE;
    private String role = DEFAULT_ROLE;
    private int speed = DEFAULT_SPEED;
    private int volume = DEFAULT_VOLUME;
    private String readNumber = DEFAULT_READ_NUMBER;
    private String textType = DEFAULT_TEXT_TYPE;
    private int streamType = DEFAULT_STREAM_TYPE;
    private boolean needCache = DEFAULT_NEED_CACHE;
    private boolean needPlay = DEFAULT_NEED_PLAY;
    private int delay = DEFAULT_DELAY;

    public void setParams(Bundle bundle) {
        Bundle b = bundle == null ? Bundle.EMPTY : bundle;
        engineType = b.getString(KEY_ENGINE_TYPE, DEFAULT_ENGINE_TYPE);
        role = b.getString(KEY_ROLE, DEFAULT_ROLE);
        speed = b.getInt(KEY_SPEED, DEFAULT_SPEED);
        volume = b.getInt(KEY_VOLUME, DEFAULT_VOLUME);
        readNumber = b.getString(KEY_READ_NUMBER, DEFAULT_READ_NUMBER);
        textType = b.getString(KEY_TEXT_TYPE, DEFAULT_TEXT_TYPE);
        streamType = b.getInt(KEY_STREAM_TYPE, DEFAULT_STREAM_TYPE);
        needCache = b.getBoolean(KEY_NEED_CACHE, DEFAULT_NEED_CACHE);
        needPlay = b.getBoolean(KEY_NEED_PLAY, DEFAULT_NEED_PLAY);
        delay = b.getInt(KEY_DELAY, DEFAULT_DELAY);
    }

    public String getTTSEngineType() {
        return engineType;
    }

    /**
     * The voice, sent as vcn.
     */
    public String getCloudTTSRole() {
        return role;
    }

    /**
     * 0..100, sent as spd.
     */
    public int getSpeed() {
        return speed;
    }

    /**
     * 0..100, sent as vol after division by 10.
     */
    public int getVolume() {
        return volume;
    }

    /**
     * How numbers are read, sent as rdn.
     */
    public String getCloudTTSMethodOfReadNumber() {
        return readNumber;
    }

    /**
     * The text type, sent as ttp.
     */
    public String getCloudTTSttp() {
        return textType;
    }

    /**
     * The AudioManager stream type the audio plays on.
     */
    public int getStreamType() {
        return streamType;
    }

    /**
     * Whether the audio is kept in the cache file for a repeat of the same text.
     */
    public boolean isCloudTTSAudioNeedCache() {
        return needCache;
    }

    /**
     * Whether the audio is played; false only synthesizes (and caches).
     */
    public boolean getCloudTTSAudioNeedPlay() {
        return needPlay;
    }

    /**
     * Milliseconds to wait for the first audio before synthesis is stopped with 800024; 0 never.
     */
    public int getCloudTTSDelay() {
        return delay;
    }
}
