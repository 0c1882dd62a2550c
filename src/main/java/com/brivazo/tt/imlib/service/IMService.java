package com.brivazo.tt.imlib.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.brivazo.tt.imlib.IMContactManager;
import com.brivazo.tt.imlib.IMLoginManager;
import com.brivazo.tt.imlib.IMMessageManager;
import com.brivazo.tt.imlib.IMReconnectManager;
import com.brivazo.tt.imlib.IMRecentSessionManager;

/**
 * The IM service: holds the managers and the login connection to the IM server (protocol in IMPacket).
 * Screens bind to it through IMServiceHelper; the login itself is started by IMLoginManager.login.
 */
public class IMService extends Service {
	private final IBinder			mBinder	= new IMServiceBinder();
	private IMRecentSessionManager	mRecentSessionManager;
	private IMContactManager		mContactManager;
	private IMMessageManager		mMessageManager;
	private IMReconnectManager		mReconnectManager;

	@Override
	public void onCreate() {
		super.onCreate();
		mRecentSessionManager = new IMRecentSessionManager(this);
		mContactManager = new IMContactManager(this, mRecentSessionManager);
		mMessageManager = new IMMessageManager(this, mRecentSessionManager);
		mReconnectManager = new IMReconnectManager();
		IMLoginManager.instance().init(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		IMLoginManager.instance().logOut();
		super.onDestroy();
	}

	public IMRecentSessionManager getRecentSessionManager() {
		return mRecentSessionManager;
	}

	public IMContactManager getContactManager() {
		return mContactManager;
	}

	public IMLoginManager getLoginManager() {
		return IMLoginManager.instance();
	}

	public IMReconnectManager getReconnectManager() {
		return mReconnectManager;
	}

	public IMMessageManager getMessageManager() {
		return mMessageManager;
	}

	/** The binder that IMServiceHelper receives: the service itself, in the same process. */
	public class IMServiceBinder extends Binder {
		public IMService getService() {
			return IMService.this;
		}
	}
}
