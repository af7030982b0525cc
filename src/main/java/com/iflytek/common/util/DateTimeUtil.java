/*
 * Picks a locale for date formatting, falling back to English when DateFormat does not list the
 * default locale.
 */
package com.iflytek.common.util;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Locale;

public class DateTimeUtil {

    /**
     * 日期格式化可用的Locale：系统默认Locale可用时取默认，否则取英文
     */
    public static Locale getAvailableLocale() {
        Locale locale = Locale.getDefault();
        if (Arrays.asList(DateFormat.getAvailableLocales()).contains(locale)) {
            return locale;
        }
        return Locale.ENGLISH;
    }
}
