package com.torbeno.android.tt.ui.activity;

import android.content.Intent;
import android.widget.ListView;

import com.brivazo.tt.bean.MessageInfo;
import com.brivazo.tt.cache.biz.CacheHub;
import com.brivazo.tt.listener.OnMessageCallbackListener;
import com.brivazo.tt.listener.ViewControlListener;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.utils.StorageUtil;
import com.torbeno.android.tt.adapter.BuyerMessageAdapter;
import com.torbeno.android.tt.helper.OtherMessageHelper;

import java.util.ArrayList;

/**
 * The chat with one buyer (the session of IMUIHelper's extras): its messages so far, then each one sent or
 * received; 发送 and 图片 are handled by OtherMessageHelper.
 */
public class BuyerMessageActivity extends BaseIMActivity implements OnMessageCallbackListener, ViewControlListener {

	private ListView			mListView;
	private BuyerMessageAdapter	mAdapter;
	private OtherMessageHelper	mMessageHelper;

	@Override
	protected void initPreData() {
		super.initPreData();
		session.init(getIntent());
		imServiceHelper.connect(this, new ArrayList<String>(), -1, this);
	}

	@Override
	protected void initTop() {
		enableBack(true);
		enableNormalTitle(true, R.string.message_msg_buyer);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.tt_activity_message);
	}

	@Override
	protected void initView() {
		mListView = (ListView) findViewById(R.id.message_list);
		mAdapter = new BuyerMessageAdapter(this);
		mListView.setAdapter(mAdapter);
		mMessageHelper = new OtherMessageHelper(this, session, imServiceHelper, findViewById(R.id.message_root),
				this, this);
		mMessageHelper.setAdapter(mAdapter);
	}

	@Override
	public void onIMServiceConnected() {
		super.onIMServiceConnected();
		// The messages so far and the listener for the next ones are taken together, so none falls between.
		mAdapter.updateList(CacheHub.getInstance().getSessionMsgs(session.getSessionId()));
		scrollToBottomListItem();
		imService.getMessageManager().setMessageListener(session.getSessionId(), this);
		// called when the chat screen opens
		imService.getRecentSessionManager().clearUnread(session.getSessionId());
	}

	@Override
	public void addItem(MessageInfo msgInfo) {
		mAdapter.addItem(msgInfo);
		scrollToBottomListItem();
	}

	@Override
	public void scrollToBottomListItem() {
		mListView.setSelection(mAdapter.getCount() - 1);
	}

	/** The picker opened by 图片 (request 200) answers the chosen image, copied into the app's files to send. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 200 && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String path = StorageUtil.copyPicked(this, data.getData());
			if (path != null) {
				mMessageHelper.handlePhotoChoosed(path);
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (checkIMService()) {
			imService.getMessageManager().setMessageListener(null, null);
		}
		super.onDestroy();
	}
}
