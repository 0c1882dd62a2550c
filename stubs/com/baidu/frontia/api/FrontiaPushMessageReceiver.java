package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Frontia push receiver: turns the push broadcasts (bind and tag answers
 * from the PushManager stand-in, pushed messages) into the callbacks that the app overrides.
 */
public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

    /**
     * Only pushed messages and the bind and set-tags answers reach a callback here; this stub
     * never calls onUnbind, onDelTags, onListTags or onNotificationClicked, unlike the Baidu
     * receiver.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.baidu.android.pushservice.action.MESSAGE".equals(action)) {
            onMessage(context, intent.getStringExtra("message_string"),
                    intent.getStringExtra("custom_content"));
        } else if ("com.baidu.android.pushservice.action.RECEIVE".equals(action)) {
            String method = intent.getStringExtra("method");
            int errorCode = intent.getIntExtra("error_code", -1);
            String requestId = intent.getStringExtra("request_id");
            if ("method_bind".equals(method)) {
                onBind(context, errorCode, intent.getStringExtra("appid"),
                        intent.getStringExtra("user_id"), intent.getStringExtra("channel_id"), requestId);
            } else if ("method_set_tags".equals(method)) {
                onSetTags(context, errorCode, tags(intent, "success_tags"), tags(intent, "fail_tags"),
                        requestId);
            }
        }
    }

    private static List<String> tags(Intent intent, String key) {
        List<String> tags = intent.getStringArrayListExtra(key);
        return tags == null ? new ArrayList<String>() : tags;
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId,
            String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContentString);

    public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags,
            List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags,
            List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);
}
