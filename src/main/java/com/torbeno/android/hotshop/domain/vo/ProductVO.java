/*
 * The same object is both the server's product payload and a tbl_product row. Annotated fields are
 * persisted, while the unannotated flags and the five child lists are ignored by ORMLite. Each
 * child class links back through its own product column. ProductVoComparetor orders products by
 * updatedAt and then by pid, so the update time set on save decides list order.
 */
package com.torbeno.android.hotshop.domain.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torbeno.android.hotshop.db.ColumnHelper.ProductColumn;

import java.util.Comparator;
import java.util.List;

/**
 * A product: the data of the server's product answers (server id "id") and a row of tbl_product,
 * where local drafts and upload tasks are kept (pid = _id). The lists are stored as child rows.
 */
@DatabaseTable(tableName = ProductColumn.TABLE_NAME)
public class ProductVO extends BaseVO {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Generated by the database when the row is created, and 0 before that. The comparator uses it
	 * as a tie-breaker, so among products with equal update times, higher pids come first.
	 */
	@DatabaseField(columnName = ProductColumn._ID, generatedId = true)
	private int					pid;
	/**
	 * The server's product id, kept in its own column and separate from pid. No code here ties the
	 * two together.
	 */
	@DatabaseField(columnName = ProductColumn.PRODUCT_ID)
	private String				id;
	@DatabaseField(columnName = ProductColumn.NAME)
	private String				name;
	@DatabaseField(columnName = ProductColumn.IMAGE_URL)
	private String				imgUrl;
	@DatabaseField(columnName = ProductColumn.DESCRIPTION)
	private String				description;
	@DatabaseField(columnName = ProductColumn.CREATE_DT)
	private Long				createdAt;
	/** 100 uploading, 200 uploaded, 300 waiting, 400 failed. */
	@DatabaseField(columnName = ProductColumn.TASK_STATUS)
	private int					taskStatus;
	@DatabaseField(columnName = ProductColumn.TASK_STATUS_MSG)
	private String				taskStatusDetail;
	@DatabaseField(columnName = ProductColumn.UID)
	private String				userId;
	@DatabaseField(columnName = ProductColumn.UPDATE_DT)
	private Long				updatedAt;
	/** A ProductStatus name: ONSALE, DRAFT, FORSALE, INSTOCK. */
	@DatabaseField(columnName = ProductColumn.STATUS)
	private String				status;
	@DatabaseField(columnName = ProductColumn.ARCHIVE)
	private boolean				archive;
	@DatabaseField(columnName = ProductColumn.PRICE)
	private double				price;
	/**
	 * Only the category's id, the CategoryVO key, is stored in this column. foreignAutoRefresh
	 * loads the full category when a product row is read.
	 */
	@DatabaseField(columnName = ProductColumn.CATEGORY, foreign = true, foreignAutoRefresh = true)
	private CategoryVO			category;
	@DatabaseField(columnName = ProductColumn.ONSALE_AT)
	private Long				onsaleAt;
	@DatabaseField(columnName = ProductColumn.INSTOCK_AT)
	private Long				instockAt;
	@DatabaseField(columnName = ProductColumn.FORSALE_AT)
	private Long				forsaleAt;
	/**
	 * This is an Integer rather than an int, so a missing value stays null. Unboxing getAmount()
	 * or getSales() into an int when the value is null throws NullPointerException.
	 */
	@DatabaseField(columnName = ProductColumn.AMOUNT)
	private Integer				amount;
	@DatabaseField(columnName = ProductColumn.SALES)
	private Integer				sales;
	@DatabaseField(columnName = ProductColumn.IMGID)
	private String				imgId;
	@DatabaseField(columnName = ProductColumn.SHOP_ID)
	private String				shopId;
	@DatabaseField(columnName = ProductColumn.RECOMMEND)
	private boolean				recommend;
	/** The product's page, the link that is shared. */
	@DatabaseField(columnName = ProductColumn.URL)
	private String				url;
	@DatabaseField(columnName = ProductColumn.ISDISTRIBUTION)
	private boolean				distribution;
	@DatabaseField(columnName = ProductColumn.ISDELAY)
	private boolean				delay;
	@DatabaseField(columnName = ProductColumn.DELAYAT)
	private Long				delayAt;
	@DatabaseField(columnName = ProductColumn.SOURCE_SHOP_ID)
	private String				sourceShopId;
	@DatabaseField(columnName = ProductColumn.SOURCE_PRODUCT_ID)
	private String				sourceProductId;

