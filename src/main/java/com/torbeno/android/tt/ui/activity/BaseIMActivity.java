package com.torbeno.android.tt.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;

import com.brivazo.tt.imlib.IMSession;
import com.brivazo.tt.imlib.service.IMService;
import com.brivazo.tt.log.Logger;
import com.brivazo.tt.ui.biz.IMServiceHelper;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;

/**
 * 封装了IMService，是IM相关Activity的基类
 */
public abstract class BaseIMActivity extends BaseActivity implements IMServiceHelper.OnIMServiceListner {

	/**
	 * The session is bound to this activity's helper, so both share one connection.
	 */
	protected final IMServiceHelper	imServiceHelper				= new IMServiceHelper();
	protected final IMSession				session						= new IMSession(imServiceHelper);
	protected IMService					imService;

	private boolean						imServiceConnectionEnabled	= false;

	protected final Logger				logger						= Logger
			.getLogger(BaseIMActivity.class);

	@Override
	public void onIMServiceConnected() {
		logger.d(getClass().getName() + "#onIMServiceConnected");
		// imService stays null until this runs. Subclasses must check checkIMService before
		// touching it.
		imServiceConnectionEnabled = true;
		imService = imServiceHelper.getIMService();
	}

	@Override
	public void onAction(String action, Intent intent, BroadcastReceiver broadcastReceiver) {
		logger.d(getClass().getName() + "#onAction -> action:%s", action);
	}

	protected boolean checkIMService() {
		return imServiceConnectionEnabled;
	}

	/**
	 * 已连接时断开IMService
	 */
	@Override
	protected void onDestroy() {
		// Each subclass asks to connect when it starts: the binding and receivers are released even
		// when the service has not connected yet, and the state is reset before the base class tears down.
		if (imServiceConnectionEnabled == false) {
			imServiceHelper.disconnect(this);
		} else {
			logger.d(getClass().getName() + "#onDestroy");
			imServiceHelper.disconnect(this);
			imService = null;
			imServiceConnectionEnabled = false;
		}
		super.onDestroy();
	}

}
