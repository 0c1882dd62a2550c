/*
 * Shows system and activity messages as list rows with an image, title, date, description and an
 * unread marker. The rows come from the inherited datas list, which updateList replaces, addItem
 * extends and clearAll empties, each followed by notifyDataSetChanged so the list redraws. Tapping
 * a row does three things in order: it hides the marker, marks the message read both in memory and
 * through MessageDao under the signed-in user's id, and then opens a screen chosen by the message
 * type.
 */
package com.torbeno.android.hotshop.ui.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.DateUtils;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageSystemAdapter extends AbstractAdapter<MessageVO> {
    
    /**
     * Used to inflate rows, read the signed-in user and start screens; order messages cast it to
     * Activity, so it must be one when those can appear.
     */
    private final Context   context;
	/**
	 * Built once per adapter and reused on every tap to persist the read flag.
	 */
	private final MessageDao messageDao;
    
    public MessageSystemAdapter(Context context) {
        super(context);
        this.context = context;
        // Starts empty, so getCount returns 0 until updateList or addItem supplies rows.
        this.datas = new ArrayList<MessageVO>();
        this.messageDao = new MessageDao(context);
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public MessageVO getItem(int pos) {
        // An empty list gives null; for a non-empty list, pos must lie in 0..size-1 or List.get
        // throws.
        return (datas != null && datas.size() > 0) ? datas.get(pos) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
	public void addItem(MessageVO item) {
        datas.add(item);
        notifyDataSetChanged();
    }

    @Override
	public void updateList(List<MessageVO> list) {
        // A null list leaves the current rows untouched and sends no change notice, while an empty
        // list clears every row.
        if (list != null) {
            datas.clear();
            datas.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
	public View getView(final int position, View convertView, ViewGroup group) {
        final ViewHolder holder;
        // The first bind inflates the layout and caches its views in the tag; later binds of a
        // recycled view reuse that holder instead of repeating findViewById.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_message_system_item, null);

            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.message_title);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.message_desc);
            holder.tvDate = (TextView) convertView.findViewById(R.id.message_date);
            holder.ivImage = (ImageView) convertView.findViewById(R.id.message_image);
            holder.ivIndictor = (ImageView) convertView.findViewById(R.id.message_indictor);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

		final MessageVO messageVO = getItem(position);
        if (messageVO != null) {
            // A blank URL sets the default drawable so a recycled row never keeps the previous
            // message's picture; otherwise the URL is rewritten with width
            // SizeCst.IMAGE_WIDTH_DOUBLE_HALF and -1 before loading.
            if (!StringUtils.isBlank(messageVO.getImageUrl())) {
                String imgUrl = AustriaUtil.replaceQiNiuUrl(messageVO.getImageUrl(),
                        SizeCst.IMAGE_WIDTH_DOUBLE_HALF, -1);
                mImageLoader.displayImage(imgUrl, holder.ivImage, options);
            } else {
                holder.ivImage.setImageResource(R.drawable.defult_img);
            }
            holder.tvTitle.setText(messageVO.getTitle());
            holder.tvDate.setText(DateUtils.getTimeShowString(messageVO.getInsertTime()));
            holder.tvDesc.setText((messageVO.getDesc()));
            // Only UNREAD shows the marker; INVISIBLE keeps its space, so the row layout does not
            // shift when it is hidden.
            if (messageVO.getStatus() == EMessageStatus.MESSAGE_STATUS_UNREAD) {
                holder.ivIndictor.setVisibility(View.VISIBLE);
            } else {
                holder.ivIndictor.setVisibility(View.INVISIBLE);
            }

            // The listener is replaced on every bind, so a recycled row always acts on the message
            // it currently shows.
            final ViewHolder h = holder;
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The status is set to READ on the object itself, so a later rebind of this
                    // row keeps the marker hidden; after that the DAO stores the flag and the
                    // screen opens.
                    h.ivIndictor.setVisibility(View.INVISIBLE);
					messageVO.setStatus(EMessageStatus.MESSAGE_STATUS_READ);
					messageDao.setMsgAsRead(
							BizCoreDataManager.getInstance(context).getUserInfo()
									.getId(), messageVO.getId());
					onMessageClick(messageVO);
                }
            });

        }
        return convertView;
    }

	/**
	 * Type must be non-null, because switching on a null enum throws NullPointerException; types
	 * without a case do nothing on tap.
	 */
	protected void onMessageClick(MessageVO messageVO) {
		if (messageVO != null) {
			EMessageType type = messageVO.getType();
			switch (type) {
			case MESSAGE_TYPE_OPERATION_ACTIVITY:
			case MESSAGE_TYPE_OPERATION:
				IntentManager.goWebActivity(context, messageVO.getDetailUrl(),
						messageVO.getTitle(), R.drawable.ic_bar_msg_activity);
				break;
			case MESSAGE_TYPE_SYSTEM_INCOME:
				IntentManager.goMyIncomeActivity(context);
				break;
			case MESSAGE_TYPE_SYSTEM_ORDER:
				// getData0 is passed as the order to open; the context cast fails unless it is an
				// Activity.
				IntentManager.goOrderDetailActivity(((Activity) context), messageVO.getData0());
				break;
			default:
				break;

			}

		}
	}

    @Override
    public void clearAll() {
        datas.clear();
        notifyDataSetChanged();
    }

    class ViewHolder {

        ImageView ivImage;

        TextView tvTitle;

        TextView tvDesc;

        ImageView ivIndictor;

        TextView tvDate;

    }

}
