package com.iflytek.msc;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the speech SDK's native entry points (login and cloud synthesis), which cannot be
 * had here. It synthesizes locally: each byte of the text put into a session becomes a tone of
 * 16-bit mono PCM at the session's rate ("auf=...;rate=N", 16000 if absent), pitched by the
 * byte's value and lasting longer the lower the session's spd (0..100, 50 if absent). The audio
 * is handed out in chunks; ced is the count of text bytes whose audio has been handed out.
 */
public final class MSC {

    public static final int ERROR_INVALID_PARAM = 20001;

    public static final int ERROR_NOT_INIT = 20002;

    public static final int ERROR_INVALID_SESSION = 20003;

    public static final int ERROR_EMPTY_TEXT = 20004;

    private static final int CHUNK_BYTES = 6400;

    private static final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();

    private static final AtomicInteger nextSessionId = new AtomicInteger(1);

    private static volatile boolean initialized = false;

    private MSC() {
    }

    private static final class Session {
        final int sampleRate;
        final int bytesPerTextByte;
        final int paramsLength;
        byte[] text = new byte[0];
        byte[] audio = new byte[0];
        int delivered = 0;

        Session(int sampleRate, int speed, int paramsLength) {
            this.sampleRate = sampleRate;
            // 120 ms a text byte at spd 50, 60 ms at 100, 180 ms at 0.
            int millis = 120 * (150 - Math.max(0, Math.min(100, speed))) / 100;
            this.bytesPerTextByte = sampleRate * millis / 1000 * 2;
            this.paramsLength = paramsLength;
        }

        int ced() {
            return Math.min(text.length, (delivered + bytesPerTextByte - 1) / bytesPerTextByte);
        }
    }

    /**
     * Accepts any init parameters; nothing is checked against a server here.
     */
    public static int login(byte[] params, Context context, boolean debug) {
        return (params == null || context == null) ? ERROR_INVALID_PARAM : 0;
    }

    public static int QTTSInit(byte[] params) {
        if (params == null) {
            return ERROR_INVALID_PARAM;
        }
        initialized = true;
        return 0;
    }

    public static int QTTSFini() {
        if (!initialized) {
            return ERROR_NOT_INIT;
        }
        initialized = false;
        sessions.clear();
        return 0;
    }

    public static char[] QTTSSessionBegin(byte[] params, MSCSessionInfo info) {
        if (!initialized) {
            info.setErrorCode(ERROR_NOT_INIT);
            return null;
        }
        int sampleRate = 16000;
        int speed = 50;
        String text = params == null ? "" : new String(params);
        if (text.indexOf('\0') >= 0) {
            text = text.substring(0, text.indexOf('\0'));
        }
        try {
            for (String pair : text.split(",")) {
                int eq = pair.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                String key = pair.substring(0, eq).trim();
                String value = pair.substring(eq + 1).trim();
                if ("spd".equals(key)) {
                    speed = Integer.parseInt(value);
                } else if ("auf".equals(key) && value.contains("rate=")) {
                    sampleRate = Integer.parseInt(value.substring(value.indexOf("rate=") + 5));
                }
            }
        } catch (NumberFormatException e) {
            info.setErrorCode(ERROR_INVALID_PARAM);
            return null;
        }
        char[] handle = ("session" + nextSessionId.getAndIncrement()).toCharArray();
        sessions.put(new String(handle), new Session(sampleRate, speed, text.length()));
        info.setErrorCode(0);
        return handle;
    }

    public static int QTTSTextPut(char[] handle, byte[] text) {
        Session session = find(handle);
        if (session == null) {
            return ERROR_INVALID_SESSION;
        }
        if (text == null || text.length == 0) {
            return ERROR_EMPTY_TEXT;
        }
        synchronized (session) {
            byte[] allText = new byte[session.text.length + text.length];
            System.arraycopy(session.text, 0, allText, 0, session.text.length);
            System.arraycopy(text, 0, allText, session.text.length, text.length);
            byte[] audio = new byte[session.audio.length + text.length * session.bytesPerTextByte];
            System.arraycopy(session.audio, 0, audio, 0, session.audio.length);
            int offset = session.audio.length;
            for (byte b : text) {
                double frequency = 200 + (b & 0xFF) * 2;
                for (int n = 0; n < session.bytesPerTextByte / 2; n++) {
                    short sample = (short) (8000 * Math.sin(2 * Math.PI * frequency * n / session.sampleRate));
                    audio[offset++] = (byte) sample;
                    audio[offset++] = (byte) (sample >> 8);
                }
            }
            session.text = allText;
            session.audio = audio;
        }
        return 0;
    }

    /**
     * Gives the next chunk of at most CHUNK_BYTES; the last chunk comes with synth status 2.
     */
    public static byte[] QTTSAudioGet(char[] handle, MSCSessionInfo info) {
        Session session = find(handle);
        if (session == null) {
            info.setErrorCode(ERROR_INVALID_SESSION);
            return null;
        }
        synchronized (session) {
            if (session.text.length == 0) {
                info.setErrorCode(ERROR_EMPTY_TEXT);
                return null;
            }
            info.setErrorCode(0);
            int length = Math.min(CHUNK_BYTES, session.audio.length - session.delivered);
            byte[] chunk = null;
            if (length > 0) {
                chunk = new byte[length];
                System.arraycopy(session.audio, session.delivered, chunk, 0, length);
                session.delivered += length;
            }
            info.setQttsSynthStatus(session.delivered == session.audio.length ? 2 : 1);
            return chunk;
        }
    }

    public static char[] QTTSAudioInfo(char[] handle) {
        Session session = find(handle);
        if (session == null) {
            return null;
        }
        synchronized (session) {
            return ("ced=" + session.ced()).toCharArray();
        }
    }

    /**
     * Answers ced, upflow (bytes of parameters and text sent) and downflow (audio bytes handed
     * out) with the decimal digits alone in info.buffer.
     */
    public static int QTTSGetParam(char[] handle, byte[] name, MSCSessionInfo info) {
        Session session = find(handle);
        if (session == null) {
            return ERROR_INVALID_SESSION;
        }
        String key = name == null ? "" : new String(name);
        if (key.indexOf('\0') >= 0) {
            key = key.substring(0, key.indexOf('\0'));
        }
        int value;
        synchronized (session) {
            if ("ced".equals(key)) {
                value = session.ced();
            } else if ("upflow".equals(key)) {
                value = session.paramsLength + session.text.length;
            } else if ("downflow".equals(key)) {
                value = session.delivered;
            } else {
                return ERROR_INVALID_PARAM;
            }
        }
        info.buffer = String.valueOf(value).getBytes();
        return 0;
    }

    public static int QTTSSessionEnd(char[] handle, byte[] hints) {
        if (handle == null || sessions.remove(new String(handle)) == null) {
            return ERROR_INVALID_SESSION;
        }
        return 0;
    }

    private static Session find(char[] handle) {
        return handle == null ? null : sessions.get(new String(handle));
    }
}
