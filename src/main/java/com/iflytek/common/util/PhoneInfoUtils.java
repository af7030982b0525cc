/*
 * Answers device questions for model-specific handling: identity checks against android.os.Build,
 * keyboard state from a Configuration, and screen size, foreground task and installed launchers
 * from a Context. Every screen query goes through getDisplayMetrics, which refills and returns the
 * one static mMetrics on each call, so a held result changes when any later call runs.
 * calculateDeviceSize computes its pair once and keeps it in static mDeviceSize for the life of
 * the process. Neither static field is synchronized.
 */
package com.iflytek.common.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 获取手机基础信息相关类包括手机的基础信息，屏幕尺寸、屏幕分辨率、屏幕大小等等
 * 
 */
public final class PhoneInfoUtils {
    public static final double BORDER_SIZE = 6.0;
    
    /**
     * MODE_MEIZU_M9 and MODE_MI_2 are matched by substring against the upper-cased Build.MODEL in
     * isM9 and isMi2.
     */
    public static final String MODE_OMS1_5 = "OMS1_5";
    public static final String MODE_MEIZU_M9 = "M9";
    public static final String MODE_DOPOD_A6288 = "dopod A6288";
    public static final String MODE_MI_2 = "MI 2";
    
    public static final String MODE_XT701 = "XT701";
    public static final String MODE_XT800 = "XT800";
    public static final String MODE_ME600 = "ME600";
    
    /**
     * 缓存的 DisplayMetrics 对象，每次获取时刷新
     */
    private static DisplayMetrics mMetrics;
    /**
     * 设备屏幕信息，分别是：屏幕独立尺寸和相对尺寸
     */
    private static double[] mDeviceSize;

    private PhoneInfoUtils() {
    }
    
    /********************************************************/
    /************************判断特殊机型*********************/
    /********************************************************/

    /**
     * 是否是摩托罗拉A953
     */
    public static boolean isMotoA953() {
        // Build.MODEL is checked for null first because the lowercasing below would throw on null.
        if (Build.MODEL == null)
            return false;

        // Exact match after lowercasing, so "MotoA953" matches but "MotoA953 Plus" does not.
        return Build.MODEL.toLowerCase(Locale.getDefault()).equals("motoa953");
    }

    /**
     * 是否是华为的手机
     */
    public static boolean isHuawei() {
        // Case-insensitive substring match, so any model name containing "Huawei" in any case
        // counts.
        return Build.MODEL != null
                && Build.MODEL.toLowerCase(Locale.getDefault()).contains("huawei");
    }
    
    /**
     * 判断是不是LG-H968
     */
    public static boolean isLGH968() {
    	// Case-sensitive whole-string match, unlike the substring checks around it.
    	return Build.MODEL != null && Build.MODEL.equals("LG-H968");
    }

    /**
     * 是否是华为的系统为4.1.2的手机
     */
    public static boolean isHuawei4_1_2() {
        if (!isHuawei()) {
            return false;
        }
        if (!"4.1.2".equals(Build.VERSION.RELEASE)) {
            return false;
        }
        return true;
    }
    
    /**
     * 判断是否是分辨率为 640x960 的 M9
     * @param context
     */
    public static boolean isM9(Context context) {
        // The model must contain "M9" after upper-casing before the resolution is read.
        if (Build.MODEL == null
                || !Build.MODEL.toUpperCase(Locale.getDefault()).contains(
                        MODE_MEIZU_M9)) {
            return false;
        }
        int[] xy = new int[2];
        getScreanResolution(context, xy);
        // Sorting the pair makes orientation irrelevant: a landscape 960x640 gives x=640, y=960
        // and still matches.
        int x = xy[0] < xy[1] ? xy[0] : xy[1];
        int y = xy[0] > xy[1] ? xy[0] : xy[1];
        return x == 640 && y == 960;
    }
    
    /**
     * 是否是小米2
     */
    public static boolean isMi2() {
        // Substring match, so "MI 2S" also counts as a MI 2.
        if (Build.MODEL == null
                || !Build.MODEL.toUpperCase(Locale.getDefault()).contains(
                        MODE_MI_2)) {
            return false;
        }
        return true;
    }
    
    /**
     * 判断是不是dopod A3288机型
     */
	public static boolean isA3288() {
		return Build.MODEL != null && Build.MODEL.contains("dopod A3288");
	}
    
	/**
	 * 判断小米手机
	 */
	public static boolean isXiaomi() {
		// Case-sensitive exact match on the manufacturer; calling equals on the literal makes a
		// null MANUFACTURER give false.
		return "Xiaomi".equals(android.os.Build.MANUFACTURER);
	}
    
    /**
     * 判断是不是HTC G3机型
     */
    public static boolean isHTCG3() {
        // Case-sensitive substring match on Build.MODEL; isHTCG14Z710e below works the same way,
        // while isMoto lowercases first.
        return Build.MODEL != null && Build.MODEL.contains("HTC Hero");
    }

