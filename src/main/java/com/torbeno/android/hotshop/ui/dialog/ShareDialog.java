/*
 * Share dialog that keeps all of BaseShareDialog's behaviour, using the MyDialogStyle theme and
 * supplying only the layout_dialog_share layout.
 */
package com.torbeno.android.hotshop.ui.dialog;

import android.app.Activity;

import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.manager.ShareManager;

public class ShareDialog extends BaseShareDialog {

	public ShareDialog(Activity activity, ShareManager.ShareContent shareContent) {

		super(activity, R.style.MyDialogStyle, shareContent);

	}
	

	@Override
	public void initLayouts() {

		setContentView(R.layout.layout_dialog_share);
	};

}
