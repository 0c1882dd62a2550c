/*
 * Lists the user's recent IM conversations and opens a chat when one is tapped. initPreData binds
 * to the IM service and subscribes to broadcast actions. Once onIMServiceConnected fires and login
 * is confirmed, the list is filled from the recent session manager, and it is refreshed whenever
 * an add-recent-contact broadcast arrives. The right nav button toggles the adapter's edit mode
 * together with its own label, and a deleted row is removed through the contact manager. Most IM
 * calls are guarded by checkIMService, so they do nothing until the service has connected.
 */
package com.torbeno.android.tt.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivazo.tt.bean.RecentInfo;
import com.brivazo.tt.imlib.IMRecentSessionManager;
import com.brivazo.tt.imlib.utils.IMUIHelper;
import com.brivazo.tt.ui.biz.IMServiceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.commons.AConstants;
import com.torbeno.android.hotshop.domain.vo.UserInfoVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.tt.adapter.BuyerChatAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"UnusedDeclaration"})
public class BuyerChatActivity extends BaseIMActivity implements AdapterView.OnItemClickListener,IMServiceHelper.OnIMServiceListner,BuyerChatAdapter.DeleteRecentInfoListener,BaseActivity.OnNavRightListener {

	private BuyerChatAdapter	buyerChatAdapter;
	private ListView				contactListView;
	// This is set each time the recent list loads and read by setUnreadPosition. It stays 0 until
	// the first load.
	private int					firstUnreadPosition	= 0;

	@Override
	protected void initPreData() {
		super.initPreData();
		logger.d("chatActivity#init");
		List<String> actionList = new ArrayList<String>();
		actionList.add("com.brivazo.tt.imlib.action.add_recent_contact_or_group");
		actionList.add("com.brivazo.tt.imlib.action.server_disconnected");
		actionList.add("com.brivazo.tt.imlib.action.login.result");
		actionList.add("com.brivazo.tt.imlib.action.search_data.ready");
		actionList.add("com.brivazo.tt.imlib.action.doing_login");
		// This activity is the listener for these actions. The binding is released in
		// BaseIMActivity.onDestroy, whether or not the service ever connected.
		imServiceHelper.connect(this, actionList, -1,this);

	}

