/*
 * Lists the shop page templates by name in a single-choice list and checks the ones marked
 * selected. The first load and every save go through DecorationHandler, which rebuilds the list
 * from the answered templates. mDecorations is replaced on each answer and maps a tapped position
 * back to its template.
 */
package com.torbeno.android.hotshop.ui.activity.main.shop;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torbeno.android.hotshop.domain.shop.GetShopDecResp;
import com.torbeno.android.hotshop.domain.shop.ShopDecorationReq;
import com.torbeno.android.hotshop.domain.vo.ShopDecorationVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.network.DataResponseHandler;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.utils.AustriaUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The templates of the shop's page as a single-choice list, the shop's one checked; a tap saves
 * the template tapped.
 */
public class ShopDecorationActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView mListView;
	/**
	 * Kept in the same order as the list's names, so a row position indexes it directly.
	 */
	private List<ShopDecorationVO> mDecorations = new ArrayList<ShopDecorationVO>();

	@Override
	protected void initTop() {
		enableBack(true);
		enableNormalTitle(true, R.string.shop_decoration_title);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_shop_decoration);
	}

	@Override
	protected void initView() {
		mListView = (ListView) findViewById(R.id.shop_decoration_list);
	}

	@Override
	protected void initListener() {
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		// A null message means the first load toasts nothing.
		mClient.getShopDecDefault(new DecorationHandler(null));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ShopDecorationVO decoration = mDecorations.get(position);
		ShopDecorationReq req = new ShopDecorationReq();
		req.setId(decoration.getId());
		// Saving answers the full template list again, so the check marks follow the server's
		// choice; the toast names the template that was tapped.
		mClient.saveShopDec(req, new DecorationHandler(getString(R.string.shop_decoration_saved, decoration.getName())));
	}

	/** Shows the answered templates, then toasts done (when not null). */
	private class DecorationHandler extends DataResponseHandler<List<ShopDecorationVO>> {
		private final String mDone;

		DecorationHandler(String done) {
			super(mClient, ShopDecorationActivity.this, GetShopDecResp.class);
			mDone = done;
		}

		@Override
		protected void onData(List<ShopDecorationVO> data) {
			mDecorations = data;
			List<String> names = new ArrayList<String>();
			for (ShopDecorationVO decoration : data) {
				names.add(decoration.getName());
			}
			// A fresh adapter is built for each answer, and check marks are set afterwards so they
			// match each template's isSelected.
			mListView.setAdapter(new ArrayAdapter<String>(ShopDecorationActivity.this,
					android.R.layout.simple_list_item_single_choice, names));
			for (int i = 0; i < data.size(); i++) {
				mListView.setItemChecked(i, data.get(i).isSelected());
			}
			// The toast comes after the list is rebuilt, so it reports a save the list already
			// shows.
			if (mDone != null) {
				AustriaUtil.toast(ShopDecorationActivity.this, mDone);
			}
		}
	}
}
