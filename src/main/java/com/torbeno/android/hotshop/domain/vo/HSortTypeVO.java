package com.torbeno.android.hotshop.domain.vo;

/**
 * A sort of the Sales tab products: the title shown and the value sent as the sort key.
 */
public class HSortTypeVO extends BaseVO {

	private static final long	serialVersionUID	= 1L;

	private String				title;
	private String				value;

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}
}
