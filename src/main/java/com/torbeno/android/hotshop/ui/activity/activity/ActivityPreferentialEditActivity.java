package com.torbeno.android.hotshop.ui.activity.activity;

import com.torbeno.android.hotshop.domain.activity.JoinActivityReq;

/**
 * Signs the shop up to a platform promotion ("activityVO") with the reason typed before ("reason")
 * and the kind picked here; 提交 returns the answered "activityVO" with RESULT_OK.
 */
public class ActivityPreferentialEditActivity extends ActivityEditActivity {

	@Override
	protected void initTop() {
		super.initTop();
		enableNormalTitle(true, "活动报名");
		enableRightNav(true, "提交");
	}

	@Override
	public void onNavRight() {
		JoinActivityReq req = new JoinActivityReq();
		req.setId(mVo.getId());
		req.setReason(getIntent().getStringExtra("reason"));
		req.setPreferentialType(String.valueOf(mVo.getPreferentialType()));
		httpLoader.joinActivity(req, 0, this, null);
	}
}
