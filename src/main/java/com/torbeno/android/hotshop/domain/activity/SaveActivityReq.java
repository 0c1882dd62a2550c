/*
 * Collects the fields of a promotion to save. Each setter stores the value in its field and also
 * passes it under the same key to BaseRequest.add. A parameter therefore goes into the request
 * only when its setter is called. The fields themselves are never read in this class.
 */
package com.torbeno.android.hotshop.domain.activity;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request to create (no id) or update the shop's own promotion; dates yyyy-MM-dd, discount for 全店折扣 only.
 */
public class SaveActivityReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String id;
	private String preferentialType;
	private String discount;
	private String startDate;
	private String endDate;

	public void setId(String id) {
		this.id = id;
		add("id", id);
	}

	public void setPreferentialType(String preferentialType) {
		this.preferentialType = preferentialType;
		add("preferentialType", preferentialType);
	}

	public void setDiscount(String discount) {
		this.discount = discount;
		add("discount", discount);
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
		add("startDate", startDate);
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
		add("endDate", endDate);
	}
}
