package com.torbeno.android.hotshop.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the app's dialogs: onCreate runs initLayouts, initViews and initListeners in this order,
 * so subclasses may set their fields after super(...) and use them there.
 */
public abstract class BaseDialog extends Dialog {

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayouts();
		initViews();
		initListeners();
	}

	/** Sets the content view. */
	public abstract void initLayouts();

	/** Finds the views of the content view. */
	public abstract void initViews();

	/** Wires the views found in initViews. */
	public abstract void initListeners();
}
