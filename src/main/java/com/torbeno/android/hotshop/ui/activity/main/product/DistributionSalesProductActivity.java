/*
 * Shows one product passed in through the launching intent's extras and lets the user pick one of
 * their shop's categories to distribute it into. initPreData reads the current shop and the
 * product, and initView binds the category list to its adapter. initData then renders the
 * product's image, name, price and commission and requests the category list. The adapter reports
 * new category names through onAddCategory, which saves them and appends them to categoryList.
 * Tapping a category sends the distribution request and, on success, finishes the activity.
 */
package com.torbeno.android.hotshop.ui.activity.main.product;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.commons.SizeCst;
import com.torbeno.android.hotshop.domain.product.DistributionProductReq;
import com.torbeno.android.hotshop.domain.product.DistributionProductResp;
import com.torbeno.android.hotshop.domain.shop.GetCategoryListReq;
import com.torbeno.android.hotshop.domain.shop.GetCategoryListResp;
import com.torbeno.android.hotshop.domain.shop.SaveCategoryReq;
import com.torbeno.android.hotshop.domain.shop.SaveCategoryResp;
import com.torbeno.android.hotshop.domain.vo.CategoryVO;
import com.torbeno.android.hotshop.domain.vo.HProductVO;
import com.torbeno.android.hotshop.domain.vo.ShopVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.network.AustriaAsynchResponseHandler;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.ui.adapter.CategoryAdpter;
import com.torbeno.android.hotshop.ui.adapter.DistributionProductCateogryAdapter;
import com.torbeno.android.hotshop.ui.dialog.TipDialog;
import com.torbeno.android.hotshop.ui.views.MyDeleteListView;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 *
 * 选择并一键分销商品到自己的店铺
 *
 *
 */
