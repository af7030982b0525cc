/*
 * Holds device and network facts for the app. init reads the IMEI, IMSI and app version once from
 * system services, and the getters return those stored strings, which are empty until init
 * succeeds. Network type, subtype and cell location are looked up live on every call through the
 * stored context. getUserAgent appends whatever resolution setSymResolution last stored.
 */
package com.iflytek.common.enviroment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.iflytek.common.util.log.Logging;

/**
 * 应用的设备与网络配置：IMEI、IMSI、版本、网络接入类型等
 */
public class AppConfig
{
	private static final String TAG = "AppConfig";

	/**
	 * Set by the constructor and replaced by init. Every live lookup goes through it.
	 */
	private Context mContext;

	/**
	 * Like mIMSI and mVersion, this keeps its previous value when the read in init throws.
	 */
	private String mIMEI = "";

	private String mIMSI = "";

	private String mVersion = "";

	/**
	 * 竖屏时的分辨率，如"720*1280"
	 */
	private String mSymResolution = "";

	public AppConfig(Context context)
	{
		mContext = context;
	}

	/**
	 * 读取设备标识与应用版本，没有权限时保留空串
	 */
	public void init(Context context)
	{
		mContext = context;
		TelephonyManager manager = getTelephonyManager();
		if (null != manager)
		{
			try
			{
				// Null or empty ids become the empty string. If this line throws, the IMSI below
				// is not read either, because both share one try.
				mIMEI = TextUtils.isEmpty(manager.getDeviceId()) ? "" : manager.getDeviceId();
				mIMSI = TextUtils.isEmpty(manager.getSubscriberId()) ? "" : manager.getSubscriberId();
			}
			catch (Exception e)
			{
				Logging.w(TAG, "read imei/imsi failed", e);
			}
		}
		try
		{
			mVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (Exception e)
		{
			Logging.w(TAG, "read version failed", e);
		}
	}

	private TelephonyManager getTelephonyManager()
	{
		return (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private NetworkInfo getActiveNetworkInfo()
	{
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no connectivity service or no active network.
		return null == manager ? null : manager.getActiveNetworkInfo();
	}

	public void setSymResolution(String resolution)
	{
		mSymResolution = resolution;
	}

	/**
	 * 蜂窝小区信息"lac,cid"，取不到时为空串
	 */
	public String getCellLocation()
	{
		try
		{
			// Any exception, including a missing telephony service, ends in the empty string
			// below.
			CellLocation location = getTelephonyManager().getCellLocation();
			// Only GSM locations are formatted, so lac 4660 and cid 12345 give "4660,12345". Any
			// other location type, or null, gives "".
			if (location instanceof GsmCellLocation)
			{
				GsmCellLocation gsm = (GsmCellLocation) location;
				return gsm.getLac() + "," + gsm.getCid();
			}
		}
		catch (Exception e)
		{
			Logging.w(TAG, "getCellLocation failed", e);
		}
		return "";
	}

	/**
	 * 操作系统标识，如"android_15"
	 */
	public String getOSID()
	{
		return BaseEnvironment.PLATFORM + "_" + Build.VERSION.RELEASE;
	}

	public String getIMEI()
	{
		return mIMEI;
	}

	public String getIMSI()
	{
		return mIMSI;
	}

	public String getUserAgent()
	{
		// Before setSymResolution is called, the string ends in "; " followed by nothing.
		return "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + "; " + mSymResolution;
	}

	/**
	 * 网络接入类型：wifi，移动网络时为接入点名称（如cmnet），无网络时为none
	 */
	public String getApnType()
	{
		NetworkInfo info = getActiveNetworkInfo();
		// A network that exists but is not connected also counts as "none".
		if (null == info || !info.isConnected())
		{
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
		{
			return "wifi";
		}
		// On a non-Wi-Fi network, the extra info is lowercased when present. Otherwise the type
		// name is used, so "MOBILE" becomes "mobile".
		return TextUtils.isEmpty(info.getExtraInfo()) ? info.getTypeName().toLowerCase() : info.getExtraInfo().toLowerCase();
	}

	/**
	 * 网络子类型名称，如LTE，无网络时为空串
	 */
	public String getNetSubName()
	{
		NetworkInfo info = getActiveNetworkInfo();
		// Returns the subtype name even when the network is not connected. Only a missing network
		// gives "".
		return null == info ? "" : info.getSubtypeName();
	}

	public String getVersion()
	{
		return mVersion;
	}
}
