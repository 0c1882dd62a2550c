/*
 * Stands in for Activity's managed dialogs under Robolectric, keeping a cache keyed by dialog id.
 * showDialog creates a dialog through the real activity's onCreateDialog only when the id is not
 * cached, prepares it on every show, and records the last shown id. dismissDialog only hides a
 * cached dialog, while removeDialog also drops it, so the next show creates it again. The two
 * getters read this cache and the recorded id.
 */
package com.torbeno.android.hotshop.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's managed dialogs as a device keeps them: showDialog calls onCreateDialog(id, args) once per id,
 * then onPrepareDialog(id, dialog, args), and shows the dialog; dismissDialog and removeDialog find it by id.
 * Declared in robolectric.properties for every test and the launcher.
 */
@Implements(Activity.class)
public class ShadowDeviceActivity extends ShadowActivity {

	@RealObject
	private Activity mActivity;
	/**
	 * One dialog per id, kept across dismissals until removeDialog drops it.
	 */
	private final Map<Integer, Dialog> mDialogs = new HashMap<Integer, Dialog>();
	private Integer mLastShownId;

	@Implementation
	protected void showDialog(int id) {
		showDialog(id, null);
	}

	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		Dialog dialog = mDialogs.get(id);
		if (dialog == null) {
			// Called by reflection because onCreateDialog is protected on the activity.
			dialog = ReflectionHelpers.callInstanceMethod(mActivity, "onCreateDialog",
					ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
			// A null from onCreateDialog shows nothing and caches nothing, so a later show tries
			// creating it again.
			if (dialog == null) {
				return false;
			}
			mDialogs.put(id, dialog);
		}
		// Prepared on every show, cached or not, so the activity can refresh the dialog each time.
		ReflectionHelpers.callInstanceMethod(mActivity, "onPrepareDialog", ClassParameter.from(int.class, id),
				ClassParameter.from(Dialog.class, dialog), ClassParameter.from(Bundle.class, args));
		mLastShownId = id;
		dialog.show();
		return true;
	}

	@Implementation
	protected void dismissDialog(int id) {
		Dialog dialog = mDialogs.get(id);
		if (dialog == null) {
			// Only ids that were created through showDialog can be dismissed.
			throw new IllegalArgumentException("no dialog with id " + id + " was ever shown via Activity#showDialog");
		}
		dialog.dismiss();
	}

	@Implementation
	protected void removeDialog(int id) {
		Dialog dialog = mDialogs.remove(id);
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public Integer getLastShownDialogId() {
		return mLastShownId;
	}

	@Override
	public Dialog getDialogById(int id) {
		return mDialogs.get(id);
	}
}
