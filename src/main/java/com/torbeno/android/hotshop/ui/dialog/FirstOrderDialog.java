/*
 * Shows the first-order dialog with a share button and a no-share text. Both actions come from the
 * caller: the constructor stores them and initView binds them after onCreate inflates the layout.
 */
package com.torbeno.android.hotshop.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torbeno.android.hotshop.ecmoho.R;

/**
 * 首次订货对话框
 * 
 */
public class FirstOrderDialog extends Dialog {

	private View.OnClickListener shareOnClickListener;

	private View.OnClickListener noShareOnClickListener;

	public FirstOrderDialog(Context context, View.OnClickListener shareOnClickListener,
			View.OnClickListener noShareOnClickListener) {
		super(context, R.style.MyDialogStyle);
		this.shareOnClickListener = shareOnClickListener;
		this.noShareOnClickListener = noShareOnClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog_first_order);
		// initView must run after setContentView, because its findViewById calls search the layout
		// that was just set.
		initView();
	}

	private Button mFirstOrderShare;

	private TextView mNoShare;

	private void initView() {
		mFirstOrderShare = (Button) findViewById(R.id.first_order_share);
		mNoShare = (TextView) findViewById(R.id.first_order_no_share);

		// The dialog adds no dismissal of its own, so each listener decides whether the dialog
		// closes.
		mFirstOrderShare.setOnClickListener(shareOnClickListener);
		mNoShare.setOnClickListener(noShareOnClickListener);
	}
}
