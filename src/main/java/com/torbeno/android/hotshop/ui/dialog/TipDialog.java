/*
 * Loading dialog built on ProgressDialog but given its own layout: a rotating image above a tip
 * text. The text is fixed at construction and applied in onCreate, where the rotate animation is
 * also loaded and attached. onStop cancels the animation and drops it. The static show builds a
 * cancelable instance and displays it.
 */
package com.torbeno.android.hotshop.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeno.android.hotshop.ecmoho.R;

public class TipDialog extends ProgressDialog {
	private ImageView mImageView;
	private TextView mTextView;
	private Animation mAnimation;
	private Context ctx;
	/**
	 * The one-argument constructor leaves this empty, so no tip text appears.
	 */
	private String tips = "";
	private static final String TAG = "TipDialog";

	public TipDialog(Context context) {
		super(context, R.style.dialog_tip_style);
		this.ctx = context;
	}

	public TipDialog(Context context, String tips) {
		super(context, R.style.dialog_tip_style);
		this.ctx = context;
		this.tips = tips;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	void initViews() {
		setContentView(R.layout.layout_tip_dialog);
		mImageView = (ImageView) findViewById(R.id.tip_loading_img);
		mTextView = (TextView) findViewById(R.id.tip_dialog_desc);
		mTextView.setText(tips);
		mAnimation = AnimationUtils.loadAnimation(ctx, R.anim.anim_rotate);
		// The animation is attached only if loading it returned one.
		if (mAnimation != null) {
			mImageView.setAnimation(mAnimation);
		}
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopping cancels the spin and clears the field.
		if (mAnimation != null) {
			mAnimation.cancel();
			mAnimation = null;
		}
	}

	public static TipDialog show(Context context, String message) {
		TipDialog dialog = new TipDialog(context, message);
		// The returned dialog can be closed with the back key.
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}
}
