/*
 * Binds BaseDao to CategoryVO with a Long id and adds no queries; unlike the child DAOs it has no
 * lookup by product.
 */
package com.torbeno.android.hotshop.db.dao;

import com.j256.ormlite.support.ConnectionSource;
import com.torbeno.android.hotshop.domain.vo.CategoryVO;

import java.sql.SQLException;

/**
 * Product categories (tbl_product_category), keyed by the server id.
 */
public class ProductCategoryDao extends BaseDao<CategoryVO, Long> {

	public ProductCategoryDao(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, CategoryVO.class);
	}
}
