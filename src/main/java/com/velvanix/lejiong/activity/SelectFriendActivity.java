/*
 * Loads the signed-in user's friends from the server and returns a chosen set to the calling
 * screen. prepareData sets the title and the "完成" right button, resets the shared listMap, creates
 * the pinyin parser and comparator, links the side bar to its overlay text view and then calls
 * selectFriend. selectFriend posts a request for the first page of friends and shows the parsed
 * list through a SelectFriendAdapter. Touching a letter on the side bar scrolls the list to that
 * letter's first row. The right button reads the adapter's getId list and returns it under
 * "atUserIds" with result code 2.
 */
package com.velvanix.lejiong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvanix.lejiong.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.velvanix.lejiong.AppConfig;
import com.velvanix.lejiong.MyApplication;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.adapter.SelectFriendAdapter;
import com.velvanix.lejiong.beans.FriendBean;
import com.velvanix.lejiong.beans.SelectFriendBean;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.http.JsonObjectPostRequest;
import com.velvanix.lejiong.utils.CharacterParser;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.ObjectUtil;
import com.velvanix.lejiong.utils.PinyinComparator;
import com.velvanix.lejiong.utils.ToastUtil;
import com.velvanix.lejiong.utils.UserInfoUtil;
import com.velvanix.lejiong.widgets.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SelectFriendActivity extends BaseActivity implements SideBar.OnTouchingLetterChangedListener, TextWatcher {

	private ListView mListView;
	/**
	 * Static, so one list is shared by every instance; prepareData replaces it with a new empty
	 * list each time the screen is set up.
	 */
	public static List<Map<String, String>> listMap;
	private List<SelectFriendBean> listSearchMap;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private SideBar sideBar;
	private TextView dialog;
	private SelectFriendAdapter adapter;
	private EditText etSearch;
	private Intent intent;
	private Map<String, String> checkList;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.yl_select_friend);
	}

	@Override
	protected void findView_AddListener() {
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setOnTouchingLetterChangedListener(this);
		dialog = (TextView) findViewById(R.id.dialog);
		dialog = (TextView) findViewById(R.id.dialog);
		findViewById(R.id.iv_common_headbar_back).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.lv_yl_select_friend);
		etSearch = (EditText) findViewById(R.id.et_yl_select_friend_search);
		etSearch.addTextChangedListener(this);
	}

	@Override
	protected void prepareData() {
		setTitle("选择好友");
		setRightButton("完成");
		listMap = new ArrayList<Map<String, String>>();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar.setTextView(dialog);
		selectFriend();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void selectFriend() {
		String url = AppConfig.SERVER_ADDRESS + "/user/getFriendList";
		Log.e("danni", url);
		HashMap<String, Object> map = new HashMap<String, Object>();
		UserBean userDataInfo = UserInfoUtil.getinstance().getUserDataInfo();
		// Both ids come from the stored login info, so the list requested is the current user's
		// own.
		map.put("otherUserId", userDataInfo.getUserId());
		map.put("loginId", userDataInfo.getLoginId());
		// Only page 1 with a page size of 30 is requested, so at most 30 friends are asked for.
		map.put("currentPage", "1");
		map.put("pageSize", "30");
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url, new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				// The JSON body is parsed with Gson into a SelectFriendBean. Its response field
				// picks the branch: "success" fills the list, "error" shows the server's error
				// text, and any other value does nothing.
				SelectFriendBean selectFriendBean = ObjectUtil.getGsonUtil().fromJsonAsObject(response.toString(),
						SelectFriendBean.class);
				Log.i("MyLog", response.toString());
				if ("success".equals(selectFriendBean.getResponse())) {
					ArrayList<FriendBean> friendInfos = selectFriendBean.getFriendList();
					if (friendInfos == null || friendInfos.size() == 0) {
						ToastUtil.showToast("关注好友即将开通");
					} else {
						// The adapter is created and attached on the first non-empty result. Later
						// responses only call notifyDataSetChanged on the existing adapter.
						if (adapter == null) {
							adapter = new SelectFriendAdapter(SelectFriendActivity.this, friendInfos);
							mListView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}
				} else if ("error".equals(selectFriendBean.getResponse())) {
					Log.e("danni", "failure");
					ToastUtil.showToast(selectFriendBean.getError());
				}
			}
		}, new Response.ErrorListener() {
			// Transport failures, such as no network or a timeout, only show a toast and leave any
			// current list in place.
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showToast("网络异常，请稍后尝试");
				Log.e("danni", "errorResponse=====");
			}
		}, map);
		// The request is sent through the application-wide Volley queue, and its listeners run on
		// the main thread.
		MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_headbar_back:
			finish();
			break;
		case R.id.tv_common_headbar_right:
			// Before any friends have been shown there is no adapter, so the screen closes without
			// setting a result.
			if (adapter == null) {
				finish();
				break;
			}
			ArrayList<FriendBean> atUserIds = adapter.getId();
			LogUtils.debug("SelectFriendActivity", atUserIds.size() + "----");
			// A result is set only when at least one friend is returned. Otherwise the caller
			// receives the default result with no extras.
			if (atUserIds != null && atUserIds.size() != 0) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("atUserIds", atUserIds);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				// The caller must look for result code 2 and read "atUserIds" as a serializable
				// ArrayList of FriendBean.
				setResult(2, intent);
			}
			finish();
			break;
		default:
			break;
		}
	}

	private List<Map<String, String>> filledData(List<Map<String, String>> listParam) {
		List<Map<String, String>> mSortList = new ArrayList<Map<String, String>>();

		for (int i = 0; i < listParam.size(); i++) {
			Map<String, String> m = listParam.get(i);
			String pinyin = characterParser.getSelling(m.get("nick"));
			String sortString = pinyin.substring(0, 1).toUpperCase();

			if (sortString.matches("[A-Z]")) {
				m.put("sortLetters", sortString.toUpperCase());
			} else {
				m.put("sortLetters", "#");
			}
			mSortList.add(m);
		}
		return mSortList;
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		try {
			// Asks the adapter for the first row of the section that starts with the touched
			// letter; -1 means there is no such row. Exceptions, including the null adapter before
			// the list loads, are caught and printed.
			int position = adapter.getPositionForSection(s.charAt(0));
			if (position != -1) {
				mListView.setSelection(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String content = etSearch.getText().toString();
		if (Utils.isEmity(content)) {
			return;
		}

		for (int i = 0; i < listMap.size(); i++) {
			String nick = listMap.get(i).get("nick");
			nick.indexOf(content);
		}
	}

}
