/*
 * Drives a ListView of message rows from an in-memory list of MessageBean objects. Callers fill
 * the list with addToContainer, which appends, or addToTop, which replaces everything, and both
 * notify the ListView so it asks again for getCount and getView. getView inflates yl_message_item
 * only when the ListView has no recycled row, looks up the child views once and keeps them in a
 * ViewHolder stored as the view's tag, so recycled rows skip the findViewById calls.
 */
package com.velvanix.lejiong.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.widgets.CircleImageView;

import java.util.LinkedList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Starts empty, so getCount returns 0 until one of the add methods runs.
	 */
	private List<MessageBean> mMessageList=new LinkedList<MessageBean>();
	private Context mContext;
	
	public MessageAdapter(Context context) {
		mContext=context;
		// The inflater is looked up once here and reused for every row inflated in getView.
		mInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mMessageList.size();
	}
	
	/**
	 * Appends after the existing items in the given order; a null list makes addAll throw
	 * NullPointerException before any notify happens.
	 */
	public void addToContainer(List<MessageBean> messageList){
		mMessageList.addAll(messageList);
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces the whole contents rather than prepending: for example, 5 stored items followed by
	 * addToTop with 2 leaves exactly those 2.
	 */
	public void addToTop(List<MessageBean> messageList){
		mMessageList.clear();
		mMessageList.addAll(messageList);
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return mMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes whenever items are added before a row or the list
		// is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.yl_message_item, null);
			holder=new ViewHolder();
			holder.mUserThumb=(CircleImageView) convertView.findViewById(R.id.user_thumb);
			holder.mUserName=(TextView) convertView.findViewById(R.id.user_name);
			holder.mUserMsgContent=(TextView) convertView.findViewById(R.id.user_msg_content);
			holder.mUserMsgNum=(TextView) convertView.findViewById(R.id.user_msg_num);
			holder.mUserMsgTime=(TextView) convertView.findViewById(R.id.user_msg_time);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		return convertView;
	}
	
	class ViewHolder{
		CircleImageView mUserThumb;
		TextView mUserName;
		TextView mUserSchool;
		TextView mUserMsgContent;
		TextView mUserMsgNum;
		TextView mUserMsgTime;
	}

}
