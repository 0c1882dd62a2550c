/*
 * Lets the shop fill in a promotion and send it to the server, then hands the server's answer back
 * to the caller and closes. initPreData reads the intent extras. initView fills the fields from
 * mVo, and initListener wires the kind label and the delete button. A kind picked in
 * PreferentialDialog goes through onPreferentialSelected, which also decides whether the discount
 * field shows. onNavRight reads that visibility when it builds the save request. Both the save
 * answer and the delete answer arrive in onResponse, told apart by request code; the subclass
 * reuses this path with its own request.
 */
package com.torbeno.android.hotshop.ui.activity.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torbeno.android.hotshop.commons.aenum.EActivityPreferentialType;
import com.torbeno.android.hotshop.commons.aenum.EActivityType;
import com.torbeno.android.hotshop.domain.activity.DeleteActivityReq;
import com.torbeno.android.hotshop.domain.activity.SaveActivityReq;
import com.torbeno.android.hotshop.domain.vo.ActivityVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.http.BaseHttpResponse;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.ui.adapter.ActivityAdapter;
import com.torbeno.android.hotshop.ui.dialog.PreferentialDialog;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.DateUtils;

import java.text.DecimalFormat;
import java.util.Date;

/**
 * Creates ("isAdd") or edits the shop's own promotion ("activityVO"): its kind (PreferentialDialog),
 * dates and, for 全店折扣, the discount. 保存 and 删除活动 return "activityVO" (and "isDelete") with
 * RESULT_OK. The own kind and dates show only for a PRIVATE promotion, the reason only when given.
 */
