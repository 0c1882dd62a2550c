package com.torbeno.android.hotshop.ui.activity.main.income;

import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;

import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.network.DataResponseHandler;
import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.domain.BaseResponse;
import com.torbeno.android.hotshop.domain.income.CheckBindBankcardReq;
import com.torbeno.android.hotshop.domain.income.SetAccountTypeReq;
import com.torbeno.android.hotshop.domain.vo.IncomeMainVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;

/**
 * Chooses the payout account, 银行卡 or 支付宝, with the cached income's type checked. An account
 * not stored yet is set up first (the card form, the Alipay screen); then the type is saved and set
 * on the cached income, and RESULT_OK goes back.
 */
public class MyAccountSelectActivity extends BaseActivity {

    private static final int TYPE_BANK = 1;
    private static final int TYPE_ALIPAY = 2;

    private CheckedTextView mBankCtv;
    private CheckedTextView mAlipayCtv;
    private IncomeMainVO mIncomeMainVO;

    @Override
    protected void initPreData() {
        mIncomeMainVO = BizCoreDataManager.getInstance(this).getIncome();
    }

    @Override
    protected void initTop() {
        enableTop(true);
        enableBack(true);
        enableNormalTitle(true, R.string.income_account_select_title);
        enableLeftNav(true, R.drawable.ic_bar_income);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_myincome_account_select);
    }

    @Override
    protected void initView() {
        mBankCtv = (CheckedTextView) findViewById(R.id.income_account_select_bank);
        mAlipayCtv = (CheckedTextView) findViewById(R.id.income_account_select_alipay);
        // no income when its load failed: nothing is checked
        mBankCtv.setChecked(mIncomeMainVO != null && mIncomeMainVO.getType() == TYPE_BANK);
        mAlipayCtv.setChecked(mIncomeMainVO != null && mIncomeMainVO.getType() == TYPE_ALIPAY);
    }

    @Override
    protected void initListener() {
        mBankCtv.setOnClickListener(this);
        mAlipayCtv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.income_account_select_bank:
            // Only a bound card can be chosen: the card form comes first when there is none.
            mClient.checkBindBankcard(new CheckBindBankcardReq(), new DataResponseHandler<Boolean>(mClient, this, BaseResponse.class) {
                @Override
                protected void onData(Boolean bound) {
                    if (Boolean.TRUE.equals(bound)) {
                        setAccountType(TYPE_BANK);
                    } else {
                        IntentManager.goMyCardModifyActivityForResult(MyAccountSelectActivity.this, TYPE_BANK);
                    }
                }
            });
            break;
        case R.id.income_account_select_alipay:
            if (mIncomeMainVO == null || mIncomeMainVO.getMineAlipay() == null) {
                IntentManager.goMyAlipayInfoActivityForResult(this, TYPE_ALIPAY);
            } else {
                setAccountType(TYPE_ALIPAY);
            }
            break;
        }
    }

    private void setAccountType(final int type) {
        SetAccountTypeReq req = new SetAccountTypeReq();
        req.setType(type);
        mClient.setIncomeAccountType(req, new DataResponseHandler<Object>(mClient, this, BaseResponse.class) {
            @Override
            protected void onData(Object data) {
                if (mIncomeMainVO != null) {
                    mIncomeMainVO.setType(type);
                }
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /** The account set up (request code: its type) is then chosen. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setAccountType(requestCode);
        }
    }
}
