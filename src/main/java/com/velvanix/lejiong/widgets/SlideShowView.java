/*
 * setData copies the list into imageData, gives the pager a TopBannerAdapter over it, and builds
 * one oval dot for each item. The pager's page-change listener recolours the dots. One Runnable,
 * mAdvance, re-posts itself every INTERVAL ms; setData and attaching remove it before posting it
 * again, and detaching removes it.
 */
package com.velvanix.lejiong.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velvanix.lejiong.adapter.TopBannerAdapter;
import com.velvanix.lejiong.beans.Advertisement;

import java.util.ArrayList;
import java.util.List;

/**
 * Advertisement banner: a pager of the images given to setData, a row of dots for the current
 * page, and an advance to the next page every 3 seconds while attached.
 */
public class SlideShowView extends FrameLayout {

	private static final long INTERVAL = 3000;

	/** The advertisements currently shown (empty until setData). */
	public List<Advertisement> imageData = new ArrayList<Advertisement>();

	private final ViewPager mViewPager;
	private final LinearLayout mDots;
	private final Runnable mAdvance = new Runnable() {
		@Override
		public void run() {
			// With 3 adverts, page 2 wraps to (2 + 1) % 3 = 0. With zero or one advert it does not
			// move but keeps re-posting.
			if (imageData.size() > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % imageData.size());
			}
			postDelayed(this, INTERVAL);
		}
	};

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDots = new LinearLayout(context);
		int pad = dp(6);
		mDots.setPadding(pad, pad, pad, pad);
		addView(mDots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	/** Shows these advertisements (null = none) from the first one. */
	public void setData(List<Advertisement> list) {
		// A fresh copy, so later changes to the caller's list do not change what is shown.
		imageData = new ArrayList<Advertisement>();
		if (list != null) {
			imageData.addAll(list);
		}
		mViewPager.setAdapter(new TopBannerAdapter(getContext(), imageData));
		mDots.removeAllViews();
		for (int i = 0; i < imageData.size(); i++) {
			View dot = new View(getContext());
			// Each dot gets its own ShapeDrawable so that showDot can colour its paint alone.
			// showDot casts the background to ShapeDrawable, so dots must keep this kind of
			// background.
			dot.setBackgroundDrawable(new ShapeDrawable(new OvalShape()));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
			lp.setMargins(dp(3), 0, dp(3), 0);
			mDots.addView(dot, lp);
		}
		// Marks the first dot to match the page the new adapter starts on.
		showDot(0);
		// Removing the runnable first stops repeated setData calls from stacking chains that would
		// advance faster.
		removeCallbacks(mAdvance);
		postDelayed(mAdvance, INTERVAL);
	}

	private void showDot(int position) {
		for (int i = 0; i < mDots.getChildCount(); i++) {
			((ShapeDrawable) mDots.getChildAt(i).getBackground()).getPaint()
					.setColor(i == position ? Color.WHITE : Color.GRAY);
			mDots.getChildAt(i).invalidate();
		}
	}

	/**
	 * The int cast truncates: 6dp at density 1.5 gives 9px.
	 */
	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		removeCallbacks(mAdvance);
		postDelayed(mAdvance, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removed before detaching so the advance chain does not keep running after the view
		// leaves the window.
		removeCallbacks(mAdvance);
		super.onDetachedFromWindow();
	}
}
