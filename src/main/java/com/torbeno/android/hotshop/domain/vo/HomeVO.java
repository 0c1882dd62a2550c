package com.torbeno.android.hotshop.domain.vo;

import java.util.List;

/**
 * The home activity data of the Sales tab: its product sorts.
 */
public class HomeVO extends BaseVO {

	private static final long	serialVersionUID	= 1L;

	private List<HSortTypeVO>	sortTypes;

	public List<HSortTypeVO> getSortTypes() {
		return sortTypes;
	}
}
