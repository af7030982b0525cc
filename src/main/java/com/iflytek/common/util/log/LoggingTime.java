package com.iflytek.common.util.log;

import android.os.SystemClock;
import android.util.Log;

public class LoggingTime {
	private static long mLogTime = 0l;
	
	public static void resetTime() {
		mLogTime = SystemClock.elapsedRealtime();
	}
	private static String addTimeMsg(String msg) {
		
		long time = SystemClock.elapsedRealtime() - mLogTime;
		return msg + " T:" + time ;
    }

    /**
     * Send a verbose log.
     *
     * @param tag  The log tag.
     * @param msg  The message you would like logged.
     */
    public static void v(String tag, String msg) {
        if (Logging.mLoggingEnabled) {
            Log.v(tag, addTimeMsg(msg));
        }
    }

    /**
     * Send a debug log.
     *
     * @param tag  The log tag.
     * @param msg  The message you would like logged.
     */
    public static void d(String tag, String msg) {
        if (Logging.mLoggingEnabled) {
            Log.d(tag, addTimeMsg(msg));
        }
    }
    /**
     * Send a info log.
     *
     * @param tag  The log tag.
     * @param msg  The message you would like logged.
     */
    public static void i(String tag, String msg) {
        if (Logging.mLoggingEnabled) {
            Log.i(tag, addTimeMsg(msg));
        }
    }
    /**
     * Send a warning log.
     *
     * @param tag  The log tag.
     * @param msg  The message you would like logged.
     */
    public static void w(String tag, String msg) {
        if (Logging.mLoggingEnabled) {
            Log.w(tag, addTimeMsg(msg));
        }
    }
    /**
     * Send a error log.
     *
     * @param tag  The log tag.
     * @param msg  The message you would like logged.
     */
    public static void e(String tag, String msg) {
        if (Logging.mLoggingEnabled) {
            Log.e(tag, addTimeMsg(msg));
        }
    }
    
    public static int v(String tag, String msg, Throwable tr) {
    	int num = 0;
        if (Logging.mLoggingEnabled) {
        	num = Log.v(tag, msg, tr);
        }
        return num;
    } 
     public static int d(String tag, String msg, Throwable tr) {
    	int num = 0;
        if (Logging.mLoggingEnabled) {
        	num = Log.d(tag, msg, tr);
        }
        return num;
    }
    public static int i(String tag, String msg, Throwable tr) {
    	int num = 0;
        if (Logging.mLoggingEnabled) {
        	num = Log.i(tag, msg, tr);
        }
        return num;
    }
    public static int w(String tag, String msg, Throwable tr) {
    	int num = 0;
        if (Logging.mLoggingEnabled) {
        	num = Log.w(tag, msg, tr);
        }
        return num;
    }
    public static int e(String tag, String msg, Throwable tr) {
    	int num = 0;
        if (Logging.mLoggingEnabled) {
        	num = Log.e(tag, msg, tr);
        }
        return num;
    }
}
