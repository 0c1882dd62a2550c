/*
 * Shows one row per recent conversation, with avatar, name, last message, time, an unread badge
 * and, in edit mode, a remove button. Rows are reused through a ContactViewHolder kept as the
 * view's tag, so lookups by id happen only when a row is first inflated. Edit mode is a single
 * flag shared by every row, and setEditMode redraws the list. A remove click first drops the entry
 * from this adapter's list, then passes it to the DeleteRecentInfoListener given at construction,
 * which carries out the deletion elsewhere.
 */
package com.torbeno.android.tt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivazo.tt.bean.RecentInfo;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.adapter.AbstractAdapter;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.util.ArrayList;

public class BuyerChatAdapter extends AbstractAdapter<RecentInfo> {

	private LayoutInflater	mInflater		= null;
	private boolean			isEditMode		= false;
	/**
	 * Remove clicks call this listener with no null check, so the constructor must be given a
	 * non-null one.
	 */
	private final DeleteRecentInfoListener deleteRecentInfoListener;

	public BuyerChatAdapter(Context context, DeleteRecentInfoListener deleteRecentInfoListener) {
		super(context);
		this.deleteRecentInfoListener = deleteRecentInfoListener;
		mInflater = LayoutInflater.from(context);
		// The inherited datas list starts empty, so the list has no rows until entries are
		// supplied.
		datas = new ArrayList<RecentInfo>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder = null;
		if (convertView == null && mInflater != null) {
			// Inflating with a null parent means the layout_* attributes of the row's root are not
			// resolved against the ListView.
			convertView = mInflater.inflate(R.layout.tt_item_chat, null);
			if (convertView != null) {
				holder = new ContactViewHolder();
				holder.removeIbtn = (ImageButton) convertView.findViewById(R.id.remove_ibtn);
				holder.avatar = (ImageView) convertView.findViewById(R.id.contact_portrait);
				holder.uname = (TextView) convertView.findViewById(R.id.name_tv);
				holder.lastContent = (TextView) convertView.findViewById(R.id.message_tv);
				holder.lastTime = (TextView) convertView.findViewById(R.id.time_tv);
				holder.msgCount = (TextView) convertView.findViewById(R.id.message_count_notify);
				// Storing the holder as the tag lets a recycled row skip its findViewById calls on
				// later binds.
				convertView.setTag(holder);
			}
		} else {
			// A reused row gets back the holder that was attached when it was first inflated.
			holder = (ContactViewHolder) convertView.getTag();
		}

		final RecentInfo recentInfo = datas.get(position);
		// 处理最近联系人未读消息
		int unReadCount = recentInfo.getUnreadCount();
		// The badge caps at two digits: 7 shows "7" and 150 shows "99+". A count of zero or below
		// hides it.
		if (unReadCount > 0) {
			String strCountString = String.valueOf(unReadCount);
			if (unReadCount > 99) {
				strCountString = "99+";
			}
			holder.msgCount.setVisibility(View.VISIBLE);
			holder.msgCount.setText(strCountString);
		} else {
			// The badge is hidden explicitly because a recycled row would otherwise keep the
			// previous entry's count.
			holder.msgCount.setVisibility(View.GONE);
		}

		if (StringUtils.isNotEmpty(recentInfo.getUserAvatar())) {
			mImageLoader.displayImage(recentInfo.getUserAvatar(), holder.avatar);
		} else {
			// a recycled row drops the avatar it showed, and any load still on its way to it
			mImageLoader.cancelDisplayTask(holder.avatar);
			holder.avatar.setImageResource(R.drawable.defult_img);
		}
		holder.uname.setText(recentInfo.getName());
		holder.lastContent.setText(recentInfo.getLastContent());
		holder.lastTime.setText(recentInfo.getLastTimeString());

		// Both branches are needed because recycled rows must follow the current flag whichever
		// way it was set before.
		if (isEditMode) {
			holder.removeIbtn.setVisibility(View.VISIBLE);
		} else {
			holder.removeIbtn.setVisibility(View.GONE);
		}

		// The listener is set again on every bind so the click acts on the entry this row shows
		// now, not on one from an earlier bind of the same view.
		holder.removeIbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row's entry leaves the adapter before the listener is told, so the list no
				// longer holds it when the deletion runs.
				removeItem(recentInfo);
				deleteRecentInfoListener.deleteRecentInfo(recentInfo);
			}
		});
		return convertView;
	}

	public boolean isEditMode() {
		return isEditMode;
	}

	/**
	 * Calling notifyDataSetChanged rebinds the visible rows, which shows or hides their remove
	 * buttons.
	 */
	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
		notifyDataSetChanged();
	}

	public static interface DeleteRecentInfoListener {
		public void deleteRecentInfo(RecentInfo recentInfo);
	}

	public final class ContactViewHolder {
		public ImageView avatar;
		public TextView	uname;
		public TextView	lastContent;
		public TextView	lastTime;
		public TextView	msgCount;
		public ImageButton removeIbtn;
	}

}
