package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for the XListView widget (me.maxwin.view): a ListView with a "下拉刷新" header row that
 * calls onRefresh when pulled down or tapped, and a "加载更多" footer row that calls onLoadMore
 * when the list is scrolled to it or it is tapped.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private final LinearLayout mHeader;
    private final LinearLayout mFooter;
    private final TextView mHeaderText;
    private final TextView mFooterText;
    private final float mPullDistance;
    private IXListViewListener mListener;
    private OnScrollListener mScrollListener;
    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable;
    private boolean mRefreshing;
    private boolean mLoading;
    private float mDownY;
    private float mLastDy;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullDistance = 60 * context.getResources().getDisplayMetrics().density;
        mHeaderText = rowText(context, "下拉刷新");
        mFooterText = rowText(context, "加载更多");
        mFooterText.setVisibility(GONE);
        mHeader = row(context, mHeaderText);
        mFooter = row(context, mFooterText);
        addHeaderView(mHeader);
        addFooterView(mFooter);
        super.setOnScrollListener(this);
    }

    private static TextView rowText(Context context, String text) {
        TextView view = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    /** The text sits in a wrapper so that hiding it leaves a row of no height. */
    private static LinearLayout row(Context context, TextView text) {
        LinearLayout row = new LinearLayout(context);
        row.addView(text, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
        mHeaderText.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        mFooterText.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        mRefreshing = false;
        mHeaderText.setText("下拉刷新");
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterText.setText("加载更多");
    }

    private void startRefresh() {
        if (mPullRefreshEnable && !mRefreshing && mListener != null) {
            mRefreshing = true;
            mHeaderText.setText("正在刷新...");
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (mPullLoadEnable && !mLoading && mListener != null) {
            mLoading = true;
            mFooterText.setText("正在加载...");
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // A tap on the header starts a refresh in this stub, whereas the public XListView
        // refreshes only when the header is pulled down far enough and released.
        if (view == mHeader) {
            startRefresh();
            return true;
        }
        if (view == mFooter) {
            startLoadMore();
            return true;
        }
        return super.performItemClick(view, position, id);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean atTop = getFirstVisiblePosition() == 0;
        float dy = ev.getRawY() - mDownY;
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (atTop && !mRefreshing) {
                mHeaderText.setText(dy > mPullDistance ? "松开刷新" : "下拉刷新");
            }
            break;
        case MotionEvent.ACTION_UP:
            mLastDy = dy;
            if (atTop && dy > mPullDistance) {
                startRefresh();
            } else if (!mRefreshing) {
                mHeaderText.setText("下拉刷新");
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a gesture up the list reaches the footer; a pull down on a short list does not.
        if (scrollState == SCROLL_STATE_IDLE && mLastDy < 0 && getLastVisiblePosition() == getCount() - 1) {
            // Loading more starts here once scrolling stops on the last row after an upward
            // gesture, with no pull past the footer. The public XListView starts it only when the
            // footer is tapped, or when the list is released with the footer pulled up beyond a
            // set distance.
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /** Called back on a pull or tap of the header (refresh) and on reaching or tapping the footer (load more). */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
