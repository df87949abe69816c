/*
 * Shows people found by a search. Each row carries the user's name, signature, the getUserRegTime
 * value in the distance field, and an avatar, and reuses the topic row layout. addBeanLists copies
 * new results in and redraws, and getData exposes the live list.
 */
package com.velvanix.lejiong.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.DynamicInfoBean;
import com.velvanix.lejiong.beans.SearchUserInfo;
import com.velvanix.lejiong.utils.Util;
import com.velvanix.lejiong.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchPeopleAdapter extends MyBaseAdapter<SearchUserInfo> {

	private Activity activity;
	private Fragment fragment;
	private Context context;
	private LayoutInflater mLayoutInflater;
	private List<DynamicInfoBean> listInfoBeans;

	public SearchPeopleAdapter(Context context, Activity activity) {
		super();
		this.context = context;
		this.activity = activity;
		listInfoBeans = new ArrayList<DynamicInfoBean>();
		mLayoutInflater = LayoutInflater.from(context);
	}

	public SearchPeopleAdapter(Context context, Fragment fragment) {
		super();
		this.context = context;
		this.fragment = fragment;
		listInfoBeans = new ArrayList<DynamicInfoBean>();
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Non-empty results are copied into the adapter's own list after clearing it; null or empty
	 * input just empties the rows.
	 */
	public void addBeanLists(List<SearchUserInfo> beanList) {
		if (beanList != null && beanList.size() > 0) {
			mBeanList.clear();
			mBeanList.addAll(0, beanList);
		} else {
			mBeanList.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * The argument is ignored; the rows are emptied through the base class.
	 */
	public void addBeanListNull(List<SearchUserInfo> beanList) {
		clearBeanList();
	}

	/**
	 * Returns the list behind the rows itself, not a copy.
	 */
	public List<SearchUserInfo> getData() {
		return mBeanList;
	}

	@Override
	protected View handleGetView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.item_topicmore, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// All three text fields are set on each bind, so a recycled row shows the new user's
		// values.
		if (mBeanList != null && !mBeanList.equals("") && mBeanList.size() > 0) {
			SearchUserInfo info = mBeanList.get(position);

			holder.item_name.setTypeface(Util.getTypeface());
			holder.item_sign.setTypeface(Util.getTypeface());
			holder.item_distance.setTypeface(Util.getTypeface());
			holder.item_name.setText(info.getUserName());
			holder.item_sign
					.setText(info.getUserIndividualitySignature());
			holder.item_distance.setText(info.getUserRegTime());
			// A null URL loads the default drawable. A URL containing ".gif" is decoded as an
			// animated GIF with its source data cached on disk. Other URLs show a half-size
			// thumbnail first and fall back to the default picture on error or null.
			if (info.getUserImageUrl() != null) {
				if (info.getUserImageUrl() != null
						&& !info.getUserImageUrl().equals("")
						&& info.getUserImageUrl()
								.contains(".gif")) {
					Glide.with(fragment)
							.load(info.getUserImageUrl()).asGif()
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.into(holder.item_pic);
				} else {
					Glide.with(fragment)
							.load(info.getUserImageUrl()).thumbnail(0.5f)
							.error(R.drawable.user_pic)
							.fallback(R.drawable.user_pic)
							.into(holder.item_pic);
				}
			} else {
				Glide.with(fragment).load(R.drawable.user_pic)
						.error(R.drawable.user_pic)
						.error(R.drawable.user_pic)
						.fallback(R.drawable.user_pic)
						.into(holder.item_pic);
			}

		}
		return view;
	}

	/**
	 * Holds the row's view lookups so they run once per inflated row.
	 */
	class ViewHolder {
		private CircleImageView item_pic;
		private TextView item_name;
		private TextView item_distance;
		private TextView item_sign;
		private ImageView iv_gril;
		private ImageView iv_boy;

		ViewHolder(View view) {
			item_pic = (CircleImageView) view.findViewById(R.id.item_pic);
			item_name = (TextView) view.findViewById(R.id.item_name);
			item_distance = (TextView) view.findViewById(R.id.item_distance);
			item_sign = (TextView) view.findViewById(R.id.item_sign);
			iv_gril = (ImageView) view.findViewById(R.id.iv_gril);
			iv_boy = (ImageView) view.findViewById(R.id.iv_boy);
		}

	}
}
