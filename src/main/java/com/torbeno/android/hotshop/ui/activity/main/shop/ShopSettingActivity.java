/*
 * Shows the current shop's settings and sends each change to the server. Every change answers the
 * whole shop, which answer() stores in BizCoreDataManager and redraws with refreshView. Text
 * fields go through an edit screen and come back in onActivityResult as "VALUE"; the image is
 * copied and uploaded first. Postage is edited in a panel on this screen, and its save makes two
 * calls in a row. On start the stored shop is shown at once and then fetched again, after which
 * SECTION and ITEM, if both are given, click the matching row of ROWS.
 */
package com.torbeno.android.hotshop.ui.activity.main.shop;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.commons.SizeCst;
import com.torbeno.android.hotshop.domain.shop.AddShopResp;
import com.torbeno.android.hotshop.domain.shop.ShopUpdateBulletinReq;
import com.torbeno.android.hotshop.domain.shop.ShopUpdateDescReq;
import com.torbeno.android.hotshop.domain.shop.ShopUpdateImageReq;
import com.torbeno.android.hotshop.domain.shop.ShopUpdateLocationReq;
import com.torbeno.android.hotshop.domain.shop.ShopUpdateNameReq;
import com.torbeno.android.hotshop.domain.shop.ShopUpdateWechatReq;
import com.torbeno.android.hotshop.domain.upload.UploadImageReq;
import com.torbeno.android.hotshop.domain.upload.UploadResp;
import com.torbeno.android.hotshop.domain.vo.ShopVO;
import com.torbeno.android.hotshop.domain.vo.ZoneVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.http.bizInterface.UpdatePostageReq;
import com.torbeno.android.hotshop.network.ParsedResponseHandler;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.ui.adapter.PostageFreeProductsAdapter;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.StorageUtil;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The shop's settings: a row per setting with its current value, each opening its editor; the
 * postage is a panel of this screen. "SECTION" and "ITEM" (each at least 0) open that row's
 * editor at once, once the shop has been fetched again (0, 0: the postage). Each change answers
 * the whole shop, which is kept as the current one.
 */
