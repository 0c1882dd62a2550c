/*
 * Lets a logged-in user replace the bank card used for income, confirmed by an SMS code. Setup
 * reads cached user and income data from BizCoreDataManager, prefills and locks the name and ID
 * number fields that already hold values, and requests an SMS code straight away. A successful
 * send starts a countdown on the resend button, while any other outcome of that request closes the
 * screen. The bank name comes back from a bank list screen through onActivityResult. The right nav
 * action validates every field and posts a SaveBankcardReq; on success the returned card is
 * written into the cached data and the screen finishes with RESULT_OK, while the left nav action
 * asks before leaving.
 */
package com.torbeno.android.hotshop.ui.activity.main.income;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.domain.income.SaveBankcardReq;
import com.torbeno.android.hotshop.domain.income.SaveBankcardResp;
import com.torbeno.android.hotshop.domain.usr.SendFindPwdSmsResp;
import com.torbeno.android.hotshop.domain.vo.IncomeMainVO;
import com.torbeno.android.hotshop.domain.vo.UserBankVO;
import com.torbeno.android.hotshop.domain.vo.UserInfoVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.network.AustriaAsynchResponseHandler;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.ui.dialog.ConfirmDialog;
import com.torbeno.android.hotshop.ui.dialog.TipDialog;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.StringUtils;
import com.torbeno.android.hotshop.utils.ValidUtil;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

/**
 * Implements both nav listeners so the top bar's right button submits the form and its left button
 * opens the leave confirmation; initTop registers this activity for both.
 */
