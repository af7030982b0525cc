/*
 * Holds one process-wide uid string: it is read from IflySetting when the single instance is
 * built, and written back there on each non-empty save. Reads and writes are synchronized, so the
 * field and the stored setting change together.
 */
package com.iflytek.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.common.settings.IflySetting;

/**
 * 缓存uid
 *
 */
public final class UidCacheUtil
{
    /**
     * 调试用的TAG
     */
    private static final String TAG = "UidCacheUtil";

    /**
     * 实例化
     */
    private static volatile UidCacheUtil mInstance = null;

    /**
     * Uid的Key
     */
    private static final String UID_KEY = "UidCacheUtil.UID_KEY";

    /**
     * UID的缓存
     */
    private String mUidCache;

    /**
     * 拿到实例
     * @param context
     * @return
     */
    public static UidCacheUtil getInstance(Context context)
    {
        // Double-checked locking on the volatile field builds the instance once; only the first
        // caller's context is kept.
        if (null == mInstance)
        {
            synchronized (UidCacheUtil.class)
            {
                if (null == mInstance)
                {
                    mInstance = new UidCacheUtil(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 私有的构造函数
     * @param context
     */
    private UidCacheUtil(Context context)
    {
        this.mContext = context;
        mUidCache = IflySetting.getInstance().getString(UID_KEY);
    }

    /**
     * 获取到缓存中的UID
     * @return 返回的Uid
     */
    public synchronized String getUidCache()
    {
        // Only a null cache yields ""; an empty string is returned as is.
        if(TextUtils.isEmpty(mUidCache) && null == mUidCache) {
        	return "";
        }
    	return mUidCache;
    }

    /**
     * 写入缓存，并且保存下来
     * @param uid 缓存的UID
     */
    public synchronized void saveUidCache(String uid)
    {
        // A null or empty uid is ignored, so the earlier value stays in memory and in the setting.
        if (!TextUtils.isEmpty(uid))
        {
            mUidCache = uid;
            IflySetting.getInstance().setSetting(UID_KEY, uid);
        }
    }

    /**
     * 上下文
     */
    private Context mContext;

}
