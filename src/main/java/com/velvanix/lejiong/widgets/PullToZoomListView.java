package com.velvanix.lejiong.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * ListView whose first row is a background image (getHeaderView(), id 1314 - the id the profile
 * screens switch on) with an optional overlay view on top. Pulling down at the top of the list
 * stretches that row, so the centre-cropped image zooms; releasing springs it back. Also has a
 * "加载中..." footer driven by loadMore()/stopLoadMore().
 */
public class PullToZoomListView extends ListView {

	public static final int HEADER_IMAGE_ID = 1314;

	private final FrameLayout mHeaderContainer;
	private final ImageView mHeaderImage;
	private final LoadMoreFooter mFooter;
	private int mHeaderHeight;
	private boolean mZoomEnabled = true;
	private float mLastY = -1;

	public PullToZoomListView(Context context) {
		this(context, null);
	}

	public PullToZoomListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public PullToZoomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mHeaderHeight = context.getResources().getDisplayMetrics().heightPixels / 2;
		mHeaderContainer = new FrameLayout(context);
		mHeaderContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mHeaderHeight));
		mHeaderImage = new ImageView(context);
		mHeaderImage.setId(HEADER_IMAGE_ID);
		mHeaderImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mHeaderContainer.addView(mHeaderImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		addHeaderView(mHeaderContainer, null, false);
		mFooter = new LoadMoreFooter(context);
		addFooterView(mFooter, null, false);
	}

	/** The background image of the header row. */
	public ImageView getHeaderView() {
		return mHeaderImage;
	}

	/** Resting height of the header row, in px. */
	public void setmHeaderHeight(int height) {
		mHeaderHeight = height;
		setContainerHeight(height);
	}

	/** Whether pulling down zooms the header image (on by default). */
	public void setImagview(boolean zoom) {
		mZoomEnabled = zoom;
	}

	/** Lays a view (e.g. the profile info) over the header image. */
	public void setHeaderViewTemp(View view) {
		mHeaderContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public void loadMore() {
		mFooter.show();
	}

	public void stopLoadMore() {
		mFooter.hide();
	}

	private void setContainerHeight(int height) {
		mHeaderContainer.getLayoutParams().height = height;
		mHeaderContainer.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeaderContainer.getLayoutParams().height;
			if (mZoomEnabled && getFirstVisiblePosition() == 0 && mHeaderContainer.getTop() >= 0
					&& (height > mHeaderHeight || dy > 0)) {
				// Stretch by half the finger distance, at most to twice the resting height.
				setContainerHeight(Math.max(mHeaderHeight, Math.min(mHeaderHeight * 2, height + (int) (dy / 2))));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mHeaderContainer.getLayoutParams().height > mHeaderHeight) {
				ValueAnimator animator = ValueAnimator.ofInt(mHeaderContainer.getLayoutParams().height, mHeaderHeight);
				animator.setDuration(200);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						setContainerHeight((Integer) animation.getAnimatedValue());
					}
				});
				animator.start();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
