/*
 * Loads and shows the users who follow another user, as a tab fragment on the user detail screen,
 * sharing its layout and adapter type with UserAttrUI. The target id is read from the
 * "other_userId" argument. prepareData and each pull-down refresh call userFans, which posts the
 * logged-in user's ids with that id and a fixed first page of 30. A success reply's fans list
 * either seeds a new adapter on the first non-empty result or replaces the data of the existing
 * one. Both reply listeners call stopRefresh, so mListView must be found before a reply can
 * arrive.
 */
package com.velvanix.lejiong.me;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvanix.lejiong.MeApplication;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.adapter.UserAttrFansAdapter;
import com.velvanix.lejiong.beans.FriendBean;
import com.velvanix.lejiong.beans.LoginInfoBean;
import com.velvanix.lejiong.beans.SelectFriendBean;
import com.velvanix.lejiong.http.JsonObjectPostRequest;
import com.velvanix.lejiong.ui.BaseFragmentUI;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.UrlConstants;
import com.velvanix.lejiong.widgets.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用户的粉丝
 *
 */
public class UserFansUI extends BaseFragmentUI implements XListView.IXListViewListener {
	private XListView mListView;
	private String otherUserId;
	private UserAttrFansAdapter userAttrFansAdapter;

	@Override
	protected void loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		otherUserId = (String) getArguments().get("other_userId");
		view = inflater.inflate(R.layout.yl_user_attr_fans, null);
	}

	@Override
	protected void findView_AddListener() {
		mListView = (XListView) view.findViewById(R.id.lv_yl_user_attr_fans);
		mListView.setPullLoadEnable(false);// 不可上拉加载更多
		mListView.setPullRefreshEnable(true);// 可下拉刷新
		mListView.setXListViewListener(this);
	}

	@Override
	protected void prepareData() {
		userFans(otherUserId);

	}

	@Override
	protected void onMyClick(View v) {

	}

	/** 获取用户的粉丝 */
	private void userFans(String otherUserId) {
		// Differs from the follows request only in this endpoint and in reading getUserFans rather
		// than getFriendList from the parsed reply.
		String url = UrlConstants.SERVER_ADDRESS + "/user/getFansByUserId";
		HashMap<String, Object> map = new HashMap<String, Object>();

		LoginInfoBean userDataInfo = MyConfig.getUserDataInfo(MeApplication
				.getMeApplication());
		map.put("userId", userDataInfo.getUserId());
		map.put("loginId", userDataInfo.getLoginId());
		map.put("otherUserId", otherUserId);
		map.put("currentPage", "1");
		map.put("pageSize", "30");

		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						mListView.stopRefresh();
						SelectFriendBean selectFriendBean = JSON.parseObject(
								response.toString(), SelectFriendBean.class);

						if ("success".equals(selectFriendBean
								.getResponse())) {
							ArrayList<FriendBean> friendList = selectFriendBean
									.getUserFans();

							// An empty list shows a toast. An adapter from an earlier load
							// is cleared.
							if (friendList.size() == 0) {
								// If the first reply is empty, no adapter exists yet, so nothing
								// is attached and only the toast appears.
								if (userAttrFansAdapter != null) {
									userAttrFansAdapter.setData(friendList);
								}
								MeApplication.getMeApplication().showToast(
										"没有用户关注您！！！");
							} else {
								if (userAttrFansAdapter == null) {
									userAttrFansAdapter = new UserAttrFansAdapter(
											getActivity(), friendList);
									mListView
											.setAdapter(userAttrFansAdapter);
								} else {
									userAttrFansAdapter.setData(friendList);
								}
							}

						} else if ("error".equals(selectFriendBean
								.getResponse())) {
							MeApplication.getMeApplication().showToast(
									selectFriendBean.getError());
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mListView.stopRefresh();
						MeApplication.getMeApplication().showToast("网络异常，请稍后尝试");

					}
				}, map);

		MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest);

	}

	/**
	 * Repeats the whole first-page load; the new list replaces the old one through setData rather
	 * than being merged with it.
	 */
	@Override
	public void onRefresh() {
		userFans(otherUserId);

	}

	/**
	 * Does nothing; pull-up loading is turned off in findView_AddListener.
	 */
	@Override
	public void onLoadMore() {

	}

}
