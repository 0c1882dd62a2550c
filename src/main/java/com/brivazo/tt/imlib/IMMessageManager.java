/*
 * Sends a chat message as a "msg" packet through IMLoginManager and marks it done (2) when queued
 * or failed (3) when not logged in; its session then moves to the top of the recent list. Images
 * are first uploaded by the configured uploader and go out as their URL between markers. A
 * received packet is split into messages and cached in CacheHub. Those messages are then handed to
 * the listening chat screen, or counted unread and notified. The chat screen sets the listener
 * state, and onReceive reads it on the main thread.
 */
package com.brivazo.tt.imlib;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.brivazo.tt.TTManager;
import com.brivazo.tt.bean.IMUser;
import com.brivazo.tt.bean.MessageInfo;
import com.brivazo.tt.cache.biz.CacheHub;
import com.brivazo.tt.imlib.utils.IMUIHelper;
import com.brivazo.tt.listener.OnMessageCallbackListener;
import com.brivazo.tt.log.Logger;
import com.brivazo.tt.upload.IImUploadImageGenerate;
import com.brivazo.tt.upload.IImUploadImageResult;
import com.brivazo.tt.utils.MessageSplitHeler;

import java.util.List;

/**
 * Sends messages over the login connection. A received message goes to the recent sessions and to the
 * chat screen listening to its session, or else to a notification that opens the chat screen.
 */
public class IMMessageManager {
	/**
	 * An image URL is sent between these two markers so the receiving side's splitter can tell it
	 * from plain text.
	 */
	private static final String			IMAGE_START	= "&$#@~^@[{:";
	private static final String			IMAGE_END	= ":}]&$~@#@";
	private static final String			CHANNEL_ID	= "tt_im";

	private final Logger				logger		= Logger.getLogger(IMMessageManager.class);
	private final Context				mContext;
	private final IMRecentSessionManager	mRecentSessionManager;
	/**
	 * Only one chat screen listens at a time; a new setMessageListener call replaces the previous
	 * session and listener.
	 */
	private String						mListenSessionId;
	private OnMessageCallbackListener	mListener;

	public IMMessageManager(Context context, IMRecentSessionManager recentSessionManager) {
		mContext = context;
		mRecentSessionManager = recentSessionManager;
	}

	/** The chat screen showing sessionId gets that session's received messages; null listener stops. */
	public void setMessageListener(String sessionId, OnMessageCallbackListener listener) {
		mListenSessionId = sessionId;
		mListener = listener;
	}

	/** Uploads each image through the configured uploader, then sends its URL to sessionId. */
	public void sendImages(final String sessionId, int sessionType, List<MessageInfo> msgs) {
		IImUploadImageGenerate generate = TTManager.getInstance().getConfiguration()
				.getImUploadImageGenerate();
		for (final MessageInfo msg : msgs) {
			// Without a configured uploader, every image is marked failed (3) and nothing is sent.
			if (generate == null) {
				msg.setMsgLoadState(3);
				continue;
			}
			generate.generateUploadImageExecute(new IImUploadImageResult() {
				@Override
				public void onUploadImageStart() {
				}

				@Override
				public void onUploadImageProgress(int nProgress) {
				}

				@Override
				public void onUploadImageFailure() {
					msg.setMsgLoadState(3);
				}

				@Override
				public void onUploadImageSuccess(String strImageUrl) {
					// The URL is stored before sending. An upload failure only marks the message
					// failed (3), with no retry.
					msg.setUrl(strImageUrl);
					send(msg, sessionId, IMAGE_START + strImageUrl + IMAGE_END);
				}
			}).startUploadImage(msg.getSavePath());
		}
	}

	void sendText(MessageInfo msg) {
		// Cached before sending, so the message stays in the session history even when the send
		// fails.
		CacheHub.getInstance().pushMsg(msg);
		send(msg, msg.getTargetId(), msg.getMsgContent());
	}

