/*
 * Maps one SKU row of a product through ORMLite. The row has a generated local key, the server's
 * SKU id, a price, a stock amount and up to six spec text columns. A foreign column ties the SKU
 * back to its product row, which is loaded with it.
 */
package com.torbeno.android.hotshop.domain.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torbeno.android.hotshop.db.ColumnHelper.ProductSKUColumn;

/**
 * One SKU of a product (price, stock, spec values), a child row of tbl_product.
 */
@DatabaseTable(tableName = ProductSKUColumn.TABLE_NAME)
public class ProductSkuVO extends BaseVO {

	private static final long	serialVersionUID	= 1L;

	/**
	 * This key is generated by the database when the row is created and is separate from the
	 * server id. As a result, two rows can hold the same server SKU id.
	 */
	@DatabaseField(columnName = ProductSKUColumn._ID, generatedId = true)
	private int					tid;
	/** The server's SKU id. */
	@DatabaseField(columnName = ProductSKUColumn.SKU_ID)
	private String				id;
	/**
	 * The price is kept as a double, as sent or set, with no rounding here.
	 */
	@DatabaseField(columnName = ProductSKUColumn.PRICES)
	private double				price;
	@DatabaseField(columnName = ProductSKUColumn.AMOUNT)
	private int					amount;
	@DatabaseField(columnName = ProductSKUColumn.SPEC)
	private String				spec;
	@DatabaseField(columnName = ProductSKUColumn.SPEC1)
	private String				spec1;
	@DatabaseField(columnName = ProductSKUColumn.SPEC2)
	private String				spec2;
	@DatabaseField(columnName = ProductSKUColumn.SPEC3)
	private String				spec3;
	@DatabaseField(columnName = ProductSKUColumn.SPEC4)
	private String				spec4;
	@DatabaseField(columnName = ProductSKUColumn.SPEC5)
	private String				spec5;
	/**
	 * Only the product's key is stored in this column, and foreignAutoRefresh fills the whole
	 * product when the SKU is loaded. setProduct must point at a saved product row so the link has
	 * a key to store.
	 */
	@DatabaseField(columnName = ProductSKUColumn.PRODUCT_ID, foreign = true, foreignAutoRefresh = true)
	private ProductVO			product;

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public void setSpec1(String spec1) {
		this.spec1 = spec1;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public double getPrice() {
		return price;
	}

	public int getAmount() {
		return amount;
	}

	public String getSpec2() {
		return spec2;
	}

	public void setSpec2(String spec2) {
		this.spec2 = spec2;
	}

	public void setProduct(ProductVO product) {
		this.product = product;
	}
}
