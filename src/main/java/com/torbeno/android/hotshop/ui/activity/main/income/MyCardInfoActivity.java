/*
 * Shows the payout bank card held by the cached income and opens the card form from the right nav.
 * initData fills the three text views from getMineBank. onActivityResult calls initData again when
 * the form answers RESULT_OK, so the screen shows whatever the cached income holds after the save.
 * initView must run before initData, which writes into the views initView finds.
 */
package com.torbeno.android.hotshop.ui.activity.main.income;

import android.content.Intent;
import android.widget.TextView;

import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.domain.vo.UserBankVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;

/**
 * The payout bank card of the cached income: bank, masked number and holder. 编辑 opens the card
 * form; after its save the card is shown again and RESULT_OK goes back. The "isEdit" extra is not
 * read: every caller passes false.
 */
public class MyCardInfoActivity extends BaseActivity implements BaseActivity.OnNavRightListener {

    /**
     * Only tags the form's answer in onActivityResult.
     */
    private static final int REQUEST_MODIFY = 1;

    private TextView mBankNameTv;
    private TextView mCardNoTv;
    private TextView mAccountNameTv;

    @Override
    protected void initTop() {
        enableTop(true);
        enableBack(true);
        enableNormalTitle(true, R.string.income_bankcard_edit_title_tip);
        enableLeftNav(true, R.drawable.ic_bar_bankcard);
        enableRightNav(true, R.string.common_edit);
        setOnNavRightListener(this);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_mycard_info);
    }

    @Override
    protected void initView() {
        mBankNameTv = (TextView) findViewById(R.id.mycard_info_bankname_tv);
        mCardNoTv = (TextView) findViewById(R.id.mycard_info_cardno_tv);
        mAccountNameTv = (TextView) findViewById(R.id.mycard_info_accountname_tv);
    }

    @Override
    protected void initData() {
        UserBankVO bank = BizCoreDataManager.getInstance(this).getIncome().getMineBank();
        // Without a card, the views keep the text from the layout.
        if (bank != null) {
            mBankNameTv.setText(bank.getOpeningBank());
            mCardNoTv.setText(bank.getAccountNumber());
            mAccountNameTv.setText(bank.getAccountName());
        }
    }

    @Override
    public void onNavRight() {
        IntentManager.goMyCardModifyActivityForResult(this, REQUEST_MODIFY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MODIFY && resultCode == RESULT_OK) {
            initData();
            // The result is set without finish: the screen stays open showing the new card, and
            // the caller gets RESULT_OK once the user leaves it.
            setResult(RESULT_OK);
        }
    }
}
