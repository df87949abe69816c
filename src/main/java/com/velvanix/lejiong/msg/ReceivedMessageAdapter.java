/*
 * Turns a list of UserBean into rows of the received-message layout, with the row count taken from
 * the list's size. getView inflates a row only when no recycled view is given. It caches the row's
 * child views in a ViewHolder stored as the view's tag, so recycled rows skip findViewById. Only
 * the user name is bound per row.
 */
package com.velvanix.lejiong.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.widgets.CircleImageView;

import java.util.List;

public class ReceivedMessageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<UserBean> messageInfos;

	/**
	 * The list is kept as given, so it must be non-null before the ListView asks for getCount.
	 */
	public ReceivedMessageAdapter(Context context, List<UserBean> messageInfos) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.messageInfos = messageInfos;
	}

	@Override
	public int getCount() {
		return messageInfos.size();
	}

	public void addToContainer(List<ReceivedMessageBean> mMessageList) {
		mMessageList.addAll(mMessageList);
		notifyDataSetChanged();
	}

	public void addToTop(List<ReceivedMessageBean> mMessageList) {
		mMessageList.clear();
		mMessageList.addAll(mMessageList);
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Rows have no own id, so the position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		// A null convertView means a new row. Otherwise the holder saved in its tag is reused,
		// which relies on every row being inflated from this one layout.
		if (view == null) {
			view = mInflater
					.inflate(R.layout.yl_message_item_received, null);
			holder = new ViewHolder();
			holder.mUserThumb = (CircleImageView) view
					.findViewById(R.id.user_thumb);
			holder.mSmashImage = (ImageView) view
					.findViewById(R.id.user_smash_image);
			holder.mUserName = (TextView) view.findViewById(R.id.user_name);
			holder.mUserSex = (ImageView) view.findViewById(R.id.user_sex);
			holder.mUserSchool = (TextView) view.findViewById(R.id.user_school);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Thumbnail, sex icon, image and school views keep whatever the layout or a recycled row
		// last showed.
		holder.mUserName.setText(messageInfos.get(position).getUserName());
		return view;
	}

	class ViewHolder {
		CircleImageView mUserThumb;
		ImageView mUserSex;
		ImageView mSmashImage;
		TextView mUserName;
		TextView mUserSchool;
	}
}
