package com.velvanix.lejiong.beans;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.velvanix.lejiong.MyApplication;

/**
 * One emoji: its drawable resource (id, 0 for an empty cell) and its text code (character, e.g.
 * "[smile]"). Barrage drawing also keeps where the emoji sits in a line (starX/endX) and the
 * bitmap drawn there.
 */
public class EmojiBean {

	public int id;
	public String character;
	public float starX;
	public float endX;
	private Bitmap bitmap;

	public int getId() {
		return id;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public void setStarX(float starX) {
		this.starX = starX;
	}

	public void setEndX(float endX) {
		this.endX = endX;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * The emoji drawable as a size x size bitmap (decoded once per size and kept).
	 */
	public Bitmap getBitmap(float size) {
		int px = Math.max(1, (int) size);
		if (bitmap == null || bitmap.getWidth() != px) {
			Drawable drawable = MyApplication.myApplication.getResources().getDrawable(id);
			bitmap = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888);
			drawable.setBounds(0, 0, px, px);
			drawable.draw(new Canvas(bitmap));
		}
		return bitmap;
	}
}
