/*
 * Shows one user's dynamics either as a scrolling list of item views or, when screen_land is true,
 * as a ViewPager. Each item shows a danmu WebView, an image, text background or muted looping
 * video, and praise, smash, follow, comment and more controls. prepareData hands actionHandler to
 * UserEngie.getOtherUserInfo, and case 10001 of that handler takes the loaded list, picks page 1
 * through Utils.getPageData and has refData inflate one view per DynamicBean, each tagged with its
 * index. Item clicks post numbered messages whose arg1 indexes both listDynamicBean and listViews,
 * so the two lists must stay aligned. Scrolling moves position and calls playEntrance, which plays
 * unseen high-energy barrages one at a time, coordinated by the static flag
 * Constants.isPlayNextHighBarrage and the per-position start times in
 * Constants.playHighBarrageTimes. The comment dialog with its emoji pager leads to submitReply,
 * and case 10005 then appends the new barrage and plays a plain or high-energy effect.
 */
package com.velvanix.lejiong.me;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareManager;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.velvanix.lejiong.MeApplication;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.adapter.FaceAdapter;
import com.velvanix.lejiong.adapter.GifFaceAdapter;
import com.velvanix.lejiong.adapter.HotLaudAdapter;
import com.velvanix.lejiong.adapter.CommonPagerAdapter;
import com.velvanix.lejiong.beans.CommentBean;
import com.velvanix.lejiong.beans.DynamicBean;
import com.velvanix.lejiong.beans.EmojiBean;
import com.velvanix.lejiong.beans.LoginInfoBean;
import com.velvanix.lejiong.beans.RequestReturnBean;
import com.velvanix.lejiong.beans.UserBean;
import android.media.MediaPlayer;
import com.velvanix.lejiong.danmu.BaseThread;
import com.velvanix.lejiong.danmu.DanmuUtil;
import com.velvanix.lejiong.danmu.JSKit;
import com.velvanix.lejiong.danmu.JSKit.DanmuCallBack;
import com.velvanix.lejiong.domain.BarrageInfo;
import com.velvanix.lejiong.domain.DynamicInfo;
import com.velvanix.lejiong.dynamic.DynamicDetailUI;
import com.velvanix.lejiong.engine.DynamicEngie;
import com.velvanix.lejiong.engine.UserEngie;
import com.velvanix.lejiong.http.BarrageInfoResponse;
import com.velvanix.lejiong.http.DynamicInfoResponse;
import com.velvanix.lejiong.http.JsonObjectPostRequest;
import com.velvanix.lejiong.lru.LruMap;
import com.velvanix.lejiong.pop.SharePopWindow;
import com.velvanix.lejiong.pop.SharePopWindow.OnShareAndForwordListener;
import com.velvanix.lejiong.ui.BaseFragmentUI;
import com.velvanix.lejiong.ui.LoginUI;
import com.velvanix.lejiong.utils.AudioUtil;
import com.velvanix.lejiong.utils.Constants;
import com.velvanix.lejiong.utils.DateUtil;
import com.velvanix.lejiong.utils.FaceConversionUtil;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.ObjectUtil;
import com.velvanix.lejiong.utils.ScreenUtils;
import com.velvanix.lejiong.utils.UrlConstants;
import com.velvanix.lejiong.utils.Utils;
import com.velvanix.lejiong.widgets.CircleImageView;
import com.velvanix.lejiong.views.ObservableScrollView;
import com.velvanix.lejiong.views.ObservableScrollView.ScrollViewListener;
import com.velvanix.lejiong.views.RefreshLinearLayout;
import com.velvanix.lejiong.views.RefreshLinearLayout.OnFooterRefreshListener;
import com.velvanix.lejiong.views.RefreshLinearLayout.OnHeaderRefreshListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * The fragment is itself the listener for item clicks, danmu callbacks, page changes, touches,
 * scroll changes, pull-to-refresh and share events, so one instance routes all of them. The
 * HandlerLeak suppression covers the anonymous Handler subclasses below. They are built with the
 * no-argument constructor, which binds them to the looper of the thread that constructs the
 * fragment. Each holds a reference back to this fragment.
 */
