/*
 * Base for HTTP request parameter objects: each setter keeps the value in a field and also adds it
 * to the inherited RequestParams, so the getter and the parameters sent agree.
 */
package com.torbeno.android.hotshop.domain;

import com.loopj.android.http.RequestParams;

import java.io.Serializable;

/**
 * BaseRequest
 */
public abstract class BaseRequest extends RequestParams implements Serializable {

	private static final long	serialVersionUID	= 1L;
	/**
	 * Uses the runtime subclass name, so subclass log lines carry their own tag.
	 */
	protected final String		TAG					= getClass().getSimpleName();

	protected String			page;
	protected String			size;

	public String getPage() {
		return this.page;
	}

	public void setPage(int page) {
		setPage(String.valueOf(page));
	}

	public void setPage(String page) {
		this.page = page;
		add("page", page);
	}

	public String getSize() {
		return this.size;
	}

	public void setSize(int size) {
		setSize(String.valueOf(size));
	}

	public void setSize(String size) {
		this.size = size;
		add("size", size);
	}
}
