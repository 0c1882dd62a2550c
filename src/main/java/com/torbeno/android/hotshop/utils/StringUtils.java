package com.torbeno.android.hotshop.utils;

/**
 * Null-safe string checks.
 */
public class StringUtils {

    /** True for null, "" and whitespace only. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /** True for null and "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /** True when url contains str, e.g. a "?" that starts a query. */
    public static boolean checkURLContainSpecialStr(String url, String str) {
        return url != null && str != null && url.contains(str);
    }
}
