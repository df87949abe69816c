package com.velvanix.lejiong.adapter;

import android.content.Context;

import com.velvanix.lejiong.beans.EmojiBean;

import java.util.List;

/**
 * One page of the older screens' face grid: the faces of the given page.
 */
public class FaceAdapter extends NormalEmojiAdapter {

	public FaceAdapter(Context context, List<EmojiBean> list) {
		super(context);
		addBeanList(list);
	}
}
