package com.torbeno.android.hotshop.db.dao;

import com.j256.ormlite.support.ConnectionSource;
import com.torbeno.android.hotshop.domain.vo.ProductVO;

import java.sql.SQLException;

/**
 * Products (tbl_product): drafts and upload tasks, queried by ProductBiz.
 */
public class ProductDao extends BaseDao<ProductVO, Integer> {

	public ProductDao(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, ProductVO.class);
	}
}
