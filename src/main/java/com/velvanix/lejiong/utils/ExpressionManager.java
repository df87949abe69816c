/*
 * Builds the face pages up front: each page is a GridView with its own list of drawable names,
 * which are looked up by name among the app's drawables when a cell is drawn. The listener field
 * is read at tap time, so it may be set before or after the pages are built.
 */
package com.velvanix.lejiong.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天表情面板: pages of 20 faces of SmileUtils (ee_1 … ee_35) plus a delete cell. A tap hands the
 * face's name ("ee_7"), or "delete_expression", to the listener.
 */
public class ExpressionManager {

	private static final int FACE_COUNT = 35;
	private static final int PAGE_SIZE = 20;

	public interface OnExpressionItemClickListener {
		void onExpressClickListener(String filename);
	}

	private Context context;
	private OnExpressionItemClickListener listener;

	public ExpressionManager(Context context) {
		this.context = context;
	}

	public void setOnExpressItemListener(OnExpressionItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * @return one grid (7 columns) per page, for a ViewPager
	 */
	public List<View> getExpressionViews() {
		List<View> views = new ArrayList<View>();
		// start takes 1 and then 21: the first page holds ee_1 to ee_20 and the second ee_21 to
		// ee_35; 41 ends the loop.
		for (int start = 1; start <= FACE_COUNT; start += PAGE_SIZE) {
			final List<String> names = new ArrayList<String>();
			for (int i = start; i < start + PAGE_SIZE && i <= FACE_COUNT; i++) {
				names.add("ee_" + i);
			}
			// Every page ends with the delete cell, so page one has 21 cells (three rows of 7) and
			// page two has 16.
			names.add("delete_expression");

			GridView gridView = new GridView(context);
			gridView.setNumColumns(7);
			gridView.setAdapter(new BaseAdapter() {
				@Override
				public int getCount() {
					return names.size();
				}

				@Override
				public Object getItem(int position) {
					return names.get(position);
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// A recycled cell is reused; only its image changes.
					ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
					imageView.setImageResource(context.getResources().getIdentifier(names.get(position), "drawable",
							context.getPackageName()));
					return imageView;
				}
			});
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (listener != null) {
						// The position indexes this page's own names, so the delete cell gives
						// delete_expression on either page.
						listener.onExpressClickListener(names.get(position));
					}
				}
			});
			views.add(gridView);
		}
		return views;
	}
}
