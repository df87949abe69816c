/*
 * Fills the find-people list from UserBeans and passes follow taps back to the screen through its
 * Handler. setData swaps the list and the mode together and redraws. getView recycles rows with a
 * ViewHolder and rewrites every field on each call, so a reused row never keeps another user's
 * data.
 */
package com.velvanix.lejiong.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.utils.Utils;
import com.velvanix.lejiong.widgets.CircleImageView;

import java.util.List;

/**
 * Rows of the find-people screen: avatar, nick, school (type 1, 达人) or distance (type 2, 附近),
 * and a follow button showing attr_state (1 none, 2 following, 3 mutual). A tap on the button
 * sends what 5 with the row position in arg1 to the handler.
 */
public class AddFriendAdapter extends BaseAdapter {

	private Context context;
	private List<UserBean> listUserBean;
	private Handler handler;
	/**
	 * Mode of the list: 2 shows each user's distance in the school slot, and any other value shows
	 * the school.
	 */
	private int type;

	public AddFriendAdapter(Context context, List<UserBean> listUserBean, Handler handler, int type) {
		this.context = context;
		this.listUserBean = listUserBean;
		this.handler = handler;
		this.type = type;
	}

	/**
	 * Replaces the list reference, not its contents, so later changes to the caller's list show on
	 * the next redraw.
	 */
	public void setData(List<UserBean> listUserBean, int type) {
		this.listUserBean = listUserBean;
		this.type = type;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as no rows.
		return listUserBean == null ? 0 : listUserBean.size();
	}

	@Override
	public UserBean getItem(int position) {
		return listUserBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.yl_user_attr_fans_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_user_pic = (CircleImageView) convertView.findViewById(R.id.iv_yl_user_attr_fans_item_user_pic);
			viewHolder.tv_user_nick = (TextView) convertView.findViewById(R.id.tv_yl_user_attr_fans_item_user_nick);
			viewHolder.tv_user_school = (TextView) convertView.findViewById(R.id.tv_yl_user_attr_fans_item_user_school);
			viewHolder.tv_attention = (TextView) convertView.findViewById(R.id.tv_yl_user_attr_fans_item_attention);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		UserBean userBean = listUserBean.get(position);
		// Users without a picture URL get the bundled user_pic image, which also replaces the
		// previous avatar in a recycled row.
		if (!Utils.isEmity(userBean.getUserImageUrl())) {
			Glide.with(context).load(userBean.getUserImageUrl()).into(viewHolder.iv_user_pic);
		} else {
			Glide.with(context).load(R.drawable.user_pic).into(viewHolder.iv_user_pic);
		}
		viewHolder.tv_user_nick.setText(userBean.getUserName());
		viewHolder.tv_user_school.setText(type == 2 ? userBean.user_km : userBean.getUser_school());
		// An attr_state of "3" shows 互相关注 and "2" shows 已关注. Anything else, null included, shows
		// 关注 with the attention_2 background.
		if ("3".equals(userBean.getAttr_state())) {
			viewHolder.tv_attention.setBackgroundResource(R.drawable.attention_3);
			viewHolder.tv_attention.setText("互相关注");
		} else if ("2".equals(userBean.getAttr_state())) {
			viewHolder.tv_attention.setBackgroundResource(R.drawable.attention_1);
			viewHolder.tv_attention.setText("已关注");
		} else {
			viewHolder.tv_attention.setBackgroundResource(R.drawable.attention_2);
			viewHolder.tv_attention.setText("关注");
		}
		// A new listener is set on every bind so a recycled row reports its current position.
		// Tapping row 4 sends what 5 with arg1 4 and arg2 0.
		viewHolder.tv_attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendMessage(handler.obtainMessage(5, position, 0));
			}
		});
		return convertView;
	}

	static class ViewHolder {
		CircleImageView iv_user_pic;
		TextView tv_user_nick;
		TextView tv_user_school;
		TextView tv_attention;
	}
}
