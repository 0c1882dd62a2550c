/*
 * The whole view is built in the constructor, so the buttons exist before the dialog is shown and
 * disableCancel can be called at any time after construction. The buttons only run the caller's
 * listeners; the dialog never closes itself, so each listener must close it.
 */
package com.torbeno.android.hotshop.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.utils.AustriaUtil;

/**
 * A message with cancel and OK buttons, built in code; each button runs the caller's listener,
 * which closes the dialog (removeDialog) as it sees fit.
 */
public class ConfirmDialog extends Dialog {

	/**
	 * Kept as a field only so that disableCancel can reach it later.
	 */
	private final Button mCancelBtn;

	public ConfirmDialog(Context context, View.OnClickListener onOk,
			View.OnClickListener onCancel, String message) {
		// Uses the same style and 12dp padding scheme as the app's other built-in dialogs.
		super(context, R.style.MyDialogStyle);
		int dp12 = AustriaUtil.dip2px(context, 12.0F);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setMinimumWidth(AustriaUtil.dip2px(context, 280.0F));
		root.setPadding(dp12, dp12, dp12, dp12);

		TextView messageTv = new TextView(context);
		messageTv.setText(message);
		messageTv.setGravity(Gravity.CENTER);
		// The bottom padding is doubled, 24dp against 12dp, to separate the message from the
		// buttons.
		messageTv.setPadding(dp12, dp12, dp12, dp12 * 2);
		root.addView(messageTv, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout buttons = new LinearLayout(context);
		// Weight 1 with zero width makes both buttons take half the row each.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		mCancelBtn = new Button(context);
		mCancelBtn.setText(R.string.common_cancel);
		// The caller's listener is attached as it is, with no dismiss wrapped around it.
		mCancelBtn.setOnClickListener(onCancel);
		buttons.addView(mCancelBtn, params);
		Button okBtn = new Button(context);
		okBtn.setText(R.string.common_ok);
		okBtn.setOnClickListener(onOk);
		buttons.addView(okBtn, params);
		root.addView(buttons, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Content is set at construction rather than in onCreate, unlike ActivityReasonDialog.
		setContentView(root);
	}

	/** Hides the cancel button: OK is left as the only answer. */
	public void disableCancel() {
		// GONE frees the space, so the OK button, the only weighted child still visible, fills the
		// whole row.
		mCancelBtn.setVisibility(View.GONE);
	}
}
