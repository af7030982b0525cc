/*
 * Finds the first network interface that has a hardware address and formats that address as
 * colon-separated uppercase hex.
 */
package com.iflytek.common.util;

import java.net.NetworkInterface;
import java.util.Collections;

public class MacUtils {

    /**
     * 获取本机MAC地址（格式如 00:11:22:AA:BB:CC），取不到时返回null
     */
    public static String getLocalMacAddress() {
        try {
            // Interfaces are tried in enumeration order and the first non-empty address wins, so
            // the result depends on that order.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // Two uppercase hex digits per byte; six bytes give 17 characters with the
                    // colons.
                    builder.append(String.format("%02X", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            // 无网络接口权限时返回null
        }
        return null;
    }
}
