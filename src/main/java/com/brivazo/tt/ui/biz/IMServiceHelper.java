/*
 * Ties a screen to IMService in two ways: a broadcast receiver for the actions the screen lists,
 * and a binding whose binder hands over the running IMService. connect stores the listener,
 * registers the receiver and then binds. The listener hears onIMServiceConnected once the service
 * object is set, and onAction for each matching broadcast. disconnect undoes both.
 */
package com.brivazo.tt.ui.biz;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.brivazo.tt.imlib.service.IMService;
import com.brivazo.tt.log.Logger;

import java.util.List;

/**
 * Binds a screen to IMService and passes it the IM broadcasts it asked for.
 */
public class IMServiceHelper {

	public interface OnIMServiceListner {
		void onIMServiceConnected();

		void onAction(String action, Intent intent, BroadcastReceiver receiver);
	}

	private final Logger		logger		= Logger.getLogger(IMServiceHelper.class);
	private IMService			mIMService;
	private OnIMServiceListner	mListener;
	private BroadcastReceiver	mReceiver;

	private final ServiceConnection	mConnection	= new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// A binder of any other type, such as a proxy from another process, is logged and
			// ignored, and the listener is then never told.
			if (!(binder instanceof IMService.IMServiceBinder)) {
				logger.e("im#not the IMService binder: %s", binder);
				return;
			}
			// The service is stored before the listener is told, so the listener can already call
			// getIMService inside onIMServiceConnected.
			mIMService = ((IMService.IMServiceBinder) binder).getService();
			mListener.onIMServiceConnected();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mIMService = null;
		}
	};

	/** Registers for the actions (with the given priority) and binds IMService; false if it cannot bind. */
	public boolean connect(Context context, List<String> actions, int priority, OnIMServiceListner listener) {
		// The listener is stored first because both the receiver and the connection call it.
		mListener = listener;
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		// Priority only orders receivers of ordered broadcasts; the receiver is handed to onAction
		// so the listener can act on that broadcast through it.
		filter.setPriority(priority);
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				mListener.onAction(intent.getAction(), intent, this);
			}
		};
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps do
		// not reach it; older versions have no such flag.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(mReceiver, filter);
		}
		return context.bindService(new Intent(context, IMService.class), mConnection,
				Context.BIND_AUTO_CREATE);
	}

	public void disconnect(Context context) {
		if (mReceiver != null) {
			context.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		context.unbindService(mConnection);
		// The platform does not call onServiceDisconnected on unbind, so the field is cleared here
		// and getIMService returns null afterwards.
		mIMService = null;
	}

	public IMService getIMService() {
		return mIMService;
	}
}