public class DistributionSalesProductActivity extends BaseActivity
		implements AdapterView.OnItemClickListener, CategoryAdpter.OnOperateCategoryListener,
		BaseActivity.OnBackListener, BaseActivity.OnNavRightListener {

	/**
	 * Id passed to showDialog and removeDialog around the category load and save requests;
	 * onCreateDialog turns it into a TipDialog with the loading text. The distribution request
	 * does not show it.
	 */
	private static final int DIALOG_LOADING = 1000;

	public static final int MAX_LIMIT = 8;

	private MyDeleteListView mCategoryListview;
	private DistributionProductCateogryAdapter categoryAdpter;
	private ShopVO mShopVO;

	// 页面信息

	private DisplayImageOptions mOptions;
	private ImageView mImgImage;

	private TextView mTxtName;
	private TextView mTxtPrice;
	private TextView mTxtCommission;

	/**
	 * Stays null when the intent or its extras are missing; the header then keeps its layout
	 * content, and a category tap sends a null product id.
	 */
	private HProductVO mProductVo;
	
	
	/**
	 * Replaced by the loaded list itself on a successful load, so later saves append to the same
	 * list object the adapter was last given.
	 */
	List<CategoryVO> categoryList = new ArrayList<CategoryVO>();
	private boolean isEdit = false;

	@Override
	protected void initPreData() {
		// May be null; loadCategoryList and saveCategory then return without sending anything.
		mShopVO = BizCoreDataManager.getInstance(this).getShop();
		// 初始化图片加载参数
		mOptions = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.defult_img)
				.showImageForEmptyUri(R.drawable.defult_img)
				.showImageOnLoading(R.drawable.defult_img)
				.showImageOnFail(R.drawable.defult_img).build();

		// PRODUCT
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			// Both the intent and its extras are checked, because getExtras returns null when no
			// extras were attached.
			if (bundle != null) {
				mProductVo = (HProductVO) bundle
						.getSerializable("DISTRIDUCTION_PRODUCT");
			}
		}

	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.fragment_distribution_product_info);
	}

	@Override
	protected void initView() {
		mCategoryListview = (MyDeleteListView) findViewById(R.id.distribution_tag_list);
		categoryAdpter = new DistributionProductCateogryAdapter(this, this);
		mCategoryListview.setOnItemClickListener(this);
		mCategoryListview.setAdapter(categoryAdpter);

		// 信息
		mImgImage = (ImageView) findViewById(R.id.distribution_product_id_image);
		mTxtName = (TextView) findViewById(R.id.distribution_product_id_name);
		mTxtPrice = (TextView) findViewById(R.id.distribution_product_id_price);
		mTxtCommission = (TextView) findViewById(R.id.distribution_product_id_commission);
	}

	@Override
	protected void initData() {
		super.initData();
		// loadImage is used rather than displayImage, so the listener sets the bitmap on mImgImage
		// itself. The start callback shows the placeholder, and a failed load leaves that
		// placeholder in place.
		if (mProductVo != null) {
			// 图片
			String imgUrl = AustriaUtil.replaceQiNiuUrl(
					mProductVo.getImgUrl(), SizeCst.IMAGE_WIDTH_HALF, -1L);
			mImageLoader.loadImage(imgUrl, mOptions,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
							mImgImage.setImageResource(R.drawable.defult_img);
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							if (loadedImage != null) {
								mImgImage.setImageBitmap(loadedImage);

							} else {
								mImgImage.setImageResource(R.drawable.defult_img);
							}
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}
					});
		}

		// initView must have run first, because these setText calls use the views it looks up.
		if (mProductVo != null) {
			mTxtName.setText(mProductVo.getName());
			// Both values use two fixed decimals; for example, price 50 and commission rate 0.12
			// give "50.00" and "6.00", the commission being rate times price.
			DecimalFormat df = new DecimalFormat("#0.00");
			mTxtPrice.setText(getString(R.string.home_product_price,
					df.format(mProductVo.getPrice())));
			mTxtCommission.setText(getString(R.string.home_product_commission,
					df.format(mProductVo.getCommissionRate() * mProductVo.getPrice())));
		}

		// Runs even when no product was passed, so categories still load.
		loadCategoryList();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_LOADING: {
			dialog = new TipDialog(this,
					getString(R.string.common_dialog_loading));
			break;
		}
		default:
			// Any other id falls through to the default dialog handling.
			dialog = super.onCreateDialog(id, args);
			break;
		}

		return dialog;
	}

	@Override
	protected void initTop() {
		enableTop(true);
		enableBack(true);
		enableNormalTitle(true, R.string.product_distribution_nav);
		enableLeftNav(true, R.drawable.ic_bar_category);
		enableRightNav(true, R.string.common_cancel);
		setOnNavRightListener(this);
		setOnBackListener(this);
	}

	@Override
	protected void processNetstate() {
		// Reruns all of initData, so the image, the texts and the category list are all fetched
		// again.
		super.processNetstate();
		
		initData();
	}

	@Override
	public void onBack() {
		// Closes the adapter's inline input first, if it is active, before the activity finishes.
		hideSoftInput();
		finish();
	}

	/**
	 * Returns true only when the adapter was mid-input; onBack ignores the result.
	 */
	private boolean hideSoftInput() {
		boolean result = false;
		if (categoryAdpter != null && categoryAdpter.isInputing()) {
			categoryAdpter.hideSoftInput();
			result = true;
		}

		return result;
	}

	private void loadCategoryList() {
		// Requires a shop with a non-blank id, a client and a connection; otherwise it returns
		// silently, without showing the dialog.
		if (mShopVO == null || StringUtils.isBlank(mShopVO.getId())
				|| mClient == null || !isConnected) {
			return;
		}

		// No fields are set on the request here.
		GetCategoryListReq req = new GetCategoryListReq();

		showDialog(DIALOG_LOADING);
		mClient.getCategoryList(req, new AustriaAsynchResponseHandler(mClient) {
			public void onSuccess(int status, Header[] headers, byte[] body) {
				super.onSuccess(status, headers, body);
				// The dialog is removed before the body is parsed, so every outcome below leaves
				// it closed.
				removeDialog(DIALOG_LOADING);

				if (body != null && body.length > 0) {
					String json = new String(body);
					GetCategoryListResp resp = mGson.fromJson(json,
							GetCategoryListResp.class);
					if (resp != null) {
						// Only code 200 counts as success; any other code shows the server's
						// moreInfo text.
						switch (resp.getErrorCode()) {
						case 200:
							onLoadCategorySuccess(resp.getData());
							break;

						default:
							toast(resp.getMoreInfo());
							break;
						}
					} else {
						// A body that is null or does not parse to a response gets the same "no
						// response" message as an empty body.
						toast(getString(R.string.common_error_info_tip,
								getString(R.string.server_no_response)));
					}
				} else {
					toast(getString(R.string.common_error_info_tip,
							getString(R.string.server_no_response)));
				}
			};

			@Override
			public void onFailure(int status, Header[] headers, byte[] body,
					Throwable e) {
				super.onFailure(status, headers, body, e);
				removeDialog(DIALOG_LOADING);

				toast(getString(R.string.common_error_code_tip, status));
			}
		});
	}

	/**
	 * Same preconditions as loadCategoryList; the new name is the only field set on the request.
	 */
	private void saveCategory(String category) {
		if (mShopVO == null || StringUtils.isBlank(mShopVO.getId())
				|| mClient == null || !isConnected) {
			return;
		}

		SaveCategoryReq req = new SaveCategoryReq();
		req.setName(category);

		showDialog(DIALOG_LOADING);
		mClient.saveCategory(req, new AustriaAsynchResponseHandler(mClient) {
			public void onSuccess(int status, Header[] headers, byte[] body) {
				super.onSuccess(status, headers, body);
				removeDialog(DIALOG_LOADING);

				if (body != null && body.length > 0) {
					String json = new String(body);
					SaveCategoryResp resp = mGson.fromJson(json,
							SaveCategoryResp.class);
					if (resp != null) {
						switch (resp.getErrorCode()) {
						case 200:
							CategoryVO item = resp.getData();
							// The saved category returned by the server, not the typed name, is
							// what gets appended to the list.
							onSaveSuccess(item);
							break;

						default:
							toast(resp.getMoreInfo());
							break;
						}
					} else {
						// Unlike the load path, the "no response" text is shown here without the
						// common error wrapper.
						toast(getString(R.string.server_no_response));
					}
				} else {
					toast(getString(R.string.server_no_response));
				}
			};

			@Override
			public void onFailure(int status, Header[] headers, byte[] body,
					Throwable e) {
				super.onFailure(status, headers, body, e);
				removeDialog(DIALOG_LOADING);

				toast(getString(R.string.common_error_code_tip, status));
			}
		});
	}
	
	
	/**
	 * Returns false and shows a toast when the network is unavailable or not connected. When
	 * connected but not logged in, it opens the register or login screen and returns false.
	 * Otherwise it returns true.
	 */
	public boolean checkLoginAndConnect() {
		boolean result = true;
		if (AustriaUtil.isNetworkAvailable(this)
				&& AustriaUtil.isNetworkConnected(this)) {
			if (getAppApplication() == null
					|| !getAppApplication().getIsLogin()) {
				IntentManager.goRegisterOrLoginActivity(this, true);
				result = false;
			}
		} else {
			if (this != null)
				AustriaUtil.toast(this, R.string.common_network_unavaiable);
			result = false;
		}
		return result;
	}

	public void addDistributionProduct(String productId, String shopId,
			String categoryId) {
		// Two gates: the login and network check can prompt the user, while the client and
		// isConnected check that follows fails silently.
		if (!checkLoginAndConnect()) {
			return;
		}
		
		if (mClient == null || !isConnected) {
			return;
		}
		
		DistributionProductReq req = new DistributionProductReq();
		req.setProductId(productId);
		req.setShopId(shopId);
		req.setCateId(categoryId);
		

		// Each callback wraps its UI work in a Runnable and hands it to submit instead of running
		// it directly.
		mClient.addDistributionProduct(req, new AustriaAsynchResponseHandler(mClient) {
			public void onSuccess(int status, Header[] headers, final byte[] body) {
				super.onSuccess(status, headers, body);
				Runnable r = new Runnable() {
					@Override
					public void run() {
						if (body != null && body.length > 0) {
							String json = new String(body);
							Log.d(TAG, ">>>>>> distribution.product.json:"
										+ json);
							DistributionProductResp resp = mGson.fromJson(json,
										DistributionProductResp.class);
							if (resp != null) {
								switch (resp.getErrorCode()) {
								case 200:
									// Success needs both code 200 and non-null data; only then
									// does onBack close the screen.
									if (resp.getData() != null) {
										toast(getString(R.string.product_distribution_ok));
										onBack();
									}else{
										toast(getString(R.string.product_distribution_failure)+ resp.getMoreInfo());
									}
									break;
								default:
									// The failure text is followed directly by the server's
									// moreInfo, with no separator.
									toast(getString(R.string.product_distribution_failure) + resp.getMoreInfo());
									break;
								}
							} else {
								toast(getString(R.string.product_distribution_failure_and_tip));
							}
						} else {
							toast(getString(R.string.product_distribution_failure_and_tip));
						}
					}
				};
				submit(r);
			};

			@Override
			public void onFailure(final int status, Header[] headers,
					byte[] body, Throwable e) {
				super.onFailure(status, headers, body, e);
				Runnable r = new Runnable() {
					@Override
					public void run() {
						// The HTTP status is formatted into the failure message.
						toast(getString( R.string.product_distribution_failure_server_tip, status));
					}
				};
				submit(r);
			}
		});
	}
	
	private void toast(String tip) {
		AustriaUtil.toast(this, tip);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Any of the three ids may be null here; each is passed on unchecked to
		// addDistributionProduct.
		CategoryVO item = categoryAdpter.getItem(position);
		String shopId = null;
		if(mShopVO != null){
			shopId = mShopVO.getId();
		}
		
		String productId = null;
		if(mProductVo != null){
			productId = mProductVo.getId();
		}
		
		String cateId = null;
		if(item != null){
			cateId = String.valueOf(item.getId());
		}
		
		addDistributionProduct(productId, shopId, cateId);
		
	}

	/**
	 * A null or empty result is ignored, so any categories already shown stay visible.
	 */
	private void onLoadCategorySuccess(List<CategoryVO> list) {
		if (list != null && list.size() > 0) {
			categoryList = list;
			categoryAdpter.updateList(list);
		}
	}

	/**
	 * Appends to the shared list and hands the whole list back to the adapter so it redraws.
	 */
	private void onSaveSuccess(CategoryVO item) {
		if (item != null) {
			categoryList.add(item);
			categoryAdpter.updateList(categoryList);
		}
	}

	/**
	 * Called by the adapter when the user enters a new category name.
	 */
	@Override
	public void onAddCategory(String category) {
		saveCategory(category);
	}

	@Override
	public void onModifyCategory(CategoryVO item, String category) {
		
	}

	/**
	 * The right nav button, labelled cancel, behaves exactly like back.
	 */
	@Override
	public void onNavRight() {
		onBack();
	}
	
}
