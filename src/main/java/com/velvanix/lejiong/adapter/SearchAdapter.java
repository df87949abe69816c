/*
 * Shows topic search results. Each row gives a topic name and, from that topic's posts, one
 * poster's avatar and one post's self-assessment text. The row index also selects the post within
 * the topic, falling back to the first post when the topic has fewer posts. addBeanLists replaces
 * the contents and redraws, and getData exposes the live list.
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
import com.velvanix.lejiong.beans.MyTopic;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.utils.TextUtil;
import com.velvanix.lejiong.utils.Util;
import com.velvanix.lejiong.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends MyBaseAdapter<MyTopic> {

	private Activity activity;
	private Fragment fragment;
	private Context context;
	private LayoutInflater mLayoutInflater;
	private List<DynamicInfoBean> listInfoBeans;

	public SearchAdapter(Context context, Activity activity) {
		super();
		this.context = context;
		this.activity = activity;
		listInfoBeans = new ArrayList<DynamicInfoBean>();
		mLayoutInflater = LayoutInflater.from(context);
	}

	public SearchAdapter(Context context, Fragment fragment) {
		super();
		this.context = context;
		this.fragment = fragment;
		listInfoBeans = new ArrayList<DynamicInfoBean>();
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * A non-empty list is copied into the adapter's own list after clearing it, so later changes
	 * to the caller's list don't affect the rows. An empty list is taken over and cleared, and
	 * null just clears the current list.
	 */
	public void addBeanLists(List<MyTopic> beanList) {
		if (beanList != null && beanList.size() > 0) {
			mBeanList.clear();
			mBeanList.addAll(0, beanList);
		} else {
			if (beanList != null) {
				mBeanList = beanList;
			}
			mBeanList.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * The argument is ignored; the rows are emptied through the base class.
	 */
	public void addBeanListsNull(List<MyTopic> beanList) {
		clearBeanList();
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
		if (mBeanList != null && !mBeanList.equals("") && mBeanList.size() > 0
				&& !"".equals(mBeanList)) {
			MyTopic myTopic = mBeanList.get(position);
			// rows beyond the dynamic entries show the first entry
			if (myTopic.dynamicInfos != null && myTopic.dynamicInfos.size() <= position) {
				// For example, row 4 of a topic with 3 posts has 3 <= 4, so post 0 is used.
				position = 0;
			}
			if (myTopic.dynamicInfos != null
						&& !myTopic.dynamicInfos.equals("")
						&& myTopic.dynamicInfos.size() > 0 ) {
				UserBean listInfoBeanUser = myTopic.dynamicInfos.get(position).userInfo;
				if (listInfoBeanUser != null) {
					// The avatar is loaded only when the poster has a name, and a poster without
					// one gets the default picture. GIF URLs are decoded as animations with the
					// source cached; other URLs load a half-size thumbnail first.
					if (!TextUtil.isEmpty(listInfoBeanUser.getUserName())) {
						if (listInfoBeanUser.getUserImageUrl() != null
								&& !listInfoBeanUser.getUserImageUrl().equals(
										"")
								&& listInfoBeanUser.getUserImageUrl().contains(
										".gif")) {
							Glide.with(fragment)
									.load(listInfoBeanUser.getUserImageUrl())
									.asGif()
									.diskCacheStrategy(
											DiskCacheStrategy.SOURCE)
									.into(holder.item_pic);
						} else {
							Glide.with(fragment)
									.load(listInfoBeanUser.getUserImageUrl())
									.thumbnail(0.5f)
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

				holder.item_sign.setTypeface(Util.getTypeface());
				holder.item_sign.setText(myTopic.dynamicInfos.get(position).dynamicSelfAssessment);

				} else {
					// A topic without posts shows the default picture and an empty text, which
					// replaces whatever a recycled row held.
					Glide.with(fragment).load(R.drawable.user_pic)
							.error(R.drawable.user_pic)
							.error(R.drawable.user_pic)
							.fallback(R.drawable.user_pic)
							.into(holder.item_pic);
					holder.item_sign.setText("");
				}

			holder.item_name.setTypeface(Util.getTypeface());
				holder.item_name.setText(myTopic.topicName);
		}
		return view;
	}

	/**
	 * Returns the adapter's own list, not a copy, so changes to it change the rows.
	 */
	public List<MyTopic> getData() {
		return mBeanList;
	}

	/**
	 * Looks up the row's views once when the row is inflated; the view tag keeps the holder for
	 * reuse.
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
