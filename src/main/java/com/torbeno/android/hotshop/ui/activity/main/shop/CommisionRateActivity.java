/*
 * Lets the user set the shop's own commission rate and lists the shop's third-party commission
 * entries with their status. initView pre-fills the percent field and the switch from the shop
 * held by BizCoreDataManager, and the switch's checked-change listener keeps needCommisionRate and
 * the input row's visibility in step. The confirm button validates the field and returns the
 * result to the caller. refreshView runs on every onResume and rebuilds one row per third-party
 * entry. Tapping a row opens another screen, and a RESULT_OK from that screen closes this one with
 * INTENT_ENABLEDANBAO set to true.
 */
package com.torbeno.android.hotshop.ui.activity.main.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.domain.vo.ShopVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CommisionRateActivity extends BaseActivity {
	
	protected final String TAG = getClass().getSimpleName();

	/**
	 * Result extra key, set to true only in onActivityResult and never alongside the rate.
	 */
	public static final String INTENT_ENABLEDANBAO = "enabledanbao";

	/**
	 * Result extra key for the rate as a double, sent only by the confirm button.
	 */
	public static final String INTENT_COMMISIONRATE = "commisionrate";
	
	private LinearLayout layoutPageContent;

	private EditText etCommisioRateCharge;
	private ToggleButton commisionrateSelector;
	
	/**
	 * Mirrors the switch state and decides whether the confirm button reads and validates the
	 * field or sends 0.
	 */
	private boolean needCommisionRate = true;
	/**
	 * Status labels for the third-party rows, at the same indexes as shop.getThirdCommissions();
	 * rebuilt whenever rows are rebuilt.
	 */
	private List<TextView> tvCommissionStatusArray;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refreshView();
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_commisionrate_setting);
	}

	@Override
	protected void initView() {
		commisionrateSelector = (ToggleButton) findViewById(R.id.selector_commisionrate_free_area);
		etCommisioRateCharge = (EditText) findViewById(R.id.commisionrate_charge);
		layoutPageContent = (LinearLayout) findViewById(R.id.page_content);
		
		final ShopVO shop = BizCoreDataManager.getInstance(CommisionRateActivity.this).getShop();
		
		if (shop != null && shop.getCommisionRate() != 0d) {
			// The stored rate is a fraction but is shown as a whole percent, rounded: 0.29 shows
			// as "29" (0.29 * 100 is 28.999...). A rate of exactly 0 leaves the field empty and
			// the switch off.
			etCommisioRateCharge.setText(String
					.valueOf(Math.round(shop.getCommisionRate() * 100)));
			// Puts the cursor after the pre-filled digits.
			etCommisioRateCharge.setSelection(etCommisioRateCharge.getText()
					.toString().length());
			commisionrateSelector.setChecked(true);
			needCommisionRate = true;
		} else {
			commisionrateSelector.setChecked(false);
			needCommisionRate = false;
		}
		setVisibility(needCommisionRate);
	}
	
	@Override
	public void finish() {
		AustriaUtil.hideSoftKeyPad(CommisionRateActivity.this, etCommisioRateCharge);
		super.finish();
	}

	@Override
	protected void initListener() {
		commisionrateSelector.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
		// This listener, not the click listener, drives the flag; it also fires for the setChecked
		// calls made in initView if it is registered before them.
		commisionrateSelector
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					needCommisionRate = true;					
				} else {
					needCommisionRate = false;
				}
				setVisibility(needCommisionRate);
			}
		});
	}

	@Override
	protected void initTop() {
		enableNormalTitle(true,
				getString(R.string.setting_commisionrate));
		enableBack(true);
		enableLeftNav(true, R.drawable.ic_bar_setting);
		setOnNavLeftListener(new OnNavLeftListener() {
			@Override
			public void onNavLeft() {
				CommisionRateActivity.this.finish();
			}
		});

		enableRightNav(true, R.string.common_ok);
		setOnNavRightListener(new OnNavRightListener() {
			@Override
			public void onNavRight() {
				//返回佣金设置
				//判断是否启用佣金设置
				double commisionRate = 0d;
				// With the switch on, the field must hold a number from 1 to 50 inclusive: "50"
				// and "12.5" pass, while "0.5", "" and "1.2.3" each show the same tip and keep the
				// screen open.
				if (needCommisionRate) {
					String commisioRate = etCommisioRateCharge.getText()
							.toString().trim();
					if (StringUtils.isBlank(commisioRate)) {
						AustriaUtil.toast(CommisionRateActivity.this,
								R.string.setting_commisionrate_tip);
						return;
					}

					try {
						commisionRate = Double.valueOf(commisioRate);
					} catch (NumberFormatException e) {
						AustriaUtil.toast(CommisionRateActivity.this,
								R.string.setting_commisionrate_tip);
						return;
					}

					if (commisionRate < 1d || commisionRate > 50d) {
						AustriaUtil.toast(CommisionRateActivity.this,
								R.string.setting_commisionrate_tip);
						return;
					}

				}
				AustriaUtil.hideSoftKeyPad(CommisionRateActivity.this, etCommisioRateCharge);
				Intent intent = new Intent();
				// The value is sent as typed, not divided by 100, so "12" returns 12.0; with the
				// switch off 0.0 is returned.
				intent.putExtra(INTENT_COMMISIONRATE, commisionRate);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	/**
	 * INVISIBLE rather than GONE, so the row keeps its space and the rows below do not move.
	 */
	private void setVisibility(boolean needPostage) {
		if (needPostage) {
			((LinearLayout) findViewById(R.id.set_commisionrate_ll)).setVisibility(LinearLayout.VISIBLE);
		} else {
			((LinearLayout) findViewById(R.id.set_commisionrate_ll)).setVisibility(LinearLayout.INVISIBLE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Any request code counts, so a RESULT_OK from either the agreement or the rate screen
		// closes this screen too.
		if(resultCode == RESULT_OK) {
			Intent intent = new Intent();
			intent.putExtra(INTENT_ENABLEDANBAO, true);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	//刷新界面
	@Override
	protected void refreshView() {

		final ShopVO shop = BizCoreDataManager.getInstance(this).getShop();

		// The tag stays null until rows have been appended once. On later resumes, every child
		// after the first three is removed so the rows are not added twice.
		final boolean removeItems = layoutPageContent.getTag() != null ? (Boolean) layoutPageContent.getTag() : false;
		if(removeItems) {
			int childCount = layoutPageContent.getChildCount();			
			if(childCount > 3) {
				layoutPageContent.removeViews(3, layoutPageContent.getChildCount() - 3);
			}
		}

		if(shop != null && shop.getThirdCommissions() != null && shop.getThirdCommissions().size() > 0) {
			tvCommissionStatusArray = new ArrayList<TextView>(shop.getThirdCommissions().size());
			for(int i = 0; i < shop.getThirdCommissions().size(); i++) {
				View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_commisionrate_setting_extral_item, null);

				//设置父布局
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 96);
				params.setMargins(0, 40, 0, 40);
				view.setLayoutParams(params);

				RelativeLayout layoutCommissionExteral= (RelativeLayout) view.findViewById(R.id.layout_commission_exteral);

				TextView tvCommissionExteralLabel = (TextView) view.findViewById(R.id.tv_commission_exteral_title);
				tvCommissionStatusArray.add(i, (TextView) view.findViewById(R.id.tv_commission_exteral_switcher));

				tvCommissionExteralLabel.setText(getString(R.string.setting_commisionrate_extral_item_title, shop.getThirdCommissions().get(i).getThirdPartner()));
				tvCommissionStatusArray.get(i).setText(getString(R.string.common_enable));

				// Copies the loop index into a final variable so the click listener can use it.
				final int j = i;

				layoutCommissionExteral.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						AustriaUtil.hideSoftKeyPad(CommisionRateActivity.this, etCommisioRateCharge);

						//还未添加
						if(shop.getThirdCommissions().get(j).getAuditSts().equals("UNAUDIT")) {
							// An entry whose status is "UNAUDIT" opens the agreement screen, and
							// any other status opens the rate screen. Both are given the entry's
							// index j.
							IntentManager.goExtraCommissionAgreementActivity(CommisionRateActivity.this, j);
						} else {
							IntentManager.goExtraCommissionRateActivity(CommisionRateActivity.this, j);
						}

					}
				});

				layoutPageContent.addView(view);
			}
			layoutPageContent.setTag(true);
		}

		// Sets each label from the current status: "UNAUDIT" and "DENY" show disabled, and every
		// other value shows enabled.
		if(shop != null && shop.getThirdCommissions() != null && shop.getThirdCommissions().size() > 0) {
			for(int i = 0 ; i < shop.getThirdCommissions().size(); i++) {
				if(shop.getThirdCommissions().get(i).getAuditSts().equals("UNAUDIT") || shop.getThirdCommissions().get(i).getAuditSts().equals("DENY")) {
					tvCommissionStatusArray.get(i).setText(getString(R.string.common_disable));
				} else {
					tvCommissionStatusArray.get(i).setText(getString(R.string.common_enable));
				}
			}
		}
	}
}
