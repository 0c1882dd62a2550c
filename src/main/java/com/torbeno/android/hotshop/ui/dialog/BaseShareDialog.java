/*
 * The dialog's setup runs the subclass's layout first, then initViews looks up every share target
 * by id, then initListeners gives each one a click. A click shares the current content, which a
 * subclass may replace before showing the dialog, and shows a toast when the share is refused.
 */
package com.torbeno.android.hotshop.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.manager.ShareManager;
import com.torbeno.android.hotshop.utils.AustriaUtil;

/**
 * Share panel: each share target of layout_dialog_share (which the subclasses' layouts are or
 * include) closes the dialog and hands mShareContent to ShareManager for its platform.
 */
public abstract class BaseShareDialog extends BaseDialog {

	/**
	 * SHARE_IDS and SHARE_TYPES are parallel: index i pairs a view with its platform, so both must
	 * keep the same length and order.
	 */
	private static final int[] SHARE_IDS = { R.id.share_weixin, R.id.share_weixin_friend,
			R.id.share_sina, R.id.share_qq, R.id.share_qzone };
	private static final ShareManager.ShareType[] SHARE_TYPES = {
			ShareManager.ShareType.WEI_XIN, ShareManager.ShareType.WEI_XIN_FRIEND,
			ShareManager.ShareType.SINA, ShareManager.ShareType.QQ, ShareManager.ShareType.QZONG };

	protected Activity mActivity;
	protected ShareManager.ShareContent mShareContent;
	/**
	 * Sized from SHARE_IDS, so it holds one view per share target.
	 */
	private final View[] mShareViews = new View[SHARE_IDS.length];

	public BaseShareDialog(Activity activity, int theme) {
		this(activity, theme, null);
	}

	public BaseShareDialog(Activity activity, int theme, ShareManager.ShareContent shareContent) {
		super(activity, theme);
		mActivity = activity;
		mShareContent = shareContent;
	}

	@Override
	public void initViews() {
		for (int i = 0; i < SHARE_IDS.length; i++) {
			// The layout is set before this runs, and it must contain every id, or the loop in
			// initListeners meets a null view.
			mShareViews[i] = findViewById(SHARE_IDS[i]);
		}
	}

	@Override
	public void initListeners() {
		for (int i = 0; i < mShareViews.length; i++) {
			// The type is copied per iteration so that each listener captures its own platform.
			final ShareManager.ShareType type = SHARE_TYPES[i];
			mShareViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog closes first, whether or not the share then succeeds.
					dismiss();
					// false: no content, or no title to share.
					if (!ShareManager.getInstance().share(mActivity, mShareContent, type)) {
						AustriaUtil.toast(mActivity, R.string.common_share_fail);
					}
				}
			});
		}
	}
}
