/*
 * Displays the user's income summary and payout account. Setup fills the view fields and wires the
 * two account rows to onClick. When a client exists and the device is connected, initData then
 * shows a loading dialog and requests the income summary. Its success handler writes the four
 * amounts, caches the result in BizCoreDataManager and hands it to setCurrentIncomeInfo, which
 * draws the bank or Alipay account. currentIncomeMainVO is the shared state the click handlers
 * read, and coming back from a child screen with RESULT_OK redraws from the cached income or
 * reloads it.
 */
package com.torbeno.android.hotshop.ui.activity.main.income;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.domain.income.GetIncomeReq;
import com.torbeno.android.hotshop.domain.income.GetIncomeResp;
import com.torbeno.android.hotshop.domain.vo.IncomeMainVO;
import com.torbeno.android.hotshop.domain.vo.UserAliPayVO;
import com.torbeno.android.hotshop.domain.vo.UserBankVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.network.AustriaAsynchResponseHandler;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.ui.dialog.TipDialog;
import com.torbeno.android.hotshop.utils.AustriaUtil;

import java.text.DecimalFormat;

import org.apache.http.Header;

public class MyIncomeActivity extends BaseActivity implements BaseActivity.OnNavLeftListener {
    
    /**
     * Id passed to showDialog and removeDialog; onCreateDialog maps it to a TipDialog with the
     * loading text.
     */
    private final static int DIALOG_LOADING = 1001;
    
    /**
     * Request codes passed when starting the account selection, bank card and Alipay screens;
     * onActivityResult handles every one of them the same way.
     */
    private final static int REQUESTCODE_SELECTED_ACCOUNT = 1;
    private final static int REQUESTCODE_BANK = 2;
    private final static int REQUESTCODE_ALIPAY = 3;
    //所有的金额
    private TextView totalTV;
    //冻结中的金额
    private TextView freezeTV;
    //还可以得到的
    private TextView nodrawalTV;
    //默认帐号
    private TextView myCardTV;
    
    
    private TextView selectAccountTv;
    
    private TextView accountNameTv;
    //申请提现中的金额
    private TextView withdrawalingTv;
    private LinearLayout selectAccountLl;
    private LinearLayout accountLl;
    
