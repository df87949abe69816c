/*
 * Shows TopicBean names from bottomList in one of two modes chosen by type. In mode 2 the names
 * are left-aligned with a divider, and a tap opens TopicInfoActivity for that topic. In every
 * other mode a tap moves the topic from bottomList into arrayList and hands both lists back to
 * SelectTopicActivity, which rebinds its adapters. getData and getLastData both return that
 * selected list. Selection mode calls activity, which only the two-argument constructor sets.
 */
package com.velvanix.lejiong.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.activity.SelectTopicActivity;
import com.velvanix.lejiong.activity.TopicInfoActivity;
import com.velvanix.lejiong.beans.TopicBean;
import com.velvanix.lejiong.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class TopicListAdapter extends BaseAdapter {

	private Context context;
	private List<TopicBean> bottomList;
	private List<TopicBean> beanList;
	private SelectTopicActivity activity;


	/**
	 * Holds topics picked in selection mode, in the order they were clicked.
	 */
	private ArrayList<TopicBean> arrayList = new ArrayList<TopicBean>();

	public int type=1;//默认展示的是选择活动界面,2表示显示话题的列表

	public TopicListAdapter(Context context) {
		this.context = context;
		this.bottomList = new ArrayList<TopicBean>();
	}

	public TopicListAdapter(Context context, SelectTopicActivity activity) {
		this.context = context;
		this.bottomList = new ArrayList<TopicBean>();
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return bottomList.size();
	}

	@Override
	public Object getItem(int i) {
		return bottomList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Keeps the caller's list itself, and selection clicks remove items from it.
	 */
	public void setData(List<TopicBean> list) {
		this.bottomList = list;
		notifyDataSetChanged();
	}

	public void setData(List<TopicBean> list,int type){
		this.bottomList = list;
		this.type=type;
		notifyDataSetChanged();
	}

	/**
	 * Prepends to the current list and does not notify, so the caller must refresh the view.
	 */
	public void addData(List<TopicBean> list) {
		this.bottomList.addAll(0, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_select_topic, null);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		TopicBean bean = bottomList.get(position);


		viewHolder.tv_name.setTypeface(Util.getTypeface());

		//2表示显示话题的列表，左对齐
		if(type==2){
			viewHolder.tv_name.setGravity(Gravity.LEFT);
			viewHolder.view_line.setVisibility(View.VISIBLE);

			// The two leading spaces act as an indent in the left-aligned list mode.
			viewHolder.tv_name.setText("  "
					+ bean.getTopicName());
			viewHolder.tv_name.setText("  "
					+ bottomList.get(position).getTopicName());
		}else{
			viewHolder.tv_name.setText(bean.getTopicName());
			viewHolder.tv_name.setText(bottomList.get(position).getTopicName());

		}



		// A fresh listener is made on every bind, so it always carries this row's current position
		// and holder.
		viewHolder.tv_name.setOnClickListener(new MyOnClickListener(position, viewHolder));

		return view;
	}

	/**
	 * Returns the live selection list, not a copy, and getLastData returns the same instance.
	 */
	public List<TopicBean> getData() {
		return this.arrayList;
	}

	public List<TopicBean> getLastData() {
		return this.arrayList;
	}

	class ViewHolder {
		TextView tv_name;
		View view_line;


		public ViewHolder(View v) {
			tv_name = (TextView) v.findViewById(R.id.tv_name);
			tv_name.setTypeface(Util.getTypeface());
			view_line = v.findViewById(R.id.view_line);

		}
	}

	private class MyOnClickListener implements View.OnClickListener {

		private int position;
		private ViewHolder viewHold;

		public MyOnClickListener(int position, ViewHolder viewHolder) {
			this.position = position;
			this.viewHold = viewHolder;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.tv_name:
					if(type==2){
						String topicId = bottomList.get(position).topicId;
						String topicName = bottomList.get(position).topicName;

						Intent intent = new Intent(context, TopicInfoActivity.class);

						Bundle bundle = new Bundle();

						// Besides topicId and topicName, two marker keys are sent with their own
						// names as values.
						bundle.putString("topicId", topicId);
						bundle.putString("newTopic", "newTopic");
						bundle.putString("adpter","adpter");
						bundle.putString("topicName", topicName);
						intent.putExtras(bundle);
						context.startActivity(intent);

					}else{
						viewHold.tv_name.setText(bottomList.get(position)
								.getTopicName());

						// The bean is added to arrayList and then removed from bottomList by
						// object. For example, bottomList [A, B, C] with B clicked gives arrayList
						// [B] and bottomList [A, C]. beanList then refers to the same shortened
						// list.
						arrayList.add(bottomList.get(position));
						bottomList.remove(bottomList.get(position));
						beanList = bottomList;

						Log.d("AAA", arrayList.size() + "sdfdfdsf");
						// This adapter does not notify itself; the activity is expected to rebind
						// both lists.
						activity.setTopAdapter(arrayList);
						activity.setBottomAdapter(beanList);
					}

					break;
				default:
					break;
			}
		}
	}

}
