/*
 * Collects the old and new passwords, validates them, and sends a change-password request whose
 * result comes back through the network client's async handler. onCreate fixes the order of setup:
 * the application instance comes first because okListener reads its client, then the layout is
 * inflated and its views are found, then the buttons are wired. On OK, checkInput decides whether
 * the request is sent, and the button stays disabled until a reply arrives. Both reply paths move
 * onto mHandler to re-enable the button, remove the activity-managed dialog by dialogId and toast
 * the outcome.
 */
package com.torbeno.android.hotshop.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torbeno.android.hotshop.AppApplication;
import com.torbeno.android.hotshop.domain.usr.ChangePwdReq;
import com.torbeno.android.hotshop.domain.usr.ChangePwdResp;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.network.AustriaAsynchResponseHandler;
import com.torbeno.android.hotshop.network.NetworkClient;
import com.torbeno.android.hotshop.network.parser.IResponseParser;
import com.torbeno.android.hotshop.network.parser.impl.JsonResponseParser;
import com.torbeno.android.hotshop.utils.MD5Utils;
import com.torbeno.android.hotshop.utils.StringUtils;

import org.apache.http.Header;

/**
 * 修改密码对话框
 * 
 */
public class ModifyPwdDialog extends Dialog {

	/**
	 * isFrist true shows the old-password area and both requires and sends the old password; false
	 * hides that area, retitles the dialog and sends only the new password. dialogId must be the
	 * id the activity used to show this dialog, since both reply paths remove the dialog by that
	 * id.
	 */
	public ModifyPwdDialog(Activity mActivity, int dialogId, View.OnClickListener onBackListener,
			Runnable successRunnable, boolean isFrist) {
		super(mActivity, R.style.MyDialogStyle);
		this.mActivity = mActivity;
		this.onBackListener = onBackListener;
		this.successRunnable = successRunnable;
		this.isFirst = isFrist;
		this.dialogId = dialogId;
	}

	private Activity mActivity;

	private View.OnClickListener onBackListener;

	private int dialogId;

	private boolean isFirst;

	private Runnable successRunnable;

	/**
	 * Created along with the dialog, so it posts to the looper of the thread that built it; the
	 * reply handlers use it to touch views and show toasts there.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inits();
		initViews();
		initActions();
	}

	void inits() {
		application = AppApplication.getInstance();
	}

	private View oldPwdView;

	private TextView mTitleTV;

	private Button mOkBtn;

	private Button mCancelBtn;

	private EditText mOldPwdET;

	private EditText mNewPwdET;

	private EditText mNewConfirmET;

	/**
	 * 初始化所有VIEW界面
	 */
	private void initViews() {
		setContentView(R.layout.layout_dialog_modifypwd);

		oldPwdView = findViewById(R.id.dialog_modify_oldpwd_area);
		mTitleTV = (TextView) findViewById(R.id.dialog_modifypwd_title);
		mOkBtn = (Button) findViewById(R.id.dialog_modifywpd_btn_ok);
		mCancelBtn = (Button) findViewById(R.id.dialog_modifywpd_btn_cancel);

		if (!isFirst) {
			oldPwdView.setVisibility(View.GONE);
			mTitleTV.setText("设置密码");
		}

		mOldPwdET = (EditText) findViewById(R.id.dialog_modify_oldpwd_et);
		mNewPwdET = (EditText) findViewById(R.id.dialog_modify_newpwd_et);
		mNewConfirmET = (EditText) findViewById(R.id.dialog_modify_newpwd_confirm_et);
	}

	/**
	 * 添加事件处理
	 */
	private void initActions() {
		mOkBtn.setOnClickListener(okListener);
		mCancelBtn.setOnClickListener(onBackListener);
	}

	private AppApplication application;

