/*
 * Turns a list of pre-built page views into ViewPager pages, binding each view to the DynamicBean
 * at the same index when the pager asks for that page. A page shows a text background, an image or
 * a TextureView video, depending on the bean's type string, along with user info and counts. The
 * adapter does not act on taps on its controls itself: each tap posts a Message to the supplied
 * Handler, with an int code in what and the page position in arg1. Tapping the page body flips a
 * stored full_screen flag and sends three broadcasts. getItemPosition returns POSITION_NONE, so
 * each setData call makes the pager rebuild every page.
 */
package com.velvanix.lejiong.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.DynamicBean;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.danmu.DanmuUtil;
import com.velvanix.lejiong.danmu.JSKit;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.ScreenUtils;
import com.velvanix.lejiong.utils.Utils;
import com.velvanix.lejiong.widgets.CircleImageView;

import java.util.List;

public class HotLaudAdapter extends PagerAdapter {
    
    /**
     * Background drawables for text pages. A stored text_bg value n selects entry n-1, so the
     * values that map here run from 1 to 8.
     */
    private  int[] arrNameIcon = {
            R.drawable.bg_dynamic_text_icon_1,
            R.drawable.bg_dynamic_text_icon_2,
            R.drawable.bg_dynamic_text_icon_3,
            R.drawable.bg_dynamic_text_icon_4,
            R.drawable.bg_dynamic_text_icon_5,
            R.drawable.bg_dynamic_text_icon_6,
            R.drawable.bg_dynamic_text_icon_7,
            R.drawable.bg_dynamic_text_icon_8,
    };
    private Context context;
    /**
     * Views are reused as given, not inflated here. The view at index i is paired with
     * listDynamicBean at index i.
     */
    private List<View> listViews;
    private List<DynamicBean> listDynamicBean;
    private JSKit js;
    /**
     * Receives every control tap on a page as a Message carrying a code and the page position. The
     * receiver decides what each code does.
     */
    private Handler mHandler;
    
    public HotLaudAdapter (Context context, List<View> listViews, List<DynamicBean> listDynamicBean, JSKit js, Handler mHandler){
        this.context = context;
        this.listViews = listViews;
        this.listDynamicBean = listDynamicBean;
        this.js = js;
        this.mHandler = mHandler;
    }
    
