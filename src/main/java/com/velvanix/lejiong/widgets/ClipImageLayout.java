/*
 * The picture sits in a child ImageView in MATRIX mode, and one Matrix holds its whole placement.
 * fitToFrame sets it, pinch and drag post changes onto it, and applyMatrix corrects it so the
 * picture still covers the frame before passing it to the ImageView. clip() replays the same
 * matrix onto a frame-sized bitmap, and dispatchDraw paints the dim mask and border over the
 * child.
 */
package com.velvanix.lejiong.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Crop view: the picture can be dragged and pinch-zoomed under a square frame (the view width
 * minus 20dp each side, centred, the rest dimmed); the picture always covers the frame.
 * clip() returns the part of the picture inside the frame.
 */
public class ClipImageLayout extends FrameLayout {

	private final ImageView mImageView;
	private final Matrix mMatrix = new Matrix();
	private final Paint mMaskPaint = new Paint();
	private final Paint mBorderPaint = new Paint();
	private final int mHorizontalPadding;
	private final ScaleGestureDetector mScaleDetector;
	private Bitmap mBitmap;
	/**
	 * Last focal point and pointer count of the drag. The count lets the drag re-anchor when a
	 * finger is added or lifted.
	 */
	private float mLastX, mLastY;
	private int mLastPointerCount;

	public ClipImageLayout(Context context) {
		this(context, null);
	}

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mHorizontalPadding = (int) (20 * density);
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mMaskPaint.setColor(Color.parseColor("#aa000000"));
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(density);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
	}

	/** Loads the picture from a local file, sampled down to about the screen size. */
	public void setPath(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// decoded.
		BitmapFactory.decodeFile(path, options);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int maxSide = Math.max(dm.widthPixels, dm.heightPixels);
		int sample = 1;
		// The sample doubles while a halved side would still be at least the screen's long side.
		// For a 4000x3000 file and maxSide 1920, 4000/2 = 2000 gives sample 2, then 4000/4 = 1000
		// and 3000/4 = 750 stop the loop, so the decode is 2000x1500.
		while (options.outWidth / (sample * 2) >= maxSide || options.outHeight / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		setBitmap(BitmapFactory.decodeFile(path, options));
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		mImageView.setImageBitmap(bitmap);
		fitToFrame();
	}

	/** The part of the picture inside the frame, at screen resolution. */
	public Bitmap clip() {
		RectF frame = getFrame();
		// The bitmap is frame-sized in view pixels. Shifting by the frame's corner and then
		// applying the matrix maps picture pixels exactly as they appear on screen.
		Bitmap result = Bitmap.createBitmap((int) frame.width(), (int) frame.height(), Bitmap.Config.ARGB_8888);
		if (mBitmap != null) {
			Canvas canvas = new Canvas(result);
			canvas.translate(-frame.left, -frame.top);
			canvas.concat(mMatrix);
			canvas.drawBitmap(mBitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
		}
		return result;
	}

	protected RectF getFrame() {
		// With a width of 1080 and a padding of 60, the frame side is 960 and it is centred
		// vertically.
		float size = getWidth() - 2 * mHorizontalPadding;
		float top = (getHeight() - size) / 2f;
		return new RectF(mHorizontalPadding, top, mHorizontalPadding + size, top + size);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitToFrame();
	}

	/** Smallest scale that covers the frame, centred. */
	private void fitToFrame() {
		// Before layout the width is 0. onSizeChanged calls this again once the view has a size.
		if (mBitmap == null || getWidth() == 0) {
			return;
		}
		RectF frame = getFrame();
		// For a 960 frame and a 2000x1500 picture, the scale is max(0.48, 0.64) = 0.64, which
		// gives 1280x960, so the height fills the frame exactly.
		float scale = Math.max(frame.width() / mBitmap.getWidth(), frame.height() / mBitmap.getHeight());
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2f, (getHeight() - mBitmap.getHeight() * scale) / 2f);
		applyMatrix();
	}

	/** Keeps the picture covering the frame, then shows it. */
	private void applyMatrix() {
		if (mBitmap == null) {
			return;
		}
		RectF frame = getFrame();
		RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		mMatrix.mapRect(rect);
		// After zooming out too far, the picture is scaled back up around the frame centre until
		// it covers the frame again.
		if (rect.width() < frame.width() || rect.height() < frame.height()) {
			float scale = Math.max(frame.width() / rect.width(), frame.height() / rect.height());
			mMatrix.postScale(scale, scale, frame.centerX(), frame.centerY());
			rect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
			mMatrix.mapRect(rect);
		}
		// Once the picture is at least frame-sized, at most one edge on each axis can sit inside
		// the frame. The shift moves that edge back onto the frame edge, so no gap shows.
		float dx = rect.left > frame.left ? frame.left - rect.left : (rect.right < frame.right ? frame.right - rect.right : 0);
		float dy = rect.top > frame.top ? frame.top - rect.top : (rect.bottom < frame.bottom ? frame.bottom - rect.bottom : 0);
		mMatrix.postTranslate(dx, dy);
		mImageView.setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event first. The drag uses the mean of all pointers, so
		// moving two fingers pans while they pinch.
		mScaleDetector.onTouchEvent(event);
		float x = 0, y = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= count;
		y /= count;
		// When the pointer count changes, the anchor resets so the jump from one finger's spot to
		// the two-finger mean is not taken as a drag.
		if (count != mLastPointerCount) {
			mLastX = x;
			mLastY = y;
			mLastPointerCount = count;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mMatrix.postTranslate(x - mLastX, y - mLastY);
			applyMatrix();
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Setting the count to 0 makes the next touch's single pointer reset the anchor.
			mLastPointerCount = 0;
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		RectF frame = getFrame();
		// Four rectangles around the frame dim everything but the frame itself.
		canvas.drawRect(0, 0, getWidth(), frame.top, mMaskPaint);
		canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), mMaskPaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, mMaskPaint);
		canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, mMaskPaint);
		canvas.drawRect(frame, mBorderPaint);
	}
}
