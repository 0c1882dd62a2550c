package com.torbeno.android.hotshop.baseinfo;

import android.content.Context;

import com.torbeno.android.hotshop.utils.DeviceUtil;
import com.torbeno.android.hotshop.utils.LogUtil;

/**
 * The phone the app runs on; init logs it once at start.
 */
public class PhoneInfo {

    public static void init(Context context) {
        LogUtil.i("phone: " + DeviceUtil.getDevice(context));
    }
}
