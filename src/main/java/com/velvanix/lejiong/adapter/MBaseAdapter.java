package com.velvanix.lejiong.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base for fragment lists: holds the rows in {@link #list}; subclasses build row
 * views in mygetView.
 */
public abstract class MBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected Fragment fragment;
	protected LayoutInflater inflater;
	protected List<T> list = new ArrayList<T>();

	public MBaseAdapter(Context context, Fragment fragment) {
		this.context = context;
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mygetView(position, convertView, parent);
	}

	public abstract View mygetView(int position, View convertView, ViewGroup parent);

	/**
	 * Appends the rows, or replaces all rows when refresh is true. Does not notify.
	 */
	public void addData(List<T> data, boolean refresh) {
		if (refresh) {
			list.clear();
		}
		if (data != null) {
			list.addAll(data);
		}
	}

	public void clearBeanList() {
		list.clear();
		notifyDataSetChanged();
	}
}
