/*
 * Translates between localized release-menu labels and ProductStatus strings, and owns a
 * full-screen popup menu of release choices. The constructor fills menuItems first and then
 * inflates the popup, giving the caller's click listener to every TextView child of menu_ll, so
 * the caller decides what a tap does. Every lookup compares against string resources and therefore
 * follows the current locale.
 */
package com.torbeno.android.hotshop.ui.activity.help;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torbeno.android.hotshop.commons.aenum.ProductStatus;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ReleaseTypeHelper {
	private final Context context;
	/**
	 * Holds four labels in this order: now, draft, plan and delay. getMenuText searches them from
	 * first to last.
	 */
	List<String> menuItems = new ArrayList<String>();
	PopupWindow popwindow;
	private final View.OnClickListener menuClickListener;

	public ReleaseTypeHelper(Context context, View.OnClickListener menuClickListener) {
		this.context = context;
		this.menuClickListener = menuClickListener;
		initData();
		initPopWindow();
	}

	/**
	 * The reverse of getReleaseType: it returns the first label whose mapped type equals
	 * releaseType. The delay label also maps to ONSALE, but the now label comes first and wins. A
	 * type with no match also yields the now label. releaseType must not be null.
	 */
	public String getMenuText(String releaseType) {
		for (int i = 0; i < menuItems.size(); i++) {
			String menuStr = getReleaseType(menuItems.get(i));
			if (releaseType.equals(menuStr)) {
				return menuItems.get(i);
			}
		}
		return context.getString(R.string.shop_product_release_type_now);
	}

	public boolean isDelayRelease(String menuStr) {
		// A blank string is never treated as a delayed release.
		if (!StringUtils.isBlank(menuStr) && menuStr.equals(context.getString(R.string.shop_product_release_delay))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Blank input, the now label and any unlisted label, including the delay label, all map to
	 * ONSALE. The draft label maps to DRAFT and the plan label to FORSALE.
	 */
	public String getReleaseType(String menuStr) {
		if (StringUtils.isBlank(menuStr)) {
			return ProductStatus.ONSALE.toString();
		}
		if (menuStr.equals(context.getString(R.string.shop_product_release_type_now))) {
			return ProductStatus.ONSALE.toString();
		} else if (menuStr.equals(context.getString(R.string.shop_product_release_type_save2draft))) {
			return ProductStatus.DRAFT.toString();
		} else if (menuStr.equals(context.getString(R.string.shop_product_release_type_plan))) {
			return ProductStatus.FORSALE.toString();
		} else {
			return ProductStatus.ONSALE.toString();
		}
	}

	private void initData() {
		menuItems.add(context.getString(R.string.shop_product_release_type_now));
		menuItems.add(context.getString(R.string.shop_product_release_type_save2draft));
		menuItems.add(context.getString(R.string.shop_product_release_type_plan));
		menuItems.add(context.getString(R.string.shop_product_release_delay));
	}

	private void initPopWindow() {
		View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_release_type, null);
		// The popup fills its whole space. A tap anywhere on the root view outside the menu items
		// dismisses it through the listener below.
		popwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popwindow.setOutsideTouchable(true);
		// Setting a background is what lets an outside touch close the window; a transparent
		// one keeps it invisible.
		popwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popwindow.dismiss();
			}
		});
		LinearLayout menuLl = (LinearLayout) view.findViewById(R.id.menu_ll);
		int count = menuLl.getChildCount();
		for (int i = 0; i < count; i++) {
			View tv = menuLl.getChildAt(i);
			// Only TextView children are wired to the caller's listener. Other children stay
			// inert.
			if (tv instanceof TextView) {
				tv.setOnClickListener(menuClickListener);
			}
		}
	}

	public void showMenu(View anchor) {
		// Shows the popup anchored just below the given view.
		popwindow.showAsDropDown(anchor);
	}

	public void dismissMenu() {
		popwindow.dismiss();
	}
}