    /**
     * 判断是不是HTC G14 Z710e机型
     * */
    public static boolean isHTCG14Z710e() {
        return Build.MODEL != null && Build.MODEL.contains("Z710e");
    }

    /**
     * 判断是否是MOTO机型
     */
    public static boolean isMoto() {
        return Build.MODEL != null
                && Build.MODEL.toLowerCase(Locale.getDefault())
                        .contains("moto");
    }

    public static boolean isMotoXT316() {
        // Compares Build.DEVICE rather than Build.MODEL; null-safe because equals is called on the
        // literal.
        return "XT316".equals(Build.DEVICE);
    }

    /**
     * These getters return the raw Build fields unchanged, including any null.
     */
    public static String getTelephoneManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    public static String getTelephoneCodeName() {
        return android.os.Build.VERSION.CODENAME;
    }

    public static String getTelephoneIncremental() {
        return android.os.Build.VERSION.INCREMENTAL;
    }

    public static String getTelephoneRelease() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getTelephoneProduct() {
        return android.os.Build.PRODUCT;
    }

    public static String getTelephoneFingerprint() {
        return android.os.Build.FINGERPRINT;
    }

    /**
     * 调用此方法，获取到手机的系统版本号
     */
    public static String getTelephoneSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机所属的品牌
     */
    public static String getTelephoneBrand() {
        return Build.BRAND;
    }

    /**
     * 获取手机型号
     */
    public static String getTelephoneModel() {
        return Build.MODEL;
    }

    /**
     * 以int形式返回SDK版本
     */
    public static int getTelephoneSDKVersionInt() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * KITKAT是否是4.4以下版本
     */
    public static boolean isUnderKitKat () {
        // True only for SDK_INT below 19, the KITKAT level.
        return getTelephoneSDKVersionInt() < Build.VERSION_CODES.KITKAT;
    }

    /**
     * 判断设备是否有未收起的硬件键盘（全键盘或12键）
     * 
     * @param config
     */
    public static boolean hasHardKeyboard(Configuration config) {
        // Only QWERTY and 12-key keyboards count; NOKEYS or UNDEFINED return false.
        if (config.keyboard != Configuration.KEYBOARD_QWERTY
                && config.keyboard != Configuration.KEYBOARD_12KEY) {
            return false;
        }
        // The keyboard must be reported as exactly not hidden; both UNDEFINED and YES return
        // false.
        if (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_UNDEFINED
                || config.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_NO) {
            return false;
        }
        return true;
    }

    /**
     * 判断设备是否有未收起的全键盘硬键盘
     */
    public static boolean has26HardKeyboard(Context context) {
        Resources r = context.getResources();
        Configuration config = r.getConfiguration();
        // Stricter than hasHardKeyboard: a 12-key keyboard returns false here.
        if (config.keyboard == Configuration.KEYBOARD_QWERTY
                && config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            return true;
        }
        return false;
    }

    /**
     * 获取设备的硬键盘
     * 
     * @param context
     */
    public static boolean hasHardKeyboard(Context context) {
        Resources r = context.getResources();
        return hasHardKeyboard(r.getConfiguration());
    }

    

    /**
     * 获取手机设备信息
     */
    public static String[] getLocalTeleMsgArray() {
        // Nine entries in a fixed order: model, SDK level, brand, fingerprint, manufacturer,
        // product, codename, incremental, release. Commas in the fingerprint become spaces, so
        // that entry contains no comma.
        return new String[] {
            getTelephoneModel(),
            String.valueOf(getTelephoneSDKVersionInt()),
            getTelephoneBrand(),
            getTelephoneFingerprint().replaceAll("\\,", " "),
            getTelephoneManufacturer(),
            getTelephoneProduct(),
            getTelephoneCodeName(),
            getTelephoneIncremental(),
            getTelephoneRelease()};
    }

    /**
     * 通过读取实际像素和ppi、dpi计算设备屏幕尺寸。
     */
    public static double[] calculateDeviceSize(Context context) {
    	// Computed once per process; later calls return the same array even after rotation or with
    	// another Context, and every caller shares that array.
    	if (mDeviceSize != null) {
    		return mDeviceSize;
		}
    	
        // Element 0 is the physical diagonal in inches from the per-axis dpi; element 1 divides
        // the pixel diagonal by density*160 (DENSITY_DEFAULT). For 1080x1920 with xdpi=ydpi=480
        // and density 3.0: sqrt(2.25²+4²)≈4.59 and 2202.9/480≈4.59. The two differ when the
        // reported dpi and the density bucket disagree.
        DisplayMetrics dm = getDisplayMetrics(context);

        // 单位：英寸
        double inch = Math.sqrt(Math.pow(dm.heightPixels / dm.ydpi, 2) + Math.pow(dm.widthPixels / dm.xdpi, 2));

        /*
         * 下面为计算 xhdpi:
         * Visual density conversion factor: 1.0
         * ldpi, 0.75
         * mdpi, 1.0
         * tvdpi, 1.33
         * hdpi, 1.5
         * xhdpi, 2.0
         * xxhdpi 3.0
         */
        double xhdpi = Math.sqrt(Math.pow(dm.heightPixels, 2) + Math.pow(dm.widthPixels, 2))
                / (dm.density * DisplayMetrics.DENSITY_DEFAULT);
        mDeviceSize = new double[]{inch, xhdpi};
        return mDeviceSize;
    }


