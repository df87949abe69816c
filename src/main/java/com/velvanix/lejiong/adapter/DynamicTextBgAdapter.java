/*
 * Background picker for text posts. The constructor appends the eight background drawables in
 * order, so position n is background n. The picked cell gets the blue background while the others
 * stay white.
 */
package com.velvanix.lejiong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velvanix.lejiong.R;

/**
 * The eight text-post backgrounds (index = dynamicBackgroundType); setData marks the picked one.
 */
public class DynamicTextBgAdapter extends TextDynamicBgAdapter {

	/** The picked background's index, -1 for none. */
	private int mSelected = -1;

	public DynamicTextBgAdapter(Context context) {
		super(context);
		int[] backgrounds = { R.drawable.bg_dynamic_text_icon_1, R.drawable.bg_dynamic_text_icon_2,
				R.drawable.bg_dynamic_text_icon_3, R.drawable.bg_dynamic_text_icon_4,
				R.drawable.bg_dynamic_text_icon_5, R.drawable.bg_dynamic_text_icon_6,
				R.drawable.bg_dynamic_text_icon_7, R.drawable.bg_dynamic_text_icon_8 };
		for (int background : backgrounds) {
			mBeanList.add(background);
		}
	}

	public void setData(int selected) {
		mSelected = selected;
		notifyDataSetChanged();
	}

	@Override
	protected View handleGetView(int position, View convertView, ViewGroup parent) {
		// The parent draws the image, and only the cell background is set here. With mSelected at
		// -1 no position matches, so every cell is white.
		View view = super.handleGetView(position, convertView, parent);
		view.setBackgroundColor(mContext.getResources().getColor(
				position == mSelected ? R.color.btn_blue_normal : R.color.white));
		return view;
	}
}
