/*
 * Binds each DynamicInfoBean in the inherited list to a reused row of the hot feed. Each row shows
 * an avatar, nickname, follow icon, counters, location and time, plus a square media area that
 * holds a text background, a picture or GIF, or a looping video, chosen by dynamicType. Row
 * widgets are cached in a ViewHolder stored as the view's tag, so recycled rows skip the lookups.
 * Taps and barrage callbacks are passed on to the OnDynamicEveryViewClickListener given at
 * construction, which does the real work. The constructors capture the "type" intent extra, the
 * screen width and the signed-in user id, and handleGetView reads these for every row.
 */
package com.velvanix.lejiong.adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.ScreenManager;
import com.velvanix.lejiong.beans.DynamicInfoBean;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.utils.DateUtil;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.NetworkUtils;
import com.velvanix.lejiong.utils.TextUtil;
import com.velvanix.lejiong.utils.ToastUtil;
import com.velvanix.lejiong.utils.UserInfoUtil;
import com.velvanix.lejiong.utils.Util;
import com.velvanix.lejiong.widgets.BarrageView;
import com.velvanix.lejiong.widgets.CircleImageView;
import com.velvanix.lejiong.widgets.GifView;

import java.util.List;

/**
 * 描述：热门适配器
 */
public class HotAdapter extends MyBaseAdapter<DynamicInfoBean> implements BarrageView.BarrageViewBack {

    /**
     * Indexed by dynamicBackgroundType parsed as an int, so the valid values are "0" to "7"; empty
     * or "-1" falls back to index 0.
     */
    private int[] mTextDynamicBg = {R.drawable.bg_dynamic_text_icon_1, R.drawable.bg_dynamic_text_icon_2,
            R.drawable.bg_dynamic_text_icon_3, R.drawable.bg_dynamic_text_icon_4, R.drawable.bg_dynamic_text_icon_5,
            R.drawable.bg_dynamic_text_icon_6, R.drawable.bg_dynamic_text_icon_7, R.drawable.bg_dynamic_text_icon_8};

    /**
     * Empty unless the host intent carries a "type" extra; any non-empty value hides the follow
     * icon on every row.
     */
    public String type = "";
    /**
     * Screen width in pixels, used as both the width and the height of each row's media frame,
     * which makes it square.
     */
    public int width = 0;
    /**
     * Id of the signed-in user, compared with each item's author id to hide the follow icon on the
     * user's own posts.
     */
    public String userId;

    /**
     * The listener given here receives every row action; the base constructor sets mActivity but
     * leaves mFragment null, so Glide loads below use the activity.
     */
    public HotAdapter(Activity activity, OnDynamicEveryViewClickListener nnDynamicEveryViewClickListener) {
        super(activity);
        if (activity.getIntent().hasExtra("type")) {
            type = activity.getIntent().getStringExtra("type");
        }
        mOnDynamicEveryViewClickListener = nnDynamicEveryViewClickListener;
        // A zero width is taken as not yet measured, so the window is initialised from this
        // activity first; otherwise the media frame would get 0x0 layout params.
        if (ScreenManager.getScreenManager().getScreenWidth() == 0) {
            ScreenManager.getScreenManager().initWindow(activity);
        }
        width = ScreenManager.getScreenManager().getScreenWidth();
        userId = UserInfoUtil.getinstance().getUserDataInfo().getUserId();
    }

    /**
     * Same setup as the Activity constructor, but everything is read through the fragment's host
     * activity, and the base class keeps mFragment so Glide requests follow the fragment's
     * lifecycle.
     */
    public HotAdapter(Fragment context, OnDynamicEveryViewClickListener nnDynamicEveryViewClickListener) {
        super(context);
        if (context.getActivity().getIntent().hasExtra("type")) {
            type = context.getActivity().getIntent().getStringExtra("type");
        }
        mOnDynamicEveryViewClickListener = nnDynamicEveryViewClickListener;
        if (ScreenManager.getScreenManager().getScreenWidth() == 0) {
            ScreenManager.getScreenManager().initWindow(context.getActivity());
        }
        width = ScreenManager.getScreenManager().getScreenWidth();
        userId = UserInfoUtil.getinstance().getUserDataInfo().getUserId();
    }

