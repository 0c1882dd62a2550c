package com.torbeno.android.hotshop.domain.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torbeno.android.hotshop.db.ColumnHelper.OuerFragmentColumn;

/**
 * A section of a product's description (name and text), a child row of tbl_product.
 */
@DatabaseTable(tableName = OuerFragmentColumn.TABLE_NAME)
public class OuerFragment extends BaseVO {

	private static final long	serialVersionUID	= 1L;

	@DatabaseField(columnName = OuerFragmentColumn._ID, generatedId = true)
	private int					tid;
	@DatabaseField(columnName = OuerFragmentColumn.ID)
	private String				id;
	@DatabaseField(columnName = OuerFragmentColumn.NAME)
	private String				name;
	@DatabaseField(columnName = OuerFragmentColumn.DESCRIPTION)
	private String				description;
	/** True when the section shows before the product images, false after them. */
	@DatabaseField(columnName = OuerFragmentColumn.SHOWMODEL)
	private boolean				showModel;
	@DatabaseField(columnName = OuerFragmentColumn.PRODUCT_ID, foreign = true, foreignAutoRefresh = true)
	private ProductVO			product;

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setShowModel(boolean showModel) {
		this.showModel = showModel;
	}

	/** True: the section shows above the product's picture, else below. */
	public boolean isShowModel() {
		return showModel;
	}

	public void setProduct(ProductVO product) {
		this.product = product;
	}
}
