/*
 * Bottom-aligned sort menu built entirely in code. It has one button per sort type and a cancel
 * button appended last. Tapping a sort button passes its zero-based position in the list to the
 * listener, then cancels the dialog. Touches outside the panel do not close it.
 */
package com.torbeno.android.hotshop.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torbeno.android.hotshop.domain.vo.HSortTypeVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.utils.AustriaUtil;

import java.util.List;

public class PsortDialog extends Dialog {

    /**
     * May be null. The menu then holds only the cancel button.
     */
    private final List<HSortTypeVO> mPsorts;
    private final Activity mContext;

    OnSortConditionChangedListener listener;

    public interface OnSortConditionChangedListener {
        void reqBySort(int sort);
    }

    public PsortDialog(Activity context, int theme, List<HSortTypeVO> psorts, OnSortConditionChangedListener listener) {
        super(context, theme);
        mPsorts = psorts;
        mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the buttons can close the menu, because touching outside does nothing.
        this.setCanceledOnTouchOutside(false);

        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        // Bottom gravity pushes the white content panel to the foot of the root layout.
        root.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        int dp8 = AustriaUtil.dip2px(mContext, 8.0F);
        int dp40 = AustriaUtil.dip2px(mContext, 40.0F);

        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(dp40, dp8, dp40, dp8);
        content.setBackgroundColor(Color.WHITE);
        root.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // One LayoutParams instance is shared by every button: full width, 40 dp tall, with an 8
        // dp top margin.
        LinearLayout.LayoutParams cParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp40);
        cParams.topMargin = dp8;
        if (null != mPsorts) {
            int index = 0;
            for (HSortTypeVO vo : mPsorts) {
                Button button = new Button(mContext);
                button.setText(vo.getTitle());
                button.setBackgroundResource(R.drawable.btn_white_rect_normal);
                content.addView(button, cParams);
                // The post-increment gives the first button 0. A list of three types yields
                // positions 0, 1 and 2, which are list positions rather than values taken from
                // HSortTypeVO.
                final int position = index++;
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.reqBySort(position);
                        }
                        // cancel() rather than dismiss(), so any cancel listener set on the dialog
                        // also fires.
                        cancel();
                    }
                });
            }
        }
        Button button = new Button(mContext);
        button.setText(R.string.common_cancel);
        button.setBackgroundResource(R.drawable.btn_gray_rect_normal);
        content.addView(button, cParams);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                cancel();
            }
        });
        setContentView(root);
    }

}
