/*
 * Keeps two push ids in static fields and writes every set into a private preferences file. init
 * must run before the setters for a value to be stored; a set before init changes only memory.
 */
package com.torbeno.android.hotshop.baseinfo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide identity: the Baidu push user and channel ids from the last successful bind, kept
 * across starts.
 */
public class AppInfo {

    private static final String PREFS = "app_info";
    private static SharedPreferences sPrefs;
    private static String sBaiduUserId;
    private static String sBaiduChannelId;

    /** Loads the ids saved by an earlier bind. */
    public static void init(Context context) {
        sPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A key never saved reads as null, so the getters return null until a bind has stored an
        // id.
        sBaiduUserId = sPrefs.getString("baidu_user_id", null);
        sBaiduChannelId = sPrefs.getString("baidu_channel_id", null);
    }

    public static String getBaiduUserId() {
        return sBaiduUserId;
    }

    public static void setBaiduUserId(String baiduUserId) {
        sBaiduUserId = baiduUserId;
        save("baidu_user_id", baiduUserId);
    }

    public static String getBaiduChannelId() {
        return sBaiduChannelId;
    }

    public static void setBaiduChannelId(String baiduChannelId) {
        sBaiduChannelId = baiduChannelId;
        save("baidu_channel_id", baiduChannelId);
    }

    private static void save(String key, String value) {
        // Before init sPrefs is null, so the value stays in memory only and is lost at the next
        // start.
        if (sPrefs != null) {
            // commit writes on the calling thread; putString with a null value removes the key,
            // which init then reads back as null.
            sPrefs.edit().putString(key, value).commit();
        }
    }
}