    /**
     * Item count is the size of the inherited list, matching the base implementation.
     */
    @Override
    public int getCount() {
        return mBeanList.size();
    }

    @Override
    protected View handleGetView(final int position, View view, ViewGroup parent) {
        LogUtils.debug("handleGetView", "--handleGetView-" + position);
        final ViewHolder viewHolder;
        // No recycled view: inflate a new row, look up every widget once and set fonts and size;
        // recycled rows skip all of this.
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the media frame gets its layout params set explicitly
            // below.
            view = mLayoutInflater.inflate(R.layout.yl_item_dynamic_hot, null);
            viewHolder.tv_browse_number = (TextView) view.findViewById(R.id.tv_browse_number);// 浏览量
            viewHolder.iv_user_pic = (CircleImageView) view
                    .findViewById(R.id.iv_yl_dynamic_hot_near_item_user_pic);
            viewHolder.tv_user_nick = (TextView) view
                    .findViewById(R.id.tv_yl_dynamic_hot_near_item_user_nick);
            viewHolder.tv_attention = (ImageView) view.findViewById(R.id.tv_yl_dynamic_hot_near_item_attention);
            viewHolder.tv_address = (TextView) view.findViewById(R.id.tv_yl_dynamic_hot_near_item_address);
            viewHolder.tv_laud = (TextView) view.findViewById(R.id.tv_yl_dynamic_hot_near_item_laud_num);
            viewHolder.iv_laud = (ImageView) view.findViewById(R.id.iv_yl_dynamic_hot_near_item_laud);
            viewHolder.ll_laud = (LinearLayout) view.findViewById(R.id.ll_yl_dynamic_hot_near_item_laud);
            viewHolder.layout_more = (LinearLayout) view.findViewById(R.id.layout_more);
            viewHolder.tv_more = (TextView) view.findViewById(R.id.tv_more);
            viewHolder.tv_more.setTypeface(Util.getTypeface());
            viewHolder.tv_hit = (TextView) view.findViewById(R.id.tv_yl_dynamic_hot_near_item_hit_num);
            viewHolder.iv_hit = (ImageView) view.findViewById(R.id.iv_yl_dynamic_hot_near_item_hit);
            viewHolder.ll_hit = (LinearLayout) view.findViewById(R.id.ll_yl_dynamic_hot_near_item_hit);
            viewHolder.tv_comment = (TextView) view
                    .findViewById(R.id.tv_yl_dynamic_hot_near_item_comment_num);
            viewHolder.ll_comment = (LinearLayout) view.findViewById(R.id.ll_yl_dynamic_hot_near_item_comment);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_yl_dynamic_hot_near_item_time);
            viewHolder.iv_bg = (ImageView) view.findViewById(R.id.iv_yl_dynamic_hot_near_item_pic);
            viewHolder.tv_video = (VideoView) view.findViewById(R.id.textureview_yl_dynamic_hot_near_item);
            viewHolder.rl_yl_dynamic_hot_near_item_2 = (FrameLayout) view.findViewById(R.id.rl_yl_dynamic_hot_near_item_2);
            viewHolder.barrageView = (BarrageView) view.findViewById(R.id.barrageView);
            viewHolder.gifView = (GifView) view.findViewById(R.id.gifView);
            viewHolder.rl_yl_dynamic_hot_near_item_1 = view.findViewById(R.id.rl_yl_dynamic_hot_near_item_1);
            viewHolder.rl_yl_dynamic_parent = view.findViewById(R.id.rl_yl_dynamic_parent);
            // Square frame of width x width pixels, placed below the header block
            // rl_yl_dynamic_hot_near_item_1. On a 1080-pixel screen it is 1080x1080.
            RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(
                    width, width);
            relativeLayout.addRule(RelativeLayout.BELOW, R.id.rl_yl_dynamic_hot_near_item_1);
            viewHolder.rl_yl_dynamic_hot_near_item_2.setLayoutParams(relativeLayout);
            // 设置字体
            viewHolder.tv_address.setTypeface(Util.getTypeface());
            viewHolder.tv_user_nick.setTypeface(Util.getTypeface());
            viewHolder.tv_time.setTypeface(Util.getTypeface());
            viewHolder.tv_hit.setTypeface(Util.getTypeface());
            viewHolder.tv_comment.setTypeface(Util.getTypeface());
            viewHolder.tv_browse_number.setTypeface(Util.getTypeface());
            // Storing the holder as the tag lets the else branch recover it from a recycled view
            // with no findViewById calls.
            view.setTag(viewHolder);
            LogUtils.debug("handleGetView", "--add-" + String.valueOf(position));
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final ViewHolder finalViewHolder = viewHolder;
        // Called on every bind, for new and recycled rows alike, before the row's data is set.
        viewHolder.barrageView.startScroll();
        final DynamicInfoBean dynamicInfoBean = mBeanList.get(position);

