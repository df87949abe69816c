/*
 * Lists text choices for a popup. Each row shows the "value" entry of its map as centred black
 * text on white, 48dp high, and the map itself is the row item. The TextViews are built in code
 * and reused when the list recycles them.
 */
package com.velvanix.lejiong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Rows of the PhotoPop list: each map's "value" as a centred line. Row ids are positions.
 */
public class PhotoPopAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, String>> mList;

	public PhotoPopAdapter(Context context, List<Map<String, String>> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(mContext);
			textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					(int) (48 * mContext.getResources().getDisplayMetrics().density)));
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(16);
			textView.setTextColor(Color.BLACK);
			textView.setBackgroundColor(Color.WHITE);
		}
		// A map without "value" yields null, which the TextView shows as an empty row.
		textView.setText(mList.get(position).get("value"));
		return textView;
	}
}
