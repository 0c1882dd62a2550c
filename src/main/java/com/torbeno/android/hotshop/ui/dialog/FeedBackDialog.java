/*
 * Shows a two-choice feedback dialog in the MyDialogStyle theme and passes taps on to the caller.
 * The constructor only stores the two listeners, and onCreate attaches them once the layout is
 * inflated.
 */
package com.torbeno.android.hotshop.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torbeno.android.hotshop.ecmoho.R;

public class FeedBackDialog extends Dialog{

	private View.OnClickListener errorOnClickListener;

	private View.OnClickListener userFeedbackOnClickListener;

	private TextView mUseFeedBackTv;
	
	private TextView mErrorTv;

	public FeedBackDialog(Context context, View.OnClickListener errorOnClickListener,
			View.OnClickListener userFeedbackOnClickListener) {
		super(context, R.style.MyDialogStyle);
		this.errorOnClickListener = errorOnClickListener;
		this.userFeedbackOnClickListener = userFeedbackOnClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_feedback_dialog);
		mUseFeedBackTv = (TextView)findViewById(R.id.setting_feedback_use);
		mErrorTv = (TextView)findViewById(R.id.setting_feedback_error);
		
		// Each listener is passed through unchanged, so closing the dialog after a tap is up to
		// the caller's listener. A null listener leaves that text with no click action.
		mUseFeedBackTv.setOnClickListener(userFeedbackOnClickListener);
		mErrorTv.setOnClickListener(errorOnClickListener);
	}
}
