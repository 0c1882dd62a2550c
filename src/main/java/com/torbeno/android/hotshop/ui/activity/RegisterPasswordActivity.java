/*
 * Final registration step: it takes the phone and the verified code from the intent, checks that
 * the two password fields match and meet the length rule, then sends the registration.
 * gotoNextStep is reached from the right nav button or from Enter in the confirm field. register
 * shows a waiting dialog and posts the phone, the MD5 hash of the password, the code and two
 * AppInfo ids. On a 200 response carrying user data it stores the login state and opens the
 * success screen; every other outcome removes the dialog and shows a failure toast with the best
 * reason available.
 */
package com.torbeno.android.hotshop.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.baseinfo.AppInfo;
import com.torbeno.android.hotshop.domain.usr.RegisterResp;
import com.torbeno.android.hotshop.domain.vo.UserInfoVO;
import com.torbeno.android.hotshop.network.AustriaAsynchResponseHandler;
import com.torbeno.android.hotshop.ui.dialog.TipDialog;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.MD5Utils;
import com.torbeno.android.hotshop.utils.StringUtils;

import org.apache.http.Header;

/**
 * 注册-设置登录密码页面
 * 下一步为注册
 */
public class RegisterPasswordActivity extends BaseActivity {
	
	private static final int DIALOG_REGISTER = 1001;
	
	private String phoneNumber;
	/**
	 * Code verified on the previous screen, sent again with the registration.
	 */
	private String authCode;
	
	private EditText etPassword;
	private EditText etPasswordConfirm;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void initTop() {
		enableLeftNav(true,R.string.common_back);
		enableNormalTitle(true, R.string.login_free_register);

		enableBack(true);
		enableLeftNav(true, R.drawable.ic_bar_passwd);
		setOnNavLeftListener(new OnNavLeftListener() {
			
			@Override
			public void onNavLeft() {
				// Left nav leaves registration and returns to the register-or-login screen.
				IntentManager.goRegisterOrLoginActivity(RegisterPasswordActivity.this);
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
		setContentView(R.layout.activity_register_input_password);
	}

	
	@Override
	protected void initView() {
		etPassword = (EditText) findViewById(R.id.register_id_pwd);
		etPasswordConfirm = (EditText) findViewById(R.id.register_id_pwd_confirm);
		etPasswordConfirm.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter acts only on key down in the confirm field, so one press submits once.
				if ( KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN){
					gotoNextStep();
					return true;
				}
				return false;
			}
		});
	}

	
	@Override
	protected void initData() {
		Intent intent=getIntent();
		if(null != intent) {
			// Missing extras leave phone or code null; register is still called with them.
			phoneNumber = intent.getStringExtra("phone");
			authCode = intent.getStringExtra("authcode");
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**下一步*/
	private void gotoNextStep() {
		// Both fields are trimmed, so spaces at either end count toward neither the length nor the
		// match.
		String passwd = etPassword.getText().toString().trim();
		String passwdConfirm = etPasswordConfirm.getText().toString().trim();
		if (validePassword(passwd,passwdConfirm)) {
			register(phoneNumber, passwd, authCode);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;

		switch (id) {
		case DIALOG_REGISTER:
			dialog = new TipDialog(this, getString(R.string.register_waiting));
			break;

		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}

		return dialog;
	}

	
	/**
	 * 密码验证
	 */
	private boolean validePassword(String passwd, String passwdConfirm) {
		boolean result = false;
		// One toast covers every failure: a blank field, a length outside 6 to 18, or a mismatch.
		// E.g. "abc12" (5 characters) fails, "abc123" with the same confirmation passes, and a
		// 19-character password fails.
		if (StringUtils.isBlank(passwd) || StringUtils.isBlank(passwdConfirm) || passwd.length()<6 || passwd.length()>18 || !passwd.equals(passwdConfirm)) {
			AustriaUtil.toast(RegisterPasswordActivity.this, R.string.register_pwd_error);
		} else {
			result = true;
		}
		return result;
	}
	
	
	/**
	 * 注册提交
	 */
	private void register(String phone,String password, String authcode){
		if (AustriaUtil.isNetworkAvailable(this)) {
			showDialog(DIALOG_REGISTER);
			if (null != mClient) {
				// The password goes out as its MD5 hash, not as typed.
				mClient.register(phone, MD5Utils.md5(password), authcode,AppInfo.getBaiduChannelId(),AppInfo.getBaiduUserId(), new AustriaAsynchResponseHandler(mClient) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						// The dialog is removed first, so every branch below ends without it.
						removeDialog(DIALOG_REGISTER);
						if (null != responseBody && responseBody.length > 0) {
							String response = new String(responseBody);
							RegisterResp registResp = mGson.fromJson(response, RegisterResp.class);
							
							if (null != registResp) {
								switch (registResp.getErrorCode()) {
									// Only 200 with non-null user data counts as success: toast,
									// setLoginState with that user, open the success screen,
									// finish.
									case 200:
										UserInfoVO userInfo = registResp.getData();
										if (null != userInfo) {
											AustriaUtil.toast(RegisterPasswordActivity.this.getBaseContext(), R.string.register_success);
											setLoginState(userInfo);
											IntentManager.goRegisterSuccessActivity(RegisterPasswordActivity.this);
											finish();
										} else {
											// A 200 without user data reports the server's
											// moreInfo when it is present, otherwise a generic
											// failure.
											if (!StringUtils.isBlank(registResp.getMoreInfo())) {
												AustriaUtil.toast(RegisterPasswordActivity.this.getBaseContext(), getString(R.string.register_failure_with_reason, registResp.getMoreInfo()));
											}else{
												AustriaUtil.toast(RegisterPasswordActivity.this.getBaseContext(), R.string.register_failure);
											}
										}
										break;
									default:
										// Other error codes show moreInfo wrapped in the
										// error-info tip, or the numeric error code when moreInfo
										// is blank.
										if (!StringUtils.isBlank(registResp.getMoreInfo())) {
											AustriaUtil.toast(RegisterPasswordActivity.this.getBaseContext(), getString(R.string.register_failure_with_reason, getString(R.string.common_error_info_tip, registResp.getMoreInfo())));
										}else{
											AustriaUtil.toast(RegisterPasswordActivity.this.getBaseContext(), getString(R.string.register_failure_with_reason, getString(R.string.common_error_code_tip,registResp.getErrorCode())));
										}
										break;
								}
							} else {
								// A null parse result, like an empty body below, reports the HTTP
								// status code, e.g. 200, since there is no server error code to
								// show.
								AustriaUtil.toast(RegisterPasswordActivity.this.getBaseContext(), getString(R.string.register_failure_with_reason, getString(R.string.common_error_code_tip,statusCode)));
							}
						} else {
							AustriaUtil.toast(RegisterPasswordActivity.this.getBaseContext(), getString(R.string.register_failure_with_reason, getString(R.string.common_error_code_tip,statusCode)));
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						removeDialog(DIALOG_REGISTER);
						// Transport failures show the status code through the same error-code tip.
						AustriaUtil.toast(RegisterPasswordActivity.this.getBaseContext(), getString(R.string.register_failure_with_reason, getString(R.string.common_error_code_tip,statusCode)));
					}
				});
			}

		} else {
			AustriaUtil.toast(RegisterPasswordActivity.this, R.string.common_network_unavaiable);
		}
	
	}

}
