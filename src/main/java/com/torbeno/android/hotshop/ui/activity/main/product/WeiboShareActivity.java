/*
 * Lets the user edit the share text and preview the image, then hands both, with the location
 * extras, to ShareManager.sinaWeiboShare and closes. Every value except the text is read again
 * from the launching Intent at send time, so only the text can change on this screen.
 */
package com.torbeno.android.hotshop.ui.activity.main.product;

import android.graphics.BitmapFactory;
import android.widget.EditText;
import android.widget.ImageView;

import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.manager.ShareManager;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.utils.StringUtils;

/**
 * Sharing to Sina Weibo once a token is valid: the text (editable) and the image from the String
 * extras text, imagePath, imageUrl, latitude, longitude; 发送 hands them to ShareManager and closes.
 */
public class WeiboShareActivity extends BaseActivity implements BaseActivity.OnNavRightListener {

	private EditText mTextEt;

	@Override
	protected void initTop() {
		enableTop(true);
		enableBack(true);
		enableNormalTitle(true, R.string.weibo_share_title);
		enableRightNav(true, getString(R.string.weibo_share_send));
		setOnNavRightListener(this);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_weibo_share);
	}

	@Override
	protected void initView() {
		mTextEt = (EditText) findViewById(R.id.weibo_share_text_et);
		mTextEt.setText(getIntent().getStringExtra("text"));
		ImageView image = (ImageView) findViewById(R.id.weibo_share_image_iv);
		String imagePath = getIntent().getStringExtra("imagePath");
		// A local file path takes precedence over a URL; with neither, the image view keeps
		// whatever the layout gives it.
		if (StringUtils.isNotBlank(imagePath)) {
			image.setImageBitmap(BitmapFactory.decodeFile(imagePath));
		} else if (StringUtils.isNotBlank(getIntent().getStringExtra("imageUrl"))) {
			mImageLoader.displayImage(getIntent().getStringExtra("imageUrl"), image, mOptions);
		}
	}

	@Override
	public void onNavRight() {
		// Both imagePath and imageUrl are passed even though only one was previewed, leaving the
		// choice to ShareManager; finish follows the call directly.
		ShareManager.getInstance().sinaWeiboShare(this, mTextEt.getText().toString(),
				getIntent().getStringExtra("imagePath"), getIntent().getStringExtra("imageUrl"),
				getIntent().getStringExtra("latitude"), getIntent().getStringExtra("longitude"));
		finish();
	}
}
