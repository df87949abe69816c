package com.velvanix.lejiong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.TopicBean;

import java.util.List;

/**
 * Topic names in a grid (older TopicUI: picked topics and hot topics). Taps are left to the
 * grid's OnItemClickListener.
 */
public class TopicBeanAdapter extends BaseAdapter {

	private Context context;
	private List<TopicBean> list;

	public TopicBeanAdapter(Context context, List<TopicBean> list) {
		this.context = context;
		this.list = list;
	}

	public void setData(List<TopicBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_select_topic, null);
		}
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_name.setText(list.get(position).getTopicName());
		return view;
	}
}
