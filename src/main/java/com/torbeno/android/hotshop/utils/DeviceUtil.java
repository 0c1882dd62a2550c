package com.torbeno.android.hotshop.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Description of the device: maker, model, Android version and screen size.
 */
public class DeviceUtil {

    /** E.g. "Xiaomi MI 4LTE, Android 4.4.4, 1080x1920@3.0". */
    public static String getDevice(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + ", "
                + dm.widthPixels + "x" + dm.heightPixels + "@" + dm.density;
    }
}
