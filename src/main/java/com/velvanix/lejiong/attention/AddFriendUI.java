/*
 * Shows an add-friend screen: a pull-to-refresh list of fifteen locally built user entries, two
 * tabs that change the type passed to the adapter, and a search box. The overrides are hooks of
 * BaseUI, and prepareData relies on the views that findView_AddListener has already looked up.
 * listUserBean and type are shared by the tab clicks, mHandler, onItemClick and onRefresh.
 * mHandler flips a row's follow state, and tapping a row opens that user's UserInfoUI.
 */
package com.velvanix.lejiong.attention;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvanix.lejiong.MeApplication;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.adapter.AddFriendAdapter;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.me.UserInfoUI;
import com.velvanix.lejiong.ui.BaseUI;
import com.velvanix.lejiong.ui.LoginUI;
import com.velvanix.lejiong.utils.Utils;
import com.velvanix.lejiong.widgets.XListView;

import java.util.ArrayList;
import java.util.List;

public class AddFriendUI extends BaseUI implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
	
	private XListView mListView;
	
	private TextView tv_daren;
	private TextView tv_near;

	private EditText et_search;
	private ImageView iv_search;

	/**
	 * Row positions from msg.arg1 and from onItemClick index straight into this list, which
	 * onRefresh replaces with a new one.
	 */
	private List<UserBean> listUserBean;
	private AddFriendAdapter addFriendAdapter;

	/**
	 * Passed to the adapter with every data change; prepareData and onRefresh reset it to 1 and
	 * select tv_daren.
	 */
	private int type;// 1--达人 2--附近的人
	private String search;// 搜索

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.yl_attention_add_friend);
	}

	@Override
	protected void findView_AddListener() {
		mListView = (XListView) findViewById(R.id.lv_yl_attention_add_friend);
		mListView.setOnItemClickListener(this);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);

		tv_daren = (TextView) findViewById(R.id.tv_yl_attention_add_friend_daren);
		tv_daren.setOnClickListener(this);
		tv_near = (TextView) findViewById(R.id.tv_yl_attention_add_friend_near);
		tv_near.setOnClickListener(this);

		et_search = (EditText) findViewById(R.id.et_yl_attention_add_friend_search);
		iv_search = (ImageView) findViewById(R.id.iv_yl_attention_add_friend_search);
		iv_search.setOnClickListener(this);

	}

	@Override
	protected void prepareData() {
		setTitle("添加好友");

		listUserBean = new ArrayList<UserBean>();
		type = 1;
		tv_daren.setSelected(true);
		tv_near.setSelected(false);
		// Builds fifteen entries with ids "1" to "15" and the same remaining fields. Each starts
		// at follow state 1, so the first follow tap moves it to 2.
		for (int i = 0; i < 15; i++) {
			UserBean bean = new UserBean();
			bean.setUserId(String.valueOf(i + 1));
			bean.setUserName("小明");
			bean.setUserImageUrl("http://e.hiphotos.baidu.com/image/h%3D200/sign=d5c3e6fdb451f819ee25044aeab64a76/7acb0a46f21fbe0987b2a3c26f600c338644ad7c.jpg");
			bean.setUser_km("12km");
			bean.setUser_school("东北大学");
			/**
			 * 用户状态：1--没有关系（没有关注他） 2--关注（关注了他，并且他没有关注） 3--（互相关注）
			 */
			bean.setAttr_state("1");
			bean.setUserSex("1");
			listUserBean.add(bean);
		}

		// The adapter is given mHandler, which is the only route shown for the what-5 messages
		// handled below.
		addFriendAdapter = new AddFriendAdapter(this, listUserBean, mHandler, type);
		mListView.setAdapter(addFriendAdapter);

	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.iv_yl_attention_add_friend_search:
			search = et_search.getText().toString();
			// An empty search only raises a toast; a non-empty one is stored in search.
			if (Utils.isEmity(search)) {
				MeApplication.getMeApplication().showToast("搜索用户不能为空");
			}

			break;
		// Both tab clicks hand the same list to the adapter and change only type and which tab is
		// selected.
		case R.id.tv_yl_attention_add_friend_daren:
			type = 1;
			tv_daren.setSelected(true);
			tv_near.setSelected(false);
			addFriendAdapter.setData(listUserBean, type);
			break;
		case R.id.tv_yl_attention_add_friend_near:
			type = 2;
			tv_daren.setSelected(false);
			tv_near.setSelected(true);
			addFriendAdapter.setData(listUserBean, type);
			break;
		default:
			break;
		}
	}

	@Override
	protected void back() {
		this.finish();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Case 5 expects the row index in msg.arg1; when not logged in it opens LoginUI and
			// leaves every state unchanged.
			switch (msg.what) {
			case 5:// 关注
					// 检验用户是否有权限登录
				boolean isCheckLogin = Utils.isCheckLogin(AddFriendUI.this);
				if (!isCheckLogin) {// 没有登录
					Intent intent = new Intent(AddFriendUI.this, LoginUI.class);
					startActivity(intent);
				} else {// 已经登录
					int pos = msg.arg1;
					UserBean userBean = listUserBean.get(pos);
					// State 1 goes to 2, and both 2 and 3 go to 1, so a mutual follow (3) that is
					// tapped ends at 1. Any other value is left as it is.
					if ("1".equals(userBean.getAttr_state())) {//变成2
						listUserBean.get(msg.arg1).setAttr_state("2");
					} else if("2".equals(userBean.getAttr_state())){//变成1
						listUserBean.get(msg.arg1).setAttr_state("1");
					}else if("3".equals(userBean.getAttr_state())){//变成1
						listUserBean.get(msg.arg1).setAttr_state("1");
					}
					// The same list is handed over again, so the changed row is redrawn with the
					// current tab's type.
					addFriendAdapter.setData(listUserBean, type);
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UserBean userBean  = listUserBean.get(position);
		Intent intent = new Intent(this, UserInfoUI.class);
		intent.putExtra("user_id", userBean.getUserId());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {

		// Rebuilds the same fifteen entries and a new adapter, which drops earlier follow changes
		// and returns to tab 1.
		listUserBean = new ArrayList<UserBean>();
		type = 1;
		tv_daren.setSelected(true);
		tv_near.setSelected(false);
		for (int i = 0; i < 15; i++) {
			UserBean bean = new UserBean();
			bean.setUserId(String.valueOf(i + 1));
			bean.setUserName("小明");
			bean.setUserImageUrl("http://e.hiphotos.baidu.com/image/h%3D200/sign=d5c3e6fdb451f819ee25044aeab64a76/7acb0a46f21fbe0987b2a3c26f600c338644ad7c.jpg");
			bean.setUser_km("12km");
			bean.setUser_school("东北大学");
			/**
			 * 用户状态：1--没有关系（没有关注他） 2--关注（关注了他，并且他没有关注） 3--（互相关注）
			 */
			bean.setAttr_state("1");
			bean.setUserSex("1");
			listUserBean.add(bean);
		}

		addFriendAdapter = new AddFriendAdapter(this, listUserBean, mHandler, type);
		mListView.setAdapter(addFriendAdapter);

		// The rebuild above runs synchronously, so the refresh indicator can be ended at once.
		mListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {

	}

}
