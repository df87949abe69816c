/*
 * Shows a list of users through FansAdapter and opens the profile screen for a tapped row. getData
 * fills mUserLIst with 15 hard-coded users in onCreate, before the fragment's view exists, and
 * findViewById then hands that list to a new adapter. Rows and mUserLIst hold the same users in
 * the same order, so a tapped position indexes straight into mUserLIst.
 */
package com.velvanix.lejiong.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.me.UserInfoUI;

import java.util.ArrayList;
import java.util.List;

public class FragmentFansHolder extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {
	private View mRootView;
	private ListView mListView;
	private FansAdapter mFansAdapter;

	private List<UserBean> mUserLIst = new ArrayList<UserBean>();

	public FragmentFansHolder() {
	}

	public static FragmentFansHolder getInstance(int position) {
		FragmentFansHolder frag = new FragmentFansHolder();
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getData();
	}

	@Override
	public View inflateLayout(LayoutInflater inflater) {
		return inflater.inflate(R.layout.yl_message_fans_fragment, null);
	}

	@Override
	public void findViewById(View view) {

		mListView = (ListView) view.findViewById(R.id.list_fans);
		mFansAdapter = new FansAdapter(this.getActivity());
		// Appending into the adapter's empty list keeps row positions equal to mUserLIst indices.
		mFansAdapter.addToContainer(mUserLIst);
		mListView.setAdapter(mFansAdapter);

	}

	@Override
	public void setListener() {
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * Fills the list with placeholder users.
	 */
	private void getData() {
		// Gives ids "1" to "15"; every user starts with attr_state "1" and sex "1".
		for (int i = 0; i < 15; i++) {
			UserBean bean = new UserBean();
			bean.setUserId(String.valueOf(i + 1));
			bean.setUserName("小明");
			bean.setUserImageUrl("http://e.hiphotos.baidu.com/image/h%3D200/sign=d5c3e6fdb451f819ee25044aeab64a76/7acb0a46f21fbe0987b2a3c26f600c338644ad7c.jpg");
			bean.setUser_km("12km");
			bean.setUser_school("东北大学");
			bean.setAttr_state("1");
			bean.setUserSex("1");

			mUserLIst.add(bean);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(),UserInfoUI.class);
		// The profile screen receives the user_id of the clicked row.
		intent.putExtra("user_id", mUserLIst.get(position).getUserId());
		startActivity(intent);
	}
}
