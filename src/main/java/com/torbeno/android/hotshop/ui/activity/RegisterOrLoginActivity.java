/*
 * Entry screen that offers login, registration and help, each opening another activity through
 * IntentManager. The boolean extra NEED_CANCEL_BUTTON, which defaults to true when absent, decides
 * whether the cancel text closes the screen or is hidden. Login and register finish this screen
 * after launching the next one; help leaves it on the back stack.
 */
package com.torbeno.android.hotshop.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.ecmoho.R;

/**
 * 注册或者登录页面
 */
public class RegisterOrLoginActivity extends BaseActivity {

	boolean showCancelBtn = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so the flag is already set if the base class builds the view
		// there through initView.
		showCancelBtn = getIntent().getBooleanExtra("NEED_CANCEL_BUTTON", true);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initTop() {
		
		// No top bar on this screen; its own layout views carry the navigation.
		enableTop(false);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_register_login);
	}

	
	@Override
	protected void initView() {
		// When the flag is false the cancel view is made INVISIBLE, which keeps its space in the
		// layout but hides it.
		if(showCancelBtn){
			((TextView) findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RegisterOrLoginActivity.this.finish();
				}
			});
		} else {
			((TextView) findViewById(R.id.cancel)).setVisibility(View.INVISIBLE);
		}
		
		findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentManager.goHelpActivity(RegisterOrLoginActivity.this);
			}
		});
		((Button) findViewById(R.id.btn_login)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentManager.goLoginActivity(RegisterOrLoginActivity.this,null,null);
				finish();
			}
		});
		((Button) findViewById(R.id.btn_register)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentManager.goRegisterPhoneActivity(RegisterOrLoginActivity.this);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
