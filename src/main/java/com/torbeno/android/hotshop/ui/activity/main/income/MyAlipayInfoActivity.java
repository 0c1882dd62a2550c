/*
 * Shows and edits the Alipay payout account. initPreData takes the income object from
 * BizCoreDataManager, and initView fills the two fields from that object's Alipay entry.
 * onNavRight sends both fields with saveAlipayInfo, and on success the callback writes the
 * returned account back onto the same income object before closing. initPreData must run before
 * initView, because initView reads mIncomeMainVO without a null check.
 */
package com.torbeno.android.hotshop.ui.activity.main.income;

import android.widget.EditText;

import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.network.DataResponseHandler;
import com.torbeno.android.hotshop.domain.income.SaveAlipayInfoReq;
import com.torbeno.android.hotshop.domain.income.SaveAlipayInfoResp;
import com.torbeno.android.hotshop.domain.vo.IncomeMainVO;
import com.torbeno.android.hotshop.domain.vo.UserAliPayVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.utils.AustriaUtil;

/**
 * The Alipay payout account, prefilled from the cached income. 确定 saves it, sets it on the cached
 * income and returns RESULT_OK; a refusal toasts the server's reason.
 */
public class MyAlipayInfoActivity extends BaseActivity implements BaseActivity.OnNavRightListener {

    private EditText mAccountNameEt;
    private EditText mAccountEt;
    /**
     * Shared by initView and the save callback; the saved account is set on this same reference.
     */
    private IncomeMainVO mIncomeMainVO;

    @Override
    protected void initPreData() {
        mIncomeMainVO = BizCoreDataManager.getInstance(this).getIncome();
    }

    @Override
    protected void initTop() {
        enableTop(true);
        enableBack(true);
        enableNormalTitle(true, R.string.income_alipay_title);
        enableLeftNav(true, R.drawable.ic_bar_income);
        enableRightNav(true, R.string.common_ok);
        setOnNavRightListener(this);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_myalipay_info);
    }

    @Override
    protected void initView() {
        mAccountNameEt = (EditText) findViewById(R.id.myalipay_accountname_et);
        mAccountEt = (EditText) findViewById(R.id.myalipay_account_et);
        UserAliPayVO alipay = mIncomeMainVO.getMineAlipay();
        // Without an account yet, both fields stay empty and the user types a new one.
        if (alipay != null) {
            mAccountNameEt.setText(alipay.getAccountName());
            mAccountEt.setText(alipay.getAccount());
        }
    }

    @Override
    public void onNavRight() {
        // The texts go out exactly as typed, neither trimmed nor checked, so any validation is the
        // server's.
        SaveAlipayInfoReq req = new SaveAlipayInfoReq();
        req.setAccountName(mAccountNameEt.getText().toString());
        req.setAccount(mAccountEt.getText().toString());
        mClient.saveAlipayInfo(req, new DataResponseHandler<UserAliPayVO>(mClient, this, SaveAlipayInfoResp.class) {
            @Override
            protected void onData(UserAliPayVO data) {
                // The income object is updated before RESULT_OK is set, so the caller can read the
                // new account from it without reloading.
                mIncomeMainVO.setMineAlipay(data);
                AustriaUtil.toast(MyAlipayInfoActivity.this, R.string.income_alipay_save_success_tip);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
