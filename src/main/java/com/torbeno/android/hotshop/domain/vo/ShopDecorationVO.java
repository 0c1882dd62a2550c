package com.torbeno.android.hotshop.domain.vo;

/**
 * A template of the shop's page; selected: the shop's page has it.
 */
public class ShopDecorationVO extends BaseVO {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private boolean selected;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}
}
