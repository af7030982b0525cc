/*
 * Caches device and app facts for the rest of the program: screen size, orientation, density and
 * app version are refreshed by onConfigurationChanged, network state and HTTP proxy settings by
 * networkConnectionChange, and channel id and name are read lazily from an XML asset. Until
 * onConfigurationChanged has run, the screen, density and version getters return zero or null.
 * Proxy handling writes JVM-wide system properties, so it affects every HTTP connection made
 * through those properties in the process. The Base64 basic-login string is kept alongside for
 * callers that authenticate through the proxy.
 */
package com.iflytek.common.enviroment;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Display;
import android.view.WindowManager;

import com.iflytek.common.util.log.Logging;
import com.iflytek.common.util.security.Base64;
import com.iflytek.common.util.system.APNEntity;
import com.iflytek.common.util.system.ApnManager;
import com.iflytek.common.util.system.ConnectionManager;
import com.iflytek.common.util.system.SimInfoManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 环境类，获得和设置环境参数
 *
 */
public class BaseEnvironment
{
	private static final String	TAG	= "BaseEnvironment";

	/**
	 * 平台标识
	 */
	public static final String	PLATFORM	= "android";


	public   static final int 	LDPI_240 	= 240;

	public   static final int 	MDPI_320 	= 320;

	public static final int 	HDPI_480 	= 480;

	public static final int 	HDPI_640 	= 640;

	public static final int 	HDPI_540 	= 540;
	public static final int 	HDPI_720 	= 720;

	/**
	 * 屏幕宽度像素
	 */
	private int					mScreenWidth;
	/**
	 * Screen height as reported by the default display; together with mScreenWidth it decides
	 * mIsLandscape.
	 */
	private int					mScreenHeight;

	/**
	 * 网络http尝试的基本验证，一般针对wap等用户名密码认证的代理上网
	 */
	private String				mBasicLogin			= null;
	/**
	 * 显示密度
	 */
	private float				mDensity;
	/**
	 * 系统sdk版本
	 */
	private int					mSdkVersion;
	/**
	 * 横屏模式或者竖屏
	 */
	private boolean				mIsLandscape;
	/**
	 * about channel
	 */
	private String				mChannelId;
	private String				mChannelName;
	/**
	 * 配置集合类对象
	 */
	private Configuration		mConfig				= new Configuration();
	
	/**
	 * 显示密度只获取一次
	 */
	private boolean mDensityFetched = false;

	/**
	 * 版本名
	 */
	private String mVersionName;
	/**
	 * 版本号
	 */
	private int mVersionCode;
	/**
	 * 是否有网络
	 */
	private boolean mNetworkAvailable;
	/**
	 * 显示宽度像素
	 */
	private int mDisplayMetricsWidth;
	
	
	/**
	 * Context used by isNetworkAvailable; replaced by the one passed to networkConnectionChange.
	 */
	private Context mContext;

	/**
	 * 新建一个 BaseEnvironment
	 */
	public BaseEnvironment(Context context)
	{
		mContext = context;
	}

	/**
	 * 配置环境变量为最新的环境变量
	 */
	public void onConfigurationChanged(Configuration config, Context context)
	{
		WindowManager windowMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowMgr.getDefaultDisplay();
		if (null != display)
		{
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			mDisplayMetricsWidth = dm.widthPixels;
			
			
			// mConfig still holds the previous configuration here, so the size is re-read only
			// after a rotation or while it has never been set; this is why updateFrom runs last.
			if (mConfig.orientation != config.orientation || mScreenWidth <= 0 || mScreenHeight <= 0)
			{
				mScreenWidth = display.getWidth();
				mScreenHeight = display.getHeight();

			}
			// Density is taken from the first call with a display and kept afterwards, even if
			// later metrics differ.
			if (!mDensityFetched)
			{
				mDensity = dm.density;
				mDensityFetched = true;
			}
			// A square display, or one wider than tall, counts as landscape; e.g. 1920 wide by
			// 1080 high sets true.
			if (mScreenHeight > mScreenWidth)
			{
				mIsLandscape = false;
			}
			else
			{
				mIsLandscape = true;
			}
		}
		String defaultVersion = "1.1.0";
		try
		{
			mVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			mVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		
		} catch (NameNotFoundException e)
		{
			// On failure the name falls back to the default while the version code keeps whatever
			// value it had before.
			mVersionName = defaultVersion;
		}

		mConfig.updateFrom(config);
	}

	public String getVersionName()
	{
		return mVersionName;
	}
	
	
	public int getVersionCode()
	{
		return mVersionCode;
	}
	
	public boolean isNetworkAvailable()
	{
		ConnectionManager manager = new ConnectionManager(mContext);
		mNetworkAvailable = manager.isNetworkConnected();
		return mNetworkAvailable;
	}
	
	/**
	 * 在网络变化的时候调用
	 */
	public void networkConnectionChange(Context context, SimInfoManager simMgr)
	{
		ConnectionManager manager = new ConnectionManager(context);
		mContext = context;
		mNetworkAvailable = manager.isNetworkConnected();
		int type = manager.getCurrentNetworkType();
		// 1 表示WIFI网络
		if (type == ConnectivityManager.TYPE_WIFI)
		{
			// On Wi-Fi no APN proxy applies, so any proxy set earlier for a mobile network is
			// cleared.
			removeNetwordProxy();
		}
		else
		{
			// Any other network type takes the proxy and credentials from the default APN.
			setNetworkProxy(context, simMgr);
		}

	}
	
