package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the pull-to-refresh library's base view: a "下拉刷新" header row above the
 * refreshable view; pulling the view down from its top, or tapping the header, calls the
 * OnRefreshListener.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private final TextView mHeader;
    private final T mRefreshableView;
    private final float mPullDistance;
    private OnRefreshListener<T> mListener;
    private boolean mRefreshing;
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        mPullDistance = 60 * density;
        mHeader = new TextView(context);
        mHeader.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setText("下拉刷新");
        // In this stub the header is always shown and a tap on it starts a refresh, unlike the
        // library, whose header stays hidden until the list is pulled.
        mHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    /** Shows the refreshing state; the caller's own request is running, so the listener is not called. */
    public void setRefreshing() {
        mRefreshing = true;
        mHeader.setText("正在刷新...");
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setText("下拉刷新");
    }

    private void startRefresh() {
        if (!mRefreshing && mListener != null) {
            setRefreshing();
            mListener.onRefresh(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean atTop = !mRefreshableView.canScrollVertically(-1);
        float dy = ev.getRawY() - mDownY;
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (atTop && !mRefreshing) {
                mHeader.setText(dy > mPullDistance ? "松开刷新" : "下拉刷新");
            }
            break;
        case MotionEvent.ACTION_UP:
            if (atTop && dy > mPullDistance) {
                startRefresh();
            } else if (!mRefreshing) {
                mHeader.setText("下拉刷新");
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }
}
