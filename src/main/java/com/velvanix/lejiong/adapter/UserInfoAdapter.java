/*
 * Shows dynamic posts grouped by a string key. Each row shows the key in tv_time and that group's
 * beans in a NoScrollGridView backed by MyGridAdapter. The row count comes from map.size(), but
 * each row's key comes from strings.get(i), so strings must list the map's keys in display order.
 * The callers set both through addStringListData and addMapData, which store the references
 * without refreshing, so notifyDataSetChanged must follow.
 */
package com.velvanix.lejiong.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.activity.DynamicinfoDetailsActivity;
import com.velvanix.lejiong.activity.me.UserInfoActivity;
import com.velvanix.lejiong.beans.DynamicInfoBean;
import com.velvanix.lejiong.utils.Util;
import com.velvanix.lejiong.widgets.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoAdapter extends BaseAdapter {
	private final String TAG = "UserInfoAdapter";
	private LayoutInflater mLayoutInflater;
	public Context context;
	private List<DynamicInfoBean> beansList = new ArrayList<DynamicInfoBean>();
	private List<String> strings = new ArrayList<String>();
	private Map<String, List<DynamicInfoBean>> map;
	private UserInfoActivity userInfoActivity;
	private Activity activity;


	public UserInfoAdapter
	(Context context,Activity activity) {
		this.context = context;
		this.activity = activity;
		map = new HashMap<String, List<DynamicInfoBean>>();
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return map.size();
	}

	@Override
	public Object getItem(int i) {
		return map.get(strings.get(i));
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder holder;
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.item_userinfo, null);
			holder = new ViewHolder(view);
			// The typeface is set only when a row view is created, and recycled views keep it.
			holder.tv_time.setTypeface(Util.getTypeface());
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// beansList is overwritten on every bind with the group of the row being drawn.
		beansList = map.get(strings.get(i));
		Log.d(TAG, "map中集合="+beansList.size()+"------"+i);
		holder.tv_time.setText(strings.get(i));
		// Each row view gets its grid adapter once, and recycled rows swap in the new group
		// through setDate instead of building a new adapter.
		if(holder.gridView.getAdapter()==null){
			holder.gridView.setAdapter(new MyGridAdapter(beansList,context,activity));
		}else{
			((MyGridAdapter)holder.gridView.getAdapter()).setDate(beansList);
		}
		// Runs after the data swap so that it works on the new group's items.
		Util.setListViewHeightBasedOnChildren(holder.gridView);

		return view;
	}

	class ViewHolder {
		TextView tv_time;
		NoScrollGridView gridView;

		public ViewHolder(View v) {
			tv_time = (TextView) v.findViewById(R.id.tv_time);
			gridView = (NoScrollGridView) v.findViewById(R.id.gridView);
		}
	}

	public void addStringListData(List<String> list){
		this.strings = list;
	}
	public void addMapData(Map<String, List<DynamicInfoBean>> map) {
		this.map = map;
	}
	public void addListData(List<DynamicInfoBean> list) {
		beansList = list;
	}

	/**
	 * Opens DynamicinfoDetailsActivity with only the post's dynamicId as the extra, not the
	 * serialized bean.
	 */
	private void imageBrower(final DynamicInfoBean bean) {

		String id =bean.dynamicId;
		Intent intent = new Intent(context, DynamicinfoDetailsActivity.class);
		intent.putExtra("dynamicId", id);
		context.startActivity(intent);

	}
}
