/*
 * Fills a list of nearby dynamic posts, each row showing the author's avatar and name, distance,
 * praise and smash counts with their selected icons, and a cover image. Rows are bound in
 * handleGetView, which MyBaseAdapter calls; the rows come from mBeanList, and the inflater,
 * fragment and context also come from the base class. Taps on the cover open the detail screen
 * through MyOnclick. Taps on the avatar, the praise count, the praise area and the smash area are
 * sent to an OnDynamicEveryViewClickListener given to the constructor. The last three first check
 * for a network connection. The praise and smash callbacks also receive the row's ViewHolder so
 * the listener can update that row directly.
 */
package com.velvanix.lejiong.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.ScreenManager;
import com.velvanix.lejiong.activity.DynamicinfoDetailsActivity;
import com.velvanix.lejiong.beans.DynamicInfoBean;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.NetworkUtils;
import com.velvanix.lejiong.utils.TextUtil;
import com.velvanix.lejiong.utils.ToastUtil;
import com.velvanix.lejiong.utils.UserInfoUtil;
import com.velvanix.lejiong.utils.Util;
import com.velvanix.lejiong.widgets.CircleImageView;

import java.util.List;

/**
 * 附近界面发现模块数据适配器
 */

public class NearAdapter extends MyBaseAdapter<DynamicInfoBean> {

    /**
     * Receives avatar, attention, praise and smash taps; only the fragment constructor sets it.
     */
    private OnDynamicEveryViewClickListener mOnDynamicEveryViewClickListener;

    private Fragment fragment;
    /**
     * Copied from the host activity's "type" intent extra when present, otherwise empty.
     */
    public String type = "";
    public String userId;
    /**
     * Screen width read from ScreenManager in the fragment constructor; stays 0 with the context
     * constructor.
     */
    public int width = 0;  //screenwidth

    /**
     * Only hands the context to the base class and sets none of this class's fields.
     */
    public NearAdapter(Context context) {
        super(context);
    }

    public NearAdapter(Fragment fragment, OnDynamicEveryViewClickListener nnDynamicEveryViewClickListener) {
        super(fragment);
        if (fragment.getActivity().getIntent().hasExtra("type")) {
            type = fragment.getActivity().getIntent().getStringExtra("type");
        }
        this.mOnDynamicEveryViewClickListener = nnDynamicEveryViewClickListener;
        // A width of 0 means ScreenManager has not measured the window yet, so it is initialised
        // from the fragment's activity before the width is read.
        if (ScreenManager.getScreenManager().getScreenWidth() == 0) {
            ScreenManager.getScreenManager().initWindow(fragment.getActivity());
        }
        this.width = ScreenManager.getScreenManager().getScreenWidth();
        // The signed-in user's id, read once when the adapter is built.
        userId = UserInfoUtil.getinstance().getUserDataInfo().getUserId();
    }