	@Override
	protected void initTop() {
		enableBack(true);
		enableNormalTitle(true, R.string.message_msg_buyer);
		// The screen starts outside edit mode, so the button first reads "edit".
		enableRightNav(true, R.string.common_edit);
		setOnNavRightListener(this);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.tt_activity_chat);
	}

	@Override
	protected void initView() {
		initListView();
	}

	/**
	 * 计算未读消息总数
	 */
	private void calculateUnreadMsgCnt() {
		// The total is only logged. No view is updated here.
		if(checkIMService()){
			IMRecentSessionManager recentSessionManager = imService.getRecentSessionManager();
			int totalUnreadMsgCnt = recentSessionManager.getTotalUnreadMsgCnt();
			logger.d("unread#total cnt %d", totalUnreadMsgCnt);
		}

	}

	/**
	 * 初始化列表
	 */
	private void initListView() {
		contactListView = (ListView) findViewById(R.id.contactListView);
		// The empty view shows while the adapter has no rows, for example before the service has
		// connected.
		contactListView.setEmptyView(findViewById(R.id.empty_view));
		contactListView.setOnItemClickListener(this);
		// The activity serves as the delete listener, so deleteRecentInfo below runs after the
		// adapter has dropped the row.
		buyerChatAdapter = new BuyerChatAdapter(this, BuyerChatActivity.this);
		contactListView.setAdapter(buyerChatAdapter);
		// The two true flags pause image loading both while the list scrolls and while it flings,
		// which holds back avatar loads during fast scrolling.
		contactListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true,
				true));
	}

	/**
	 * 响应列表项点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

		// Taps made before the service connects are ignored.
		if(checkIMService()){
			RecentInfo recentInfo = buyerChatAdapter.getItem(position);
			if (recentInfo == null) {
				logger.e("recent#null recentInfo -> position:%d", position);
				return;
			}
			logger.d("xrecent#onItemClick recentInfo:%s", recentInfo);
			IMUIHelper.openSessionChatActivity(logger, this, recentInfo.getEntityId(), recentInfo.getSessionType(), imService);
		}
	}

	@Override
	public void onAction(String action, Intent intent, BroadcastReceiver broadcastReceiver) {
		// The base class only logs the action. Actions that arrive before the service connects, or
		// that match no branch below, are ignored.
		super.onAction(action, intent, broadcastReceiver);
		if (checkIMService() == false) {
			return;
		}
		if (action.equals("com.brivazo.tt.imlib.action.add_recent_contact_or_group")) {
			onRecentContactDataReady();
		} else if (action.equals("com.brivazo.tt.imlib.action.server_disconnected")) {
			handleServerDisconnected();
		}  else if(action.equals("com.brivazo.tt.imlib.action.login.result")){
			handleOnLoginResult(intent);
		} else if(action.equals("com.brivazo.tt.imlib.action.doing_login")){
			handleDoingLogin(intent);
		}
	}

	/**
	 * 更新最近联系人
	 */
	private void onRecentContactDataReady() {
		// The adapter gets the manager's current list and the first unread position is recorded,
		// but no scroll happens here.
		if (checkIMService()) {
			calculateUnreadMsgCnt();
			IMRecentSessionManager recentSessionManager = imService.getRecentSessionManager();
			List<RecentInfo> recentSessionList = recentSessionManager.getRecentSessionList();
			buyerChatAdapter.updateList(recentSessionList);
			firstUnreadPosition = recentSessionManager.getFirstUnreadPosition();
		}
	}

	private void handleDoingLogin(Intent intent){
		logger.d("chatActivity#login#recv handleDoingLogin event");

	}
	private void handleOnLoginResult(Intent intent) {
		logger.d("chatActivity#handleOnLoginResult");
		// The default of -1 when the extra is missing means only an explicit 0 counts as success,
		// and success is only logged.
		int errorCode = intent.getIntExtra("login_error_code",-1);
		if(errorCode == 0){
			logger.d("chatActivity#loginOk");
		}
	}

	private void handleServerDisconnected()  {
		logger.d("chatActivity#handleServerDisconnected");
		// The toast appears only when AConstants.isOnlineServer is false.
		if(!AConstants.isOnlineServer) {
			AustriaUtil.toast(this,"断线了");
		}
	}

	@Override
	public void onIMServiceConnected() {
		super.onIMServiceConnected();
		// Nothing is loaded when there is no shop user info, or when login is not OK (checkImLogin
		// then asks for a reconnect instead).
		if(checkImLogin()){
			// When the unread condition already holds, the list is loaded now. Otherwise contacts
			// are fetched and the list is left as it is here.
			if(imService.getContactManager().conditionReqUnreadMsgsOK()){
				onRecentContactDataReady();
			}else{
				imService.getContactManager().fetchContacts();
			}
		}
	}

	@SuppressLint("NewApi")
	private void scrollToPosition(int position) {
		// Negative positions are skipped. Any exception from the scroll is caught and logged so it
		// cannot crash the screen.
		try {
			if(position >= 0 && contactListView != null){
				contactListView.smoothScrollToPositionFromTop(position, 0);
			}
		} catch (Exception e) {
	    	logger.e("chatActivity#scrollToPosition, do nothing:", position);
	    }
	}

	protected void setUnreadPosition(){
		scrollToPosition(firstUnreadPosition);
	}

	@Override
	public void onResume() {
		logger.d("chatActivity#onResume");

		super.onResume();
		calculateUnreadMsgCnt();

	}
	// Returns true only when shop user info exists, the service is connected and login is OK. When
	// the service is connected but not logged in, it requests a reconnect and returns false.
	private boolean checkImLogin(){
		boolean loginOk = false;
		UserInfoVO userInfoVO = BizCoreDataManager.getInstance(this).getUserInfo();
		if(userInfoVO == null){
			return false;
		}
		if (checkIMService()) {
			if(!imService.getLoginManager().isLoginOK()){
				imService.getReconnectManager().reconnectByDisconnection();
			}else{
				loginOk = true;
			}
		}
		return loginOk;
	}

	@Override
	public void deleteRecentInfo(RecentInfo recentInfo) {
		// Removal is keyed by the entry's entity id and, unlike the other IM calls here, is not
		// guarded by checkIMService.
		imService.getContactManager().removeFriend(recentInfo.getEntityId());
	}

	@Override
	public void onNavRight() {
		// The label is set to the opposite of the current mode before the flip: leaving edit mode
		// shows "edit", and entering it shows "finish".
		if(buyerChatAdapter.isEditMode()){
			enableRightNav(true, R.string.common_edit);
		}else{
			enableRightNav(true, R.string.common_finish);
		}
		buyerChatAdapter.setEditMode(buyerChatAdapter.isEditMode()?false:true);
	}
}
