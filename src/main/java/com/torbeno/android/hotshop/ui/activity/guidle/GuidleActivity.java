/*
 * Shows a full-screen pager of images whose drawable resource ids come from the "guidle_list"
 * intent extra, with a row of dot indicators centred near the bottom. initView builds the pager
 * first and then the dots, because the dot count is read from the adapter that the pager step
 * creates. Tapping a page image moves to the next page, and tapping the last one sets RESULT_OK
 * and finishes. Each page selection recolours the dots so that only the selected index uses
 * guidle_dot1.
 */
package com.torbeno.android.hotshop.ui.activity.guidle;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.ui.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuidleActivity extends BaseActivity {
	protected final String SEARCH_TAG = "flash";
	protected final String DEF_TYPE = "drawable";

	private RelativeLayout guideView;
	private ViewPager viewPager;
	private LinearLayout imageViewContainer;

	/**
	 * One dot per page, in pager order, so list index equals pager position. It stays null until
	 * addImageViewContainerView runs, and onPageSelected depends on it.
	 */
	private List<ImageView> imageViewList;

	private ViewPagerAdapter adapter;

	@Override
	protected void initTop() {
		// The guide has no top bar, so the pager can fill the screen.
		enableTop(false);
	}

	@Override
	protected void initLayout() {
		// The root container. The pager and then the dot row are both added to it.
		guideView = new RelativeLayout(this);
		guideView.setLayoutParams(getFillParentLayoutParams());

		setContentView(guideView);
	}

	@Override
	protected void initView() {
		// The order is required. addImageViewContainerView calls adapter.getCount(), and the
		// adapter is only assigned inside addViewPagerView.
		addViewPagerView();
		addImageViewContainerView();
	}

	private void addViewPagerView() {
		viewPager = new ViewPager(this);
		viewPager.setLayoutParams(getFillParentLayoutParams());

		adapter = new ViewPagerAdapter(getPagerViewList());
		viewPager.setAdapter(adapter);
		// Page 0 matches initImageViewList, which marks dot 0 as the selected one.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// With 4 pages, selecting position 2 gives dot 2 guidle_dot1 and dots 0, 1 and 3
				// guidle_dot2.
				setDotImageViewBackground(imageViewList, position);
				adapter.getCount();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// The pager is added before the dot row, so the RelativeLayout draws the dots on top of
		// the images.
		guideView.addView(viewPager);
	}

	private void addImageViewContainerView() {
		imageViewList = initImageViewList(adapter.getCount());
		imageViewContainer = new LinearLayout(this);
		imageViewContainer.setOrientation(LinearLayout.HORIZONTAL);

		// Adds one dot per adapter page, using the list built just above with the same count.
		for(int i = 0; i < adapter.getCount(); i++) {
			imageViewContainer.addView(imageViewList.get(i), getImageViewLayoutParams());
		}

		guideView.addView(imageViewContainer, getImageViewContainerLayoutParams());
	}

	private ViewGroup.LayoutParams getFillParentLayoutParams() {
		return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	}

	private ViewGroup.LayoutParams getImageViewContainerLayoutParams() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Margins are in pixels, so the dots sit 50 px above the bottom edge whatever the screen
		// density.
		layoutParams.setMargins(0, 0, 0, 50);

		return layoutParams;
	}

	private ViewGroup.LayoutParams getImageViewLayoutParams() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each dot gets 10 px on both sides, so neighbouring dots end up 20 px apart.
		layoutParams.setMargins(10, 0, 10, 0);
		return layoutParams;
	}

	private List<Integer> getResourceIdList() {
		// The caller must supply this extra. getPagerViewList calls size() on the result directly.
		return getIntent().getIntegerArrayListExtra("guidle_list");
	}

	private List<View> getPagerViewList() {
		List<View> viewList = new ArrayList<View>();
		List<Integer> resIdList = getResourceIdList();
		int count = resIdList.size();
		for(int i = 0; i < count; i++) {
			RelativeLayout view = new RelativeLayout(this);
			view.setLayoutParams(getFillParentLayoutParams());
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(getFillParentLayoutParams());
			// Each resource id becomes the background of an image that is stretched to fill its
			// page.
			imageView.setBackgroundDrawable(getResources().getDrawable(resIdList.get(i)));
			view.addView(imageView);
			viewList.add(view);
			// A final copy of i lets the anonymous listener below capture this page's position.
			final int index = i;
			// With 3 pages, a tap on page 0 goes to page 1 and a tap on page 1 goes to page 2. A
			// tap on page 2 returns RESULT_OK and closes the guide.
			if(i == (count - 1)) {
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setResult(RESULT_OK);
						finish();
					}
				});
			}
			else {
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						viewPager.setCurrentItem(index + 1);
					}
				});
			}
		}

		return viewList;
	}

	private List<ImageView> initImageViewList(int count) {
		List<ImageView> imageViewList = new ArrayList<ImageView>();
		for(int i = 0; i < count; i ++) {
			ImageView imageView = new ImageView(this);
			// The first dot starts highlighted, matching setCurrentItem(0).
			if(i == 0) {
				 imageView.setBackgroundResource(R.drawable.guidle_dot1);
			}
			else {
				imageView.setBackgroundResource(R.drawable.guidle_dot2);
			}

			imageViewList.add(imageView);
		}

		return imageViewList;
	}

	private void setDotImageViewBackground(List<ImageView> imageViewList, int position) {
		for(int i = 0; i < imageViewList.size(); i++) {
			if(i == position) {
				imageViewList.get(i).setBackgroundResource(R.drawable.guidle_dot1);
			}
			else {
				imageViewList.get(i).setBackgroundResource(R.drawable.guidle_dot2);
			}
		}
	}

}