    /**
     * 获取设备屏幕绝对宽度。注意！此方法获取到的宽度不是实际分辨率宽度，例如横屏时（分辨率为宽屏）获取到的结果还是按长边竖屏
     *
     * @param context
     */
    public static int getAbsScreenWidth(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        // Orientation-independent: a landscape 1920x1080 screen still gives 1080.
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /**
     * 获取设备屏幕绝对高度。注意！此方法获取到的宽度不是实际分辨率高度，例如横屏时（分辨率为宽屏）获取到的结果还是按长边竖屏
     * @param context
     */
    public static int getAbsScreenHeight(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        // The longer side, so 1920x1080 in either orientation gives 1920.
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    /**
     * 获取 {@link DisplayMetrics}
     * @param context
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
    	Display display = null;
    	
    	// Any exception, such as a Context whose window service is not a WindowManager, leaves
    	// display null so the Resources metrics are used instead.
    	try {
			display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		} catch (Exception e) {
		}
    	
    	if (display == null) {
			// from display to resource
			mMetrics = context.getResources().getDisplayMetrics();
		}else {
			// The static instance is reused, and a new one is allocated only when none exists yet.
			if (mMetrics == null) {
				mMetrics = new DisplayMetrics();
			}
			display.getMetrics(mMetrics);
		}
        return mMetrics;
    }


    /**
     * 获取系统分辨率
     * 
     * @return [0]为宽，[1]为高，其他保留
     */
    public static void getScreanResolution(Context context, int[] xy) {
        // The array must have at least two slots; null or shorter throws
        // InvalidParameterException, and slots past index 1 are untouched.
        if (xy == null || xy.length < 2) {
            throw new InvalidParameterException("the size is invalid");
        }

        DisplayMetrics dm = getDisplayMetrics(context);
        // Values follow the current orientation, unlike getAbsScreenWidth and getAbsScreenHeight.
        xy[0] = dm.widthPixels;
        xy[1] = dm.heightPixels;
    }
    
    /**
     * 返回当前分辨率的宽度
     * @param context
     */
    public static int getScreenWidth(Context context) {
    	// Width in the current orientation, so it swaps with getScreenHeight on rotation.
    	return getDisplayMetrics(context).widthPixels;
    }
    
    /**
     * 返回当前分辨率的高度
     * @param context
     */
    public static int getScreenHeight(Context context) {
    	return getDisplayMetrics(context).heightPixels;
    }

    /**
     * 是否是横屏
     */
    public static boolean isLandscape(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        // A square screen returns false.
        return dm.widthPixels > dm.heightPixels;
    }
    
    /**
     * 判断当前是否启用了该activity，避免弹窗在其它地方显示
     * @param context
     * @param activityName
     */
    public static boolean isActivityRunFront(Context context, String activityName) {
        if (context == null || TextUtils.isEmpty(activityName)) {
            return false;
        }
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Only the single front task is requested.
            List<RunningTaskInfo> list = am.getRunningTasks(1);
            if (list == null || list.size() <= 0)
                return false;
        
            RunningTaskInfo runningTask = list.get(0);
            String baseActivity = runningTask.baseActivity.getPackageName();
            String topActivtiy = runningTask.topActivity.getShortClassName();
            // True when the task's root activity belongs to this app and the top activity's short
            // class name contains activityName, e.g. ".ui.SettingsActivity" matches "Settings".
            // Any exception along the way, such as a null baseActivity, ends in false.
            if (context.getPackageName().equals(baseActivity)
                    && (topActivtiy != null && topActivtiy
                            .contains(activityName))) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
    
    /**
     * 返回手机上安装的所有launcher
     * @param context
     * @return 获取失败时为null
     */
    public static List getHomes(Context context) {
    	try {
    		List homeApps = new ArrayList();
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            // Lists activities handling MAIN with category HOME. A package with several such
            // activities appears once per activity, so duplicates are possible.
            List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo ri : resolveInfo) {
            	homeApps.add(ri.activityInfo.packageName);
            }
            return homeApps;
		} catch (Exception e) {
			// Any failure returns null, not an empty list, so callers must check for null.
			return null;
		}
    }
    

}
