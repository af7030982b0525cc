/*
 * Wraps android.util.Log so that every call writes only while the static switch mLoggingEnabled is
 * on; setDebugLogging flips that switch.
 */
package com.iflytek.common.util.log;

import android.util.Log;

public class Logging {
	/**
	 * Off by default, so nothing is logged until setDebugLogging(true) is called. The field is
	 * public, so it can also be set directly.
	 */
	public static boolean mLoggingEnabled = false;

	public static void setDebugLogging(boolean enabled) {
		mLoggingEnabled = enabled;
	}

	public static boolean isDebugLogging() {
		return mLoggingEnabled;
	}

    public static void d(String tag, String msg) {
        if (mLoggingEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (mLoggingEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (mLoggingEnabled) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (mLoggingEnabled) {
            Log.e(tag, msg);
        }
    }

    /**
     * The Throwable variants pass the exception on to Log, so its stack trace is written as well.
     */
    public static void d(String tag, String msg, Throwable tr) {
        if (mLoggingEnabled) {
            Log.d(tag, msg, tr);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (mLoggingEnabled) {
            Log.i(tag, msg, tr);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (mLoggingEnabled) {
            Log.w(tag, msg, tr);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (mLoggingEnabled) {
            Log.e(tag, msg, tr);
        }
    }
}