public class ShopSettingActivity extends BaseActivity implements BaseActivity.OnBackListener,
		BaseActivity.OnNavRightListener {

	/** The rows by section and item. */
	private static final int[][] ROWS = {
			{ R.id.shop_setting_postage_rl },
			{ R.id.shop_setting_img_rl, R.id.shop_setting_name_rl, R.id.shop_setting_bulletin_rl,
					R.id.shop_setting_desc_rl, R.id.shop_setting_wechat_rl, R.id.shop_setting_area_rl },
			{ R.id.shop_setting_commisionrate_rl, R.id.shop_setting_danbao_rl } };

	/**
	 * Request codes pick the update call in onActivityResult; each must be distinct.
	 */
	private static final int REQUEST_NAME = 1;
	private static final int REQUEST_BULLETIN = 2;
	private static final int REQUEST_DESC = 3;
	private static final int REQUEST_WECHAT = 4;
	private static final int REQUEST_AREA = 5;
	private static final int REQUEST_IMG = 6;
	private static final int REQUEST_COMMISIONRATE = 7;
	private static final int REQUEST_DANBAO = 8;

	/**
	 * Refreshed from BizCoreDataManager in refreshView; while it is null, row taps fall through to
	 * the base onClick.
	 */
	private ShopVO mShop;
	/**
	 * SECTION and ITEM default to -1, which skips the automatic click.
	 */
	private int mSection;
	private int mItem;

	private ToggleButton mSelectShipping;
	private EditText mPostageEt;
	private EditText mShippingRuleEt;
	private ListView mProductsLv;

	/** The ids of the ticked (postage-free) products: what 0 adds an id, what 1 removes it. */
	private final Set<String> mFreeIds = new LinkedHashSet<String>();

	/**
	 * Bound to the main looper, so the adapter can post tick changes from any thread while
	 * mFreeIds is only touched on the UI thread.
	 */
	private final Handler mPostageHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Messages 0 and 1 come from PostageFreeProductsAdapter through setHandler; the set
			// ignores duplicates, so a second tick of the same id changes nothing.
			if (msg.what == 0) {
				mFreeIds.add((String) msg.obj);
			} else if (msg.what == 1) {
				mFreeIds.remove(msg.obj);
			}
		}
	};

	@Override
	protected void initPreData() {
		mSection = getIntent().getIntExtra("SECTION", -1);
		mItem = getIntent().getIntExtra("ITEM", -1);
	}

	@Override
	protected void initTop() {
		enableBack(true);
		enableNormalTitle(true, R.string.shop_setting);
		// The save button stays hidden until the postage panel opens.
		enableRightNav(false, R.string.common_save);
		setOnBackListener(this);
		setOnNavRightListener(this);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_shop_setting);
	}

	@Override
	protected void initView() {
		mSelectShipping = (ToggleButton) findViewById(R.id.postage_select_tb);
		mPostageEt = (EditText) findViewById(R.id.postage_et);
		mShippingRuleEt = (EditText) findViewById(R.id.shipping_rule_et);
		mProductsLv = (ListView) findViewById(R.id.postage_products_lv);
		for (int[] section : ROWS) {
			for (int row : section) {
				// Every row uses this activity as its listener, so onClick dispatches by view id.
				findViewById(row).setOnClickListener(this);
			}
		}
	}

	@Override
	protected void initData() {
		// Shows the stored shop right away, before the fresh one arrives.
		refreshView();
		mClient.myshop(answer(new Runnable() {
			@Override
			public void run() {
				// The click waits for the fetch so the editor opens with fresh values; for
				// example, SECTION 1 and ITEM 2 click the bulletin row.
				if (mSection >= 0 && mItem >= 0) {
					findViewById(ROWS[mSection][mItem]).performClick();
				}
			}
		}));
	}

	@Override
	protected void refreshView() {
		mShop = BizCoreDataManager.getInstance(this).getShop();
		// With no stored shop yet, the rows stay as they are until a shop call answers.
		if (mShop == null) {
			return;
		}
		setValue(R.id.shop_setting_name_tv, mShop.getName());
		setValue(R.id.shop_setting_bulletin_tv, mShop.getBulletin());
		setValue(R.id.shop_setting_desc_tv, mShop.getDescription());
		setValue(R.id.shop_setting_wechat_tv, mShop.getWechat());
		setValue(R.id.shop_setting_area_tv, mShop.getLocation());
		// The rate is a fraction; for example, 0.15 shows as 15%, and 0 or less shows as disabled.
		setValue(R.id.shop_setting_commisionrate_tv, mShop.getCommisionRate() > 0
				? Math.round(mShop.getCommisionRate() * 100) + "%" : getString(R.string.common_disable));
		// Boolean.TRUE.equals treats a null danbao as off.
		setValue(R.id.shop_setting_danbao_tv, getString(Boolean.TRUE.equals(mShop.getDanbao())
				? R.string.common_enable : R.string.common_disable));
		// When shipping is not selected the row reads free postage; otherwise the postage goes
		// into the format string.
		setValue(R.id.shop_setting_postage_tv, mShop.isSelectShipping()
				? getString(R.string.shop_setting_postage_value, mShop.getPostage())
				: getString(R.string.shop_setting_postage_free));
		if (StringUtils.isNotBlank(mShop.getImgUrl())) {
			mImageLoader.displayImage(AustriaUtil.replaceQiNiuUrl(mShop.getImgUrl(), SizeCst.IMAGE_WIDTH_DOUBLE_HALF, -1),
					(ImageView) findViewById(R.id.shop_setting_img), mOptions);
		}
	}

	/**
	 * nullToEmpty lets a missing value clear the text.
	 */
	private void setValue(int id, String value) {
		((TextView) findViewById(id)).setText(StringUtils.nullToEmpty(value));
	}

	@Override
	public void onClick(View v) {
		// Without a shop there are no current values to edit, so only the base class handles the
		// tap.
		if (mShop == null) {
			super.onClick(v);
			return;
		}
		switch (v.getId()) {
		case R.id.shop_setting_name_rl:
			edit(R.string.shop_setting_name, mShop.getName(), REQUEST_NAME);
			break;
		case R.id.shop_setting_bulletin_rl:
			edit(R.string.shop_setting_bulletin, mShop.getBulletin(), REQUEST_BULLETIN);
			break;
		case R.id.shop_setting_desc_rl:
			edit(R.string.shop_setting_desc, mShop.getDescription(), REQUEST_DESC);
			break;
		case R.id.shop_setting_wechat_rl:
			edit(R.string.shop_setting_wechat, mShop.getWechat(), REQUEST_WECHAT);
			break;
		case R.id.shop_setting_area_rl:
			IntentManager.goShopAreaActivityForResult(this, REQUEST_AREA);
			break;
		case R.id.shop_setting_img_rl:
			// The picked picture comes back as the result's data Uri and goes to upload.
			IntentManager.goPictureActivityForResult(this, 1, REQUEST_IMG);
			break;
		case R.id.shop_setting_commisionrate_rl:
			IntentManager.goCommisionRateActivityForResult(this, REQUEST_COMMISIONRATE);
			break;
		case R.id.shop_setting_danbao_rl:
			IntentManager.goDanbaoWebActivityForResult(this, Boolean.TRUE.equals(mShop.getDanbao()), REQUEST_DANBAO);
			break;
		case R.id.shop_setting_postage_rl:
			showPostage(true);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private void edit(int title, String value, int requestCode) {
		IntentManager.goCEditTextActivityForResult(this, getString(title), value, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled editors change nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		// Only the text editors and the area picker use VALUE; the other cases read their own
		// extras from data.
		String value = data == null ? null : data.getStringExtra("VALUE");
		switch (requestCode) {
		case REQUEST_NAME:
			ShopUpdateNameReq name = new ShopUpdateNameReq();
			name.setName(value);
			mClient.updateName(name, answer(null));
			break;
		case REQUEST_BULLETIN:
			ShopUpdateBulletinReq bulletin = new ShopUpdateBulletinReq();
			bulletin.setBulletin(value);
			mClient.updateBulletin(bulletin, answer(null));
			break;
		case REQUEST_DESC:
			ShopUpdateDescReq desc = new ShopUpdateDescReq();
			desc.setDescription(value);
			mClient.updateDescription(desc, answer(null));
			break;
		case REQUEST_WECHAT:
			ShopUpdateWechatReq wechat = new ShopUpdateWechatReq();
			wechat.setWechat(value);
			mClient.updateWechat(wechat, answer(null));
			break;
		case REQUEST_AREA:
			ShopUpdateLocationReq location = new ShopUpdateLocationReq();
			// A province is required; the city id is set only when one came back.
			location.setProvinceId(((ZoneVO) data.getSerializableExtra("PROVICE_VO")).getId());
			ZoneVO city = (ZoneVO) data.getSerializableExtra("CITY_VO");
			if (city != null) {
				location.setCityId(city.getId());
			}
			location.setLocation(value);
			mClient.updateShopLocation(location, answer(null));
			break;
		case REQUEST_IMG:
			upload(data.getData());
			break;
		case REQUEST_COMMISIONRATE:
			// An OK on an extra commission's screen comes back as escrow to open, with no rate.
			if (data.getBooleanExtra(CommisionRateActivity.INTENT_ENABLEDANBAO, false)) {
				mClient.openDanbao(answer(null));
			} else {
				// The rate screen returns a percentage, which is divided by 100 here: 15 is sent
				// as 0.15, and a missing extra sends 0.
				mClient.setCommisionRate(mShop.getId(),
						data.getDoubleExtra(CommisionRateActivity.INTENT_COMMISIONRATE, 0d) / 100, answer(null));
			}
			break;
		case REQUEST_DANBAO:
			mClient.openDanbao(answer(null));
			break;
		default:
			break;
		}
	}

	/** Uploads the picked image (copied into the app's storage); its first url becomes the shop's image. */
	private void upload(Uri picked) {
		UploadImageReq req = new UploadImageReq();
		// The picked content is first copied into app storage, and prepare must succeed before any
		// upload; otherwise a general failure toast is shown.
		req.setFile(StorageUtil.copyPicked(this, picked));
		if (!req.prepare()) {
			AustriaUtil.toast(this, R.string.common_failure);
			return;
		}
		mClient.upoadImage(req, new ParsedResponseHandler<UploadResp>(mClient, UploadResp.class) {
			@Override
			protected void onOk(UploadResp resp) {
				ShopUpdateImageReq img = new ShopUpdateImageReq();
				// Only the first uploaded image's url becomes the shop's image, through a second
				// call whose answer updates the shop.
				img.setImgUrl(resp.getData().get(0).getUrl());
				mClient.updateImg(img, answer(null));
			}

			@Override
			protected void onError(String moreInfo) {
				failed(moreInfo);
			}
		});
	}

	private void failed(String moreInfo) {
		// A refusal without a reason falls back to the generic failure text.
		AustriaUtil.toast(this, moreInfo == null ? getString(R.string.common_failure) : moreInfo);
	}

	/** Shows the postage panel (the shop's values, its products' first page) or the rows again. */
	private void showPostage(boolean show) {
		findViewById(R.id.shop_setting_rows).setVisibility(show ? View.GONE : View.VISIBLE);
		findViewById(R.id.shop_setting_postage_ll).setVisibility(show ? View.VISIBLE : View.GONE);
		// The save button is shown only while the panel is open.
		enableRightNav(show, R.string.common_save);
		if (show) {
			mSelectShipping.setChecked(mShop.isSelectShipping());
			mPostageEt.setText(mShop.getPostage());
			mShippingRuleEt.setText(mShop.getShippingRule());
			// The ticks are cleared and a new adapter is created each time the panel opens, so
			// ticks from an earlier opening are dropped; the adapter then reports ticks through
			// mPostageHandler.
			mFreeIds.clear();
			PostageFreeProductsAdapter adapter = new PostageFreeProductsAdapter(this);
			adapter.setHandler(mPostageHandler);
			mProductsLv.setAdapter(adapter);
			adapter.asynLoadItems(0, 0, 20);
		}
	}

	/** Saves the postage, then the ticked products. */
	@Override
	public void onNavRight() {
		AustriaUtil.hideSoftKeyPad(this, mPostageEt);
		// The postage values are saved first. Only when that answers OK is the product list sent,
		// joined with commas (ids 3 and 7 give "3,7"), and only after both succeed does the panel
		// close. A failure at either step leaves the panel open.
		mClient.setPostage(mShop.getId(), mSelectShipping.isChecked(), mPostageEt.getText().toString().trim(),
				mShippingRuleEt.getText().toString().trim(), answer(new Runnable() {
					@Override
					public void run() {
						UpdatePostageReq req = new UpdatePostageReq();
						req.setProductIds(TextUtils.join(",", mFreeIds));
						mClient.updatePostage(req, answer(new Runnable() {
							@Override
							public void run() {
								AustriaUtil.toast(ShopSettingActivity.this, R.string.shop_setting_postage_saved);
								showPostage(false);
							}
						}));
					}
				}));
	}

	@Override
	public void onBack() {
		// Back closes the postage panel first; a second back leaves the screen.
		if (findViewById(R.id.shop_setting_postage_ll).getVisibility() == View.VISIBLE) {
			showPostage(false);
		} else {
			finish();
		}
	}

	/** The answer of a shop call: the shop is kept and shown, then next runs; a refusal toasts its reason. */
	private ParsedResponseHandler<AddShopResp> answer(final Runnable next) {
		return new ParsedResponseHandler<AddShopResp>(mClient, AddShopResp.class) {
			@Override
			protected void onOk(AddShopResp resp) {
				// The answered shop replaces the stored one before redrawing, so refreshView reads
				// the new values.
				BizCoreDataManager.getInstance(ShopSettingActivity.this).setShop(resp.getData());
				refreshView();
				// next runs only after success, which is how the postage save and the start-up
				// auto-click are chained.
				if (next != null) {
					next.run();
				}
			}

			@Override
			protected void onError(String moreInfo) {
				failed(moreInfo);
			}
		};
	}
}
