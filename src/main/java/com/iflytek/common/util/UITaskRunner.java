/*
 * Supplies one Handler bound to the main looper; the nested holder creates it once, at the first
 * getHandler call.
 */
package com.iflytek.common.util;

import android.os.Handler;
import android.os.Looper;

public class UITaskRunner {
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private UITaskRunner(){

    }

    static class UiTaskRunnerHolder{
        static UITaskRunner taskRunner = new UITaskRunner();
    }

    public static Handler getHandler(){
        return UiTaskRunnerHolder.taskRunner.mHandler;
    }
}
