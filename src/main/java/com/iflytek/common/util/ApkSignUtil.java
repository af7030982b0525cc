/*
 * Computes the MD5 of the app's first signing certificate and returns it as lowercase hex.
 */
package com.iflytek.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public class ApkSignUtil {

    /**
     * 获取应用签名的MD5值（小写十六进制），取不到时返回null
     */
    public static String getApkSignMd5(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // An app with no signatures yields null rather than an index error.
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two hex digits, so byte -1 gives ff and a 16-byte digest gives
                // 32 characters.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
