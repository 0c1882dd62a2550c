package com.torbeno.android.hotshop.domain.vo;

import java.util.List;

/**
 * My shop: name, images, page, description, escrow ("担保交易") state, paid orders waiting,
 * commission rate (a fraction) and the third-party commission entries; bulletin, contact ID
 * (wechat), area (location) and postage (charged or not, how much, the rule).
 */
public class ShopVO extends BaseVO {

	private static final long	serialVersionUID	= 1L;

	/**
	 * A third party's commission entry and its audit status ("UNAUDIT", "DENY", ...).
	 */
	public static class ThirdCommissionVO extends BaseVO {

		private static final long	serialVersionUID	= 1L;

		private String				thirdPartner;
		private String				auditSts;
		private double				rate;

		public String getThirdPartner() {
			return thirdPartner;
		}

		public String getAuditSts() {
			return auditSts;
		}

		public double getRate() {
			return rate;
		}
	}

	private String					id;
	private String					name;
	private String					imgUrl;
	private String					bannerUrl;
	private String					shopUrl;
	private String					description;
	private Boolean					danbao;
	private int						countOfOrderPaid;
	private double					commisionRate;
	private List<ThirdCommissionVO>	thirdCommissions;
	private String					bulletin;
	private String					wechat;
	private String					location;
	private boolean					selectShipping;
	private String					postage;
	private String					shippingRule;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public String getShopUrl() {
		return shopUrl;
	}

	public String getDescription() {
		return description;
	}

	public Boolean getDanbao() {
		return danbao;
	}

	public int getCountOfOrderPaid() {
		return countOfOrderPaid;
	}

	public double getCommisionRate() {
		return commisionRate;
	}

	public List<ThirdCommissionVO> getThirdCommissions() {
		return thirdCommissions;
	}

	public String getBulletin() {
		return bulletin;
	}

	public String getWechat() {
		return wechat;
	}

	public String getLocation() {
		return location;
	}

	public boolean isSelectShipping() {
		return selectShipping;
	}

	public String getPostage() {
		return postage;
	}

	public String getShippingRule() {
		return shippingRule;
	}
}
