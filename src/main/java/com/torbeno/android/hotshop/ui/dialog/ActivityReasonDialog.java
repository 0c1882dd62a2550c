/*
 * The whole layout is built in onCreate: a title, a multi-line input, and two equal-width buttons.
 * Cancel only closes the dialog. OK closes it, then passes the trimmed text to the listener given
 * at construction.
 */
package com.torbeno.android.hotshop.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbeno.android.hotshop.domain.vo.ActivityVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.utils.AustriaUtil;

/**
 * Asks for the reason of signing up to an activity (built in code); OK closes it and hands the
 * text to the listener, which goes on to the activity's preferential edit.
 */
public class ActivityReasonDialog extends Dialog {

	private final Context mContext;
	private final ActivityReasonEditListener mListener;
	private EditText mReasonEt;

	public interface ActivityReasonEditListener {
		void onActivityReasonEdit(String reason);
	}

	public ActivityReasonDialog(Context context, ActivityReasonEditListener listener,
			ActivityVO activityVO) {
		// Only the context and the listener are kept from the arguments.
		super(context, R.style.MyDialogStyle);
		mContext = context;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paddings use a 12dp value converted to pixels for the device's density.
		int dp12 = AustriaUtil.dip2px(mContext, 12.0F);
		LinearLayout root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		// The 280dp minimum keeps the dialog from shrinking to the width of its short title.
		root.setMinimumWidth(AustriaUtil.dip2px(mContext, 280.0F));
		root.setPadding(dp12, dp12, dp12, dp12);

		TextView titleTv = new TextView(mContext);
		titleTv.setText("报名理由");
		titleTv.setGravity(Gravity.CENTER);
		titleTv.setPadding(0, 0, 0, dp12);
		root.addView(titleTv, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		mReasonEt = new EditText(mContext);
		mReasonEt.setHint("请输入报名理由");
		// Three lines are shown from the start, and top gravity keeps the typed text at the top of
		// that box.
		mReasonEt.setMinLines(3);
		mReasonEt.setGravity(Gravity.TOP);
		root.addView(mReasonEt, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout buttons = new LinearLayout(mContext);
		// A zero width with weight 1 splits the row evenly; both buttons share these params, so
		// each gets half.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		Button cancelBtn = new Button(mContext);
		cancelBtn.setText(R.string.common_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		buttons.addView(cancelBtn, params);
		Button okBtn = new Button(mContext);
		okBtn.setText(R.string.common_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed before the listener runs, so the listener can open another
				// screen without this one on top.
				dismiss();
				// Surrounding spaces are dropped, so "  abc " arrives as "abc", and an empty or
				// all-space input arrives as an empty string.
				mListener.onActivityReasonEdit(mReasonEt.getText().toString().trim());
			}
		});
		buttons.addView(okBtn, params);
		root.addView(buttons, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		setContentView(root);
	}
}
