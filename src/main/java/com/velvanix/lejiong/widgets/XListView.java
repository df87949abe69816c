/*
 * While the list is at its top, the header's height follows the finger, and its height on release
 * decides what happens: at or past the 60dp threshold the list enters a refreshing state, holds
 * the header open and calls onRefresh until stopRefresh; below it the header collapses. An upward
 * swipe that ends with the last row visible shows the footer and calls onLoadMore. While
 * refreshing, new pulls are ignored and the header label stays as set.
 */
package com.velvanix.lejiong.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header and a "加载中..." load-more footer.
 * Pull refresh and pull load are off until enabled; loadMore()/stopLoadMore() show and hide the
 * footer for callers that start loading themselves (e.g. on reaching the last row).
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private final TextView mHeader;
	private final LoadMoreFooter mFooter;
	private final int mRefreshHeight;
	private boolean mPullRefreshEnable;
	private boolean mPullLoadEnable;
	private boolean mRefreshing;
	/**
	 * -1 means no ACTION_DOWN has been seen for this gesture, so the first move starts measuring
	 * from itself.
	 */
	private float mLastY = -1;
	private float mDownY;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		// The header starts at height 0 and is not selectable, so it takes no space until pulled.
		addHeaderView(mHeader, null, false);
		mFooter = new LoadMoreFooter(context);
		addFooterView(mFooter, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		if (!enable) {
			mFooter.hide();
		}
	}

	/** Shows the load-more footer. */
	public void loadMore() {
		mFooter.show();
	}

	public void stopLoadMore() {
		mFooter.hide();
	}

	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		// Negative heights from an upward drag are clamped to 0, which hides the header.
		mHeader.getLayoutParams().height = Math.max(height, 0);
		mHeader.requestLayout();
		if (!mRefreshing) {
			mHeader.setText(height >= mRefreshHeight ? "松开刷新" : "下拉刷新");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mDownY = mLastY;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeader.getLayoutParams().height;
			// Pulls only from the top row, and keeps resizing an already open header even when the
			// finger moves up.
			if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
				// Half the finger distance, so the header lags behind the finger.
				setHeaderHeight(height + (int) (dy / 2));
				// Pins the list to its first row while the header changes height; returning true
				// keeps ListView from scrolling as well.
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (!mRefreshing && mHeader.getLayoutParams().height > 0) {
				// Without a listener the header collapses even past the threshold; the refreshing
				// label is set first because setHeaderHeight leaves the label alone once
				// mRefreshing is true.
				if (mHeader.getLayoutParams().height >= mRefreshHeight && mListener != null) {
					mRefreshing = true;
					mHeader.setText("正在刷新...");
					setHeaderHeight(mRefreshHeight);
					mListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			} else if (mPullLoadEnable && !mFooter.isShowing() && mListener != null
					&& ev.getRawY() < mDownY && getLastVisiblePosition() == getCount() - 1) {
				// getLastVisiblePosition and getCount both include the header and footer rows, so
				// the footer row itself must be on screen; the isShowing check stops a second call
				// while loading.
				loadMore();
				mListener.onLoadMore();
			}
			break;
		}
		// Every event except the consumed header moves reaches ListView, so normal scrolling and
		// clicks keep working.
		return super.onTouchEvent(ev);
	}
}
