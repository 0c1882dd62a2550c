/*
 * Keeps at most one "turn on your network" AlertDialog in a static field.
 * createNetworkDisableDialog returns the existing dialog if there is one, otherwise it builds a
 * new one, and the field is cleared when that dialog is dismissed. The positive button opens Wi-Fi
 * settings through startSettings, and the negative one calls dismissDialog. Callers still have to
 * call show() on the returned dialog.
 */
package com.torbeno.android.hotshop.ui.dialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class NetworkDialog {

	private static final String TAG = "NetworkDialog";
	
	private static AlertDialog mNetworkDialog = null;
	
	private static final String SETTING_PACKAGE = "com.android.settings";
			
	public static AlertDialog createNetworkDisableDialog(final Context context) {
		Log.i(TAG, "createNetworkDisableDialog() mNetworkDialog:"+mNetworkDialog);
		// A cached dialog is returned as it is, even when a different context is passed, so it
		// stays tied to the context that first built it.
		if (null != mNetworkDialog) {
			Log.i(TAG, "createNetworkDisableDialog()-->has created a dialog");
			return mNetworkDialog;
		}
		if (null == context) {
			Log.e(TAG, "createNetworkDisableDialog()-->has error! context is null");
		}
		mNetworkDialog = new AlertDialog.Builder(context, 5)
		.setTitle("请打开你的网络")
		.setPositiveButton("设置", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startSettings(context);
							}
						})
		
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismissDialog();
			}
		}).setCancelable(true).create();
		// a dialog closed any way (back key too) is not handed to a later screen
		mNetworkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// The identity check stops a late dismiss of an older dialog from clearing a newer
				// one that is already cached.
				if (mNetworkDialog == dialog) {
					mNetworkDialog = null;
				}
			}
		});
		return mNetworkDialog;
	}
	
	public static void startSettings(Context context) {  
	    Intent intent;  
	    if (Build.VERSION.SDK_INT > 11) {// 3.0以上直接打开wifi设置界面
	        intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);  
	    } else {  
	        intent = new Intent();  
	        intent.setComponent(new ComponentName(SETTING_PACKAGE, SETTING_PACKAGE  
	                    + ".wifi.WifiSettings"));  
	        intent.setAction(Intent.ACTION_VIEW);  
	    }
	    
	    // Needed because context may be any Context, not only an Activity; starting an activity
	    // from a non-activity context without this flag throws.
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    
	    // Failures are only logged, so the caller gets no sign that settings did not open.
	    try {  
		   context.startActivity(intent);  
		} catch (ActivityNotFoundException ex) {
			Log.e(TAG, "startSettings()-->activity not found.");
			ex.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, "startSettings()-->other exception.");
			e.printStackTrace();
		}  
	}  
	
	public static AlertDialog getNetworkDialog() {
		return mNetworkDialog;
	}
	
	public static void dismissDialog() {
		if (null != mNetworkDialog) {
			mNetworkDialog.dismiss();
			mNetworkDialog = null;
		}
	}
}