	/**
	 * 确定按钮监听事件
	 */
	View.OnClickListener okListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			if (checkInput()) {
				// Disabled to block a second submission while the request is in flight; every exit
				// path below re-enables it.
				v.setEnabled(false);
				NetworkClient client = application.getClient();
				if (client != null) {
					String oldPwd = mOldPwdET.getText().toString();
					String newPwd = mNewPwdET.getText().toString();
					final ChangePwdReq req = new ChangePwdReq();
					// Only the isFirst form has an old password, so oldPwd goes into the request
					// only then; both passwords are sent as MD5 digests, never as typed.
					if (ModifyPwdDialog.this.isFirst) {
						final String omd5 = MD5Utils.md5(oldPwd);
						req.setOldPwd(omd5);
					}

					final String md5 = MD5Utils.md5(newPwd);
					req.setNewPwd(md5);
					Log.d("ModifyPwdDialog", ">>>>>> modifypwd.req");
					client.modifyPwd(req, new AustriaAsynchResponseHandler(client) {

						@Override
						public void onSuccess(int statusCode, Header[] headers, final byte[] body) {
							super.onSuccess(statusCode, headers, body);
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									v.setEnabled(true);
									// The dialog is removed before the body is parsed, so every
									// outcome, including a failed change, closes it and leaves
									// only a toast.
									mActivity.removeDialog(dialogId);
									if (body != null && body.length > 0) {
										String json = new String(body);
										Log.d("ModifyPwdDialog", ">>>>>> ModifyPwd.onSuccess.json=" + json);
										IResponseParser gson = new JsonResponseParser();
										ChangePwdResp resp = gson
												.fromJson(json, ChangePwdResp.class);
										if (null != resp) {
											switch (resp.getErrorCode()) {
											case 200:
												// A 200 code is not enough: data must also be true,
												// otherwise moreInfo is shown as the failure reason.
												// successRunnable is posted rather than run, so it
												// executes after this callback returns.
												if (resp.getData().booleanValue()) {
													toast("修改密码成功");
													mHandler.post(successRunnable);
												} else {
													toast("修改密码失败:" + resp.getMoreInfo());
												}
												break;
											default:
												toast("修改密码失败:" + resp.getMoreInfo());
												break;
											}
										} else {
											toast("当前服务不可用");
										}
									} else {
										toast("当前服务不可用");
									}
								}
							});
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
								Throwable error) {
							super.onFailure(statusCode, headers, responseBody, error);
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									v.setEnabled(true);
									mActivity.removeDialog(dialogId);
									toast("当前服务不可用");
								}
							});
						}
					});
				} else {
					v.setEnabled(true);
					toast("当前服务不可用");
				}
			}
		}
	};

	/**
	 * 输入合法性检查
	 * 
	 * @return
	 */
	boolean checkInput() {
		// Checks run top-down and stop at the first failure, focusing that field and toasting the
		// reason; the old password is checked only when isFirst. Lengths under 6 are refused, so a
		// 6-character password passes. Example: new "abcdef" with confirm "abcdeg" passes every
		// length check and fails only the equality check.
		boolean isQulifiedFlag = false;
		String oldPwd = mOldPwdET.getText().toString();
		if (isFirst) {
			if (StringUtils.isBlank(oldPwd)) {
				mOldPwdET.requestFocus();
				toast("请输入旧密码");
				return isQulifiedFlag;
			}

			if (oldPwd.length() < 6) {
				mOldPwdET.requestFocus();
				toast("密码长度必须大于6");
				return isQulifiedFlag;
			}
		}

		String newPwd = mNewPwdET.getText().toString();
		if (StringUtils.isBlank(newPwd)) {
			mNewPwdET.requestFocus();
			toast("请输入新的密码");
			return isQulifiedFlag;
		}

		if (newPwd.length() < 6) {
			mNewPwdET.requestFocus();
			toast("密码长度必须大于6");
			return isQulifiedFlag;
		}

		String newConfirmPwd = mNewConfirmET.getText().toString();
		if (StringUtils.isBlank(newConfirmPwd)) {
			mNewConfirmET.requestFocus();
			toast("请输入确认密码");
			return isQulifiedFlag;
		}

		if (newConfirmPwd.length() < 6) {
			mNewConfirmET.requestFocus();
			toast("密码长度必须大于6");
			return isQulifiedFlag;
		}

		if (!newPwd.equals(newConfirmPwd)) {
			mNewConfirmET.requestFocus();
			toast("新的密码和确认密码不一致");
			return isQulifiedFlag;
		}
		isQulifiedFlag = true;
		return isQulifiedFlag;
	}

	void toast(String tip) {
		Toast.makeText(mActivity, tip, Toast.LENGTH_SHORT).show();
	}
}