        // The bean keeps a reference to the follow icon of the row binding it now; this is
        // reassigned on each bind because rows are recycled.
        dynamicInfoBean.tvAttention = viewHolder.tv_attention;
        // The adapter itself is the barrage callback, so barrage events reach viewBack together
        // with this row's holder.
        viewHolder.barrageView.setBarrageViewBack(this, viewHolder);
        viewHolder.barrageView.setData(dynamicInfoBean, position);
        // The GifView is given the item's barrage list along with the holder.
        viewHolder.gifView.setMovieResource(dynamicInfoBean.barrageInfos, viewHolder);

        final UserBean userInfoBean = mBeanList.get(position).userInfo;
        // Avatar choice: a URL containing ".gif" loads as an animated GIF with source caching. Any
        // other non-empty URL loads with a half-size thumbnail first and the default avatar on
        // error or null. An empty URL loads the default drawable directly. Each load goes through
        // the fragment when there is one, otherwise through the activity.
        if (userInfoBean != null) {
            if (!TextUtil.isEmpty(userInfoBean.userImageUrl)) {
                if (userInfoBean.userImageUrl != null && !userInfoBean.userImageUrl.equals("") && userInfoBean.userImageUrl.contains(".gif")) {
                    if (mFragment == null) {
                        Glide.with(mActivity).load(userInfoBean.userImageUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(viewHolder.iv_user_pic);
                    } else {
                        Glide.with(mFragment).load(userInfoBean.userImageUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(viewHolder.iv_user_pic);
                    }
                } else {
                    if (mFragment == null) {
                        Glide.with(mActivity).load(userInfoBean.userImageUrl).thumbnail(0.5f).error(R.drawable.user_pic).fallback(R.drawable.user_pic).into(viewHolder.iv_user_pic);
                    } else {
                        Glide.with(mFragment).load(userInfoBean.userImageUrl).thumbnail(0.5f).error(R.drawable.user_pic).fallback(R.drawable.user_pic).into(viewHolder.iv_user_pic);
                    }
                }
            } else {
                if (mFragment == null) {
                    Glide.with(mActivity).load(R.drawable.user_pic).error(R.drawable.user_pic).error(R.drawable.user_pic).fallback(R.drawable.user_pic).into(viewHolder.iv_user_pic);
                } else {
                    Glide.with(mFragment).load(R.drawable.user_pic).error(R.drawable.user_pic).error(R.drawable.user_pic).fallback(R.drawable.user_pic).into(viewHolder.iv_user_pic);
                }
            }
            // An empty user name shows a fixed placeholder nickname.
            if (!TextUtil.isEmpty(userInfoBean.userName)) {
                viewHolder.tv_user_nick.setText(userInfoBean.userName);
            } else {
                viewHolder.tv_user_nick.setText("无名大神");
            }
        } else {
            // With no user info at all, the row shows the default avatar, the placeholder nickname
            // and the not-followed icon.
            if (mFragment == null) {
                Glide.with(mActivity).load(R.drawable.user_pic).into(viewHolder.iv_user_pic);
                viewHolder.tv_user_nick.setText("无名大神");
                viewHolder.tv_attention.setImageResource(R.drawable.not_concerned);
            } else {
                Glide.with(mFragment).load(R.drawable.user_pic).into(viewHolder.iv_user_pic);
                viewHolder.tv_user_nick.setText("无名大神");
                viewHolder.tv_attention.setImageResource(R.drawable.not_concerned);
            }
        }
        // Follow icon visibility: hidden for any non-empty type, or when the author id equals
        // userId, and shown otherwise. For example, with type "" and an author id different from
        // userId, the icon is VISIBLE.
        if (!type.equals("")) {
            viewHolder.tv_attention.setVisibility(View.GONE);
        } else {
            if (dynamicInfoBean.userInfo != null && userId.equals(dynamicInfoBean.userInfo.userId)) {
                viewHolder.tv_attention.setVisibility(View.GONE);

            } else {
                viewHolder.tv_attention.setVisibility(View.VISIBLE);
            }
        }
        // A null follow flag is treated the same as false, so only an explicit true shows the
        // followed icon.
        Boolean isFouseOn = dynamicInfoBean.isFouseOn;
        if (isFouseOn == null) {
            viewHolder.tv_attention.setImageResource(R.drawable.not_concerned);
        } else {
            if (isFouseOn.equals(false)) {
                viewHolder.tv_attention.setImageResource(R.drawable.not_concerned);
            } else {
                viewHolder.tv_attention.setImageResource(R.drawable.concerned);
            }
        }

        // If reading or showing the count throws, the row shows a count of 0.
        try {
            int readingQuantity = dynamicInfoBean.readingQuantity;
            viewHolder.tv_browse_number.setText("浏览次数:" + readingQuantity);
        } catch (Exception e) {
            viewHolder.tv_browse_number.setText("浏览次数:0");
        }
        String dynamicLocationMsg = dynamicInfoBean.dynamicLocationMsg;
        // Only the part before the first "-" is shown, with "(null)" removed. For example,
        // "(null)Shanghai-Pudong" gives "Shanghai". If this throws, a placeholder place name is
        // shown.
        String[] split = dynamicLocationMsg.split("-");
        try {
            // 地点
            viewHolder.tv_address.setText(split[0].replace("(null)", ""));
            if (split[0].contains("(null)")) {
                viewHolder.tv_address.setText(split[0].replace("(null)", ""));
            } else {
                viewHolder.tv_address.setText(split[0]);
            }
        } catch (Exception e) {
            viewHolder.tv_address.setText("太空来客");
        }
        // 点赞数
        viewHolder.tv_laud.setText(String.valueOf(dynamicInfoBean.dynamicPraiseCount));
        // The font is set on every bind here, unlike the other labels, which get theirs only when
        // the row is inflated.
        viewHolder.tv_laud.setTypeface(Util.getTypeface());
        // A null praise flag counts as not praised; the icon's selected state reflects the flag.
        Boolean isPraise = dynamicInfoBean.isPraise;
        if (isPraise == null) {
            viewHolder.iv_laud.setSelected(false);
        } else {
            if (isPraise.equals(false)) {
                viewHolder.iv_laud.setSelected(false);
            } else {
                viewHolder.iv_laud.setSelected(true);
            }
        }
        // 砸数
        viewHolder.tv_hit.setText(String.valueOf(dynamicInfoBean.dynamicSmashCount));
        // A null smash flag counts as not smashed, the same as for praise.
        Boolean isSmash = dynamicInfoBean.isSmash;
        if (isSmash == null) {
            viewHolder.iv_hit.setSelected(false);
        } else {
            if (isSmash.equals(false)) {
                viewHolder.iv_hit.setSelected(false);
            } else {
                viewHolder.iv_hit.setSelected(true);
            }
        }
        // 评论数
        viewHolder.tv_comment.setText(String.valueOf(dynamicInfoBean.dynamicReplyCount));
        // 发布时间
        viewHolder.tv_time.setText(DateUtil.parseDateToLongStr(dynamicInfoBean.dynamicPublishTime
                .getTime()));
        // 动态图片
        if (dynamicInfoBean.dynamicType == 1) {
            // Type 1, a text post: the image view shows a bundled background. For example,
            // dynamicBackgroundType "3" loads mTextDynamicBg[3], while empty or "-1" loads
            // mTextDynamicBg[0].
            viewHolder.iv_bg.setVisibility(View.VISIBLE);
            viewHolder.tv_video.setVisibility(View.INVISIBLE);
            String dynamicBackgroundType = dynamicInfoBean.dynamicBackgroundType;
            if (!TextUtil.isEmpty(dynamicBackgroundType) && !"-1".equals(dynamicBackgroundType)) {
                if (mFragment == null) {
                    Glide.with(mActivity).load(mTextDynamicBg[Integer.parseInt(dynamicBackgroundType)]).into(viewHolder.iv_bg);
                } else {
                    Glide.with(mFragment).load(mTextDynamicBg[Integer.parseInt(dynamicBackgroundType)]).into(viewHolder.iv_bg);
                }
            } else {
                if (mFragment == null) {
                    Glide.with(mActivity).load(mTextDynamicBg[0]).into(viewHolder.iv_bg);
                } else {
                    Glide.with(mFragment).load(mTextDynamicBg[0]).into(viewHolder.iv_bg);
                }
            }

        } else if (dynamicInfoBean.dynamicType == 2) {
            // Type 2, a picture post: a URL containing ".gif" loads as an animated GIF cached from
            // source; any other URL loads as a still image.
            viewHolder.iv_bg.setVisibility(View.VISIBLE);
            viewHolder.tv_video.setVisibility(View.INVISIBLE);

            if (dynamicInfoBean.dynamicImageUrl != null && !dynamicInfoBean.dynamicImageUrl.equals("") && dynamicInfoBean.dynamicImageUrl.contains(".gif")) {
                if (mFragment == null) {
                    Glide.with(mActivity).load(dynamicInfoBean.dynamicImageUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(viewHolder.iv_bg);
                } else {
                    Glide.with(mFragment).load(dynamicInfoBean.dynamicImageUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(viewHolder.iv_bg);
                }
                LogUtils.debug("userInfo", "gif=" + dynamicInfoBean.dynamicImageUrl);
            } else {
                LogUtils.debug("userInfo", "jpg=" + dynamicInfoBean.dynamicImageUrl);
                if (mFragment == null) {
                    Glide.with(mActivity).load(dynamicInfoBean.dynamicImageUrl).into(viewHolder.iv_bg);
                } else {
                    Glide.with(mFragment).load(dynamicInfoBean.dynamicImageUrl).into(viewHolder.iv_bg);
                }
            }
        } else if (dynamicInfoBean.dynamicType == 3) {
            // Type 3, a video post: the image is hidden and the video view plays dynamicVideoUrl.
            // For any other dynamicType none of these branches runs, so the media views keep the
            // visibility left by the row's earlier bind.
            viewHolder.iv_bg.setVisibility(View.INVISIBLE);
            viewHolder.tv_video.setVisibility(View.VISIBLE);
            finalViewHolder.tv_video.setVideoPath(dynamicInfoBean.dynamicVideoUrl);
            finalViewHolder.tv_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Looping is set on the prepared player before start, so the clip replays
                    // until the view stops it.
                    mp.setLooping(true);
                    finalViewHolder.tv_video.start();
                }
            });
        }
        // Listeners are set again on every bind and capture this position's bean, so a recycled
        // row always reports the item it shows now.
        viewHolder.iv_user_pic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mOnDynamicEveryViewClickListener.onUserPicClick(userInfoBean);
            }
        });

        // 关注与取消关注
        viewHolder.tv_attention.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Follow, praise and smash do nothing but show a toast while offline; comment and
                // more skip this check.
                if (!NetworkUtils.isNetworkConnected(mContext)) {
                    ToastUtil.showToast("网络异常，请检查您的网络连接！");
                    return;
                }
                // Follow receives the whole list and the position instead of one bean, so the
                // listener can read or change the list entry.
                mOnDynamicEveryViewClickListener
                        .onAttentionClick(mBeanList, position);
            }
        });

        // 点赞
        viewHolder.ll_laud.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkConnected(mContext)) {
                    ToastUtil.showToast("网络异常，请检查您的网络连接！");
                    return;
                }
                mOnDynamicEveryViewClickListener.onPraiseClick(dynamicInfoBean,
                        finalViewHolder);
            }
        });
        // 砸
        viewHolder.ll_hit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkConnected(mContext)) {
                    ToastUtil.showToast("网络异常，请检查您的网络连接！");
                    return;
                }
                mOnDynamicEveryViewClickListener.onSmashClick(dynamicInfoBean,
                        finalViewHolder);

            }
        });
        // 评论
        viewHolder.ll_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Comment and more pass the bean and the row holder, so the listener can update
                // the row's widgets directly.
                mOnDynamicEveryViewClickListener.onCommentClick(dynamicInfoBean,
                        finalViewHolder);

            }
        });
        // 更多
        viewHolder.layout_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mOnDynamicEveryViewClickListener.onMoreClick(dynamicInfoBean,
                        finalViewHolder);
            }
        });
        // The same view object is returned whether it was just inflated or recycled.
        return view;
    }

    /**
     * Public fields let listener implementations that receive a holder update the counters and
     * icons of the row in place.
     */
    public class ViewHolder {
        TextView tv_address;
        public TextView tv_comment;
        public ImageView iv_hit;
        public ImageView iv_laud;
        public TextView tv_hit;
        LinearLayout ll_comment;
        public ImageView iv_bg;
        VideoView tv_video;
        LinearLayout ll_hit;
        public LinearLayout ll_laud;
        ImageView tv_attention;
        public TextView tv_laud;
        TextView tv_time;
        TextView tv_user_nick;
        CircleImageView iv_user_pic;
        LinearLayout layout_more;
        public FrameLayout rl_yl_dynamic_hot_near_item_2;
        private TextView tv_more;
        public BarrageView barrageView;
        public GifView gifView;
        public View rl_yl_dynamic_hot_near_item_1;
        public View rl_yl_dynamic_parent;
        TextView tv_browse_number;

    }

    /**
     * Barrage callback from a row's BarrageView; its arguments are passed to onDanmuClick
     * unchanged.
     */
    @Override
    public void viewBack(DynamicInfoBean dynamicInfoBean, int position, int type, ViewHolder viewHolder) {
        mOnDynamicEveryViewClickListener.onDanmuClick(dynamicInfoBean, position, type, viewHolder);
    }

    /**
     * Implemented by the host screen; the adapter never changes item data itself and leaves every
     * action to these methods.
     */
    public interface OnDynamicEveryViewClickListener {

        public void onAttentionClick(List<DynamicInfoBean> beanList,
                                     int position);

        public void onPraiseClick(DynamicInfoBean dynamicInfoBean,
                                  ViewHolder viewHolder);

        public void onSmashClick(DynamicInfoBean dynamicInfoBean,
                                 ViewHolder viewHolder);

        public void onCommentClick(DynamicInfoBean dynamicInfoBean,
                                   ViewHolder viewHolder);

        public void onMoreClick(DynamicInfoBean dynamicInfoBean,
                                ViewHolder viewHolder);

        public void onUserPicClick(UserBean userInfoBean);

        public void onDanmuClick(DynamicInfoBean dynamicInfoBean, int position, int type, ViewHolder viewHolder);
    }

    /**
     * Set only by the constructors and called with no null check, so a listener must be passed in.
     */
    private OnDynamicEveryViewClickListener mOnDynamicEveryViewClickListener;
}
