/*
 * Shows the owner's shop home: shop name, avatar, banner and guarantee badge, plus entries for the
 * shop management screens. onResume first redraws from the user and shop cached in
 * BizCoreDataManager. It then asks the server for the shop through mClient.myshop; a successful
 * response is saved back into BizCoreDataManager and redrawn. Most entries pass
 * checkLoginAndShopAndConnect before IntentManager opens the target screen. isShowLoginAcitivty is
 * state shared between refreshView, the server callback, onLoginUpdate and that check. Image URLs
 * are resized with AustriaUtil and loaded asynchronously through mImageLoader.
 */
package com.torbeno.android.hotshop.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.biz.ProductBiz;
import com.torbeno.android.hotshop.commons.AConstants;
import com.torbeno.android.hotshop.commons.SizeCst;
import com.torbeno.android.hotshop.domain.shop.AddShopResp;
import com.torbeno.android.hotshop.domain.vo.ShopVO;
import com.torbeno.android.hotshop.domain.vo.UserInfoVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.manager.ShareManager;
import com.torbeno.android.hotshop.network.FragmentAsynchResponseHandler;
import com.torbeno.android.hotshop.ui.dialog.ShareDialog;
import com.torbeno.android.hotshop.ui.views.CircleImageView;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.StringUtils;
import com.tencent.tauth.Tencent;

import org.apache.http.Header;

public class ShopFragment extends BaseMainFragment {
	/**
	 * Set true after a login screen is opened, when refreshView finds both user and shop, or on
	 * any successful shop response. Reset false at the start of refreshView and in onLoginUpdate.
	 */
	private boolean isShowLoginAcitivty = false;
	private UserInfoVO mUserInfoVO;
	private ShopVO mShopVO;
	private ProductBiz mProductBiz;
	private ImageView bannerIv;
	private ImageButton shopShareIbtn;
	private ImageView securedIv;
	private CircleImageView mShopImage;
	private TextView mShopName;
	private TextView mShopName2;
	private final Tencent mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", getAppApplication());
	@Override
	protected View initLayout(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_shop, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshView();
		getMyShop();
	}
	/**
	 * Chooses one of three states: user and shop cached shows the real shop; user without shop
	 * shows a "getting shop info" placeholder; no user shows "not logged in". Share button and
	 * badge are visible only in the first state.
	 */
	protected void refreshView(){
		if(getActivity()!=null){
			if(BizCoreDataManager.getInstance(getActivity()).getUserInfo()!=null){
				mUserInfoVO = BizCoreDataManager.getInstance(getActivity()).getUserInfo();
			}else{
				mUserInfoVO = null;
			}
			if(BizCoreDataManager.getInstance(getActivity()).getShop()!=null){
				mShopVO = BizCoreDataManager.getInstance(getActivity()).getShop();
			}else{
				mShopVO = null;
			}	
			if(mProductBiz==null){
				mProductBiz = new ProductBiz(getActivity());
			}
			
			// After this block the flag is true exactly when both user and shop are cached, and
			// false otherwise.
			isShowLoginAcitivty = false;
			if (mUserInfoVO !=null &&mShopVO!=null) {
				shopShareIbtn.setVisibility(View.VISIBLE);
				// getDanbao() returns a Boolean, so null is checked first to avoid unboxing; null
				// counts as false.
				if (mShopVO.getDanbao() !=null &&mShopVO.getDanbao()) {
					securedIv.setVisibility(View.VISIBLE);
				} else {
					securedIv.setVisibility(View.GONE);
				}
				
				if(!isShowLoginAcitivty){
					isShowLoginAcitivty = true;
				}
				// A blank name leaves whatever text the labels already had.
				if(!StringUtils.isBlank(mShopVO.getName())){
					mShopName.setText(mShopVO.getName());
					mShopName2.setText(mShopVO.getName());
				}
				if(StringUtils.isNotBlank(mShopVO.getImgUrl())){
					// The avatar URL is rewritten to the SizeCst.IMAGE_WIDTH_DOUBLE_HALF width.
					// The bitmap arrives later in mImageLoadListener, which sets the avatar.
					String imageUrl = AustriaUtil.replaceQiNiuUrl(mShopVO.getImgUrl(), SizeCst.IMAGE_WIDTH_DOUBLE_HALF, -1);
					mImageLoader.loadImage(imageUrl,
							mImageLoadListener);
				}
				if(!StringUtils.isBlank(mShopVO.getBannerUrl())){
					final String imageUrl = AustriaUtil.replaceQiNiuUrl(mShopVO.getBannerUrl(), SizeCst.IMAGE_WIDTH_ALL, -1);
					// The banner uses mOptions, and the result is applied only if mShopVO is still
					// non-null. The load is asynchronous, and a later refreshView may have cleared
					// the shop. Failure and cancel leave the old background.
					mImageLoader.loadImage(imageUrl,mOptions,new ImageLoadingListener(){
							@Override
							public void onLoadingCancelled(String arg0, View arg1) {									
							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								if (mShopVO!=null) {
									bannerIv.setBackgroundDrawable(new BitmapDrawable(loadedImage));
								}
							}

							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {
								
								
							}

							@Override
							public void onLoadingStarted(String arg0, View arg1) {
								
							}});
				}
			}  else if(mUserInfoVO != null){
				shopShareIbtn.setVisibility(View.GONE);
				mShopImage.setImageResource(R.drawable.shop_default_avatar_ic);
				securedIv.setVisibility(View.GONE);
				mShopName.setText(R.string.shop_main_shop_info_geting_tip);			
				mShopName2.setText(R.string.shop_main_shop_info_geting_tip);
				bannerIv.setBackgroundResource(R.drawable.shop_default_bg);
				
			}else{
				shopShareIbtn.setVisibility(View.GONE);
				mShopImage.setImageResource(R.drawable.shop_default_avatar_ic);				
				securedIv.setVisibility(View.GONE);
				mShopName.setText(R.string.common_not_login);
				mShopName2.setText(R.string.common_not_login);
				bannerIv.setBackgroundResource(R.drawable.shop_default_bg);
			}
		}
	}

