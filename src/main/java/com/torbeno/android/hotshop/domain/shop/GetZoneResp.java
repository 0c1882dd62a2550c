package com.torbeno.android.hotshop.domain.shop;

import com.torbeno.android.hotshop.domain.BaseResponse;
import com.torbeno.android.hotshop.domain.vo.ZoneVO;

import java.util.List;

/**
 * Answer of a list of zones (provinces or cities).
 */
public class GetZoneResp extends BaseResponse<List<ZoneVO>> {

	private static final long serialVersionUID = 1L;
}
