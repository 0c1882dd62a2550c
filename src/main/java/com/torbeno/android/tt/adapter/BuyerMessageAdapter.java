package com.torbeno.android.tt.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.tt.bean.MessageInfo;
import com.google.gson.Gson;
import com.torbeno.android.hotshop.domain.vo.OrderVO;
import com.torbeno.android.hotshop.domain.vo.ProductVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.adapter.AbstractAdapter;

import java.text.DecimalFormat;

/**
 * The messages of a chat with a buyer: sent ones on the right, received ones on the left; a text (display
 * type 7), an image (9) from its URL or, before its upload, its file, a product card (10) with image, name
 * and price, an order card (11) with image and id.
 */
public class BuyerMessageAdapter extends AbstractAdapter<MessageInfo> {

	// Lenient, as Gson reads by default: the cards' JSON is written with single quotes.
	private static final Gson	GSON	= new Gson();

	public BuyerMessageAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.tt_item_message, parent, false);
		}
		MessageInfo msg = getItem(position);
		int type = msg.getDisplayType();
		((LinearLayout) convertView).setGravity(msg.isSend() ? Gravity.RIGHT : Gravity.LEFT);
		TextView text = (TextView) convertView.findViewById(R.id.message_content_tv);
		ImageView image = (ImageView) convertView.findViewById(R.id.message_image_iv);
		View card = convertView.findViewById(R.id.message_card_ll);
		text.setVisibility(type == 9 || type == 10 || type == 11 ? View.GONE : View.VISIBLE);
		image.setVisibility(type == 9 ? View.VISIBLE : View.GONE);
		card.setVisibility(type == 10 || type == 11 ? View.VISIBLE : View.GONE);
		if (type == 9) {
			mImageLoader.displayImage(msg.getUrl() != null ? msg.getUrl() : "file://" + msg.getSavePath(), image,
					options);
		} else if (type == 10) {
			ProductVO product = GSON.fromJson(cardJson(msg.getMsgContent()), ProductVO.class);
			showCard(card, product.getImgUrl(), product.getName(),
					"￥" + new DecimalFormat("#0.00").format(product.getPrice()));
		} else if (type == 11) {
			OrderVO order = GSON.fromJson(cardJson(msg.getMsgContent()), OrderVO.class);
			showCard(card, order.getImgUrl(), order.getId(), "");
		} else {
			text.setText(msg.getMsgContent());
		}
		return convertView;
	}

	private void showCard(View card, String imgUrl, String name, String price) {
		mImageLoader.displayImage(imgUrl, (ImageView) card.findViewById(R.id.card_image_iv), options);
		((TextView) card.findViewById(R.id.card_name_tv)).setText(name);
		((TextView) card.findViewById(R.id.card_price_tv)).setText(price);
	}

	// The JSON between a card's markers, e.g. "&$#@product~^@[{:" + "{id='1',...}" + ":}]&$product~@#@".
	private static String cardJson(String content) {
		return content.substring(content.indexOf("[{:") + 3, content.lastIndexOf(":}]"));
	}
}
