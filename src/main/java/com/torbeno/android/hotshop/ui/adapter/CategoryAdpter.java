package com.torbeno.android.hotshop.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torbeno.android.hotshop.domain.vo.CategoryVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.StringUtils;

/**
 * Base of the category lists: one row per category and, while canAddNew(), a last row whose tap
 * asks for a new category's name and hands it to the listener; showInput asks for a new name of
 * a category too.
 */
public abstract class CategoryAdpter extends AbstractAdapter<CategoryVO> {

	protected final Activity mActivity;
	private final OnOperateCategoryListener mListener;
	private AlertDialog mInputDialog;
	private EditText mInputEt;

	public CategoryAdpter(Activity activity, OnOperateCategoryListener listener) {
		super(activity);
		mActivity = activity;
		mListener = listener;
	}

	/** The row layout; it holds the name in category_name_tv. */
	protected abstract int getLayoutId();

	/** Fills a category row's other views. */
	protected void fillOtherView(View convertView, CategoryVO vo) {
	}

	/** Fills the last, "add" row. */
	protected void onFillLastItem(Holder holder) {
		holder.mItemTv.setText(R.string.category_add);
	}

	protected boolean canAddNew() {
		return false;
	}

	@Override
	public int getCount() {
		return datas.size() + (canAddNew() ? 1 : 0);
	}

	/** The category at position, or null for the "add" row. */
	@Override
	public CategoryVO getItem(int position) {
		return position < datas.size() ? datas.get(position) : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(getLayoutId(), parent, false);
			holder = new Holder();
			holder.contentView = convertView;
			holder.mItemTv = (TextView) convertView.findViewById(R.id.category_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (position < datas.size()) {
			CategoryVO vo = datas.get(position);
			holder.mItemTv.setText(vo.getName());
			// A category row's tap goes to the list's item listener.
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
			fillOtherView(convertView, vo);
		} else {
			onFillLastItem(holder);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showInput(null);
				}
			});
		}
		return convertView;
	}

	/** Asks for the name of a new category (item null) or, prefilled, for a new name of item. */
	public void showInput(final CategoryVO item) {
		mInputEt = new EditText(mActivity);
		mInputEt.setSingleLine(true);
		if (item != null) {
			mInputEt.setText(item.getName());
			mInputEt.setSelection(mInputEt.length());
		}
		mInputDialog = new AlertDialog.Builder(mActivity)
				.setTitle(item == null ? R.string.category_add : R.string.category_rename).setView(mInputEt)
				.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = mInputEt.getText().toString().trim();
						hideSoftInput();
						if (StringUtils.isBlank(name) || mListener == null) {
							return;
						}
						if (item == null) {
							mListener.onAddCategory(name);
						} else {
							mListener.onModifyCategory(item, name);
						}
					}
				}).setNegativeButton(R.string.common_cancel, null).create();
		mInputDialog.show();
		AustriaUtil.showSoftKeyPad(mActivity, mInputEt);
	}

	/** Whether the name of a new category is being typed. */
	public boolean isInputing() {
		return mInputDialog != null && mInputDialog.isShowing();
	}

	/** Hides the keypad and ends the input. */
	public void hideSoftInput() {
		if (mInputEt != null) {
			AustriaUtil.hideSoftKeyPad(mActivity, mInputEt);
		}
		if (isInputing()) {
			mInputDialog.dismiss();
		}
	}

	public static class Holder {
		public TextView mItemTv;
		public View contentView;
	}

	public interface OnOperateCategoryListener {
		void onAddCategory(String category);

		void onModifyCategory(CategoryVO item, String category);
	}
}
