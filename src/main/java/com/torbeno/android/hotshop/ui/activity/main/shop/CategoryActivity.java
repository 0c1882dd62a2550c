/*
 * Manages the shop's product categories through ShopCategoryAdapter, which also raises add and
 * rename through OnOperateCategoryListener. Loading, removing and moving each answer the full
 * list, which ListHandler pushes into the adapter whole. Add appends only the one saved category,
 * and rename patches the tapped item in place. A row tap stores its category in mOperated so the
 * operation menu and the delete dialog can read it later.
 */
package com.torbeno.android.hotshop.ui.activity.main.shop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.torbeno.android.hotshop.domain.shop.GetCategoryListReq;
import com.torbeno.android.hotshop.domain.shop.GetCategoryListResp;
import com.torbeno.android.hotshop.domain.shop.MoveCategoryReq;
import com.torbeno.android.hotshop.domain.shop.RemoveCategoryReq;
import com.torbeno.android.hotshop.domain.shop.SaveCategoryReq;
import com.torbeno.android.hotshop.domain.shop.SaveCategoryResp;
import com.torbeno.android.hotshop.domain.shop.UpdateCategoryReq;
import com.torbeno.android.hotshop.domain.vo.CategoryVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.network.DataResponseHandler;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.ui.adapter.CategoryAdpter;
import com.torbeno.android.hotshop.ui.adapter.ShopCategoryAdapter;
import com.torbeno.android.hotshop.ui.dialog.ConfirmDialog;
import com.torbeno.android.hotshop.ui.views.MyDeleteListView;

import java.util.List;

/**
 * The shop's product categories in the server's order, with their product counts. The last row
 * adds one; a category's tap offers rename, delete (after a confirmation), move up and move down.
 */
public class CategoryActivity extends BaseActivity implements CategoryAdpter.OnOperateCategoryListener,
		AdapterView.OnItemClickListener {

	/**
	 * Built on DIALOG_ID_FIRST; any other id falls through to the base class in onCreateDialog.
	 */
	private static final int DIALOG_ID_DELETE = DIALOG_ID_FIRST + 1;

	private MyDeleteListView mListView;
	private ShopCategoryAdapter mAdapter;
	/** The category whose operations were offered. */
	private CategoryVO mOperated;

	@Override
	protected void initTop() {
		enableBack(true);
		enableNormalTitle(true, R.string.category_title);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_category);
	}

	@Override
	protected void initView() {
		mListView = (MyDeleteListView) findViewById(R.id.category_list);
		mAdapter = new ShopCategoryAdapter(this, this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initListener() {
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		mClient.getCategoryList(new GetCategoryListReq(), new ListHandler());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A null item, a row that holds no category, shows no menu.
		mOperated = mAdapter.getItem(position);
		if (mOperated == null) {
			return;
		}
		new AlertDialog.Builder(this).setTitle(mOperated.getName())
				.setItems(R.array.category_operations, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The menu order in R.array.category_operations decides the action: 0
						// renames through the adapter's input, 1 confirms a delete, 2 moves up,
						// anything else moves down.
						if (which == 0) {
							mAdapter.showInput(mOperated);
						} else if (which == 1) {
							// The delete dialog reads mOperated when it is created and when
							// confirmed, so mOperated must still be the tapped category.
							showDialog(DIALOG_ID_DELETE);
						} else {
							MoveCategoryReq req = new MoveCategoryReq();
							req.setId(String.valueOf(mOperated.getId()));
							if (which == 2) {
								mClient.moveBeforeCategory(req, new ListHandler());
							} else {
								mClient.moveAfterCategory(req, new ListHandler());
							}
						}
					}
				}).show();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		if (id != DIALOG_ID_DELETE) {
			return super.onCreateDialog(id, args);
		}
		return new ConfirmDialog(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// removeDialog drops the managed dialog, so the next delete builds a fresh one
				// through onCreateDialog with the then-current name.
				removeDialog(DIALOG_ID_DELETE);
				RemoveCategoryReq req = new RemoveCategoryReq();
				req.setId(String.valueOf(mOperated.getId()));
				mClient.removeCategory(req, new ListHandler());
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeDialog(DIALOG_ID_DELETE);
			}
		}, getString(R.string.category_delete_confirm, mOperated.getName()));
	}

	@Override
	public void onAddCategory(String category) {
		SaveCategoryReq req = new SaveCategoryReq();
		req.setName(category);
		// SaveCategoryResp parses the answer; the new category is appended to the adapter without
		// fetching the list again.
		mClient.saveCategory(req, new DataResponseHandler<CategoryVO>(mClient, this, SaveCategoryResp.class) {
			@Override
			protected void onData(CategoryVO data) {
				mAdapter.addItem(data);
			}
		});
	}

	@Override
	public void onModifyCategory(final CategoryVO item, String category) {
		UpdateCategoryReq req = new UpdateCategoryReq();
		req.setId(String.valueOf(item.getId()));
		req.setName(category);
		mClient.updateCategory(req, new DataResponseHandler<CategoryVO>(mClient, this, SaveCategoryResp.class) {
			@Override
			protected void onData(CategoryVO data) {
				// Only the name is copied from the answer onto the existing item, then the adapter
				// redraws.
				item.setName(data.getName());
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/** The list answered (on opening, after a removal or a move) replaces the rows. */
	private class ListHandler extends DataResponseHandler<List<CategoryVO>> {
		/**
		 * Each request gets a new ListHandler, bound to this activity through DataResponseHandler.
		 */
		ListHandler() {
			super(mClient, CategoryActivity.this, GetCategoryListResp.class);
		}

		@Override
		protected void onData(List<CategoryVO> data) {
			// Replaces all rows, so the list shows the server's order after a move or removal.
			mAdapter.updateList(data);
		}
	}
}
