/*
 * Lists topic search results handed in from outside, and opens a topic's details when a row is
 * tapped. setFragmentDate swaps the public myTopicList and feeds it to the adapter. initView binds
 * a fresh adapter and the shared DynamicEngie to the pull-to-refresh list and reloads any topics
 * already held. onItemClick reads both the adapter's data and myTopicList. The inflated view is
 * cached in mView and reused on later onCreateView calls.
 */
package com.velvanix.lejiong.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.activity.TopicInfoActivity;
import com.velvanix.lejiong.adapter.SearchAdapter;
import com.velvanix.lejiong.beans.MyTopic;
import com.velvanix.lejiong.engine.DynamicEngie;
import com.velvanix.lejiong.lru.LruMap;
import com.velvanix.lejiong.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchTopicFragment extends Fragment implements AdapterView.OnItemClickListener{
	
     View mView;

	
	private DynamicEngie mDynamicEngie;
	private PullToRefreshListView pull_refresh_list;

	private SearchAdapter adapter;

	private int mCurrentPage = 1; // 当前页码
	private int mPageSize = 30; // 每页个数
	
	/**
	 * Public, so other code can read or replace it directly. onItemClick indexes it at the same
	 * positions as the adapter's data.
	 */
	public List<MyTopic> myTopicList = new ArrayList<MyTopic>();
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
		}
	};
	/**
	 * After a call the field refers to the caller's list, not a copy, so the next call's clear()
	 * empties that earlier list. With isListNull true, the adapter gets a new empty list instead.
	 */
	public void setFragmentDate(List<MyTopic> infoLists , boolean isListNull){
		
		if(myTopicList != null){
			myTopicList.clear();
		}
		
		if(!isListNull)
		{
			myTopicList = infoLists;
		}
		
		// Covers data arriving before onCreateView; initView later swaps in a new adapter and
		// reloads myTopicList into it.
		if(adapter == null){
			adapter = new SearchAdapter(getActivity(), this);
		}
		
		
		if(isListNull){
			adapter.addBeanLists(new ArrayList<MyTopic>());
		}else{
			adapter.addBeanLists(myTopicList);
		}
		
		adapter.notifyDataSetChanged();
	}
	
	
	public void refresh(){
		if(adapter == null){
			adapter = new SearchAdapter(getActivity(), this);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A View can have only one parent, so the cached view is detached from its old container
		// before it is returned again.
		if(mView == null){
			mView = inflater.inflate(R.layout.fragment_searchtopic, null);
			initView(mView);
		}else{
		        ViewParent parent = mView.getParent();
		        if(parent instanceof ViewGroup) {
		            ViewGroup viewGroup = (ViewGroup) parent;
		            viewGroup.removeView(mView);
		        }
		}
		
		return mView;
	}
	
	private void initView(View main) {
		
		// Replaces any adapter created earlier; topics already in myTopicList are added back below
		// when the list is non-empty.
		adapter = new SearchAdapter(getActivity(), this);
				
		mDynamicEngie = (DynamicEngie) LruMap.getInstance()
				.createOrGetElement(DynamicEngie.class.getName(),
						DynamicEngie.class, null);
		
		pull_refresh_list = (PullToRefreshListView)main.findViewById(R.id.pull_refresh_list);
		
		
		pull_refresh_list.setAdapter(adapter);
		
		if(myTopicList != null && myTopicList.size() > 0 && !myTopicList.equals("")){
			adapter.addBeanList(myTopicList);
			Log.d("AAA",myTopicList.get(0).topicName+"话题名字");
			adapter.notifyDataSetChanged();
			pull_refresh_list.onRefreshComplete();
		}
		
		pull_refresh_list.setOnItemClickListener(this);
	}
	
	/**
	 * 条件搜索
	 * 
	 * @param topicName
	 */
	private void getSearch(String topicName) {
		ToastUtil.showToast("话题的请求");
		mDynamicEngie.getSearInfo(mHandler, mCurrentPage,topicName);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Indices are offset by one for the list's header row. topicId comes from the adapter's
		// data, but the name and the MyTopic object come from myTopicList, so both must hold
		// topics in the same order. For example, tapping position 3 reads index 2 of each.
		String topicId = ((MyTopic)adapter.getData().get(position-1)).topicId;
		String topicName = myTopicList.get(position-1).topicName;
		Intent intent = new Intent(getActivity(), TopicInfoActivity.class);
		// Id, name and the whole MyTopic object travel in one Bundle, and putSerializable requires
		// MyTopic to be Serializable.
		Bundle data = new Bundle();
		data.putString("topicId", topicId);
		data.putSerializable("MyTopic", myTopicList.get(position-1));
		data.putString("topicName", topicName);
		intent.putExtras(data);
		startActivity(intent);
		
	}

}
