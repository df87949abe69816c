/*
 * Touch input reaches the row state by one path: the gesture detector passes drags straight to
 * scrollRows and turns flings into a Scroller run, which mAnimate replays frame by frame as pixel
 * deltas into the same scrollRows. scrollRows adds up mScrollOffset and turns each whole row of it
 * into a change of mCurrentItem through setCurrentItem, which notifies listeners. When a drag ends
 * without a fling, or a fling runs out, settle starts a short Scroller run that mAnimate also
 * replays, bringing the offset back to zero. onDraw reads only mCurrentItem, mScrollOffset and the
 * adapter.
 */
package com.velvanix.lejiong.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: shows VISIBLE_ITEMS rows of its StrericWheelAdapter with the current
 * item in the middle band. Dragging and flinging move it; when the movement ends it settles on
 * the nearest row using the interpolator given to setInterpolator. With setCyclic(true) the
 * items wrap around. Listeners hear every change of the current item.
 */
public class WheelView extends View {

	/**
	 * Rows the measured height holds; onDraw also uses half of it to scale the fading and to
	 * decide how many neighbouring rows to draw.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private StrericWheelAdapter mAdapter;
	private int mCurrentItem;
	private boolean mCyclic;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint();
	/**
	 * Row height in pixels, 40dp; every offset and row count here is in units of it, so at density
	 * 1 rows are 40px and the default height is 200px plus padding.
	 */
	private final int mItemHeight;
	/** Pixel offset of the rows from their resting place (positive = moved down). */
	private int mScrollOffset;

