/*
 * Bottom-sheet dialog with sale, view-in-shop and cancel buttons. The caller supplies the first
 * two listeners, while the dialog builds its own dismissing cancel listener, shared by the cancel
 * button and the dismiss area. onCreate inflates the layout and finds the views before wiring any
 * listener.
 */
package com.torbeno.android.hotshop.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torbeno.android.hotshop.ecmoho.R;

public class ProductDistributioDialog extends Dialog {

	private View.OnClickListener mSaleBtnListener;
	private View.OnClickListener mSeeBtnListener;
	private View.OnClickListener mCancelBtnListener;
	private View mDialogClickDismissView;
	private Button mSaleBtn;
	private Button mSeeBtn;
	private Button mCancelBtn;

	public ProductDistributioDialog(Context context,
			View.OnClickListener mSaleBtnListener, View.OnClickListener mSeeBtnListener) {
		super(context, R.style.MyDialogStyleBottom);
		this.mSaleBtnListener = mSaleBtnListener;
		this.mSeeBtnListener = mSeeBtnListener;

		// Built in the constructor so it exists before onCreate; it is the only listener the
		// dialog itself provides that closes it.
		mCancelBtnListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initActions();
		initListener();
	}

	private void initViews() {
		setContentView(R.layout.layout_sales__product_dialog);
		mDialogClickDismissView = findViewById(R.id.dialog_click_dismiss_view);
		mSaleBtn = (Button) findViewById(R.id.dialog_product_onSale);
		mSeeBtn = (Button) findViewById(R.id.dialog_in_myShop);
		mCancelBtn = (Button) findViewById(R.id.dialog_cancel);
	}

	private void initActions() {
		// A null caller listener leaves that button without a click handler rather than failing;
		// tapping it does nothing and the dialog stays open.
		if (mSaleBtnListener != null) {
			mSaleBtn.setOnClickListener(mSaleBtnListener);
		}
		if (mSeeBtnListener != null) {
			mSeeBtn.setOnClickListener(mSeeBtnListener);
		}
		if (mCancelBtnListener != null) {
			mCancelBtn.setOnClickListener(mCancelBtnListener);
		}
	}

	private void initListener() {
		mDialogClickDismissView.setOnClickListener(mCancelBtnListener);
	}

}
