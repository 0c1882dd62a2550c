package com.torbeno.android.hotshop.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbeno.android.hotshop.commons.aenum.EActivityCheckFlag;
import com.torbeno.android.hotshop.commons.aenum.EActivityType;
import com.torbeno.android.hotshop.domain.vo.ActivityVO;
import com.torbeno.android.hotshop.ecmoho.R;

import java.util.List;

/**
 * The shop's and the platform's promotions: the kind of discount, whose promotion it is, whether
 * it runs, and for a platform one whether the shop signed up.
 */
public class ActivityAdapter extends AbstractAdapter<ActivityVO> {

	private static final int[] PREFERENTIAL_NAMES = { R.string.activity_type_1, R.string.activity_type_2,
			R.string.activity_type_3 };

	public ActivityAdapter(Activity activity) {
		super(activity);
	}

	/** The name of the kind of discount (EActivityPreferentialType value), "" for another value. */
	public static String preferentialName(Context context, int type) {
		return type >= 1 && type <= 3 ? context.getString(PREFERENTIAL_NAMES[type - 1]) : "";
	}

	public List<ActivityVO> getDatas() {
		return datas;
	}

	public void setDatas(List<ActivityVO> list) {
		updateList(list);
	}

	public void add(ActivityVO vo) {
		addItem(vo);
	}

	/**
	 * Puts vo in the place of the promotion with its id, or takes that one out when isDelete.
	 */
	public void replace(ActivityVO vo, boolean isDelete) {
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).getId().equals(vo.getId())) {
				if (isDelete) {
					datas.remove(i);
				} else {
					datas.set(i, vo);
				}
				break;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		ActivityVO vo = getItem(position);
		boolean isPrivate = EActivityType.PRIVATE.toString().equals(vo.getType());
		String name = preferentialName(context, vo.getPreferentialType());
		((TextView) convertView.findViewById(android.R.id.text1)).setText(name + (isPrivate ? "（店铺活动）" : "（平台活动）"));
		String state = vo.isEnd() ? "已结束" : vo.isStarting() ? "进行中" : "未开始";
		if (!isPrivate) {
			state += vo.getCheckFlag() == EActivityCheckFlag.NONE.value ? " · 未报名" : " · 已报名";
		}
		((TextView) convertView.findViewById(android.R.id.text2)).setText(state);
		return convertView;
	}
}
