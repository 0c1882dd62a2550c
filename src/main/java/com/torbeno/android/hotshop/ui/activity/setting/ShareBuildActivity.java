/*
 * Shows whether Sina Weibo is bound and toggles the binding on each tap. refreshView reads
 * isSinaAnthorize from ShareManager every time, so the label follows the stored token, and
 * initView calls it once so the label is right when the screen opens. When bound, a tap clears the
 * token and refreshes at once. When unbound, the tap passes a Runnable to sinaAnthorize, and the
 * label changes only when that Runnable runs.
 */
package com.torbeno.android.hotshop.ui.activity.setting;

import android.view.View;
import android.widget.TextView;

import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.manager.ShareManager;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;

/**
 * Share binding: Sina Weibo, the one platform that keeps a token. Unbound, a tap authorises;
 * bound, a tap forgets the token.
 */
public class ShareBuildActivity extends BaseActivity {

	private TextView mSinaStateTv;

	@Override
	protected void initTop() {
		enableBack(true);
		enableNormalTitle(true, R.string.share_build_title);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_share_build);
	}

	@Override
	protected void initView() {
		mSinaStateTv = (TextView) findViewById(R.id.share_build_sina_state_tv);
		refreshView();
	}

	@Override
	protected void initListener() {
		findViewById(R.id.share_build_sina_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareManager manager = ShareManager.getInstance();
				if (manager.isSinaAnthorize()) {
					manager.cleanSinaToken();
					refreshView();
				} else {
					manager.sinaAnthorize(ShareBuildActivity.this, new Runnable() {
						@Override
						public void run() {
							refreshView();
						}
					});
				}
			}
		});
	}

	@Override
	protected void refreshView() {
		mSinaStateTv.setText(ShareManager.getInstance().isSinaAnthorize() ? R.string.share_build_bound
				: R.string.share_build_unbound);
	}
}
