/*
 * Collects a phone number, checks its format locally and then asks the server whether it can be
 * used for registration. The right nav "next step" and the Enter key both call gotoNextStep, which
 * validates with isValidePhone and then calls checkPhone. checkPhone shows the waiting dialog, and
 * each response callback removes it again. Only errorCode 200 moves on. With data false the user
 * goes to the auth-code screen; with data true a toast names the number. Every other outcome ends
 * in the generic failure toast.
 */
package com.torbeno.android.hotshop.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.domain.usr.RegisterCheckResp;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.network.AustriaAsynchResponseHandler;
import com.torbeno.android.hotshop.ui.dialog.TipDialog;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class RegisterPhoneActivity extends BaseActivity {
	
	/**
	 * Dialog id passed to showDialog and removeDialog; onCreateDialog turns it into a waiting
	 * TipDialog.
	 */
	private static final int DIALOG_REGISTER_PHONE = 1001;
	
	private EditText mEdtPhone;

	@Override
	protected void initTop() {
		enableBack(true);
		enableNormalTitle(true, R.string.login_free_register);
		enableLeftNav(true, R.drawable.ic_bar_user);
		setOnNavLeftListener(new OnNavLeftListener() {
			
			@Override
			public void onNavLeft() {
				// The keypad is hidden before leaving, and finish keeps this screen off the back
				// stack behind the register-or-login screen.
				AustriaUtil.hideSoftKeyPad(RegisterPhoneActivity.this, mEdtPhone);
				IntentManager.goRegisterOrLoginActivity(RegisterPhoneActivity.this);
				finish();
			}
		});
		
		enableRightNav(true, R.string.common_nextstep);
		setOnNavRightListener(new OnNavRightListener() {
			
			@Override
			public void onNavRight() {
				gotoNextStep();
			}
		});
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_register_input_phone);
	}

	@Override
	protected void initView() {
		mEdtPhone = (EditText) findViewById(R.id.register_id_phone);
		mEdtPhone.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				// Only ACTION_DOWN is matched, so one press (down plus up) sends one check;
				// returning true consumes the event so the field gets no newline.
				if(KeyEvent.KEYCODE_ENTER == keyCode && KeyEvent.ACTION_DOWN == event.getAction()) {
					gotoNextStep();
					flag = true;
				}
				return flag;
			}
		});
	}

	private void gotoNextStep() {
		// Trimmed so surrounding spaces don't make the regex fail.
		String phone = mEdtPhone.getText().toString().trim();
		if(isValidePhone(phone)) {
			checkPhone(phone);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
			case DIALOG_REGISTER_PHONE:
				dialog = new TipDialog(this, getString(R.string.register_check_waiting));
				break;
	
			default:
				dialog = super.onCreateDialog(id, args);
				break;
		}
		return dialog;
	}

	private boolean isValidePhone(String phoneNumber) {
		String phone = mEdtPhone.getText().toString().trim();
		if(StringUtils.isNotBlank(phone)) {
			// Eleven digits: a three-digit prefix 13x, 15x, 17x or 18x, then eight digits.
			// "13812345678" passes; "14812345678" fails on the prefix, and a 10-digit number fails
			// on $.
			String patternStr = "^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$";
			Pattern pattern = Pattern.compile(patternStr);
			Matcher mobileMatcher = pattern.matcher(phone);
			if(mobileMatcher.find()) {
				return true;
			} else {
				// Focus goes back to the field so the number can be corrected straight after the
				// toast.
				mEdtPhone.requestFocus();
				AustriaUtil.toast(this, R.string.login_phone_error);
				return false;
			}
		} else {
			AustriaUtil.toast(this, R.string.login_phone_empty);
			return false;
		}
	}

	private void checkPhone(final String phone) {
		// With no network nothing is sent and no dialog is shown.
		if (!AustriaUtil.isNetworkAvailable(this)) {
			AustriaUtil.toast(this, R.string.common_network_unavaiable);
			return;
		}
		showDialog(DIALOG_REGISTER_PHONE);
		mClient.checkPhone(phone, new AustriaAsynchResponseHandler(mClient) {
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// removeDialog discards the cached dialog, so the next showDialog builds a new one
				// through onCreateDialog.
				removeDialog(DIALOG_REGISTER_PHONE);
				AustriaUtil.toast(getBaseContext(), R.string.register_check_failure);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				removeDialog(DIALOG_REGISTER_PHONE);
				// An empty body, a null parse result, or any errorCode other than 200 falls
				// through to the failure toast at the end.
				if(responseBody != null && responseBody.length > 0) {
					String result = new String(responseBody);
					RegisterCheckResp resp = mGson.fromJson(result, RegisterCheckResp.class);
					if(resp != null) {
						switch (resp.getErrorCode()) {
							case 200:
								// The account is stored before the branch, so the number is
								// remembered in both outcomes.
								mSettingPreferences.storeAccount(phone);
								if(!resp.getData()) {
									IntentManager.goRegisterAuthCodeActivity(RegisterPhoneActivity.this, phone);
									finish();
								} else {
									// 弹出toast提示，手机号已注册过。
									AustriaUtil.toast(getBaseContext(), getString(R.string.register_reregister_phone, phone));
								}
								// Returning skips the generic failure toast below.
								return;
								
							default:
								break;
						}
					}
				}
				AustriaUtil.toast(getBaseContext(), R.string.register_check_failure);
			}
		});
	}
}
