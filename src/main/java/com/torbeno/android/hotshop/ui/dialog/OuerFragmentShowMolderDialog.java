/*
 * Bottom-sheet dialog offering two show modes: befor_btn reports true and after_btn reports false
 * to the listener, and both then close the dialog. The cancel button and the dismiss area close it
 * without notifying the listener.
 */
package com.torbeno.android.hotshop.ui.dialog;

import android.content.Context;
import android.view.View;

import com.torbeno.android.hotshop.ecmoho.R;

public class OuerFragmentShowMolderDialog extends BaseDialog implements
		View.OnClickListener {

	/**
	 * Final and called without a null check, so a non-null listener is required for either mode
	 * button.
	 */
	private final OnShowModelChangedListener listener;

	public OuerFragmentShowMolderDialog(Context context,
			OnShowModelChangedListener listener) {
		super(context, R.style.MyDialogStyleBottom);
		this.listener = listener;
	}

	@Override
	public void initLayouts() {
		setContentView(R.layout.layout_ouerfragment_showmolder_dialog);
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initListeners() {
		// These lookups depend on the layout set in initLayouts already being in place.
		findViewById(R.id.dialog_click_dismiss_view).setOnClickListener(this);
		findViewById(R.id.befor_btn).setOnClickListener(this);
		findViewById(R.id.after_btn).setOnClickListener(this);
		findViewById(R.id.dialog_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_click_dismiss_view:
		case R.id.dialog_cancel:
			dismiss();
			break;
		case R.id.befor_btn:
			listener.onShowModelChanged(true);
			dismiss();
			break;
		case R.id.after_btn:
			listener.onShowModelChanged(false);
			dismiss();
			break;
		default:
			break;
		}
	}

	public interface OnShowModelChangedListener {
		void onShowModelChanged(boolean isShowBefor);
	}
}