	/**
	 * 设置网络代理
	 */
	private void setNetworkProxy(Context context, SimInfoManager simMgr)
	{
		ApnManager manager = new ApnManager(context, simMgr);
		APNEntity entity = manager.getDefaultAPN();
		// A proxy is set only when both host and port are non-null and non-empty; otherwise
		// properties from an earlier call are removed.
		if (null != entity && null != entity.getProxy() && entity.getProxy().length() > 0 && null != entity.getPort() && entity.getPort().length() > 0)
		{
			Properties prop = System.getProperties();
			prop.put("proxySet", "true");
			prop.setProperty("http.proxyHost", entity.getProxy());
			prop.setProperty("http.proxyPort", entity.getPort());
			Logging.i(TAG, "set proxy:" + entity.getProxy() + " / " + entity.getPort());
		}
		else
		{
			removeNetwordProxy();
		}
		// Runs after removeNetwordProxy, which clears mBasicLogin, so APN credentials are kept
		// even when no proxy is set. E.g. user "u" and password "p" store the Base64 form of
		// "u:p"; an empty password is still accepted.
		if (null != entity && null != entity.getUser() && entity.getUser().length() > 0 && null != entity.getPassword())
		{
			mBasicLogin = Base64.encode((entity.getUser() + ":" + entity.getPassword()).getBytes());
		}
		else
		{
			mBasicLogin = null;
		}
	}
	
	/**
	 * 移除网络代理
	 */
	private void removeNetwordProxy()
	{
		// Clears the same three system properties setNetworkProxy writes, and the basic-login
		// string with them.
		Properties prop = System.getProperties();
		prop.remove("proxySet");
		prop.remove("http.proxyHost");
		prop.remove("http.proxyPort");
		mBasicLogin = null;
	}
	
	
	/**
	 * 获取basic登陆时的认证参数
	 *
	 */
	public String getBasicLogin()
	{
		return mBasicLogin;
	}
	
	public Configuration getConfiguration()
	{
		return mConfig;
	}

	public String getSysResolution()
	{
		// Returns the shorter side in both orientations: portrait 1080 by 1920 gives "1080", and
		// landscape 1920 by 1080 also gives "1080".
		if (isScreenLandscape())
		{
			return String.valueOf(mScreenHeight);
		}
		else
		{
			return String.valueOf(mScreenWidth);
		}

	}

	public int getScreenWidth()
	{
		return mScreenWidth;
	}

	public int getScreenHeight()
	{
		return mScreenHeight;
	}

	public int getAbsScreenWidth()
	{
		// Shorter side regardless of orientation; getAbsScreenHeight gives the longer one.
		return (mIsLandscape ? mScreenHeight : mScreenWidth);
	}

	public int getAbsScreenHeight()
	{
		return (mIsLandscape ? mScreenWidth : mScreenHeight);
	}

	/**
	 * 获取系统sdk的版本号
	 */
	public int getSdkVersion()
	{
		// Zero means not yet read, so a failed parse leaves zero and is retried on the next call.
		if (mSdkVersion == 0)
		{
			try
			{
				mSdkVersion = Integer.parseInt(Build.VERSION.SDK);
			}
			catch (Exception e)
			{
				Logging.w(TAG, "getSdkVersion error", e);
			}
		}
		return mSdkVersion;
	}

	public boolean isScreenLandscape()
	{
		return mIsLandscape;
	}

	/**
	 * 获取渠道ID
	 */
	public String getChannelId(Context context, String filename)
	{
		// Reads the asset again on each call until an id has been found; the same pass may also
		// fill the name.
		if (mChannelId == null)
		{
			readChannelConfig(context, filename);
		}
		return mChannelId;
	}

	/**
	 * 获取渠道名称
	 */
	public String getChannelName(Context context, String filename)
	{
		if (mChannelName == null)
		{
			readChannelConfig(context, filename);
		}
		return mChannelName;
	}

	private void readChannelConfig(Context context, String filename)
	{
		// Parses the asset as UTF-8 XML; text directly inside an element named id or name, in any
		// letter case, becomes the channel id or name, e.g. <id>12</id> sets "12".
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = null;
		try
		{
			is = context.getAssets().open(filename);
			parser.setInput(is, "utf-8");
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		catch (XmlPullParserException e1)
		{

			e1.printStackTrace();
		}

		// Errors here, including a parser left without input after a failed open, are printed and
		// leave the fields as they were.
		try
		{
			int eventType;
			int current = 0;

			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				if (eventType == XmlPullParser.START_TAG)
				{
					String temp = parser.getName();
					if (temp.equalsIgnoreCase("id"))
					{
						current = 1;
					}
					else if (temp.equalsIgnoreCase("name"))
					{
						current = 2;
					}
				}
				else if (eventType == XmlPullParser.END_TAG)
				{
					// Any end tag resets the state, so text after </id> is not taken as the id.
					current = 0;
				}
				else if (eventType == XmlPullParser.TEXT)
				{
					if (current == 1)
					{
						mChannelId = parser.getText();
					}
					else if (current == 2)
					{
						mChannelName = parser.getText();
					}
				}

				eventType = parser.next();
			}
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}

		// The stream is closed whether or not parsing succeeded.
		if (null != is)
		{
			try
			{
				is.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public float getDensity()
	{
		// Zero until onConfigurationChanged has run with a display.
		return mDensity;
	}
	public int getDisplayMetricsWidth(){
		// Width from DisplayMetrics, refreshed on every onConfigurationChanged, unlike
		// mScreenWidth.
		return mDisplayMetricsWidth;
	}
}
