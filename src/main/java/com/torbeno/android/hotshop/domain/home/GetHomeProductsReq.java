package com.torbeno.android.hotshop.domain.home;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of one page of the Sales tab products, by sort key and category ("0" = all).
 */
public class GetHomeProductsReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String sort;
	private String categoryId;

	public String getSort() {
		return this.sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
		add("sort", sort);
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
		add("categoryId", categoryId);
	}
}
