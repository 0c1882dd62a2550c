package com.torbeno.android.hotshop.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.http.IHttpRespCode;
import com.torbeno.android.hotshop.http.IHttpRespListener;
import com.torbeno.android.hotshop.http.bizInterface.HttpLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: the rows in datas, the image loader, and page-by-page loading that a
 * subclass starts from getView with asynLoadItems and ends with its response (onResponse).
 */
public abstract class AbstractAdapter<T> extends BaseAdapter implements IHttpRespListener {

	protected String TAG = getClass().getSimpleName();
	protected Context context;
	protected List<T> datas;
	protected ImageLoader mImageLoader;
	protected DisplayImageOptions options;
	protected HttpLoader httpLoader;
	/** The next page to load. */
	protected int pageNo = 0;
	private boolean mLoading = false;
	private boolean mLoadDone = false;

	public AbstractAdapter(Context context) {
		this.context = context;
		this.datas = new ArrayList<T>();
		this.httpLoader = HttpLoader.getDefault(context);
		this.mImageLoader = ImageLoader.getInstance();
		this.options = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true)
				.considerExifParams(true).showImageOnFail(R.drawable.defult_img)
				.showImageOnLoading(R.drawable.defult_img).showImageForEmptyUri(R.drawable.defult_img)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<T> getData() {
		return datas;
	}

	public void addItem(T item) {
		datas.add(item);
		notifyDataSetChanged();
	}

	/**
	 * Appends; a null list adds nothing.
	 */
	public void addItems(List<T> items) {
		if (items != null) {
			datas.addAll(items);
		}
		notifyDataSetChanged();
	}

	/**
	 * Replaces the rows with a first page; paging then goes on from the second page.
	 */
	public void updateList(List<T> list) {
		datas.clear();
		if (list != null) {
			datas.addAll(list);
		}
		pageNo = 1;
		mLoadDone = false;
		notifyDataSetChanged();
	}

	public void removeItem(T item) {
		datas.remove(item);
		notifyDataSetChanged();
	}

	/**
	 * Empties the list; paging starts again from page 0.
	 */
	public void clearAll() {
		datas.clear();
		pageNo = 0;
		mLoadDone = false;
		notifyDataSetChanged();
	}

	/**
	 * Called for the row at position: at the last row, unless a page is loading or the last page
	 * came, starts loading the page pageNo of pageSize rows.
	 */
	public void asynLoadItems(int position, int pageNo, int pageSize) {
		if (!mLoading && !mLoadDone && position >= getCount() - 1) {
			mLoading = true;
			onItemsLoadBegin(pageNo, pageSize);
		}
	}

	/**
	 * Loads a page; a subclass sends its request here, with itself as the listener.
	 */
	protected void onItemsLoadBegin(int pageNo, int pageSize) {
	}

	/**
	 * No more pages: asynLoadItems stops loading.
	 */
	protected void setItemsLoadDone() {
		mLoadDone = true;
	}

	/**
	 * The end of a page's request: a success moves on to the next page; a failure lets the same
	 * page be asked again.
	 */
	@Override
	public void onResponse(int code, Object jsonObject, int reqCode, Object userData) {
		if (code == IHttpRespCode.RESP_SUCCESS) {
			pageNo++;
		}
		if (code != IHttpRespCode.RESP_START) {
			mLoading = false;
		}
	}
}