    /**
     * Both lists are replaced together so their indexes stay paired. The notify call makes the
     * pager re-instantiate every page.
     */
    public void setData(List<View> listViews, List<DynamicBean> listDynamicBean){
        this.listViews = listViews;
        this.listDynamicBean = listDynamicBean;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        // The page count comes only from listViews, so listDynamicBean needs at least this many
        // entries for instantiateItem to find a bean at each position.
        return listViews.size();
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned for this page, so it stays correct after
        // the lists are replaced.
        container.removeView((View) object);
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The page's controls are looked up by id inside this pre-built view, so every view must
        // come from the same layout.
        View view = listViews.get(position);
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        params.height = (int) (ScreenUtils.getScreenHeight(context) * 0.585);
        params.width = ScreenUtils.getScreenWidth(context);
        CircleImageView iv_user_pic = (CircleImageView) view.findViewById(R.id.iv_yl_dynamic_hot_near_item_user_pic);
        TextView tv_user_nick = (TextView) view.findViewById(R.id.tv_yl_dynamic_hot_near_item_user_nick);
        TextView tv_user_school = (TextView) view.findViewById(R.id.tv_yl_dynamic_hot_near_item_user_school);
        TextView tv_attention = (TextView) view.findViewById(R.id.tv_yl_dynamic_hot_near_item_attention);
        TextView tv_address = (TextView) view.findViewById(R.id.tv_yl_dynamic_hot_near_item_address);
        TextView tv_model = (TextView) view.findViewById(R.id.tv_yl_dynamic_hot_near_item_model);
        LinearLayout ll_laud = (LinearLayout) view.findViewById(R.id.ll_yl_dynamic_hot_near_item_laud);
        ImageView iv_laud = (ImageView) view.findViewById(R.id.iv_yl_dynamic_hot_near_item_laud);
        TextView tv_laud = (TextView) view.findViewById(R.id.tv_yl_dynamic_hot_near_item_laud_num);
        LinearLayout ll_hit = (LinearLayout) view.findViewById(R.id.ll_yl_dynamic_hot_near_item_hit);
        ImageView iv_hit = (ImageView) view.findViewById(R.id.iv_yl_dynamic_hot_near_item_hit);
        TextView tv_hit = (TextView) view.findViewById(R.id.tv_yl_dynamic_hot_near_item_hit_num);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_yl_dynamic_hot_near_item_more);
        LinearLayout ll_comment = (LinearLayout) view.findViewById(R.id.ll_yl_dynamic_hot_near_item_comment);
        TextView tv_comment = (TextView) view.findViewById(R.id.tv_yl_dynamic_hot_near_item_comment_num);
        final WebView webView = (WebView) view.findViewById(R.id.webview);
        ImageView iv_bg = (ImageView) view.findViewById(R.id.iv_yl_dynamic_hot_near_item_pic);
        final TextureView videoView = (TextureView) view.findViewById(R.id.textureview_yl_dynamic_hot_near_item);
        final LinearLayout ll_set = (LinearLayout) view.findViewById(R.id.ll_laud_setting);
        final LinearLayout ll_share_wechat = (LinearLayout) view.findViewById(R.id.ll_laud_setting_share_wechat);
        final LinearLayout ll_share_sina = (LinearLayout) view.findViewById(R.id.ll_laud_setting_share_sina);
        final LinearLayout ll_share_qq = (LinearLayout) view.findViewById(R.id.ll_laud_setting_share_qq);
        final TextView tv_forward = (TextView) view.findViewById(R.id.tv_laud_setting_share_forward);
        final TextView tv_cancle = (TextView) view.findViewById(R.id.tv_laud_setting_share_cancle);
        // Cancel hides the ll_set panel that holds the share and forward buttons.
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ll_set.setVisibility(View.GONE);
            }
        });
        DynamicBean dynamicBean = listDynamicBean.get(position);
        // With a null bean, nothing is bound and nothing is added to the container, and null is
        // returned as the page object.
        if(dynamicBean == null) {
            view = null;
        }else{
            // Stores the page view and its WebView on the bean, so any code holding the bean can
            // reach this page's views.
            dynamicBean.view = view;
            dynamicBean.mWebView = webView;
            String type = dynamicBean.getDynamicType();
            if("1".equals(type)){
                iv_bg.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                String text_bg = dynamicBean.getText_bg();
                // The string tests run before parseInt, and anything at or below zero falls back
                // to the first icon. For example, "3" loads arrNameIcon[2], which is
                // bg_dynamic_text_icon_3, while "-1" or "0" loads bg_dynamic_text_icon_1.
                if("-1".equals(text_bg) || Utils.isEmity(text_bg) || Integer.parseInt(text_bg) <= 0){
                    Glide.with(context).load(R.drawable.bg_dynamic_text_icon_1).into(iv_bg);
                }else{
                    Glide.with(context).load(arrNameIcon[Integer.parseInt(text_bg)-1]).into(iv_bg);
                }
            }else if("2".equals(type)){
                iv_bg.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                Glide.with(context).load(dynamicBean.getDynamicImageUrl()).into(iv_bg);
            }else if("3".equals(type)){
                iv_bg.setVisibility(View.GONE);
                final MediaPlayer mMediaPlayer = new MediaPlayer();
                mMediaPlayer.reset();
                videoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                    @Override
                    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                    }
                    
                    @Override
                    public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
                            int width, int height) {
                    }
                    
                    // Returning false tells TextureView not to release the SurfaceTexture itself
                    // when it is destroyed.
                    @Override
                    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                        return false;
                    }
                    
                    @Override
                    public void onSurfaceTextureAvailable(SurfaceTexture surface,
                            int width, int height) {
                        // The player is given its output surface only once the TextureView's
                        // SurfaceTexture exists, because before that there is nothing to wrap.
                        Surface s = new Surface(surface);
                        mMediaPlayer.setSurface(s);
                    }
                });
                videoView.setVisibility(View.VISIBLE);
                videoView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        Toast.makeText(HotLaudAdapter.this.context, "消失了!"+hasFocus, 0).show();
                    }
                });
            }
            // Only the first page starts danmu through the JSKit; every other page hides its
            // WebView.
            if(position == 0){
                DanmuUtil.startDanmu(context, js, dynamicBean);
            }else{
                webView.setVisibility(View.GONE);
            }
            // The user info is read without a null check, so each bean must carry it.
            UserBean userInfo = dynamicBean.getUserInfo();
            String user_pic = userInfo.getUserImageUrl();
            if(!Utils.isEmity(user_pic)){
                Glide.with(context).load(user_pic).into(iv_user_pic);
            }
            iv_user_pic.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    // Each tap builds a new Message with a code and the captured position. The
                    // listeners below follow the same pattern and differ only in the code: 5
                    // attention, 1 laud, 2 hit, 3 comment.
                    Message msg = new Message();
                    msg.what = 12;
                    msg.arg1 = position;
                    mHandler.sendMessage(msg);
                }
            });
            tv_user_nick.setText(userInfo.getUserName());
            tv_user_school.setText(userInfo.getUser_school());
            String dynamicLocationMsg = dynamicBean.getDynamicLocationMsg();
            // The location string needs at least one '-'. The part before it goes to the address
            // and the part after it to the model text, so "A-B" gives "A" and "B".
            String[] split = dynamicLocationMsg.split("-");
            tv_address.setText(split[0]);
            tv_model.setText(split[1]);
            String isAttention = dynamicBean.getIsAttention();
            // Only the exact string "1" counts as already following; null or any other value shows
            // the follow label.
            if("1".equals(isAttention)) {
                tv_attention.setText("已关注");
            } else {
                tv_attention.setText("关注");
            }
            tv_attention.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    Message msg = new Message();
                    msg.what = 5;
                    msg.arg1 = position;
                    mHandler.sendMessage(msg);
                }
            });
            String laudNum = String.valueOf(dynamicBean.getDynamicPraiseCount());
            String isLaud = dynamicBean.getIsLaud();
            // The selected state lets the icon's drawable reflect whether the current user has
            // lauded. Hit uses the same "1" rule below.
            if("1".equals(isLaud)) {
                iv_laud.setSelected(true);
            }else{
                iv_laud.setSelected(false);
            }
            tv_laud.setText(laudNum);
            ll_laud.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = position;
                    mHandler.sendMessage(msg);
                }
            });
            String hitNum = String.valueOf(dynamicBean.getDynamicSmashCount());
            String isHit = dynamicBean.getIsHit();
            if("1".equals(isHit)) {
                iv_hit.setSelected(true);
            }else{
                iv_hit.setSelected(false);
            }
            tv_hit.setText(hitNum);
            ll_hit.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg1 = position;
                    mHandler.sendMessage(msg);
                }
            });
            String commentNum = String.valueOf(dynamicBean.getDynamicReplyCount());
            tv_comment.setText(commentNum);
            ll_comment.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.arg1 = position;
                    mHandler.sendMessage(msg);
                }
            });
            
            // The share buttons post codes 8, 9 and 10, and forward posts 7, all with the page
            // position.
            ll_share_qq.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.what = 8;
                    msg.arg1 = position;
                    mHandler.sendMessage(msg);
                }
            });
            ll_share_sina.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.what = 9;
                    msg.arg1 = position;
                    mHandler.sendMessage(msg);
                }
            });
            ll_share_wechat.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.what = 10;
                    msg.arg1 = position;
                    mHandler.sendMessage(msg);
                }
            });
            tv_forward.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.what = 7;
                    msg.arg1 = position;
                    mHandler.sendMessage(msg);
                }
            });
            // The position is stored as the view's tag so code holding only the view can recover
            // its page index.
            view.setTag(position);
            view.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Reads full_screen with a default of true and writes back the opposite. A
                    // first tap with no saved value therefore stores false.
                    boolean full_screen = MyConfig.getConfig(context, "config", "full_screen", true);
                    if(full_screen){
                        MyConfig.setConfig(context, "config", "full_screen", false);
                    }else{
                        MyConfig.setConfig(context, "config", "full_screen", true);
                    }
                    // Three broadcasts announce the toggle to separate receivers, each with its
                    // own type extra (5, 4, 1).
                    Intent intent1 = new Intent("com.velvanix.lejiong.ui.TabReceiver");
                    intent1.putExtra("type", 5);
                    context.sendBroadcast(intent1);
                    Intent intent2 = new Intent("com.velvanix.lejiong.dynamic.MenuReceiver");
                    intent2.putExtra("type", 4);
                    context.sendBroadcast(intent2);
                    Intent intent3 = new Intent("com.velvanix.lejiong.attention.HeaderReceiver");
                    intent3.putExtra("type", 1);
                    context.sendBroadcast(intent3);
                }
            });
            // The view is added only after binding, and destroyItem removes this same object.
            container.addView(view);
        }
        return view;
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    
    /**
     * POSITION_NONE marks every page as changed, so the pager destroys and re-instantiates all
     * pages on each notify.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
    
}
