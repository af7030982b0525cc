/*
 * Holds one process-wide INewsSdk in a static field that createSdk fills and getSdk returns. With
 * a non-null context, createSdk sets up settings and environment from the application context,
 * pushes in the current configuration, and then builds a new SDK instance, replacing any earlier
 * one.
 */
package com.iflytek.sdk;

import android.content.Context;

import com.iflytek.common.enviroment.Environment;
import com.iflytek.common.settings.IflySetting;
import com.iflytek.common.util.log.Logging;

import unnamed.NewsSdkImpl;

public final class NewsSdkLib {

    /**
     * Null until createSdk gets a non-null context, so getSdk returns null before that.
     */
    private static INewsSdk mNewsSdk;

    /**
     * @param appid  应用APPID
     * @param appkey 应用APPKEY
     * @param ctx    上下文，内部使用其ApplicationContext
     */
    public static void createSdk(String appid, String appkey, Context ctx) {
        if (null != ctx) {
            Context context = ctx.getApplicationContext();
            IflySetting.createInstance(context);
            Environment.createInstance(context);
            Environment.getInstance().onConfigurationChanged(context.getResources().getConfiguration(), context);
            mNewsSdk = new NewsSdkImpl(appid, appkey, context);
        }
    }

    public static INewsSdk getSdk() {
        return mNewsSdk;
    }

    public static void setDebug(boolean isDebug) {
        Logging.setDebugLogging(isDebug);
    }

}
