/*
 * Builds a centred row with a small ProgressBar and a text inside an inner layout. Only that inner
 * layout's visibility changes, and show, hide and isShowing all act on it.
 */
package com.velvanix.lejiong.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * "加载中..." row shared by XListView and PullToZoomListView. The row stays in the list as a
 * footer; hiding its content gives it zero height.
 */
class LoadMoreFooter extends LinearLayout {

	private final LinearLayout mContent;

	LoadMoreFooter(Context context) {
		super(context);
		// 10dp becomes 30px at density 3. The int cast drops any fraction.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		mContent = new LinearLayout(context);
		mContent.setGravity(Gravity.CENTER);
		mContent.setPadding(pad, pad, pad, pad);
		ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mContent.addView(progressBar);
		TextView text = new TextView(context);
		text.setText("加载中...");
		text.setPadding(pad, 0, 0, 0);
		mContent.addView(text);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The row starts hidden, so the footer takes no space until show() is called.
		mContent.setVisibility(View.GONE);
	}

	void show() {
		mContent.setVisibility(View.VISIBLE);
	}

	void hide() {
		mContent.setVisibility(View.GONE);
	}

	boolean isShowing() {
		// This reports the inner content, not the outer row, which stays attached as the footer.
		return mContent.getVisibility() == View.VISIBLE;
	}
}
