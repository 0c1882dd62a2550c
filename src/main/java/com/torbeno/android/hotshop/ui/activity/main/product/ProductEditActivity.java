/*
 * Keeps a product being edited in working lists until it is saved. initData picks the source, and
 * show copies it into the fields and into mImages, mSkus and mFragments. Every later change works
 * on those lists and rebuilds the rows from them. The SKU type screen and the picture picker
 * answer through onActivityResult, and the release menu answers through pickRelease. Row i belongs
 * to list entry i, so readRows must run before any list change that rebuilds rows; otherwise typed
 * values would be lost. onNavRight writes everything back into mProduct before saving.
 */
package com.torbeno.android.hotshop.ui.activity.main.product;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.biz.ProductBiz;
import com.torbeno.android.hotshop.commons.aenum.ProductStatus;
import com.torbeno.android.hotshop.domain.product.GetProductDetailReq;
import com.torbeno.android.hotshop.domain.product.GetProductDetailResp;
import com.torbeno.android.hotshop.domain.vo.OuerFragment;
import com.torbeno.android.hotshop.domain.vo.ProductImageVO;
import com.torbeno.android.hotshop.domain.vo.ProductSkuMappingVO;
import com.torbeno.android.hotshop.domain.vo.ProductSkuVO;
import com.torbeno.android.hotshop.domain.vo.ProductVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.network.ParsedResponseHandler;
import com.torbeno.android.hotshop.task.service.TaskManager;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.ui.activity.help.ReleaseTypeHelper;
import com.torbeno.android.hotshop.ui.dialog.OuerFragmentShowMolderDialog;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.DateUtils;
import com.torbeno.android.hotshop.utils.StorageUtil;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Creates (isNew) or edits a product: a draft ("pid", read from ProductBiz) or a server product
 * ("productId", read with getProductDetail). Pictures, name, price, stock, description, SKU types
 * (one SKU each, with price and stock), description sections and the release type. Confirming
 * stores a draft, or an upload task (300) that TaskManager sends, and answers RESULT_OK with the
 * product under "PRODUCT".
 */
public class ProductEditActivity extends BaseActivity implements BaseActivity.OnNavRightListener {

	/**
	 * These request codes tell the picture picker's answer apart from the SKU type screen's in
	 * onActivityResult.
	 */
	private static final int REQUEST_PICTURE = 1;
	private static final int REQUEST_SKU = 2;
	/**
	 * Keys of the two SKU mappings sent to the type screen and saved with the product; only spec1
	 * ever carries types here.
	 */
	private static final String SPEC1 = "spec1";
	private static final String SPEC2 = "spec2";

	private ProductVO mProduct;
	private final List<ProductImageVO> mImages = new ArrayList<ProductImageVO>();
	/** One SKU per type, in the types' order; its spec is the type. */
	private final List<ProductSkuVO> mSkus = new ArrayList<ProductSkuVO>();
	private final List<OuerFragment> mFragments = new ArrayList<OuerFragment>();
	/**
	 * A new product is released on sale unless the menu picks something else.
	 */
	private String mStatus = ProductStatus.ONSALE.toString();
	/**
	 * mDelay marks a delayed release. mReleaseAt, in milliseconds, holds that release's time, or
	 * the on-sale time when mStatus is FORSALE, and is null until a time is picked.
	 */
	private boolean mDelay;
	private Long mReleaseAt;
	/** The SKU type being edited; -1: one is added. */
	private int mSkuIndex = -1;

	private LinearLayout mImagesLl;
	private EditText mNameEt;
	private EditText mPriceEt;
	private EditText mAmountEt;
	private EditText mDescEt;
	private LinearLayout mSkuLl;
	private LinearLayout mFragmentsLl;
	private TextView mReleaseTv;
	private ReleaseTypeHelper mReleaseHelper;

