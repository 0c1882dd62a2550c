package com.torbeno.android.hotshop.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting for lists.
 */
public class DateUtils {

    private static final long MINUTE = 60 * 1000L;

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * A time as lists show it: "刚刚" under a minute ago (or in the future), "N分钟前" under an
     * hour, "今天 HH:mm", "昨天 HH:mm", else "yyyy-MM-dd HH:mm".
     */
    public static String getTimeShowString(long millis) {
        long ago = System.currentTimeMillis() - millis;
        if (ago < MINUTE) {
            return "刚刚";
        }
        if (ago < 60 * MINUTE) {
            return (ago / MINUTE) + "分钟前";
        }
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        Date date = new Date(millis);
        if (millis >= day.getTimeInMillis()) {
            return "今天 " + formatDate(date, "HH:mm");
        }
        day.add(Calendar.DAY_OF_MONTH, -1);
        if (millis >= day.getTimeInMillis()) {
            return "昨天 " + formatDate(date, "HH:mm");
        }
        return formatDate(date, "yyyy-MM-dd HH:mm");
    }
}