	private void send(MessageInfo msg, String to, String content) {
		IMUser user = IMLoginManager.instance().getLoginUser();
		IMPacket packet = new IMPacket();
		packet.cmd = "msg";
		packet.from = user == null ? null : user.getUserId();
		packet.to = to;
		packet.type = (int) msg.getMsgType();
		packet.content = content;
		packet.time = (long) msg.getMsgCreateTime();
		// 2 means only that the packet was queued for the writer thread, not that the server
		// received it; 3 means not logged in.
		msg.setMsgLoadState(IMLoginManager.instance().send(packet) ? 2 : 3);
		// Own messages never add to the unread count, and a null name and avatar keep the row's
		// current ones.
		mRecentSessionManager.update(to, null, null, summary(msg.getDisplayType(), content),
				msg.getMsgCreateTime(), false);
	}

	/** A "msg" packet from the server, on the main thread. */
	void onReceive(IMPacket packet) {
		if (packet.from == null || packet.content == null) {
			return;
		}
		MessageInfo origin = new MessageInfo();
		origin.setMsgFromUserId(packet.from);
		origin.setTargetId(packet.to);
		origin.setIsSend(false);
		origin.setMsgType(packet.type == null ? 1 : packet.type.byteValue());
		origin.setMsgCreateTime(packet.time == null ? (int) (System.currentTimeMillis() / 1000)
				: packet.time.intValue());
		MessageSplitHeler splitter = new MessageSplitHeler();
		// The splitter builds the messages from this template. One packet may give several
		// messages, or none, in which case nothing is cached, shown or counted.
		splitter.decode(origin, packet.content.getBytes());
		List<MessageInfo> msgs = splitter.getMsgList();
		if (msgs.isEmpty()) {
			logger.d("chat#nothing to show in message type %d", packet.type);
			return;
		}
		// Shown only when a listener exists and the sender is its session. For example, while
		// listening to u2, a packet from u3 is counted unread and notified instead.
		boolean shown = mListener != null && packet.from.equals(mListenSessionId);
		for (MessageInfo msg : msgs) {
			CacheHub.getInstance().pushMsg(msg);
			if (shown) {
				msg.setMsgReadStatus(1);
				mListener.addItem(msg);
			}
		}
		MessageInfo last = msgs.get(msgs.size() - 1);
		String summary = summary(last.getDisplayType(), last.getMsgContent());
		// The unread count rises by one per packet, not per split message. The row shows the
		// summary of the last piece, so a packet ending in an image shows the image placeholder.
		mRecentSessionManager.update(packet.from, packet.name, packet.avatar, summary,
				origin.getMsgCreateTime(), !shown);
		if (!shown) {
			notifyMessage(packet.from, packet.name == null ? packet.from : packet.name, summary);
		}
	}

	/**
	 * Display types 9, 10 and 11 (image, product card and order card) get a fixed placeholder
	 * instead of their marked-up content; any other type shows the content itself.
	 */
	private static String summary(int displayType, String content) {
		switch (displayType) {
			case 9:
				return "[图片]";
			case 10:
				return "[商品]";
			case 11:
				return "[订单]";
			default:
				return content;
		}
	}

	// No notification while a white-listed activity (the chat screens) is in front.
	private void notifyMessage(String sessionId, String title, String text) {
		List<String> whiteList = TTManager.getInstance().getConfiguration().getNotificationWhiteClassList();
		List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
		if (whiteList != null && tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
				&& whiteList.contains(tasks.get(0).topActivity.getClassName())) {
			return;
		}
		NotificationManager manager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "聊天消息",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(mContext, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(mContext);
		}
		// sessionId.hashCode() serves as both request code and notification id. Each peer
		// therefore has one notification, which a newer message replaces, with its intent updated
		// in place.
		PendingIntent intent = PendingIntent.getActivity(mContext, sessionId.hashCode(),
				IMUIHelper.chatIntent(mContext, sessionId, IMSession.SESSION_TYPE_SINGLE),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(mContext.getApplicationInfo().icon).setContentTitle(title)
				.setContentText(text).setContentIntent(intent).setAutoCancel(true);
		manager.notify(sessionId.hashCode(), builder.build());
	}
}
