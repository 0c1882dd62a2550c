/*
 * Lets a logged-in user change their password using three fields: old password, new password and
 * confirmation. A change is submitted from the right nav button or by pressing Enter in the
 * confirmation field. modifyPwd checks the network and login, validates the input, MD5-hashes both
 * passwords, shows a submitting dialog and sends the request through the shared client mClient.
 * The response callbacks hand their UI work to submit, where the dialog is removed and the outcome
 * is handled. On error code 200 with data true, the fields are cleared, the stored user record
 * gets the new hash, the keyboard is hidden and the screen closes; any other outcome shows a
 * failure toast.
 */
package com.torbeno.android.hotshop.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.db.dao.UserDao;
import com.torbeno.android.hotshop.domain.usr.ChangePwdReq;
import com.torbeno.android.hotshop.domain.usr.ChangePwdResp;
import com.torbeno.android.hotshop.domain.vo.UserInfoVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.network.AustriaAsynchResponseHandler;
import com.torbeno.android.hotshop.ui.dialog.TipDialog;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.MD5Utils;
import com.torbeno.android.hotshop.utils.StringUtils;

import org.apache.http.Header;

public class ModifyPwdActivity extends BaseActivity implements BaseActivity.OnNavRightListener {

    /**
     * Id shared by showDialog, removeDialog and onCreateDialog for the submitting dialog.
     */
    private static final int MODIFY_PWD_DIALOG = 1001;

    private EditText                                 mOldPwdET, mNewPwdEt, mPwdConfirmET;


