/*
 * Shows a list of nearby users handed in from outside, and opens that user's profile when a row is
 * tapped. Callers push results through setFragmentDate, which swaps the backing list and passes it
 * to the adapter. initView binds a fresh adapter and the shared DynamicEngie to the
 * pull-to-refresh list, and loads any users already held. The inflated view is cached in mView and
 * reused on later onCreateView calls, and unLock runs initView again once on that cached view.
 */
package com.velvanix.lejiong.fragment;

import android.annotation.SuppressLint;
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
import com.velvanix.lejiong.activity.me.UserInfoActivity;
import com.velvanix.lejiong.adapter.SearchPeopleAdapter;
import com.velvanix.lejiong.beans.SearchUserInfo;
import com.velvanix.lejiong.engine.DynamicEngie;
import com.velvanix.lejiong.lru.LruMap;
import com.velvanix.lejiong.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找附近的人的公告牌
 */
@SuppressLint("HandlerLeak")
public class SearchNearFragment extends Fragment implements AdapterView.OnItemClickListener{
	
	View mView;
	
	private DynamicEngie mDynamicEngie;
	private PullToRefreshListView pull_refresh_list;

	private SearchPeopleAdapter adapter;

	private int mCurrentPage = 1; // 当前页码
	private int mPageSize = 30; // 每页个数
	private List<SearchUserInfo> userInfosList = new ArrayList<SearchUserInfo>();

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
		}
	};
	
	/**
	 * Starts true, so only the first unLock call rebuilds the view; after that it stays false.
	 */
	private Boolean dataLock = true;
	
	/**
	 * After a call the field holds the caller's own list rather than a copy, so the clear() at the
	 * start of the next call empties that earlier list object. When isListNull is true, the
	 * adapter gets a new empty list and userInfosList stays empty.
	 */
	public void setFragmentDate(List<SearchUserInfo> infoLists, boolean isListNull){
		
		if(userInfosList != null){
			userInfosList.clear();
		}
		
		if(!isListNull){
			userInfosList = infoLists;
		}
		
		// Data can arrive before onCreateView, so the adapter is built here if needed. initView
		// later builds a new one and feeds it again from userInfosList.
		if (adapter == null) {
			adapter = new SearchPeopleAdapter(getActivity(), this);
		}
		if(isListNull){
			adapter.addBeanLists(new ArrayList<SearchUserInfo>());
		}else{
		adapter.addBeanLists(userInfosList);
		}
		
		adapter.notifyDataSetChanged();
	}
	
	
	public void refresh(){
		if (adapter == null) {
			adapter = new SearchPeopleAdapter(getActivity(), this);
		}
		adapter.notifyDataSetChanged();
	}

	public void refresh2() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A View can have only one parent. A cached view must be detached from the container it
		// last sat in before it is returned again, or attaching it would throw.
		if(mView == null){
			mView = inflater.inflate(R.layout.fragment_searchnear, null);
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
	
	
	
	/**
	 * 条件搜索
	 * 
	 * @param search_content
	 */
	private void getSearch (String search_content) {
		ToastUtil.showToast("个人的请求");
		mDynamicEngie.getSearInfo(mHandler, mCurrentPage, search_content);
	}

	private void initView(View main) {
		
		
		// Replaces any adapter that setFragmentDate or refresh created earlier; users kept in
		// userInfosList are added again below.
		adapter = new SearchPeopleAdapter(getActivity(), this);
		
		mDynamicEngie = (DynamicEngie) LruMap.getInstance()
				.createOrGetElement(DynamicEngie.class.getName(),
						DynamicEngie.class, null);
		
		pull_refresh_list = (PullToRefreshListView)main.findViewById(R.id.pull_refresh_list);
		
		
		pull_refresh_list.setAdapter(adapter);
		
		// Only a non-empty list is loaded, and onRefreshComplete then ends the list's refreshing
		// state.
		if(userInfosList != null && userInfosList.size() > 0 && !userInfosList.equals("")){
			adapter.addBeanList(userInfosList);
			Log.d("AAA",userInfosList.get(0).getUserName()+"名字");
			adapter.notifyDataSetChanged();
			pull_refresh_list.onRefreshComplete();
		}
		
		pull_refresh_list.setOnItemClickListener(this);
	}

	
	/**
	 * Expects mView to be set, so onCreateView must have run first. For example, the first call
	 * rebinds the adapter and list; a second call finds dataLock false and rebuilds nothing.
	 */
	public void unLock(){
		if(dataLock){
			initView(mView);
		}
		
		dataLock = false;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
					// The pull-to-refresh list puts a header row before the data, so tapped
					// position 1 maps to index 0 of the adapter's data.
					String user_id = ((SearchUserInfo)adapter.getData().get(position-1)).getUserId();
					Intent intent = new Intent(getActivity(), UserInfoActivity.class);
			        intent.putExtra("user_id", user_id);
			        intent.putExtra("type", "HotFragment");
			        startActivity(intent);

	}


}
