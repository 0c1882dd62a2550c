/*
 * A read-only view of an API answer: the fields have no setters here, and T fixes the type of data
 * per call, such as Boolean in UnJoinActivityResp.
 */
package com.torbeno.android.hotshop.domain;

import java.io.Serializable;

/**
 * BaseResponse: the answer of every API call, {"errorCode":200,"moreInfo":"...","data":...}.
 */
public class BaseResponse<T> implements Serializable {

	private static final long	serialVersionUID	= 1L;

	protected int				errorCode;
	protected String			moreInfo;
	protected T					data;

	public int getErrorCode() {
		return this.errorCode;
	}

	public String getMoreInfo() {
		return this.moreInfo;
	}

	public T getData() {
		return this.data;
	}
}
