package com.velvanix.lejiong.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.activity.TopicInfoActivity;
import com.velvanix.lejiong.activity.WebViewActivity;
import com.velvanix.lejiong.beans.Advertisement;

import java.util.List;

/**
 * Banner pages: one image per Advertisement (loaded by Glide from advertisementImageUrl,
 * topic_img when missing). Tapping a page of the topic kind opens that topic (its
 * advertisementValue) in TopicInfoActivity's "LBTtopicId" mode; any other page opens its
 * advertisementValue in WebViewActivity, as the game list rows do.
 */
public class TopBannerAdapter extends PagerAdapter {

	private Context mContext;
	private List<Advertisement> mList;

	public TopBannerAdapter(Context context, List<Advertisement> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final Advertisement ad = mList.get(position);
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Glide.with(mContext).load(ad.getAdvertisementImageUrl()).error(R.drawable.topic_img)
				.fallback(R.drawable.topic_img).into(imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("title", ad.getAdvertisementTitle());
				intent.putExtra("desc", ad.getAdvertisementTitle());
				intent.putExtra("contentUrl", ad.getAdvertisementValue());
				if ("topic".equals(ad.getAdvertisementType())) {
					intent = new Intent(mContext, TopicInfoActivity.class).putExtra("LBTtopicId", ad.getAdvertisementValue());
				}
				mContext.startActivity(intent);
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
