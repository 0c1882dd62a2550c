/*
 * ORMLite entity linking one SKU spec of a product to a list of mapped values. The list is not a
 * column itself; it is stored as mappingValuesString, joined with ",,,". compositeMappingValues
 * must therefore run before saving, and getMappingValues splits the string lazily after loading.
 */
package com.torbeno.android.hotshop.domain.vo;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品sku单项属性映射关系
 */
@DatabaseTable(tableName = "tbl_product_sku_mapping")
public class ProductSkuMappingVO extends BaseVO {
	private static final long	serialVersionUID	= 1L;
	private static final String	SPLIT_KEY			= ",,,";
	/**
	 * The generated tid is the primary key, while id is an ordinary column, so several rows may
	 * share it.
	 */
	@DatabaseField(columnName = "_id", generatedId = true, dataType = DataType.INTEGER)
	private int 				tid;
	@DatabaseField(columnName = "id", dataType = DataType.STRING)
	private String 				id;
	@DatabaseField(columnName = "spec_key", dataType = DataType.STRING)
	private String 				specKey;
	@DatabaseField(columnName = "spec_name", dataType = DataType.STRING)
	private String 				specName;
	private List<String> 		mappingValues;
	@DatabaseField(columnName = "mapping_values_string", dataType = DataType.STRING)
	private String 				mappingValuesString;
	/**
	 * foreignAutoRefresh makes ORMLite load the referenced ProductVO whenever this row is read;
	 * only its id is stored in product_id.
	 */
	@DatabaseField(columnName = "product_id",foreign = true, foreignAutoRefresh = true)
	private ProductVO 			product;

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSpecKey() {
		return specKey;
	}

	public void setSpecKey(String specKey) {
		this.specKey = specKey;
	}

	public String getSpecName() {
		return specName;
	}

	public void setSpecName(String specName) {
		this.specName = specName;
	}

	public List<String> getMappingValues() {
		if(mappingValues == null && mappingValuesString != null) {
			splitMappingValues();
		}
		return this.mappingValues;
	}

	public void setMappingValues(List<String> mappingValues) {
		this.mappingValues = mappingValues;
	}

	public ProductVO getProduct() {
		return product;
	}

	public void setProduct(ProductVO product) {
		this.product = product;
	}

	public String getMappingValuesString() {
		return mappingValuesString;
	}

	public void setMappingValuesString(String mappingValuesString) {
		this.mappingValuesString = mappingValuesString;
	}

	/**
	 * ["red", "blue"] becomes "red,,,blue"; a null list leaves the string unchanged.
	 */
	public void compositeMappingValues() {
		StringBuilder sb = new StringBuilder();
		if(mappingValues != null) {
			for (int i = 0; i < mappingValues.size(); i++) {
				sb.append(mappingValues.get(i));
				if(i != mappingValues.size() - 1)
					sb.append(SPLIT_KEY);
			}
			this.mappingValuesString = sb.toString();
		}
	}

	/**
	 * The literal text "null" counts as absent. split drops trailing empties: "a,,," yields ["a"],
	 * and "" yields [""].
	 */
	public void splitMappingValues() {
		if(mappingValuesString != null && !mappingValuesString.equals("null")) {
			mappingValues = new ArrayList<String>();
			String []strs = mappingValuesString.split(SPLIT_KEY);
			for (String str : strs) {
				mappingValues.add(str);
			}
		}
	}
	/**
	 * Clears the list but not mappingValuesString, so getMappingValues then returns the empty list
	 * rather than splitting again.
	 */
	public void resetNull(){
		specKey = null;
		specName = null;
		mappingValues.clear();
	}

	public String toString() {
		return "key:" + specKey + ", value:" + specName  + ", mappings:" + mappingValues;
	}
}
