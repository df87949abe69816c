/*
 * Binds Advertisement items to rows with a title, a "go" label and an image, and loads every image
 * with Glide through the stored fragment's activity. A URL containing ".gif" loads as an animated
 * GIF with source disk caching. Any other non-empty URL loads with a half-size thumbnail and falls
 * back to topic_img. A null or empty URL loads topic_img directly. Rows reuse a ViewHolder kept in
 * the view's tag.
 */
package com.velvanix.lejiong.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.Advertisement;
import com.velvanix.lejiong.utils.Util;

public class GameAdapter extends MBaseAdapter<Advertisement>{
	private Fragment fragment;
	/**
	 * The fragment is kept so that each image load can use its activity.
	 */
	public GameAdapter(Context context,Fragment fragment) {
		super(context,fragment);
		this.fragment = fragment;
	}

	@Override
	public View mygetView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_game, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Advertisement item = list.get(position);
        holder.item_title.setText(item.getAdvertisementTitle());
        // The typeface is applied on every bind, including for recycled rows.
        holder.item_title.setTypeface(Util.getTypeface());
        holder.item_go.setTypeface(Util.getTypeface());
        // The check matches ".gif" anywhere in the URL, so "a.gif?x=1" also loads as a GIF. This
        // branch sets no error or fallback image.
        if (item.getAdvertisementImageUrl() != null && !item.getAdvertisementImageUrl().equals("") && item.getAdvertisementImageUrl().contains(".gif")) {
        	Glide.with(fragment.getActivity())
            .load(item.getAdvertisementImageUrl())
            .asGif()
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .into(holder.item_img);
        } else {
        	if (item.getAdvertisementImageUrl() != null && !item.getAdvertisementImageUrl().equals("")) {
           	 Glide.with(fragment.getActivity())
           	 	.load(item.getAdvertisementImageUrl())
           	 	.thumbnail(0.5f)
           	 	.error(R.drawable.topic_img)
           	 	.fallback(R.drawable.topic_img).into(holder.item_img);
			}else{
		       	 // With no URL, the drawable itself is loaded through Glide, so the request still
		       	 // replaces whatever image a recycled row held.
		       	 Glide.with(fragment.getActivity())
		       	 	.load(R.drawable.topic_img)
		       	 	.thumbnail(0.5f)
		       	 	.error(R.drawable.topic_img)
		       	 	.fallback(R.drawable.topic_img).into(holder.item_img);
			}
		}
		return convertView;
	}
	class ViewHolder {
		ImageView item_img;
		TextView item_title;
		TextView item_go;
		/**
		 * Looks up the three views once, when the row is inflated.
		 */
		public ViewHolder(View v) {
			item_go 	= (TextView) v.findViewById(R.id.item_go);
			item_title 	= (TextView) v.findViewById(R.id.item_title);
			item_img 	= 	(ImageView) v.findViewById(R.id.item_img);
		}
	}
}
