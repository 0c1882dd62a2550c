/*
 * Shows the signed-in user's phone, name and ID card number read from BizCoreDataManager, and
 * offers password change and logout. initView binds the three text views and registers this
 * activity as click listener. initData then fills those views, so it needs initView to have run
 * first; when no user info exists, it opens the login screen and closes instead. The logout row
 * opens a confirmation dialog whose confirm button logs out through the application and finishes.
 */
package com.torbeno.android.hotshop.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.domain.vo.UserInfoVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.dialog.ConfirmDialog;
import com.torbeno.android.hotshop.utils.StringUtils;

public class AccountActivity extends BaseActivity {
    // dialog ID
    private static final int DIALOG_ID_QUIT = 1001; // 确认退出对话框

    
    private TextView mAccountTV;
    private TextView mIdTV;
    private TextView mIdNumTV;
    
    private UserInfoVO mUserInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    /**
     * The quit dialog is built on demand for DIALOG_ID_QUIT; every other id is passed to the base
     * class.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_ID_QUIT :
                dialog = new ConfirmDialog(this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // removeDialog, rather than a dismiss, discards the cached dialog,
                                // so the next showDialog builds a fresh one.
                                removeDialog(DIALOG_ID_QUIT);
                                // Logout goes through the application with this activity as
                                // argument, and only then does the screen close.
                                getAppApplication().logout(AccountActivity.this);
                                finish();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                removeDialog(DIALOG_ID_QUIT);
                            }
                        }, getString(R.string.setting_confirm_quit));
                break;
            default : {
                dialog = super.onCreateDialog(id, args);
            }
        }
        return dialog;
    }

    @Override
    protected void initData() {
        // mUserInfo ends up null whenever the manager has no user, which sends control to the
        // login branch below.
        if(BizCoreDataManager.getInstance(this).getUserInfo() != null) {
            mUserInfo = BizCoreDataManager.getInstance(this).getUserInfo();
        } else {
            mUserInfo = null;
        }
        if (mUserInfo == null) {
            // Without a user, the login screen is opened and this screen finishes, leaving the
            // text views unset.
            IntentManager.goLoginActivity(this, null, null);
            finish();    
        } else {
            // account
            String phone = mUserInfo.getPhoneForShow();
            // Blank values set empty text explicitly, so each of the three views is always
            // assigned a value on this path.
            if (StringUtils.isNotBlank(phone)) {
                mAccountTV.setText(phone);
            } else {
                mAccountTV.setText("");
            }
            // account name
            if (StringUtils.isNotBlank(mUserInfo.getNameForShow())) {
                mIdTV.setText(mUserInfo.getNameForShow());
            } else {
                mIdTV.setText("");
            }
            // account id number
            if (StringUtils.isNotBlank(mUserInfo.getIdCardNumForShow())) {
                // A failure while setting the ID number is logged and leaves the view unchanged,
                // instead of ending initData.
                try {
                    mIdNumTV.setText(mUserInfo.getIdCardNumForShow());
                } catch (Exception e) {
                    Log.e(TAG, "------> deal bank no exception:", e);
                }
            } else {
                mIdNumTV.setText("");
            }
        }
    }

    @Override
    protected void initTop() {
        enableTop(true);
        enableBack(true);
        enableNormalTitle(true, R.string.setting_account_tip);
        enableLeftNav(true, R.drawable.ic_bar_user);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_account);
    }

    @Override
    protected void initView() {
        mAccountTV = (TextView) findViewById(R.id.account_tv);
        mIdTV = (TextView) findViewById(R.id.account_name_tv);
        mIdNumTV = (TextView) findViewById(R.id.account_identity_card_tv);
        
        // Both rows route to onClick below, with this activity as their listener.
        findViewById(R.id.account_modify_pwd).setOnClickListener(this);
        findViewById(R.id.account_exit).setOnClickListener(this);
    }
    
    // 退出当前账号
    private void onExit() {
        showDialog(DIALOG_ID_QUIT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_modify_pwd :
                onModifyPwd();
                break;
            case R.id.account_exit : 
                onExit();
                break;
            default :
                break;
        }
        // The base class still receives every click after the local dispatch, including the two
        // ids handled here.
        super.onClick(v);
    }
    
    // 修改密码
    private void onModifyPwd() {
        IntentManager.goModifyPwdActivity(this);
    }

}