    @Override
    protected View handleGetView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            // Inflated with no parent, so the root layout params from item_near are not applied.
            convertView = mLayoutInflater.inflate(R.layout.item_near, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ViewHolder finalViewHolder = viewHolder;
        final DynamicInfoBean dynamicInfoBean = mBeanList.get(position);
        final UserBean userInfoBean = mBeanList.get(position).userInfo;
        // MyOnclick stores only the position and looks the bean up again at tap time.
        viewHolder.item_near_usertopic.setOnClickListener(new MyOnclick(position));

        //头像判断
        if (userInfoBean != null) {
            if (!TextUtil.isEmpty(userInfoBean.userImageUrl)) {
                // Animated avatars load as GIF with the original data cached on disk.
                if (userInfoBean.userImageUrl != null && !userInfoBean.userImageUrl.equals("") && userInfoBean.userImageUrl.contains(".gif")) {
                    Glide.with(mFragment)
                            .load(userInfoBean.userImageUrl)
                            .asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(viewHolder.item_near_userpic);
                } else {
                    // thumbnail(0.5f) shows a half-size load first; user_pic covers both a failed
                    // load and a null model.
                    Glide.with(mFragment).load(userInfoBean.userImageUrl).thumbnail(0.5f).
                            error(R.drawable.user_pic).
                            fallback(R.drawable.user_pic).into(viewHolder.item_near_userpic);
                }
            } else {
                Glide.with(mFragment).load(R.drawable.user_pic).error(R.drawable.user_pic).error(R.drawable.user_pic).
                        fallback(R.drawable.user_pic).into(viewHolder.item_near_userpic);
            }

            if (!TextUtil.isEmpty(userInfoBean.userName)) {
                viewHolder.item_near_username.setText(userInfoBean.userName);
            } else {
                viewHolder.item_near_username.setText("无名大神");
            }
        } else {
            Glide.with(mFragment).load(R.drawable.user_pic).into(viewHolder.item_near_userpic);
            viewHolder.item_near_username.setText("无名大神");
        }


        //显示动态数据
        viewHolder.item_near_userdistance.setText(" " + dynamicInfoBean.dynamicApart);
        viewHolder.item_near_userhot.setText(String.valueOf(dynamicInfoBean.dynamicPraiseCount));

        // The praise count is given the typeface from Util on every bind.
        viewHolder.item_near_userhot.setTypeface(Util.getTypeface());

        Boolean isPraise = dynamicInfoBean.isPraise;
        // A null isPraise is treated as not praised; for example, null or FALSE leaves the icon
        // unselected and TRUE selects it. isSmash below follows the same rule.
        if (isPraise == null) {
            viewHolder.item_near_hot.setSelected(false);
        } else {
            if (isPraise.equals(false)) {
                viewHolder.item_near_hot.setSelected(false);
            } else {
                viewHolder.item_near_hot.setSelected(true);
            }
        }
        viewHolder.item_near_userhit.setText(String.valueOf(dynamicInfoBean.dynamicSmashCount));

        Boolean isSmash = dynamicInfoBean.isSmash;
        if (isSmash == null) {
            viewHolder.item_near_hit.setSelected(false);
        } else {
            if (isSmash.equals(false)) {
                viewHolder.item_near_hit.setSelected(false);
            } else {
                viewHolder.item_near_hit.setSelected(true);
            }
        }
        //照片封面
        if (dynamicInfoBean.dynamicImageUrl != null && !dynamicInfoBean.dynamicImageUrl.equals("") && dynamicInfoBean.dynamicImageUrl.contains(".gif")) {
            Glide.with(mFragment)
                    .load(dynamicInfoBean.dynamicImageUrl)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(viewHolder.item_near_usertopic);

            LogUtils.debug("userInfo", "gif=" + dynamicInfoBean.dynamicImageUrl);
        } else if (dynamicInfoBean.dynamicImageUrl != null && !dynamicInfoBean.dynamicImageUrl.equals("") && dynamicInfoBean.dynamicImageUrl.contains(".png")) {
            LogUtils.debug("userInfo", "png=" + dynamicInfoBean.dynamicImageUrl);

            Glide.with(mFragment).load(dynamicInfoBean.dynamicImageUrl)
                    .into(viewHolder.item_near_usertopic);

        } else {
            LogUtils.debug("userInfo", "jpg=" + dynamicInfoBean.dynamicImageUrl);


            Glide.with(mFragment).load(dynamicInfoBean.dynamicImageUrl)
                    .into(viewHolder.item_near_usertopic);

        }

        /**
         * 头像点击
         */
        viewHolder.item_near_userpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userInfoBean can be null here, for posts bound without an author.
                mOnDynamicEveryViewClickListener.onUserPicClick(userInfoBean);
            }
        });

        /**
         * 关注点击
         */
        viewHolder.item_near_userhot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检测网络连接
                if (!NetworkUtils.isNetworkConnected(mContext)) {
                    ToastUtil.showToast("网络异常，请检查您的网络连接！");
                    return;
                }

                mOnDynamicEveryViewClickListener.onAttentionClick(mBeanList, position);
            }
        });

        /**
         * 赞操作
         */
        viewHolder.ll_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检测网络连接
                if (!NetworkUtils.isNetworkConnected(mContext)) {
                    ToastUtil.showToast("网络异常，请检查您的网络连接！");
                    return;
                }
                // The holder passed is the one bound to this post now, so the listener can flip
                // item_near_hot and the count in place without a full rebind.
                mOnDynamicEveryViewClickListener.onPraiseClick(dynamicInfoBean, finalViewHolder);
            }
        });

        /**
         * 扔石头操作
         */
        viewHolder.ll_hit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检测网络连接
                if (!NetworkUtils.isNetworkConnected(mContext)) {
                    ToastUtil.showToast("网络异常，请检查您的网络连接！");
                    return;
                }
                mOnDynamicEveryViewClickListener.onSmashClick(dynamicInfoBean,finalViewHolder);
            }
        });

        return convertView;
    }

    /**
     * Public so listener implementations can reach the row's views in onPraiseClick and
     * onSmashClick.
     */
    public class ViewHolder {
        public CircleImageView item_near_userpic;
        public TextView item_near_username;
        public TextView item_near_userdistance;
        public TextView item_near_userhot;  //关注
        public TextView item_near_userhit;  //扔石头
        public ImageView item_near_usertopic;
        public ImageView item_near_hot;
        public ImageView item_near_hit;
        public LinearLayout ll_hot;
        public LinearLayout ll_hit;

        /**
         * Looks up all ten child views of item_near once per inflated row.
         */
        ViewHolder(View view) {
            item_near_userpic = (CircleImageView) view.findViewById(R.id.item_near_userpic);
            item_near_username = (TextView) view.findViewById(R.id.item_near_username);
            item_near_userdistance = (TextView) view.findViewById(R.id.item_near_userdistance);
            item_near_userhot = (TextView) view.findViewById(R.id.item_near_userhot);
            item_near_userhit = (TextView) view.findViewById(R.id.item_near_userhit);
            item_near_usertopic = (ImageView) view.findViewById(R.id.item_near_usertopic);
            item_near_hot = (ImageView) view.findViewById(R.id.item_near_hot);
            item_near_hit = (ImageView) view.findViewById(R.id.item_near_hit);
            ll_hot = (LinearLayout) view.findViewById(R.id.ll_hot);
            ll_hit = (LinearLayout) view.findViewById(R.id.ll_hit);
        }
    }

    /**
     * Opens the detail screen with the whole bean serialised under "dynamicInfos", where
     * MyGridAdapter sends only the id.
     */
    public class MyOnclick implements View.OnClickListener {
        public int position;
        public int type;

        public MyOnclick(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            // Reads mBeanList at tap time, so the row must still exist at this position when
            // tapped.
            DynamicInfoBean dynamicInfoBean = mBeanList.get(position);
            Intent intent = new Intent(mFragment.getActivity(), DynamicinfoDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("dynamicInfos", dynamicInfoBean);
            intent.putExtras(bundle);
            mFragment.getActivity().startActivity(intent);
        }
    }

    /**
     * Eight text-post background drawables, indices 0 to 7.
     */
    private int[] mTextDynamicBg = new int[]{
            R.drawable.bg_dynamic_text_icon_1, R.drawable.bg_dynamic_text_icon_2,
            R.drawable.bg_dynamic_text_icon_3, R.drawable.bg_dynamic_text_icon_4,
            R.drawable.bg_dynamic_text_icon_5, R.drawable.bg_dynamic_text_icon_6,
            R.drawable.bg_dynamic_text_icon_7, R.drawable.bg_dynamic_text_icon_8};

    /**
     * listview每个item的点击--操作接口
     */
    public interface OnDynamicEveryViewClickListener {

        void onUserPicClick(UserBean userBean);

        /**
         * Gets the full list and the tapped position.
         */
        void onAttentionClick(List<DynamicInfoBean> mBeanList, int position);

        /**
         * Gets the tapped post and its row holder so the praise state and count can be changed in
         * place.
         */
        void onPraiseClick(DynamicInfoBean dynamicInfoBean, ViewHolder holder);

        void onSmashClick(DynamicInfoBean dynamicInfoBean, ViewHolder holder);


    }
}