	// Server data only, not stored.
	private boolean				freePostage;
	private String				synchronousFlag;
	private boolean				shareToXiangqu;
	private boolean				violations;
	/** Picked for batch take-off in the list; local only. */
	private boolean				localInstock;

	// Child rows (ProductBiz.save), filled by Gson; a loaded row leaves them null.
	private List<ProductImageVO>		imgs;
	private List<ProductSkuVO>			skus;
	private List<ProductSkuMappingVO>	skuMappings;
	private List<TagVO>					tags;
	private List<OuerFragment>			fragments;

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getDescription() {
		return description;
	}

	public int getTaskStatus() {
		return taskStatus;
	}

	public String getTaskStatusDetail() {
		return taskStatusDetail;
	}

	public Long getUpdatedAt() {
		return updatedAt;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public double getPrice() {
		return price;
	}

	public CategoryVO getCategory() {
		return category;
	}

	public Integer getAmount() {
		return amount;
	}

	public Integer getSales() {
		return sales;
	}

	/**
	 * Returns the url field. The getter's name differs from the field's.
	 */
	public String getProductUrl() {
		return url;
	}

	public boolean isDistribution() {
		return distribution;
	}

	public boolean isFreePostage() {
		return freePostage;
	}

	public void setFreePostage(boolean freePostage) {
		this.freePostage = freePostage;
	}

	public String getSynchronousFlag() {
		return synchronousFlag;
	}

	public boolean isShareToXiangqu() {
		return shareToXiangqu;
	}

	public boolean isViolations() {
		return violations;
	}

	public boolean isLocalInstock() {
		return localInstock;
	}

	public void setLocalInstock(boolean localInstock) {
		this.localInstock = localInstock;
	}

	public List<ProductImageVO> getImgs() {
		return imgs;
	}

	/** The same list as getImgs(). */
	public List<ProductImageVO> getProductImages() {
		return imgs;
	}

	public List<ProductSkuVO> getSkus() {
		return skus;
	}

	public List<ProductSkuMappingVO> getSkuMappings() {
		return skuMappings;
	}

	public List<TagVO> getTags() {
		return tags;
	}

	public List<OuerFragment> getFragments() {
		return fragments;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}

	public void setTaskStatusDetail(String taskStatusDetail) {
		this.taskStatusDetail = taskStatusDetail;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * This value drives the sort order. A null update time counts as 0 in the comparator, which
	 * places the product after every product with a positive time.
	 */
	public void setUpdatedAt(Long updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public void setForsaleAt(Long forsaleAt) {
		this.forsaleAt = forsaleAt;
	}

	public void setDelay(boolean delay) {
		this.delay = delay;
	}

	public void setDelayAt(Long delayAt) {
		this.delayAt = delayAt;
	}

	/**
	 * Keeps the caller's list object itself, with no copy, so later changes to that list show
	 * here. The same holds for the other list setters.
	 */
	public void setImgs(List<ProductImageVO> imgs) {
		this.imgs = imgs;
	}

	public void setSkus(List<ProductSkuVO> skus) {
		this.skus = skus;
	}

	public void setSkuMappings(List<ProductSkuMappingVO> skuMappings) {
		this.skuMappings = skuMappings;
	}

	public void setFragments(List<OuerFragment> fragments) {
		this.fragments = fragments;
	}

	public Long getForsaleAt() {
		return forsaleAt;
	}

	public boolean isDelay() {
		return delay;
	}

	public Long getDelayAt() {
		return delayAt;
	}

	/**
	 * Newest update first; products without an update time last, then the newer pid first.
	 */
	public static class ProductVoComparetor implements Comparator<ProductVO> {
		/**
		 * For example, if lhs.updatedAt is 5000 and rhs.updatedAt is 3000, the result is -1 and
		 * lhs comes first. If both are null, both count as 0 and the pids decide.
		 */
		@Override
		public int compare(ProductVO lhs, ProductVO rhs) {
			long l = lhs.updatedAt == null ? 0 : lhs.updatedAt;
			long r = rhs.updatedAt == null ? 0 : rhs.updatedAt;
			if (l == r) {
				// The higher pid comes first. For example, with lhs pid 3 and rhs pid 7, the
				// result is 4, so rhs sorts first. For non-negative pids, this difference cannot
				// overflow an int.
				return rhs.pid - lhs.pid;
			}
			// The two times are compared rather than subtracted, because the long difference l - r
			// would not fit the int result.
			return l < r ? 1 : -1;
		}
	}
}