public class MyCardModifyActivity extends BaseActivity implements
        BaseActivity.OnNavRightListener, BaseActivity.OnNavLeftListener {

    /**
     * Managed dialog ids passed to showDialog and removeDialog; removeDialog drops the dialog, so
     * each later showDialog builds a fresh one through onCreateDialog.
     */
    private static final int DIALOG_FINISH = 1003;
    private static final int DIALOG_SAVING = 1002;
    private static final int DIALOG_SEND_SMS = 1001;
    /**
     * Number of countdown ticks shown on the SMS button before it is enabled again, and the value
     * the counter is reset to.
     */
    private static final int MAX_TIMEOUT = 60;
    /**
     * Request code for the bank list screen, matched again in onActivityResult.
     */
    private static final int REQUEST_BANK_SELECTED = 2;

    /**
     * Static, so one counter is shared by every instance of this activity; it is reset to
     * MAX_TIMEOUT when the countdown ends and in onDestroy.
     */
    private static int mEndTimes = MAX_TIMEOUT;
    private EditText mAccountNameET;
    private EditText mCardNoET;
    private TextView mBankNameTv;
    private EditText mSMSAuthCodeET;
    private Button mSMSAuthCodeBTN;
    private EditText mIdCardEt;
    /**
     * Stays null when no user info is cached; initView then skips prefilling and initData skips
     * the automatic SMS request.
     */
    private UserInfoVO mUserInfo;
    private IncomeMainVO mIncomeMainVO;
    /**
     * Card already on file; when it has a non-blank id, that id is copied into the save request.
     */
    private UserBankVO mUserBank;
    /**
     * Holds a TextView, not an EditText, and shows the cached phone number.
     */
    private TextView mPhoneEt;

    // ///////////////////////////
    // Override methods in activity
    // ///////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All screen setup is left to the init hooks overridden below.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle bundle) {
        // Sending and saving each show a TipDialog with a progress message; any other id falls
        // through to the base class.
        Dialog result;
        switch (id) {
        case DIALOG_SEND_SMS:
            result = new TipDialog(this, getString(R.string.myincome_modify_bank_sending_smscode));
            break;
        case DIALOG_SAVING:
            result = new TipDialog(this,
                    getString(R.string.common_dialog_saveing));
            break;
        case DIALOG_FINISH:
            result = new ConfirmDialog(MyCardModifyActivity.this,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Confirm choice: closes the dialog and leaves the screen without
                            // saving anything.
                            MyCardModifyActivity.this.removeDialog(DIALOG_FINISH);
                            MyCardModifyActivity.this.finish();
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Cancel choice: only closes the dialog, so edits on the form are
                            // kept.
                            MyCardModifyActivity.this.removeDialog(DIALOG_FINISH);
                        }
                    },
                    getString(R.string.myincome_exit_modify_bankcard));
            break;
        default:
            result = super.onCreateDialog(id, bundle);
            break;
        }
        return result;
    }

    @Override
    protected void initPreData() {
        // mUserInfo keeps its null default when no user info is cached.
        if (BizCoreDataManager.getInstance(this).getUserInfo() != null) {
            mUserInfo = BizCoreDataManager.getInstance(this).getUserInfo();
        }
        // Kept as a field so a successful save can write the new card back into this same cached
        // object; it may be null, in which case mUserBank stays null too.
        mIncomeMainVO = BizCoreDataManager.getInstance(this).getIncome();
        if (mIncomeMainVO != null) {
            mUserBank = mIncomeMainVO.getMineBank();
        }
    }

    @Override
    protected void initTop() {
        // The right nav, labelled with the common OK text, drives onNavRight, and the left nav
        // drives onNavLeft.
        enableTop(true);
        enableBack(true);
        enableNormalTitle(true, R.string.income_bankcard_edit_title_tip);
        enableLeftNav(true, R.drawable.ic_bar_bankcard);
        enableRightNav(true, R.string.common_ok);
        setOnNavRightListener(this);
        setOnNavLeftListener(this);
    }

    @Override
    protected void initData() {
        // Requests the code automatically on entry. Unlike a button press, this path does not
        // disable the button first; the success callback disables it.
        if (mUserInfo != null) {
            sendModifySMS();
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_myincome_bank_modify);
    }

    @Override
    protected void initView() {
        // Casts must match the view types declared in activity_myincome_bank_modify.
        mPhoneEt = (TextView) findViewById(R.id.mycard_modify_sms_send_phone);
        mAccountNameET = (EditText) findViewById(R.id.mycard_modify_bankcard_accountname);
        mIdCardEt = (EditText) findViewById(R.id.mycard_modify_bankcard_idcard);
        mBankNameTv = (TextView) findViewById(R.id.mycard_modify_bankcard_bankname);
        mCardNoET = (EditText) findViewById(R.id.mycard_modify_bankcard_cardno);
        mSMSAuthCodeET = (EditText) findViewById(R.id.mycard_modify_sms_send_code_et);
        mSMSAuthCodeBTN = (Button) findViewById(R.id.mycard_modify_sms_send_btn);
        mSMSAuthCodeBTN.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabled at once so repeated taps cannot send several requests. sendModifySMS
                // enables it again when it cannot send, and a successful send keeps it disabled
                // for the countdown.
                v.setEnabled(false);
                mSMSAuthCodeBTN.setTextColor(Color.WHITE);
                sendModifySMS();
            }
        });
        if (mUserInfo != null) {
            mAccountNameET.setText(mUserInfo.getName());
            mIdCardEt.setText(mUserInfo.getIdCardNum());
            // A field that already holds a cached value is locked so it cannot be edited here; for
            // example, a blank cached name leaves the account name editable.
            if (StringUtils.isBlank(mUserInfo.getName())) {
                mAccountNameET.setEnabled(true);
            } else {
                mAccountNameET.setEnabled(false);
            }
            if (StringUtils.isBlank(mUserInfo.getIdCardNum())) {
                mIdCardEt.setEnabled(true);
            } else {
                mIdCardEt.setEnabled(false);
            }
            mPhoneEt.setText(mUserInfo.getPhone());
        }
    }

    @Override
    protected void initListener() {
        // Opens the bank list for a result; the chosen bank name is written into this view by
        // onActivityResult.
        mBankNameTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentManager.goBankListActivityForResult(
                        MyCardModifyActivity.this, REQUEST_BANK_SELECTED);
            }
        });
    }

    // ///////////////////////////
    // OnNavRightListener implementions
    // ///////////////////////////
    @Override
    public void onNavRight() {
        // Connection and login are checked before any field validation; when either check fails
        // nothing is validated or sent.
        if (this.checkLoginAndConnect()) {
            this.doSubmit();
        }
    }

    // ///////////////////////////
    // Private methods
    // ///////////////////////////
    private boolean checkLoginAndConnect() {
        boolean result = false;
        // Connection is checked first, so a disconnected, logged-out user gets the network toast
        // rather than the login screen. A null application object counts as not logged in.
        if (!this.isConnected) {
            AustriaUtil.toast(this, R.string.common_network_unavaiable);
        } else if (this.getAppApplication() == null
                || !this.getAppApplication().getIsLogin()) {
            IntentManager.goLoginActivity(this, null, null);
        } else {
            result = true;
        }
        return result;
    }

    private void sendModifySMS() {
        // Without a client or a connection no dialog is shown and no request is made: the button
        // can be pressed again.
        if (this.mClient != null && this.isConnected) {
            // Shown before the request and removed in both callbacks.
            showDialog(DIALOG_SEND_SMS);
            // The screen stays open only when the parsed body carries an errorCode equal to
            // HttpStatus.SC_OK. An empty body, a null parse result, any other errorCode or a
            // transport failure all end in finish().
            mClient.sendSmsAuthCode(new AustriaAsynchResponseHandler(
                    this.mClient) {

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                        byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    MyCardModifyActivity.this.removeDialog(DIALOG_SEND_SMS);
                    String jsonString = null;
                    if (responseBody != null && responseBody.length > 0) {
                        jsonString = new String(responseBody);
                        SendFindPwdSmsResp sendFindPwdSmsResp = MyCardModifyActivity.this.mGson
                                .fromJson(jsonString, SendFindPwdSmsResp.class);
                        if (sendFindPwdSmsResp != null) {
                            switch (sendFindPwdSmsResp.getErrorCode()) {
                            case HttpStatus.SC_OK:
                                // Makes sure the button is shown before the countdown is drawn on
                                // it.
                                if (mSMSAuthCodeBTN.getVisibility() != View.VISIBLE) {
                                    mSMSAuthCodeBTN.setVisibility(View.VISIBLE);
                                }
                                // Stays disabled with black text while the countdown runs;
                                // mCountDown enables it again at the end.
                                mSMSAuthCodeBTN.setEnabled(false);
                                mSMSAuthCodeBTN.setTextColor(Color.BLACK);
                                AustriaUtil
                                        .toast(MyCardModifyActivity.this,
                                                "短信发送请求已发送，请等待接受短信",
                                                Toast.LENGTH_LONG);
                                // Starts the countdown at once; the return skips the finish() call
                                // below.
                                MyCardModifyActivity.this.submit(mCountDown);
                                return;
                            default:
                                break;
                            }
                        }
                    }
                    // Reached for an empty body, a null parse result or a non-OK errorCode.
                    MyCardModifyActivity.this.finish();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                        byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    MyCardModifyActivity.this.removeDialog(DIALOG_SEND_SMS);
                    // A failed SMS request also closes the screen.
                    MyCardModifyActivity.this.finish();
                }

            });
        } else {
            mSMSAuthCodeBTN.setEnabled(true);
            AustriaUtil.toast(this, R.string.common_network_unavaiable);
        }

    }

    // Counts down the seconds on the SMS button until it may be pressed again
    private final Runnable mCountDown = new Runnable() {

        @Override
        public void run() {
            // Each run shows the current count on the button, lowers it by one and resubmits
            // itself with a delay argument of 1000. Starting from 60 the button reads 60, 59, down
            // to 1; on the 61st run the count is 0, so the send label, white text and enabled
            // state come back and the counter returns to 60.
            if (mEndTimes > 0) {
                mSMSAuthCodeBTN.setText(String.valueOf(mEndTimes));
                --mEndTimes;
                MyCardModifyActivity.this.submit(this, 1000);
            } else {
                mSMSAuthCodeBTN.setText(getString(R.string.myincome_modify_bank_send));
                mSMSAuthCodeBTN.setEnabled(true);
                mSMSAuthCodeBTN.setTextColor(Color.WHITE);
                mEndTimes = MAX_TIMEOUT;
                // Removes any pending copy of this runnable after the final tick.
                MyCardModifyActivity.this.cancelSumbit(this);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Because the counter is static, it is reset here so the next instance starts from
        // MAX_TIMEOUT. Pending ticks are cancelled so they no longer run against this activity's
        // button.
        mEndTimes = MAX_TIMEOUT;
        this.cancelSumbit(mCountDown);
    }

    /**
     * Checks fields in a fixed order: SMS code, account name, ID number, bank name, card number.
     * It stops at the first failure, focuses that field and toasts its message, and returns true
     * only when all of them pass.
     */
    private boolean checkInput() {
        boolean result = false;
        String input = this.mSMSAuthCodeET.getText().toString();
        if (StringUtils.isBlank(input)) {
            this.mSMSAuthCodeET.requestFocus();
            AustriaUtil.toast(this,
                    getString(R.string.income_bankcard_validno_null_tip));
        } else if (input.length() != 6) {
            this.mSMSAuthCodeET.requestFocus();
            AustriaUtil.toast(this,
                    getString(R.string.income_bankcard_validno_not_pass));
        } else {
            input = this.mAccountNameET.getText().toString();
            if (StringUtils.isBlank(input)) {
                this.mAccountNameET.requestFocus();
                AustriaUtil.toast(this,
                        getString(R.string.income_bankcard_account_null_tip));
            } else if (input.length() > 64 || input.length() < 2) {
                this.mAccountNameET.requestFocus();
                AustriaUtil.toast(this,
                        getString(R.string.income_bankcard_account_not_pass));
            } else {
                input = this.mIdCardEt.getText().toString();
                if (StringUtils.isBlank(input)) {
                    this.mIdCardEt.requestFocus();
                    AustriaUtil.toast(this,
                            getString(R.string.income_bankcard_idcard_null_tip));
                } else if (!ValidUtil.validIdCard(input)) {
                    this.mIdCardEt.requestFocus();
                    AustriaUtil
                            .toast(this,
                                    getString(R.string.income_bankcard_idcard_not_pass));
                } else {
                    input = this.mBankNameTv.getText().toString();
                    if (StringUtils.isBlank(input)) {
                        this.mBankNameTv.requestFocus();
                        AustriaUtil.toast(this,
                                getString(R.string.income_bankcard_bank_null_tip));
                    } else if (input.length() > 64 || input.length() < 2) {
                        this.mBankNameTv.requestFocus();
                        AustriaUtil.toast(this,
                                getString(R.string.income_bankcard_bank_not_pass));
                    } else {
                        input = this.mCardNoET.getText().toString();
                        if (StringUtils.isBlank(input)) {
                            this.mCardNoET.requestFocus();
                            AustriaUtil.toast(this,
                                    getString(R.string.income_bankcard_cardno_null_tip));
                        } else if (!ValidUtil.validBankCardNo(input)) {
                            this.mCardNoET.requestFocus();
                            AustriaUtil.toast(this,
                                    getString(R.string.income_bankcard_cardno_not_pass));
                        } else {
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Nothing is built or sent unless checkInput passes.
     */
    private void doSubmit() {
        if (this.checkInput()) {
            SaveBankcardReq req = new SaveBankcardReq();
            req.setAccountName(this.mAccountNameET.getText().toString());
            req.setAccountNumber(this.mCardNoET.getText().toString());
            req.setOpeningBank(mBankNameTv.getText().toString());
            req.setIdCard(this.mIdCardEt.getText().toString());
            // Without a cached card id, the request is sent with no id set.
            if (mUserBank != null && !StringUtils.isBlank(mUserBank.getId())) {
                req.setId(mUserBank.getId());
            }
            req.setSmsCode(this.mSMSAuthCodeET.getText().toString());
            // prepare() runs only after every field, including the SMS code, has been set.
            req.prepare();
            // If the client is missing or the connection dropped after onNavRight's check, nothing
            // is sent and no message is shown.
            if (this.mClient != null && this.isConnected) {
                showDialog(DIALOG_SAVING);
                this.mClient.saveBankcard(req,
                        new AustriaAsynchResponseHandler(
                                this.mClient) {

                            @Override
                            public void onSuccess(int statusCode,
                                    Header[] headers, byte[] responseBody) {
                                super.onSuccess(statusCode, headers,
                                        responseBody);
                                MyCardModifyActivity.this
                                        .removeDialog(DIALOG_SAVING);
                                String jsonString = null;
                                if (responseBody != null
                                        && responseBody.length > 0) {
                                    jsonString = new String(responseBody);
                                    SaveBankcardResp saveBankcardResp = MyCardModifyActivity.this.mGson
                                            .fromJson(jsonString,
                                                    SaveBankcardResp.class);
                                    if (saveBankcardResp != null) {
                                        switch (saveBankcardResp.getErrorCode()) {
                                        // A success code alone is not enough; the response must
                                        // also carry data, otherwise the failure toast shows the
                                        // server's moreInfo and the screen stays open.
                                        case HttpStatus.SC_OK:
                                            if (saveBankcardResp.getData() != null) {
                                                UserBankVO vo = saveBankcardResp
                                                        .getData();
                                                // Before caching, the card's account number is
                                                // replaced with the form returned by
                                                // getAccountNumberForShow.
                                                vo.setAccountNumber(vo
                                                        .getAccountNumberForShow());
                                                // mIncomeMainVO (when income was loaded) and the
                                                // shared user info are updated in place, so other
                                                // screens that read BizCoreDataManager see the new
                                                // card, name and ID number.
                                                if (mIncomeMainVO != null) {
                                                    mIncomeMainVO.setMineBank(vo);
                                                }
                                                // This null check covers both the name and ID number
                                                // updates.
                                                if (BizCoreDataManager.getInstance(
                                                        MyCardModifyActivity.this).getUserInfo() != null) {
                                                BizCoreDataManager
                                                        .getInstance(
                                                                MyCardModifyActivity.this)
                                                        .getUserInfo()
                                                        .setName(
                                                                vo.getAccountName());
                                                BizCoreDataManager
                                                        .getInstance(
                                                                MyCardModifyActivity.this)
                                                        .getUserInfo()
                                                        .setIdCardNum(
                                                                vo.getIdCardNum());
                                                }
                                                AustriaUtil
                                                        .toast(MyCardModifyActivity.this,
                                                                getString(R.string.income_bankcard_save_success_tip));
                                                // RESULT_OK tells the calling screen that the card
                                                // was saved.
                                                setResult(RESULT_OK);
                                                MyCardModifyActivity.this
                                                        .finish();
                                            } else {
                                                AustriaUtil
                                                        .toast(MyCardModifyActivity.this,
                                                                getString(
                                                                        R.string.income_bankcard_save_failure_tip,
                                                                        getString(
                                                                                R.string.common_error_info_tip,
                                                                                saveBankcardResp
                                                                                        .getMoreInfo())));
                                            }
                                            // Skips the generic failure toast below once the
                                            // success code has been handled.
                                            return;
                                        default:
                                            break;
                                        }
                                        // A non-OK errorCode shows the server's moreInfo and
                                        // leaves the form open so the user can try again.
                                        AustriaUtil
                                                .toast(MyCardModifyActivity.this,
                                                        getString(
                                                                R.string.income_bankcard_save_failure_tip,
                                                                getString(
                                                                        R.string.common_error_info_tip,
                                                                        saveBankcardResp
                                                                                .getMoreInfo())));
                                    } else {
                                        // A body that parses to null is reported as no server
                                        // response.
                                        AustriaUtil
                                                .toast(MyCardModifyActivity.this,
                                                        getString(
                                                                R.string.income_bankcard_save_failure_tip,
                                                                getString(
                                                                        R.string.common_error_info_tip,
                                                                        getString(R.string.server_no_response))));
                                    }
                                } else {
                                    AustriaUtil
                                            .toast(MyCardModifyActivity.this,
                                                    getString(
                                                            R.string.income_bankcard_save_failure_tip,
                                                            getString(
                                                                    R.string.common_error_info_tip,
                                                                    getString(R.string.server_no_response))));
                                }
                            }

                            @Override
                            public void onFailure(int statusCode,
                                    Header[] headers, byte[] responseBody,
                                    Throwable error) {
                                super.onFailure(statusCode, headers,
                                        responseBody, error);
                                MyCardModifyActivity.this
                                        .removeDialog(DIALOG_SAVING);
                                // A transport failure shows the HTTP status code; unlike a failed
                                // SMS request, it leaves the screen open.
                                AustriaUtil
                                        .toast(MyCardModifyActivity.this,
                                                getString(
                                                        R.string.income_bankcard_save_failure_tip,
                                                        getString(
                                                                R.string.common_error_code_tip,
                                                                statusCode)));
                            }

                        });
            }
        }
    }

    @Override
    public void onNavLeft() {
        // Leaving through the nav always asks first; the dialog's confirm choice finishes the
        // activity.
        showDialog(DIALOG_FINISH);
    }

    // ///////////////////////////
    // Override methods in activity
    // //////////////////////////
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the bank list result is handled. A cancelled pick leaves the current bank name
        // unchanged, and a successful one must carry the chosen name in the "bank" extra.
        if (requestCode == REQUEST_BANK_SELECTED) {
            if (resultCode == RESULT_OK) {
                String bank = data.getStringExtra("bank");
                mBankNameTv.setText(bank);
            }
        }
    }
}
