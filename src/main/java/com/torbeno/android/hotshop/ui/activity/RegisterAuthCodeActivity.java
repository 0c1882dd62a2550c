/*
 * Drives the second registration step: it reads the phone number passed in, requests an SMS code
 * right away, and lets the user check that code. getAuthCode starts a countdown on the resend
 * button, which the mCountDown runnable ticks once a second until resetCountDown enables the
 * button again. gotoNextStep, reached from the right nav button or the Enter key, checks the input
 * locally. verifyAuthCode then posts it with the phone and, on a confirmed match, opens the
 * password step carrying both values. The static counter mEndTimes holds the countdown state.
 */
package com.torbeno.android.hotshop.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.domain.usr.GetAuthCodeReq;
import com.torbeno.android.hotshop.domain.usr.VerifyAuthCodeReq;
import com.torbeno.android.hotshop.domain.usr.VerifyAuthCodeResp;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.network.AustriaAsynchResponseHandler;
import com.torbeno.android.hotshop.ui.dialog.TipDialog;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.StringUtils;

import org.apache.http.Header;

/**
 * 注册-输入验证码页面
 */
public class RegisterAuthCodeActivity extends BaseActivity {

	/**
	 * Id passed to showDialog and removeDialog for the waiting dialog that onCreateDialog builds
	 * while the code is being verified.
	 */
	private static final int DIALOG_VERIFY_AUTHCODE = 1001;

