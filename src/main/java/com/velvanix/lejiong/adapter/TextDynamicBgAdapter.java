/*
 * Draws each cell of the text-post background grid as an ImageView showing the drawable whose
 * resource id is stored at that position. DynamicTextBgAdapter fills in the ids and marks the
 * pick.
 */
package com.velvanix.lejiong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

/**
 * Cells of the text-post background picker: one drawable resource id per cell.
 */
public class TextDynamicBgAdapter extends MyBaseAdapter<Integer> {

	public TextDynamicBgAdapter(Context context) {
		super(context);
	}

	@Override
	protected View handleGetView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			float density = mContext.getResources().getDisplayMetrics().density;
			imageView = new ImageView(mContext);
			// Cells are 70dp high with 4dp padding, and CENTER_CROP fills the cell and trims
			// whatever part of the image overflows it.
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (70 * density)));
			int pad = (int) (4 * density);
			imageView.setPadding(pad, pad, pad, pad);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		imageView.setImageResource(mBeanList.get(position));
		return imageView;
	}
}
