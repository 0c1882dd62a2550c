/*
 * Signs a user in with a mobile number and a password. The right nav button or the Enter key on
 * the password field runs login, which checks the number against a fixed pattern and the password
 * length before posting the number with the MD5 of the password. An application-wide logging-in
 * flag is raised in onCreate and lowered in onDestroy, covering the screen's whole lifetime. A 200
 * response with user data stores the login state and closes the screen, and a 401 gets its own
 * message. The find-password link checks the number the same way and hands it to
 * goFindPwdActivity.
 */
package com.torbeno.android.hotshop.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.domain.usr.LoginResp;
import com.torbeno.android.hotshop.domain.vo.UserInfoVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.network.AustriaAsynchResponseHandler;
import com.torbeno.android.hotshop.ui.dialog.TipDialog;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.LogUtil;
import com.torbeno.android.hotshop.utils.MD5Utils;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class LoginActivity extends BaseActivity {

	private EditText mEdtPhone;
	private EditText mEdtPwd;

	/**
	 * Dialog ID for the waiting dialog built in onCreateDialog.
	 */
	private static final int DIALOG_LOGIN = 1001;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Raised here and cleared in onDestroy, so the flag stays true for the whole life of this
		// activity.
		getAppApplication().setIsLogining(true);
	}

	@Override
	protected void initTop() {
		enableBack(true);
		enableNormalTitle(true, R.string.login_title);
		enableLeftNav(true, R.drawable.ic_bar_user);
		enableRightNav(true, R.string.login_title);
		setOnNavLeftListener(new BaseActivity.OnNavLeftListener() {
			@Override
			public void onNavLeft() {
				// Hides the keyboard bound to the phone field before closing.
				AustriaUtil.hideSoftKeyPad(LoginActivity.this, mEdtPhone);
				finish();
			}
		});

		setOnNavRightListener(new BaseActivity.OnNavRightListener() {
			@Override
			public void onNavRight() {
				login();
			}
		});
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void initView() {
		mEdtPhone = (EditText) findViewById(R.id.login_id_phone);
		mEdtPwd = (EditText) findViewById(R.id.login_id_pwd);

		// Pre-fills the last stored account and puts the cursor after its last character.
		String lastAccount = mSettingPreferences.getAccount();
		if (StringUtils.isNotBlank(lastAccount)) {
			mEdtPhone.setText(lastAccount);
			mEdtPhone.setSelection(lastAccount.length());
		}
		findViewById(R.id.login_id_find_passwd).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						findPasswd();
					}
				});
		mEdtPwd.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				// Acts only on ACTION_DOWN, so one press of Enter triggers one login, and returns
				// true to consume that event; other keys return false and are handled normally.
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					login();
					result = true;
				}
				return result;
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent == null) {
			return;
		}
		// exitLogin 1 closes this screen, and 2 opens shop settings with -1, -1 before closing; a
		// missing extra gives 0, and 0 or any other value leaves the screen open.
		int exitLoginFlag = intent.getIntExtra("exitLogin", 0);
		if (exitLoginFlag == 1) {
			finish();
		} else if (exitLoginFlag == 2) {
			IntentManager.goShopSettingActivity(this, -1, -1);
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getAppApplication().setIsLogining(false);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		switch (id) {
		case DIALOG_LOGIN:
			TipDialog tipDialog = new TipDialog(this,
					getString(R.string.login_waiting));
			dialog = tipDialog;
			// Not cancelable, so the user cannot dismiss it while the request runs; only
			// removeDialog in the response handlers clears it.
			tipDialog.setCancelable(false);
			break;
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}

	private void login() {
		String telephone = mEdtPhone.getText().toString().trim();
		if (StringUtils.isNotBlank(telephone)) {
			// Accepts exactly 11 digits starting with 13, 15, 17 or 18; for example 13812345678
			// passes, while 12812345678 and 1381234567 fail.
			Pattern mobilePattern = Pattern
					.compile("^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$");
			Matcher mobileMatcher = mobilePattern.matcher(telephone);
			if (!mobileMatcher.find()) {
				mEdtPhone.requestFocus();
				AustriaUtil.toast(this, R.string.login_phone_error);
				return;
			}

			String password = mEdtPwd.getText().toString().trim();

			if (StringUtils.isNotBlank(password)) {
				// The password must be 6 to 18 characters after trimming.
				if (password.length() < 6
						|| password.length() > 18) {
					mEdtPwd.requestFocus();
					AustriaUtil.toast(this, R.string.login_pwd_error);
					return;
				}

				if (AustriaUtil.isNetworkAvailable(this)) {
					showDialog(DIALOG_LOGIN);
					if (mClient != null) {
						mClient.login(telephone, MD5Utils.md5(password),
								new AustriaAsynchResponseHandler(mClient) {
									@Override
									public void onFailure(int statusCode,
											Header[] headers,
											byte[] responseBody, Throwable error) {
										super.onFailure(statusCode, headers,
												responseBody, error);
										// A transport failure clears the dialog and shows the
										// generic failure message.
										removeDialog(DIALOG_LOGIN);
										LogUtil.e("------------------login response error");
										AustriaUtil.toast(
												LoginActivity.this
														.getBaseContext(),
												R.string.login_failure);
									}

									@Override
									public void onSuccess(int statusCode,
											Header[] headers, byte[] responseBody) {
										super.onSuccess(statusCode, headers,
												responseBody);

										removeDialog(DIALOG_LOGIN);

										if (responseBody != null
												&& responseBody.length > 0) {
											String result = new String(
													responseBody);
											LoginResp loginResp = mGson
													.fromJson(result,
															LoginResp.class);
											if (null != loginResp) {
												switch (loginResp
														.getErrorCode()) {
												// A 200 with data logs in and closes; a 200 with
												// null data breaks out to the generic failure toast
												// below.
												case 200:
													if (null != loginResp
															.getData()) {
														UserInfoVO user = loginResp
																.getData();
														setLoginState(user);
														finish();
														return;
													}
													break;
												case 401:
													AustriaUtil
															.toast(LoginActivity.this
																	.getBaseContext(),
																	R.string.login_phone_pwd_failure);

													// Returns so that the generic failure toast below is
													// not shown as well.
													return;
												default:
													break;
												}
											}
										}

										// Reached for an empty body, a null parse result, an
										// unhandled code, or a 200 without data.
										AustriaUtil
												.toast(LoginActivity.this
														.getBaseContext(),
														R.string.login_failure);

									}
								});
					}
				} else {
					AustriaUtil.toast(this,
							R.string.common_network_unavaiable);
				}
			} else {
				AustriaUtil.toast(this, R.string.login_pwd_empty);
			}
		} else {
			AustriaUtil.toast(this, R.string.login_phone_empty);
		}
	}

	/**
	 * Checks the number with the same pattern as login but ignores the password field.
	 */
	private void findPasswd() {
		String telephone = mEdtPhone.getText().toString().trim();
		if (StringUtils.isNotBlank(telephone)) {
			Pattern mobilePattern = Pattern
					.compile("^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$");
			Matcher mobileMatcher = mobilePattern.matcher(telephone);
			if (!mobileMatcher.find()) {
				mEdtPhone.requestFocus();
				AustriaUtil.toast(this, R.string.login_phone_error);
				return;
			}

			IntentManager.goFindPwdActivity(LoginActivity.this, telephone);
		} else {
			AustriaUtil.toast(this, R.string.login_phone_empty);
		}
	}

}
