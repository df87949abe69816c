/*
 * Shows a post's comments in a list, one row per CommentBean with the commenter's round picture
 * and the comment text. Rows are built in code rather than from a layout, once per recycled view,
 * and each bind only reloads the picture and text.
 */
package com.velvanix.lejiong.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.CommentBean;
import com.velvanix.lejiong.utils.Utils;
import com.velvanix.lejiong.widgets.CircleImageView;

import java.util.List;

/**
 * Comment rows of a post: the commenter's picture and the comment text. A null list shows no rows.
 */
public class CommentAdapter extends BaseAdapter {

	private Context context;
	private List<CommentBean> listCommentBean;

	public CommentAdapter(Context context, List<CommentBean> listCommentBean) {
		this.context = context;
		this.listCommentBean = listCommentBean;
	}

	@Override
	public int getCount() {
		return listCommentBean == null ? 0 : listCommentBean.size();
	}

	@Override
	public CommentBean getItem(int position) {
		return listCommentBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Sizes are given in dp and converted with the screen density. At density 2 the
			// picture is 72 by 72 pixels, with 16 pixels of row padding at the sides and 12 at top
			// and bottom.
			float density = context.getResources().getDisplayMetrics().density;
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding((int) (8 * density), (int) (6 * density), (int) (8 * density), (int) (6 * density));
			viewHolder = new ViewHolder();
			viewHolder.iv_pic = new CircleImageView(context);
			row.addView(viewHolder.iv_pic, new LinearLayout.LayoutParams((int) (36 * density), (int) (36 * density)));
			viewHolder.tv_content = new TextView(context);
			viewHolder.tv_content.setTextColor(context.getResources().getColor(R.color.text_main));
			viewHolder.tv_content.setPadding((int) (8 * density), 0, 0, 0);
			// Width 0 with weight 1 makes the text take all the space left after the picture, so
			// long comments wrap instead of pushing the row wider.
			row.addView(viewHolder.tv_content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			convertView = row;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CommentBean commentBean = listCommentBean.get(position);
		// Without a picture URL the bundled user_pic is loaded, which also clears a recycled row's
		// old picture.
		if (!Utils.isEmity(commentBean.getBarrageDisplayImageUrl())) {
			Glide.with(context).load(commentBean.getBarrageDisplayImageUrl()).into(viewHolder.iv_pic);
		} else {
			Glide.with(context).load(R.drawable.user_pic).into(viewHolder.iv_pic);
		}
		viewHolder.tv_content.setText(commentBean.getBarrageDisplayContent());
		return convertView;
	}

	static class ViewHolder {
		CircleImageView iv_pic;
		TextView tv_content;
	}
}
