/*
 * Draws each EmojiBean of a grid page as an image cell, creating the ImageView in code when none
 * is recycled. Beans with id 0 fill a page without showing an emoji.
 */
package com.velvanix.lejiong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.velvanix.lejiong.beans.EmojiBean;

/**
 * Cells of a normal-emoji grid page: the emoji's drawable (id), or an empty cell for padding
 * beans (id 0).
 */
public class NormalEmojiAdapter extends MyBaseAdapter<EmojiBean> {

	public NormalEmojiAdapter(Context context) {
		super(context);
	}

	@Override
	protected View handleGetView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			float density = mContext.getResources().getDisplayMetrics().density;
			imageView = new ImageView(mContext);
			// Cells are 40dp high with 6dp padding on each side; at density 2 that is 80 pixels
			// with 12 of padding.
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (40 * density)));
			int pad = (int) (6 * density);
			imageView.setPadding(pad, pad, pad, pad);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		EmojiBean emojiBean = mBeanList.get(position);
		if (emojiBean.id != 0) {
			imageView.setImageResource(emojiBean.id);
		} else {
			// Clears the image so a recycled cell does not keep a previous emoji.
			imageView.setImageDrawable(null);
		}
		return imageView;
	}
}
