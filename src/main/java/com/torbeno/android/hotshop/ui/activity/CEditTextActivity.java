/*
 * A generic single-field text editor opened for a result. initPreData reads title, initial value
 * and length limits from the launching intent. initTop sets up the bar with a finish button, and
 * initView fills the field and opens the keyboard. The finish button validates the text with
 * checkInput and returns it under VALUE only when it differs from the initial value, while back
 * closes without setting a result.
 */
package com.torbeno.android.hotshop.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.StringUtils;

public class CEditTextActivity extends BaseActivity implements BaseActivity.OnNavRightListener {

    public static final String KEY_MAX_LEN = "MAX_LEN";
    public static final String KEY_MIN_LEN = "MIN_LEN";
    public static final String KEY_SUBMIT = "BTN_SUBMIT";

    private EditText mInputET;

    private String mTitle;

    private String mValue;

    /**
     * Zero, the default when the extra is absent, means no limit; the same holds for mMinLen.
     */
    private int mMaxLen;

    private int mMinLen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initPreData() {
        if (getIntent() != null) {
            mTitle = getIntent().getStringExtra("TITLE");
            mValue = getIntent().getStringExtra("VALUE");
            mMaxLen = getIntent().getIntExtra(KEY_MAX_LEN, 0);
            mMinLen = getIntent().getIntExtra(KEY_MIN_LEN, 0);
        }
    }

    @Override
    protected void initTop() {
        enableTop(true);
        enableBack(true);
        if (!StringUtils.isBlank(mTitle)) {
            enableNormalTitle(true, mTitle);
        }
        int resId = 0;

        if (getIntent() != null) {
            resId = getIntent().getIntExtra("RESID", 0);
        }

        // A positive RESID extra replaces the default settings icon on the left of the bar.
        if (resId > 0) {
            enableLeftNav(true, resId);
        } else {
            enableLeftNav(true, R.drawable.ic_bar_setting);
        }
        enableRightNav(true, R.string.common_finish);

        setOnNavRightListener(this);
        // Back hides the keyboard and finishes without calling setResult, so the caller receives
        // RESULT_CANCELED.
        setOnBackListener(new OnBackListener() {
            @Override
            public void onBack() {
                AustriaUtil.hideSoftKeyPad(CEditTextActivity.this, mInputET);
                CEditTextActivity.this.finish();
            }
        });
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.layout_common_edittext);
    }

    @Override
    protected void initView() {
        mInputET = (EditText) findViewById(R.id.common_edittext_et);

        if (StringUtils.isNotBlank(mValue)) {
            mInputET.setText(mValue);
            // Places the cursor after the existing text, so typing continues at its end.
            mInputET.setSelection(mValue.length());
        }
        AustriaUtil.showSoftKeyPad(this, mInputET);
    }

    @Override
    public void onNavRight() {
        if (checkInput()) {
            AustriaUtil.hideSoftKeyPad(this, mInputET);
            
            // Unchanged text returns RESULT_CANCELED with no data. When there was no initial
            // value, any valid input counts as a change and is returned.
            if(mValue != null && mValue.equals(mInputET.getText().toString())) {
                setResult(RESULT_CANCELED, null);
            } else {
                Intent data = new Intent();
                data.putExtra("VALUE", mInputET.getText().toString());
                setResult(RESULT_OK, data);
            }
            finish();
        }
    }

    /**
     * Blank text is always rejected, and each length check applies only when its limit is
     * positive. For example, with min 2 and max 10, "a" fails the minimum, an eleven-character
     * string fails the maximum, and "abc" passes. Each failure focuses the field and shows a
     * toast.
     */
    private boolean checkInput() {
        boolean result = false;
        String input = mInputET.getText().toString();
        if (StringUtils.isBlank(input)) {
            mInputET.requestFocus();
            AustriaUtil.toast(this, "不能为空");
        } else if (input.length() < mMinLen && mMinLen > 0) {
            mInputET.requestFocus();
            AustriaUtil.toast(this, "输入的内容小于最小字符长度[" + mMinLen + "]");
        } else if (input.length() > mMaxLen && mMaxLen > 0) {
            mInputET.requestFocus();
            AustriaUtil.toast(this, "输入的内容大于最大字符长度[" + mMaxLen + "]");
        } else {
            result = true;
        }
        return result;
    }

}
