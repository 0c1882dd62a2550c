/*
 * An EditText that keeps the three standard view constructors, so it can be built in code or
 * inflated from layout XML.
 */
package com.brivazo.tt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The chat screen's input field.
 */
public class CustomEditView extends EditText {

	public CustomEditView(Context context) {
		super(context);
	}

	public CustomEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
