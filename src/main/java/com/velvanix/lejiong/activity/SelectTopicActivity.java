/*
 * Lets the user pick topics for a post and hands the picks back to the caller. prepareData asks
 * DynamicEngie for topics, and the handler turns the MyTopic answer into TopicBeans for the list.
 * setTopAdapter keeps the current picks and shows them as a line of tags, and the 完成 button
 * returns them.
 */
package com.velvanix.lejiong.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.adapter.TopicListAdapter;
import com.velvanix.lejiong.beans.MyTopic;
import com.velvanix.lejiong.beans.MyTopicBean;
import com.velvanix.lejiong.beans.TopicBean;
import com.velvanix.lejiong.engine.DynamicEngie;
import com.velvanix.lejiong.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择话题: 点选的话题移到上方，"完成"以结果码1返回 topicids 和 topicNames
 */
public class SelectTopicActivity extends BaseActivity {

	private TextView tv_selected;
	private TopicListAdapter adapter;
	private List<TopicBean> selected = new ArrayList<TopicBean>();

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A what of 10001 carries the MyTopicBean answer, and any other what is treated as a
			// failed request. A null topicInfos gives an empty list rather than leaving the old
			// one.
			if (msg.what == 10001) {
				List<TopicBean> topics = new ArrayList<TopicBean>();
				MyTopicBean bean = (MyTopicBean) msg.obj;
				if (bean.topicInfos != null) {
					for (MyTopic myTopic : bean.topicInfos) {
						TopicBean topic = new TopicBean();
						topic.topicId = myTopic.topicId;
						topic.topicName = myTopic.topicName;
						topics.add(topic);
					}
				}
				setBottomAdapter(topics);
			} else {
				ToastUtil.showToast("网络异常，请稍后重试");
			}
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.yl_select_topic);
	}

	@Override
	protected void findView_AddListener() {
		findViewById(R.id.iv_common_headbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_common_headbar_title)).setText("选择话题");
		tv_selected = (TextView) findViewById(R.id.tv_select_topic_selected);
		adapter = new TopicListAdapter(this, this);
		((ListView) findViewById(R.id.lv_select_topic)).setAdapter(adapter);
		setRightButton("完成");
	}

	@Override
	protected void prepareData() {
		new DynamicEngie().requestTopic(mHandler, "1", "1");
	}

	/** 已选的话题 */
	public void setTopAdapter(List<TopicBean> list) {
		selected = list;
		// Each topic becomes "#name# ", so picks A and B show as "#A# #B# ". An empty list clears
		// the line.
		StringBuilder builder = new StringBuilder();
		for (TopicBean topic : list) {
			builder.append("#").append(topic.topicName).append("# ");
		}
		tv_selected.setText(builder.toString());
	}

	/** 可选的话题 */
	public void setBottomAdapter(List<TopicBean> list) {
		adapter.setData(list);
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_headbar_back:
			finish();
			break;
		case R.id.tv_common_headbar_right:
			// The ids and names go back as two parallel lists in the selection's order, so
			// topicids.get(i) belongs to topicNames.get(i). With no picks both lists are empty,
			// but the result code is still 1.
			ArrayList<String> topicids = new ArrayList<String>();
			ArrayList<String> topicNames = new ArrayList<String>();
			for (TopicBean topic : selected) {
				topicids.add(topic.topicId);
				topicNames.add(topic.topicName);
			}
			setResult(1, new Intent().putStringArrayListExtra("topicids", topicids)
					.putStringArrayListExtra("topicNames", topicNames));
			finish();
			break;
		}
	}
}