	/**
	 * Not final because setInterpolator swaps in a new Scroller, and mAnimate reads whichever one
	 * the field holds.
	 */
	private Scroller mScroller;
	/**
	 * Last Scroller y already passed to scrollRows; it must be reset to 0 before each run, since
	 * fling and startScroll both begin at y 0.
	 */
	private int mLastScrollY;
	private final GestureDetector mGestureDetector;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mTextPaint.setTextSize(18 * density);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mLinePaint.setColor(Color.LTGRAY);
		mLinePaint.setStrokeWidth(density);
		mItemHeight = (int) (40 * density);
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops a running fling or settle; returning true is needed for the
				// detector to keep delivering this gesture's scroll and fling.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the old y minus the new y, so negating it gives the finger's
				// downward movement, which moves the rows down.
				scrollRows((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mLastScrollY = 0;
				// Starts at y 0 with effectively unbounded limits; stopping at the ends is left to
				// scrollRows, not to the Scroller.
				mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				postOnAnimation(mAnimate);
				return true;
			}
		});
	}

	public void setAdapter(StrericWheelAdapter adapter) {
		mAdapter = adapter;
		// Keeps the index when it still fits the new items, otherwise falls back to 0 without
		// telling listeners; a null adapter counts as 0 items, so the index becomes 0.
		if (mCurrentItem >= getCount()) {
			mCurrentItem = 0;
		}
		mScrollOffset = 0;
		invalidate();
	}

	public StrericWheelAdapter getAdapter() {
		return mAdapter;
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public void setInterpolator(Interpolator interpolator) {
		// Stops the current run before replacing the Scroller, since mAnimate polls the field and
		// would otherwise switch to the new, idle one mid-run.
		mScroller.forceFinished(true);
		mScroller = new Scroller(getContext(), interpolator);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/** Selects index (wrapped when cyclic, ignored when outside a non-cyclic wheel). */
	public void setCurrentItem(int index) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!mCyclic) {
				return;
			}
			// Wraps both ways: with 10 items, -1 becomes ((-1 % 10) + 10) % 10 = 9 and 12 becomes
			// 2, where a plain % would leave -1 negative.
			index = ((index % count) + count) % count;
		}
		// Listeners hear only real changes, with the old and new index, before the redraw is
		// requested.
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	/** Text of the current item. */
	public String getCurrentItemValue() {
		return mAdapter == null ? null : mAdapter.getItem(mCurrentItem);
	}

	private int getCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	/** Moves the rows by delta px; each full row passed changes the current item. */
	private void scrollRows(int delta) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		mScrollOffset += delta;
		// Integer division truncates toward zero, so with 40px rows an offset of 95 gives 2 rows
		// and -95 gives -2, leaving 15 or -15 as the drawn offset.
		int rows = mScrollOffset / mItemHeight;
		// Rows moving down (positive offset) bring earlier items into the middle, so the index
		// goes down.
		int target = mCurrentItem - rows;
		if (!mCyclic) {
			// Stop at the ends, keeping the rows from leaving the first/last item.
			if (target < 0) {
				// With 40px rows, current item 1 and an offset of 95 give target -1, so rows
				// becomes 1 and the offset is cut to 40 and then drops to 0, leaving item 0
				// centred with no overshoot.
				rows = mCurrentItem;
				target = 0;
				mScrollOffset = Math.min(mScrollOffset, rows * mItemHeight);
			} else if (target >= count) {
				rows = mCurrentItem - (count - 1);
				target = count - 1;
				mScrollOffset = Math.max(mScrollOffset, rows * mItemHeight);
			}
		}
		// Keeps only the part not yet turned into an index change, so less than one row of offset
		// remains.
		mScrollOffset -= rows * mItemHeight;
		// Several rows passed in one call go through setCurrentItem once, so listeners get a
		// single event for the combined jump.
		setCurrentItem(target);
		invalidate();
	}

	private final Runnable mAnimate = new Runnable() {
		@Override
		public void run() {
			// computeScrollOffset advances the Scroller to the current frame time and is false
			// once the run is over.
			boolean running = mScroller.computeScrollOffset();
			int y = mScroller.getCurrY();
			// Only the change since the last frame is applied, so scrollRows receives the same
			// total distance the Scroller travels.
			scrollRows(y - mLastScrollY);
			mLastScrollY = y;
			// While the Scroller runs the runnable re-posts itself each frame; after a fling that
			// stops between rows it hands over to settle, and when the settle run ends the offset
			// is 0, so the chain stops.
			if (running && !mScroller.isFinished()) {
				postOnAnimation(this);
			} else if (mScrollOffset != 0) {
				settle();
			}
		}
	};

	/** Animates the remaining offset back to zero, onto the nearest row. */
	private void settle() {
		int offset = mScrollOffset;
		// Chooses the nearer row: with 40px rows an offset of 30 is past half a row, so it becomes
		// -10, and the scroll of +10 carries the offset to 40, one whole row that scrollRows turns
		// into an index change; an offset of 10 scrolls back by -10 onto the current row.
		if (Math.abs(offset) > mItemHeight / 2) {
			offset += offset > 0 ? -mItemHeight : mItemHeight;
		}
		if (mScrollOffset == 0) {
			return;
		}
		// The run goes from y 0 to -offset over 300 ms, and mAnimate feeds its deltas to
		// scrollRows.
		mLastScrollY = 0;
		mScroller.startScroll(0, 0, 0, -offset, 300);
		postOnAnimation(mAnimate);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getCount() == 0) {
			return true;
		}
		if (getParent() != null) {
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// The detector runs first so that on ACTION_UP a fling has already started the Scroller;
		// only an up without a fling, with the Scroller idle, settles here.
		mGestureDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_UP && mScroller.isFinished()) {
			settle();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Wide enough for an eight-character string at the text size, plus padding; the parent's
		// spec may override it.
		int width = resolveSize((int) mTextPaint.measureText("00000000") + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// Selection band
		canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
		canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
		if (count == 0) {
			return;
		}
		// Puts the middle of the text's ascent-to-descent box on the row centre rather than its
		// baseline.
		float baseline = -(mTextPaint.ascent() + mTextPaint.descent()) / 2f;
		// 3 rows above and below the middle, one more than 5 visible rows need, so rows sliding in
		// at the edges are drawn while the offset is not zero.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = mCurrentItem + i;
			if (mCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float rowCenter = centerY + i * mItemHeight + mScrollOffset;
			// Distance from the middle as a fraction of 2.5 rows, capped at 1, so the alpha is 255
			// for the middle row and 255 × 0.3 = 76 at 2.5 rows or more.
			float distance = Math.min(1f, Math.abs(rowCenter - centerY) / (mItemHeight * (VISIBLE_ITEMS / 2f)));
			mTextPaint.setColor(Color.argb((int) (255 * (1 - 0.7f * distance)), 0, 0, 0));
			canvas.drawText(mAdapter.getItem(index), centerX, rowCenter + baseline, mTextPaint);
		}
	}
}
