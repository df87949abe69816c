/*
 * Builds the sheet in code as one row of four equal-width labels; the caller positions and shows
 * it. Each label carries the view id the listener checks, so the listener tells the targets apart
 * by view.getId().
 */
package com.velvanix.lejiong.pop;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.DynamicBean;

/**
 * Share sheet of a post: 微信 / 微博 / QQ / 转发好友. A tap closes the sheet and hands the tapped view
 * (id layout_share_weixin, layout_share_weibo, layout_share_qq or tv_forword) and the post to the
 * listener.
 */
public class SharePopWindow extends PopupWindow implements View.OnClickListener {

	public interface OnShareAndForwordListener {
		void onShareClickListener(View view, DynamicBean dynamicBean);
	}

	private DynamicBean dynamicBean;
	private OnShareAndForwordListener listener;

	public SharePopWindow(DynamicBean dynamicBean, Activity activity) {
		super(activity);
		this.dynamicBean = dynamicBean;
		LinearLayout content = new LinearLayout(activity);
		content.setBackgroundColor(activity.getResources().getColor(R.color.title_bg));
		// ids and names are parallel: entry i of one matches entry i of the other, so a new target
		// needs an entry in both.
		int[] ids = { R.id.layout_share_weixin, R.id.layout_share_weibo, R.id.layout_share_qq, R.id.tv_forword };
		String[] names = { "微信", "微博", "QQ", "转发好友" };
		// 12 dp in pixels, e.g. density 2.0 gives 24 px above and below each label.
		int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
		for (int i = 0; i < ids.length; i++) {
			TextView item = new TextView(activity);
			item.setId(ids[i]);
			item.setText(names[i]);
			item.setGravity(Gravity.CENTER);
			item.setPadding(0, pad, 0, pad);
			item.setTextColor(activity.getResources().getColor(R.color.white));
			item.setOnClickListener(this);
			// Width 0 with weight 1 splits the row into four equal quarters.
			content.addView(item, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		setContentView(content);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// A background lets outside touches and Back close the sheet.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		setFocusable(true);
	}

	public void setOnShareListener(OnShareAndForwordListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// The sheet closes before the listener runs; with no listener set, a tap only closes it.
		dismiss();
		if (listener != null) {
			listener.onShareClickListener(v, dynamicBean);
		}
	}
}
