/*
 * Lists friends with a checkbox each, so several can be picked at once. Each checkbox's listener
 * keeps a friend's state flag and addCheckList in step, and getId hands the selected list to the
 * caller. The SectionIndexer methods return fixed values, so every position reports the same
 * section.
 */
package com.velvanix.lejiong.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.FriendBean;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.Util;
import com.velvanix.lejiong.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SelectFriendAdapter extends BaseAdapter implements SectionIndexer {

	private Context context;
	private List<FriendBean> friendList;
	/**
	 * Returned for every position, and it is set only here.
	 */
	private int section = 0;

	public SelectFriendAdapter(Context context, List<FriendBean> friendList) {
		super();
		this.context = context;
		this.friendList = friendList;
	}

	/** 更新数据 */
	public void setData(List<FriendBean> friendList) {
		// Only the list reference changes; friends already in addCheckList stay selected.
		this.friendList = friendList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return friendList.size();
	}

	@Override
	public Object getItem(int position) {
		return friendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row has its views looked up once and stored in the tag; a recycled row reuses
		// them.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.yl_select_friend_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ivPic = (CircleImageView) convertView
					.findViewById(R.id.iv_contact_all_item_pic);
			viewHolder.tvNick = (TextView) convertView
					.findViewById(R.id.tv_contact_all_item_nick);
			viewHolder.tvLetter = (TextView) convertView
					.findViewById(R.id.tv_contact_all_item_catalog);
			viewHolder.cbState = (CheckBox) convertView
					.findViewById(R.id.cb_contact_all_item_state);
			viewHolder.viewLine = convertView
					.findViewById(R.id.view_contact_all_item);
			viewHolder.sex_tv = convertView.findViewById(R.id.sex_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final FriendBean friendBean = friendList.get(position);
        LogUtils.debug("friendBean", "friendBean=" + (friendBean == null ? "null" : "------------"));

		// The listener is replaced before setChecked runs because setChecked fires it when the
		// checked value changes. With the old listener still attached, a recycled row would change
		// the previous friend's state. Setting the stored state also adds this friend to
		// addCheckList or removes it from there.
		viewHolder.cbState
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							friendBean.state = true;
							// The contains check keeps one entry per friend even when the listener
							// fires again on rebinding.
							if (!addCheckList.contains(friendBean)) {
								addCheckList.add(friendBean);
							}
						} else {
							friendList.get(position).state = false;
							addCheckList.remove(friendList.get(position));
						}
						Log.e("danni", "" + String.valueOf(friendList.get(position)));
					}
				});
		if (friendBean.state) {
			viewHolder.cbState.setChecked(true);
		} else {
			viewHolder.cbState.setChecked(false);
		}

		viewHolder.tvNick.setTypeface(Util.getTypeface());
		viewHolder.tvNick.setText(friendBean.userName);
		Glide.with(convertView.getContext()).load(friendBean.userImageUrl)
                .error(R.drawable.user_pic).fallback(R.drawable.user_pic).into(viewHolder.ivPic);
        LogUtils.debug("convertView",position + "--------" + friendBean.userImageUrl);
		// The catalog letter and the divider are hidden on every row of this adapter.
		viewHolder.tvLetter.setVisibility(View.GONE);
		viewHolder.viewLine.setVisibility(View.GONE);
		return convertView;
	}

	static final class ViewHolder {
		CircleImageView ivPic;
		TextView tvNick;
		TextView tvLetter;
		CheckBox cbState;
		View viewLine;
		public View sex_tv;
	}

	/**
	 * Friends currently checked, in the order they were checked.
	 */
	private ArrayList<FriendBean> addCheckList = new ArrayList<FriendBean>();

	/**
	 * Returns the live selection list, not a copy.
	 */
	public ArrayList<FriendBean> getId() {
		return addCheckList;
	}

	@Override
	public int getSectionForPosition(int position) {
		return section;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		return 0;
	}
}
