package com.velvanix.lejiong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.EmojiBean;

import java.util.List;

/**
 * One page of the older screens' high-energy gif grid; setData marks the picked cell.
 */
public class GifFaceAdapter extends GifEmojiAdapter {

	/** The picked cell's position, -1 for none. */
	private int mSelected = -1;

	public GifFaceAdapter(Context context, List<EmojiBean> list) {
		super(context);
		addBeanList(list);
	}

	public void setData(int selected) {
		mSelected = selected;
		notifyDataSetChanged();
	}

	@Override
	protected View handleGetView(int position, View convertView, ViewGroup parent) {
		View view = super.handleGetView(position, convertView, parent);
		if (position == mSelected) {
			view.setBackgroundColor(mContext.getResources().getColor(R.color.btn_blue_normal));
		} else {
			view.setBackgroundColor(Color.TRANSPARENT);
		}
		return view;
	}
}
