package com.torbeno.android.hotshop.domain.vo;

import java.math.BigDecimal;

/**
 * The income overview: amounts (null when the server sends none), the payout account type
 * (0 none, 1 bank card, 2 Alipay) and the two accounts.
 */
public class IncomeMainVO extends BaseVO {

	private static final long	serialVersionUID	= 1L;

	private BigDecimal			balance;		// 还可得
	private BigDecimal			addUpIncome;	// 累计收益
	private BigDecimal			warrant;		// 冻结
	private BigDecimal			withdraw;		// 提现中
	private int					type;
	private UserBankVO			mineBank;
	private UserAliPayVO		mineAlipay;

	public BigDecimal getBalance() {
		return balance;
	}

	public BigDecimal getAddUpIncome() {
		return addUpIncome;
	}

	public BigDecimal getWarrant() {
		return warrant;
	}

	public BigDecimal getWithdraw() {
		return withdraw;
	}

	public int getType() {
		return type;
	}

	public UserBankVO getMineBank() {
		return mineBank;
	}

	public void setMineBank(UserBankVO mineBank) {
		this.mineBank = mineBank;
	}

	public UserAliPayVO getMineAlipay() {
		return mineAlipay;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setMineAlipay(UserAliPayVO mineAlipay) {
		this.mineAlipay = mineAlipay;
	}
}
