/*
 * Each draw renders the drawable into an offscreen bitmap the size of the padded content area,
 * then paints a circle filled with that bitmap through a BitmapShader, so any drawable type gets
 * the round mask. The bitmap is kept between draws and is recreated only when the content size
 * changes.
 */
package com.velvanix.lejiong.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: draws whatever drawable it holds (resource, Glide bitmap, crossfade) centre-cropped
 * into the largest circle that fits inside the padding.
 */
public class CircleImageView extends ImageView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap mBitmap;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || w <= 0 || h <= 0) {
			return;
		}
		if (mBitmap == null || mBitmap.getWidth() != w || mBitmap.getHeight() != h) {
			mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		} else {
			// The reused bitmap still holds the last frame, so it is cleared before drawing again.
			mBitmap.eraseColor(Color.TRANSPARENT);
		}
		// Centre-crop the drawable into the w x h bitmap, then restore the bounds ImageView set.
		Rect old = drawable.copyBounds();
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		// Drawables with no intrinsic size, such as a plain colour, are stretched to fill the
		// area.
		if (dw <= 0 || dh <= 0) {
			drawable.setBounds(0, 0, w, h);
		} else {
			// The larger ratio makes the drawable cover both sides. For a 100x100 area and a
			// 200x100 drawable, scale is max(0.5, 1.0) = 1.0 and the bounds are (-50, 0, 150,
			// 100), so the middle square is kept.
			float scale = Math.max(w / (float) dw, h / (float) dh);
			int sw = Math.round(dw * scale);
			int sh = Math.round(dh * scale);
			drawable.setBounds((w - sw) / 2, (h - sh) / 2, (w - sw) / 2 + sw, (h - sh) / 2 + sh);
		}
		drawable.draw(new Canvas(mBitmap));
		// Restoring the bounds leaves ImageView's own placement of the drawable as it was.
		drawable.setBounds(old);

		mPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop());
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, mPaint);
		canvas.restore();
	}
}
