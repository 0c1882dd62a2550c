/*
 * Shows the Message tab's unread counts and opens the screen behind each row. onResume refreshes
 * the counts and registers mMsgReceiver for two broadcast actions, and onPause unregisters it, so
 * the receiver is live only while the tab is resumed. refreshMessage reads the signed-in user and
 * shop from BizCoreDataManager, unread counts from MessageDao and assistant ids from the settings
 * preferences, then passes each number to showCount. onClick sends a guest to login and otherwise
 * maps each row id to its screen.
 */
package com.torbeno.android.hotshop.ui.fragment;

import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.broadcasts.MessageReceiver;
import com.torbeno.android.hotshop.commons.AConstants;
import com.torbeno.android.hotshop.commons.aenum.EMessageType;
import com.torbeno.android.hotshop.db.dao.MessageDao;
import com.torbeno.android.hotshop.domain.vo.ShopVO;
import com.torbeno.android.hotshop.domain.vo.UserInfoVO;
import com.torbeno.android.hotshop.ecmoho.R;

/**
 * The Message tab: paid orders waiting, buyer chat, system and refund messages and the message
 * assistant, each with its count (hidden at 0), as MainActivity.refreshMessage adds them up.
 */
public class MessageFragment extends BaseMainFragment implements MessageReceiver.OnMessageListener {

	private TextView mOrderCount;
	private TextView mSystemCount;
	private TextView mRefundCount;
	private TextView mAssistantCount;

	private final MessageReceiver mMsgReceiver = new MessageReceiver(this);

	@Override
	protected View initLayout(LayoutInflater inflater) {
		// With a null parent the layout's root is inflated without layout params from a container.
		return inflater.inflate(R.layout.fragment_message, null);
	}

	@Override
	protected void initViews() {
		mOrderCount = (TextView) findViewById(R.id.message_order_count);
		mSystemCount = (TextView) findViewById(R.id.message_system_count);
		mRefundCount = (TextView) findViewById(R.id.message_refund_count);
		mAssistantCount = (TextView) findViewById(R.id.message_assistant_count);
	}

	@Override
	protected void initListeners() {
		findViewById(R.id.message_order_rl).setOnClickListener(this);
		findViewById(R.id.message_buyer_rl).setOnClickListener(this);
		findViewById(R.id.message_system_rl).setOnClickListener(this);
		findViewById(R.id.message_refund_rl).setOnClickListener(this);
		findViewById(R.id.message_assistant_rl).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Counts are refreshed before the receiver is registered, so the tab is current even if no
		// broadcast arrives while it is shown.
		refreshMessage();
		IntentFilter filter = new IntentFilter("com.vdlm.android.BROADCAST_ACTIONS.MESSAGE_ACTION");
		filter.addAction("com.vdlm.android.BROADCAST_ACTIONS.MESSAGE_UPDATE_ACTION");
		// This registration is paired with the unregister in onPause; unregistering a receiver
		// that is not registered throws IllegalArgumentException, so the two must stay in these
		// matching lifecycle calls.
		getActivity().registerReceiver(mMsgReceiver, filter);
	}

	@Override
	public void onPause() {
		getActivity().unregisterReceiver(mMsgReceiver);
		super.onPause();
	}

	@Override
	public void onLoginUpdate() {
		refreshMessage();
	}

	@Override
	public void refreshMessage() {
		// refreshMessage can run from onLoginUpdate before initViews has found the views; all four
		// count fields are set together there, so checking one is enough.
		if (mOrderCount == null) {
			return;
		}
		BizCoreDataManager data = BizCoreDataManager.getInstance(getAppApplication());
		UserInfoVO user = data.getUserInfo();
		ShopVO shop = data.getShop();
		// Both counts stay 0 with no user, so the system and refund rows hide their badges.
		long system = 0;
		long refund = 0;
		if (user != null) {
			MessageDao msgDao = new MessageDao(getAppApplication());
			// The system row adds up unread messages of four operation and system types for this
			// user in one count.
			system = msgDao.getUnreadMessageCount(user.getId(), EMessageType.MESSAGE_TYPE_OPERATION,
					EMessageType.MESSAGE_TYPE_OPERATION_ACTIVITY, EMessageType.MESSAGE_TYPE_SYSTEM_ORDER,
					EMessageType.MESSAGE_TYPE_SYSTEM_INCOME);
			refund = msgDao.getUnreadMessageCount(user.getId(), EMessageType.MESSAGE_TYPE_ORDER_REFUND);
		}
		// The paid-order count needs both a user and a shop; either missing gives 0.
		showCount(mOrderCount, user != null && shop != null ? shop.getCountOfOrderPaid() : 0);
		showCount(mSystemCount, system);
		showCount(mRefundCount, refund);
		// The assistant badge counts the ids held in the settings preferences, not database rows.
		showCount(mAssistantCount, mSettingPreferences.getMsgAssistantIds().size());
	}

	/**
	 * The text is set even when hidden, so a later non-zero count only changes visibility; for
	 * example 0 is hidden (GONE) and 3 shows "3".
	 */
	private void showCount(TextView view, long count) {
		view.setText(String.valueOf(count));
		view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	/** The screens behind the rows read the user's id: a guest is asked to log in or register first. */
	@Override
	public void onClick(View v) {
		if (!getAppApplication().getIsLogin()) {
			IntentManager.goRegisterOrLoginActivity(getActivity(), true);
			return;
		}
		switch (v.getId()) {
		case R.id.message_order_rl:
			IntentManager.goOrderManagerActivity(getActivity());
			break;
		case R.id.message_buyer_rl:
			IntentManager.goBuyerChatActivity(getActivity());
			break;
		case R.id.message_system_rl:
			IntentManager.goMessageSystemActivity(getActivity());
			break;
		case R.id.message_refund_rl:
			IntentManager.goMessageRefundListActivity(getActivity());
			break;
		case R.id.message_assistant_rl:
			// The assistant row opens a web page at the static web base URL plus a fixed path,
			// titled with the assistant string resource.
			IntentManager.goMsgAssistWebActivity(getActivity(),
					AConstants.getStaticWebUrl() + "/static/msg/assistant.html",
					getString(R.string.message_msg_assistant));
			break;
		default:
			break;
		}
	}
}
