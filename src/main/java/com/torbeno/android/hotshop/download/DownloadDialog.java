package com.torbeno.android.hotshop.download;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbeno.android.hotshop.domain.vo.DownloadVO;
import com.torbeno.android.hotshop.utils.AustriaUtil;

/**
 * The screen shown while the new version downloads: a progress bar and its percentage. When the
 * download ends it removes itself from its activity and installs the APK, or tells of the failure.
 */
public class DownloadDialog extends Dialog implements DownloadTask.DownloadListener {

    private Activity mActivity;
    private int mDialogId;
    private ProgressBar mProgressBar;
    private TextView mPercentText;

    /** savePath: where the task saves the APK (the task reports it back when done). */
    public DownloadDialog(Activity activity, DownloadVO downloadVO, String savePath, int dialogId) {
        super(activity);
        mActivity = activity;
        mDialogId = dialogId;
        setTitle("正在下载新版本 " + downloadVO.getNewVersionName());
        int pad = AustriaUtil.dip2px(activity, 20);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        mProgressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        layout.addView(mProgressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mPercentText = new TextView(getContext());
        mPercentText.setText("0%");
        layout.addView(mPercentText);
        setContentView(layout);
    }

    @Override
    public void onDownloadStart() {
    }

    @Override
    public void onDownloadProgress(int percent) {
        mProgressBar.setProgress(percent);
        mPercentText.setText(percent + "%");
    }

    @Override
    public void onDownloadFinish(String filePath) {
        mActivity.removeDialog(mDialogId);
        if (filePath != null) {
            AustriaUtil.installApk(mActivity, filePath);
        } else {
            AustriaUtil.toast(mActivity, "新版本下载失败，请稍后重试");
        }
    }
}
