/*
 * Process-wide singleton extending BaseEnvironment with device identity, OS, storage and telephony
 * queries. createInstance must run before getInstance returns anything but null; the constructor
 * loads AppConfig, the files directory path and a persisted UUID. Configuration and network
 * changes are forwarded to the base class with the application context, and configuration changes
 * also push the resulting resolution into AppConfig. Screen width and height here use their own
 * lazily filled fields, separate from the base class ones that onConfigurationChanged updates.
 */
package com.iflytek.common.enviroment;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.iflytek.common.settings.IflySetting;
import com.iflytek.common.util.log.Logging;
import com.iflytek.common.util.system.SimInfoManager;

import java.util.UUID;

/**
 * 环境类，获取应用以外的设备环境等参数。
 * 
 */
public final class Environment extends BaseEnvironment
{
	/** 日志标签 */
	private static final String TAG = "Environment";

	private AppConfig mAppConfig = null;

	private Context mContext;

	/**
	 * Static, so the loaded or generated UUID is shared process-wide; empty means not yet known.
	 */
	private static String mUUID = "";

	private String mAndroidId;

	private static final String UUID_KEY = "Environment.UUID_KEY";

	/**
	 * Volatile so the double-checked locking in createInstance publishes a fully built instance.
	 */
	private volatile static Environment mInstance;

	private String mPackagePath = "";

	/**
	 * Zero means unread; each is filled from the default display on its first get.
	 */
	private int mScreenWidth, mScreenHeight;

	/**
	 * Static density returned by getDensity(Context) once it is positive.
	 */
	private static float mDensity = 0.0f;

	private Environment(Context context)
	{
		super(context);

		mAppConfig = new AppConfig(context);

		mContext = context;
		// The steps run in order inside one try: if AppConfig.init throws, the path and UUID keep
		// their defaults and only a log entry records it.
		try
		{
			mAppConfig.init(context);
			mPackagePath = context .getApplicationContext() .getFilesDir() .getAbsolutePath();
			mUUID = IflySetting.getInstance() .getString( UUID_KEY );

		}
		catch (Exception e)
		{
			Logging.e(TAG, "", e);
		}
	}

	public static void createInstance(Context context)
	{
		// Calls after the first are ignored, including ones with a different context.
		if (mInstance == null)
		{
			synchronized ( Environment.class )
			{
				if ( mInstance == null )
				{
					mInstance = new Environment(context);
				}
			}
		}
	}

	public static Environment getInstance()
	{
		// Null until createInstance has run.
		return mInstance;
	}

	/**
	 * 获得本业务包所在的路径
	 */
	public String getPackagePath()
	{
		return mPackagePath;
	}

	public void onConfigurationChanged(Configuration config, Context context)
	{
		// The base class reads display and package info from the application context rather than
		// the caller's.
		super.onConfigurationChanged(config, context.getApplicationContext());

		// Uses the base values just updated, shorter side first, e.g. "1080*1920" in either
		// orientation.
		mAppConfig.setSymResolution( getAbsScreenWidth() + "*" + getAbsScreenHeight() );

	}

	/**
	 * 获得蜂窝网络小区信息
	 */
	public String getCellLocation()
	{
		if (null != mAppConfig)
		{
			return mAppConfig.getCellLocation();
		}

		return "";
	}

	public synchronized AppConfig getAppConfig()
	{
		return mAppConfig;
	}

	public void networkConnectionChange(Context context, SimInfoManager simMgr)
	{
		// The base class stores this context, so later isNetworkAvailable calls use the
		// application context.
		super.networkConnectionChange(context.getApplicationContext(), simMgr);
	}

