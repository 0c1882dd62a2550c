package com.torbeno.android.hotshop.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.stat.StatService;
import com.torbeno.android.hotshop.commons.aenum.EStatEvent;
import com.torbeno.android.hotshop.domain.vo.MessageVO;
import com.torbeno.android.hotshop.persistence.SettingsPreferences;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * App helpers: toasts, soft keypad, network state, process and foreground checks, screen lock,
 * statistics, message notifications, APK install and image URLs.
 */
public class AustriaUtil {

    private static final String MAIN_ACTIVITY = "com.torbeno.android.hotshop.ui.activity.MainActivity";
    private static final String CHANNEL_ID = "messages";

    public static void toast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void hideSoftKeyPad(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftKeyPad(Context context, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** "¥" and the price with two decimals; null gives "¥0.00". */
    public static String formatPriceData(BigDecimal price) {
        return "¥" + (price == null ? "0.00" : price.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** An active network exists and is available. */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable();
    }

    /** The active network is connected. */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static ActivityManager.RunningAppProcessInfo myProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == Process.myPid()) {
                    return info;
                }
            }
        }
        return null;
    }

    /** Name of the current process (the package name in the main process), or null if unknown. */
    public static String getProcessName(Context context) {
        ActivityManager.RunningAppProcessInfo info = myProcess(context);
        return info == null ? null : info.processName;
    }

    /** True when this process is in the foreground (lower importance values rank higher). */
    public static boolean checkAppForeground(Context context) {
        ActivityManager.RunningAppProcessInfo info = myProcess(context);
        return info != null && info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /** Class name of the activity on top of the current task, or "" if unknown. */
    @SuppressWarnings("deprecation")
    public static String getTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getClassName();
    }

    /**
     * Tuned the Dalvik heap on old devices. ART and the JVM that runs the app here offer no such
     * setting, so it does nothing.
     */
    public static void optimizeDalvikVM(ClassLoader classLoader) {
    }

    /**
     * Marks that the lock screen is due once the app comes back: when the screen turns off, or
     * when an activity stops and the app is no longer in the foreground.
     */
    public static void checkTopScreen(Context context, SettingsPreferences prefs, boolean screenOff) {
        if (prefs != null && (screenOff || !checkAppForeground(context))) {
            prefs.setNeedLockScreen(true);
        }
    }

    /**
     * Clears a pending lock and, if a user is signed in with a screen-lock key, sends an empty
     * message to handler, which opens the lock screen.
     */
    public static void lockScreen(SettingsPreferences prefs, Handler handler) {
        if (prefs == null || !prefs.isNeedLockScreen()) {
            return;
        }
        prefs.setNeedLockScreen(false);
        if (StringUtils.isNotBlank(prefs.getScreenLockKey()) && StringUtils.isNotBlank(prefs.getUserId())) {
            handler.sendEmptyMessage(0);
        }
    }

    public static void trackCustomEvent(Context context, EStatEvent event) {
        trackCustomEvent(context, event, null);
    }

    /** Sends the event to MTA with the given key-values. */
    public static void trackCustomEvent(Context context, EStatEvent event, Map<String, String> values) {
        Properties props = new Properties();
        if (values != null) {
            props.putAll(values);
        }
        StatService.trackCustomKVEvent(context, event.toString(), props);
    }

    /** Shows a notification of the message; tapping it opens the Message tab of the main screen. */
    public static void notifyMsg(Context context, MessageVO msg) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        intent.setClassName(context, MAIN_ACTIVITY);
        intent.putExtra("MAIN_TABID", "MessageTab");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int id = (int) System.currentTimeMillis();
        PendingIntent pi = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = notificationBuilder(context, CHANNEL_ID, "消息",
                NotificationManager.IMPORTANCE_DEFAULT, android.R.drawable.sym_def_app_icon);
        builder.setContentTitle(msg.getTitle()).setContentText(msg.getDesc())
                .setTicker(msg.getTitle()).setWhen(System.currentTimeMillis())
                .setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).setContentIntent(pi);
        nm.notify(id, builder.build());
    }

    /**
     * A notification builder on the channel (created on SDK 26 and later) with the app's icon, or
     * defaultIcon when the app has none.
     */
    public static Notification.Builder notificationBuilder(Context context, String channelId, String channelName,
            int importance, int defaultIcon) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(channelId, channelName, importance));
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        return builder.setSmallIcon(icon != 0 ? icon : defaultIcon);
    }

    /** Opens the system installer on the APK at apkPath. */
    public static void installApk(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A Qiniu URL asking for the image scaled to width (and height when above 0), as
     * url + "?imageView2/2/w/<width>/h/<height>". Other URLs (local files, assets) stay as they are.
     */
    public static String replaceQiNiuUrl(String url, int width, long height) {
        if (url == null || !url.startsWith("http")) {
            return url;
        }
        String result = url + "?imageView2/2/w/" + width;
        if (height > 0) {
            result += "/h/" + height;
        }
        return result;
    }
}
