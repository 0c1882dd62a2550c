/*
 * Keeps one app-wide wait dialog in a static field. Each showWaiting dismisses the previous dialog
 * and shows a new one, and it may be called from any thread. Off the UI thread, the caller posts
 * the creation to the current activity and blocks on the class monitor until init notifies it.
 * Cancellation goes to the caller's listener. When none is given, it goes to the dialog itself,
 * which records it for isCanceled().
 */
package com.torbeno.android.hotshop.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.torbeno.android.hotshop.AppApplication;
import com.torbeno.android.hotshop.ecmoho.R;

public class WaitDialog extends Dialog implements DialogInterface.OnCancelListener {

	/**
	 * The only dialog shown through the static methods. It is replaced by each showWaiting.
	 */
	private static WaitDialog dialog;

	private boolean isCanceled;
	private CharSequence text;

	/** 关闭等待框 */
	public static void dissmiss() {
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/** 是否被取消 */
	public static boolean isCanceled() {
		// Returns false when no dialog has been shown. The flag turns true only when the dialog is
		// its own cancel listener, and each show() resets it.
		return dialog != null ? dialog.isCanceled : false;
	}

	/** 全局显示一个等待框 */
	public static WaitDialog showWaiting(final Context context, final String message, DialogInterface.OnCancelListener cancel) {
		final DialogInterface.OnCancelListener listener = cancel;
		// Thread ids are compared to decide whether init can run right away or must be posted to
		// the UI thread.
		if (Thread.currentThread().getId() == AppApplication.getInstance().getUiTid()) {
			init(context, message, listener);
		} else {
			// the lock is held from the post until wait() releases it, so init's notify can't come first
			synchronized (WaitDialog.class) {
				AppApplication.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						init(context, message, listener);
					}
				});
				// The monitor is already held here, so lock() re-enters it. wait() then releases
				// it fully until init's notify.
				lock();
			}
		}
		// On both paths, init has assigned the field by the time this returns.
		return dialog;
	}

	/** 全局显示一个等待框 */
	public static WaitDialog showWaiting(final Context context, final String message) {
		return showWaiting(context, message, null);
	}

	private static void lock() {
		synchronized (WaitDialog.class) {
			try {
				WaitDialog.class.wait();
			} catch (InterruptedException e) {
			}
		}
	}

	private static void init(Context context, String message, DialogInterface.OnCancelListener cancel) {
		// Any earlier dialog is dismissed before the new one takes its place.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = new WaitDialog(context, message);
		// without a listener the dialog records its own cancellation
		dialog.setOnCancelListener(cancel == null ? dialog : cancel);
		dialog.show();
		// Wakes a caller blocked in lock(). On the UI-thread path nobody is waiting, so the notify
		// has no effect.
		synchronized (WaitDialog.class) {
			WaitDialog.class.notify();
		}
	}

	/** 显示一个等待框 */
	public static WaitDialog show(Context context) {
		// A null message leaves the text view empty.
		return showWaiting(context, null, null);
	}

	/** 显示一个等待框 */
	public static WaitDialog show(Context context, String message) {
		return showWaiting(context, message, null);
	}

	/** 显示一个等待框 */
	public static WaitDialog show(Context context, String message, DialogInterface.OnCancelListener cancel) {
		return showWaiting(context, message, cancel);
	}

	/** 构造等待框 */
	public WaitDialog(Context context) {
		// This public constructor sets no text, so the label stays empty.
		super(context, R.style.dialog_tip_style);
	}

	/** 构造等待框 */
	private WaitDialog(Context context, CharSequence message) {
		super(context, R.style.dialog_tip_style);
		text = message;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		isCanceled = true;
	}

	@Override
	public void show() {
		// Resets the flag so that a cancellation from an earlier showing is not reported again.
		isCanceled = false;
		super.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tip_dialog);
		((TextView) findViewById(R.id.tip_dialog_desc)).setText(text);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window is made slightly translucent at 0.9 alpha.
		lp.alpha = 0.9f;// 透明度
		getWindow().setAttributes(lp);
	}
}
