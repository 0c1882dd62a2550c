/*
 * Names the category to remove; setId stores the id and passes it to add under the key "id".
 */
package com.torbeno.android.hotshop.domain.shop;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of SHOPAPI.removeCategory: the category removed.
 */
public class RemoveCategoryReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String id;

	public void setId(String id) {
		this.id = id;
		add("id", id);
	}
}
