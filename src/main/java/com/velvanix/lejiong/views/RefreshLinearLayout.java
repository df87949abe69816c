package com.velvanix.lejiong.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical layout around one scrolling child (ScrollView or list) that adds a pull-down refresh
 * header above it and a pull-up load footer below it. Pulling the child past its top (or bottom)
 * scrolls this layout to show the header (or footer); releasing past the header height calls the
 * listener and keeps the header shown until onHeaderRefreshComplete (onFooterRefreshComplete).
 */
public class RefreshLinearLayout extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(RefreshLinearLayout view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(RefreshLinearLayout view);
	}

	private static final int PULL_NONE = 0;
	private static final int PULL_HEADER = 1;
	private static final int PULL_FOOTER = 2;

	private final TextView mHeader;
	private final TextView mFooter;
	private final int mRefreshHeight;
	private final int mTouchSlop;
	private OnHeaderRefreshListener mHeaderListener;
	private OnFooterRefreshListener mFooterListener;
	/** PULL_HEADER or PULL_FOOTER while a refresh runs, until its complete call. */
	private int mRefreshing = PULL_NONE;
	private int mPull = PULL_NONE;
	private float mDownY;

	public RefreshLinearLayout(Context context) {
		this(context, null);
	}

	public RefreshLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = createBar(context);
		mFooter = createBar(context);
	}

	private TextView createBar(Context context) {
		TextView bar = new TextView(context);
		bar.setGravity(Gravity.CENTER);
		return bar;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The header sits above the top edge (negative margin), so the content still fills the
		// layout; the footer sits below the bottom edge.
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mRefreshHeight);
		headerParams.topMargin = -mRefreshHeight;
		addView(mHeader, 0, headerParams);
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, mRefreshHeight));
		resetBars();
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mHeaderListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mFooterListener = listener;
	}

	public void onHeaderRefreshComplete() {
		if (mRefreshing == PULL_HEADER) {
			finishRefresh();
		}
	}

	public void onFooterRefreshComplete() {
		if (mRefreshing == PULL_FOOTER) {
			finishRefresh();
		}
	}

	private void finishRefresh() {
		mRefreshing = PULL_NONE;
		scrollTo(0, 0);
		resetBars();
	}

	private void resetBars() {
		mHeader.setText("下拉刷新");
		mFooter.setText("上拉加载更多");
	}

	private View getContent() {
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View content = getContent();
		if (content == null || mRefreshing != PULL_NONE) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPull = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && mHeaderListener != null && !content.canScrollVertically(-1)) {
				mPull = PULL_HEADER;
			} else if (dy < -mTouchSlop && mFooterListener != null && !content.canScrollVertically(1)) {
				mPull = PULL_FOOTER;
			}
			if (mPull != PULL_NONE) {
				mDownY = ev.getY();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPull == PULL_NONE) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Half the finger distance, so the bar lags behind the finger.
			int offset = (int) ((ev.getY() - mDownY) / 2);
			if (mPull == PULL_HEADER) {
				offset = Math.max(offset, 0);
				scrollTo(0, -offset);
				mHeader.setText(offset >= mRefreshHeight ? "松开刷新" : "下拉刷新");
			} else {
				offset = Math.max(-offset, 0);
				scrollTo(0, offset);
				mFooter.setText(offset >= mRefreshHeight ? "松开加载" : "上拉加载更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int pull = mPull;
			mPull = PULL_NONE;
			if (Math.abs(getScrollY()) < mRefreshHeight || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
				scrollTo(0, 0);
				resetBars();
			} else if (pull == PULL_HEADER) {
				mRefreshing = PULL_HEADER;
				scrollTo(0, -mRefreshHeight);
				mHeader.setText("正在刷新...");
				mHeaderListener.onHeaderRefresh(this);
			} else {
				mRefreshing = PULL_FOOTER;
				scrollTo(0, mRefreshHeight);
				mFooter.setText("正在加载...");
				mFooterListener.onFooterRefresh(this);
			}
			break;
		}
		return true;
	}
}
