/*
 * Loads the server's default shop pictures into a grid and, on a tap, sends that picture's url as
 * the new banner through changeShopSign. The shop in the answer replaces the stored one in
 * BizCoreDataManager before the screen closes. The grid adapter is an inline AbstractAdapter whose
 * cells are plain ImageViews.
 */
package com.torbeno.android.hotshop.ui.activity.main.shop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.commons.SizeCst;
import com.torbeno.android.hotshop.domain.shop.AddShopResp;
import com.torbeno.android.hotshop.domain.shop.UpdateShopBannerReq;
import com.torbeno.android.hotshop.domain.upload.UploadResp;
import com.torbeno.android.hotshop.domain.vo.ShopVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.network.DataResponseHandler;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.ui.adapter.AbstractAdapter;
import com.torbeno.android.hotshop.utils.AustriaUtil;

import java.util.List;

/**
 * The default shop pictures in a grid; a tap makes the picture the shop's banner (shop sign) and
 * closes the screen.
 */
public class ChangeShopPictureActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private GridView mGridView;
	private AbstractAdapter<UploadResp.UploadedImage> mAdapter;

	@Override
	protected void initTop() {
		enableBack(true);
		enableNormalTitle(true, R.string.change_shop_picture_title);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_change_shop_picture);
	}

	@Override
	protected void initView() {
		mGridView = (GridView) findViewById(R.id.change_shop_picture_grid);
		mAdapter = new AbstractAdapter<UploadResp.UploadedImage>(this) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled cells are reused as ImageViews; a new one spans the full cell width, is
				// 60dp tall and is cropped to fill.
				ImageView image = (ImageView) convertView;
				if (image == null) {
					image = new ImageView(context);
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
							AustriaUtil.dip2px(context, 60.0F)));
				}
				// The url goes through replaceQiNiuUrl with SizeCst.IMAGE_WIDTH_HALF before
				// loading, rather than being loaded as stored.
				mImageLoader.displayImage(AustriaUtil.replaceQiNiuUrl(getItem(position).getUrl(),
						SizeCst.IMAGE_WIDTH_HALF, -1), image, options);
				return image;
			}
		};
		mGridView.setAdapter(mAdapter);
	}

	@Override
	protected void initListener() {
		mGridView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		mClient.getDefaultShopPics(new DataResponseHandler<List<UploadResp.UploadedImage>>(mClient, this, UploadResp.class) {
			@Override
			protected void onData(List<UploadResp.UploadedImage> data) {
				// updateList swaps in the whole answer; until it arrives the grid is empty.
				mAdapter.updateList(data);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UpdateShopBannerReq req = new UpdateShopBannerReq();
		// Only the url is sent; the tapped position indexes the adapter's current list.
		req.setBannerUrl(mAdapter.getItem(position).getUrl());
		mClient.changeShopSign(req, new DataResponseHandler<ShopVO>(mClient, this, AddShopResp.class) {
			@Override
			protected void onData(ShopVO data) {
				// Screens that read the shop from BizCoreDataManager get the new banner from this
				// stored copy; finish runs only in onData, so the screen stays open when no data
				// comes back.
				BizCoreDataManager.getInstance(ChangeShopPictureActivity.this).setShop(data);
				finish();
			}
		});
	}
}
