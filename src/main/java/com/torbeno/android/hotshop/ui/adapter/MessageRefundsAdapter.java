/*
 * Pages come from a local read, not the network: each load reads every refund message of the
 * logged-in user, slices out one page and reports it as done. Status changes arrive through the
 * handler, which edits the matching loaded row in place and redraws. Row binding resets every
 * field, because views are reused.
 */
package com.torbeno.android.hotshop.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.commons.SizeCst;
import com.torbeno.android.hotshop.commons.aenum.EMessageStatus;
import com.torbeno.android.hotshop.commons.aenum.EMessageType;
import com.torbeno.android.hotshop.db.dao.MessageDao;
import com.torbeno.android.hotshop.domain.vo.MessageVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.http.IHttpRespCode;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.DateUtils;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's refund messages, newest first, read page by page from the message table. A refund
 * message holds its order's id in data0 and the refund's status name in data1, which the handler
 * (what 0, obj {refundId, statusName}) changes. A tap opens the order (request code 0).
 */
public class MessageRefundsAdapter extends AbstractAdapter<MessageVO> {

	private final MessageDao mMessageDao;

	/**
	 * Built with no looper, so it runs on the thread that creates the adapter; messages with any
	 * other what are ignored.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String[] refund = (String[]) msg.obj;
				// Only the first row whose data0 equals refund[0] is updated; the loop stops
				// there.
				for (MessageVO vo : datas) {
					if (refund[0].equals(vo.getData0())) {
						vo.setData1(refund[1]);
						notifyDataSetChanged();
						break;
					}
				}
			}
		}
	};

	public MessageRefundsAdapter(Context context) {
		super(context);
		mMessageDao = new MessageDao(context);
	}

	public Handler getHandler() {
		return mHandler;
	}

	@Override
	protected void onItemsLoadBegin(int pageNo, int pageSize) {
		// The whole list is read on every page; the page is cut from it below.
		List<MessageVO> all = mMessageDao.getMessagesByType(
				BizCoreDataManager.getInstance(context).getUserInfo().getId(), EMessageType.MESSAGE_TYPE_ORDER_REFUND);
		List<MessageVO> page = new ArrayList<MessageVO>();
		// Example: pageNo 2 and pageSize 20 give from 40; with 45 messages the slice is 40 to 45,
		// so five rows are added.
		int from = pageNo * pageSize;
		// A null result, or a start past the end, adds an empty page.
		if (all != null && from < all.size()) {
			page.addAll(all.subList(from, Math.min(from + pageSize, all.size())));
		}
		addItems(page);
		// A short page, including an empty one, marks the end, so no further page is asked for.
		if (page.size() < pageSize) {
			setItemsLoadDone();
		}
		// The local read has no failure path, so the load is always reported with the success
		// code.
		onResponse(IHttpRespCode.RESP_SUCCESS, null, pageNo, null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_message_system_item, parent, false);
		}
		final MessageVO vo = getItem(position);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context must be an Activity here, or the cast fails when the row is tapped.
				IntentManager.goOrderDetailActivity((Activity) context, vo.getData0());
			}
		});
		ImageView image = (ImageView) convertView.findViewById(R.id.message_image);
		// With no URL the default image is set explicitly, so a reused view cannot keep the
		// previous row's picture.
		if (StringUtils.isBlank(vo.getImageUrl())) {
			image.setImageResource(R.drawable.defult_img);
		} else {
			mImageLoader.displayImage(AustriaUtil.replaceQiNiuUrl(vo.getImageUrl(), SizeCst.IMAGE_WIDTH_DOUBLE_HALF, -1),
					image, options);
		}
		((TextView) convertView.findViewById(R.id.message_title)).setText(vo.getTitle());
		String desc = vo.getDesc();
		if (StringUtils.isNotBlank(vo.getData1())) {
			// A status goes in front of the text: data1 "退款中" with desc "x" gives "【退款中】x"; a null
			// desc leaves just the bracketed status.
			desc = "【" + vo.getData1() + "】" + (desc == null ? "" : desc);
		}
		((TextView) convertView.findViewById(R.id.message_desc)).setText(desc);
		((TextView) convertView.findViewById(R.id.message_date)).setText(DateUtils.getTimeShowString(vo.getInsertTime()));
		// Both branches set visibility because views are reused; INVISIBLE keeps the dot's space,
		// so the row's layout does not shift.
		convertView.findViewById(R.id.message_indictor).setVisibility(
				vo.getStatus() == EMessageStatus.MESSAGE_STATUS_UNREAD ? View.VISIBLE : View.INVISIBLE);
		asynLoadItems(position, pageNo, 20);
		return convertView;
	}
}
