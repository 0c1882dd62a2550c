/*
 * Binds ProductChildDao to TagVO, giving per-product tag lookup and deletion by pid through the
 * inherited methods.
 */
package com.torbeno.android.hotshop.db.dao;

import com.j256.ormlite.support.ConnectionSource;
import com.torbeno.android.hotshop.domain.vo.TagVO;

import java.sql.SQLException;

/**
 * Tags of the stored products (tbl_product_tag).
 */
public class ProductTagDao extends ProductChildDao<TagVO> {

	public ProductTagDao(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, TagVO.class);
	}
}
