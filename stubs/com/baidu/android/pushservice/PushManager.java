package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Stand-in for the Baidu push SDK's PushManager: binds this install under generated ids (kept
 * across starts) and answers bind and tag requests with a broadcast to the app's own push
 * receiver, as the push service does.
 */
public class PushManager {
    private static final String PREFS = "baidu_push_stand_in";

    /** Binds and answers onBind with the user id and channel id of this install, errorCode 0. */
    public static void startWork(Context context, int loginType, String apiKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Random random = new Random();
        String userId = prefs.getString("user_id", String.valueOf(random.nextLong() & Long.MAX_VALUE));
        String channelId = prefs.getString("channel_id", String.valueOf(random.nextLong() & Long.MAX_VALUE));
        prefs.edit().putString("user_id", userId).putString("channel_id", channelId).commit();
        Intent intent = answer(context, "method_bind", 0);
        intent.putExtra("appid", String.valueOf(String.valueOf(apiKey).hashCode() & 0x7fffffff));
        intent.putExtra("user_id", userId);
        intent.putExtra("channel_id", channelId);
        context.sendBroadcast(intent);
    }

    /** Answers onSetTags: every tag is set once bound; before startWork all fail with errorCode 1. */
    public static void setTags(Context context, List<String> tags) {
        boolean bound = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).contains("user_id");
        Intent intent = answer(context, "method_set_tags", bound ? 0 : 1);
        intent.putStringArrayListExtra(bound ? "success_tags" : "fail_tags", new ArrayList<String>(tags));
        context.sendBroadcast(intent);
    }

    private static Intent answer(Context context, String method, int errorCode) {
        Intent intent = new Intent("com.baidu.android.pushservice.action.RECEIVE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("method", method);
        intent.putExtra("error_code", errorCode);
        intent.putExtra("request_id", String.valueOf(System.currentTimeMillis()));
        return intent;
    }
}