    @Override
    protected void initTop() {
        enableTop(true);
        enableBack(true);
        enableNormalTitle(true, R.string.modify_pwd_title_tip);
        enableLeftNav(true, R.drawable.ic_bar_passwd);
        enableRightNav(true, R.string.common_ok);
        setOnNavRightListener(this);
        // Hides the keypad for each field before closing, so it does not stay open over the
        // previous screen.
        setOnBackListener(new OnBackListener() {

            @Override
            public void onBack() {
                AustriaUtil.hideSoftKeyPad(ModifyPwdActivity.this, mOldPwdET);
                AustriaUtil.hideSoftKeyPad(ModifyPwdActivity.this, mNewPwdEt);
                AustriaUtil.hideSoftKeyPad(ModifyPwdActivity.this, mPwdConfirmET);
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds a TipDialog for MODIFY_PWD_DIALOG and passes any other id to the base class. Because
     * removeDialog discards the managed dialog, each showDialog call creates it again.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;

        switch (id) {
        case MODIFY_PWD_DIALOG:
            dialog = new TipDialog(this, getString(R.string.common_dialog_submitting));
            break;
        default:
            dialog = super.onCreateDialog(id, args);
            break;
        }

        return dialog;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_modify_pwd);
    }

    @Override
    protected void initView() {
        mOldPwdET = (EditText) findViewById(R.id.modify_oldpwd_et);
        mNewPwdEt = (EditText) findViewById(R.id.modify_pwd_newpwd_et);
        mPwdConfirmET = (EditText) findViewById(R.id.modify_pwd_newpwd_confirm_et);
        // Opens the keypad with focus on the old-password field.
        AustriaUtil.showSoftKeyPad(this, mOldPwdET);
    }

    @Override
    protected void initListener() {
        mPwdConfirmET.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Reacting only to ACTION_DOWN submits once per Enter press, even though a press
                // also sends an up event. Returning true consumes the key so the field does not
                // handle it.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    modifyPwd();
                    result = true;
                }
                return result;
            }
        });
    }

    @Override
    public void onNavRight() {
        modifyPwd();
    }

    private void modifyPwd() {
        // Checks run in this order: connectivity and login first, then input, then the client. If
        // mClient is null, the method returns silently with no toast.
        if (!checkLoginAndConnect() || !checkInput() || mClient == null) {
            return;
        }
        final String oldPwd = mOldPwdET.getText().toString();
        final String newPwd = mNewPwdEt.getText().toString();
        ChangePwdReq req = new ChangePwdReq();
        // Only hashes are sent. newPwdmd5 is final so the success callback can store it in the
        // user record.
        final String oldPwdmd5 = MD5Utils.md5(oldPwd);
        req.setOldPwd(oldPwdmd5);
        final String newPwdmd5 = MD5Utils.md5(newPwd);
        req.setNewPwd(newPwdmd5);
        Log.d(TAG, ">>>>>> modifypwd.req=" + req.toString());
        // Shown before the request; both callbacks remove it.
        showDialog(MODIFY_PWD_DIALOG);
        mClient.modifyPwd(req, new AustriaAsynchResponseHandler(mClient) {

            @Override
            public void onSuccess(int status, Header[] headers, final byte[] body) {
                super.onSuccess(status, headers, body);
                submit(new Runnable() {
                    public void run() {
                        // Removed before the body is inspected, so the dialog is closed on every
                        // outcome.
                        removeDialog(MODIFY_PWD_DIALOG);
                        if (body != null && body.length > 0) {
                            // Decodes the body with the platform default charset.
                            String json = new String(body);
                            Log.d(TAG, ">>>>>> ModifyPwd.onSuccess.json=" + json);
                            ChangePwdResp resp = mGson.fromJson(json, ChangePwdResp.class);
                            if (resp != null) {
                                // Only code 200 with data true counts as success. Code 200 with
                                // data false, or any other code, shows the server's moreInfo in
                                // the failure toast.
                                switch (resp.getErrorCode()) {
                                case 200:
                                    if (resp.getData()) {
                                        mOldPwdET.setText("");
                                        mNewPwdEt.setText("");
                                        mPwdConfirmET.setText("");

                                        // Saves the new hash into the cached user and persists it
                                        // with addUser, so the locally saved record matches the
                                        // server.
                                        UserInfoVO user = BizCoreDataManager.getInstance(ModifyPwdActivity.this).getUserInfo();
                                        user.setPasswd(newPwdmd5);
                                        UserDao userDao = new UserDao(getBaseContext());
                                        userDao.addUser(user);
                                        toast(getString(R.string.modify_pwd_success_tip));
                                        AustriaUtil.hideSoftKeyPad(ModifyPwdActivity.this, mOldPwdET);
                                        AustriaUtil.hideSoftKeyPad(ModifyPwdActivity.this, mNewPwdEt);
                                        AustriaUtil.hideSoftKeyPad(ModifyPwdActivity.this, mPwdConfirmET);
                                        finish();
                                    } else {
                                        toast(getString(R.string.modify_pwd_failure_with_info_tip, resp.getMoreInfo()));
                                    }
                                    break;
                                default:
                                    toast(getString(R.string.modify_pwd_failure_with_info_tip, resp.getMoreInfo()));
                                    break;
                                }
                            } else {
                                toast(getString(R.string.modify_pwd_failure_tip));
                            }

                        } else {
                            toast(getString(R.string.modify_pwd_failure_tip));
                        }

                    }
                });
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
                // A transport or HTTP failure shows the generic failure toast without reading the
                // body.
                super.onFailure(status, headers, body, error);
                submit(new Runnable() {
                    public void run() {
                        removeDialog(MODIFY_PWD_DIALOG);
                        toast(getString(R.string.modify_pwd_failure_tip));
                    }
                });
            }
        });
    }

    private void toast(String tip) {
        AustriaUtil.toast(this, tip);
    }

    /**
     * Checks the old, new and confirmation fields in that order, then whether new and confirmation
     * are equal. The first failure focuses its field, shows its own toast and returns false. For
     * example, new "b1" with confirmation "b2" focuses the confirmation field and shows the
     * no-match toast.
     */
    private boolean checkInput() {
        boolean result = false;
        String oldpwd = mOldPwdET.getText().toString();
        if (StringUtils.isBlank(oldpwd)) {
            mOldPwdET.requestFocus();
            AustriaUtil.toast(this, R.string.modify_pwd_oldpwd_need);
        } else {
            String newpwd = mNewPwdEt.getText().toString();
            if (StringUtils.isBlank(newpwd)) {
                mNewPwdEt.requestFocus();
                AustriaUtil.toast(this, R.string.modify_pwd_newpwd_need);
            } else {
                String confirmNewPwd = mPwdConfirmET.getText().toString();
                if (StringUtils.isBlank(confirmNewPwd)) {
                    mPwdConfirmET.requestFocus();
                    AustriaUtil.toast(this, R.string.modify_pwd_newpwd_confirm_need);
                } else {
                    // Compares the raw text with no trimming, so a trailing space makes the two
                    // values differ.
                    if (newpwd.equals(confirmNewPwd)) {
                        result = true;
                    } else {
                        mPwdConfirmET.requestFocus();
                        AustriaUtil.toast(this, R.string.modify_pwd_newpwd_confirm_no_match);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Offline: toast and return false. Online and logged in: return true. Online but not logged
     * in, or with no application object: open the login screen and return false.
     */
    private boolean checkLoginAndConnect() {
        boolean result = false;
        if (!isConnected) {
            AustriaUtil.toast(this, R.string.common_network_unavaiable);
        } else if (getAppApplication() != null && getAppApplication().getIsLogin()) {
            result = true;
        } else {
            IntentManager.goLoginActivity(ModifyPwdActivity.this, null, null);
        }
        return result;
    }
}