public class ActivityEditActivity extends BaseActivity implements BaseActivity.OnNavRightListener,
		PreferentialDialog.OnPreferentialSelectedListener {

	/**
	 * Keeps up to two decimals and drops trailing zeros, so 8.0 shows as "8" and 8.75 as "8.75";
	 * ActivityProductActivity uses it to pre-fill product values too.
	 */
	static final DecimalFormat NUMBER = new DecimalFormat("0.##");
	/**
	 * The save request goes out with code 0, so this code is the only thing that marks an answer
	 * as a delete in onResponse.
	 */
	private static final int REQUEST_DELETE = 1;

	/**
	 * Protected so that ActivityPreferentialEditActivity can read the id and the picked kind when
	 * it builds its join request.
	 */
	protected ActivityVO mVo;
	private boolean mIsAdd;
	private TextView mTypeTv;
	private EditText mStartEt, mEndEt, mDiscountEt;

	@Override
	protected void initPreData() {
		super.initPreData();
		mVo = (ActivityVO) getIntent().getSerializableExtra("activityVO");
		mIsAdd = getIntent().getBooleanExtra("isAdd", false);
		// Without the extra, the screen works on a new private shop-wide discount, so the later
		// steps always have a non-null mVo.
		if (mVo == null) {
			mVo = new ActivityVO();
			mVo.setType(EActivityType.PRIVATE.toString());
			mVo.setPreferentialType(EActivityPreferentialType.SHOP_DISCOUNT.value);
		}
	}

	@Override
	protected void initTop() {
		enableBack(true);
		enableLeftNav(true, R.drawable.ic_bar_activity);
		enableNormalTitle(true, mIsAdd ? "新建活动" : "编辑活动");
		enableRightNav(true, "保存");
		setOnNavRightListener(this);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_activity_edit);
	}

	@Override
	protected void initView() {
		mTypeTv = (TextView) findViewById(R.id.activity_type_tv);
		mStartEt = (EditText) findViewById(R.id.activity_start_et);
		mEndEt = (EditText) findViewById(R.id.activity_end_et);
		mDiscountEt = (EditText) findViewById(R.id.activity_discount_et);
		String reason = getIntent().getStringExtra("reason");
		if (reason != null) {
			TextView reasonTv = (TextView) findViewById(R.id.activity_reason_tv);
			reasonTv.setText("报名理由：" + reason);
			reasonTv.setVisibility(View.VISIBLE);
		}
		// Compares against PRIVATE's string form, so a null or other type counts as not private
		// and hides the date fields.
		boolean isPrivate = EActivityType.PRIVATE.toString().equals(mVo.getType());
		mStartEt.setVisibility(isPrivate ? View.VISIBLE : View.GONE);
		mEndEt.setVisibility(isPrivate ? View.VISIBLE : View.GONE);
		// Only an existing private promotion gets its dates (epoch millis shown as yyyy-MM-dd),
		// its discount and the delete button filled in.
		if (!mIsAdd && isPrivate) {
			mStartEt.setText(DateUtils.formatDate(new Date(mVo.getStartAt()), "yyyy-MM-dd"));
			mEndEt.setText(DateUtils.formatDate(new Date(mVo.getEndAt()), "yyyy-MM-dd"));
			mDiscountEt.setText(NUMBER.format(mVo.getDiscount()));
			findViewById(R.id.activity_delete_btn).setVisibility(View.VISIBLE);
		}
		// Runs the same path as a dialog pick, so the label and the discount field's visibility
		// match the stored kind from the start.
		onPreferentialSelected(mVo.getPreferentialType());
	}

	@Override
	protected void initListener() {
		super.initListener();
		mTypeTv.setOnClickListener(this);
		findViewById(R.id.activity_delete_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.activity_type_tv) {
			// The dialog gets this screen as its listener; a pick comes back through
			// onPreferentialSelected.
			PreferentialDialog dialog = new PreferentialDialog(this, mVo, this);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		} else if (v.getId() == R.id.activity_delete_btn) {
			DeleteActivityReq req = new DeleteActivityReq();
			req.setId(mVo.getId());
			// The answer comes back in onResponse, which returns the local mVo with isDelete set.
			httpLoader.deleteActivity(req, REQUEST_DELETE, this, null);
		}
	}

	@Override
	public void onPreferentialSelected(int preferentialType) {
		mVo.setPreferentialType(preferentialType);
		mTypeTv.setText("优惠方式：" + ActivityAdapter.preferentialName(this, preferentialType));
		// onNavRight reads this visibility to decide whether to send the discount, so the field's
		// state stands for "the kind is SHOP_DISCOUNT".
		mDiscountEt.setVisibility(preferentialType == EActivityPreferentialType.SHOP_DISCOUNT.value ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onNavRight() {
		SaveActivityReq req = new SaveActivityReq();
		// A new promotion is sent without an id; only an edit carries the existing one.
		if (!mIsAdd) {
			req.setId(mVo.getId());
		}
		req.setPreferentialType(String.valueOf(mVo.getPreferentialType()));
		// For a kind other than SHOP_DISCOUNT the field is hidden, and its text is not sent.
		if (mDiscountEt.getVisibility() == View.VISIBLE) {
			req.setDiscount(mDiscountEt.getText().toString().trim());
		}
		// The dates are sent as typed and trimmed, whether or not their fields are shown.
		req.setStartDate(mStartEt.getText().toString().trim());
		req.setEndDate(mEndEt.getText().toString().trim());
		httpLoader.saveActivity(req, 0, this, null);
	}

	/** A saved promotion goes back as "activityVO", a deleted one with "isDelete". */
	@Override
	public void onResponse(int code, Object jsonObject, int reqCode, Object userData) {
		if (code == RESP_SUCCESS) {
			boolean isDelete = reqCode == REQUEST_DELETE;
			Intent data = new Intent();
			// A delete returns the promotion as it was opened; a save returns the server's
			// ActivityVO taken from the response data.
			data.putExtra("activityVO", isDelete ? mVo : (ActivityVO) ((BaseHttpResponse) jsonObject).getData());
			data.putExtra("isDelete", isDelete);
			setResult(RESULT_OK, data);
			finish();
		} else if (code == RESP_DONE) {
			AustriaUtil.toast(this, ((BaseHttpResponse) jsonObject).getMoreInfo());
		} else {
			super.onResponse(code, jsonObject, reqCode, userData);
		}
	}
}
