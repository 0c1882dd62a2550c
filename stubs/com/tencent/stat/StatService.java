/*
 * Each call only logs, where the real MTA library records and uploads statistics.
 */
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

/** Stand-in for Tencent MTA statistics: records nothing remote, each call writes a log line. */
public class StatService {
    private static final String TAG = "MTA";

    public static void startStatService(Context context, String appKey, String requiredMtaVer) {
        Log.d(TAG, "startStatService " + appKey + " " + requiredMtaVer);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        Log.d(TAG, "event " + eventId + " " + properties);
    }
}
