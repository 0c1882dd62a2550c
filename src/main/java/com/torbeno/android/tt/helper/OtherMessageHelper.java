/*
 * Drives the input bar of a buyer chat screen: it finds the text field, send button and photo
 * button in the given root view and handles their clicks. Sent text becomes a message from
 * IMMessageHelper. The message is shown through the OnMessageCallbackListener, the list is
 * scrolled through the ViewControlListener, and the message goes out through the IMSession. A
 * photo picked elsewhere comes back through handlePhotoChoosed, which builds an outgoing image
 * message, caches it, shows it and hands it to the IM service's message manager. The views are
 * wired in the constructor, so rootView must already contain the input layout.
 */
package com.torbeno.android.tt.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.brivazo.tt.bean.MessageInfo;
import com.brivazo.tt.biz.IMMessageHelper;
import com.brivazo.tt.cache.biz.CacheHub;
import com.brivazo.tt.imlib.IMSession;
import com.brivazo.tt.listener.OnMessageCallbackListener;
import com.brivazo.tt.listener.ViewControlListener;
import com.brivazo.tt.log.Logger;
import com.brivazo.tt.ui.biz.IMServiceHelper;
import com.brivazo.tt.ui.biz.ImageTool;
import com.brivazo.tt.widget.CustomEditView;
import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.commons.aenum.EStatEvent;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.tt.adapter.BuyerMessageAdapter;
import com.torbeno.android.tt.ui.activity.BuyerMessageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理其他消息
 */
public class OtherMessageHelper implements View.OnClickListener {
	private BuyerMessageAdapter		adapter;

	private final Activity				messageActivity;
	private final View					rootView;
	private final OnMessageCallbackListener onMessageCallbackListener;
	private final ViewControlListener		viewControlListener;
	private final Logger			logger	= Logger.getLogger(BuyerMessageActivity.class);
	private final IMSession			session;
	private final IMServiceHelper	imServiceHelper;

	private CustomEditView		messageEdt	= null;
	private TextView				sendBtn		= null;
	private TextView				addPhotoBtn	= null;
	private InputMethodManager	inputManager	= null;

	/**
	 * The activity is stored only as an Activity. The views are looked up immediately, so they
	 * must already exist in rootView.
	 */
	public OtherMessageHelper(BuyerMessageActivity messageActivity, IMSession session,
                              IMServiceHelper imServiceHelper, View rootView,
                              OnMessageCallbackListener onMessageCallbackListener, ViewControlListener viewControlListener) {
		this.messageActivity = messageActivity;
		this.session = session;
		this.imServiceHelper = imServiceHelper;
		this.rootView = rootView;
		this.onMessageCallbackListener = onMessageCallbackListener;
		this.viewControlListener = viewControlListener;
		init();
	}

	private void init() {
		initInputView();
	}

	/**
	 * A thumbnail is made first, and if it comes back null the photo is dropped silently.
	 * Otherwise one message object is filled in completely before it reaches the cache, the
	 * visible list and the sender, which all receive that same object.
	 */
	public void handlePhotoChoosed(String photoPath) {
		String snapShootPath = ImageTool.createImageThumbnail(photoPath);
		if (snapShootPath != null) {
			MessageInfo msg = new MessageInfo();
			msg.setMsgFromUserId(CacheHub.getInstance().getLoginUserId());
			msg.setIsSend(true);
			// The creation time is in whole seconds, cast to int: for example, 1421741600000 ms
			// becomes 1421741600.
			msg.setMsgCreateTime((int) (System.currentTimeMillis() / 1000));
			msg.setSavePath(photoPath);
			msg.setDisplayType(9);
			msg.setMsgType((byte) 1);
			msg.setMsgContent("");
			msg.setTargetId(session.getSessionId());
			msg.setMsgReadStatus(1);
			msg.setMsgLoadState(1);

			// The order is cache, then list, then scroll, then send. The send is skipped when the
			// IM service is not connected, although the message has already been cached and shown.
			CacheHub.getInstance().pushMsg(msg);
			onMessageCallbackListener.addItem(msg);
			viewControlListener.scrollToBottomListItem();
			// sendImages takes a list, so the single message is wrapped in one.
			List<MessageInfo> listMsg = new ArrayList<MessageInfo>();
			listMsg.add(msg);
			if (imServiceHelper.getIMService() != null)
				imServiceHelper.getIMService().getMessageManager()
						.sendImages(session.getSessionId(), session.getSessionType(), listMsg);
		}
	}

