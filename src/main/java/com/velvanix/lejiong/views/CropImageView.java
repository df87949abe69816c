package com.velvanix.lejiong.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.velvanix.lejiong.widgets.ClipImageLayout;

/**
 * Crop view of the older crop screen: a ClipImageLayout whose centred frame has the size given to
 * setDrawable (shrunk to the view if larger). getCropImage() returns the part of the picture
 * inside the frame.
 */
public class CropImageView extends ClipImageLayout {

	private int mCropWidth;
	private int mCropHeight;

	public CropImageView(Context context) {
		super(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param cropWidth  crop frame width in pixels
	 * @param cropHeight crop frame height in pixels
	 */
	public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
		mCropWidth = cropWidth;
		mCropHeight = cropHeight;
		Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
				Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(new Canvas(bitmap));
		setBitmap(bitmap);
	}

	/** The part of the picture inside the frame, at screen resolution. */
	public Bitmap getCropImage() {
		return clip();
	}

	@Override
	protected RectF getFrame() {
		float width = Math.min(mCropWidth, getWidth());
		float height = Math.min(mCropHeight, getHeight());
		float left = (getWidth() - width) / 2f;
		float top = (getHeight() - height) / 2f;
		return new RectF(left, top, left + width, top + height);
	}
}
