package cn.sharesdk.framework;

import android.content.Context;

/** Stand-in for ShareSDK's entry point: hands out platforms that cannot share (see Platform). */
public class ShareSDK {

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }
}
