/*
 * Binds a list of users to rows showing avatar, name, school, a sex icon and a follow-state
 * button. addToContainer appends users while addToTop replaces the whole list, and both refresh
 * the view. Tapping a row's state button posts a message with that row's position to mHandler,
 * which moves the user's attr_state to its next value and redraws.
 */
package com.velvanix.lejiong.msg;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.utils.Utils;
import com.velvanix.lejiong.widgets.CircleImageView;

import java.util.LinkedList;
import java.util.List;

public class FansAdapter extends BaseAdapter {
	private List<UserBean> mUserList = new LinkedList<UserBean>();

	private LayoutInflater mInflater;
	private Context mContext;

	public FansAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mUserList.size();
	}

	/**
	 * addAll stores the same UserBean references, so state changes made here show on the objects
	 * the caller holds.
	 */
	public void addToContainer(List<UserBean> userList) {
		mUserList.addAll(userList);
		this.notifyDataSetChanged();
	}

	/**
	 * Clears first, so the given list replaces every row instead of being added to.
	 */
	public void addToTop(List<UserBean> userList) {
		mUserList.clear();
		mUserList.addAll(userList);
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return mUserList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		UserBean bean = (UserBean) getItem(position);
		// A row view is inflated only when no recycled view is offered; its child views are found
		// once and kept in the tag.
		if (view == null) {
			view = mInflater.inflate(R.layout.yl_message_fans_fragment_item,
					null);

			holder = new ViewHolder();

			holder.mUserThumb = (CircleImageView) view
					.findViewById(R.id.user_thumb);
			holder.mFansStateButton = (ImageView) view
					.findViewById(R.id.btn_attention);
			holder.mUserName = (TextView) view.findViewById(R.id.user_name);
			holder.mUserSex = (ImageView) view.findViewById(R.id.user_sex);
			holder.mUserSchool = (TextView) view.findViewById(R.id.user_school);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// A URL that Utils.isEmity reports as empty falls back to the bundled user_pic drawable.
		if (!Utils.isEmity(bean.getUserImageUrl())){
			Glide.with(mContext).load(bean.getUserImageUrl()).into(holder.mUserThumb);
		} else {
			Glide.with(mContext).load(R.drawable.user_pic).into(holder.mUserThumb);
		}
		holder.mUserName.setText(bean.getUserName());
		holder.mUserSchool.setText(bean.getUser_school());
		// Only "1" shows the boy icon; any other value, null included, shows the girl icon.
		if("1".equals(bean.getUserSex())){
			holder.mUserSex.setImageResource(R.drawable.sex_boy_ico);
		}else{
			holder.mUserSex.setImageResource(R.drawable.sex_girl_ico);
		}
		String attr_state = bean.getAttr_state();
		if("1".equals(attr_state)){
			holder.mFansStateButton.setImageResource(R.drawable.attention_1);
		}else if("2".equals(attr_state)){
			holder.mFansStateButton.setImageResource(R.drawable.attention_2);
		}
		else if("3".equals(attr_state)){
			holder.mFansStateButton.setImageResource(R.drawable.attention_3);
		}

		// A fresh listener on each bind captures this call's position, so a recycled button
		// reports the row it shows now.
		holder.mFansStateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 5;
				msg.arg1 = position;
				mHandler.sendMessage(msg);
			}
		});
		return view;
	}

	class ViewHolder {
		CircleImageView mUserThumb;
		ImageView mFansStateButton;
		TextView mUserName;
		ImageView mUserSex;
		TextView mUserSchool;
	}

	// toggles the attention state of the clicked item
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 5:
				int position = msg.arg1;

				UserBean userBean = mUserList.get(position);
				// State goes 1 to 2, 2 to 1 and 3 to 1; a row at 3 tapped three times goes 1, 2,
				// 1. Other values stay as they are, but the list still redraws.
				if("1".equals(userBean.getAttr_state())){
					mUserList.get(msg.arg1).setAttr_state("2");
				}else if("2".equals(userBean.getAttr_state())){
					mUserList.get(msg.arg1).setAttr_state("1");
				}
				else if("3".equals(userBean.getAttr_state())){
					mUserList.get(msg.arg1).setAttr_state("1");
				}
				notifyDataSetChanged();

				break;

			default:
				break;
			}
		}
	};

}