	/**
	 * 获得当前操作系统的API Level
	 * 
	 * @see android.os.Build.VERSION_CODES
	 */
	public int getOSVersionCode()
	{
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 获得当前操作系统的版本名
	 */
	public String getOSVersionName()
	{
		return Build.VERSION.RELEASE;
	}

	public String getPhoneModel()
	{
		return Build.MODEL;
	}

	public int getScreenWidth()
	{
		// 当mScreenWidth==0时，if的判断之后返回mScreenWidth时已经等于WindowManager获取到的值而不进入if
		if (0 == mScreenWidth)
		{
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			mScreenWidth = wm.getDefaultDisplay().getWidth();
			return mScreenWidth;
		}

		return mScreenWidth;
	}
	
	/**
	 * 设置屏幕宽度
	 * 
	 * @param screenWidth
	 *            屏幕宽度
	 */
	public void setScreenWidth(int screenWidth)
	{
		Logging.d(TAG, "setScreenWidth, screenWidth is " + screenWidth);
		// An explicit width replaces the display value; passing 0 makes the next getScreenWidth
		// query the display again.
		mScreenWidth = screenWidth;
	}

	public int getScreenHeight()
	{
		// There is no setter for height; the first value read is kept, including after rotation,
		// since onConfigurationChanged only updates the base class fields.
		if (0 == mScreenHeight)
		{
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			mScreenHeight = wm.getDefaultDisplay().getHeight();
			return mScreenHeight;
		}

		return mScreenHeight;
	}

	/**
	 * 获得自己应用的VersionCode
	 */
	public int getMyVersionCode(Context context)
	{
		try
		{
			// Unlike the base class version code, this queries the package manager on every call
			// and returns 0 on failure.
			return context.getPackageManager().getPackageInfo( context.getPackageName(), 0).versionCode;
		}
		catch (Exception e)
		{
			Logging.e(TAG, "getMyVersionCode()", e);
		}

		return 0;
	}

	/**
	 * 获得AndroidId
	 */
	public String getAndroidId()
	{
		// Retried while empty; errors are swallowed, so null can be returned.
		if ( TextUtils.isEmpty( mAndroidId ) )
		{
			try
			{
				mAndroidId = android.provider.Settings.System.getString(
						mContext.getContentResolver(), "android_id" );
			}
			catch ( Exception e )
			{
			}

		}
		return mAndroidId;
	}
	
	/**
	 * 获取应用程序包名
	 */
	public String getPkgName(Context context)
	{
		if (null != context)
		{
			return context.getPackageName();
		}
		return null;
	}

	/**
	 * 获得OS ID
	 */
	public String getOSid()
	{
		if (null != mAppConfig)
		{
			return mAppConfig.getOSID();
		}

		return "";
	}

	/**
	 * 获得唯一识别码
	 */
	public String getUUID()
	{
		// Generated only when nothing was loaded or stored, then persisted so later runs reuse it;
		// if saving throws, the generated value is still returned for this process.
		if(TextUtils.isEmpty(mUUID))
		{
			try
			{
				mUUID = UUID.randomUUID().toString();
				IflySetting.getInstance() .setSetting( UUID_KEY, mUUID );
				
			}
	        catch( Exception e )
	        {
	            Logging.e( TAG, "", e );
	        }
		}
		
		return mUUID;
	}

	/**
	 * 获得自己应用的VersionName
	 */
	public String getMyVersionName(Context context)
	{
		try
		{
			// Returns null when the package info cannot be read.
			return context.getPackageManager().getPackageInfo( context.getPackageName(), 0).versionName;
		}
		catch (Exception e)
		{
			Logging.e(TAG, "getMyVersionName()", e);
		}

		return null;
	}

	/**
	 * 获得SD卡是否存在
	 */
	public boolean isExternalStorageAvailable()
	{
		if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
			return true;
		return false;
	}
	
	/**
	 * 获得厂商（制造商）
	 */
	public String getManufacturer()
	{
		return Build.MANUFACTURER;
	}
	/**
	 * 是否为WIFI网络
	 */
	public boolean isWifi()
	{
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService( Context.CONNECTIVITY_SERVICE );
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// No active network counts as not Wi-Fi.
		if( ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI )
			return true;

		return false;
	}
	
	public String getNetworkTypeName( Context context )
	{
		if( context == null )
		{
			return "";
		}
		
		String networkTypeName = "";
		// Stays 0 when no telephony service exists, which falls through to UNKNOWN.
		int type = 0;
		TelephonyManager manager = (TelephonyManager) context.getApplicationContext() .getSystemService( Context.TELEPHONY_SERVICE );
		if( null != manager )
		{
			type = manager.getNetworkType();	
		}
		
		switch( type )
		{
			case TelephonyManager.NETWORK_TYPE_CDMA:
				networkTypeName = "CDMA";
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				networkTypeName = "EDGE";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				networkTypeName = "EVDO_0";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				networkTypeName = "EVDO_A";
				break;
			case TelephonyManager.NETWORK_TYPE_GPRS:
				networkTypeName = "GPRS";
				break;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				networkTypeName = "HSDPA";
				break;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				networkTypeName = "HSPA";
				break;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				networkTypeName = "HSUPA";
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				networkTypeName = "UMTS";
				break;
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				networkTypeName = "1xRTT";
				break;
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				networkTypeName = "EHRPD";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				networkTypeName = "EVDO_B";
				break;
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				networkTypeName = "HSPAP";
				break;
			case TelephonyManager.NETWORK_TYPE_IDEN:
				networkTypeName = "IDEN";
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				networkTypeName = "LTE";
				break;
			default:
				networkTypeName = "UNKNOWN";
				break;
		}
		
		// Name and raw code joined by a semicolon, e.g. "LTE;13", or "UNKNOWN;0" when no telephony
		// service exists.
		return networkTypeName + ";" + type;
	}
	
	/**
	 * 是否为MIUI系统服务
	 * 
	 * @return true - is MIUIRom
	 *         false - is normal rom
	 */
	public static boolean isMIUIRom()
	{
		boolean result = false;

		try
		{
			// Only whether the named class loads decides the result; any exception, including
			// ClassNotFoundException, gives false.
			Class.forName("miui.os.Build");
			result = true;
		}
		catch (Exception e)
		{
			Logging.w(TAG, "isMIUIRom(), Class.forName() occur error!");
		}

		Logging.d(TAG, "isMIUIRom(), return = " + result);
		return result;
	}
	
	/**
	 * 获取显示密度
	 */
	public static float getDensity(Context context)
	{
		// A positive cached value wins; otherwise density comes from the context's resources
		// without being cached, and a null context gives 0.
		if (mDensity > 0.0f)
		{
			return mDensity;
		}
		else if (null != context)
		{
			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
			return displayMetrics.density;
		}
		return 0.0f;
	}
}
