package com.torbeno.android.tt.helper;

import android.content.Context;

import com.brivazo.tt.bean.IMUser;
import com.brivazo.tt.ui.biz.IMServiceHelper;
import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.commons.aenum.EStatEvent;
import com.torbeno.android.hotshop.domain.vo.UserInfoVO;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.DateUtils;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ImMtaUtil {
	/**
	 * Sends a stat event with the IM user id and shop user name when they are known. A null helper
	 * (or one not yet connected to its service) or context, or a blank value, leaves that key out of the map rather than sending it empty.
	 * TIME is always added, e.g. "20150120 16:13:20".
	 */
	public static void trackCustomEvent(IMServiceHelper imServiceHelper, Context context,
                                        EStatEvent eStatEvent) {
		IMUser imUser = null;
		if (imServiceHelper != null && imServiceHelper.getIMService() != null) {
			imUser = imServiceHelper.getIMService().getLoginManager().getLoginUser();
		}
		UserInfoVO mUserVO = null;
		if (context != null) {
			mUserVO = BizCoreDataManager.getInstance(context).getUserInfo();
		}
		Map<String, String> custEventMap = new HashMap<String, String>();
		if (imUser != null && StringUtils.isNotBlank(imUser.getUserId())) {
			custEventMap.put("IM_USER_ID", imUser.getUserId());
		}
		if (mUserVO != null && StringUtils.isNotBlank(mUserVO.getName())) {
			custEventMap.put("KD_USER_NAME", mUserVO.getName());
		}
		custEventMap.put("TIME",
				DateUtils.formatDate(new Date(System.currentTimeMillis()), "yyyyMMdd HH:mm:ss"));
		AustriaUtil.trackCustomEvent(context, eStatEvent, custEventMap);
	}
}