    /**
     * Last income summary applied to the screen; null until a load succeeds with data or a cached
     * value is redrawn, and onAccountClick and onTotalMoney read it.
     */
    private IncomeMainVO currentIncomeMainVO;
    //保留两位小数
    DecimalFormat df = new DecimalFormat("#0.00");
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_LOADING:
                dialog = new TipDialog(this, this.getString(R.string.common_dialog_loading));
                break;
            default:
                // Unknown ids go to the base implementation, so dialogs defined elsewhere still
                // get created.
                dialog = super.onCreateDialog(id, args);
                break;
        }
        return dialog;
    }


    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_myincome);
    }


    @Override
    protected void initView() {
        nodrawalTV = (TextView) this.findViewById(R.id.no_withdrawal_money_tv);
        totalTV = (TextView) this.findViewById(R.id.total_money_tv);
        freezeTV = (TextView) this.findViewById(R.id.freeze_money_money_tv);
        myCardTV = (TextView) this.findViewById(R.id.account_tv);
        selectAccountTv = (TextView) this.findViewById(R.id.select_account_tv);
        accountNameTv = (TextView) this.findViewById(R.id.account_name_tv);
        withdrawalingTv = (TextView) this.findViewById(R.id.withdrawaling_tv);
        
        selectAccountLl = (LinearLayout) this.findViewById(R.id.select_account_ll);
        accountLl = (LinearLayout) this.findViewById(R.id.account_ll);
        
        // Listeners are attached only after both LinearLayouts are looked up; run any earlier,
        // setOnClickListener would be called on null fields.
        this.initListener();
        
    }

    @Override
    protected void initListener() {
        // The activity itself is the listener, and onClick routes each tap by view id.
        selectAccountLl.setOnClickListener(this);
        accountLl.setOnClickListener(this);
    }


    @Override
    protected void initTop() {
        this.enableTop(true);
        this.enableNormalTitle(true, R.string.main_myincome_tip);
        this.enableLeftNav(true, R.drawable.ic_bar_income);
        this.enableBack(true);
        // Taps on the left nav arrive at onNavLeft, which finishes this activity.
        this.setOnNavLeftListener(this);
    }

    @Override
    protected void initData() {
        GetIncomeReq req = new GetIncomeReq();
        // Without a client or a connection nothing is requested and no dialog is shown, so the
        // amounts keep whatever the layout displays.
        if((mClient != null) && (isConnected)) {
            //显示加载中的Dialog
            this.showDialog(DIALOG_LOADING);
            //发起网络请求
            mClient.getIncomeMain(req, new AustriaAsynchResponseHandler(mClient) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    //Austria移出加载中的Dialog
                    MyIncomeActivity.this.removeDialog(DIALOG_LOADING);
                    if((responseBody != null) && (responseBody.length > 0)) {
                        // The bytes are decoded with the platform default charset before Gson
                        // parses them into GetIncomeResp.
                        final String responseString = new String(responseBody);
                        GetIncomeResp resp = mGson.fromJson(responseString, GetIncomeResp.class);
                        if(resp != null) {
                            // Only errorCode 200 counts as success; any other code toasts the
                            // failure message with the server's moreInfo text.
                            switch(resp.getErrorCode()) {
                                case 200:
                                    currentIncomeMainVO = resp.getData();
                                    // The data is cached before the null check, so a 200 response
                                    // with no data also stores null, which makes onActivityResult
                                    // reload rather than redraw.
                                    BizCoreDataManager.getInstance(MyIncomeActivity.this).setIncome(currentIncomeMainVO);
                                    if(currentIncomeMainVO != null) {
                                        //还可得
                                        if(currentIncomeMainVO.getBalance() != null) {
                                            // Each amount is drawn with two decimals, for example
                                            // 5 becomes 5.00 and 12.3 becomes 12.30; a null amount
                                            // leaves the view's previous text.
                                            nodrawalTV.setText(df.format(currentIncomeMainVO.getBalance()));
                                        }
                                        //总共赚
                                        if(currentIncomeMainVO.getAddUpIncome() != null) {
                                            totalTV.setText(df.format(currentIncomeMainVO.getAddUpIncome()));
                                        }
                                        //冻结中
                                        if(currentIncomeMainVO.getWarrant() != null) {
                                            freezeTV.setText(df.format(currentIncomeMainVO.getWarrant()));
                                        }
                                        //申请提现中
                                        if(currentIncomeMainVO.getWithdraw() != null) {
                                            withdrawalingTv.setText(df.format(currentIncomeMainVO.getWithdraw()));
                                        }
                                        setCurrentIncomeInfo(currentIncomeMainVO);
                                    } else {
                                        AustriaUtil.toast(MyIncomeActivity.this, 
                                            MyIncomeActivity.this.getString(R.string.income_get_failure, 
                                                resp.getMoreInfo()));
                                    }
                                    break;
                                default:
                                    AustriaUtil.toast(MyIncomeActivity.this, 
                                        MyIncomeActivity.this.getString(R.string.income_get_failure, 
                                            resp.getMoreInfo()));
                                    break;
                            }
                        } else {
                            // A null parse result is reported the same way as an empty body, as
                            // the server giving no response.
                            AustriaUtil.toast(MyIncomeActivity.this, 
                                MyIncomeActivity.this.getString(R.string.income_get_failure, 
                                    MyIncomeActivity.this.getString(R.string.server_no_response)));
                        }
                    } else {
                        AustriaUtil.toast(MyIncomeActivity.this, MyIncomeActivity.this.getString(R.string.income_get_failure, 
                            MyIncomeActivity.this.getString(R.string.server_no_response)));
                    }
                }
                
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    //Austria移出加载中的Dialog
                    MyIncomeActivity.this.removeDialog(DIALOG_LOADING);
                    //提示获取收益失败及状态码
                    AustriaUtil.toast(MyIncomeActivity.this, 
                        MyIncomeActivity.this.getString(R.string.income_get_failure, statusCode));
                }
            });
        }
    }
    
    /**
     * Stores the given income and redraws the account area from its type; the argument must be
     * non-null because getType is read on it at once.
     */
    protected void setCurrentIncomeInfo(IncomeMainVO incomeMainVO) {
        this.currentIncomeMainVO = incomeMainVO;
        //0.未设置 1.银行 2.支付宝
        int type = incomeMainVO.getType();
        // Type 0 hides the account row and shows the no-account text, 1 shows the bank name and
        // number, and 2 shows the Alipay label and account; any other type leaves the views as
        // they were.
        switch(type) {
            case 0:
                accountLl.setVisibility(View.GONE);
                selectAccountTv.setText(R.string.myincome_account_none);
                break;
            case 1:
                accountLl.setVisibility(View.VISIBLE);
                selectAccountTv.setText(R.string.income_account_select_bank);
                final UserBankVO bankVO = incomeMainVO.getMineBank();
                // Missing bank or Alipay details leave the name and number from any earlier draw
                // in place.
                if(bankVO != null) {
                    accountNameTv.setText(bankVO.getOpeningBank());
                    myCardTV.setText(bankVO.getAccountNumber());
                }
                break;
            case 2:
                accountLl.setVisibility(View.VISIBLE);
                selectAccountTv.setText(R.string.income_account_select_alipay);
                accountNameTv.setText(R.string.income_account_select_alipay);
                final UserAliPayVO userAliPayVO = incomeMainVO.getMineAlipay();
                if(userAliPayVO != null) {
                    myCardTV.setText(userAliPayVO.getAccount());
                }
                break;
        }
    }
    /**
     * 返回
     */
	@Override
	public void onNavLeft() {
		finish();
	}
	
	/**
	 * 点击 总金额
	 * @param v
	 */
	public void onTotalMoney(View v){
	    // Opens the income list only when a load has set the summary and the accumulated income is
	    // above zero; a value of 0.00 does nothing.
	    if(currentIncomeMainVO != null) {
            if((currentIncomeMainVO.getAddUpIncome() != null) && (currentIncomeMainVO.getAddUpIncome().doubleValue() > 0)) {
                IntentManager.goIncomeListActivity(this, getString(R.string.myincome_addup_tip), 3);
            }
        }
	}
	

	/**
	 * Requires currentIncomeMainVO to be non-null because getType is read directly; type 1 opens
	 * the bank card screen and every other type the Alipay screen, each started for a result.
	 */
	public void onAccountClick(){
	    //1.银行 其他.支付宝
	    if(currentIncomeMainVO.getType() == 1) {
	        IntentManager.goMyCardInfoActivityForResult(this, false, REQUESTCODE_BANK);
	    } else {
	        IntentManager.goMyAlipayInfoActivityForResult(this, REQUESTCODE_ALIPAY);
	    }
	}
	
	@Override
	public void onClick(View v) {
	    // The base class sees the click first; only the two account rows are routed here, and
	    // other ids fall through the switch untouched.
	    super.onClick(v);
	    switch(v.getId()) {
    	    case R.id.select_account_ll:
    	        IntentManager.goMyAccountSelectActivityForResult(this, REQUESTCODE_SELECTED_ACCOUNT);
                break;
    	    case R.id.account_ll:
    	        onAccountClick();
    	        break;
	    }
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
	    super.onActivityResult(requestCode, resultCode, data);
	    // Results other than RESULT_OK, such as a cancelled child screen, leave the screen
	    // unchanged.
	    if(resultCode == Activity.RESULT_OK){
	        // Any child returning RESULT_OK, whatever the request code, redraws the account from
	        // the cached income rather than refetching. The cache is the value stored after the
	        // last successful load; without one the income is loaded again.
	        if (BizCoreDataManager.getInstance(this).getIncome() != null) {
	            setCurrentIncomeInfo(BizCoreDataManager.getInstance(this).getIncome());
	        } else {
	            initData();
	        }
	    }
	    
	}
}