	private EditText mEtAuthCode;
	private String mPhone;
	/**
	 * Seconds left on the resend countdown; it is static, so all instances of this activity share
	 * it and it outlives one instance, which is why onDestroy and resetCountDown set it back to
	 * 60.
	 */
	private static int mEndTimes =60;
	/**
	 * Despite its name this is the resend button: disabled while the countdown runs, it shows the
	 * seconds left and calls getAuthCode when tapped.
	 */
	private Button mCountTimeTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initTop() {
		enableBack(true);
		enableLeftNav(true, R.drawable.ic_bar_passwd);
		enableNormalTitle(true, R.string.login_free_register);
		setOnNavLeftListener(new OnNavLeftListener() {

			@Override
			public void onNavLeft() {
				// Leaving from the left nav goes back to the register-or-login screen rather than
				// to the phone step.
				IntentManager.goRegisterOrLoginActivity(RegisterAuthCodeActivity.this);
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
		setContentView(R.layout.activity_register_input_authcode);
	}

	@Override
	protected void initView() {
		mEtAuthCode = (EditText) findViewById(R.id.register_authcode);
		mCountTimeTextView = (Button) findViewById(R.id.register_authcode_countdown);
		mCountTimeTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getAuthCode();
			}
		});
		mEtAuthCode.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of Enter triggers verification, so one press submits
				// once; returning true consumes the event.
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
					gotoNextStep();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (null != intent) {
			mPhone = intent.getStringExtra("phone");
		}
		// A code is requested as soon as the data is loaded, so the countdown starts without a
		// tap.
		getAuthCode();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the shared counter and cancels the pending tick, so a later instance starts from
		// 60 and no tick touches this destroyed view.
		mEndTimes=60;
		cancelSumbit(mCountDown);
	}

	
	/**下一步*/
	private void gotoNextStep() {
		String authcode = mEtAuthCode.getText().toString();
		if (valideAuthCode(authcode)) {
			verifyAuthCode(authcode);
		}
	}

	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_VERIFY_AUTHCODE:
			dialog = new TipDialog(this, getString(R.string.register_verify_auth_waiting));
			break;

		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}

	/**
	 * 验证验证码
	 */
	private boolean valideAuthCode(String authCode) {
		boolean result = false;
		// Blank input and input shorter than six characters get different toasts; e.g. "12345" has
		// length 5 and is rejected, while "123456" passes. Longer input is not capped here.
		if(StringUtils.isBlank(authCode)){
			AustriaUtil.toast(RegisterAuthCodeActivity.this, R.string.register_authcode_empty);
			mEtAuthCode.requestFocus();
		}else if(authCode.length()<6){
			mEtAuthCode.requestFocus();
			AustriaUtil.toast(RegisterAuthCodeActivity.this, R.string.register_authcode_error);
		}else{
			result = true;
		}

		return result;
	}
	/**
	 * 获取验证码
	 */
	private void getAuthCode() {
		if (AustriaUtil.isNetworkAvailable(this)) {
			// The success toast, the disabled button and the countdown all happen before the phone
			// is checked, so with a blank phone the countdown runs but no request is sent.
			AustriaUtil.toast(this.getBaseContext(), R.string.register_authcode_success);
			mCountTimeTextView.setEnabled(false);
			startCountDown();
			if (StringUtils.isBlank(mPhone)) {
				return;
			}
			if (null != mClient) {
				GetAuthCodeReq req = new GetAuthCodeReq();
				req.setMobile(mPhone);
				// Both callbacks only defer to the base handler; the response body is not read
				// here.
				mClient.getRegisterAuthCode(req, new AustriaAsynchResponseHandler(mClient) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
					}
				});
			}
		} else {
			AustriaUtil.toast(RegisterAuthCodeActivity.this, R.string.common_network_unavaiable);
		}
	}
	/**
	 * 验证验证码
	 */
	private void verifyAuthCode(final String authcode) {
		if (AustriaUtil.isNetworkAvailable(this)) {
			// Returns without a message on a blank phone or code, before the waiting dialog is
			// shown.
			if (StringUtils.isBlank(mPhone) || StringUtils.isBlank(authcode)) {
				return;
			}

			showDialog(DIALOG_VERIFY_AUTHCODE);
			if (null != mClient) {
				VerifyAuthCodeReq req = new VerifyAuthCodeReq();
				req.setMobile(mPhone);
				req.setAuthcode(authcode);
				mClient.verifyRegisterAuthCode(req, new AustriaAsynchResponseHandler(mClient) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						removeDialog(DIALOG_VERIFY_AUTHCODE);
						// Only errorCode 200 with data true proceeds: it opens the password step
						// with the phone and code, then finishes. 200 with false shows the unmatch
						// message formatted with the phone. Any other code, an empty body or a
						// null parse falls through to the plain unmatch toast below.
						if (null != responseBody && responseBody.length > 0) {
							String response = new String(responseBody);
							VerifyAuthCodeResp authResp = mGson.fromJson(response, VerifyAuthCodeResp.class);
							if (null != authResp) {
								switch (authResp.getErrorCode()) {
								case 200:
									if (authResp.getData()) {
										IntentManager.goRegisterPasswordActivity(RegisterAuthCodeActivity.this, mPhone, authcode);
										finish();
										return;
									}  else {
										AustriaUtil.toast(RegisterAuthCodeActivity.this.getBaseContext(), getString(R.string.register_authcode_unmatch, mPhone));
										return;
									}
								default:
									break;
								}
							}
						}
						AustriaUtil.toast(RegisterAuthCodeActivity.this.getBaseContext(), R.string.register_authcode_unmatch);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						// Removes the waiting dialog on failure as well as on success.
						removeDialog(DIALOG_VERIFY_AUTHCODE);
						AustriaUtil.toast(RegisterAuthCodeActivity.this.getBaseContext(), R.string.register_authcode_unmatch);

					}
				});
			}
		} else {
			AustriaUtil.toast(RegisterAuthCodeActivity.this, R.string.common_network_unavaiable);
		}
	}

	private final Runnable mCountDown = new Runnable() {
		
        @Override
        public void run() {
        	// Each run shows the current value, decrements it and reschedules itself after 1000;
        	// values under 10 are zero-padded, e.g. 9 shows as "09". After 1 is shown the counter
        	// reaches 0 and the next run resets, so 60 values appear.
        	if (mEndTimes > 0) {
				mCountTimeTextView.setText(getString(R.string.common_get_sms_code_time, mEndTimes<10?"0"+mEndTimes:mEndTimes));
	            mEndTimes--;	 
	            submit(this, 1000);
			} else {
				resetCountDown();
			}
        }
    };

    void startCountDown() {// 开始读秒
    	// Runs the first tick; each later tick is scheduled from inside the runnable.
    	submit(mCountDown);
    }

    void resetCountDown() {
        // 计时完毕
    	mEndTimes=60;
        // Restores the button label and enables the button so a new code can be requested.
        mCountTimeTextView.setText(R.string.common_get_sms_code);
        mCountTimeTextView.setEnabled(true);
        cancelSumbit(mCountDown);
    }
}
