/*
 * End screen of registration, offering three exits that each finish this activity. "Complete" just
 * closes it. "Start shop" opens shop settings with -1, -1. "Edit profile" opens the card editor
 * for result with request code 0. The left nav also only finishes.
 */
package com.torbeno.android.hotshop.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.ecmoho.R;

public class RegisterSuccessActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initTop() {
		enableBack(true);
		enableLeftNav(true, R.string.common_cancel);
		enableNormalTitle(true, R.string.login_title);
		enableLeftNav(true, R.drawable.ic_bar_user);
		setOnNavLeftListener(new OnNavLeftListener() {
			@Override
			public void onNavLeft() {
				finish();
			}
		});
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_register_success);
	}

	@Override
	protected void initView() {
		((Button)findViewById(R.id.btn_register_complete)).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		((RelativeLayout)findViewById(R.id.register_complete_startshop)).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Both -1 arguments are passed as they stand to goShopSettingActivity.
				IntentManager.goShopSettingActivity(RegisterSuccessActivity.this, -1, -1);
				finish();
			}
			
		});
		((RelativeLayout)findViewById(R.id.register_complete_editprofile)).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				IntentManager.goMyCardModifyActivityForResult(RegisterSuccessActivity.this, 0);
				finish();
			}
			
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
