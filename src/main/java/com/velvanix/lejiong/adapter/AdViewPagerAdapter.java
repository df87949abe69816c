/*
 * Adds a click action to each page of CommonPagerAdapter. The tap is passed to the handler as a
 * SquareUI.VIEWPAGE_CLICK message whose obj is the page position, so the owning screen decides
 * what to open.
 */
package com.velvanix.lejiong.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.velvanix.lejiong.dynamic.frament.SquareUI;

import java.util.List;

/**
 * Banner pages; a tap on a page sends SquareUI.VIEWPAGE_CLICK with the page position (Integer obj).
 */
public class AdViewPagerAdapter extends CommonPagerAdapter {

	private Handler mHandler;

	public AdViewPagerAdapter(List<View> views, Handler handler) {
		super(views);
		mHandler = handler;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = (View) super.instantiateItem(container, position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is captured per page, so a tap on page 2 sends Integer 2.
				Message msg = mHandler.obtainMessage(SquareUI.VIEWPAGE_CLICK, Integer.valueOf(position));
				mHandler.sendMessage(msg);
			}
		});
		return view;
	}
}