	@Override
	protected void initViews() {	
		bannerIv = (ImageView) findViewById(R.id.banner_iv);
		shopShareIbtn = (ImageButton) findViewById(R.id.shop_share_ibtn);
		securedIv = (ImageView) findViewById(R.id.secured_iv);
		mShopImage = (CircleImageView) findViewById(R.id.myshop_img);
		mShopName = (TextView) findViewById(R.id.myshop_name);
		mShopName2 = (TextView) findViewById(R.id.myshop_name2);
	}

	/**
	 * Uses mShopImage, shopShareIbtn and bannerIv assigned in initViews, so it depends on
	 * initViews running first.
	 */
	@Override
	protected void initListeners() {
		findViewById(R.id.myshop_shop_product_mgr_btn).setOnClickListener(this);
		findViewById(R.id.myshop_shop_customer_mgr_btn).setOnClickListener(this);
		findViewById(R.id.myshop_shop_income_mgr_btn).setOnClickListener(this);
		findViewById(R.id.myshop_shop_order_mgr_btn).setOnClickListener(this);	
		findViewById(R.id.myshop_shop_makeup_btn).setOnClickListener(this);
		findViewById(R.id.shop_data_rl).setOnClickListener(this);
		findViewById(R.id.shop_category_rl).setOnClickListener(this);
		findViewById(R.id.shop_setting_rl).setOnClickListener(this);
		findViewById(R.id.shop_activity_rl).setOnClickListener(this);

		mShopImage.setOnClickListener(this);
		shopShareIbtn.setOnClickListener(this);
		bannerIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.myshop_img:
			onShopPreview();
			break;
		case R.id.shop_share_ibtn:
			onShare();
			break;
		case R.id.myshop_shop_product_mgr_btn:
			onProductMgr();
			break;
		case R.id.shop_category_rl:
			onCategory();
			break;
		case R.id.myshop_shop_order_mgr_btn:
			onOrderMgr();
			break;
		case R.id.shop_data_rl:
			onShopData();
			break;
		case R.id.myshop_shop_income_mgr_btn:
			onIncomeMgr();
			break;	
		case R.id.myshop_shop_customer_mgr_btn:
			onCustomerMgr();
			break;
		case R.id.shop_setting_rl:
			onSetting();
			break;
		case R.id.shop_activity_rl:
			onActivity();
			break;
		case R.id.myshop_shop_makeup_btn:
			onShopMakeup();
			break;			
		case R.id.banner_iv:
			onChangeShopBand();
			break;
		default:
			break;
		}
		// The base handler runs after the local dispatch for every id, handled or not.
		super.onClick(v);
	}

	private void onActivity() {
		if(checkLoginAndShopAndConnect(true)){
			IntentManager.goActivityActivity(getActivity());
		}	
	}
	
	
	private void onCategory() {
		if(checkLoginAndShopAndConnect(true)){
			IntentManager.goCategoryActivity(getActivity());
		}		
	}

	private void onSetting() {
		if(checkLoginAndShopAndConnect(true)){
			IntentManager.goShopSettingActivity(getActivity(),-1,-1);
		}
	}
	
	private void onShopData() {
		if(checkLoginAndShopAndConnect(true)){
			IntentManager.goShopDataActivity(getActivity());
		}		
	}

	/**
	 * The share button is made VISIBLE only when refreshView found a cached shop, which is the
	 * case where getShareDialog builds a dialog.
	 */
	private void onShare(){
		Dialog dialog = getShareDialog();
		dialog.show();	
		
	}

	private void onShopMove() {
		if(checkLoginAndShopAndConnect(true)){
			IntentManager.goWebActivity(getActivity(), AConstants.REQUEST_API.SHOP_API.SHOP_MOVE, getString(R.string.myshop_shop_move_tip), R.drawable.ic_bar_move);
		}		
	}

	private void onShopMakeup() {
		if(checkLoginAndShopAndConnect(true)){
			IntentManager.goShopDecorationActivity(getActivity());		
		}	
	}
	/**
	 * After the gate passes, user, connection and shop are checked again just before opening the
	 * shop web page.
	 */
	public void onShopPreview() {
		if(checkLoginAndShopAndConnect(true)){
			Log.d(TAG, ">>>>>> this"+this);
			if (BizCoreDataManager.getInstance(getActivity()).getUserInfo()!=null&&isConnected&&BizCoreDataManager.getInstance(getActivity()).getShop()!=null) {
				IntentManager.goShopWebActivity(getActivity());
			}
		}
	}

	public void onProductMgr() {
		if(checkLoginAndShopAndConnect(true)){
			IntentManager.goProductManagerActivity(getActivity());
		}
	}
	
	public void onOrderMgr() {
		if(checkLoginAndShopAndConnect(true)){
			IntentManager.goOrderManagerActivity(getActivity());		
		}
	}

	public void onCustomerMgr() {
		if(checkLoginAndShopAndConnect(true)){
			IntentManager.goCustomerManagerActivity(getActivity());
		}
	}

	public void onPromotionMgr() {
		toast(R.string.shop_main_shop_promotions_mgr);
	}

	private void onChangeShopBand() {
		if(checkLoginAndShopAndConnect(true)){
			IntentManager.goChangeShopPictureActivity(getActivity());
		}
	}
	
	/**
	 * Navigation to the income screen is posted through submit instead of being called directly.
	 */
	public void onIncomeMgr() {
		if(checkLoginAndShopAndConnect(true)){
			submit(new Runnable(){
				@Override
				public void run() {
					IntentManager.goMyIncomeActivity(getActivity());
				}				
			});
		}	
	}

	/**
	 * Returns without a request when the inherited login/connection check fails or no client
	 * exists. The response is parsed inside a Runnable handed to submit.
	 */
	private void getMyShop(){	
		if(!checkLoginAndConnect()){
			Log.d(TAG, "------> getMyShop not login or not connect ");
			return;
		}
		if(mClient==null){
			return;
		}
		mClient.myshop(new FragmentAsynchResponseHandler(mClient,this){	
			@Override
			public void onSuccess(int status, Header[] headers, final byte[]body) {
				super.onSuccess(status, headers, body);	
				Runnable  r  =  new  Runnable() {

					@Override
					public void run() {
						// Set on any successful HTTP response, whatever the body or error code.
						isShowLoginAcitivty = true;
						if(body!=null && body.length>0){
							// Decoded with the platform default charset. Only error code 200 with
							// non-null data changes state; every other code is ignored.
							String json= new String(body);
							AddShopResp resp = mGson.fromJson(json,AddShopResp.class);
							if(resp!=null){
								switch (resp.getErrorCode()) {
								case 200:
									if(resp.getData()!=null){
										ShopVO shopVO = resp.getData();
										BizCoreDataManager.getInstance(getActivity()).setShop(shopVO);
										// The broadcast fires only for a positive paid-order
										// count, e.g. 3 sends it and 0 does not, and only while
										// the fragment is still attached.
										if (shopVO.getCountOfOrderPaid()>0) {
											Intent intent = new Intent(
													"com.vdlm.android.BROADCAST_ACTIONS.MESSAGE_ACTION");
											if(getActivity()!=null){
												getActivity().sendBroadcast(intent);								
											}
										}
										// refreshView rereads BizCoreDataManager, so the shop just
										// stored is what gets drawn.
										refreshView();
									}
									break;
								default:
									break;
								}

							}


						}
					}
				};
				submit(r);
			}
			@Override
			public void onFailure(int status, Header[] headers, byte[]body,Throwable e) {
				super.onFailure(status, headers, body, e);
			}
			@Override
			public void onFinish() {

				super.onFinish();
			}
		});	

	}		


	/**
	 * After a login change, the flag is cleared so a later check may open a login screen again,
	 * and the shop is fetched for the new session.
	 */
	@Override
	public void onLoginUpdate() {
		Log.d(TAG, "------> onLoginUpdate");
		isShowLoginAcitivty = false;
		getMyShop();
	}

	/**
	 * Returns true only when online, logged in and a shop is cached. Offline needs both
	 * AustriaUtil network checks and shows a toast. A logged-in user without a shop gets the
	 * "getting shop info" toast. A logged-out user gets the register-or-login screen when the flag
	 * is false or needLogin is true; every caller here passes true.
	 */
	private boolean checkLoginAndShopAndConnect(boolean needLogin){
		boolean result = false;
		if(!AustriaUtil.isNetworkAvailable(getActivity())||!AustriaUtil.isNetworkConnected(getActivity())){
			if(this!=null){
				toast(getString(R.string.common_network_unavaiable));
			}

		}else if(getAppApplication()!=null && getAppApplication().getIsLogin()){
			if(BizCoreDataManager.getInstance(getActivity()).getShop()==null){
				toast(R.string.shop_main_shop_info_geting_tip);
			}else{
				result = true;
			}
			
			
		}else if(!isShowLoginAcitivty ||needLogin){
			IntentManager.goRegisterOrLoginActivity(getActivity(),true);
			isShowLoginAcitivty = true;
		}

		return result;		
	}

	/**
	 * Returns null when no shop is cached. Only a null description falls back to the shop name, so
	 * an empty description stays empty. Content over 250 chars is cut: a 300-char description
	 * becomes its first 250 chars plus "...", 253 in all.
	 */
	private ShareDialog getShareDialog(){
		ShareDialog dialog= null;
		if(mShopVO!=null){
			String picUrl = null;
			String  name = mShopVO.getName();
			picUrl = mShopVO.getImgUrl();
			String shareUrl =  mShopVO.getShopUrl();

			String content = mShopVO.getDescription();
			if(content==null){
				content = StringUtils.nullToEmpty(mShopVO.getName());
			}
			if(content.length()>250){
				content = content.substring(0,250)+"...";
			}
	
			ShareManager.ShareContent shareContent = new ShareManager.ShareContent(null,name,content,"",picUrl,shareUrl);
			dialog = new ShareDialog(getActivity(),shareContent);
		}

		return dialog;
	}

	/**
	 * A null bitmap is ignored, so the current avatar stays.
	 */
	private void setShopAvatar(Bitmap bm){
		if(bm!=null){
			mShopImage.setImageBitmap(bm);
		}
	}
	/**
	 * Only completion is handled. Start, failure and cancel do nothing, so a failed load keeps the
	 * previous avatar.
	 */
	private final ImageLoadingListener mImageLoadListener  = new ImageLoadingListener() {
		@Override
		public void onLoadingCancelled(String arg0, View arg1) {			
		}
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {		
			setShopAvatar(loadedImage);
		}
		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {		
		}
		@Override
		public void onLoadingStarted(String arg0, View arg1) {
		}
	};
}
