/*
 * Binds a list of dynamic posts to grid cells, each showing either one image or one looping video,
 * and opens the post's detail screen when a cell is tapped. The list is set through a constructor
 * or setDate. getView inflates a cell once, keeps its two views in a MyGridViewHolder stored as
 * the view tag, and rebinds them on each call. The choice of view and image comes from each bean's
 * dynamicType, and for type 1 also from dynamicBackgroundType, which indexes the mTextDynamicBg
 * drawable table.
 */
package com.velvanix.lejiong.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.activity.DynamicinfoDetailsActivity;
import com.velvanix.lejiong.beans.DynamicInfoBean;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义gridview适配器
 */

public class MyGridAdapter extends BaseAdapter {
    private final String TAG = "MyGridAdapter";
    private LayoutInflater mLayoutInflater;

    /**
     * The caller's list is held as given, not copied, and may be null. Changes made to it from
     * outside only show after notifyDataSetChanged.
     */
    private List<DynamicInfoBean> beansList;
    /**
     * context starts the detail activity; activity scopes the Glide loads and builds the inflater.
     */
    private Context context;
    private Activity activity;

    /**
     * Starts with an empty list so the grid shows no cells until setDate supplies data.
     */
    public MyGridAdapter(Context context, Activity activity) {
        this.context = context;
        beansList = new ArrayList<>();
        this.activity = activity;
        mLayoutInflater = LayoutInflater.from(activity);
    }

    public MyGridAdapter(List<DynamicInfoBean> beansList, Context context, Activity activity) {
        this.beansList = beansList;
        this.context = context;
        this.activity = activity;
        mLayoutInflater = LayoutInflater.from(activity);
    }

    /**
     * Replaces the backing list by reference and asks the grid to redraw; getDate returns that
     * same instance.
     */
    public void setDate(List<DynamicInfoBean> beansList1) {
        beansList = beansList1;
        notifyDataSetChanged();
    }

    public List<DynamicInfoBean> getDate() {
        return beansList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells, so the grid asks for no views.
        return beansList == null ? 0 : beansList.size();
    }

