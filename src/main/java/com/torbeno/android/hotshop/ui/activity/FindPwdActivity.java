/*
 * Resets a forgotten password by SMS code, for the phone number passed in as the "phone" intent
 * extra. A code request goes out as soon as data is initialised, and again whenever the countdown
 * button is pressed. A shared static counter drives the button label through a self-resubmitting
 * runnable, and the button stays disabled until the count runs out. The OK nav action checks the
 * code and both password fields locally, then posts the mobile, the code and the MD5 of the
 * password. A 200 result with user data stores the login state and opens the login screen, while
 * each failed SMS response closes this screen.
 */
package com.torbeno.android.hotshop.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.domain.usr.RegisterReq;
import com.torbeno.android.hotshop.domain.usr.RegisterResp;
import com.torbeno.android.hotshop.domain.usr.SendFindPwdSmsReq;
import com.torbeno.android.hotshop.domain.usr.SendFindPwdSmsResp;
import com.torbeno.android.hotshop.domain.vo.UserInfoVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.network.AustriaAsynchResponseHandler;
import com.torbeno.android.hotshop.ui.dialog.TipDialog;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.MD5Utils;
import com.torbeno.android.hotshop.utils.StringUtils;

import org.apache.http.Header;

public class FindPwdActivity extends BaseActivity implements
		BaseActivity.OnNavLeftListener, BaseActivity.OnNavRightListener {

	/**
	 * ID passed to showDialog and removeDialog so that onCreateDialog builds the waiting TipDialog
	 * shown while the reset request is in flight.
	 */
	public static final int DIALOG_ID_RESET_PWD = 1001;

	/**
	 * Set once from the intent in initData; it stays null if the extra is absent and is then sent
	 * as is in both requests.
	 */
	private String mPhone;
	/**
	 * Snapshots of the trimmed inputs, taken by resetPwd and read later by sendRestPwd.
	 */
	private String mCode;
	private String mPasswd;
	private String mPasswdConfirm;

	/**
	 * Seconds left on the countdown; because it is static, every instance of this activity shares
	 * it, and both onDestroy and resetCountDown put it back to 60.
	 */
	private static int mEndTimes = 60;
	private EditText mEdtCode;
	private EditText mEdtPwd;
	private EditText mEdtPwdConfirm;
	/**
	 * Despite the name this is a Button: it shows the countdown and, when enabled, triggers a new
	 * SMS request.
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
		enableRightNav(true, R.string.common_ok);
		enableNormalTitle(true, R.string.find_pwd_title);
		setOnNavLeftListener(this);
		setOnNavRightListener(this);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_find_pwd);
	}

	@Override
	protected void initView() {
		mEdtCode = (EditText) findViewById(R.id.findpwd_id_code);
		mEdtPwd = (EditText) findViewById(R.id.findpwd_id_pwd);
		mEdtPwdConfirm = (EditText) findViewById(R.id.findpwd_id_pwd_confirm);
		mCountTimeTextView = (Button) findViewById(R.id.findpwd_id_countdown);

		// Routes clicks to this activity's onClick, which filters them by view id.
		mCountTimeTextView.setOnClickListener(this);

	}

	@Override
	public void onNavLeft() {
		finish();
	}

	@Override
	public void onNavRight() {
		resetPwd();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.findpwd_id_countdown:
			sendSms();
			break;
		}
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			mPhone = intent.getStringExtra("phone");
		}
		// Requests the first code immediately with the phone just read, without waiting for a
		// button press.
		sendSms();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Restores the static counter and cancels the pending tick, so a later instance starts
		// from 60 and no tick touches this destroyed activity's views.
		mEndTimes = 60;
		cancelSumbit(mCountDown);
	}

	void startCountDown() {
		submit(mCountDown);
	}

	/**
	 * Puts the button back to its idle label and enabled state and stops further ticks; the
	 * runnable calls this when the count reaches zero.
	 */
	void resetCountDown() {
		mEndTimes = 60;
		mCountTimeTextView.setText(R.string.common_get_sms_code);
		mCountTimeTextView.setEnabled(true);
		cancelSumbit(mCountDown);
	}

	// Updates the countdown label once per second until it reaches zero.
	private final Runnable mCountDown = new Runnable() {

		@Override
		public void run() {
			// Trace: the first run shows 60 and leaves 59, so runs show 60 down to 1; the run
			// after showing 1 sees 0 and resets, making a full cycle 61 runs.
			if (mEndTimes > 0) {
				// Single digits are zero padded, e.g. 9 becomes "09", while larger values pass as
				// the int itself.
				mCountTimeTextView.setText(getString(
						R.string.common_get_sms_code_time, mEndTimes < 10 ? "0"
								+ mEndTimes : mEndTimes));
				mEndTimes--;
				// Re-submits this same runnable with a 1000 ms argument, which keeps the chain
				// going until the count is spent or the runnable is cancelled.
				submit(this, 1000L);
			} else {
				resetCountDown();
			}
		}
	};

	/**
	 * Checks the code, then the password, then the confirmation, stopping at the first problem
	 * with a toast and focus on that field; only when all pass does it call sendRestPwd.
	 */
	private void resetPwd() {
		mCode = mEdtCode.getText().toString().trim();
		if (StringUtils.isNotBlank(mCode)) {
			// Codes shorter than 6 characters are rejected; there is no upper bound here.
			if (mCode.length() < 6) {
				mEdtCode.requestFocus();
				AustriaUtil.toast(this, R.string.register_authcode_error);
				return;
			}
			mPasswd = mEdtPwd.getText().toString().trim();

			if (StringUtils.isNotBlank(mPasswd)) {
				// Length must be 6 to 18 inclusive, so 5 or 19 characters fail.
				if (mPasswd.length() < 6
						|| mPasswd.length() > 18) {
					mEdtPwd.requestFocus();
					AustriaUtil.toast(this, R.string.find_pwd_error);
					return;
				}

				mPasswdConfirm = mEdtPwdConfirm.getText().toString().trim();
				if (StringUtils.isNotBlank(mPasswdConfirm)) {
					if (mPasswdConfirm.length() < 6
							|| mPasswdConfirm.length() > 18) {
						mEdtPwdConfirm.requestFocus();
						AustriaUtil.toast(this, R.string.find_pwd_confirm_error);
						return;
					}

					// Compared after trimming, so surrounding spaces cannot cause a mismatch.
					if (!mPasswd.equals(mPasswdConfirm)) {
						AustriaUtil.toast(this, R.string.find_pwd_not_equals);
						mEdtPwdConfirm.requestFocus();
						return;
					}

					sendRestPwd();
				} else {
					AustriaUtil.toast(this, R.string.find_pwd_confirm_empty);
					mEdtPwdConfirm.requestFocus();
				}
			} else {
				AustriaUtil.toast(this, R.string.find_pwd_empty);
				mEdtPwd.requestFocus();
			}
		} else {
			AustriaUtil.toast(this, R.string.register_authcode_empty);
			mEdtCode.requestFocus();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {

		Dialog dialog;
		switch (id) {
		case DIALOG_ID_RESET_PWD:
			dialog = new TipDialog(this,
					getString(R.string.find_pwd_reset_waiting));
			break;
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}

	private void sendRestPwd() {
		// Without a network only a toast is shown and no dialog appears.
		if (AustriaUtil.isNetworkAvailable(this)) {
			showDialog(DIALOG_ID_RESET_PWD);
			if (mClient != null) {
				RegisterReq resetPwd = new RegisterReq();
				resetPwd.setMobile(mPhone);
				resetPwd.setAuthCode(mCode);
				// Only the MD5 digest of the new password is sent; RegisterReq carries it together
				// with the mobile and the auth code.
				resetPwd.setPasswd(MD5Utils.md5(mPasswd));
				mClient.resetPwd(resetPwd, new AustriaAsynchResponseHandler(
						mClient) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						// Dismisses the waiting dialog before the response is inspected, whatever
						// the outcome.
						removeDialog(DIALOG_ID_RESET_PWD);
						if (responseBody != null && responseBody.length > 0) {
							String result = new String(responseBody);
							RegisterResp resetPwdResp = mGson.fromJson(result,
									RegisterResp.class);
							if (null != resetPwdResp) {
								switch (resetPwdResp.getErrorCode()) {
								// Success needs both errorCode 200 and non-null user data; a 200
								// without data falls through to the failure toast.
								case 200:
									if (null != resetPwdResp.getData()) {

										UserInfoVO user = resetPwdResp
												.getData();
										if (user != null) {
											AustriaUtil
													.toast(FindPwdActivity.this
															.getBaseContext(),
															R.string.find_pwd_reset_success);
											// Stores the returned user as logged in, then opens
											// the login screen with a null argument and 1.
											setLoginState(user);
											IntentManager.goLoginActivity(
													FindPwdActivity.this,
													null, 1);
											return;
										}
									}
									break;
								default:
									break;
								}
							}
							AustriaUtil.toast(FindPwdActivity.this
									.getBaseContext(),
									R.string.find_pwd_reset_failure);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						removeDialog(DIALOG_ID_RESET_PWD);
						AustriaUtil.toast(
								FindPwdActivity.this.getBaseContext(),
								R.string.find_pwd_reset_failure);
					}
				});
			}
		} else {
			AustriaUtil.toast(this, R.string.common_network_unavaiable);
		}
	}

	private void sendSms() {
		if (AustriaUtil.isNetworkAvailable(this)) {
			// Disabling the button before the countdown starts stops repeated taps from requesting
			// more codes until resetCountDown enables it again.
			mCountTimeTextView.setEnabled(false);
			startCountDown();
			// The request itself is handed to submit as a separate runnable rather than made
			// inline.
			submit(new Runnable() {
				@Override
				public void run() {
					if (mClient != null) {
						SendFindPwdSmsReq sms = new SendFindPwdSmsReq();
						sms.setMobile(mPhone);
						mClient.sendFindPwdSms(sms,
								new AustriaAsynchResponseHandler(mClient) {
									@Override
									public void onSuccess(int statusCode,
											Header[] headers, byte[] responseBody) {
										super.onSuccess(statusCode, headers,
												responseBody);
										if (responseBody != null
												&& responseBody.length > 0) {
											String result = new String(
													responseBody);
											SendFindPwdSmsResp smsResp = mGson
													.fromJson(
															result,
															SendFindPwdSmsResp.class);
											if (null != smsResp) {
												// Any errorCode other than 200 puts the server's
												// moreInfo text in the failure toast and closes the
												// screen.
												switch (smsResp.getErrorCode()) {
												case 200:
													AustriaUtil
															.toast(FindPwdActivity.this
																	.getBaseContext(),
																	R.string.find_pwd_sms_success);
													break;
												default:
													AustriaUtil
															.toast(FindPwdActivity.this
																	.getBaseContext(),
																	getString(
																			R.string.find_pwd_sms_failure_with_reason,
																			getString(
																					R.string.common_error_info_tip,
																					smsResp.getMoreInfo())));
													finish();
													break;
												}
											} else {
												// When Gson yields null, the toast reports the HTTP
												// status code instead.
												AustriaUtil
														.toast(FindPwdActivity.this
																.getBaseContext(),
																getString(
																		R.string.find_pwd_sms_failure_with_reason,
																		getString(
																				R.string.common_error_code_tip,
																				statusCode)));
												finish();
											}
										} else {
											AustriaUtil
													.toast(FindPwdActivity.this
															.getBaseContext(),
															getString(
																	R.string.find_pwd_sms_failure_with_reason,
																	getString(
																			R.string.common_error_code_tip,
																			statusCode)));
											finish();
										}
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers,
											byte[] responseBody, Throwable error) {
										super.onFailure(statusCode, headers,
												responseBody, error);
										AustriaUtil
												.toast(FindPwdActivity.this
														.getBaseContext(),
														getString(
																R.string.find_pwd_sms_failure_with_reason,
																getString(
																		R.string.common_error_code_tip,
																		statusCode)));
										// A transport failure also closes the screen after showing
										// the status code.
										finish();
									}
								});
					}
				}
			});
		} else {
			AustriaUtil.toast(this, R.string.common_network_unavaiable);
		}
	}

}
