/*
 * Shows a list of DynamicInfoBean as rows of three image cells, with a title shown only on the
 * first row. getView maps row i to items i*3, i*3+1 and i*3+2, loads each cell's image through
 * Glide tied to mFragment, and gives cells past the end a placeholder and no click listener.
 * Clicking a filled cell opens DynamicinfoDetailsActivity with that bean serialized into the
 * extras. Data comes in through addData, which prepends, or setData, which replaces and refreshes.
 * mFragment is set only by the two-argument constructor, and both image loading and clicks use it.
 */
package com.velvanix.lejiong.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.activity.DynamicinfoDetailsActivity;
import com.velvanix.lejiong.beans.DynamicInfoBean;
import com.velvanix.lejiong.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends BaseAdapter {

	LayoutInflater inflater;
	private List<DynamicInfoBean> list;
	private Context context;
	private final int TYPE_ONE = 0;

	private final int TYPE_TWO = 1;
	private final int TYPE_THREE = 2;
	private Fragment mFragment;


	public TopicAdapter(Context context) {

		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public TopicAdapter(Context context, Fragment mFragment) {

		this.context = context;
		this.inflater = LayoutInflater.from(context);
		list = new ArrayList<DynamicInfoBean>();
		this.mFragment = mFragment;
	}



	/**
	 * The row count rounds up, so 7 items give (7 + 2) / 3 = 3 rows, and the last row holds one
	 * item and two placeholders.
	 */
	@Override
	public int getCount() {
		// three images per row
		int rowCount =(list.size() + 3 - 1) / 3 ;
		return rowCount;
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	
	/**
	 * A missing list is created first. A refresh clears the old items, and the new items go in at
	 * index 0 ahead of any kept ones. No notifyDataSetChanged is called here, so the caller must
	 * refresh the view.
	 */
	public void addData(List<DynamicInfoBean> list, boolean isRegresh) {
		if (this.list == null) {
			this.list = new ArrayList<DynamicInfoBean>();
		}
		if (isRegresh) {
			this.list.clear();
		}
		this.list.addAll(0, list);
	}
	
	public void clearBeanList() {
		list.clear();
		notifyDataSetChanged();
	}

	/**
	 * Keeps the caller's list itself, so later addData or clearBeanList calls change that same
	 * list.
	 */
	public void setData(List<DynamicInfoBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}


	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_topic, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}

		DynamicInfoBean mDynamicinfoBean = list.get(i);
		holder.tv_title.setTypeface(Util.getTypeface());

		if(i==0){
			holder.tv_title.setText("最新动态");
			holder.tv_title.setVisibility(View.VISIBLE);
		}else{
			holder.tv_title.setVisibility(View.GONE);
		}

		int rowCount =(list.size() + 3 - 1) / 3 ;
		int size = list.size();
		// For row 2 with 7 items, k runs 6, 7, 8: only k = 6 is loaded, and 7 and 8 take the
		// placeholder branch.
		for(int j=0;j<3;j++){
			final int k = (i*3)+j;
			if(k<size){
				if(j==0&&k<size){
					holder.view=holder.iv_1;
				}
				if(j==1&&k<size){
					holder.view=holder.iv_2;
				}
				if(j==2&&k<size){
					holder.view=holder.iv_3;
				}

				// The listener captures k, the absolute item index, not the row index.
				holder.view.setOnClickListener(new MyOnclick(0,k));
				if(k<size){

					// URLs containing ".gif" load as animated GIFs with source caching. Other URLs
					// load with a half-size thumbnail, and topic_img is shown on error or a null
					// URL.
					if (list.get(k) != null
							&& list.get(k).dynamicImageUrl != null
							&& !list.get(k).dynamicImageUrl.equals("")
							&& list.get(k).dynamicImageUrl.contains(".gif")) {
						 Glide.with(mFragment).load(list.get(k).dynamicImageUrl)
								.asGif()
								.diskCacheStrategy(DiskCacheStrategy.SOURCE)
								.into(holder.view);

					} else {
						 Glide.with(mFragment)
								.load(list.get(k).dynamicImageUrl)
								.thumbnail(0.5f)
								.error(R.drawable.topic_img)
								.fallback(R.drawable.topic_img).into(holder.view);
					}
				}
			}else{
				// Recycled row views may still hold an earlier row's image and listener, so empty
				// cells reset both.
				holder.view = j==0 ? holder.iv_1 : (j==1 ? holder.iv_2 : holder.iv_3);
				holder.view.setOnClickListener(null);
				Glide.with(mFragment).load(R.drawable.topic_img)
						.thumbnail(0.5f)
						.error(R.drawable.topic_img)
						.fallback(R.drawable.topic_img).into(holder.view);

			}
			
		}



		return view;
	}
	/**
	 * onClick reads the list when the click happens, so position points into whatever the list
	 * holds at that time.
	 */
	public class MyOnclick implements View.OnClickListener {
		public int type;
		public int position;

		public MyOnclick(int type, int position) {
			this.type = type;
			this.position = position;

		}

		@Override
		public void onClick(View v) {

			DynamicInfoBean cb = list.get(position);
			Intent intent = new Intent(mFragment.getActivity(), DynamicinfoDetailsActivity.class);
			Bundle bundle = new Bundle();

			bundle.putSerializable("dynamicInfos", cb);
			intent.putExtras(bundle);
			mFragment.getActivity().startActivity(intent);


		}
	}

	class ViewHolder {
		TextView tv_title;
		/**
		 * Serves as a pointer that getView sets to iv_1, iv_2 or iv_3 before loading each cell.
		 */
		ImageView view = new ImageView(context);

		ImageView iv_1;
		ImageView iv_2;
		ImageView iv_3;
		public ViewHolder(View v) {
			tv_title = (TextView) v.findViewById(R.id.tv_title);
			iv_1 = (ImageView) v.findViewById(R.id.iv_1);
			iv_2 = (ImageView) v.findViewById(R.id.iv_2);
			iv_3 = (ImageView) v.findViewById(R.id.iv_3);
			tv_title.setTypeface(Util.getTypeface());
		}
		
	}

}
