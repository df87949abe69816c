package com.velvanix.lejiong.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Crop view: the picture can be dragged and pinch-zoomed under a centred crop frame of the size
 * given to setDrawable (shrunk to the view if larger), the rest dimmed; the picture always covers
 * the frame. getCropImage() returns the part of the picture inside the frame.
 */
public class CropImageView extends View {

	private final Matrix mMatrix = new Matrix();
	private final Paint mMaskPaint = new Paint();
	private final Paint mBorderPaint = new Paint();
	private final ScaleGestureDetector mScaleDetector;
	private Drawable mDrawable;
	private int mCropWidth;
	private int mCropHeight;
	private float mLastX, mLastY;
	private int mLastPointerCount;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaskPaint.setColor(Color.parseColor("#aa000000"));
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				keepCovering();
				return true;
			}
		});
	}

	/**
	 * @param cropWidth  crop frame width in pixels
	 * @param cropHeight crop frame height in pixels
	 */
	public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
		mDrawable = drawable;
		mDrawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mCropWidth = cropWidth;
		mCropHeight = cropHeight;
		fitToFrame();
	}

	/** The part of the picture inside the frame, at screen resolution. */
	public Bitmap getCropImage() {
		RectF frame = getFrame();
		Bitmap result = Bitmap.createBitmap(Math.max((int) frame.width(), 1), Math.max((int) frame.height(), 1),
				Bitmap.Config.ARGB_8888);
		if (mDrawable != null) {
			Canvas canvas = new Canvas(result);
			canvas.translate(-frame.left, -frame.top);
			canvas.concat(mMatrix);
			mDrawable.draw(canvas);
		}
		return result;
	}

	private RectF getFrame() {
		float width = Math.min(mCropWidth, getWidth());
		float height = Math.min(mCropHeight, getHeight());
		float left = (getWidth() - width) / 2f;
		float top = (getHeight() - height) / 2f;
		return new RectF(left, top, left + width, top + height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitToFrame();
	}

	/** Smallest scale that covers the frame, centred. */
	private void fitToFrame() {
		if (mDrawable == null || getWidth() == 0) {
			return;
		}
		RectF frame = getFrame();
		int dw = Math.max(mDrawable.getIntrinsicWidth(), 1);
		int dh = Math.max(mDrawable.getIntrinsicHeight(), 1);
		float scale = Math.max(frame.width() / dw, frame.height() / dh);
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
		keepCovering();
	}

	/** Keeps the picture covering the frame, then redraws. */
	private void keepCovering() {
		if (mDrawable == null) {
			return;
		}
		RectF frame = getFrame();
		RectF rect = new RectF(mDrawable.getBounds());
		mMatrix.mapRect(rect);
		if (rect.width() < frame.width() || rect.height() < frame.height()) {
			float scale = Math.max(frame.width() / rect.width(), frame.height() / rect.height());
			mMatrix.postScale(scale, scale, frame.centerX(), frame.centerY());
			rect.set(mDrawable.getBounds());
			mMatrix.mapRect(rect);
		}
		float dx = rect.left > frame.left ? frame.left - rect.left : (rect.right < frame.right ? frame.right - rect.right : 0);
		float dy = rect.top > frame.top ? frame.top - rect.top : (rect.bottom < frame.bottom ? frame.bottom - rect.bottom : 0);
		mMatrix.postTranslate(dx, dy);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		float x = 0, y = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= count;
		y /= count;
		if (count != mLastPointerCount) {
			mLastX = x;
			mLastY = y;
			mLastPointerCount = count;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mMatrix.postTranslate(x - mLastX, y - mLastY);
			keepCovering();
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastPointerCount = 0;
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDrawable == null) {
			return;
		}
		canvas.save();
		canvas.concat(mMatrix);
		mDrawable.draw(canvas);
		canvas.restore();
		RectF frame = getFrame();
		canvas.drawRect(0, 0, getWidth(), frame.top, mMaskPaint);
		canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), mMaskPaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, mMaskPaint);
		canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, mMaskPaint);
		canvas.drawRect(frame, mBorderPaint);
	}
}