	private void initInputView() {
		// The input method manager is kept so the keyboard can be hidden before the picture picker
		// opens.
		inputManager = (InputMethodManager) messageActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		sendBtn = (TextView) rootView.findViewById(R.id.send_message_btn);

		messageEdt = (CustomEditView) rootView.findViewById(R.id.message_text);
		messageEdt.setOnClickListener(this);
		addPhotoBtn = (TextView) rootView.findViewById(R.id.take_photo_tv);
		addPhotoBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks are dispatched by view id. Ids with no case, such as the text field's, fall
		// through and do nothing.
		switch (v.getId()) {
			case R.id.send_message_btn:
				// The text is read at click time, and sendMessage ignores it when it is empty.
				String content = messageEdt.getText().toString();
				sendMessage(content);
				break;
			case R.id.take_photo_tv:
				// The keyboard is hidden first so the picture screen opens without it, and the
				// list is then scrolled to its last item.
				inputManager.hideSoftInputFromWindow(messageEdt.getWindowToken(), 0);
				IntentManager.goPictureActivityForResult(messageActivity, 1, 200);
				viewControlListener.scrollToBottomListItem();
				break;

			default:
				break;
		}
	}

	@SuppressWarnings("unused")
	private void sendOrder() {
		String content = "{id='hbewo',imgUrl='http://img.example/FsOKVjGO77TaM_RK-JsjOh6UQbSM?imageView2/2/w/480/q/100/@w/$w$@/@h/$h$@',orderNo='SO150120161320001014',shopId='59grem7f',orderAddress={orderId='hbewo',zoneId='nanshen',consignee='男神',weixinId='nanshen',street='nanshen',phone='110'}}";
		MessageInfo msg = IMMessageHelper.getInstance().obtainOrderMessage(session.getSessionId(), content);
		if (msg != null) {
			onMessageCallbackListener.addItem(msg);
			viewControlListener.scrollToBottomListItem();
			if (session != null) {
				session.sendText(session.getSessionType(), msg);
			}
		}
	}

	@SuppressWarnings("unused")
	private void sendProduct() {
		String content = "{id='67kwm8',name='神商品',imgUrl='http://img.example/FsOKVjGO77TaM_RK-JsjOh6UQbSM?imageView2/2/w/480/q/100/@w/$w$@/@h/$h$@',description='商品详情',sales=20,price=30,amount=20,productUrl='http://shop.example:10106/p/67kwm8'}";
		MessageInfo msg = IMMessageHelper.getInstance().obtainProductMessage(session.getSessionId(),
				content);
		if (msg != null) {
			onMessageCallbackListener.addItem(msg);
			viewControlListener.scrollToBottomListItem();
			if (session != null) {
				session.sendText(session.getSessionType(), msg);
			}
		}
	}

	/**
	 * Only null or "" returns early, so whitespace-only text such as " " is still tracked and
	 * sent. The stat event is recorded before the message is built. The field is cleared only when
	 * a message was obtained, so if obtainTextMessage returns null the typed text stays.
	 */
	private void sendMessage(String content) {
		logger.d("messageactivity#chat content:%s", content);
		if ((content == null) || (content.equals(""))) {
			return;
		}
		ImMtaUtil.trackCustomEvent(imServiceHelper, messageActivity, EStatEvent.IM_SEND_MESSAGE);
		MessageInfo msg = IMMessageHelper.getInstance().obtainTextMessage(session.getSessionId(),
				content);
		if (msg != null) {
			onMessageCallbackListener.addItem(msg);
			viewControlListener.scrollToBottomListItem();
			if (session != null) {
				session.sendText(session.getSessionType(), msg);
			}
			messageEdt.setText("");
		}
	}

	public void setAdapter(BuyerMessageAdapter adapter) {
		this.adapter = adapter;
	}

}
