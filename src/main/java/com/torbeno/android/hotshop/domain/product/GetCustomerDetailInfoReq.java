/*
 * Identifies one customer by name and phone; each setter stores its value and passes it to add
 * under the matching key ("name", "phone").
 */
package com.torbeno.android.hotshop.domain.product;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of one customer's details, by name and phone.
 */
public class GetCustomerDetailInfoReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String name;
	private String phone;

	public void setName(String name) {
		this.name = name;
		add("name", name);
	}

	public void setPhone(String phone) {
		this.phone = phone;
		add("phone", phone);
	}
}
