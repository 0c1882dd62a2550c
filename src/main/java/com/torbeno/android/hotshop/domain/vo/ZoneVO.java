package com.torbeno.android.hotshop.domain.vo;

/**
 * A zone of the area picker: a province, or a city whose parentId is its province's id.
 */
public class ZoneVO extends BaseVO {

	private static final long	serialVersionUID	= 1L;

	private String				id;
	private String				parentId;
	private String				name;

	public String getId() {
		return id;
	}

	public String getParentId() {
		return parentId;
	}

	public String getName() {
		return name;
	}
}
