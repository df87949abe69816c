package com.velvanix.lejiong.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView that, on every scroll, reports which row of its content (the children of its one
 * ViewGroup child) is current: the row under the middle of the visible area, with its index.
 */
public class ObservableScrollView extends ScrollView {

	public interface ScrollViewListener {
		void onScrollChanged(ObservableScrollView scrollView, View childView, int position);
	}

	private ScrollViewListener mScrollViewListener;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		mScrollViewListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollViewListener == null || getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
			return;
		}
		ViewGroup rows = (ViewGroup) getChildAt(0);
		int middle = t + getHeight() / 2 - rows.getTop();
		// Rows are stacked from the top, so the first row whose bottom passes the middle holds it;
		// past the last row, the last row is current.
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (row.getBottom() > middle || i == rows.getChildCount() - 1) {
				mScrollViewListener.onScrollChanged(this, row, i);
				return;
			}
		}
	}
}