	@Override
	protected void initTop() {
		enableTop(true);
		enableBack(true);
		// "isNew" only chooses the title; the data source is chosen in initData.
		enableNormalTitle(true, getIntent().getBooleanExtra("isNew", false) ? R.string.product_edit_new_title
				: R.string.product_edit_title);
		enableRightNav(true, R.string.common_ok);
		setOnNavRightListener(this);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_product_edit);
	}

	@Override
	protected void initView() {
		mImagesLl = (LinearLayout) findViewById(R.id.edit_imgs_ll);
		mNameEt = (EditText) findViewById(R.id.edit_name_et);
		mPriceEt = (EditText) findViewById(R.id.edit_price_et);
		mAmountEt = (EditText) findViewById(R.id.edit_amount_et);
		mDescEt = (EditText) findViewById(R.id.edit_desc_et);
		mSkuLl = (LinearLayout) findViewById(R.id.edit_sku_ll);
		mFragmentsLl = (LinearLayout) findViewById(R.id.edit_fragments_ll);
		mReleaseTv = (TextView) findViewById(R.id.edit_release_tv);
		// Menu items are told apart by their text, which pickRelease turns back into a release
		// type.
		mReleaseHelper = new ReleaseTypeHelper(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mReleaseHelper.dismissMenu();
				pickRelease(((TextView) v).getText().toString());
			}
		});
	}

	@Override
	protected void initListener() {
		findViewById(R.id.edit_add_img_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentManager.goPictureActivityForResult(ProductEditActivity.this, 9, REQUEST_PICTURE);
			}
		});
		findViewById(R.id.edit_sku_add_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editSkuType(-1);
			}
		});
		findViewById(R.id.edit_fragment_add_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Typed section texts are read first, because showFragments rebuilds every row
				// from mFragments and would otherwise drop them.
				readRows();
				mFragments.add(new OuerFragment());
				showFragments();
			}
		});
		mReleaseTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mReleaseHelper.showMenu(v);
			}
		});
	}

	@Override
	protected void initData() {
		int pid = getIntent().getIntExtra("pid", 0);
		String productId = getIntent().getStringExtra("productId");
		// A draft id wins over a server id; with neither, a blank product is shown.
		if (pid > 0) {
			ProductBiz biz = new ProductBiz(this);
			show(biz.loadChildren(biz.findDraftById(pid, BizCoreDataManager.getInstance(this).getUserInfo().getId())));
		} else if (productId != null) {
			GetProductDetailReq req = new GetProductDetailReq();
			req.setProductId(productId);
			mClient.getProductDetail(req, new ParsedResponseHandler<GetProductDetailResp>(mClient, GetProductDetailResp.class) {
				@Override
				protected void onOk(GetProductDetailResp resp) {
					show(resp.getData());
				}

				@Override
				protected void onError(String moreInfo) {
					// On failure mProduct stays null, and onNavRight then does nothing.
					AustriaUtil.toast(ProductEditActivity.this, moreInfo == null ? getString(R.string.common_failure) : moreInfo);
				}
			});
		} else {
			show(new ProductVO());
		}
	}

	private void show(ProductVO product) {
		// show appends to mImages, mSkus and mFragments without clearing them, so it relies on
		// initData calling it once, which each of its branches does.
		mProduct = product;
		mNameEt.setText(product.getName());
		// A price of 0 or less shows an empty field.
		mPriceEt.setText(product.getPrice() > 0 ? String.valueOf(product.getPrice()) : "");
		mAmountEt.setText(product.getAmount() == null ? "" : String.valueOf(product.getAmount()));
		mDescEt.setText(product.getDescription());
		if (product.getImgs() != null) {
			for (ProductImageVO image : product.getImgs()) {
				addImage(image);
			}
		}
		// The types are the first mapping's values; a product without mappings has its SKUs' specs.
		List<ProductSkuVO> skus = product.getSkus() == null ? new ArrayList<ProductSkuVO>() : product.getSkus();
		List<ProductSkuMappingVO> mappings = product.getSkuMappings();
		// For example, mapping values ["Red", "", "Blue"] with one SKU of spec "Red" give mSkus =
		// [that SKU, a new SKU "Blue"], and the blank value is skipped.
		if (mappings != null && !mappings.isEmpty() && mappings.get(0).getMappingValues() != null) {
			for (String type : mappings.get(0).getMappingValues()) {
				if (StringUtils.isNotBlank(type)) {
					mSkus.add(sku(skus, type));
				}
			}
		} else {
			mSkus.addAll(skus);
		}
		if (product.getFragments() != null) {
			mFragments.addAll(product.getFragments());
		}
		if (product.getStatus() != null) {
			// For a delayed product, the delay text stands in for the menu text; getReleaseType
			// turns either text back into the status kept in mStatus.
			String text = product.isDelay() ? getString(R.string.shop_product_release_delay)
					: mReleaseHelper.getMenuText(product.getStatus());
			mStatus = mReleaseHelper.getReleaseType(text);
			mDelay = product.isDelay();
			// A delayed product takes its delayAt, any other its forsaleAt, which may be null.
			mReleaseAt = mDelay ? product.getDelayAt() : product.getForsaleAt();
		}
		showSkus();
		showFragments();
		showRelease();
	}

	/** The SKU of skus with the type, or a new one of that type. */
	private static ProductSkuVO sku(List<ProductSkuVO> skus, String type) {
		// The first SKU with a matching spec wins; a new SKU gets the type as both spec and spec1.
		for (ProductSkuVO sku : skus) {
			if (type.equals(sku.getSpec())) {
				return sku;
			}
		}
		ProductSkuVO sku = new ProductSkuVO();
		sku.setSpec(type);
		sku.setSpec1(type);
		return sku;
	}

	private void addImage(ProductImageVO image) {
		mImages.add(image);
		ImageView view = new ImageView(this);
		int size = AustriaUtil.dip2px(this, 70);
		view.setLayoutParams(new LinearLayout.LayoutParams(size, size));
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// A picture from the server loads by URL, and a picked one loads from its local file.
		mImageLoader.displayImage(StringUtils.isNotBlank(image.getImgUrl()) ? image.getImgUrl() : "file://" + image.getPath(),
				view, mOptions);
		// Each picture goes in before the strip's last child, so that last child stays at the end.
		mImagesLl.addView(view, mImagesLl.getChildCount() - 1);
	}

	/** Reads the typed prices, stocks and section texts into their SKUs and sections. */
	private void readRows() {
		for (int i = 0; i < mSkuLl.getChildCount(); i++) {
			View row = mSkuLl.getChildAt(i);
			// Row i matches mSkus.get(i), because showSkus builds one row per SKU in order; the
			// same holds for sections in the second loop.
			mSkus.get(i).setPrice(number((EditText) row.findViewById(R.id.sku_price_et)));
			// The stock is the typed number cut to an int: "3.7" gives 3 and a blank gives 0.
			mSkus.get(i).setAmount((int) number((EditText) row.findViewById(R.id.sku_amount_et)));
		}
		for (int i = 0; i < mFragmentsLl.getChildCount(); i++) {
			mFragments.get(i).setDescription(((EditText) mFragmentsLl.getChildAt(i).findViewById(R.id.fragment_text_et))
					.getText().toString().trim());
		}
	}

	/** The typed number; 0 when blank or not a number. */
	private static double number(EditText field) {
		try {
			// "12.5" gives 12.5; "" or "abc" throws and gives 0.
			return Double.parseDouble(field.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void showSkus() {
		mSkuLl.removeAllViews();
		for (int i = 0; i < mSkus.size(); i++) {
			final int index = i;
			ProductSkuVO sku = mSkus.get(i);
			View row = getLayoutInflater().inflate(R.layout.layout_product_edit_sku_item, mSkuLl, false);
			TextView type = (TextView) row.findViewById(R.id.sku_type_tv);
			type.setText(sku.getSpec());
			type.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editSkuType(index);
				}
			});
			((EditText) row.findViewById(R.id.sku_price_et)).setText(sku.getPrice() > 0 ? String.valueOf(sku.getPrice()) : "");
			((EditText) row.findViewById(R.id.sku_amount_et)).setText(String.valueOf(sku.getAmount()));
			row.findViewById(R.id.sku_del_tv).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Typed values are read before removing, or the other rows' unsaved input
					// would be lost when the rows are rebuilt.
					readRows();
					mSkus.remove(index);
					showSkus();
				}
			});
			mSkuLl.addView(row);
		}
	}

	/** Opens the SKU type screen with spec1, named by the type at index (or shop_sku_type to add one), and spec2. */
	private void editSkuType(int index) {
		readRows();
		mSkuIndex = index;
		List<ProductSkuMappingVO> mappings = new ArrayList<ProductSkuMappingVO>();
		// spec1 carries null values and spec2 an empty list; the type screen's answer is handled
		// in skuTypesEdited.
		mappings.add(mapping(SPEC1, index < 0 ? getString(R.string.shop_sku_type) : mSkus.get(index).getSpec(), null));
		mappings.add(mapping(SPEC2, getString(R.string.shop_sku_type), new ArrayList<String>()));
		IntentManager.goProductEditSKUTypeActivityForResult(this, mappings, index, REQUEST_SKU);
	}

	private static ProductSkuMappingVO mapping(String key, String name, List<String> values) {
		ProductSkuMappingVO mapping = new ProductSkuMappingVO();
		mapping.setSpecKey(key);
		mapping.setSpecName(name);
		mapping.setMappingValues(values);
		return mapping;
	}

	/** The edited types replace the tapped one or are added; renamed types keep their SKU's price and stock. */
	@SuppressWarnings("unchecked")
	private void skuTypesEdited(Intent data) {
		// The answer's first mapping must carry values, and "spec2Map" maps old type names to new
		// ones.
		List<ProductSkuMappingVO> mappings = (List<ProductSkuMappingVO>) data.getSerializableExtra("skumappings");
		HashMap<String, String> renamed = (HashMap<String, String>) data.getSerializableExtra("spec2Map");
		List<ProductSkuVO> before = new ArrayList<ProductSkuVO>();
		if (mSkuIndex >= 0) {
			// Example: mSkus is [A, B, C], B is tapped, and the answer has values [B2, D] with B
			// renamed to B2. B is taken out and renamed, edited becomes [B with its price and
			// stock, a new D], and mSkus ends as [A, B2, D, C]. A tapped type that was not renamed
			// is dropped, so a value equal to it comes back as a new SKU.
			ProductSkuVO tapped = mSkus.remove(mSkuIndex);
			String name = renamed == null ? null : renamed.get(tapped.getSpec());
			if (name != null) {
				tapped.setSpec(name);
				tapped.setSpec1(name);
				before.add(tapped);
			}
		}
		List<ProductSkuVO> edited = new ArrayList<ProductSkuVO>();
		for (String type : mappings.get(0).getMappingValues()) {
			edited.add(sku(before, type));
		}
		// When adding, mSkuIndex is -1 and the new types are appended at the end.
		mSkus.addAll(mSkuIndex >= 0 ? mSkuIndex : mSkus.size(), edited);
		showSkus();
	}

	private void showFragments() {
		mFragmentsLl.removeAllViews();
		for (final OuerFragment fragment : mFragments) {
			View row = getLayoutInflater().inflate(R.layout.layout_product_edit_fragment_item, mFragmentsLl, false);
			((EditText) row.findViewById(R.id.fragment_text_et)).setText(fragment.getDescription());
			final TextView position = (TextView) row.findViewById(R.id.fragment_position_tv);
			// The label says before or after according to isShowModel.
			position.setText(fragment.isShowModel() ? R.string.product_edit_fragment_before : R.string.product_edit_fragment_after);
			position.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new OuerFragmentShowMolderDialog(ProductEditActivity.this,
							new OuerFragmentShowMolderDialog.OnShowModelChangedListener() {
								@Override
								public void onShowModelChanged(boolean isShowBefor) {
									// The choice is written straight onto the section object; only
									// its text waits for readRows.
									fragment.setShowModel(isShowBefor);
									position.setText(isShowBefor ? R.string.product_edit_fragment_before
											: R.string.product_edit_fragment_after);
								}
							}).show();
				}
			});
			mFragmentsLl.addView(row);
		}
	}

	/** A menu choice: the release type; a timed or delayed release asks for its date and time. */
	private void pickRelease(String menuText) {
		// The old time is cleared so a previous pick cannot carry over to the new type.
		mStatus = mReleaseHelper.getReleaseType(menuText);
		mDelay = mReleaseHelper.isDelayRelease(menuText);
		mReleaseAt = null;
		showRelease();
		// An immediate release needs no time, so only FORSALE or a delayed choice goes on to the
		// pickers.
		if (!mDelay && !ProductStatus.FORSALE.toString().equals(mStatus)) {
			return;
		}
		// Both pickers start at the current moment, and the time picker opens only after a date is
		// set.
		final Calendar at = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				at.set(year, month, day);
				new TimePickerDialog(ProductEditActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						at.set(Calendar.HOUR_OF_DAY, hour);
						at.set(Calendar.MINUTE, minute);
						// Seconds and milliseconds are zeroed, so picking 14:30 gives exactly
						// 14:30:00.000 on the chosen day. If either dialog is dismissed,
						// mReleaseAt stays null and onNavRight refuses to confirm.
						at.set(Calendar.SECOND, 0);
						at.set(Calendar.MILLISECOND, 0);
						mReleaseAt = at.getTimeInMillis();
						showRelease();
					}
				}, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), true).show();
			}
		}, at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void showRelease() {
		String text = mDelay ? getString(R.string.shop_product_release_delay) : mReleaseHelper.getMenuText(mStatus);
		// With a time set, the label is the release text followed by the time in "yyyy-MM-dd
		// HH:mm" form.
		mReleaseTv.setText(mReleaseAt == null ? text : text + " " + DateUtils.formatDate(new Date(mReleaseAt), "yyyy-MM-dd HH:mm"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_SKU) {
			skuTypesEdited(data);
		} else if (requestCode == REQUEST_PICTURE) {
			List<Uri> picked = new ArrayList<Uri>();
			// Several pictures arrive as ClipData and a single one as getData; getData is used
			// only when there is no ClipData.
			ClipData clip = data.getClipData();
			for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
				picked.add(clip.getItemAt(i).getUri());
			}
			if (clip == null && data.getData() != null) {
				picked.add(data.getData());
			}
			for (Uri uri : picked) {
				// Each pick is copied to a local path, and a null path skips that picture.
				String path = StorageUtil.copyPicked(this, uri);
				if (path != null) {
					ProductImageVO image = new ProductImageVO();
					image.setPath(path);
					addImage(image);
				}
			}
		}
	}

	/** Confirms: name and price required, a timed or delayed release's time ahead; stores a draft or an upload task. */
	@Override
	public void onNavRight() {
		// Nothing is loaded yet, or the load failed, so there is nothing to save.
		if (mProduct == null) {
			return;
		}
		// Rows are read before the checks so the product gets what is on screen.
		readRows();
		String name = mNameEt.getText().toString().trim();
		if (StringUtils.isBlank(name)) {
			AustriaUtil.toast(this, R.string.product_edit_name_required);
			return;
		}
		double price;
		try {
			// A blank or non-numeric price stops the save; 0 is accepted.
			price = Double.parseDouble(mPriceEt.getText().toString().trim());
		} catch (NumberFormatException e) {
			AustriaUtil.toast(this, R.string.product_edit_price_required);
			return;
		}
		boolean timed = mDelay || ProductStatus.FORSALE.toString().equals(mStatus);
		// A timed release must lie after the moment of confirming, so a time picked earlier that
		// has since passed is refused.
		if (timed && (mReleaseAt == null || mReleaseAt <= System.currentTimeMillis())) {
			AustriaUtil.toast(this, R.string.product_edit_time_ahead);
			return;
		}
		mProduct.setName(name);
		mProduct.setPrice(price);
		// A blank stock is saved as null; otherwise the typed number is cut to an int.
		mProduct.setAmount(StringUtils.isBlank(mAmountEt.getText().toString()) ? null : Integer.valueOf((int) number(mAmountEt)));
		mProduct.setDescription(mDescEt.getText().toString().trim());
		mProduct.setImgs(mImages);
		mProduct.setSkus(mSkus);
		// The spec1 mapping is rebuilt from the SKUs in their order, so it lists exactly the types
		// shown.
		List<String> types = new ArrayList<String>();
		for (ProductSkuVO sku : mSkus) {
			types.add(sku.getSpec());
		}
		List<ProductSkuMappingVO> mappings = new ArrayList<ProductSkuMappingVO>();
		mappings.add(mapping(SPEC1, getString(R.string.shop_sku_type), types));
		mappings.add(mapping(SPEC2, getString(R.string.shop_sku_type), new ArrayList<String>()));
		mProduct.setSkuMappings(mappings);
		mProduct.setFragments(mFragments);
		mProduct.setStatus(mStatus);
		// Each time field is kept only for its own kind of release and is cleared otherwise.
		mProduct.setForsaleAt(ProductStatus.FORSALE.toString().equals(mStatus) ? mReleaseAt : null);
		mProduct.setDelay(mDelay);
		mProduct.setDelayAt(mDelay ? mReleaseAt : null);
		mProduct.setUserId(BizCoreDataManager.getInstance(this).getUserInfo().getId());
		mProduct.setUpdatedAt(System.currentTimeMillis());
		mProduct.setImgUrl(mImages.isEmpty() ? null
				: StringUtils.isNotBlank(mImages.get(0).getImgUrl()) ? mImages.get(0).getImgUrl() : mImages.get(0).getPath());
		boolean draft = ProductStatus.DRAFT.toString().equals(mStatus);
		// A draft gets task status 0 and TaskManager is not started for it; any other status gets
		// 300, and TaskManager is started after the save.
		mProduct.setTaskStatus(draft ? 0 : 300);
		mProduct.setTaskStatusDetail(null);
		new ProductBiz(this).save(mProduct);
		if (!draft) {
			TaskManager.getInstance(this).start();
		}
		Intent data = new Intent();
		data.putExtra("PRODUCT", mProduct);
		setResult(RESULT_OK, data);
		finish();
	}
}
