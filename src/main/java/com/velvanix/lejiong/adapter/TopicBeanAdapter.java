package com.velvanix.lejiong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.TopicBean;

import java.util.List;

/**
 * Topic names in a grid (older TopicUI: picked topics and hot topics). Taps are left to the
 * grid's OnItemClickListener.
 */
public class TopicBeanAdapter extends MyBaseAdapter<TopicBean> {

	public TopicBeanAdapter(Context context, List<TopicBean> list) {
		super(context);
		mBeanList = list;
	}

	public void setData(List<TopicBean> list) {
		mBeanList = list;
		notifyDataSetChanged();
	}

	@Override
	protected View handleGetView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.item_select_topic, null);
		}
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_name.setText(mBeanList.get(position).getTopicName());
		return view;
	}
}
