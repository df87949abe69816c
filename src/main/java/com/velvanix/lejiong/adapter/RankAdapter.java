/*
 * Binds ranked users to the rows of a ranking list. Each row shows a medal image or a number for
 * the rank, the avatar, name, signature, a sex-and-age badge, the user's count and an icon picked
 * by the current ranking type. The host passes in an Activity or a Fragment plus a click listener,
 * and image loads are tied to whichever host was given. setData swaps the rows and setType
 * switches the icon, and both redraw; taps on the avatar and the follow button go back through the
 * listener with the row position.
 */
package com.velvanix.lejiong.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.DynamicInfoBean;
import com.velvanix.lejiong.beans.Rank;
import com.velvanix.lejiong.utils.NetworkUtils;
import com.velvanix.lejiong.utils.ToastUtil;
import com.velvanix.lejiong.utils.Util;
import com.velvanix.lejiong.widgets.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RankAdapter extends MyBaseAdapter<Rank> {

    /**
     * Each constructor sets only one of activity and fragment; glide() uses activity when it is
     * non-null and fragment otherwise.
     */
    private Activity activity;

    private Fragment fragment;
    private Context context;
    private List<DynamicInfoBean> listInfoBeans;
    private OnDynamicEveryViewClickListener mOnDynamicEveryViewClickListener;

    /**
     * Picks the icon drawn beside each count: 1 (the start value) shows the like icon, 2 shows the
     * second icon, and any other value shows the review icon.
     */
    private int type = 1;

    public RankAdapter(Context context, Activity activity, OnDynamicEveryViewClickListener
            mOnDynamicEveryViewClickListener) {
        super();
        this.context = context;
        this.activity = activity;
        listInfoBeans = new ArrayList<DynamicInfoBean>();
        this.mOnDynamicEveryViewClickListener = mOnDynamicEveryViewClickListener;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public RankAdapter(Context context, Fragment fragment, OnDynamicEveryViewClickListener
            mOnDynamicEveryViewClickListener) {
        super();
        this.context = context;
        this.fragment = fragment;
        listInfoBeans = new ArrayList<DynamicInfoBean>();
        this.mOnDynamicEveryViewClickListener = mOnDynamicEveryViewClickListener;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Ties each image load to the host's lifecycle, preferring the Activity when one was passed.
     */
    private RequestManager glide() {
        return activity != null ? Glide.with(activity) : Glide.with(fragment);
    }

    @Override
    protected View handleGetView(final int position, View view, ViewGroup parent) {

        ViewHolder holder;

        // A row is inflated and its holder stored as the tag only when no old row is offered, so
        // the ViewHolder lookups run once per row view.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_rank, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Rank item = mBeanList.get(position);

        holder.item_tv_count.setTypeface(Util.getTypeface());
        // A null or empty signature is replaced with a fixed placeholder text.
        if (TextUtils.isEmpty(item.userIndividualitySignature)) {
            holder.item_signature.setText("这个人很懒，什么都没有留下");
        } else {
            holder.item_signature.setText(item.userIndividualitySignature);
        }


        // The first three rows show medal drawables instead of a number. Each branch sets the
        // visibility of both count views because a recycled row may come from the other case.
        if (position == 0) {
            holder.item_pic_count.setVisibility(View.VISIBLE);
            holder.item_tv_count.setVisibility(View.GONE);
            glide().load(R.drawable.ranking_first).error(R.drawable.ranking_first).error(R.drawable.ranking_first).fallback(
                    R.drawable.ranking_first).into(holder.item_pic_count);
        } else if (position == 1) {
            holder.item_pic_count.setVisibility(View.VISIBLE);
            holder.item_tv_count.setVisibility(View.GONE);
            glide().load(R.drawable.ranking_second).error(R.drawable.ranking_second).error(R.drawable.ranking_second).fallback
                    (R.drawable.ranking_second).into
                    (holder
                            .item_pic_count);
        } else if (position == 2) {
            holder.item_pic_count.setVisibility(View.VISIBLE);
            holder.item_tv_count.setVisibility(View.GONE);
            glide().load(R.drawable.ranking_third).error(R.drawable.ranking_third).error(R.drawable.ranking_third).fallback(R
                    .drawable
                    .ranking_third).into(holder.item_pic_count);
        } else {
            // From index 3 on, the one-based rank is shown, so position 5 shows " 6".
            holder.item_tv_count.setVisibility(View.VISIBLE);
            holder.item_pic_count.setVisibility(View.GONE);
            holder.item_tv_count.setText(" " + (position + 1));
        }


        // position is final, so each listener reports the row it was bound for; a recycled view
        // gets new listeners on every bind.
        holder.item_pic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mOnDynamicEveryViewClickListener.onUserPicClick(position);
            }
        });

        holder.item_iv_attention.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The follow tap reaches the listener only while a network connection exists;
                // otherwise a toast is shown instead. The listener gets the whole list so it can
                // update the tapped entry.
                if (!NetworkUtils.isNetworkConnected(mContext)) {
                    ToastUtil.showToast("网络异常，请检查您的网络连接！");
                } else {
                    mOnDynamicEveryViewClickListener.onAttentionClick(mBeanList, position);
                }
            }
        });

        // A null URL loads the default drawable. A URL containing ".gif" is decoded as an animated
        // GIF with its source data cached on disk. Any other URL loads with a half-size thumbnail
        // first and falls back to the default picture on error.
        if (item.userImageUrl != null) {
            if (item.userImageUrl != null && !item.userImageUrl.equals("") && item.userImageUrl.contains(".gif")) {
                glide().load(item.userImageUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.item_pic);
            } else {
                glide().load(item.userImageUrl).thumbnail(0.5f).error(R.drawable.user_pic).fallback(R.drawable.user_pic).into
                        (holder.item_pic);
            }
        } else {
            glide().load(R.drawable.user_pic).error(R.drawable.user_pic).error(R.drawable.user_pic).fallback(R.drawable
                    .user_pic).into(holder.item_pic);
        }
        holder.item_name.setText(item.userName);
        // Age is the difference of calendar years only, so a birth year two below the current year
        // shows 2 whatever the month and day.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 获取当前系统时间
        long todaytime = System.currentTimeMillis();
        // 当前系统时间转成String类型
        String today = Util.getTime(todaytime + "");
        // 当前系统时间截取年
        int currentYear = Integer.parseInt(today.substring(0, 4));
        String birthday = "";
        int userBirthdayYear = 0;
        birthday = item.userBirthday;
        // A null or empty birthday sets the birth year to the current year, so the badge shows age
        // 0.
        if (birthday != null) {
            try {
                if (!"".equals(birthday)) {
                    Date birthdays = df.parse(birthday);
                    calendar.setTime(birthdays);
                    userBirthdayYear = calendar.get(calendar.YEAR);
                } else {
                    userBirthdayYear = currentYear;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            userBirthdayYear = currentYear;
        }

        String age = (currentYear - userBirthdayYear) + "";

        // "1" selects the male style. "0" and any other value use the female style. A null userSex
        // also uses the female style.
        if (item.userSex != null) {
            if (item.userSex.equals("0")) {
                holder.sex_age.setSelected(false);
                // The badge text has a space on each side, for example " ♀25 " for age 25.
                holder.sex_age.setText(" ♀" + age + " ");
            } else if (item.userSex.equals("1")) {
                holder.sex_age.setSelected(true);
                holder.sex_age.setText(" ♂" + age + " ");
            } else {
                holder.sex_age.setSelected(false);
                holder.sex_age.setText(" ♀" + age + " ");
            }
        } else {
            holder.sex_age.setSelected(false);
            holder.sex_age.setText(" ♀" + age + " ");
        }

        // The count follows a leading space, so 12 shows as " 12".
        holder.item_sign.setText(" " + item.count);


        if (type == 1) {
            holder.item_iv_type.setImageResource(R.drawable.ranking_like);
        } else if (type == 2) {
            holder.item_iv_type.setImageResource(R.drawable.ranking_2);
        } else {
            holder.item_iv_type.setImageResource(R.drawable.ranking_review);
        }
        return view;
    }

    /**
     * Caches the row's view lookups and applies the shared typeface once, when the row is first
     * inflated.
     */
    class ViewHolder {

        private CircleImageView item_pic_count;
        private CircleImageView item_pic;
        private TextView item_tv_count, item_name, sex_age, item_sign, item_signature;
        private ImageView item_iv_attention, item_iv_type;


        public ViewHolder(View view) {
            item_pic_count = (CircleImageView) view.findViewById(R.id.item_pic_count);
            item_pic = (CircleImageView) view.findViewById(R.id.item_pic);
            item_tv_count = (TextView) view.findViewById(R.id.item_tv_counts);
            item_name = (TextView) view.findViewById(R.id.item_name);
            sex_age = (TextView) view.findViewById(R.id.sex_age);
            item_sign = (TextView) view.findViewById(R.id.item_sign);
            item_signature = (TextView) view.findViewById(R.id.item_signature);
            item_iv_attention = (ImageView) view.findViewById(R.id.item_iv_attention);
            item_iv_type = (ImageView) view.findViewById(R.id.item_iv_type);
            item_tv_count.setTypeface(Util.getTypeface());
            item_name.setTypeface(Util.getTypeface());
            sex_age.setTypeface(Util.getTypeface());
            item_sign.setTypeface(Util.getTypeface());
            item_signature.setTypeface(Util.getTypeface());
        }

    }

    /**
     * Only the icon depends on type; notifyDataSetChanged redraws the visible rows so the new icon
     * shows at once.
     */
    public void setType(int type) {
        this.type = type;
        this.notifyDataSetChanged();
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the adapter keeps the caller's
     * list object itself, so later edits to it change the rows. The redraw happens in both cases.
     */
    public void setData(List<Rank> list) {
        if (list != null) {
            mBeanList = list;
        }
        notifyDataSetChanged();
    }

    /**
     * Callbacks for row taps; positions index the adapter's current list.
     */
    public interface OnDynamicEveryViewClickListener {

        void onAttentionClick(List<Rank> listInfoBean, int position);

        void onUserPicClick(int position);
    }

}
