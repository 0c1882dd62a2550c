package com.torbeno.android.hotshop.domain.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torbeno.android.hotshop.db.ColumnHelper.ProductCategoryColumn;

/**
 * A shop's product category; a product row points to it by category_id. The server id is the key.
 */
@DatabaseTable(tableName = ProductCategoryColumn.TABLE_NAME)
public class CategoryVO extends BaseVO {

	private static final long	serialVersionUID	= 1L;

	@DatabaseField(columnName = ProductCategoryColumn.ID, id = true)
	private long				id;
	@DatabaseField(columnName = ProductCategoryColumn.NAME)
	private String				name;
	@DatabaseField(columnName = ProductCategoryColumn.PRODUCT_COUNT)
	private int					productCount;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getProductCount() {
		return productCount;
	}
}
