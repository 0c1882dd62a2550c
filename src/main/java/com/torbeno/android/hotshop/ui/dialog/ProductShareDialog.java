/*
 * Product share sheet built on BaseShareDialog. It adds a preview (image, name, price), a
 * copy-link button and an optional turn-to button. Content arrives as a PoductShareContent. When
 * its description is blank, setShareContent requests the product detail and fills the description
 * in once a 200 response arrives. The preview is filled in show(), after super.show(). Each click
 * on the four views this class registers ends in dismiss().
 */
package com.torbeno.android.hotshop.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbeno.android.hotshop.AppApplication;
import com.torbeno.android.hotshop.commons.SizeCst;
import com.torbeno.android.hotshop.domain.product.GetProductDetailReq;
import com.torbeno.android.hotshop.domain.product.GetProductDetailResp;
import com.torbeno.android.hotshop.domain.vo.ProductVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.manager.ShareManager;
import com.torbeno.android.hotshop.network.AustriaAsynchResponseHandler;
import com.torbeno.android.hotshop.network.NetworkClient;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.text.DecimalFormat;

import org.apache.http.Header;

public class ProductShareDialog extends BaseShareDialog implements
		View.OnClickListener {

	/**
	 * Extends the base share content with three fields: a flag for the turn-to button, the product
	 * id used to fetch details, and the price shown in the preview.
	 */
	public static class PoductShareContent extends ShareManager.ShareContent {

		/**
		 * Defaults to false, which hides the turn-to button.
		 */
		public boolean showTurnTo = false;// 是否显示跳转按钮
		public String productId; // 产品id
		public double price; // 商品价格

		/** The product's id, name, page (shareUrl), picture, price and description. */
		public static PoductShareContent of(ProductVO product) {
			PoductShareContent content = new PoductShareContent();
			content.productId = product.getId();
			content.title = product.getName();
			content.shareUrl = product.getProductUrl();
			content.imageUrl = product.getImgUrl();
			content.price = product.getPrice();
			content.description = product.getDescription();
			return content;
		}
	}

	protected NetworkClient client;

	private View mDialogClickDismissView;
	private Button mCopyUrlBtn;
	private Button mTurnToBtn;

	private ImageView mItemImage;
	private TextView mItemName;
	private TextView mItemPrices;

	protected ImageLoader mImageLoader;
	protected DisplayImageOptions options;
	ClipboardManager clipboard;

	/**
	 * This constructor passes no content to the base class. setShareContent supplies the content
	 * that show() reads.
	 */
	public ProductShareDialog(Activity activity) {

		super(activity, R.style.MyDialogStyleBottom);
		init(activity);
	}

	public ProductShareDialog(Activity activity, PoductShareContent shareContent) {

		super(activity, R.style.MyDialogStyleBottom, shareContent);
		init(activity);
		// Runs after init, because a detail fetch started here needs the client that init sets.
		setShareContent(shareContent);

	}

	private void init(Activity activity) {

		mActivity = activity;

		// The network client is shared through the application instance.
		client = AppApplication.getInstance().getClient();

		clipboard = (ClipboardManager) mActivity
				.getSystemService(Context.CLIPBOARD_SERVICE);

		// Images are cached in memory and on disc and rotated by their EXIF data. The view is
		// reset before each load, and the default drawable is shown if a load fails.
		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.cacheInMemory(true).considerExifParams(true)
				.showImageOnFail(R.drawable.defult_img)
				.resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public void initLayouts() {

		setContentView(R.layout.layout_dialog_product_share);
	}

	public void setShareContent(PoductShareContent shareContent) {

		mShareContent = shareContent;
		// 描述为空时需要取 产品详情
		if (StringUtils.isBlank(mShareContent.description)) {
			getProdutContent();
		}
	}

	@Override
	public void initViews() {

		mDialogClickDismissView = findViewById(R.id.dialog_click_dismiss_view);
		mCopyUrlBtn = (Button) findViewById(R.id.dialog_copy_url_btn);
		mTurnToBtn = (Button) findViewById(R.id.dialog_turn_to_btn);
		mItemImage = (ImageView) findViewById(R.id.product_item_img);
		mItemName = (TextView) findViewById(R.id.product_item_desc);
		mItemPrices = (TextView) findViewById(R.id.product_item_price);
		// The product's own views are looked up first, then the base class finds its own.
		super.initViews();

	}

	@Override
	public void show() {

		super.show();
		initData();

	}

	private void initData() {

		// The image URL is rewritten through AustriaUtil.replaceQiNiuUrl with the double-half
		// image width before loading.
		String imgUrl = AustriaUtil.replaceQiNiuUrl(
				mShareContent.imageUrl, SizeCst.IMAGE_WIDTH_DOUBLE_HALF, -1L);
		mImageLoader.displayImage(imgUrl, mItemImage, options);
		mItemName.setText(mShareContent.title);
		// The price always has two decimals and at least one integer digit. For example, 12.5
		// shows as "￥12.50" and 0.3 as "￥0.30".
		DecimalFormat df = new DecimalFormat("#0.00");
		// The casts require mShareContent to be a PoductShareContent. A plain ShareContent would
		// throw ClassCastException here.
		mItemPrices.setText("￥" + df.format(((PoductShareContent) mShareContent).price));
		if (((PoductShareContent) mShareContent).showTurnTo) {
			mTurnToBtn.setVisibility(View.VISIBLE);
		} else {
			mTurnToBtn.setVisibility(View.GONE);
		}

	}

	@Override
	public void initListeners() {

		super.initListeners();
		mDialogClickDismissView.setOnClickListener(this);
		mCopyUrlBtn.setOnClickListener(this);
		mTurnToBtn.setOnClickListener(this);

		// The cancel button falls to the default branch, which only dismisses.
		this.findViewById(R.id.dialog_cancel_btn).setOnClickListener(this);

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_copy_url_btn:
			copyUrl();
			break;
		case R.id.dialog_turn_to_btn:
			turnToMyShop();
			break;
		default:
			break;
		}
		// Reached for every click routed here, so the sheet closes after copying, after turn-to,
		// and on cancel or outside taps.
		dismiss();
	}

	// 复制链接到剪切板
	@SuppressWarnings("deprecation")
	private void copyUrl() {

		// Puts the share URL on the clipboard through the older android.text ClipboardManager,
		// hence the deprecation suppression. It then toasts a confirmation.
		clipboard.setText(mShareContent.shareUrl);
		AustriaUtil.toast(mActivity, R.string.product_copy_url_success_tip);

	}

	// 跳转到我的商铺－商品管理页
	private void turnToMyShop() {

	};

	// 获取商品详情
	private void getProdutContent() {

		GetProductDetailReq req = new GetProductDetailReq();
		req.setProductId(((PoductShareContent) mShareContent).productId);

		// The response only sets mShareContent.description. Nothing on screen is redrawn, and a
		// share made before the response arrives still has the blank description.
		client.getProductDetail(req, new AustriaAsynchResponseHandler(client) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {

				super.onSuccess(statusCode, headers, body);
				// An empty body is ignored, and any error code other than 200 leaves the content
				// unchanged.
				if (body != null && body.length > 0) {
					String json = new String(body);
					Gson gson = new Gson();
					GetProductDetailResp resp = gson.fromJson(json,
							GetProductDetailResp.class);
					switch (resp.getErrorCode()) {
					case 200: {
						ProductVO vo = resp.getData();
						if (vo != null) {
							mShareContent.description = vo.getDescription();
						}
					}
						break;
					default:
						break;
					}
				}
			}
		});
	}
}
