/*
 * Mirrors a DownloadTask's callbacks in one status-bar notification. A single builder is kept and
 * reposted under the same id on each callback, so every update replaces the previous one. Start
 * makes it ongoing with an empty bar and progress moves the bar. Finish clears the bar and either
 * attaches an intent that opens the APK in the package installer or shows the failure text.
 */
package com.torbeno.android.hotshop.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torbeno.android.hotshop.utils.AustriaUtil;

import java.io.File;

/**
 * The status-bar notification of the new version's download: its progress, then "tap to install"
 * or the failure.
 */
public class DownloadNotification implements DownloadTask.DownloadListener {

    private static final int NOTIFY_ID = 0x444c;
    private static final String CHANNEL_ID = "download";

    private Context mContext;
    private NotificationManager mManager;
    private Notification.Builder mBuilder;

    public DownloadNotification(Context context) {
        // The application context is kept, so the notification and its PendingIntent do not hold
        // on to the activity that created this listener.
        mContext = context.getApplicationContext();
        mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = AustriaUtil.notificationBuilder(mContext, CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW,
                android.R.drawable.stat_sys_download);
        // setOnlyAlertOnce stops the repeated notify calls from progress from alerting the user
        // again each time.
        mBuilder.setContentTitle("正在下载新版本").setOnlyAlertOnce(true);
    }

    @Override
    public void onDownloadStart() {
        mBuilder.setOngoing(true).setProgress(100, 0, false).setContentText("0%");
        mManager.notify(NOTIFY_ID, mBuilder.build());
    }

    @Override
    public void onDownloadProgress(int percent) {
        mBuilder.setProgress(100, percent, false).setContentText(percent + "%");
        mManager.notify(NOTIFY_ID, mBuilder.build());
    }

    @Override
    public void onDownloadFinish(String filePath) {
        // Progress (0, 0) removes the bar, and turning off ongoing with auto-cancel on lets the
        // user swipe the notification away or dismiss it with a tap.
        mBuilder.setOngoing(false).setProgress(0, 0, false).setAutoCancel(true);
        if (filePath != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mBuilder.setContentTitle("新版本下载完成").setContentText("点击安装")
                    .setContentIntent(PendingIntent.getActivity(mContext, NOTIFY_ID, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        } else {
            mBuilder.setContentTitle("新版本下载失败").setContentText("请稍后重试");
        }
        mManager.notify(NOTIFY_ID, mBuilder.build());
    }
}