    @Override
    public DynamicInfoBean getItem(int position) {
        // Unlike getCount, this expects a non-null list and a position inside it.
        return beansList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //定义一个ViewHolder对象
        final MyGridViewHolder holder;
        //判断view是否已经存在
        if (convertView == null) {
            // Passing the parent with attach set to false gives the cell the grid's layout params
            // while leaving attachment to the grid.
            convertView = mLayoutInflater.inflate(R.layout.gridview_item,parent,false);
            holder = new MyGridViewHolder();
            holder.item_image = (ImageView) convertView.findViewById(R.id.item_image);
            holder.item_video = (VideoView) convertView.findViewById(R.id.item_video);
            // Keeps the looked-up views on the cell so a recycled cell skips findViewById.
            convertView.setTag(holder);
        } else {
            holder = (MyGridViewHolder) convertView.getTag();
        }
        final DynamicInfoBean dynamicInfoBean = beansList.get(position);
        Log.d(TAG, "map中GridView集合+" + beansList.size() + ";position=" + position + ";dynamicInfoBean.dynamicType=" + dynamicInfoBean.dynamicType);
        final MyGridViewHolder finalViewHolder = holder;
        // Type 1 shows only the image; it never loads dynamicImageUrl itself and only uses it to
        // decide between the table background and the default one.
        if (dynamicInfoBean.dynamicType == 1) {
            // Both visibilities are set on every bind because a recycled cell may last have shown
            // a video.
            holder.item_image.setVisibility(View.VISIBLE);
            holder.item_video.setVisibility(View.GONE);
            String dynamicBackgroundType = dynamicInfoBean.dynamicBackgroundType;
            if (!TextUtil.isEmpty(dynamicInfoBean.dynamicImageUrl)) {
                // For example, a background type of "2" loads mTextDynamicBg[2], which is
                // bg_dynamic_text_icon_3; an empty type or "-1" falls through to
                // bg_dynamic_text_icon_1.
                if (!TextUtil.isEmpty(dynamicBackgroundType) && !"-1".equals(dynamicBackgroundType)) {
                    Glide.with(activity).load(mTextDynamicBg[Integer.parseInt(dynamicBackgroundType)]).into(holder.item_image);
                } else if (!TextUtil.isEmpty(dynamicBackgroundType) && !"-1".equals(dynamicBackgroundType)) {
                    Glide.with(activity).load(mTextDynamicBg[0]).into(holder.item_image);
                } else {
                    Glide.with(activity).load(R.drawable.bg_dynamic_text_icon_1).error(R.drawable.bg_dynamic_text_icon_1).error(R.drawable.bg_dynamic_text_icon_1).
                            fallback(R.drawable.bg_dynamic_text_icon_1).into(holder.item_image);
                }
            } else {
                Glide.with(activity).load(R.drawable.bg_dynamic_text_icon_1).error(R.drawable.bg_dynamic_text_icon_1).error(R.drawable.bg_dynamic_text_icon_1).
                        fallback(R.drawable.bg_dynamic_text_icon_1).into(holder.item_image);
            }

        } else if (dynamicInfoBean.dynamicType == 2) {
            holder.item_image.setVisibility(View.VISIBLE);
            holder.item_video.setVisibility(View.GONE);
            // Type 2 shows the post's own image, or bg_dynamic_text_icon_2 when there is no URL.
            if (TextUtil.isEmpty(dynamicInfoBean.dynamicImageUrl)) {
                Glide.with(activity).load(R.drawable.bg_dynamic_text_icon_2).error(R.drawable.bg_dynamic_text_icon_2).error(R.drawable.bg_dynamic_text_icon_2).
                        fallback(R.drawable.bg_dynamic_text_icon_2).into(holder.item_image);
            } else {
                if (dynamicInfoBean.dynamicImageUrl != null && !dynamicInfoBean.dynamicImageUrl.equals("") && dynamicInfoBean.dynamicImageUrl.contains(".gif")) {
                    // URLs containing ".gif" are decoded as animations; SOURCE disk caching stores
                    // the original data, not a resized copy.
                    Glide.with(activity)
                            .load(dynamicInfoBean.dynamicImageUrl)
                            .asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(holder.item_image);

                    LogUtils.debug("userInfo", "gif=" + dynamicInfoBean.dynamicImageUrl);
                } else {
                    LogUtils.debug("userInfo", "jpg=" + dynamicInfoBean.dynamicImageUrl);
                    Glide.with(activity)
                            .load(dynamicInfoBean.dynamicImageUrl)
                            .into(holder.item_image);
                }

            }
        } else if (dynamicInfoBean.dynamicType == 3) {
            holder.item_image.setVisibility(View.GONE);
            holder.item_video.setVisibility(View.VISIBLE);
            // Type 3 hides the image and plays the video URL; playback only starts once the player
            // reports it is prepared.
            finalViewHolder.item_video.setVideoPath(dynamicInfoBean.dynamicVideoUrl);
            finalViewHolder.item_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Looping is set on the prepared player so the clip repeats in the cell.
                    mp.setLooping(true);
                    finalViewHolder.item_video.start();
                }
            });
        } else {
            // Any other type leaves the cell blank.
            holder.item_image.setVisibility(View.GONE);
            holder.item_video.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind so a recycled cell opens the post now bound to it;
        // only the dynamicId goes into the intent.
        holder.item_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = dynamicInfoBean.dynamicId;
                Intent intent = new Intent(context, DynamicinfoDetailsActivity.class);
                intent.putExtra("dynamicId", id);
                context.startActivity(intent);
            }
        });
        holder.item_video.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v , MotionEvent event){
                // Only the finger-up event opens the detail screen, so one tap starts it once and
                // not once per event.
                if(event.getAction() == MotionEvent.ACTION_UP){
                    String id = dynamicInfoBean.dynamicId;
                    Intent intent = new Intent(context, DynamicinfoDetailsActivity.class);
                    intent.putExtra("dynamicId", id);
                    context.startActivity(intent);
                }
                // Returning true consumes every touch, so the VideoView itself never handles taps.
                return true;
            }
        });
        return convertView;
    }

    /**
     * Holds the two views one cell can show; exactly one is visible for types 1 to 3.
     */
    private static class MyGridViewHolder {
        ImageView item_image;
        VideoView item_video;
    }

    /**
     * Eight text-post backgrounds, valid indices 0 to 7, chosen by dynamicBackgroundType in
     * getView.
     */
    private int[] mTextDynamicBg = new int[]{
            R.drawable.bg_dynamic_text_icon_1, R.drawable.bg_dynamic_text_icon_2,
            R.drawable.bg_dynamic_text_icon_3, R.drawable.bg_dynamic_text_icon_4,
            R.drawable.bg_dynamic_text_icon_5, R.drawable.bg_dynamic_text_icon_6,
            R.drawable.bg_dynamic_text_icon_7, R.drawable.bg_dynamic_text_icon_8};
}
