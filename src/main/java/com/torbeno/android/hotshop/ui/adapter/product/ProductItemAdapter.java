/*
 * A list adapter that draws each product row in one of two panels: a background upload panel for
 * non-draft products with a task status of 100, 200, 300 or 400, and otherwise the regular panel
 * with name, price, sales, stock, status tag, sync line, share button and a batch checkbox. Batch
 * picks are kept on each ProductVO's local in-stock flag. These flags are set by
 * selectedAllInstock, unselectedAllInstock and checkbox changes. Every refresh of this adapter
 * recomputes whether all pickable products are chosen and reports it to the selection listener.
 * Row taps and upload retries go to the operate listener, and getOperateProductList collects the
 * picked products.
 */
package com.torbeno.android.hotshop.ui.adapter.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbeno.android.hotshop.commons.aenum.ProductStatus;
import com.torbeno.android.hotshop.domain.vo.ProductVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.ui.dialog.ProductShareDialog;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.DateUtils;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ProductItemAdapter extends AbstractProductAdapter {
	/**
	 * Receives row taps and upload retries; the click handlers call it without a null check, so it
	 * must be non-null by the time a row is tapped.
	 */
	private final ProductOperateListener productOperateListener;
	/**
	 * In batch in-stock mode, rows show a checkbox, hide the share button, and a row tap toggles
	 * the checkbox instead of opening the product.
	 */
	private boolean isBatchInstock = false;
	private boolean isShowTag = false;
	/**
	 * May be null; selectedStateChanged then does nothing.
	 */
	private final ProductSelectedStateChangedListener productSelectedStateChangedListener;

	public ProductItemAdapter(BaseActivity context,
			ProductOperateListener productOperateListener,
			ProductSelectedStateChangedListener productSelectedStateChangedListener) {
		super(context);
		this.productOperateListener = productOperateListener;
		this.productSelectedStateChangedListener = productSelectedStateChangedListener;
	}

	public boolean isShowTag() {
		return isShowTag;
	}

	/**
	 * Only switching the tag off triggers a refresh; switching it on stores the flag, but rows
	 * show tags only after the next refresh.
	 */
	public void setShowTag(boolean isShowTag) {
		this.isShowTag = isShowTag;
		if (!isShowTag) {
			this.isShowTag = isShowTag;
			notifyDataSetChanged();
		}
	}

	/**
	 * Refreshes only when the mode actually changes, so repeated calls with the same value cost
	 * nothing.
	 */
	public void setBatchInstock(boolean isBatchInstock) {
		if (isBatchInstock != this.isBatchInstock) {
			this.isBatchInstock = isBatchInstock;
			notifyDataSetChanged();
		}
	}

	/**
	 * Clears every product's pick; the following refresh then reports the all-selected state,
	 * which stays true only if no non-distribution product exists (for example, an empty list).
	 */
	public void unselectedAllInstock() {
		List<ProductVO> list = getAllProducts();
		for (ProductVO vo : list) {
			vo.setLocalInstock(false);
		}
		notifyDataSetChanged();
	}

	/**
	 * Distribution products are forced to unpicked and all others to picked, matching the rule
	 * that distribution products can't be batch-chosen.
	 */
	public void selectedAllInstock() {
		List<ProductVO> list = getAllProducts();
		for (ProductVO productVO : list) {
			productVO.setLocalInstock(!productVO.isDistribution());
		}
		notifyDataSetChanged();
	}

	/**
	 * The list counts as all selected when every product is either picked or a distribution
	 * product. For example, three products with two picked and one unpicked distribution product
	 * gives onInstockAllSelected, and an empty list also does.
	 */
	private void selectedStateChanged() {
		if (productSelectedStateChangedListener != null) {
			List<ProductVO> list = getAllProducts();
			boolean isAllSelected = true;
			for (ProductVO productVO : list) {
				if (productVO.isLocalInstock() == false
						&& productVO.isDistribution() == false) {
					isAllSelected = false;
					break;
				}
			}
			if (isAllSelected) {
				productSelectedStateChangedListener.onInstockAllSelected();
			} else {
				productSelectedStateChangedListener.onInstockNotAllSelected();
			}
		}
	}

	/**
	 * Builds a new list, in adapter order, of every product whose local in-stock flag is set; the
	 * adapter's own list is not changed.
	 */
	public List<ProductVO> getOperateProductList() {
		List<ProductVO> instockList = new ArrayList<ProductVO>();
		List<ProductVO> list = getAllProducts();
		for (ProductVO productVO : list) {
			if (productVO.isLocalInstock()) {
				instockList.add(productVO);
			}
		}
		return instockList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// When the item is null, the view is returned without rebinding any field.
		final ProductVO item = getItem(position);

		ItemHolder holder;
		// Holder pattern: a fresh row looks up all child views once and keeps them in its tag, and
		// a recycled row takes them back from the tag.
		if (convertView == null) {
			convertView = ((LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.layout_product_item, null);

			holder = new ItemHolder();
			holder.onlineLl = (LinearLayout) convertView
					.findViewById(R.id.online_ll);
			holder.mItemImage = (ImageView) convertView
					.findViewById(R.id.product_item_img);
			holder.mProductTagTv = (TextView) convertView
					.findViewById(R.id.product_tag_tv);
			holder.mItemName = (TextView) convertView
					.findViewById(R.id.product_item_desc);
			holder.mItemPrices = (TextView) convertView
					.findViewById(R.id.product_item_price);
			holder.mItemSold = (TextView) convertView
					.findViewById(R.id.product_item_sale);
			holder.mItemType = (TextView) convertView
					.findViewById(R.id.product_item_category);
			holder.mItemUpdatetime = (TextView) convertView
					.findViewById(R.id.product_item_date);
			holder.mItemStores = (TextView) convertView
					.findViewById(R.id.product_item_stock);
			holder.mShareRl = (RelativeLayout) convertView
					.findViewById(R.id.share_rl);
			holder.productCb = (CheckBox) convertView
					.findViewById(R.id.product_cb);
			holder.synchronousLl = (LinearLayout) convertView
					.findViewById(R.id.synchronous_ll);
			holder.synchronousXiangquTv = (TextView) convertView
					.findViewById(R.id.synchronous_xiangqu_tv);

			holder.bgItemImg = (ImageView) convertView
					.findViewById(R.id.bg_product_item_img);
			holder.bgLl = (LinearLayout) convertView
					.findViewById(R.id.background_ll);
			holder.bgSuccessTv = (TextView) convertView
					.findViewById(R.id.bg_upload_success_tv);
			holder.bgUploadingTv = (TextView) convertView
					.findViewById(R.id.bg_uploading_tv);
			holder.bgFailureTv = (TextView) convertView
					.findViewById(R.id.bg_upload_falure_tv);
			holder.bgRetryTv = (TextView) convertView
					.findViewById(R.id.bg_upload_retry_tv);
			holder.bgProgressBar = (ProgressBar) convertView
					.findViewById(R.id.bg_progressbar);
			holder.mItemSplitView = convertView
					.findViewById(R.id.product_item_split_view);
			holder.mItemSplitView2 = convertView
					.findViewById(R.id.product_item_split_view2);

			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		// A final copy is needed so the anonymous click listeners below can reach the row's views.
		final ItemHolder finalHolder = holder;

		if (null != item) {
			final boolean isDistribution = item.isDistribution();

			// The divider lines are hidden only on the last row, so no line trails the list.
			if (position < getCount() - 1) {
				holder.mItemSplitView.setVisibility(View.VISIBLE);
				holder.mItemSplitView2.setVisibility(View.VISIBLE);
			} else {
				holder.mItemSplitView.setVisibility(View.GONE);
				holder.mItemSplitView2.setVisibility(View.GONE);
			}

			// Task status: 100 running, 200 success, 300 waiting, 400 failed
			if (!item.getStatus().equals(ProductStatus.DRAFT.toString())
					&& (item.getTaskStatus() == 400
					|| item.getTaskStatus() == 100
					|| item.getTaskStatus() == 300
					|| item.getTaskStatus() == 200)) {
				// Drafts and any other task status fall through to the regular panel.
				holder.bgLl.setVisibility(View.VISIBLE);
				holder.onlineLl.setVisibility(View.GONE);
				showThumbnail(holder.bgItemImg, item);
				// Each branch sets all five status views, so a recycled row never keeps the state
				// of the product it showed before.
				if (item.getTaskStatus() == 200) {
					holder.bgSuccessTv.setVisibility(View.VISIBLE);
					holder.bgRetryTv.setVisibility(View.GONE);
					holder.bgFailureTv.setVisibility(View.GONE);
					holder.bgUploadingTv.setVisibility(View.GONE);
					holder.bgProgressBar.setVisibility(View.GONE);

				} else if (item.getTaskStatus() == 400) {
					holder.bgRetryTv.setVisibility(View.VISIBLE);
					holder.bgFailureTv.setVisibility(View.VISIBLE);
					holder.bgSuccessTv.setVisibility(View.GONE);
					holder.bgUploadingTv.setVisibility(View.GONE);
					holder.bgProgressBar.setVisibility(View.GONE);
				} else if (item.getTaskStatus() == 100) {
					holder.bgUploadingTv.setText(item.getTaskStatusDetail());
					holder.bgUploadingTv.setVisibility(View.VISIBLE);
					holder.bgProgressBar.setVisibility(View.VISIBLE);
					holder.bgSuccessTv.setVisibility(View.GONE);
					holder.bgRetryTv.setVisibility(View.GONE);
					holder.bgFailureTv.setVisibility(View.GONE);
				} else if (item.getTaskStatus() == 300) {
					holder.bgUploadingTv
							.setText(R.string.product_waiting_upload);
					holder.bgUploadingTv.setVisibility(View.VISIBLE);
					holder.bgProgressBar.setVisibility(View.VISIBLE);
					holder.bgSuccessTv.setVisibility(View.GONE);
					holder.bgRetryTv.setVisibility(View.GONE);
					holder.bgFailureTv.setVisibility(View.GONE);
				}
				// The handler reads the task status at click time. On 400 it asks for a retry and
				// switches the panel straight to the uploading look, without waiting for a
				// refresh; the result of retryUpload is not used.
				holder.bgLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (item.getTaskStatus() == 200) {
							productOperateListener.onProductVoSelected(item);
						} else if (item.getTaskStatus() == 400) {
							productOperateListener.retryUpload(item);
							finalHolder.bgUploadingTv.setVisibility(View.VISIBLE);
							finalHolder.bgProgressBar.setVisibility(View.VISIBLE);
							finalHolder.bgSuccessTv.setVisibility(View.GONE);
							finalHolder.bgRetryTv.setVisibility(View.GONE);
							finalHolder.bgFailureTv.setVisibility(View.GONE);
						}
					}
				});
			} else {
				holder.onlineLl.setVisibility(View.VISIBLE);
				holder.bgLl.setVisibility(View.GONE);
				// The tag is hidden first and shown again only when tags are on, so a reused row
				// doesn't keep a tag from before.
				holder.mProductTagTv.setVisibility(View.GONE);
				if (isShowTag) {
					holder.mProductTagTv.setVisibility(View.VISIBLE);
					if (item.getStatus().equals(
							ProductStatus.ONSALE.toString())) {
						holder.mProductTagTv
								.setText(R.string.product_manager_tip_online_tag);
						holder.mProductTagTv.setTextColor(context
								.getResources().getColor(
										R.color.product_tag_online));
					} else if (item.getStatus().equals(
							ProductStatus.DRAFT.toString())) {
						holder.mProductTagTv
								.setText(R.string.product_manager_tip_draft_tag);
						holder.mProductTagTv.setTextColor(context
								.getResources().getColor(
										R.color.product_tag_other));
					} else if (item.getStatus().equals(
							ProductStatus.FORSALE.toString())) {
						holder.mProductTagTv
								.setText(R.string.product_manager_tip_plan_tag);
						holder.mProductTagTv.setTextColor(context
								.getResources().getColor(
										R.color.product_tag_other));
					} else if (item.getStatus().equals(
							ProductStatus.INSTOCK.toString())) {
						holder.mProductTagTv
								.setText(R.string.product_manager_tip_doldout_tag);
						holder.mProductTagTv.setTextColor(context
								.getResources().getColor(
										R.color.product_tag_other));
					}
				}

				// The sync line appears only when the sync flag is non-blank, and its share-target
				// label appears only when isShareToXiangqu is true.
				if (StringUtils.isNotBlank(item.getSynchronousFlag())) {
					holder.synchronousLl.setVisibility(View.VISIBLE);
					if (item.isShareToXiangqu()) {
						holder.synchronousXiangquTv.setVisibility(View.VISIBLE);
					} else {
						holder.synchronousXiangquTv.setVisibility(View.GONE);
					}
				} else {
					holder.synchronousLl.setVisibility(View.GONE);
				}

				if (isBatchInstock) {
					holder.productCb.setVisibility(View.VISIBLE);
					// A CheckBox toggles itself before its click listener runs. So for a
					// distribution product the box briefly checks (ignored by the change listener
					// below), then this handler unchecks it and shows a toast.
					holder.productCb.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (isDistribution) {
								finalHolder.productCb.setChecked(false);
								AustriaUtil
										.toast(mActivity,
												R.string.product_distribution_betch_instock_tips);
							}
						}
					});
					// The listener ignores distribution products, so their local in-stock flag
					// stays as selectAll or unselectAll left it. It is set before the check state, so
					// that a reused row does not change the pick of the product it showed before.
					holder.productCb
							.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									if (!isDistribution) {
										item.setLocalInstock(isChecked);
										selectedStateChanged();
									}
								}
							});
					// Distribution products always show unchecked, whatever their flag holds.
					holder.productCb.setChecked(isDistribution ? false : item
							.isLocalInstock());
				} else {
					holder.productCb.setVisibility(View.GONE);
				}
				// In batch mode a row tap flips the checkbox, which goes through the change
				// listener above to update the flag and notify the selection listener.
				holder.onlineLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isBatchInstock) {
							if (isDistribution) {
								AustriaUtil
										.toast(mActivity,
												R.string.product_distribution_betch_instock_tips);
							} else {
								finalHolder.productCb
										.setChecked(!finalHolder.productCb
												.isChecked());
							}
						} else {
							productOperateListener.onProductVoSelected(item);
						}
					}
				});
				// The share content is built from the item when tapped, using the dialog held by
				// the base adapter.
				holder.mShareRl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						shareDialog.setShareContent(ProductShareDialog.PoductShareContent.of(item));
						shareDialog.show();
					}
				});

				// Sharing is offered only for on-sale products, and never in batch mode.
				if (item.getStatus().equals(ProductStatus.ONSALE.toString())
						&& !isBatchInstock) {
					holder.mShareRl.setVisibility(View.VISIBLE);
				} else {
					holder.mShareRl.setVisibility(View.GONE);
				}

				showThumbnail(holder.mItemImage, item);
				if (!StringUtils.isBlank(item.getName())) {
					holder.mItemName.setText(item.getName());
				} else {
					holder.mItemName.setText("");
				}

				DecimalFormat df = new DecimalFormat("#0.00");
				holder.mItemPrices.setText("\uffe5" + df.format(item.getPrice()));

				// A null sales count is shown as "0" through the same format string.
				if (item.getSales() != null) {
					holder.mItemSold.setText(mActivity.getString(
							R.string.myshop_product_sale,
							String.valueOf(item.getSales())));
				} else {
					holder.mItemSold.setText(mActivity.getString(
							R.string.myshop_product_sale, "0"));
				}

				// Category label comes from the string array: index 1 for distribution products,
				// index 0 otherwise.
				holder.mItemType.setText(context.getResources().getStringArray(
						R.array.myshop_product_category)[isDistribution ? 1
						: 0]);

				// Stock is hidden for distribution products, but its text below is still set for
				// every product.
				if (isDistribution) {
					holder.mItemStores.setVisibility(View.GONE);
				} else {
					holder.mItemStores.setVisibility(View.VISIBLE);
				}

				if (item.getAmount() != null) {
					holder.mItemStores.setText(mActivity.getString(
							R.string.myshop_product_stock,
							String.valueOf(item.getAmount())));
				} else {
					holder.mItemStores.setText(mActivity.getString(
							R.string.myshop_product_stock, "0"));
				}

				// The time text is set only when an update time exists.
				if (item.getUpdatedAt() != null) {
					String dt = DateUtils.getTimeShowString(item.getUpdatedAt());
					holder.mItemUpdatetime.setText(dt);
				}
			}
		}

		return convertView;
	}

	/**
	 * Caches one row's child views so binding a recycled row needs no findViewById calls.
	 */
	public class ItemHolder {
		ImageView mItemImage, bgItemImg;
		TextView mItemSold;
		TextView mItemStores, mProductTagTv, synchronousXiangquTv;
		TextView mItemPrices;
		TextView mItemName;
		TextView mItemType;
		RelativeLayout mShareRl;
		TextView mItemUpdatetime;

		TextView bgSuccessTv;
		TextView bgFailureTv;
		TextView bgRetryTv;
		TextView bgUploadingTv;
		ProgressBar bgProgressBar;
		LinearLayout bgLl;

		CheckBox productCb;

		LinearLayout onlineLl, synchronousLl;

		View mItemSplitView, mItemSplitView2;
	}

	/**
	 * Intentionally empty here; this adapter clears no state of its own.
	 */
	@Override
	public void clearAll() {
	}

	/**
	 * The selection state is reported before the list redraws. Every refresh of this adapter,
	 * including the ones from setBatchInstock and the select-all methods, keeps the listener's
	 * all-selected display in step.
	 */
	@Override
	public void notifyDataSetChanged() {
		selectedStateChanged();
		super.notifyDataSetChanged();
	}

	/**
	 * Implemented by the host screen to open a product or restart a failed upload.
	 */
	public interface ProductOperateListener {
		void onProductVoSelected(ProductVO product);

		boolean retryUpload(ProductVO product);
	}

	/**
	 * Told after each refresh or checkbox change whether every pickable product is chosen.
	 */
	public interface ProductSelectedStateChangedListener {
		void onInstockAllSelected();

		void onInstockNotAllSelected();
	}

}
