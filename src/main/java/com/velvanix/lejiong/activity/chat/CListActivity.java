/*
 * Shows a pull-to-refresh list of people, chosen by the intent's "type" extra: "1" and "2" are the
 * follow and fan lists of the user in the "userId" extra, "3" is nearby people and "4" is the
 * people in the topic given by "topicId". Types 1 and 2 load pages through MessageEngie, whose
 * results come back through handleActionSuccess and handleActionError into cListAdapter and
 * messagelist. Types 3 and 4 load through DynamicEngie, whose results arrive as messages to
 * mHandler and go into newBeanList and the TopicMoreAdapter. mCurrentPage is shared by all paths:
 * pulling down resets it to 1, pulling up increments it, and failures step it back. Tapping a row
 * opens UserInfoActivity for that row's user.
 */
package com.velvanix.lejiong.activity.chat;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.ScreenManager;
import com.velvanix.lejiong.activity.BaseActivity;
import com.velvanix.lejiong.activity.me.UserInfoActivity;
import com.velvanix.lejiong.adapter.ClistAdapter;
import com.velvanix.lejiong.adapter.TopicMoreAdapter;
import com.velvanix.lejiong.beans.DynamicInfoBean;
import com.velvanix.lejiong.beans.MessageNewFansBean;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.engine.DynamicEngie;
import com.velvanix.lejiong.engine.MessageEngie;
import com.velvanix.lejiong.lru.LruMap;
import com.velvanix.lejiong.utils.ToastUtil;
import com.velvanix.lejiong.utils.UserInfoUtil;
import com.velvanix.lejiong.utils.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Rows for types 1 and 2, kept in the same order as cListAdapter's rows so that onItemClick
	 * can map a position to a userId.
	 */
	private List<MessageNewFansBean> messagelist = new ArrayList<MessageNewFansBean>();
	/**
	 * One-based page index; a value of 1 tells the result handlers to replace the rows instead of
	 * appending.
	 */
	private int mCurrentPage = 1;
	private int mPageSize = 30;

	private String GUANZHUFENS = "guanzhufens";
	private String GET_FENS = "get_fens";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Makes the same call as the title's left button, and returns true so the default back
			// handling does not also run.
			ScreenManager.getScreenManager().popAllActivityExceptOne(
					CListActivity.class);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Keeps the first of each set of beans that are equal by equals and hashCode, in their
	 * original order, for example [a, b, a] gives [a, b]. The list passed in is rewritten in place
	 * and returned, so the caller's twoBeanList ends up being the same object as newBeanList.
	 */
	private List<DynamicInfoBean> removeDuplicate(List<DynamicInfoBean> list) {
		Set<DynamicInfoBean> set = new HashSet<DynamicInfoBean>();
		List<DynamicInfoBean> newList = new ArrayList<DynamicInfoBean>();
		for (Iterator<DynamicInfoBean> iter = list.iterator(); iter.hasNext();) {
			DynamicInfoBean element = iter.next();
			if (set.add(element))
				newList.add(element);
		}
		list.clear();
		list.addAll(newList);
		return list;
	}

	public ClistAdapter cListAdapter;
	private String type;

	@Override
	protected void loadViewLayout() {

		setContentView(R.layout.activity_topicinfomore);
	}

	@Override
	protected void findView_AddListener() {
		adapter = new TopicMoreAdapter(this, this);
		cListAdapter = new ClistAdapter(this, null);
		cListAdapter.setType(10);

		TextView title_text_center = (TextView) findViewById(R.id.title_text_center);
		// The "type" extra must be present, because every branch below and in getList calls equals
		// on it.
		type = getIntent().getStringExtra("type");
		if (type.equals("1")) {
			title_text_center.setText("关注");

		} else if (type.equals("2")) {
			title_text_center.setText("粉丝");
		} else if (type.equals("3")) {
			title_text_center.setText("附近的人");
		} else if (type.equals("4")) {
			title_text_center.setText("参与话题的人");
		}

		title_text_center.setTypeface(Util.getTypeface());

		Button title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setVisibility(View.VISIBLE);
		title_iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenManager.getScreenManager().popAllActivityExceptOne(
						CListActivity.class);
			}
		});

		pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH enables both callbacks below: a pull down reloads from page 1 and a pull up fetches
		// the next page.
		pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);

		// 下拉刷新 上拉加载更多
		PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				final String label = DateUtils.formatDateTime(
						CListActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				mCurrentPage = 1;
				getList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				final String label = DateUtils.formatDateTime(
						CListActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The page is advanced before the request. The failure paths in mHandler and
				// handleActionError undo this, so a retry asks for the same page again.
				mCurrentPage++;
				getList();
			}
		};

		if (type.equals("3") || type.equals("4")) {
			pull_refresh_list.setOnRefreshListener(refreshListener);

			// 设置ListView点击事件
			pull_refresh_list.setOnItemClickListener(this);
			pull_refresh_list.setAdapter(adapter);

			// Only types 3 and 4 obtain the engine; getList uses mDynamicEngie only for those
			// types.
			mDynamicEngie = ((DynamicEngie) LruMap.getInstance()
					.createOrGetElement(DynamicEngie.class.getName(),
										DynamicEngie.class, null));

		} else if (type.equals("1") || type.equals("2")) {
			pull_refresh_list.setOnRefreshListener(refreshListener);

			// 设置ListView点击事件
			pull_refresh_list.setOnItemClickListener(this);
			pull_refresh_list.setAdapter(cListAdapter);
		}

		// First load, with mCurrentPage still at 1.
		getList();

	}

	private TopicMoreAdapter adapter;
	private List<DynamicInfoBean> newBeanList = new ArrayList<DynamicInfoBean>();

	private DynamicEngie mDynamicEngie;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 10001:
					if (msg.obj != null) {
						// The first page replaces the accumulated rows, while later pages are
						// appended.
						if (mCurrentPage == 1) {
							newBeanList.clear();
						}
						@SuppressWarnings("unchecked")
						List<DynamicInfoBean> beanList = (List<DynamicInfoBean>) msg.obj;
						
						newBeanList.addAll(beanList);
						// 去掉同一用户的重复条目
						for(int i = 0 ; i<newBeanList.size()-1;i++){
							for(int j = newBeanList.size()-1;j>i;j--){
								if(newBeanList.get(j).userInfo.getUserId().equals(newBeanList.get(i).userInfo.getUserId()))
									newBeanList.remove(j);
							}
						}

						twoBeanList = removeDuplicate(newBeanList);

						// newBeanList holds every loaded page, so the adapter is emptied and
						// refilled with the whole list instead of only the new page.
						adapter.clearBeanList();
						adapter.addBeanList(twoBeanList);
						adapter.notifyDataSetChanged();
					}
					break;
				// Failure codes from DynamicEngie: the page that failed is asked for again next time.
				case 10002:
				case 10003:
				case 16:
					// Never goes below 1. A failed first page leaves the index at 1.
					if (mCurrentPage > 1) {
						mCurrentPage--;
					}
					break;
				default:
					break;

			}
			// Runs for every message code, including unknown ones, so the refresh spinner and the
			// progress indicator always stop.
			pull_refresh_list.onRefreshComplete();
			hideProgress();
		}

	};

	private PullToRefreshListView pull_refresh_list;
	private List<DynamicInfoBean> twoBeanList = new ArrayList<DynamicInfoBean>();

	@Override
	protected void prepareData() {

	}

	@Override
	protected void onMyClick(View v) {

	}

	/**
	 * Requests page mCurrentPage for the current type. Types 3 and 4 report back to mHandler, and
	 * types 1 and 2 report to this activity's handleAction callbacks. The "userId" extra is
	 * compared with the signed-in user to choose between the own-list and other-user calls.
	 */
	private void getList() {
		if (type.equals("3")) {
			mDynamicEngie.getNearInfos(mCurrentPage, mPageSize, mHandler);
		} else if (type.equals("2")) {// 粉丝
			MessageEngie messageEngie = new MessageEngie(this, this);
			UserBean userBean = UserInfoUtil.getinstance().getUserDataInfo();

			if (getIntent().getStringExtra("userId").equals(
					userBean.getUserId())) {
				// 如果为自己的id
				messageEngie.userFans(GET_FENS, getIntent()
						.getStringExtra("userId"), mPageSize,
						mCurrentPage);
			} else {
				// 不是自己的id
				messageEngie.userOtherFans(GET_FENS,
						getIntent().getStringExtra("userId"), mPageSize,
						mCurrentPage);
			}

		} else if (type.equals("1")) {// 关注
			MessageEngie messageEngie = new MessageEngie(this, this);
			UserBean userBean = UserInfoUtil.getinstance().getUserDataInfo();
			if (getIntent().getStringExtra("userId").equals(
					userBean.getUserId())) {
				// 如果为自己的id
				messageEngie.userFansList(GUANZHUFENS, userBean.getUserId(),
										mPageSize, mCurrentPage);
			} else {
				// 不是自己的id
				messageEngie.getOtherFriendList(GUANZHUFENS,
												getIntent().getStringExtra(
														"userId"),
												mPageSize, mCurrentPage);

			}
		} else if (type.equals("4")) {
			/*** 话题列表 **/
			mDynamicEngie.requestDetailTopic(mHandler, getIntent().getStringExtra("topicId"), mCurrentPage + "");

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this,
				UserInfoActivity.class);
		// position - 1 skips the header row that the pull-to-refresh list places at position 0, so
		// position 1 maps to index 0.
		if (type.equals("1") || type.equals("2")) {
			intent.putExtra("user_id", messagelist.get(position - 1).userId);
		} else {
			intent.putExtra("user_id",
					newBeanList.get(position - 1).dynamicUserId);
		}
		intent.putExtra("type", "UserListFragment");
		startActivity(intent);
	}

	@Override
	public void handleActionError(String actionName, Object... params) {
		// Every branch shows params[0] as the toast text, so each error action must pass its
		// message first.
		if (actionName.equals(GET_FENS)) {
			String result = params[0].toString();
			ToastUtil.showToast(result);
		} else if (actionName.equals(GUANZHUFENS)) {
			String result = params[0].toString();
			ToastUtil.showToast(result);

		} else {
			String result = params[0].toString();
			ToastUtil.showToast(result);

		}

		// Undoes the page increment from a failed pull-up, so the next attempt requests the same
		// page.
		if (mCurrentPage > 1) {
			mCurrentPage--;
		}

		pull_refresh_list.onRefreshComplete();
		hideProgress();
	}

	@Override
	public void handleActionSuccess(String actionName, Object... params) {

		// Both stores are cleared together so that they stay index-aligned for onItemClick.
		if (mCurrentPage == 1) {
			cListAdapter.clearBeanList();
			messagelist.clear();
		}
		// A failed cast of params[0] is only logged. The adapter is still refreshed and the
		// spinner stopped below.
		try {
			@SuppressWarnings("unchecked")
			List<MessageNewFansBean> messagelistTemp = (List<MessageNewFansBean>) params[0];
			if (messagelistTemp != null) {
				cListAdapter.addBeanList(messagelistTemp);
				messagelist.addAll(messagelistTemp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		cListAdapter.notifyDataSetChanged();
		pull_refresh_list.onRefreshComplete();
		hideProgress();

	}

}