@SuppressLint("HandlerLeak")
public class UserDynamicUI extends BaseFragmentUI implements
        OnItemClickListener, DanmuCallBack, OnPageChangeListener,
        OnTouchListener, ScrollViewListener, OnHeaderRefreshListener,
        OnFooterRefreshListener, OnShareAndForwordListener{

    public static final int REQUEST_CODE_TOPIC = 1;

    private InputMethodManager imm;
    private LinearLayout ll_all;
    private ObservableScrollView sv_all;
    private ShareManager shareManager;
    private RefreshLinearLayout refreshLinearLayout;
    /**
     * Page number passed to Utils.getPageData together with the constant 5. Case 10001 resets it
     * to 1, and onFooterRefresh advances it before each fetch.
     */
    private int currertPage;
    private ImageView iv_suo;
    /**
     * Chooses between the pager layout (true) and the pull-to-refresh list (false).
     * findView_AddListener, case 10001, onMyClick and updateata all branch on it. It starts as
     * false.
     */
    private boolean screen_land = false;
    /**
     * Item views held in the same order as listDynamicBean. Each view's tag stores its index, and
     * click handlers read that tag to find the bean and view that belong together.
     */
    private List<View> listViews;
    /**
     * Every MediaPlayer created for a video item is collected here. refData and onDestroy can then
     * release all of them together through AudioUtil.releasePlayers.
     */
    private List<MediaPlayer> mediaPlayers = new ArrayList<MediaPlayer>();
    private ViewPager viewPager;
    /**
     * Index of the item in focus. It is shared by the scroll, page, click, send and danmu
     * callbacks, and several actionHandler cases overwrite it from msg.arg1.
     */
    private int position = 0; // 当前页面滑动的位置
    /**
     * Declared as a LinkedList, and case 10001 casts the result of Utils.getPageData to that type.
     * loadData appends later pages to the end, after the views are added to the layout.
     */
    private LinkedList<DynamicBean> listDynamicBean;
    private HotLaudAdapter hotLaudAdapter;
    private int more;
    
    /**
     * Set in loadViewLayout. Inside actionHandler, this means the Handler, so the field is what
     * lets case 4 pass the fragment as the share listener.
     */
    private UserDynamicUI mFragmentContext;


    /**
     * View of the focused item, updated by the click cases, by onScrollChanged and by the send
     * button.
     */
    private View currertView;// 当前的View

    /**
     * Created in prepareData with this fragment as its danmu callback. It is handed to
     * DanmuUtil.startDanmu and to HotLaudAdapter, so every danmu page reports taps back through
     * danmuCallBack.
     */
    private JSKit js;
    /**
     * Scratch reference to the bean being worked on. initData reads this field rather than a
     * parameter, so refData and loadData set it before each call, and many other methods overwrite
     * it.
     */
    private DynamicBean dynamicBean;
    /**
     * User whose dynamics are shown, read from the other_userId argument in loadViewLayout.
     */
    private String otherUserId;

    /**
     * Holds whichever dialog was built last, for a comment or a forward. Showing a new one
     * replaces the reference, and the send button dismisses the current one.
     */
    private Dialog mDialog;
    private RelativeLayout rl_facechoose;
    private LinearLayout layout_point;// 显示选中表情页面
    private ViewPager vp_face;// 页卡内容
    private EditText et_content;// 用户输入内容
    /**
     * Lists of emoji taken from FaceConversionUtil. Each inner list fills one grid page, and
     * indexes 0 to 5 hold plain faces while 6 holds the gif faces.
     */
    private List<List<EmojiBean>> emojis; // 表情
    private ArrayList<ImageView> pointViews; // 点点视图
    /**
     * Holds one adapter per grid page and leaves out the blank edge pages. Adapter k therefore
     * belongs to pager page k + 1.
     */
    private List<BaseAdapter> faceAdapters;// 每个表情对应一个adapter
    private ArrayList<View> pageViews; // 每个表情页面对应一个视图
    /**
     * Index into faceAdapters of the visible emoji page. It equals the pager position minus one,
     * because of the blank page at the front.
     */
    private int current = 0;// 当前的表情页
    /**
     * Index of the chosen high-energy gif within the gif page, or -1 when none is chosen.
     * submitReply and case 10005 read it to pick a plain or high-energy barrage, and case 10005
     * resets it to -1 after playing.
     */
    private int gaon_gif_index = -1;

    /**
     * Target of the reply. danmuCallBack type 3 sets it to a barrage id, and case 3 of
     * actionHandler sets it to a dynamic id.
     */
    private String reply_id;
    /**
     * 1 when replying to a barrage and 2 when replying to a dynamic. submitReply sends a request
     * only for 2.
     */
    private int reply_type;
    private String comment_content;

    GifImageView gifImageView;
    /**
     * Has no message handling of its own. It exists only for post and postDelayed, so the timed
     * steps of the barrage effects run on its looper, where they may touch views.
     */
    private Handler mHandler = new Handler() {
    };
    private WebView webView;
    private ShareManager manager;// 分享的管理
    private Platform.ShareParams params;

    /**
     * False from the start of a pull-down refresh until the reload arrives. refData ends the
     * header refresh indicator only in that state.
     */
    private boolean isNotRefresh = true;
    /**
     * Scroll offset seen on the previous poll, which handler compares with the current one to tell
     * when scrolling has stopped.
     */
    private int lastY = 0;
    /**
     * Message code that onTouch sends to handler, with the scroll view as obj.
     */
    private int touchEventId = -9983761;
    private int currertPageHot;
    View itemView = null;
    private String forwordId;
    /**
     * Polls until the scroll view comes to rest. onTouch posts the first message 5 ms after
     * ACTION_UP. While scrollY differs from lastY, the poll stores the new value and reposts
     * itself after 1 ms. Example: lastY 0 and scrollY 300 cause a repost; the next read of 300
     * matches, so the item at position is treated as settled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View scroller = (View) msg.obj;
            if (msg.what == touchEventId) {
                if (lastY == scroller.getScrollY()) {
                    // Does nothing when position is beyond the loaded list. A dynamic id already
                    // in Constants.listString is also skipped, so returning to an item does not
                    // restart its danmu through this path.
                    int size = listDynamicBean.size();
                    if (size > position) {
                        String dynamic_id = listDynamicBean.get(position).getDynamicId();
                        if (!Constants.listString.contains(dynamic_id)) {
                            Constants.listString.add(dynamic_id);
                            dynamicBean = listDynamicBean.get(position);

                            // 停止所有弹幕的线程
                            DanmuUtil.stopThread(Constants.listString);
                            // 启动当前页面弹幕的线程
                            DanmuUtil.startDanmu(getActivity(), js, dynamicBean);

                        }
                    }
                    
                } else {
                    // Still moving, so check again 1 ms later with the same scroll view.
                    handler.sendMessageDelayed(
                            handler.obtainMessage(touchEventId, scroller), 1);
                    lastY = scroller.getScrollY();
                }
            }
        }
    };

    /**
     * Central dispatcher keyed by msg.what. It receives clicks posted by item views and results
     * from DynamicEngie and UserEngie, which were given this handler. In the item cases, msg.arg1
     * is the item index used for both listDynamicBean and listViews.
     */
    private Handler actionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 赞
            case 1: {
                // Each user-action case starts with this login check. When it fails, the case
                // opens LoginUI and breaks without changing any state.
                if (!Utils.isCheckLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), LoginUI.class);
                    startActivity(intent);
                    break;
                }
                position = msg.arg1;
                currertView = listViews.get(position);
                DynamicBean dynamicBean = listDynamicBean.get(position);
                // msg.obj, when present, is the server result. A non-null count replaces the local
                // one, and the praise flag is rewritten as "1" or "0". With no result object, the
                // bean keeps its old state and only the toast and the redraw run.
                DynamicInfoResponse dynamicInfoResponse = (DynamicInfoResponse) msg.obj;
                if (dynamicInfoResponse != null) {
                    DynamicInfo dynamicInfo = dynamicInfoResponse.dynamicInfo;
                    if (dynamicInfo != null) {
                        if (dynamicInfo.dynamicPraiseCount != null) {
                            dynamicBean.dynamicPraiseCount = dynamicInfo.dynamicPraiseCount;
                        }
                        dynamicBean.isLaud = dynamicInfo.isPraise ? "1" : "0";
                        Log.e("danni", dynamicInfo.isPraise + "是否点击");
                    }
                }
                String isLaud = dynamicBean.getIsLaud();
                if ("1".equals(isLaud)) {
                    MeApplication.getMeApplication().showToast("赞");
                } else {
                    MeApplication.getMeApplication().showToast("取消赞");
                }
                // Redraws the item in place from its bean rather than rebuilding the view.
                updateata(listViews.get(position));
                break;
            }
            // 砸
            case 2: {
                if (!Utils.isCheckLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), LoginUI.class);
                    startActivity(intent);
                    break;
                }
                position = msg.arg1;
                currertView = listViews.get(position);
                DynamicBean dynamicBean = listDynamicBean.get(position);
                // Same flow as the praise case, using the smash count and the isSmash flag.
                DynamicInfoResponse dynamicInfoResponse = (DynamicInfoResponse) msg.obj;
                if (dynamicInfoResponse != null) {
                    DynamicInfo dynamicInfo = dynamicInfoResponse.dynamicInfo;
                    if (dynamicInfo != null) {
                        if (dynamicInfo.dynamicSmashCount != null) {
                            dynamicBean.dynamicSmashCount = dynamicInfo.dynamicSmashCount;
                        }
                        dynamicBean.isHit = dynamicInfo.isSmash ? "1" : "0";
                    }
                }
                String isHit = dynamicBean.getIsHit();
                if ("1".equals(isHit)) {
                    MeApplication.getMeApplication().showToast("砸");
                } else {
                    MeApplication.getMeApplication().showToast("取消砸");
                }
                updateata(listViews.get(position));
                break;
            }
            // 评论
            case 3: {
                if (!Utils.isCheckLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), LoginUI.class);
                    startActivity(intent);
                    break;
                }
                position = msg.arg1;
                currertView = listViews.get(position);
                DynamicBean dynamicBean = listDynamicBean.get(position);
                // submitReply reads the index from this view's tag, so it must point at the item
                // being replied to before the dialog opens.
                itemView = currertView;
                // 回复的是动态
                reply_type = 2;
                reply_id = dynamicBean.getDynamicId();
                // A comment dialog already on screen is kept as it is, with no second one stacked
                // on top. reply_id has still been updated to this dynamic.
                if (mDialog != null && mDialog.isShowing()) {
                    break;
                }
                showCommentDialog();
                break;
            }
            // 更多：分享和转发
            case 4: {
                if (!Utils.isCheckLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), LoginUI.class);
                    startActivity(intent);
                    break;
                }
                // These locals shadow the fields position and currertView. Unlike cases 1 to 3,
                // this case therefore does not move the fragment's focus; it only records
                // itemView.
                int position = msg.arg1;
                View currertView = listViews.get(position);
                itemView = currertView;
                DynamicBean dynamicBean = listDynamicBean.get(position);
                // The popup is anchored below sv_all and reports its buttons to
                // onShareClickListener through mFragmentContext.
                SharePopWindow popwindow = new SharePopWindow(dynamicBean, getActivity());
                popwindow.showAsDropDown(sv_all);
                popwindow.setOnShareListener(mFragmentContext);
                break;
            }
            // 关注
            case 5: {
                if (!Utils.isCheckLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), LoginUI.class);
                    startActivity(intent);
                    break;
                }
                int position = msg.arg1;
                UserDynamicUI.this.position = position;
                // The follow result carries both the new state and the followed user's id, and
                // this case reads both without checking for null.
                DynamicInfoResponse dir = (DynamicInfoResponse) msg.obj;
                View currertView = listViews.get(position);
                UserDynamicUI.this.currertView = currertView;
                if (dir.isFouseOn) {
                    MeApplication.getMeApplication().showToast("已关注");
                } else {
                    MeApplication.getMeApplication().showToast("关注");
                }
                DynamicBean dynamicBean = listDynamicBean.get(position);
                UserDynamicUI.this.dynamicBean = dynamicBean;
                dynamicBean.isAttention = dir.isFouseOn ? "1" : "0";
                String byFocuseUserId = dir.byFocuseOnUserId;
                // 同一用户的所有动态都更新关注状态
                for (int i = 0; i < listDynamicBean.size(); i++) {
                    String dynamincUserId = listDynamicBean.get(i).userInfo.userId;
                    if (byFocuseUserId.equals(dynamincUserId)) {
                        TextView tv_attention = (TextView) listViews.get(i)
                                .findViewById(R.id.tv_yl_dynamic_hot_near_item_attention);
                        if ("1".equals(dynamicBean.isAttention)) {
                            tv_attention.setText("已关注");
                        } else if ("0".equals(dynamicBean.isAttention)) {
                            tv_attention.setText("关注");
                        }
                    }
                }
                break;
            }
            // 转发
            case 7:
                if (!Utils.isCheckLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), LoginUI.class);
                    startActivity(intent);
                    break;
                }
                // Shows only a toast. The forward request itself is sent from forwordMessage.
                MeApplication.getMeApplication().showToast("转发成功");
                break;
            // 动态详情
            case 11: {
                if (!Utils.isCheckLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), LoginUI.class);
                    startActivity(intent);
                    break;
                }
                int position = msg.arg1;
                // Opens the detail screen for the dynamic at arg1, passing its id as dynamic_id.
                DynamicBean dynamicBean = listDynamicBean.get(position);
                Intent intent1 = new Intent(getActivity(), DynamicDetailUI.class);
                intent1.putExtra("dynamic_id", dynamicBean.getDynamicId());
                startActivity(intent1);
                break;
            }
            // 用户信息
            case 12: {
                if (!Utils.isCheckLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), LoginUI.class);
                    startActivity(intent);
                    break;
                }
                int position = msg.arg1;
                // Opens UserInfoUI for the author of the dynamic at arg1, passing the id as
                // user_id.
                UserBean userBean = listDynamicBean.get(position).getUserInfo();
                Intent intent = new Intent(getActivity(), UserInfoUI.class);
                Log.e("danni", userBean.getUserId() + "获取的用户id");
                intent.putExtra("user_id", userBean.getUserId());
                startActivity(intent);
                break;
            }
            // 动态数据加载完成
            case 10001: {
                // Payload of the loaded user data. A null list leaves Constants.listAllData5 as it
                // was, so the page below is cut from the earlier data when there is any.
                List<DynamicBean> dynamicBeans = (List<DynamicBean>) msg.obj;
                if (dynamicBeans != null) {
                    Constants.listAllData5 = dynamicBeans;
                }
                if (Constants.listAllData5 != null) {
                    currertPage = 1;
                    // Reads page 1 again on every load, including a pull-down refresh. The cast
                    // holds only if Utils.getPageData returns a LinkedList.
                    listDynamicBean = (LinkedList<DynamicBean>) Utils.getPageData(5, currertPage);
                    // In pager mode, one view is inflated per dynamic, and its lock and more
                    // buttons are wired to onMyClick. HotLaudAdapter then fills and pages these
                    // views, and the break skips refData, which works only with the list layout.
                    if (screen_land) {
                        for (int i = 0; i < listDynamicBean.size(); i++) {
                            View view = View.inflate(getActivity(),
                                    R.layout.yl_dynamic_hot_near_item, null);
                            iv_suo = (ImageView) view.findViewById(R.id.iv_yl_dynamic_hot_near_item_suo);
                            iv_suo.setOnClickListener(UserDynamicUI.this);
                            ImageView iv_more = (ImageView) view.findViewById(R.id.iv_yl_dynamic_hot_near_item_more);
                            iv_more.setOnClickListener(UserDynamicUI.this);
                            listViews.add(view);
                        }
                        viewPager.setOnPageChangeListener(UserDynamicUI.this);
                        // ViewPager raises any limit below 1 to 1, so one page on each side is
                        // still kept alive.
                        viewPager.setOffscreenPageLimit(0);
                        hotLaudAdapter = new HotLaudAdapter(getActivity(), listViews,
                                listDynamicBean, js, actionHandler);
                        viewPager.setAdapter(hotLaudAdapter);
                        viewPager.setOnPageChangeListener(UserDynamicUI.this);
                        break;
                    }
                    // List mode: rebuild the whole list from listDynamicBean.
                    refData();
                }
                break;
            }
            case 10002:
                // Error text from the engine, shown as it arrives.
                MeApplication.getMeApplication().showToast((String) msg.obj);
                break;
            // 发布弹幕成功
            case 10005: {
                // Copied into a final local because the posted Runnable reads it after this case
                // returns, when position may have moved on.
                final int temp = msg.arg1;
                position = temp;
                // Turns the server's barrage into a CommentBean and appends it to the dynamic's
                // barrage list, so the new barrage replays with the rest. The reply count is
                // replaced by the server's value.
                BarrageInfoResponse barrageInfoResponse = (BarrageInfoResponse) msg.obj;
                CommentBean commentBean = new CommentBean();
                BarrageInfo barrageInfo = barrageInfoResponse.barrageInfo;
                commentBean.barrageDisplayContent = barrageInfo.barrageDisplayContent;
                commentBean.barrageDisplayImageUrl = barrageInfo.barrageDisplayImageUrl;
                commentBean.barrageId = barrageInfo.barrageId;
                commentBean.barrageType = barrageInfo.barrageType;
                commentBean.barrageTime = barrageInfo.barrageTime;
                DynamicBean dynamicBean = listDynamicBean.get(temp);
                UserDynamicUI.this.dynamicBean = dynamicBean;
                dynamicBean.dynamicReplyCount = barrageInfoResponse.dynamicReplyCount;
                dynamicBean.barrageInfos.add(commentBean);
                // The redraw is posted to mHandler, so it runs after this case has finished.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        updateata(listViews.get(temp));
                    }
                });
                // 普通弹幕
                if (gaon_gif_index == -1) {
                    // gaon_gif_index still holds the choice made in the dialog. A plain barrage
                    // (-1) restarts the dynamic's danmu and adds the new barrage directly into its
                    // WebView through DanmuUtil.addBarrage.
                    DanmuUtil.startDanmu(getActivity(), js, dynamicBean);
                    DanmuUtil.addBarrage(getActivity(),
                            DanmuUtil.obtainWebView(listViews.get(temp)), commentBean,
                            actionHandler);
                    MeApplication.getMeApplication().showToast("发送评论成功");
                    break;
                }
                // 高能弹幕
                playHighBarrage(listViews.get(temp), gaon_gif_index, dynamicBean, commentBean);
                gaon_gif_index = -1;
                break;
            }
            case 10006:
                MeApplication.getMeApplication().showToast((String) msg.obj);
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        Log.i("danni", "arguments..." + getArguments());
        // The arguments must be set and carry other_userId as a String. getArguments() is not
        // checked before use.
        otherUserId = (String) getArguments().get("other_userId");
        mFragmentContext = this;
        // The layout is inflated with a null root and kept in the view field, which
        // findView_AddListener searches.
        view = inflater.inflate(R.layout.yl_dynamic_hot_near, null);
        // The share manager kept in manager is the one onShareClickListener calls.
        manager = new ShareManager(getActivity());// 分享
        params = new Platform.ShareParams();// 分享的参数

    }

    @Override
    protected void findView_AddListener() {
        // Wires only the views of the active layout. Either the pager or the refresh container,
        // scroll view and item column are looked up, not both.
        if (screen_land) {
            viewPager = (ViewPager) view
                    .findViewById(R.id.vp_yl_dynamic_hot_near);
        } else {

            // The refresh container reports pulling down to onHeaderRefresh and pulling up to
            // onFooterRefresh.
            refreshLinearLayout = (RefreshLinearLayout) view
                    .findViewById(R.id.refreshLinearLayout);
            refreshLinearLayout.setOnHeaderRefreshListener(this); // 下拉刷新
            refreshLinearLayout.setOnFooterRefreshListener(this); // 上拉加载

            // ll_all is the column that refData and loadData fill with item views. The scroll view
            // reports changes in the visible item to onScrollChanged and touches to onTouch, which
            // drives the settle poll.
            ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
            sv_all = (ObservableScrollView) view.findViewById(R.id.sv_all);
            sv_all.setScrollViewListener(this); // scrollView 滚动事件
            sv_all.setOnTouchListener(this);
        }

        // onMyClick uses the input method manager to swap between the soft keyboard and the emoji
        // panel.
        imm = (InputMethodManager) getActivity().getSystemService(
                Service.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void prepareData() {
        LogUtils.i("prepareData()");
        // 设置当前的页数为1
        currertPage = 1;
        // A plain load is not a pull-down, so refData must not call onHeaderRefreshComplete for
        // it.
        if(!isNotRefresh) {
            isNotRefresh = true;
        }
        

        // 创建JS处理
        js = new JSKit(getActivity());

        // 最热弹幕的回调方法
        js.setDanmuCallBack(this);

        // The user data is requested again, and the result arrives on actionHandler.
        currertPageHot = 1;
        UserEngie userEngie = new UserEngie();
        userEngie.getOtherUserInfo(otherUserId, "1", "30",
                actionHandler);
        
        // listViews is created here because case 10001 and refData add to it and clear it.
        listViews = new ArrayList<>();
        shareManager = new ShareManager(getActivity());
    }



    @Override
    protected void onMyClick(View v) {
        // Handles clicks from the comment and forward dialogs and the pager-mode lock and more
        // buttons, which all register this fragment as their listener.
        switch (v.getId()) {
        case R.id.iv_yl_dynamic_comment_dialog_del:// 清空
            // Empties the input field of the dialog shown last.
            et_content.setText("");
            break;
        case R.id.iv_yl_dynamic_comment_dialog_biaoqing:// 最普通的表情
            // The emoji panel takes the place of the keyboard. The keyboard is hidden first, then
            // the pager is rebuilt from emoji lists 0 to 5 as six-column grids.
            rl_facechoose.setVisibility(View.VISIBLE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
            }
            Init_viewPager(0, 6, false);
            Init_Point();
            Init_Data();

            break;
        case R.id.iv_yl_dynamic_comment_dialog_jianpan:
            // Goes back to typing: the keyboard is forced open and the emoji panel is hidden.
            imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
            rl_facechoose.setVisibility(View.GONE);

            break;
        case R.id.iv_yl_dynamic_comment_dialog_danmu:// gif表情
            // Builds a pager holding only list 6, shown as a four-column gif grid. Picking an item
            // there sets gaon_gif_index rather than inserting text.
            rl_facechoose.setVisibility(View.VISIBLE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
            }
            Init_viewPager(6, 7, true);
            Init_Point();
            Init_Data();

            break;
        case R.id.tv_yl_dynamic_comment_dialog_send:
            // The input is sent when Utils.isEmity reports text. An empty input is sent only when
            // a high-energy gif is chosen, since that barrage carries its effect in barrageValue.
            // Otherwise a toast is shown and the dialog stays open.
            comment_content = et_content.getText().toString();
            if(!Utils.isEmity(comment_content)) {
                mDialog.dismiss();
            }else {
                if(gaon_gif_index!=-1){
                    mDialog.dismiss();
                }else{
                    MeApplication.getMeApplication().showToast("发布普通弹幕时评论内容不能为空");
                    break;
                }
            }
            
            
            
            // position picks the bean. In list mode, currertView becomes the matching item view,
            // and in pager mode it is updated only for the first page. submitReply still finds its
            // target through itemView's tag.
            dynamicBean = listDynamicBean.get(position);
            if (screen_land) {
                if (position == 0) {
                    currertView = viewPager.getChildAt(0);
                }
            } else {
                currertView = listViews.get(position);
            }
            // 提交回复
            submitReply();

            
            break;
        // 转发
        case R.id.tv_yl_dynamic_comment_forword_dialog_send:
            // 对转发的评论内容操作

            comment_content = et_content.getText().toString();

            // Forwards the dynamic stored by onShareClickListener, with whatever text is typed,
            // possibly none.
            forwordMessage(forwordId, comment_content);
            break;
        case R.id.iv_yl_dynamic_hot_near_item_suo:// 锁屏

            // The saved land_suo flag is flipped and stored again, and the activity orientation
            // follows it. Locked forces landscape, unlocked returns to unspecified, and onDestroy
            // puts the flag back to false.
            dynamicBean = listDynamicBean.get(position);
            // 状态的切换，并且保存状态
            boolean land_suo = MyConfig.getConfig(getActivity(), "config",
                    "land_suo", false);
            if (land_suo) {
                land_suo = false;

                // 设置按钮状态
                iv_suo.setSelected(land_suo);
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

            } else {
                land_suo = true;
                // 设置按钮状态
                iv_suo.setSelected(land_suo);
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            }
            // The new value is stored before the redraw, since updateata reads land_suo back to
            // set the button state.
            MyConfig.setConfig(getActivity(), "config", "land_suo", land_suo);
            updateata(listViews.get(position));
            break;
        case R.id.iv_yl_dynamic_hot_near_item_more:
            LinearLayout ll_setting;// 设置
            // The settings row made visible is the one in listViews.get(0).
            ll_setting = (LinearLayout) listViews.get(0).findViewById(
                    R.id.ll_laud_setting);
            ll_setting.setVisibility(View.VISIBLE);
            break;

        default:
            break;
        }
    }

    // 显示评论的对话框
    private void showCommentDialog() {
        // 创建对话框窗口
        mDialog = new Dialog(getActivity(), R.style.custom_dialog_style);// 创建Dialog并设置样式主题

        // A fresh dialog is built on every call. Init_View must run before Init_viewPager,
        // Init_Point and Init_Data, since those fill the panel views it looks up in this layout.
        // et_content is reassigned here too, so onMyClick and onItemClick always act on the dialog
        // shown last.
        View dialogView = View.inflate(getActivity(),
                R.layout.yl_dynamic_comment_dialog, null);

        ImageView iv_biaoq = (ImageView) dialogView
                .findViewById(R.id.iv_yl_dynamic_comment_dialog_biaoqing);
        iv_biaoq.setOnClickListener(this);

        ImageView iv_jianp = (ImageView) dialogView
                .findViewById(R.id.iv_yl_dynamic_comment_dialog_jianpan);
        iv_jianp.setOnClickListener(this);

        ImageView iv_danmu = (ImageView) dialogView
                .findViewById(R.id.iv_yl_dynamic_comment_dialog_danmu);
        iv_danmu.setOnClickListener(this);

        Init_View(dialogView);
        Init_viewPager(0, 6, false);// 普通的表情
        Init_Point();
        Init_Data();

        TextView tv_send = (TextView) dialogView
                .findViewById(R.id.tv_yl_dynamic_comment_dialog_send);
        tv_send.setOnClickListener(this);

        et_content = (EditText) dialogView
                .findViewById(R.id.et_yl_dynamic_comment_dialog);
        // Touching the input reaches the default branch of onTouch, which hides the emoji panel so
        // that the keyboard can take its place.
        et_content.setOnTouchListener(this);

        // 清空
        ImageView iv_del = (ImageView) dialogView
                .findViewById(R.id.iv_yl_dynamic_comment_dialog_del);
        iv_del.setOnClickListener(this);
        
        // 将自定义的布局设置进去这个Dialog
        mDialog.setContentView(dialogView);
        // 设置可以取消
        mDialog.setCancelable(true);
        // 点击外部取消
        mDialog.setCanceledOnTouchOutside(true);
        // The window attributes are changed after show(). The dialog then spans the display width
        // and sits at the bottom edge, like an input bar.
        mDialog.show();
        // 设置窗体大小相关属性
        Window window = mDialog.getWindow(); // 得到对话框
        int width = getActivity().getWindowManager().getDefaultDisplay()
                .getWidth(); // 获取屏幕宽度
        android.view.WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = width; // 令对话框的宽度，铺满全屏
        window.setAttributes(wl); // 设置生效
        window.setGravity(Gravity.BOTTOM);

    }

    /**
     * Caches the three emoji-panel views from whichever dialog layout is passed in, so both dialog
     * layouts must contain these ids.
     */
    private void Init_View(View view) {
        // 表情选择界面
        rl_facechoose = (RelativeLayout) view.findViewById(R.id.rl_facechoose);
        // 表情显示小圆点
        layout_point = (LinearLayout) view
                .findViewById(R.id.iv_dynamic_comment_dialog_point);
        // 表情页卡内容
        vp_face = (ViewPager) view
                .findViewById(R.id.vp_dynamic_comment_dialog_face);
    }

    /**
     * 初始化ViewPager
     * 
     * @param start
     * @param end
     * @param isGif
     *            是否是gif
     */
    private void Init_viewPager(int start, int end, boolean isGif) {
        // pageViews is built as a blank page, then one grid per emoji list from start up to but
        // not including end, then another blank page. With (0, 6, false) that gives 8 pages:
        // blank, six grids, blank. The blank edge pages let Init_Data bounce the pager back from
        // either end.
        pageViews = new ArrayList<>();

        // 左侧添加空页
        View nullView1 = new View(getActivity());
        // 设置透明背景
        nullView1.setBackgroundColor(0);
        pageViews.add(nullView1);

        // The lists come from the FaceConversionUtil singleton, which must hold at least end
        // lists, or get(i) throws.
        emojis = FaceConversionUtil.getInstace().emojiLists;

        // 中间添加表情页
        faceAdapters = new ArrayList<>();
        for (int i = start; i < end; i++) {
            // Gif faces use four columns and plain faces six. Otherwise the two grids are set up
            // the same way, and each adapter is also added to faceAdapters so that onItemClick can
            // find it.
            if (isGif) {

                GridView view = new GridView(getActivity());
                GifFaceAdapter adapter = new GifFaceAdapter(getActivity(),
                        emojis.get(i));
                view.setAdapter(adapter);
                faceAdapters.add(adapter);
                view.setNumColumns(4);
                view.setBackgroundColor(Color.TRANSPARENT);
                view.setHorizontalSpacing(1);
                view.setVerticalSpacing(1);
                view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                view.setCacheColorHint(0);
                view.setPadding(5, 0, 5, 0);
                view.setSelector(new ColorDrawable(Color.TRANSPARENT));
                view.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT));
                view.setGravity(Gravity.CENTER);
                // Every grid reports taps to onItemClick on this fragment.
                view.setOnItemClickListener(this);
                pageViews.add(view);

            } else {
                GridView view = new GridView(getActivity());
                FaceAdapter adapter = new FaceAdapter(getActivity(),
                        emojis.get(i));
                view.setAdapter(adapter);
                faceAdapters.add(adapter);
                view.setNumColumns(6);
                view.setBackgroundColor(Color.TRANSPARENT);
                view.setHorizontalSpacing(1);
                view.setVerticalSpacing(1);
                view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                view.setCacheColorHint(0);
                view.setPadding(5, 0, 5, 0);
                view.setSelector(new ColorDrawable(Color.TRANSPARENT));
                view.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT));
                view.setGravity(Gravity.CENTER);
                view.setOnItemClickListener(this);
                pageViews.add(view);
            }

        }

        // 右侧添加空页面
        View nullView2 = new View(getActivity());
        // 设置透明背景
        nullView2.setBackgroundColor(0);
        pageViews.add(nullView2);
    }

    /**
     * 初始化显示表情的Points
     */
    private void Init_Point() {

        // Makes one dot per page, blank pages included, so dot indexes match pager positions. The
        // old dots are removed first, since the panel can be rebuilt many times within one dialog.
        layout_point.removeAllViews();
        pointViews = new ArrayList<ImageView>();
        ImageView imageView;
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(getActivity());
            imageView.setBackgroundResource(R.drawable.dot_nor);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 8;
            layoutParams.height = 8;
            layout_point.addView(imageView, layoutParams);
            // The dots for the two blank pages are hidden. Dot 1 starts selected, which matches
            // the setCurrentItem(1) in Init_Data.
            if (i == 0 || i == pageViews.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            if (i == 1) {
                imageView.setBackgroundResource(R.drawable.dot_selected);
            }
            pointViews.add(imageView);

        }
    }

    /**
     * 填充数据
     */
    private void Init_Data() {

        // Each call installs a new adapter and a new page listener, replacing those from the panel
        // shown before.
        vp_face.setAdapter(new CommonPagerAdapter(pageViews));

        // Page 1 is the first real grid, so current 0 selects faceAdapters.get(0).
        vp_face.setCurrentItem(1);
        current = 0;
        vp_face.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Page 3 maps to faceAdapters.get(2). On a blank edge page, current is briefly -1
                // or faceAdapters.size(). The bounce below then moves the pager to a real page,
                // which calls this method again with a valid index.
                current = arg0 - 1;
                // 描绘分页点
                draw_Point(arg0);
                // 如果是第一屏或者是最后一屏禁止滑动，其实这里实现的是如果滑动的是第一屏则跳转至第二屏，如果是最后一屏则跳转到倒数第二屏.
                if (arg0 == pointViews.size() - 1 || arg0 == 0) {
                    // The leftmost blank page sends the pager to page 1, and the rightmost sends
                    // it to the page before it. The dot of the page moved to is set after
                    // draw_Point has run.
                    if (arg0 == 0) {
                        vp_face.setCurrentItem(arg0 + 1);// 第二屏 会再次实现该回调方法实现跳转.
                        pointViews.get(1).setBackgroundResource(
                                R.drawable.dot_selected);
                    } else {
                        vp_face.setCurrentItem(arg0 - 1);// 倒数第二屏
                        pointViews.get(arg0 - 1).setBackgroundResource(
                                R.drawable.dot_selected);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * 绘制显示的点
     */
    public void draw_Point(int index) {
        // Starts at 1 because dot 0 belongs to the hidden blank page. The shown page gets dot_down
        // and every other dot gets dot_nor, including the hidden last one.
        for (int i = 1; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(R.drawable.dot_down);
            } else {
                pointViews.get(i).setBackgroundResource(R.drawable.dot_nor);
            }
        }
    }

    /**
     * 列表的监听方法用于实现表情的点选方法
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // Only the visible grid can be tapped, and its adapter is faceAdapters.get(current), so
        // index is a position in that same adapter.
        EmojiBean emoji = (EmojiBean) faceAdapters.get(current).getItem(index);

        // The delete face removes text before the cursor instead of adding a face.
        if (emoji.getId() == R.drawable.face_del_icon) {
            int selection = et_content.getSelectionStart();
            String text = et_content.getText().toString();
            // substring(selection - 1) runs to the end of the text, so it equals "]" only when the
            // cursor sits just after a final ']'. Then everything from the last '[' to the cursor
            // goes in one step. Example: "hi[smile]" with the cursor at 9 deletes indexes 2 to 9
            // and leaves "hi". In every other case one character is removed.
            if (selection > 0) {
                String text2 = text.substring(selection - 1);
                if ("]".equals(text2) && text.lastIndexOf("[") >= 0) {
                    int start = text.lastIndexOf("[");
                    int end = selection;
                    et_content.getText().delete(start, end);
                    return;
                }
                et_content.getText().delete(selection - 1, selection);
            }
        }
        // A character containing "[g" marks a gif face. Nothing is inserted; the index is recorded
        // as gaon_gif_index and passed to the GifFaceAdapter through setData. The cast holds only
        // on the gif panel.
        if (!TextUtils.isEmpty(emoji.getCharacter())) {
            if (emoji.getCharacter().contains("[g")) {
                gaon_gif_index = index;

                GifFaceAdapter gifFaceAdapter = (GifFaceAdapter) faceAdapters
                        .get(current);
                gifFaceAdapter.setData(gaon_gif_index);
            } else {
                // Plain faces become a SpannableString from FaceConversionUtil, scaled to the
                // chat_face_size dimension. append adds it at the end of the text, not at the
                // cursor.
                int size = getResources().getDimensionPixelOffset(
                        R.dimen.chat_face_size);
                SpannableString spannableString = FaceConversionUtil
                        .getInstace().addFace(getActivity(), emoji.getId(),
                                emoji.getCharacter(), size);
                et_content.append(spannableString);
            }
        }
    }

    /**
     * 弹幕回调：按type处理弹幕的点击<br/>
     * 
     * 1、推荐消息<br/>
     * 2、推荐高能<br/>
     * 3、普通弹幕：回复<br/>
     * 4、普通弹幕：显示用户信息<br/>
     * 5、暂停弹幕<br/>
     * 6、恢复弹幕<br/>
     */
    @Override
    public void danmuCallBack(int id, int type) {
        // Every type acts on the dynamic at position. Its thread is looked up in
        // Constants.mDanmuThreads by dynamic id, and it must exist for every type except 4, since
        // the other types call it.
        dynamicBean = listDynamicBean.get(position);

        BaseThread baseThread = Constants.mDanmuThreads.get(dynamicBean
                .getDynamicId());
        switch (type) {
        // 推荐消息
        case 1:
            LogUtils.i("danmuCallBack()");
            baseThread.resumer();
            break;
        // 推荐高能
        case 2:
            
            baseThread.resumer();
            
            break;
        // 普通弹幕:回复弹幕
        case 3:
            // 回复的是评论的弹幕
            reply_type = 1;
            // A tap on a plain barrage opens the comment dialog as a reply to that barrage.
            // itemView is set first so that submitReply can find the item.
            itemView = listViews.get(position);
            reply_id = String.valueOf(id);

            // 显示评论Dialog
            showCommentDialog();

            // 恢复线程
            baseThread.resumer();
            break;
        // 普通弹幕:显示用户信息
        case 4:
            // For this type, the id given by the danmu page is a user id.
            Intent intent = new Intent(getActivity(), UserInfoUI.class);
            intent.putExtra("user_id", String.valueOf(id));
            startActivity(intent);
            break;
        // 普通弹幕:暂停弹幕
        case 5:
            baseThread.pause();
            break;
        // 普通弹幕:恢复弹幕
        case 6:
            baseThread.resumer();
            break;

        default:
            break;
        }
    }

    // 切换View的准备
    @Override
    public void onPageScrollStateChanged(int position) {

        // The int received is used as an index into listViews and listDynamicBean. When the view
        // at it has a WebView, the view is stored on the bean before the bean is handed to
        // DanmuUtil.startDanmu.
        this.position = position;

        currertView = listViews.get(position);
        WebView webView = (WebView) currertView.findViewById(R.id.webview);
        if (webView != null) {

            dynamicBean = listDynamicBean.get(position);
            dynamicBean.mWebView = webView;
            // 启动弹幕
            DanmuUtil.startDanmu(getActivity(), js, dynamicBean);

        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Only records the new page. Danmu is started from onPageScrollStateChanged.
        this.position = position;
    }

    @Override
    public void onDestroy() {
        // Video players are released before super.onDestroy(). The lock flag is cleared
        // afterwards, so the next screen starts unlocked.
        AudioUtil.releasePlayers(mediaPlayers);
        super.onDestroy();

        // 将锁屏的状态设置为初始的默认值
        MyConfig.setConfig(getActivity(), "config", "land_suo", false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Shared by the scroll view and by each dialog's input field. Returning false leaves every
        // touch to the view's normal handling.
        switch (v.getId()) {
        case R.id.sv_all:
            int eventAction = event.getAction();

            switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                // Only the finger lifting off matters. The poll in handler starts 5 ms later and
                // keeps running until the scroll offset stops changing.
                handler.sendMessageDelayed(
                        handler.obtainMessage(touchEventId, v), 5);
                break;
            }
            break;

        default:
            // Apart from sv_all, only the dialog input fields register this listener, so this
            // branch handles a touch on the input.
            rl_facechoose.setVisibility(View.GONE);
            break;
        }
        return false;
    }

    /**
     * Fills a freshly inflated item view from the bean in the dynamicBean field; the view's tag
     * must already hold its index. Click listeners read the index from the tag at click time, so
     * they stay correct after the field has moved on to another bean.
     */
    @SuppressLint("NewApi")
    private void initData(View itemView) {
        // 图像
        CircleImageView iv_user_pic = (CircleImageView) itemView
                .findViewById(R.id.iv_yl_dynamic_hot_near_item_user_pic);
        // 昵称
        TextView tv_user_nick = (TextView) itemView
                .findViewById(R.id.tv_yl_dynamic_hot_near_item_user_nick);
        // 学校
        TextView tv_user_school = (TextView) itemView
                .findViewById(R.id.tv_yl_dynamic_hot_near_item_user_school);
        // 关注
        TextView tv_attention = (TextView) itemView
                .findViewById(R.id.tv_yl_dynamic_hot_near_item_attention);
        // 关注
        LinearLayout ll_attentionLayout = (LinearLayout) itemView
                .findViewById(R.id.ll_dynamic_hot_near_item_attention);
        // 地址
        TextView tv_address = (TextView) itemView
                .findViewById(R.id.tv_yl_dynamic_hot_near_item_address);
        // 时间
        TextView tv_time = (TextView) itemView
                .findViewById(R.id.tv_yl_dynamic_hot_near_item_time);
        // 型号
        TextView tv_model = (TextView) itemView
                .findViewById(R.id.tv_yl_dynamic_hot_near_item_model);
        // 赞
        LinearLayout ll_laud = (LinearLayout) itemView
                .findViewById(R.id.ll_yl_dynamic_hot_near_item_laud);
        ImageView iv_laud = (ImageView) itemView
                .findViewById(R.id.iv_yl_dynamic_hot_near_item_laud);
        TextView tv_laud = (TextView) itemView
                .findViewById(R.id.tv_yl_dynamic_hot_near_item_laud_num);
        // 砸
        LinearLayout ll_hit = (LinearLayout) itemView
                .findViewById(R.id.ll_yl_dynamic_hot_near_item_hit);
        ImageView iv_hit = (ImageView) itemView
                .findViewById(R.id.iv_yl_dynamic_hot_near_item_hit);
        TextView tv_hit = (TextView) itemView
                .findViewById(R.id.tv_yl_dynamic_hot_near_item_hit_num);
        // 评论
        LinearLayout ll_comment = (LinearLayout) itemView
                .findViewById(R.id.ll_yl_dynamic_hot_near_item_comment);
        TextView tv_comment = (TextView) itemView
                .findViewById(R.id.tv_yl_dynamic_hot_near_item_comment_num);
        // 设置
        LinearLayout ll_more = (LinearLayout) itemView
                .findViewById(R.id.ll_yl_dynamic_hot_near_item_more);
        // 弹幕
        webView = (WebView) itemView.findViewById(R.id.webview);
        // gif
        gifImageView = (GifImageView) itemView
                .findViewById(R.id.gif_yl_dynamic_hot_near_item_gaoneng);
        // 文字背景
        ImageView iv_bg = (ImageView) itemView
                .findViewById(R.id.iv_yl_dynamic_hot_near_item_pic);
        // 视频播放区域
        TextureView videoView = (TextureView) itemView
                .findViewById(R.id.textureview_yl_dynamic_hot_near_item);

        // The bean keeps this item's WebView, so danmu code given the bean draws into this item.
        // The webView and gifImageView fields end up holding the last item's views.
        dynamicBean.mWebView = webView;
        // 加载数据

        // 如果里面有视频、图片则加载视频图片
        String type = dynamicBean.getDynamicType();
        // The dynamic type picks the media: "1" is text over a preset background, "2" an image
        // from its URL, and "3" a video on the TextureView. Any other value leaves both media
        // views as the layout sets them.
        if ("1".equals(type)) {

            iv_bg.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            // 动态的文字背景
            String text_bg = dynamicBean.getText_bg();

            // text_bg indexes the eight backgrounds in arrNameIcon. "-1", "0" and values that
            // Utils.isEmity reports as empty all fall back to the first. Example: "3" loads
            // arrNameIcon[3]; the value must parse to 0 through 7.
            if ("-1".equals(text_bg) ||Utils.isEmity(text_bg) || "0".equals(text_bg)) {
                Glide.with(this).load(arrNameIcon[0]).into(iv_bg);
            } else {
                Glide.with(this).load(arrNameIcon[Integer.parseInt(text_bg)]).into(iv_bg);
            }

        } else if ("2".equals(type)) {
            iv_bg.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            Glide.with(this).load(dynamicBean.getDynamicImageUrl())
                    .into(iv_bg);

        } else if ("3".equals(type)) {
            iv_bg.setVisibility(View.GONE);
            // Each video item gets its own MediaPlayer, which is added to mediaPlayers so that
            // refData and onDestroy release it.
            final MediaPlayer mMediaPlayer = new MediaPlayer();
            mediaPlayers.add(mMediaPlayer);
            FileInputStream fis = null;
            mMediaPlayer.reset();
            videoView
                    .setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

                        @Override
                        public void onSurfaceTextureUpdated(SurfaceTexture arg0) {
                        }

                        @Override
                        public void onSurfaceTextureSizeChanged(
                                SurfaceTexture arg0, int arg1, int arg2) {
                        }

                        // The Surface made from the texture is kept in the listener so the destroy
                        // callback can release it. Returning true from that callback also lets the
                        // TextureView release its SurfaceTexture.
                        private android.view.Surface s;

                        @Override
                        public boolean onSurfaceTextureDestroyed(
                                SurfaceTexture arg0) {
                            if (s != null) {
                                s.release();
                            }
                            return true;
                        }

                        @Override
                        public void onSurfaceTextureAvailable(
                                SurfaceTexture arg0, int arg1, int arg2) {
                            // The player draws onto this TextureView only once its texture exists,
                            // which may be before or after preparation finishes.
                            s = new android.view.Surface(
                                    arg0);
                            mMediaPlayer.setSurface(s);
                        }
                    });
            videoView.setVisibility(View.VISIBLE);

            try {
                // Playback loops with both volumes at 0. A null URL is replaced by an empty string
                // before setDataSource.
                mMediaPlayer.setLooping(true);
                String uri = dynamicBean.getDynamicVideoUrl() == null ? ""
                        : dynamicBean.getDynamicVideoUrl();
                mMediaPlayer.setDataSource(uri);
                mMediaPlayer.setVolume(0.0f, 0.0f);

                // prepareAsync returns at once, and playback starts in onPrepared once loading is
                // done, so the main thread does not wait for the video.
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                mMediaPlayer.prepareAsync();
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
                // Setup errors are printed and stop() is called. The exception does not reach
                // refData or loadData.
                mMediaPlayer.stop();

            } catch (IllegalStateException e) {
                e.printStackTrace();
                mMediaPlayer.stop();

            } catch (IOException e) {
                e.printStackTrace();
                mMediaPlayer.stop();

            } finally {
                if (fis != null) {
                    try {

                        fis.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        // A bean without user info keeps the layout's default name, school and picture. The
        // picture is loaded only when its URL passes Utils.isEmity.
        UserBean userInfo = dynamicBean.getUserInfo();
        if (userInfo != null) {
            String user_pic = userInfo.getUserImageUrl();
            tv_user_nick.setText(userInfo.getUserName());
            tv_user_school.setText(userInfo.getUser_school());
            if (!Utils.isEmity(user_pic)) {
                Glide.with(this).load(user_pic).into(iv_user_pic);
            }
        }
        // This and the other click handlers below read the index from the item's tag when clicked,
        // so message 12 carries the right arg1 however the list has changed since.
        iv_user_pic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 通过Item View的tag获取对应的位置
                Message msg = new Message();
                msg.what = 12;
                msg.arg1 = (int) itemView.getTag();
                actionHandler.sendMessage(msg);
            }

        });

        // 地址-型号
        String dynamicLocationMsg = dynamicBean.getDynamicLocationMsg();
        // The location text must contain a '-'. "A-B" shows A as the address and B as the model,
        // and "A-B-C" shows A and B and drops C.
        String[] split = dynamicLocationMsg.split("-");

        tv_address.setText(split[0]);
        // dynamicPublishTime must be set, since its getTime() is read here directly.
        tv_time.setText(DateUtil.parseDateToLongStr(dynamicBean
                .dynamicPublishTime.getTime()));
        tv_model.setText(split[1]);
        // 状态
        String isAttention = dynamicBean.getIsAttention();
        Log.e("danni", ("1".equals(isAttention)) + "=====");
        // Only "1" and "0" change the label; any other value keeps the text from the layout.
        if ("1".equals(isAttention)) {
            tv_attention.setText("已关注");
        } else if ("0".equals(isAttention)) {
            tv_attention.setText("关注");
        }

        ll_attentionLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // DynamicEngie is fetched from the LruMap cache under its class name and created
                // if missing. The index goes along with actionHandler, and the follow case reads
                // the item index from msg.arg1.
                int tag = (int) itemView.getTag();
                DynamicEngie dynamicEngie = LruMap.getInstance()
                        .createOrGetElement(DynamicEngie.class.getName(),
                                DynamicEngie.class, null);

                dynamicEngie.dynamicAttention(
                        listDynamicBean.get(tag).userInfo.userId, actionHandler,
                        tag);
            }
        });

        // 赞
        String laudNum = String.valueOf(dynamicBean.getDynamicPraiseCount());
        String isLaud = dynamicBean.getIsLaud();
        if ("1".equals(isLaud)) {
            iv_laud.setSelected(true);
        } else {
            iv_laud.setSelected(false);
        }
        tv_laud.setText(laudNum);
        ll_laud.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int tag = (int) itemView.getTag();

                DynamicEngie dynamicEngie = LruMap.getInstance()
                        .createOrGetElement(DynamicEngie.class.getName(),
                                DynamicEngie.class, null);

                // "1" asks for a praise. The smash listener below makes the same call with "2".
                dynamicEngie.praiseAndSmashDynamic(
                        listDynamicBean.get(tag).dynamicId, "1", actionHandler,
                        tag);
            }
        });
        // 砸
        String hitNum = String.valueOf(dynamicBean.getDynamicSmashCount());
        String isHit = dynamicBean.getIsHit();
        if ("1".equals(isHit)) {
            iv_hit.setSelected(true);
        } else {
            iv_hit.setSelected(false);
        }
        tv_hit.setText(hitNum);

        ll_hit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int tag = (int) itemView.getTag();

                DynamicEngie dynamicEngie = LruMap.getInstance()
                        .createOrGetElement(DynamicEngie.class.getName(),
                                DynamicEngie.class, null);
                dynamicEngie.praiseAndSmashDynamic(
                        listDynamicBean.get(tag).dynamicId, "2", actionHandler,
                        tag);

            }
        });
        // 评论
        String commentNum = String.valueOf(dynamicBean.getDynamicReplyCount());
        tv_comment.setText(commentNum);
        // A comment goes through message 3, which checks login, records reply_type 2 and opens the
        // dialog.
        ll_comment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = (int) itemView.getTag();
                actionHandler.sendMessage(msg);
            }
        });
        // 设置
        ll_more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 4;
                msg.arg1 = (int) itemView.getTag();
                // Case 4 looks the bean up from arg1, not from obj. The obj here is taken from the
                // dynamicBean field at click time.
                msg.obj = dynamicBean.getDynamicId();
                actionHandler.sendMessage(msg);
            }
        });

    }

    // 更新数据
    private void updateata(View itemView) {

        // 赞
        LinearLayout ll_laud = (LinearLayout) itemView
                .findViewById(R.id.ll_yl_dynamic_hot_near_item_laud);
        // Redraws an existing item after a result arrives. The bean is found through the view's
        // tag, its follow label, praise and smash states and counts and reply count are rewritten,
        // and the click listeners are set again just as in initData.
        ImageView iv_laud = (ImageView) itemView
                .findViewById(R.id.iv_yl_dynamic_hot_near_item_laud);
        TextView tv_laud = (TextView) itemView
                .findViewById(R.id.tv_yl_dynamic_hot_near_item_laud_num);
        // 砸
        LinearLayout ll_hit = (LinearLayout) itemView
                .findViewById(R.id.ll_yl_dynamic_hot_near_item_hit);
        ImageView iv_hit = (ImageView) itemView
                .findViewById(R.id.iv_yl_dynamic_hot_near_item_hit);
        TextView tv_hit = (TextView) itemView
                .findViewById(R.id.tv_yl_dynamic_hot_near_item_hit_num);
        // 评论
        LinearLayout ll_comment = (LinearLayout) itemView
                .findViewById(R.id.ll_yl_dynamic_hot_near_item_comment);
        TextView tv_comment = (TextView) itemView
                .findViewById(R.id.tv_yl_dynamic_hot_near_item_comment_num);
        // 关注
        TextView tv_attention = (TextView) itemView
                .findViewById(R.id.tv_yl_dynamic_hot_near_item_attention);
        // 关注
        LinearLayout ll_attention = (LinearLayout) itemView
                .findViewById(R.id.ll_dynamic_hot_near_item_attention);

        // 更新关注的状态
        int tag = (int) itemView.getTag();

        // This overwrites the shared dynamicBean field, so code that runs after updateata sees
        // this item's bean.
        dynamicBean = listDynamicBean.get(tag);
        // 状态
        String isAttention = dynamicBean.getIsAttention();
        Log.e("danni", isAttention + "显示");
        if ("1".equals(isAttention)) {
            tv_attention.setText("已关注");
        } else if ("0".equals(isAttention)) {
            tv_attention.setText("关注");
        }

        ll_attention.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int tag = (int) itemView.getTag();
                DynamicEngie dynamicEngie = LruMap.getInstance()
                        .createOrGetElement(DynamicEngie.class.getName(),
                                DynamicEngie.class, null);

                dynamicEngie.dynamicAttention(
                        listDynamicBean.get(tag).userInfo.userId, actionHandler,
                        tag);
            }
        });

        // 赞
        String laudNum = String.valueOf(dynamicBean.getDynamicPraiseCount());
        String isLaud = dynamicBean.getIsLaud();
        if ("1".equals(isLaud)) {
            iv_laud.setSelected(true);
        } else {
            iv_laud.setSelected(false);
        }
        tv_laud.setText(laudNum);
        ll_laud.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int tag = (int) itemView.getTag();
                DynamicEngie dynamicEngie = LruMap.getInstance()
                        .createOrGetElement(DynamicEngie.class.getName(),
                                DynamicEngie.class, null);
                dynamicEngie.praiseAndSmashDynamic(
                        listDynamicBean.get(tag).dynamicId, "1", actionHandler,
                        tag);
            }
        });
        // 砸
        String hitNum = String.valueOf(dynamicBean.getDynamicSmashCount());
        String isHit = dynamicBean.getIsHit();
        if ("1".equals(isHit)) {
            iv_hit.setSelected(true);
        } else {
            iv_hit.setSelected(false);
        }
        tv_hit.setText(hitNum);
        ll_hit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int tag = (int) itemView.getTag();
                DynamicEngie dynamicEngie = LruMap.getInstance()
                        .createOrGetElement(DynamicEngie.class.getName(),
                                DynamicEngie.class, null);
                dynamicEngie.praiseAndSmashDynamic(
                        listDynamicBean.get(tag).dynamicId, "2", actionHandler,
                        tag);
            }
        });
        // 评论
        String commentNum = String.valueOf(dynamicBean.getDynamicReplyCount());
        tv_comment.setText(commentNum);
        ll_comment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = (int) itemView.getTag();

                actionHandler.sendMessage(msg);
            }
        });
        // 锁屏
        if (screen_land) {
            // In pager mode, iv_suo is rebound to this item's lock button, which onMyClick
            // toggles. Its selected state is restored from the saved land_suo flag.
            iv_suo = (ImageView) itemView
                    .findViewById(R.id.iv_yl_dynamic_hot_near_item_suo);
            iv_suo.setOnClickListener(this);

            boolean land_suo = MyConfig.getConfig(getActivity(), "config",
                    "land_suo", false);
            if (land_suo) {
                iv_suo.setSelected(land_suo);
            } else {
                iv_suo.setSelected(land_suo);
            }
        }

    }

    /**
     * 1、发布后播放高能
     * 
     * @param currentView
     * @param gaon_gif_index
     * @param dynamicBean
     * @param commentBean
     */
    private void playHighBarrage(View currentView, int gaon_gif_index,
            DynamicBean dynamicBean, CommentBean commentBean) {
        // 显示高能的view

        WebView webview = (WebView) currentView.findViewById(R.id.webview);
        // The item's WebView and gif view are also stored in the webView and gifImageView fields.
        // play() later calls resumer and danmuresumer, which undo the pause below.
        webView = webview;
        // 将弹幕暂停
        webview.loadUrl("javascript:danmupause('')");

        // 显示gif，播放后然后消失
        GifImageView gifImageView = (GifImageView) currentView
                .findViewById(R.id.gif_yl_dynamic_hot_near_item_gaoneng);

        this.gifImageView = gifImageView;
        // 播放gif
        play(gaon_gif_index, webview, gifImageView, dynamicBean, commentBean);
    }

    /**
     * 2、循环播放高能
     * 
     * @param currentView
     * @param gaon_gif_index
     * @param dynamicPosition
     * @param barragePosition
     * @param barrayValues
     */
    private void playHighBarrageLoop(View currentView, int gaon_gif_index,
            int dynamicPosition, int barragePosition,
            ArrayList<Integer> barrayValues) {

        // Same preparation as playHighBarrage, but it hands over the dynamic index, the barrage's
        // place in the queue and the full queue. playLoop needs these so that after() can tell
        // when the queue is done.
        WebView webview = (WebView) currentView.findViewById(R.id.webview);

        this.webView = webview;
        // 将弹幕暂停
        webview.loadUrl("javascript:danmupause('')");

        // 显示gif，播放后然后消失
        GifImageView gifImageView = (GifImageView) currentView
                .findViewById(R.id.gif_yl_dynamic_hot_near_item_gaoneng);

        this.gifImageView = gifImageView;
        playLoop(gaon_gif_index, webview, gifImageView, dynamicPosition,
                barragePosition, barrayValues);
    }

    /**
     * 播放一个高能
     * 
     * @param gaon_gif_index_new
     * @param webView
     * @param gifImageView
     * @param dynamicBean
     * @param commentBean
     */
    private void play(final int gaon_gif_index_new,
            final WebView webView,
            final GifImageView gifImageView, final DynamicBean dynamicBean,
            final CommentBean commentBean) {

        // Schedules one effect as a chain of delayed steps on mHandler. The gif appears at once,
        // the page's show function is called with fixed arguments, and then the gif is hidden and
        // resumer runs. Two seconds later danmuresumer runs and the sent toast appears. Indexes 2
        // to 7 also clear Constants.isPlayNextHighBarrage and set it again at the end, which holds
        // back the playEntrance queue meanwhile.
        mHandler.post(new Runnable() {

            // The instance initializer copies the parameter into a field of its own, because the
            // nested steps assign -1 to it and a captured final parameter cannot be reassigned.
            private int gaon_gif_index;

            {
                gaon_gif_index = gaon_gif_index_new;
            }

            @Override
            public void run() {
                // Constants.arrGifId maps the index to its gif drawable. It is set as the
                // background, so it shows as soon as the view is visible.
                gifImageView.setBackgroundResource(Constants.arrGifId[gaon_gif_index]);
                gifImageView.setVisibility(View.VISIBLE);

                // Timeline for index 0: gif at 0 ms, show at 2790 ms, gif hidden and resumer at
                // 3000 ms, danmuresumer and toast at 5000 ms.
                if (gaon_gif_index == 0) {
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            webView.loadUrl("javascript:show('1','1000')");
                        }
                    }, 2790);
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // 隐藏gif
                            gifImageView.setVisibility(View.GONE);
                            gaon_gif_index = -1;
                            // 启动弹幕
                            webView.loadUrl("javascript:resumer('')");
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:danmuresumer('')");

                                    MeApplication.getMeApplication().showToast(
                                            "发送评论成功");

                                }
                            }, 2000);

                        }
                    }, 3000);
                } else if (1 == gaon_gif_index) {
                    // Index 1: show, hide and resumer all run at 1700 ms, and the finish follows
                    // at 3700 ms.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            webView.loadUrl("javascript:show('2')");

                            gaon_gif_index = -1;
                            // 隐藏gif
                            gifImageView.setVisibility(View.GONE);
                            // 启动弹幕
                            webView.loadUrl("javascript:resumer('')");
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:danmuresumer('')");

                                    MeApplication.getMeApplication().showToast(
                                            "发送评论成功");

                                }
                            }, 2000);

                        }
                    }, 1700);
                } else if (2 == gaon_gif_index) {
                    // Index 2: show at 0 ms, hide at 1900 ms, finish at 3900 ms. A delay of 0
                    // still queues the step to run after the current one.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Constants.isPlayNextHighBarrage = false;

                            webView.loadUrl("javascript:show('6')");
                        }
                    }, 0);

                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            gifImageView.setVisibility(View.GONE);
                            gaon_gif_index = -1;
                            // 启动弹幕
                            webView.loadUrl("javascript:resumer('')");
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:danmuresumer('')");
                                    Constants.isPlayNextHighBarrage = true;
                                    MeApplication.getMeApplication().showToast(
                                            "发送评论成功");

                                }
                            }, 2000);

                        }
                    }, 1900);
                } else if (3 == gaon_gif_index) {
                    // Index 3 makes three show calls, at 1300, 2900 and 4100 ms. The gif is hidden
                    // at 4400 ms and the finish comes at 6400 ms.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Constants.isPlayNextHighBarrage = false;
                            webView.loadUrl("javascript:show('31')");
                        }
                    }, 1300);

                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            webView.loadUrl("javascript:show('32')");
                        }
                    }, 2900);

                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            webView.loadUrl("javascript:show('33')");
                        }
                    }, 4100);
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            gifImageView.setVisibility(View.GONE);
                            gaon_gif_index = -1;
                            // 启动弹幕
                            webView.loadUrl("javascript:resumer('')");
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:danmuresumer('')");
                                    Constants.isPlayNextHighBarrage = true;
                                    MeApplication.getMeApplication().showToast(
                                            "发送评论成功");

                                }
                            }, 2000);

                        }
                    }, 4400);
                } else if (4 == gaon_gif_index) {
                    // Index 4: show at 0 ms, hide at 9000 ms, finish at 11000 ms.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Constants.isPlayNextHighBarrage = false;

                            webView.loadUrl("javascript:show('8')");
                            
                        }
                    }, 0);
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            gifImageView.setVisibility(View.GONE);
                            gaon_gif_index = -1;
                            // 启动弹幕
                            webView.loadUrl("javascript:resumer('')");
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:danmuresumer('')");
                                    Constants.isPlayNextHighBarrage = true;
                                    MeApplication.getMeApplication().showToast(
                                            "发送评论成功");

                                }
                            }, 2000);

                        }
                    }, 9000);
                } else if (5 == gaon_gif_index) {
                    // Index 5: show at 800 ms, hide at 2800 ms, finish at 4800 ms.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Constants.isPlayNextHighBarrage = false;

                            webView.loadUrl("javascript:show('5')");
                            
                        }
                    }, 800);


                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            gifImageView.setVisibility(View.GONE);
                            gaon_gif_index = -1;
                            // 启动弹幕
                            webView.loadUrl("javascript:resumer('')");
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:danmuresumer('')");
                                    Constants.isPlayNextHighBarrage = true;

                                    MeApplication.getMeApplication().showToast(
                                            "发送评论成功");

                                }
                            }, 2000);

                        }
                    }, 2800);
                } else if (6 == gaon_gif_index) {
                    // Index 6: show at 800 ms, hide at 3200 ms, finish at 5200 ms.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Constants.isPlayNextHighBarrage = false;

                            webView.loadUrl("javascript:show('7')");
                            
                        }
                    }, 800);


                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            gifImageView.setVisibility(View.GONE);
                            gaon_gif_index = -1;
                            // 启动弹幕
                            webView.loadUrl("javascript:resumer('')");
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:danmuresumer('')");
                                    Constants.isPlayNextHighBarrage = true;

                                    MeApplication.getMeApplication().showToast(
                                            "发送评论成功");

                                }
                            }, 2000);

                        }
                    }, 3200);
                } else if (7 == gaon_gif_index) {
                    // Index 7: show at 0 ms, hide at 9000 ms, finish at 11000 ms.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Constants.isPlayNextHighBarrage = false;

                            webView.loadUrl("javascript:show('4')");
                        }
                    }, 0);

                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            gifImageView.setVisibility(View.GONE);
                            gaon_gif_index = -1;
                            // 启动弹幕
                            webView.loadUrl("javascript:resumer('')");
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:danmuresumer('')");
                                    Constants.isPlayNextHighBarrage = true;

                                    MeApplication.getMeApplication().showToast(
                                            "发送评论成功");

                                }
                            }, 2000);

                        }
                    }, 9000);
                }
            }
        });
    }

    /**
     * Queue version of play, posted by playEntrance for each stored high-energy barrage. Every
     * branch clears Constants.isPlayNextHighBarrage when it starts. Its last step sets the flag
     * again and calls after() with the barrage's place in the queue, which lets the worker in
     * playEntrance go on to the next value.
     */
    private void playLoop(final int gaon_gif_index_new,
            final WebView webView, final GifImageView gifImageView,
            final int dynamicPosition, final int barragePosition,
            final ArrayList<Integer> barrayValues) {

        Log.i("MyLog", "playLoop()");
        mHandler.post(new Runnable() {

            private int gaon_gif_index;

            {
                gaon_gif_index = gaon_gif_index_new;
            }

            @Override
            public void run() {

                // Unlike play, the gif is set and shown inside the first delayed runnable, after
                // before() has run. The delay of each branch therefore also
                // shifts when the gif appears.
                if (gaon_gif_index == 0) {
                    // Index 0: the gif and the show call come together at 2790 ms. The gif is
                    // hidden at 3000 ms, so it is visible for 210 ms, and the finish comes at 5000
                    // ms.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Constants.isPlayNextHighBarrage = false;
                            // before() does not sleep here on the main thread; any wait
                            // happens on the executor thread in playEntrance.
                            before(dynamicPosition);
                            gifImageView.setBackgroundResource(Constants.arrGifId[gaon_gif_index]);
                            gifImageView.setVisibility(View.VISIBLE);
                            webView.loadUrl("javascript:show('1','1000')");
                        }
                    }, 2790);
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // 隐藏gif
                            gifImageView.setVisibility(View.GONE);
                            gaon_gif_index = -1;
                            // 启动弹幕
                            webView.loadUrl("javascript:resumer('')");
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:danmuresumer('')");
                                    Constants.isPlayNextHighBarrage = true;
                                    after(dynamicPosition, barrayValues,
                                            barragePosition);

                                }
                            }, 2000);

                        }
                    }, 3000);
                } else if (1 == gaon_gif_index) {
                    // Index 1: setting the gif, the show call, hiding the gif and resumer all run
                    // in one step at 1700 ms, and the finish follows at 3700 ms.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Constants.isPlayNextHighBarrage = false;
                            before(dynamicPosition);
                            gifImageView.setBackgroundResource(Constants.arrGifId[gaon_gif_index]);
                            gifImageView.setVisibility(View.VISIBLE);
                            webView.loadUrl("javascript:show('2')");

                            gaon_gif_index = -1;
                            // 隐藏gif
                            gifImageView.setVisibility(View.GONE);
                            // 启动弹幕
                            webView.loadUrl("javascript:resumer('')");
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:danmuresumer('')");
                                    Constants.isPlayNextHighBarrage = true;
                                    after(dynamicPosition, barrayValues,
                                            barragePosition);

                                }
                            }, 2000);

                        }
                    }, 1700);
                } else if (2 == gaon_gif_index) {
                    // Index 2: gif and show at 0 ms, hide at 1900 ms, finish with after() at 3900
                    // ms.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Constants.isPlayNextHighBarrage = false;
                            before(dynamicPosition);
                            gifImageView.setBackgroundResource(Constants.arrGifId[gaon_gif_index]);
                            gifImageView.setVisibility(View.VISIBLE);
                            webView.loadUrl("javascript:show('6')");
                        }
                    }, 0);

                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            gifImageView.setVisibility(View.GONE);
                            gaon_gif_index = -1;
                            // 启动弹幕
                            webView.loadUrl("javascript:resumer('')");
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:danmuresumer('')");
                                    Constants.isPlayNextHighBarrage = true;
                                    after(dynamicPosition, barrayValues,
                                            barragePosition);

                                }
                            }, 2000);

                        }
                    }, 1900);
                } else if (3 == gaon_gif_index) {
                    // Index 3: gif and the first show at 1300 ms, further show calls at 2900 and
                    // 4100 ms. The gif is hidden at 4400 ms and the finish comes at 6400 ms.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Constants.isPlayNextHighBarrage = false;
                            before(dynamicPosition);
                            gifImageView.setBackgroundResource(Constants.arrGifId[gaon_gif_index]);
                            gifImageView.setVisibility(View.VISIBLE);
                            webView.loadUrl("javascript:show('31')");
                        }
                    }, 1300);
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Constants.isPlayNextHighBarrage = false;
                            webView.loadUrl("javascript:show('32')");
                        }
                    }, 2900);
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Constants.isPlayNextHighBarrage = false;
                            webView.loadUrl("javascript:show('33')");
                        }
                    }, 4100);
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            gifImageView.setVisibility(View.GONE);
                            gaon_gif_index = -1;
                            // 启动弹幕
                            webView.loadUrl("javascript:resumer('')");
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:danmuresumer('')");
                                    Constants.isPlayNextHighBarrage = true;
                                    after(dynamicPosition, barrayValues,
                                            barragePosition);

                                }
                            }, 2000);

                        }
                    }, 4400);
                } else if (4 == gaon_gif_index) {
                    // Index 4: gif and show at 0 ms, hide at 9000 ms, finish at 11000 ms.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Constants.isPlayNextHighBarrage = false;
                            before(dynamicPosition);
                            gifImageView.setBackgroundResource(Constants.arrGifId[gaon_gif_index]);
                            gifImageView.setVisibility(View.VISIBLE);

                            webView.loadUrl("javascript:show('8')");
                        }
                    }, 0);
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            gifImageView.setVisibility(View.GONE);
                            gaon_gif_index = -1;
                            // 启动弹幕
                            webView.loadUrl("javascript:resumer('')");
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:danmuresumer('')");
                                    Constants.isPlayNextHighBarrage = true;
                                    after(dynamicPosition, barrayValues,
                                            barragePosition);

                                }
                            }, 2000);

                        }
                    }, 9000);
                } else if (5 == gaon_gif_index) {
                    // Index 5: gif and show at 800 ms, hide at 2800 ms, finish at 4800 ms.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Constants.isPlayNextHighBarrage = false;
                            before(dynamicPosition);
                            gifImageView.setBackgroundResource(Constants.arrGifId[gaon_gif_index]);
                            gifImageView.setVisibility(View.VISIBLE);
                            webView.loadUrl("javascript:show('5')");
                        }
                    }, 800);

                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            gifImageView.setVisibility(View.GONE);
                            gaon_gif_index = -1;
                            // 启动弹幕
                            webView.loadUrl("javascript:resumer('')");
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:danmuresumer('')");
                                    Constants.isPlayNextHighBarrage = true;
                                    after(dynamicPosition, barrayValues,
                                            barragePosition);

                                }
                            }, 2000);

                        }
                    }, 2800);
                } else if (6 == gaon_gif_index) {
                    // Index 6: gif and show at 800 ms, hide at 3200 ms, finish at 5200 ms.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Constants.isPlayNextHighBarrage = false;

                            before(dynamicPosition);
                            gifImageView.setBackgroundResource(Constants.arrGifId[gaon_gif_index]);
                            gifImageView.setVisibility(View.VISIBLE);
                            webView.loadUrl("javascript:show('7')");
                        }
                    }, 800);

                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            gifImageView.setVisibility(View.GONE);
                            gaon_gif_index = -1;
                            // 启动弹幕
                            webView.loadUrl("javascript:resumer('')");
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:danmuresumer('')");
                                    Constants.isPlayNextHighBarrage = true;
                                    after(dynamicPosition, barrayValues,
                                            barragePosition);

                                }
                            }, 2000);

                        }
                    }, 3200);
                } else if (7 == gaon_gif_index) {
                    // Index 7: gif and show at 0 ms, hide at 9000 ms, finish at 11000 ms.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Constants.isPlayNextHighBarrage = false;

                            before(dynamicPosition);
                            gifImageView.setBackgroundResource(Constants.arrGifId[gaon_gif_index]);
                            gifImageView.setVisibility(View.VISIBLE);
                            webView.loadUrl("javascript:show('4')");
                        }
                    }, 0);

                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            gifImageView.setVisibility(View.GONE);
                            gaon_gif_index = -1;
                            // 启动弹幕
                            webView.loadUrl("javascript:resumer('')");
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:danmuresumer('')");
                                    Constants.isPlayNextHighBarrage = true;
                                    after(dynamicPosition, barrayValues,
                                            barragePosition);

                                }
                            }, 2000);

                        }
                    }, 9000);
                }
            }
        });

    }

    /**
     * ObservableScrollView reports the child it treats as current, with its index. The method acts
     * only when that index differs from position, so scrolling within one item does nothing.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, View childView,
            int currentPosition) {

        if (childView != null && this.position != currentPosition) {

            if (currertView == null) {
                currertView = childView;
            } else {
                // Both branches leave currertView equal to childView; the hash codes only decide
                // whether to assign again.
                if (currertView.hashCode() != childView.hashCode()) {
                    currertView = childView;

                }
            }
            this.position = currentPosition;

            // Focus has moved to a new item, so its high-energy barrages that have not yet been
            // played are queued.
            playEntrance(childView, currentPosition);
        }

    }

    /**
     * Collects the high-energy barrages of the dynamic at position that are not yet in the played
     * list, marks them as played, and plays them in order on a worker thread. The played ids are
     * kept as a JSON list stored through MyConfig, so a barrage id is queued at most once on later
     * visits too.
     */
    private void playEntrance(final View view, final int position) {
        String json = MyConfig.getConfig(getActivity(),
                "sp_play_high_barrage_id",
                "key_play_high_barrage_id", "");

        List<String> list = ObjectUtil.obtainJsonManager().fromJson(json);

        final ArrayList<Integer> barrayValues = new ArrayList<>();
        dynamicBean = listDynamicBean.get(position);

        // Sorts the bean's own list in place using CommentBean's natural order, so the stored list
        // stays reordered after this call.
        List<CommentBean> barrageInfos = dynamicBean.barrageInfos;
        if (barrageInfos != null) {
            // 对收到的数据按照播放的时间进行排序
            Collections.sort(barrageInfos);

            for (int i = 0; i < barrageInfos.size(); i++) {
                CommentBean barrageInfo = barrageInfos.get(i);
                // While no played list exists, the first type "2" barrage whose value is neither
                // null nor "-1" creates it; later barrages take the else branch. Example: types 1,
                // 2 (value 3) and 2 (value 0) give barrayValues [3, 0] and two stored ids.
                if (list == null || list.size() == 0) {
                    if ("2".equals(barrageInfo.barrageType) && barrageInfo.barrageValue != null && !"-1".equals(barrageInfo.barrageValue)) {
                        // barrageValue must be a decimal integer, or parseInt throws. The field
                        // gaon_gif_index is left alone, since submitReply and case 10005 read it
                        // to choose between a normal and a high-energy barrage.
                        barrayValues.add(Integer.parseInt(barrageInfo.barrageValue));

                        list = new ArrayList<>();
                        list.add(barrageInfo.barrageId);
                        MyConfig.setConfig(getActivity(),
                                "sp_play_high_barrage_id",
                                "key_play_high_barrage_id",
                                ObjectUtil.obtainJsonManager().toJson(list));
                    }
                } else {
                    // Ids already in the list are skipped, so a barrage is never queued twice.
                    // Each id added is saved at once, before its effect has played.
                    if ("2".equals(barrageInfo.barrageType)
                            && !list.contains(barrageInfo.barrageId)) {
                        if(barrageInfo.barrageValue != null && !"-1".equals(barrageInfo.barrageValue)) {
                            barrayValues.add(Integer
                                    .parseInt(barrageInfo.barrageValue));

                            list.add(barrageInfo.barrageId);
                            MyConfig.setConfig(getActivity(),
                                    "sp_play_high_barrage_id",
                                    "key_play_high_barrage_id",
                                    ObjectUtil.obtainJsonManager().toJson(list));
                        }
                        
                    }
                }
            }
        }

        // The queue runs on executorService, so its waiting and pacing stay off the main thread.
        if (barrayValues.size() != 0) {
            Log.i("MyLog", "barrayValues -> " + barrayValues);
            executorService.execute(new Runnable() {

                @Override
                public void run() {
                    // For each value, the worker waits in 12 ms sleeps until the previous effect
                    // sets the flag, paces through before(), then clears the flag and posts the
                    // effect. Because the flag is cleared here, the next round waits until the
                    // posted effect ends.
                    for (int i = 0; i < barrayValues.size(); i++) {
                        final int finalI = i;
                        final Integer temp = barrayValues.get(i);
                        // 等待上一个高能播放结束
                        while (!Constants.isPlayNextHighBarrage) {
                            try {
                                Thread.sleep(12);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Pacing for this dynamic waits here, off the main thread.
                        before(position);
                        Constants.isPlayNextHighBarrage = false;
                        Log.i("MyLog", "1");

                        // playHighBarrageLoop touches views, so it is posted to actionHandler's
                        // looper. finalI gives the value's place in the queue, which after()
                        // compares with the last index.
                        actionHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                Log.i("MyLog", "循环播放动画");
                                // 播放高能
                                playHighBarrageLoop(view, temp, position,
                                        finalI, barrayValues);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Called at the end of every queued effect. After the last one, the start time of this dynamic
     * position is removed, so the next visit records a fresh time; after any other, it is set to
     * now. Example: with three values, indexes 0 and 1 store the time and index 2 removes it.
     */
    private void after(int dynamicPosition, ArrayList<Integer> barrayValues,
            int temp) {

        if (temp == barrayValues.size() - 1) {
           
            Constants.playHighBarrageTimes.remove(String
                    .valueOf(dynamicPosition));
            
        } else {
            
            
            Constants.playHighBarrageTimes.put(
                    String.valueOf(dynamicPosition),
                    System.currentTimeMillis());
        }

    }

    /**
     * Called inside a runnable on mHandler and from the executor in playEntrance; only a call off
     * the main thread sleeps. The first start per key is recorded. A repeat key within 4000 ms
     * sleeps there for the time already elapsed: a
     * start 1500 ms ago means a 1500 ms sleep. The stored time is not refreshed in that branch.
     */
    private void before(int dynamicPosition) {

        // The map is created on first use and shared through Constants. A first call, or any call
        // while the map is empty, records a start time for this key and returns without waiting.
        if (Constants.playHighBarrageTimes == null) {

            Constants.playHighBarrageTimes = new HashMap<String, Long>();
            Constants.playHighBarrageTimes.put(
                    String.valueOf(dynamicPosition),
                    System.currentTimeMillis());
        } else {

            if (Constants.playHighBarrageTimes.size() == 0) {
                
                Constants.playHighBarrageTimes.put(
                        String.valueOf(dynamicPosition),
                        System.currentTimeMillis());
            } else {
                if (Constants.playHighBarrageTimes.containsKey(String
                        .valueOf(dynamicPosition))) {
                    long nextSleepTime = System.currentTimeMillis()
                            - Constants.playHighBarrageTimes
                                    .get(String.valueOf(dynamicPosition));

                    

                    // A call from the main looper never sleeps here. Any other thread, like the
                    // playEntrance worker, sleeps for the time elapsed since the recorded start,
                    // if that is under 4000 ms.
                    if (nextSleepTime < 4000 && Looper.myLooper() != Looper.getMainLooper()) {
                        
                        try {
                            Thread.sleep(nextSleepTime);
                            

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // A position not seen yet gets its start time recorded and no wait.
                    Constants.playHighBarrageTimes.put(
                            String.valueOf(dynamicPosition),
                            System.currentTimeMillis());
                }
            }

        }

    }

    // 下拉刷新
    @Override
    public void onHeaderRefresh(RefreshLinearLayout view) {

        // 从请求数据到刷新完成，将标志位置为false
        if(isNotRefresh) {
            isNotRefresh = false;
        }
        // Reloads like prepareData. listViews is replaced by a copy, so items stay reachable until
        // refData rebuilds it.
        currertPageHot = 1;
        // When the reply reaches actionHandler and refData runs, isNotRefresh is false, so the
        // pull-down indicator is ended there.
        UserEngie userEngie = new UserEngie();
        userEngie.getOtherUserInfo(otherUserId, "1", "30",
                actionHandler);
        
        listViews = new ArrayList<>(listViews);
        shareManager = new ShareManager(getActivity());

    }

    // 上拉加载
    @Override
    public void onFooterRefresh(RefreshLinearLayout view) {

        // The next page comes from Utils.getPageData. A page with items is added at once through
        // loadData.
        currertPage++;
        // 获得相应页数的数据
        List<DynamicBean> listTempBean = Utils.getPageData(5, currertPage);
        if (listTempBean != null && listTempBean.size() > 0) {
            // 请求完数据再刷新界面
            loadData(listTempBean);
        } else {
            
            // An empty page requests the user data again, which ends in a reload from page 1
            // through case 10001. listViews is replaced by an empty list until refData rebuilds
            // it.
            if(!isNotRefresh) {
                isNotRefresh = true;
            }
           
            currertPageHot++;
            UserEngie userEngie = new UserEngie();
            userEngie.getOtherUserInfo(otherUserId, "1", "30",
                    actionHandler);
            
            listViews = new ArrayList<>();
            shareManager = new ShareManager(getActivity());

        }

        // The footer indicator is ended at once, whether the items were added above or a reload
        // was requested.
        refreshLinearLayout.onFooterRefreshComplete();

    }

    /**
     * 刷新数据
     */
    private void refData() {
        // The column and listViews are emptied, the video players released and all danmu threads
        // stopped before the rebuild. The views that the players and threads drew into are removed
        // here.
        ll_all.removeAllViews();
        listViews.clear();
        AudioUtil.releasePlayers(mediaPlayers);

        DanmuUtil.stopAllThread();
        if (listDynamicBean != null && listDynamicBean != null) {

            for (int i = 0; i < listDynamicBean.size(); i++) {
                dynamicBean = listDynamicBean.get(i);
                if (getActivity() != null) {
                    // Each item uses the user-item layout. Its media container and WebView are
                    // both set to ScreenUtils.getDanmuHeight, and the tag is set to i before
                    // initData, whose listeners depend on it.
                    View itemView = View.inflate(getActivity(),
                            R.layout.yl_dynamic_user_item, null);
                    FrameLayout fl = (FrameLayout) itemView
                            .findViewById(R.id.rl_yl_dynamic_hot_near_item_2);
                    ViewGroup.LayoutParams layoutParams = fl.getLayoutParams();
                    layoutParams.height = (int) ScreenUtils
                            .getDanmuHeight(getActivity());
                    fl.setLayoutParams(layoutParams);

                    WebView webView = (WebView) itemView.findViewById(R.id.webview);
                    layoutParams = webView.getLayoutParams();
                    layoutParams.height = (int) ScreenUtils
                            .getDanmuHeight(getActivity());
                    webView.setLayoutParams(layoutParams);
                    itemView.setTag(i);
                    initData(itemView);
                    // Only the first item starts its danmu and its high-energy queue now; the
                    // others start when scrolling brings them into focus.
                    if (i == 0) {
                        DanmuUtil.startDanmu(getActivity(), js, dynamicBean);
                        playEntrance(itemView, 0);
                    }
                    // Items are added only while the fragment has an activity.
                    ll_all.addView(itemView);
                    listViews.add(itemView);
                }

            }
        }
        // Only a pull-down refresh ends the header indicator here.
        if(!isNotRefresh)
        refreshLinearLayout.onHeaderRefreshComplete();

    }

    /**
     * 加载更多的数据
     * 
     * @param listTempBean
     */
    private void loadData(List<DynamicBean> listTempBean) {
        // New items continue the numbering: with 5 items loaded, the tags are 5, 6 and so on. Each
        // bean is appended to listDynamicBean in the same order, so tags still match list indexes.
        int size = listDynamicBean.size();
        // 添加数据
        for (int i = 0; i < listTempBean.size(); i++) {
            dynamicBean = listTempBean.get(i);
            View itemView = View.inflate(getActivity(),
                    R.layout.yl_dynamic_user_item, null);
            FrameLayout fl = (FrameLayout) itemView
                    .findViewById(R.id.rl_yl_dynamic_hot_near_item_2);
            ViewGroup.LayoutParams layoutParams = fl.getLayoutParams();
            layoutParams.height = (int) ScreenUtils
                    .getDanmuHeight(getActivity());
            fl.setLayoutParams(layoutParams);

            this.itemView = itemView;
            // The tag is set before initData, because its click listeners read it. Here only the
            // container height is set, not the WebView's, and no danmu is started.
            itemView.setTag(size + i);

            initData(itemView);
            ll_all.addView(itemView);
            listViews.add(itemView);
            listDynamicBean.add(dynamicBean);
        }
    }

    /**
     * 提交动作
     * 
     * @param action
     *            : 1-关注，2-弹幕点赞，3-弹幕踩，4-动态点赞，5-动态砸，6-动态转发<br>
     * @param id
     *            : 动态ID或者用户ID
     */
    private void submitAction(int action, String id) {

        String registerURL = "";

        // Every request carries userId and loginId from the stored login, and getUserDataInfo must
        // return a value. The action picks the endpoint and the key for the id. Actions 2 and 3
        // build the same request, as do 4 and 5.
        Map<String, Object> map = new HashMap<>();

        LoginInfoBean userDataInfo = MyConfig.getUserDataInfo(getActivity());
        map.put("userId", userDataInfo.getUserId());
        map.put("loginId", userDataInfo.getLoginId());
        if (1 == action) {
            registerURL = UrlConstants.SERVER_ADDRESS + "/remen/fouseOn";
            map.put("byFouseOnUserId", id);
        } else if (2 == action) {
            registerURL = UrlConstants.SERVER_ADDRESS
                    + "/remen/praiseAndSmashBarrage";
            map.put("barrageId", id);
        } else if (3 == action) {
            registerURL = UrlConstants.SERVER_ADDRESS
                    + "/remen/praiseAndSmashBarrage";
            map.put("barrageId", id);
        } else if (4 == action) {
            registerURL = UrlConstants.SERVER_ADDRESS
                    + "/remen/praiseAndSmashDynamic";
            map.put("dynamicId", id);

        } else if (5 == action) {

            registerURL = UrlConstants.SERVER_ADDRESS
                    + "/remen/praiseAndSmashDynamic";
            map.put("dynamicId", id);

        } else if (6 == action) {
            registerURL = UrlConstants.SERVER_ADDRESS + "/remen/forwardDynamic";
            map.put("dynamicId", id);
            map.put("userDynamicContent", "");

        }
        // 构建请求
        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(
                registerURL, new Listener<JSONObject>() {

                    // fastjson parses the reply into RequestReturnBean. Success changes nothing on
                    // screen, and an error shows the server's message.
                    @Override
                    public void onResponse(JSONObject response) {
                        // 解析返回码
                        RequestReturnBean returnBean = JSON.parseObject(response.toString(), RequestReturnBean.class);

                        if ("success".equals(returnBean.getResponse())) {

                        } else if ("error".equals(returnBean.getResponse())) {

                            MeApplication.getMeApplication().showToast(returnBean.getError());
                        }
                    }
                }, new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {

                        MeApplication.getMeApplication().showToast(
                                "网络异常，请稍后尝试");
                    }
                }, map);
        // Volley sends the request on MeApplication's shared queue. Its listeners run on the main
        // thread, so they may show toasts.
        MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * 执行回复评论的动作
     */
    private void submitReply() {

        // The target dynamic comes from itemView's tag, which case 3 or danmuCallBack set before
        // opening the dialog.
        int tag = (int) itemView.getTag();

        DynamicEngie dynamicEngie = LruMap.getInstance().createOrGetElement(
                DynamicEngie.class.getName(), DynamicEngie.class, null);

        // 回复实体对象
        DynamicBean db = listDynamicBean.get(tag);
        String barrageValue = "";
        String barrageType = "";
        // 普通弹幕
        if (-1 == gaon_gif_index) {
            // With no gif chosen, a plain barrage ("1") is sent with no value.
            barrageType = "1";
        } else {
            // 高能弹幕
            barrageType = "2";
            // A high-energy barrage sends the gif index as its value; index 3 sends "3".
            // playEntrance later parses this value back into the index that picks the effect.
            barrageValue = String.valueOf(gaon_gif_index);
        }

        // Only replies to a dynamic send a request. The dynamic id fills both id arguments, and
        // the index goes along with actionHandler for case 10005.
        if (1 == reply_type) {

        } else if (2 == reply_type) {

            if ("1".equals(barrageType)) {
                // 评论动态
                dynamicEngie.publishBarrageToDynamic(comment_content, "1", null,
                        db.dynamicId, db.dynamicId, MyConfig.getUserDataInfo(
                                getActivity()).getUserId(), actionHandler, tag);
            } else if ("2".equals(barrageType)) {
                // 评论动态
                dynamicEngie.publishBarrageToDynamic(comment_content, barrageType, barrageValue,
                        db.dynamicId, db.dynamicId, MyConfig.getUserDataInfo(
                                getActivity()).getUserId(), actionHandler, tag);
            }
        }

    }

    /**
     * Text backgrounds, indexed by the bean's text_bg in initData. A field initializer fills the
     * array when the fragment is constructed, before any item is drawn.
     */
    private int[] arrNameIcon = { R.drawable.bg_dynamic_text_icon_1,
    R.drawable.bg_dynamic_text_icon_2, R.drawable.bg_dynamic_text_icon_3,
    R.drawable.bg_dynamic_text_icon_4, R.drawable.bg_dynamic_text_icon_5,
    R.drawable.bg_dynamic_text_icon_6, R.drawable.bg_dynamic_text_icon_7,
    R.drawable.bg_dynamic_text_icon_8 };
   
    //分享
    @Override
    public void onShareClickListener(View view,DynamicBean dynamnicBean) {
        // Called by SharePopWindow. Each of the three share buttons sends the same fixed title,
        // link, text and image through ShareManager.showShare to a different ShareSDK platform,
        // and the third adds a url; the dynamic passed in is not used. The forward button opens
        // the forward dialog for that dynamic instead.
        HashMap<String, Object> map = new HashMap<String, Object>();// 平台需要传递参数相关的类
        switch (view.getId()) {
        case R.id.layout_share_weixin:
            map.put("title", "title");
            map.put("titleUrl", "http://img2.3lian.com/2014/c7/13/d/4.jpg");
            map.put("text", "美女");
            map.put("imageUrl",
                    "http://pic15.nipic.com/20110704/6322714_015334126327_2.jpg");
            manager.showShare(true, Wechat.NAME, true, map);
            break;
        case R.id.layout_share_weibo:
            map.put("title", "title");
            map.put("titleUrl", "http://img2.3lian.com/2014/c7/13/d/4.jpg");
            map.put("text", "美女");
            map.put("imageUrl",
                    "http://pic15.nipic.com/20110704/6322714_015334126327_2.jpg");
            manager.showShare(true, SinaWeibo.NAME, true, map);
            break;
        case R.id.layout_share_qq:
            map.put("title", "title");
            map.put("titleUrl", "http://img2.3lian.com/2014/c7/13/d/4.jpg");
            map.put("text", "美女");
            map.put("imageUrl",
                    "http://pic15.nipic.com/20110704/6322714_015334126327_2.jpg");
            map.put("url", "https://www.baidu.com/");
            manager.showShare(true, QQ.NAME, true, map);
            break;

        case R.id.tv_forword:// 转发好友

            // The id is stored in a field because the forward send button, handled in onMyClick,
            // reads it later.
            forwordId = dynamnicBean.getDynamicId();

            showForwordCommentDialog(forwordId);
            break;
        default:
            break;
        }
    }

    // 转发的弹出窗口
    private void showForwordCommentDialog(String forwordId) {

        // 创建对话框窗口
        mDialog = new Dialog(getActivity(), R.style.custom_dialog_style);// 创建Dialog并设置样式主题

        // Built like showCommentDialog but with the forward layout. It reuses the emoji panel
        // setup and reassigns et_content, so the forward send button reads this dialog's text.
        View dialogForwordView = View.inflate(getActivity(),
                R.layout.yl_dynamic_comment_forward_dialog, null);
        TextView tv_forword_friend = (TextView) dialogForwordView
                .findViewById(R.id.tv_forword_friend);// 发送给好友
        tv_forword_friend.setOnClickListener(this);

        ImageView iv_biaoq = (ImageView) dialogForwordView
                .findViewById(R.id.iv_yl_dynamic_comment_dialog_biaoqing);
        iv_biaoq.setOnClickListener(this);

        Init_View(dialogForwordView);
        Init_viewPager(0, 6, false);// 普通的表情
        Init_Point();
        Init_Data();

        TextView tv_forword_send = (TextView) dialogForwordView
                .findViewById(R.id.tv_yl_dynamic_comment_forword_dialog_send);
        tv_forword_send.setOnClickListener(this);

        et_content = (EditText) dialogForwordView
                .findViewById(R.id.et_yl_dynamic_comment_dialog);
        et_content.setOnTouchListener(this);

        // 将自定义的布局设置进去这个Dialog
        mDialog.setContentView(dialogForwordView);
        // 设置可以取消
        mDialog.setCancelable(true);
        // 点击外部取消
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        // 设置窗体大小相关属性
        Window window = mDialog.getWindow(); // 得到对话框
        int width = getActivity().getWindowManager().getDefaultDisplay()
                .getWidth(); // 获取屏幕宽度
        android.view.WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = width; // 令对话框的宽度，铺满全屏
        window.setAttributes(wl); // 设置生效
        window.setGravity(Gravity.BOTTOM);

    }

    // 转发动态
    private void forwordMessage(final String forwardId,
            final String commentForwardContent) {
        Log.e("danni", forwardId);
        Log.e("danni", commentForwardContent);
        String registerURL = UrlConstants.SERVER_ADDRESS
                + "/remen/forwardDynamic";
        // Sends the same request as action 6 of submitAction, except that userDynamicContent holds
        // the text typed in the dialog.
        Map<String, Object> map = new HashMap<>();

        LoginInfoBean userDataInfo = MyConfig.getUserDataInfo(getActivity());
        map.put("userId", userDataInfo.getUserId());
        map.put("loginId", userDataInfo.getLoginId());
        map.put("dynamicId", forwardId);
        map.put("userDynamicContent", commentForwardContent);
        Log.i("MyLog", "dynamicId=" + forwardId);
        // 构建请求
        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(
                registerURL, new Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // 解析返回码
                        RequestReturnBean returnBean = JSON.parseObject(
                                response.toString(), RequestReturnBean.class);
                        Log.e("danni", response.toString());
                        // Success is only logged. A server error shows the server's message, and a
                        // network failure shows a toast.
                        if ("success".equals(returnBean.getResponse())) {
                            Log.e("danni", "success+froward");

                            Log.i("MyLog", response.toString());

                        } else if ("error".equals(returnBean.getResponse())) {
                            Log.e("danni", "failure+froward");
                            MeApplication.getMeApplication().showToast(returnBean.getError());
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        Log.e("danni", "arg0..." + arg0);
                        Log.e("danni", "error+froward");
                        MeApplication.getMeApplication().showToast(
                                "网络异常，请稍后尝试");
                    }
                }, map);
        // Queued on the same shared Volley queue as the other requests. The reply does not change
        // any item view.
        MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest);
    }



}
