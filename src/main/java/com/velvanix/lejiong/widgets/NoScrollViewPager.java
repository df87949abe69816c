package com.velvanix.lejiong.widgets;

import android.content.Context;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velvanix.lejiong.fragment.MessageListFragment;

/**
 * ViewPager that ignores swipes; pages change only through setCurrentItem. Pages share the
 * public {@link #type} (which message list to show). When the page holding the refresh view
 * (setRefreshView) is made current, that fragment's refreshView() reloads it for the type.
 */
public class NoScrollViewPager extends ViewPager {

	public int type = 0;
	private MessageListFragment mRefreshView;

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRefreshView(MessageListFragment refreshView) {
		mRefreshView = refreshView;
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
		refreshIfShown(item);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
		refreshIfShown(item);
	}

	private void refreshIfShown(int item) {
		if (mRefreshView != null && mRefreshView.getView() != null && getAdapter() instanceof FragmentStatePagerAdapter
				&& item < getAdapter().getCount()
				&& ((FragmentStatePagerAdapter) getAdapter()).getItem(item) == mRefreshView) {
			mRefreshView.refreshView();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
}
