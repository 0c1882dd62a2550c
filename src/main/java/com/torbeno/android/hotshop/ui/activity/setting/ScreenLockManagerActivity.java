package com.torbeno.android.hotshop.ui.activity.setting;

import android.view.View;
import android.widget.TextView;

import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.utils.StringUtils;

/**
 * The screen lock's one row: on or off, as the stored key says; a tap sets a gesture when off and
 * turns the lock off (with the gesture) when on.
 */
public class ScreenLockManagerActivity extends BaseActivity {

	private TextView mStateTv;

	@Override
	protected void initTop() {
		enableBack(true);
		enableNormalTitle(true, R.string.screen_lock_manager_title);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_screen_lock_manager);
	}

	@Override
	protected void initView() {
		mStateTv = (TextView) findViewById(R.id.screen_lock_state_tv);
	}

	@Override
	protected void initListener() {
		findViewById(R.id.screen_lock_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentManager.goScreenLockSettingActivity(ScreenLockManagerActivity.this,
						isLockOn() ? ScreenLockSettingActivity.MODE_CLOSE : ScreenLockSettingActivity.MODE_SET);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mStateTv.setText(isLockOn() ? R.string.common_open : R.string.common_close);
	}

	private boolean isLockOn() {
		return StringUtils.isNotBlank(mSettingPreferences.getScreenLockKey());
	}
}
