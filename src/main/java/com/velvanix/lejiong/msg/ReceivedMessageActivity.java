/*
 * Shows the users attached to the logged-in user's received messages, with the list chosen by an
 * int "flag" extra. loadViewLayout stores the flag, findView_AddListener wires the list and back
 * button, and prepareData maps the flag to one of three server endpoints. getMessagePage posts the
 * request through the app-wide Volley queue. On success it builds a ReceivedMessageAdapter from
 * the JSON array whose key is picked by the same flag. The flag therefore has to agree between the
 * URL choice and the reply parsing.
 */
package com.velvanix.lejiong.msg;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvanix.lejiong.MeApplication;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.LoginInfoBean;
import com.velvanix.lejiong.beans.MessageAtUserBean;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.http.JsonObjectPostRequest;
import com.velvanix.lejiong.ui.BaseUI;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.UrlConstants;
import com.yixia.camera.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

public class ReceivedMessageActivity extends BaseUI implements
		AdapterView.OnItemClickListener {

	private ListView mListView;
	private TextView mTitle;
	private ReceivedMessageAdapter mMessageAdapter;
	/**
	 * Overwritten in loadViewLayout, where a missing extra gives 1. Any value outside 2–4 takes
	 * prepareData's default branch, so no request is sent and the list stays empty.
	 */
	private int flag=0;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.yl_message_received);
		flag=getIntent().getIntExtra("flag", 1);
	}

	@Override
	protected void findView_AddListener() {
		mTitle= (TextView) findViewById(R.id.tv_common_headbar_title);
		mListView = (ListView) findViewById(R.id.list_message);
		// mMessageAdapter is still null here, so the list is blank until a successful reply
		// installs a real adapter.
		mListView.setAdapter(mMessageAdapter);
		mListView.setOnItemClickListener(this);
		// The click goes to this activity; onMyClick matches this view id and finishes.
		findViewById(R.id.iv_common_headbar_back).setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
		String url;
		// Example: flag 3 posts to getSmashUsersByUserId, and the reply is then read from
		// "barrageUserInfos".
		switch (flag) {
		case 2:
			url=UrlConstants.SERVER_ADDRESS+"/message/getPraiseUsersByUserId";
			getMessagePage(url);
			break;
		case 3:
			url=UrlConstants.SERVER_ADDRESS+"/message/getSmashUsersByUserId";
			getMessagePage(url);
			break;
		case 4:
			url=UrlConstants.SERVER_ADDRESS+"/message/getAtUserInfoByUserId";
			getMessagePage(url);
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the logged-in user's ids with fixed paging values. A reply's users fill the list, and
	 * an "error" reply shows the server's error text as a toast.
	 */
	private void getMessagePage(String url) {
		HashMap<String, Object> map = new HashMap<>();
		LoginInfoBean loginInfoBean = MyConfig.getUserDataInfo(this);
		map.put("userId", loginInfoBean.getUserId());
		map.put("loginId", loginInfoBean.getLoginId());
		// Only the first page of at most 30 entries is requested, and both paging values are sent
		// as strings.
		map.put("currentPage", "1");
		map.put("pageSize", "30");
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The reply is parsed twice: once into MessageAtUserBean for the status
						// and error text, and again raw for the user array.
						MessageAtUserBean message=JSON.parseObject(response.toString(), MessageAtUserBean.class);
						Log.e("devlog",response.toString());
						if ("success".equals(message.getResponse())) {
							// The key must match the endpoint chosen in prepareData. Each
							// successful reply replaces the adapter rather than appending to it.
							mMessageAdapter = new ReceivedMessageAdapter(ReceivedMessageActivity.this, JSON.parseArray(response.optString(
									flag == 2 ? "dynamicUserInfos" : flag == 3 ? "barrageUserInfos" : "atUserInfos"), UserBean.class));
							mListView.setAdapter(mMessageAdapter);
						}else if ("error".equals(message.getResponse())) {
							Log.e("devlog","failure");
							// Any reply status other than "success" or "error" is ignored without
							// feedback.
							MeApplication.getMeApplication().showToast(message.getError());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Transport failures show a fixed network-error toast, while
						// server-reported errors use the server's text.
						Log.e("devlog","error");
						MeApplication.getMeApplication().showToast(
								"网络异常，请稍后尝试");
					}
				}, map);
		MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest);
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_headbar_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void back() {
		// Behaves like the header back button, simply closing the screen.
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

}
