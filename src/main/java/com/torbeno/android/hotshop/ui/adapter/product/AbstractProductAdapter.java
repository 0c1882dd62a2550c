package com.torbeno.android.hotshop.ui.adapter.product;

import android.widget.ImageView;

import com.torbeno.android.hotshop.commons.SizeCst;
import com.torbeno.android.hotshop.commons.aenum.ProductStatus;
import com.torbeno.android.hotshop.domain.vo.ProductImageVO;
import com.torbeno.android.hotshop.domain.vo.ProductVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.ui.adapter.AbstractAdapter;
import com.torbeno.android.hotshop.ui.dialog.ProductShareDialog;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Base of the product lists: products from the server ("online") and the rows of local upload
 * tasks, with the share dialog and the thumbnail of a product.
 */
public abstract class AbstractProductAdapter extends AbstractAdapter<ProductVO> {

	protected final BaseActivity mActivity;
	protected final ProductShareDialog shareDialog;

	public AbstractProductAdapter(BaseActivity activity) {
		super(activity);
		mActivity = activity;
		shareDialog = new ProductShareDialog(activity);
	}

	public List<ProductVO> getAllProducts() {
		return datas;
	}

	public void removeContent(ProductVO product) {
		removeItem(product);
	}

	/**
	 * Removes every product but the upload-task rows (task status 100 to 400, not a draft).
	 */
	public void clearAllOnline() {
		Iterator<ProductVO> it = datas.iterator();
		while (it.hasNext()) {
			ProductVO vo = it.next();
			int task = vo.getTaskStatus();
			boolean isTask = !ProductStatus.DRAFT.toString().equals(vo.getStatus())
					&& (task == 100 || task == 200 || task == 300 || task == 400);
			if (!isTask) {
				it.remove();
			}
		}
		notifyDataSetChanged();
	}

	public void updateItems(List<ProductVO> products) {
		addItems(products);
	}

	/**
	 * The first image: its local file while it exists, else its URL at list size; without images
	 * the product's own URL (a draft's or an upload task's: the picked file, while it exists); else
	 * the default image.
	 */
	protected void showThumbnail(ImageView imageView, ProductVO item) {
		List<ProductImageVO> images = item.getProductImages();
		String url = item.getImgUrl();
		String path = url;
		if (images != null && images.size() > 0) {
			ProductImageVO image = images.get(0);
			path = image.getPath();
			if (!StringUtils.isBlank(image.getImgUrl())) {
				url = AustriaUtil.replaceQiNiuUrl(image.getImgUrl(), SizeCst.IMAGE_WIDTH_DOUBLE_HALF, -1L);
			}
		}
		if (!StringUtils.isBlank(path) && new File(path).exists()) {
			url = path.startsWith("file://") ? path : "file://" + path;
		}
		if (StringUtils.isBlank(url)) {
			imageView.setImageResource(R.drawable.defult_img);
		} else {
			mImageLoader.displayImage(url, imageView, options);
		}
	}
}
