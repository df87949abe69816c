/*
 * Shows the posts of one topic as a vertical stack of inflated item views, each with a WebView
 * that hosts a scrolling danmu overlay, and lets the user like, smash, follow and comment on them,
 * including comments that play an animated high-energy GIF. prepareData asks TopicEngie for the
 * first server page. actionHandler receives the reply (what 10003 or 10004), stores it in
 * Constants.listAllData4 and rebuilds the stack through refData, which inflates and binds one view
 * per bean and tags it with its index. Item clicks post messages back into actionHandler, whose
 * cases read msg.arg1 as an index into both listViews and listDynamicBean, so the two lists must
 * stay aligned. When scrolling stops, the danmu for the current item starts; the comment dialog
 * with its emoji pager sends replies through submitReply.
 */
package com.velvanix.lejiong.dynamic;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.TextureView.SurfaceTextureListener;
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

import cn.sharesdk.onekeyshare.ShareManager;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.velvanix.lejiong.MeApplication;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.adapter.FaceAdapter;
import com.velvanix.lejiong.adapter.GifFaceAdapter;
import com.velvanix.lejiong.adapter.HotLaudAdapter;
import com.velvanix.lejiong.adapter.CommonPagerAdapter;
import com.velvanix.lejiong.attention.AddFriendUI;
import com.velvanix.lejiong.beans.CommentBean;
import com.velvanix.lejiong.beans.DynamicBean;
import com.velvanix.lejiong.beans.EmojiBean;
import com.velvanix.lejiong.beans.LoginInfoBean;
import com.velvanix.lejiong.beans.RequestReturnBean;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.danmu.BaseThread;
import com.velvanix.lejiong.danmu.DanmuUtil;
import com.velvanix.lejiong.danmu.JSKit;
import com.velvanix.lejiong.danmu.JSKit.DanmuCallBack;
import com.velvanix.lejiong.domain.BarrageInfo;
import com.velvanix.lejiong.domain.DynamicInfo;
import com.velvanix.lejiong.engine.DynamicEngie;
import com.velvanix.lejiong.engie.TopicEngie;
import com.velvanix.lejiong.http.BarrageInfoResponse;
import com.velvanix.lejiong.http.DynamicInfoResponse;
import com.velvanix.lejiong.http.JsonObjectPostRequest;
import com.velvanix.lejiong.lru.LruMap;
import com.velvanix.lejiong.me.UserInfoUI;
import com.velvanix.lejiong.pop.MorePop;
import com.velvanix.lejiong.ui.BaseUI;
import com.velvanix.lejiong.ui.LoginUI;
import com.velvanix.lejiong.utils.AudioUtil;
import com.velvanix.lejiong.utils.Constants;
import com.velvanix.lejiong.utils.DateUtil;
import com.velvanix.lejiong.utils.FaceConversionUtil;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.ScreenUtils;
import com.velvanix.lejiong.utils.UrlConstants;
import com.velvanix.lejiong.utils.Utils;
import com.velvanix.lejiong.widgets.CircleImageView;
import com.velvanix.lejiong.views.ObservableScrollView;
import com.velvanix.lejiong.views.ObservableScrollView.ScrollViewListener;
import com.velvanix.lejiong.views.RefreshLinearLayout;
import com.velvanix.lejiong.views.RefreshLinearLayout.OnFooterRefreshListener;
import com.velvanix.lejiong.views.RefreshLinearLayout.OnHeaderRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 
 * 功能：显示指定话题的动态信息
 */
@SuppressLint("HandlerLeak")
public class TopicListUI extends BaseUI implements OnItemClickListener, OnPageChangeListener,DanmuCallBack,OnTouchListener,ScrollViewListener,OnHeaderRefreshListener,OnFooterRefreshListener{
	
	public static final int PAGE_SSIZE = 5;
	/**
	 * Page size passed with every server request for the topic; local paging through
	 * Utils.getPageData(4, page) is separate from this.
	 */
	public static final int PAGE_SSIZE_NET = 30;
	
	/**
	 * The floating action buttons: iv_send toggles the visibility of the other three, and each of
	 * those opens a publishing screen.
	 */
	private ImageView iv_shex;
	private ImageView iv_zhaox;
	private ImageView iv_xiez;
	private ImageView iv_send;
	
	/**
	 * Item view treated as active; it is set by actionHandler cases, onScrollChanged and page
	 * changes, and the send button reads it to find the WebView for JavaScript calls.
	 */
	private View currertView;
	private ViewPager viewPager;
	//当前的position
	private int position = 0;
	
	/**
	 * Bound only in portrait mode (screen_land false); ll_all holds the item views in the same
	 * order as listViews.
	 */
	private ObservableScrollView sv_all;
	private LinearLayout ll_all;
	
	/**
	 * Parallel to listDynamicBean: the view at index i carries tag i and shows the bean at index
	 * i, which the click handlers depend on.
	 */
	private List<View> listViews;
	private List<DynamicBean> listDynamicBean;//移动端的缓存数据
	private HotLaudAdapter hotLaudAdapter;
	
	/**
	 * JavaScript bridge given to HotLaudAdapter and DanmuUtil; its callbacks arrive in
	 * danmuCallBack.
	 */
	private JSKit js;
	
	//回复内容
	private String comment_content;
	//回复类型
	private int reply_type;
	//被回复条目(动态ID或评论ID)
	private String reply_id;
	//当前动态
	private DynamicBean dynamicBean;
	
	//表情
	private List<List<EmojiBean>> emojis;
	/**
	 * One adapter per emoji grid page; adapter k belongs to pager page k+1 because the pager is
	 * padded with a blank page at the front.
	 */
	private List<BaseAdapter> faceAdapters;
	private ArrayList<View> pageViews;
	private ArrayList<ImageView> pointViews;
	/**
	 * Adapter index for the visible emoji page, kept as page - 1 by the pager listener, so page 3
	 * maps to current 2.
	 */
	private int current = 0;//当前表情的位置标识
	/**
	 * HTML for the newest comment, built by Utils.getCommentHtmlStr and injected into the WebView
	 * through javascript:add.
	 */
	private String commentHtmlStr;
	private Dialog mDialog;
	/**
	 * -1 means no high-energy GIF is chosen; otherwise it is the position in the GIF grid. It
	 * picks the Constants.arrGifId frame and the timing branch in the send handler, and each
	 * timing branch resets it to -1 when its animation ends.
	 */
	private int gaon_gif_index = -1;
	
	private RelativeLayout rl_facechoose;//显示表情
	private LinearLayout layout_point;//小圆点布局
	private ViewPager vp_face;//表情展示布局
	private EditText et_content;//聊天内容
	
	/**
	 * Points to the GIF view of the item most recently bound by initData.
	 */
	GifImageView gifImageView;

	private InputMethodManager imm;
	
	/**
	 * Item whose tag submitReply reads to find the post being answered; set by the comment button,
	 * by a danmu reply and by loadData.
	 */
	private View itemView  = null;
	
	/**
	 * Each MediaPlayer created for a video item is added here so refData and onDestroy can release
	 * them together.
	 */
	private List<MediaPlayer> mediaPlayers = new ArrayList<MediaPlayer>();
	
	//是否切换横竖屏
	private boolean screen_land = false;
	/**
	 * true while the three publishing buttons are hidden.
	 */
	private boolean isHide = true;
	
	//刷新操作
	private RefreshLinearLayout refreshLinearLayout;
	/**
	 * false while a pull-down header refresh is pending, so refData knows to call
	 * onHeaderRefreshComplete once the new list is shown.
	 */
	private boolean isNotRefresh = true;
	
	/**
	 * Page index for the local cache read by Utils.getPageData(4, page); reset to 1 each time the
	 * first server page arrives.
	 */
	private int currertPage;
	/**
	 * Server page number for the topic request; for example, after a footer refresh finds local
	 * page 2 empty, it goes from 1 to 2 and page 2 is requested.
	 */
	private int currertPageTopic;
	
	/**
	 * Read from the intent only when still null, so a later prepareData call keeps the same topic.
	 */
	private String topicId;
	
	/**
	 * WebView of the item being acted on; initData points it at the last bound item and the send
	 * button at the current one, and all javascript: calls go through it.
	 */
	private WebView webView;
	
	/**
	 * Has no handleMessage of its own; it only posts Runnables, some delayed, on the main thread.
	 */
	private Handler mHandler = new Handler(){
		
	};
	
	/**
	 * lastY holds the scroll offset from the previous poll; touchEventId is the what value that
	 * marks poll messages.
	 */
	private int lastY = 0;
	private int touchEventId  = -9983761;
	
	/**
	 * Detects when the scroll view stops moving. After ACTION_UP a poll message arrives; if
	 * scrollY still equals lastY the scroll has settled and the current item's danmu is handled,
	 * otherwise it re-polls after 1 ms and records the new offset. Example: scrollY goes 300, 420,
	 * 420 with lastY starting at 0, giving two re-polls and then a stop at 420.
	 */
	Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
            View scroller = (View) msg.obj;  
            if (msg.what == touchEventId) {
            	if(lastY == scroller.getScrollY()){
            		if(listDynamicBean!=null) {
            			int size = listDynamicBean.size();
            			if(size > position) {
            				String dynamic_id = listDynamicBean.get(position).getDynamicId();
            				// Constants.listString records the posts whose danmu has been started,
            				// so a post already listed is not started again; DanmuUtil.stopThread
            				// receives the updated list before a new danmu starts, and starting is
            				// skipped without a network connection.
            				if(!Constants.listString.contains(dynamic_id)) {
            					Constants.listString.add(dynamic_id);
            					dynamicBean = listDynamicBean.get(position);
            					DanmuUtil.stopThread(Constants.listString);
            					if(Utils.isNetworkConnected(TopicListUI.this)) {
                    				DanmuUtil.startDanmu(TopicListUI.this,js,dynamicBean);
            					}
            				}
            			}
            		}
				}else{
					// Re-poll 1 ms later; lastY is updated after sending, which is still before
					// the message can run on this thread.
					handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1);  
					lastY = scroller.getScrollY();
				}
            }
        }
    };
	
	/**
	 * Central dispatcher for item actions and network results. Every what value except 10003 and
	 * 10004 (the topic list results) needs a login; without one it opens LoginUI and drops the
	 * action.
	 */
	private Handler actionHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			boolean checkLogin = Utils.isCheckLogin(TopicListUI.this);
			if(!checkLogin && msg.what != 10003 && msg.what != 10004) {
				Intent intent = new Intent(TopicListUI.this,LoginUI.class);
				startActivity(intent);
			}else {
				switch (msg.what) {
				// Like result: arg1 is the item index. Counts and flags from the server response
				// replace the local ones, with isPraise true stored as "1". The toast then
				// reflects the resulting state, and the item view is redrawn.
				case 1:
					position = msg.arg1;
					currertView = listViews.get(position);
					
					dynamicBean = listDynamicBean.get(position);
					
					DynamicInfoResponse dynamicInfoResponse = (DynamicInfoResponse) msg.obj;
					if(dynamicInfoResponse!=null) {
						DynamicInfo dynamicInfo = dynamicInfoResponse.dynamicInfo;
						if(dynamicInfo!=null) {
							if(dynamicInfo.dynamicPraiseCount!=null) {
								dynamicBean.dynamicPraiseCount = dynamicInfo.dynamicPraiseCount;
							}
							dynamicBean.isLaud = dynamicInfo.isPraise?"1":"0";
						}
					}
					
					String isLaud = dynamicBean.getIsLaud();
					if("1".equals(isLaud)) {
						MeApplication.getMeApplication().showToast("已赞");
					}else {
						MeApplication.getMeApplication().showToast("取消赞");
					}
					updateata(listViews.get(position));
					break;
				// Smash result, handled like the like result: the server's smash count and isSmash
				// flag replace the local values before the toast and the redraw.
				case 2:
					position = msg.arg1;
					currertView = listViews.get(position);
					
					dynamicBean = listDynamicBean.get(position);
					
					DynamicInfoResponse dynamicInfoResponse1 = (DynamicInfoResponse) msg.obj;
					if(dynamicInfoResponse1!=null) {
						DynamicInfo dynamicInfo = dynamicInfoResponse1.dynamicInfo;
						if(dynamicInfo!=null) {
							if(dynamicInfo.dynamicSmashCount!=null) {
								dynamicBean.dynamicSmashCount = dynamicInfo.dynamicSmashCount;
							}
							dynamicBean.isHit = dynamicInfo.isSmash?"1":"0";
						}
					}
					
					String isHit = dynamicBean.getIsHit();
					if("1".equals(isHit)) {
						MeApplication.getMeApplication().showToast("已砸");
					}else {
						MeApplication.getMeApplication().showToast("取消砸");
					}
					updateata(listViews.get(position));
					break;
				// Comment button: reply_type 2 means a comment on the post itself, so reply_id is
				// the post id; a dialog already on screen is not opened a second time.
				case 3:
					position = msg.arg1;
					currertView = listViews.get(position);
					
					dynamicBean = listDynamicBean.get(position);
					
					itemView = currertView;
					reply_type = 2;
					reply_id = dynamicBean.getDynamicId();
					if(mDialog == null || !mDialog.isShowing()) {//没有弹出输入框
						showCommentDialog();
					}
					break;
				// More button: msg.obj is the tapped view, which the popup is anchored to.
				case 4:
					position = msg.arg1;
					currertView = listViews.get(position);
					new MorePop((View)msg.obj, TopicListUI.this);					
					break;
				// Follow toggle flips the local flag between "1" and "0" and redraws; no request
				// is sent from this case.
				case 5:
					position = msg.arg1;
					currertView = listViews.get(position);
					
					dynamicBean = listDynamicBean.get(position);
					
					String isAttention = dynamicBean.getIsAttention();
					if("1".equals(isAttention)) {
						listDynamicBean.get(position).setIsAttention("0");
						MeApplication.getMeApplication().showToast("取消关注");
					}else {
						listDynamicBean.get(position).setIsAttention("1");
						MeApplication.getMeApplication().showToast("已关注");
					}
					updateata(listViews.get(position));
					break;
				case 7:
					MeApplication.getMeApplication().showToast("转发成功");
					break;
				case 8:
					HashMap<String, Object> qq = new HashMap<String, Object>();
					qq.put("title", "飘~~飘~~");
					qq.put("titleUrl", "");
					qq.put("text", "");
					qq.put("imageUrl", "");
					qq.put("url", "");
					break;
				case 9:
					HashMap<String, Object> sina = new HashMap<String, Object>();
					sina.put("title", "飘~~飘~~");
					sina.put("titleUrl", "");
					sina.put("text", "");
					sina.put("imageUrl", "");
					sina.put("url", "");
					break;
				case 10:
					HashMap<String, Object> wechat = new HashMap<String, Object>();
					wechat.put("title", "飘~~飘~~");
					wechat.put("titleUrl", "");
					wechat.put("text", "");
					wechat.put("imageUrl", "");
					wechat.put("url", "");
					break;
				// Opens the detail screen for the post at arg1.
				case 11:
					position = msg.arg1;
					dynamicBean = listDynamicBean.get(position);
					Intent intent = new Intent(TopicListUI.this,DynamicDetailUI.class);
					intent.putExtra("dynamic_id", dynamicBean.getDynamicId());
					startActivity(intent);
					break;
				// Avatar tap: opens the author's profile, using the index taken from the item's
				// tag.
				case 12:
					boolean checkLogin2 = Utils.isCheckLogin(TopicListUI.this);
					if(!checkLogin2) {
						Intent intent2 = new Intent(TopicListUI.this,LoginUI.class);
						startActivity(intent2);
					}else {
						position = msg.arg1;
						dynamicBean = listDynamicBean.get(position);
						UserBean userBean = dynamicBean.getUserInfo();
						Intent intent3 = new Intent(TopicListUI.this,UserInfoUI.class);
						intent3.putExtra("user_id", userBean.getUserId());
						startActivity(intent3);
					}
					break;
				// Topic list result. A null list keeps the earlier Constants.listAllData4;
				// otherwise it replaces it. Page 1 is then taken from the local cache, and the
				// cast requires Utils.getPageData to return a LinkedList.
				case 10003:
					List<DynamicBean> dynamicBeans = (List<DynamicBean>) msg.obj;
					if(dynamicBeans!=null) {
						Constants.listAllData4 = dynamicBeans;
					}
					
					if(Constants.listAllData4!=null) {
						currertPage = 1;
						listDynamicBean = (LinkedList<DynamicBean>)Utils.getPageData(4, currertPage);
						// Landscape mode builds ViewPager pages and an adapter; portrait mode
						// rebuilds the vertical stack through refData.
						if(screen_land) {
							if(listDynamicBean!=null) {
								for (int i = 0; i < listDynamicBean.size(); i++) {
									View view = View.inflate(TopicListUI.this, R.layout.yl_dynamic_hot_near_item, null);
									iv_suo = (ImageView) view.findViewById(R.id.iv_yl_dynamic_hot_near_item_suo);
									iv_suo.setOnClickListener(TopicListUI.this);
									
									ImageView iv_more = (ImageView) view.findViewById(R.id.iv_yl_dynamic_hot_near_item_more);
									iv_more.setOnClickListener(TopicListUI.this);
									listViews.add(view);
								}
								viewPager.setOnPageChangeListener(TopicListUI.this);
								hotLaudAdapter = new HotLaudAdapter(TopicListUI.this, listViews, listDynamicBean, js, actionHandler);
								viewPager.setAdapter(hotLaudAdapter);
							}
						}else {
							refData();
						}
						MeApplication.getMeApplication().showToast("获取指定话题的动态信息成功");
					}
					break;
				case 10004:
					MeApplication.getMeApplication().showToast("获取指定话题的动态信息失败");
					break;
				// Result of publishing a barrage: the returned barrage becomes a CommentBean that
				// is appended to the post's barrageInfos, and the server's reply count replaces
				// the local one. The redraw is posted so it runs after this message; the danmu
				// restarts, and the comment HTML is injected into the current webView with type
				// '3'.
				case 10005:
					position = msg.arg1;
					BarrageInfoResponse barrageInfoResponse = (BarrageInfoResponse) msg.obj;
					CommentBean commentBean = new CommentBean();
					BarrageInfo barrageInfo = barrageInfoResponse.barrageInfo;
					commentBean.barrageDisplayContent = barrageInfo.barrageDisplayContent;
					commentBean.barrageDisplayImageUrl = barrageInfo.barrageDisplayImageUrl;
					commentBean.barrageId = barrageInfo.barrageId;
					
					dynamicBean = listDynamicBean.get(position);
					dynamicBean.dynamicReplyCount = barrageInfoResponse.dynamicReplyCount;
					dynamicBean.barrageInfos.add(commentBean);
					
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							updateata(listViews.get(position));
						}
					}, 0);
					
					DanmuUtil.startDanmu(TopicListUI.this,js,dynamicBean);
					
					commentHtmlStr = Utils.getCommentHtmlStr(TopicListUI.this, commentBean);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							webView.loadUrl("javascript:add('"+commentHtmlStr+"','3')");
						}
					});
					// Clears the input of the most recently built dialog, because et_content is
					// reassigned each time a dialog is built.
					et_content.setText("");
					MeApplication.getMeApplication().showToast("发送评论成功");
					break;
				default:
					break;
				}
			}
			
		}
	};
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.yl_attention);
	}

	/**
	 * Binds the publishing buttons, then only the views of the active layout mode; in portrait the
	 * scroll view both reports scroll positions and forwards touches to onTouch.
	 */
	@Override
	protected void findView_AddListener() {
		imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		
		iv_zhaox = (ImageView) findViewById(R.id.iv_yl_dynamic_main_zhaoxiangji);
		iv_zhaox.setOnClickListener(this);
		
		iv_shex = (ImageView) findViewById(R.id.iv_yl_dynamic_main_shexiangji);
		iv_shex.setOnClickListener(this);
		
		iv_xiez = (ImageView) findViewById(R.id.iv_yl_dynamic_main_xiezi);
		iv_xiez.setOnClickListener(this);
		
		iv_send = (ImageView) findViewById(R.id.iv_yl_dynamic_main_send);
		iv_send.setOnClickListener(this);
		iv_send.setVisibility(View.VISIBLE);
		
		if(screen_land) {
			viewPager = (ViewPager) findViewById(R.id.vp_yl_attention);
		}else {
			refreshLinearLayout = (RefreshLinearLayout) findViewById(R.id.refreshLinearLayout);
			refreshLinearLayout.setOnHeaderRefreshListener(this);
			refreshLinearLayout.setOnFooterRefreshListener(this);
			
			ll_all = (LinearLayout) findViewById(R.id.ll_all);
			
			sv_all = (ObservableScrollView) findViewById(R.id.sv_all);
			sv_all.setScrollViewListener(this);
			sv_all.setOnTouchListener(this);
		}
	}

	/**
	 * Sets the title, resets both page counters and starts the first server request, then creates
	 * listViews, the share manager and the danmu bridge.
	 */
	@Override
	protected void prepareData() {
		setTitle(getIntent().getStringExtra("topicName"));
		
		currertPage = 1;
		if(topicId == null) {
			topicId = getIntent().getStringExtra("topicId");
		}
		// Marks no header refresh as pending, so the first refData does not try to complete one.
		if(!isNotRefresh) {
			isNotRefresh = true;
		}
		
		currertPageTopic = 1;
		TopicEngie topicEngie = LruMap.getInstance().createOrGetElement(TopicEngie.class.getName(), TopicEngie.class, null);
		topicEngie.getDynamicInfoByTopicId(topicId, currertPageTopic, PAGE_SSIZE_NET, actionHandler);
		
		listViews = new ArrayList<View>();
		
		shareManager = new ShareManager(this);
		
		js = new JSKit(this);
		js.setDanmuCallBack(this);
	}

	/**
	 * Handles clicks for every view that registers this activity as its listener, including those
	 * in the comment dialog and in the item views.
	 */
	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		// Toggles the three publishing buttons, using isHide as the current state.
		case R.id.iv_yl_dynamic_main_send:
			if(isHide) {
				iv_shex.setVisibility(View.VISIBLE);
				iv_zhaox.setVisibility(View.VISIBLE);
				iv_xiez.setVisibility(View.VISIBLE);
				isHide =false;
			}else {
				iv_shex.setVisibility(View.GONE);
				iv_zhaox.setVisibility(View.GONE);
				iv_xiez.setVisibility(View.GONE);
				isHide = true;
			}
			break;

		// Each publishing button hides the three buttons before opening its screen.
		case R.id.iv_yl_dynamic_main_shexiangji:
			iv_shex.setVisibility(View.GONE);
			iv_zhaox.setVisibility(View.GONE);
			iv_xiez.setVisibility(View.GONE);
			
			startActivity(new Intent(this,VideoRecordingActivity.class));
			break;	
		case R.id.iv_yl_dynamic_main_zhaoxiangji:
			iv_shex.setVisibility(View.GONE);
			iv_zhaox.setVisibility(View.GONE);
			iv_xiez.setVisibility(View.GONE);
			
			startActivity(new Intent(this,ImgChooseUI.class));
			break;	
		case R.id.iv_yl_dynamic_main_xiezi:
			iv_shex.setVisibility(View.GONE);
			iv_zhaox.setVisibility(View.GONE);
			iv_xiez.setVisibility(View.GONE);
			
			startActivity(new Intent(this,DynamicTextLaunchUI.class));
			break;
		case R.id.tv_common_headbar_add_friend:
			startActivity(new Intent(this,AddFriendUI.class));
			break;
		case R.id.iv_yl_dynamic_comment_dialog_del:
			et_content.setText("");
			break;
		// Normal emoji: hides the keyboard and rebuilds the pager with emoji lists 0 to 5 in
		// six-column grids.
		case R.id.iv_yl_dynamic_comment_dialog_biaoqing:
			rl_facechoose.setVisibility(View.VISIBLE);
			if (imm.isActive())
				imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
			Init_viewPager(0,6,false);
			Init_Point();
			Init_Data();    
			break;
		case R.id.iv_yl_dynamic_comment_dialog_jianpan:
			imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
			rl_facechoose.setVisibility(View.GONE);
			break;
		// High-energy GIF: rebuilds the pager with list 6 only (start 6, end 7) in four-column
		// grids.
		case R.id.iv_yl_dynamic_comment_dialog_danmu:
			rl_facechoose.setVisibility(View.VISIBLE);
			if (imm.isActive())
				imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
			Init_viewPager(6,7,true);
			Init_Point();
			Init_Data();
			break;
		// Send: takes the current post and view. In landscape only position 0 updates currertView
		// from the pager child; in portrait listViews supplies it. The WebView of that view then
		// receives every JavaScript call below.
		case R.id.tv_yl_dynamic_comment_dialog_send://发送评论
			comment_content = et_content.getText().toString();
			
			dynamicBean = listDynamicBean.get(position);
			
			if(screen_land) {
				if(position == 0) {
					currertView = viewPager.getChildAt(0);
				}
			}else {
				currertView = listViews.get(position);
			}
			
			webView = (WebView) currertView.findViewById(R.id.webview);
			// GIF path: pauses the danmu, closes the dialog and submits the reply at once, so
			// barrageValue still holds the chosen index. The GIF overlay is then shown and timed
			// JavaScript calls are scheduled per GIF.
			if (-1 != gaon_gif_index) {
				webView.loadUrl("javascript:danmupause('')");
				mDialog.dismiss();
				submitReply();

				final GifImageView gifImageView2 = (GifImageView) currertView.findViewById(R.id.gif_yl_dynamic_hot_near_item_gaoneng);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The index also selects the frame in Constants.arrGifId, so it must be
						// within that array.
						gifImageView2.setBackgroundResource(Constants.arrGifId[gaon_gif_index]);
						gifImageView2.setVisibility(View.VISIBLE);
						// GIF 0: show('1','1000') fires at 2790 ms; at 3000 ms the overlay hides,
						// the index resets, playback resumes, the danmu resumes 2000 ms later, and
						// the local comment is added.
						if (0 == gaon_gif_index) {
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									webView.loadUrl("javascript:show('1','1000')");
								}
							}, 2790);
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									gifImageView2.setVisibility(View.GONE);
									gaon_gif_index = -1;
									webView.loadUrl("javascript:resumer('')");
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											webView.loadUrl("javascript:danmuresumer('')");
										}
									}, 2000);
									// sentComment only acts when text was typed, so a GIF sent
									// without text adds no local comment.
									sentComment();
								}
							}, 3000);
						} else if (1 == gaon_gif_index) {
							// GIF 1: a single step at 1700 ms that calls show('2') and then does
							// the same cleanup as the other branches.
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									gifImageView2.setVisibility(View.GONE);
									webView.loadUrl("javascript:show('2')");
									gaon_gif_index = -1;
									webView.loadUrl("javascript:resumer('')");
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											webView.loadUrl("javascript:danmuresumer('')");
										}
									}, 2000);
									sentComment();
								}
							}, 1700);
						} else if (2 == gaon_gif_index) {
							// GIF 2: show('6') runs at once (00 is an octal zero), and the cleanup
							// runs at 1900 ms.
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									webView.loadUrl("javascript:show('6')");
								}
							}, 00);
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									gifImageView2.setVisibility(View.GONE);
									gaon_gif_index = -1;
									webView.loadUrl("javascript:resumer('')");
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											webView.loadUrl("javascript:danmuresumer('')");
										}
									}, 2000);
									sentComment();
								}
							}, 1900);
						} else if (3 == gaon_gif_index) {
							// GIF 3: three show calls at 1300, 2900 and 4100 ms, then the cleanup
							// at 4400 ms, after the last of them.
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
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
									gifImageView2.setVisibility(View.GONE);
									gaon_gif_index = -1;
									webView.loadUrl("javascript:resumer('')");
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											webView.loadUrl("javascript:danmuresumer('')");
										}
									}, 2000);
									sentComment();
								}
							}, 4400);
						} else if (4 == gaon_gif_index) {
							// GIF 4: show('8') runs at once, and the cleanup waits 9000 ms.
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									webView.loadUrl("javascript:show('8')");
								}
							}, 00);
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									gifImageView2.setVisibility(View.GONE);
									gaon_gif_index = -1;
									webView.loadUrl("javascript:resumer('')");
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											webView.loadUrl("javascript:danmuresumer('')");
										}
									}, 2000);
									sentComment();
								}
							}, 9000);
						} else if (5 == gaon_gif_index) {
							// GIF 5: show('5') at 800 ms, and the cleanup at 2800 ms.
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									webView.loadUrl("javascript:show('5')");
								}
							}, 800);
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									gifImageView2.setVisibility(View.GONE);
									gaon_gif_index = -1;
									webView.loadUrl("javascript:resumer('')");
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											webView.loadUrl("javascript:danmuresumer('')");
										}
									}, 2000);
									sentComment();
								}
							}, 2800);
						} else if (6 == gaon_gif_index) {
							// GIF 6: show('7') at 800 ms, and the cleanup at 3200 ms.
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									webView.loadUrl("javascript:show('7')");
								}
							}, 800);
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									gifImageView2.setVisibility(View.GONE);
									gaon_gif_index = -1;
									webView.loadUrl("javascript:resumer('')");
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											webView.loadUrl("javascript:danmuresumer('')");
										}
									}, 2000);
									sentComment();
								}
							}, 3200);
						} else if (7 == gaon_gif_index) {
							// GIF 7: show('4') runs at once, and the cleanup waits 9000 ms.
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									webView.loadUrl("javascript:show('4')");
								}
							}, 00);
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									gifImageView2.setVisibility(View.GONE);
									gaon_gif_index = -1;
									webView.loadUrl("javascript:resumer('')");
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											webView.loadUrl("javascript:danmuresumer('')");
										}
									}, 2000);
									sentComment();
								}
							}, 9000);
						}
					}
				});
			} else {// 评论
				// Plain comment path: the dialog closes and the reply is sent only when text is
				// present.
				if (!Utils.isEmity(comment_content)) {
					mDialog.dismiss();
					submitReply();
				} else {
					MeApplication.getMeApplication().showToast("评论内容不能为空");
				}
			}
			break;	
		// Orientation lock toggle: the stored land_suo flag flips; true locks to landscape and
		// false returns to unspecified. The new value is saved back to the config, and iv_suo
		// refers to the lock button of the item most recently bound.
		case R.id.iv_yl_dynamic_hot_near_item_suo:
			dynamicBean = listDynamicBean.get(position);
			boolean land_suo = MyConfig.getConfig(this, "config", "land_suo", false);
			if(land_suo) {
				land_suo = false;
				iv_suo.setSelected(land_suo);
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}else {
				land_suo = true;
				iv_suo.setSelected(land_suo);
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			MyConfig.setConfig(this, "config", "land_suo", land_suo);
			updateata(listViews.get(position));
			break;		
		// Shows the settings panel inside the current item.
		case R.id.iv_yl_dynamic_hot_near_item_more:
			LinearLayout ll_setting = (LinearLayout) listViews.get(position).findViewById(R.id.ll_laud_setting);
			ll_setting.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Updates the screen before the server answers: the reply count goes up by one (7 becomes 8),
	 * the item is redrawn, the danmu restarts, and the typed text is injected as a barrage with a
	 * fixed id "1" and a fixed image address. The count is read from dynamicBean but written to
	 * the bean at position, which are the same object when position has not moved.
	 */
	private void sentComment() {
		if (!Utils.isEmity(comment_content)) {
			long commentNum = dynamicBean.getDynamicReplyCount();
			commentNum = commentNum + 1;
			listDynamicBean.get(position).setDynamicReplyCount(commentNum);
			
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					updateata(listViews.get(position));
				}
			}, 0);
			DanmuUtil.startDanmu(TopicListUI.this,js,dynamicBean);
			
			CommentBean commentBean = new CommentBean();
			commentBean.setBarrageId("1");
			commentBean.setBarrageDisplayContent(comment_content);
			commentBean.setBarrageDisplayImageUrl("http://img0.imgtn.bdimg.com/it/u=1917450459,591353439&fm=21&gp=0.jpg");
			commentHtmlStr = Utils.getCommentHtmlStr(TopicListUI.this,
					commentBean);
			webView.loadUrl("javascript:add('" + commentHtmlStr + "','3','6')");

			MeApplication.getMeApplication().showToast("发送评论成功");
			et_content.setText("");
		}
	}

	@Override
	protected void back() {
		finish();
	}
	
	/**
	 * Releases every video player before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		AudioUtil.releasePlayers(mediaPlayers);
		super.onDestroy();
	}
	/**
	 * Builds a new comment dialog on each call, starting on the normal emoji pages. et_content and
	 * the emoji views are rebound to this dialog, so later sends read from it. The window is
	 * widened to the full screen width and anchored to the bottom after show().
	 */
	private void showCommentDialog() {
		mDialog = new Dialog(this, R.style.custom_dialog_style);
		View dialogView = View.inflate(this, R.layout.yl_dynamic_comment_dialog, null);
		
		ImageView iv_biaoq = (ImageView) dialogView.findViewById(R.id.iv_yl_dynamic_comment_dialog_biaoqing);
		iv_biaoq.setOnClickListener(this);
		ImageView iv_jianp = (ImageView) dialogView.findViewById(R.id.iv_yl_dynamic_comment_dialog_jianpan);
		iv_jianp.setOnClickListener(this);
		ImageView iv_danmu = (ImageView) dialogView.findViewById(R.id.iv_yl_dynamic_comment_dialog_danmu);
		iv_danmu.setOnClickListener(this);
		
		Init_View(dialogView);
		
		Init_viewPager(0,6,false);
		
		Init_Point();
		
		Init_Data();
		
		TextView tv_send = (TextView) dialogView.findViewById(R.id.tv_yl_dynamic_comment_dialog_send);
		tv_send.setOnClickListener(this);
		et_content = (EditText) dialogView.findViewById(R.id.et_yl_dynamic_comment_dialog);
		et_content.setOnClickListener(this);
		ImageView iv_del = (ImageView) dialogView.findViewById(R.id.iv_yl_dynamic_comment_dialog_del);
		iv_del.setOnClickListener(this);
		
		mDialog.setContentView(dialogView);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		
		Window window = mDialog.getWindow();
		int width = getWindowManager().getDefaultDisplay().getWidth();
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = width;
		window.setAttributes(attributes);
		window.setGravity(Gravity.BOTTOM);
	}
	
    /**
     * Binds the emoji panel, the page-dot row and the emoji pager from the dialog layout.
     */
    private void Init_View(View view) {

    	rl_facechoose = (RelativeLayout) view.findViewById(R.id.rl_facechoose);
        
        layout_point=(LinearLayout)view.findViewById(R.id.iv_dynamic_comment_dialog_point);
        
        vp_face = (ViewPager) view.findViewById(R.id.vp_dynamic_comment_dialog_face);
    }
    
	/**
	 * Builds the emoji pages for lists start to end-1, with a transparent blank page at each end.
	 * Example: (0,6,false) gives 8 pages: blank, six grids, blank. emojiLists must hold at least
	 * end lists, and every grid sends item clicks to onItemClick.
	 */
	private void Init_viewPager(int start,int end,boolean isGif) {
		
		pageViews=new ArrayList<View>();

		View nullView1 = new View(this);
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);

		emojis = FaceConversionUtil.getInstace().emojiLists;
		faceAdapters = new ArrayList<BaseAdapter>();
		
		for (int i = start; i < end; i++) {
			if(isGif) {
				GridView view = new GridView(this);
				GifFaceAdapter adapter = new GifFaceAdapter(this, emojis.get(i));
				view.setAdapter(adapter);
				faceAdapters.add(adapter);
				view.setNumColumns(4);
				view.setOnItemClickListener(this);
				view.setBackgroundColor(Color.TRANSPARENT);
				view.setHorizontalSpacing(1);
				view.setVerticalSpacing(1);
				view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				view.setCacheColorHint(0);
				view.setPadding(5, 0, 5, 0);
				view.setSelector(new ColorDrawable(Color.TRANSPARENT));
				view.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT));
				view.setGravity(Gravity.CENTER);
				pageViews.add(view);
			}else {
				GridView view = new GridView(this);
				FaceAdapter adapter = new FaceAdapter(this, emojis.get(i));
				view.setAdapter(adapter);
				faceAdapters.add(adapter);
				view.setNumColumns(6);
				view.setOnItemClickListener(this);
				view.setBackgroundColor(Color.TRANSPARENT);
				view.setHorizontalSpacing(1);
				view.setVerticalSpacing(1);
				view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				view.setCacheColorHint(0);
				view.setPadding(5, 0, 5, 0);
				view.setSelector(new ColorDrawable(Color.TRANSPARENT));
				view.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT));
				view.setGravity(Gravity.CENTER);
				pageViews.add(view);
			}
		}
		View nullView2 = new View(this);
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}
	
    /**
     * Makes one dot per page, including the blank pages, but hides the first and last dots. Dot 1,
     * the first real page, starts selected; with 8 pages, dots 0 and 7 are hidden.
     */
    private void Init_Point() {
		
		layout_point.removeAllViews();
		pointViews = new ArrayList<ImageView>();
		ImageView imageView;
		
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			imageView.setBackgroundResource(R.drawable.dot_nor);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			layout_point.addView(imageView, layoutParams);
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
     * Attaches the pages and opens page 1, the first real grid, with current 0. On selection,
     * current becomes page - 1 so it indexes faceAdapters; landing on a blank end page moves back
     * to its neighbour. pointViews has one entry per page, so its size marks the last page.
     */
    private void Init_Data() {
		vp_face.setAdapter(new CommonPagerAdapter(pageViews));
		
		vp_face.setCurrentItem(1);
		current = 0;
		vp_face.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				current = page - 1;
				draw_Point(page);
				
				if (page == pointViews.size() - 1 || page == 0) {
					if (page == 0) {
						vp_face.setCurrentItem(page + 1);
						pointViews.get(1).setBackgroundResource(R.drawable.dot_selected);
					} else {
						vp_face.setCurrentItem(page - 1);
						pointViews.get(page - 1).setBackgroundResource(R.drawable.dot_selected);
					}
				}
			}
			@Override
			public void onPageScrolled(int page, float positionOffset,
					int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
	
    //绘制小圆点
	public void draw_Point(int index) {
		// Starts at 1 because dot 0 belongs to the hidden leading blank page; only the dot at
		// index is marked dot_down.
		for (int i = 1; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.dot_down);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.dot_nor);
			}
		}
	}

	/**
	 * Shared by every emoji grid: current picks the adapter, and position here is the grid cell,
	 * which hides the activity's position field. The delete icon removes a whole [..] token when
	 * the cursor follows ']'; for "hi[smile]" with the cursor at 9, the '[' at 2 is found and 2..9
	 * is deleted, leaving "hi". Otherwise it deletes one character.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		EmojiBean emoji = (EmojiBean) faceAdapters.get(current).getItem(position);
		if(emoji.getId() == R.drawable.face_del_icon){  
            int selection = et_content.getSelectionStart();  
            String text = et_content.getText().toString(); 
            if(selection>0){  
                String text2 = text.substring(selection - 1, selection); 
                if("]".equals(text2) && text.lastIndexOf("[", selection - 1) >= 0){  
                    int start = text.lastIndexOf("[", selection - 1);  
                    int end = selection;  
                    et_content.getText().delete(start, end);  
                    return;  
                }  
                et_content.getText().delete(selection - 1, selection);  
            }  
        }  
        if(!TextUtils.isEmpty(emoji.getCharacter())){   
            // A character containing "[g" marks a high-energy GIF: the grid position becomes
            // gaon_gif_index and the adapter is told which cell to highlight, and nothing goes
            // into the text.
            if(emoji.getCharacter().contains("[g")){//选中Gif的高能表情 
            	gaon_gif_index = position;
            	GifFaceAdapter gifFaceAdapter = (GifFaceAdapter) faceAdapters.get(current);
            	gifFaceAdapter.setData(gaon_gif_index);
            }else{ 
        		// Normal emoji: inserted as a SpannableString scaled to chat_face_size.
        		int size = this.getResources().getDimensionPixelOffset(R.dimen.chat_face_size); 
                SpannableString spannableString =  FaceConversionUtil.getInstace().addFace(this, emoji.getId(),emoji.getCharacter(),size);  
                et_content.append(spannableString); 
            }
        } 
	}

	/**
	 * Called from the JavaScript bridge for the current post; the danmu thread is looked up in
	 * Constants.mDanmuThreads by post id. Types 1, 2 and 6 resume it and 5 pauses it. Type 3
	 * replies to the barrage with this id (reply_type 1) and type 4 opens the profile of user id.
	 * Types 1, 2, 3, 5 and 6 need a registered thread.
	 */
	@Override
	public void danmuCallBack(int id, int type) {
		dynamicBean = listDynamicBean.get(position);
		
		BaseThread baseThread = Constants.mDanmuThreads.get(dynamicBean.getDynamicId());
		switch (type) {
		case 1:
			baseThread.resumer();
			break;
		case 2:
			baseThread.resumer();
			break;
		case 3:
			itemView = listViews.get(position);
			reply_type = 1;
			reply_id = String.valueOf(id);
			showCommentDialog();
			baseThread.resumer();
			break;
		case 4:
			Intent intent = new Intent(this,UserInfoUI.class);
			intent.putExtra("user_id", String.valueOf(id));
			startActivity(intent);
			break;
		case 5:
			baseThread.pause();
			break;
		case 6:
			baseThread.resumer();
			break;

		default:
			break;
		}
	}

	private ShareManager shareManager;
	
	/**
	 * On the scroll view, lifting the finger starts the stop-detection poll 5 ms later; a touch
	 * from any other view hides the emoji panel. Returning false leaves the event to the view, so
	 * scrolling still works.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v.getId() == R.id.sv_all){
			int eventAction = event.getAction();
			switch (eventAction) {  
			case MotionEvent.ACTION_UP:
				handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);  
				break;
			}
		}else{
			rl_facechoose.setVisibility(View.GONE);
		}
		return false;
	}
	
	/**
	 * Binds one item view from the dynamicBean field rather than from the tag, so callers must set
	 * dynamicBean to this item's bean first, as refData and loadData do. The item's WebView is
	 * stored on the bean for the danmu code. Type "1" shows a text background, "2" an image and
	 * "3" a looping video.
	 */
	private void initData(final View itemView) {
		CircleImageView iv_user_pic = (CircleImageView) itemView.findViewById(R.id.iv_yl_dynamic_hot_near_item_user_pic);
		TextView tv_user_nick = (TextView) itemView.findViewById(R.id.tv_yl_dynamic_hot_near_item_user_nick);
		TextView tv_user_school = (TextView) itemView.findViewById(R.id.tv_yl_dynamic_hot_near_item_user_school);
		TextView tv_attention = (TextView) itemView.findViewById(R.id.tv_yl_dynamic_hot_near_item_attention);
		TextView tv_address = (TextView) itemView.findViewById(R.id.tv_yl_dynamic_hot_near_item_address);
		TextView tv_time = (TextView) itemView.findViewById(R.id.tv_yl_dynamic_hot_near_item_time);
		TextView tv_model = (TextView) itemView.findViewById(R.id.tv_yl_dynamic_hot_near_item_model);
		LinearLayout ll_laud = (LinearLayout) itemView.findViewById(R.id.ll_yl_dynamic_hot_near_item_laud);
		ImageView iv_laud = (ImageView) itemView.findViewById(R.id.iv_yl_dynamic_hot_near_item_laud);
		TextView tv_laud = (TextView) itemView.findViewById(R.id.tv_yl_dynamic_hot_near_item_laud_num);
		LinearLayout ll_hit = (LinearLayout) itemView.findViewById(R.id.ll_yl_dynamic_hot_near_item_hit);
		ImageView iv_hit = (ImageView) itemView.findViewById(R.id.iv_yl_dynamic_hot_near_item_hit);
		TextView tv_hit = (TextView) itemView.findViewById(R.id.tv_yl_dynamic_hot_near_item_hit_num);
		LinearLayout ll_comment = (LinearLayout) itemView.findViewById(R.id.ll_yl_dynamic_hot_near_item_comment);
		TextView tv_comment = (TextView) itemView.findViewById(R.id.tv_yl_dynamic_hot_near_item_comment_num);
		LinearLayout ll_more = (LinearLayout) itemView.findViewById(R.id.ll_yl_dynamic_hot_near_item_more);
		webView = (WebView) itemView.findViewById(R.id.webview);
		gifImageView = (GifImageView) itemView.findViewById(R.id.gif_yl_dynamic_hot_near_item_gaoneng);
		ImageView iv_bg = (ImageView) itemView.findViewById(R.id.iv_yl_dynamic_hot_near_item_pic);
		TextureView videoView = (TextureView) itemView.findViewById(R.id.textureview_yl_dynamic_hot_near_item);
		
		dynamicBean.mWebView = webView;
		
		//加载数据
		String type = dynamicBean.getDynamicType();
		if("1".equals(type)) {
			iv_bg.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.GONE);
			
			String text_bg = dynamicBean.getText_bg();
			// "-1", empty and "0" use background 0; any other value is parsed as an index into the
			// 8-entry arrNameIcon, so "3" gives icon_4, while text or values of 8 or more throw.
			if("-1".equals(text_bg)||Utils.isEmity(text_bg)||"0".equals(text_bg)) {//没有指定背景则用默认背景
				Glide.with(this).load(arrNameIcon[0]).into(iv_bg);
			}else {
				Glide.with(this).load(arrNameIcon[Integer.parseInt(text_bg)]).into(iv_bg);
			}
		}else if("2".equals(type)) {
			iv_bg.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.GONE);
			Glide.with(this).load(dynamicBean.getDynamicImageUrl()).into(iv_bg);
		}else if("3".equals(type)) {
			iv_bg.setVisibility(View.GONE);
			
			// Video: the player is registered for later release, and its output Surface is created
			// once the texture is available and released when it is destroyed. Returning true lets
			// the TextureView release the SurfaceTexture itself. Playback starts from onPrepared
			// after prepareAsync.
			final MediaPlayer mMediaPlayer = new MediaPlayer();
			mediaPlayers.add(mMediaPlayer);
			mMediaPlayer.reset();
			videoView.setSurfaceTextureListener(new SurfaceTextureListener() {
				@Override
				public void onSurfaceTextureUpdated(SurfaceTexture surface) {}
				@Override
				public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
						int width, int height) {}
				private Surface s;
				@Override
				public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
					if(s != null) {
						s.release();
					}
					return true;
				}
				@Override
				public void onSurfaceTextureAvailable(SurfaceTexture surface,
						int width, int height) {
					s = new Surface(surface);
					mMediaPlayer.setSurface(s);
				}
			});
			videoView.setVisibility(View.VISIBLE);
			
			// 如果 start 一个 stop reset 过的MEDIAPLAER，或者没有SetDataSource 过，会发生状态异常  
            try {
				mMediaPlayer.setLooping(true);
				mMediaPlayer.setDataSource(dynamicBean.getDynamicVideoUrl()==null?"":dynamicBean.getDynamicVideoUrl());
				mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
				mMediaPlayer.prepareAsync();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				mMediaPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				mMediaPlayer.stop();
			} catch (IOException e) {
				e.printStackTrace();
				mMediaPlayer.stop();
			}  
		}
		UserBean userInfo = dynamicBean.getUserInfo();
		if(userInfo!=null) {
			String user_pic = userInfo.getUserImageUrl();
			tv_user_nick.setText(userInfo.getUserName());
			tv_user_school.setText(userInfo.getUser_school());
			if(!Utils.isEmity(user_pic)) {
				Glide.with(this).load(user_pic).into(iv_user_pic);
			}
		}
		// Each listener reads the item index from the tag when clicked and posts it as arg1, so
		// the handler resolves it against the lists as they are then.
		iv_user_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 12;
				msg.arg1 = (Integer) itemView.getTag();
				actionHandler.sendMessage(msg);
			}
		});
		
		// The location string is expected as place-model: "a-b" shows "a" as the address and "b"
		// as the model, and a string without '-' makes split[1] throw.
		String dynamicLocationMsg = dynamicBean.getDynamicLocationMsg();
		String[] split = dynamicLocationMsg.split("-");
		tv_address.setText(split[0]);
		tv_time.setText(DateUtil.parseDateToLongStr(dynamicBean.dynamicPublishTime.getTime()));
		tv_model.setText(split[1]);
		
		String isAttention = dynamicBean.getIsAttention();
		if("1".equals(isAttention)) {
			tv_attention.setText("已关注");
		}else {
			tv_attention.setText("关注");
		}
		tv_attention.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 5;
				msg.arg1 = (Integer)itemView.getTag();
				actionHandler.sendMessage(msg);
			}
		});
		
		String laudNum = String.valueOf(dynamicBean.getDynamicPraiseCount());
		String isLaud = dynamicBean.getIsLaud();
		if("1".equals(isLaud)) {
			iv_laud.setSelected(true);
		}else {
			iv_laud.setSelected(false);
		}
		tv_laud.setText(laudNum);
		// Like tap: praiseAndSmashDynamic is called with action "1", actionHandler and the item
		// index; handler case 1 expects that index in arg1.
		ll_laud.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int tag = (Integer) itemView.getTag();
				
				DynamicEngie dynamicEngie = LruMap.getInstance().createOrGetElement(DynamicEngie.class.getName(), DynamicEngie.class, null);
				dynamicEngie.praiseAndSmashDynamic(listDynamicBean.get(tag).dynamicId, "1", actionHandler,tag);
			}
		});
		
		String hitNum = String.valueOf(dynamicBean.getDynamicSmashCount());
		String isHit = dynamicBean.getIsHit();
		if("1".equals(isHit)) {
			iv_hit.setSelected(true);
		}else {
			iv_hit.setSelected(false);
		}
		tv_hit.setText(hitNum);
		// Smash tap: the same call with action "2", whose result handler case 2 consumes.
		ll_hit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int tag = (Integer) itemView.getTag();
				DynamicEngie dynamicEngie = LruMap.getInstance().createOrGetElement(DynamicEngie.class.getName(), DynamicEngie.class, null);
				dynamicEngie.praiseAndSmashDynamic(listDynamicBean.get(tag).dynamicId, "2", actionHandler,tag);
			}
		});
		
		String commentNum = String.valueOf(dynamicBean.getDynamicReplyCount());
		tv_comment.setText(commentNum);
		ll_comment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 3;
				msg.arg1 = (Integer)itemView.getTag();
				actionHandler.sendMessage(msg);
			}
		});
		
		ll_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 4;
				msg.arg1 = (Integer)itemView.getTag();
				msg.obj = v;
				actionHandler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Redraws the follow, like, smash and comment state of an item from the dynamicBean field, so
	 * the caller must first set it to that item's bean, as each handler case does. It also
	 * reinstalls the click listeners, and in landscape syncs the lock button with the stored
	 * land_suo flag.
	 */
	private void updateata(final View itemView) {
		LinearLayout ll_laud = (LinearLayout) itemView.findViewById(R.id.ll_yl_dynamic_hot_near_item_laud);
		ImageView iv_laud = (ImageView) itemView.findViewById(R.id.iv_yl_dynamic_hot_near_item_laud);
		TextView tv_laud = (TextView) itemView.findViewById(R.id.tv_yl_dynamic_hot_near_item_laud_num);
		LinearLayout ll_hit = (LinearLayout) itemView.findViewById(R.id.ll_yl_dynamic_hot_near_item_hit);
		ImageView iv_hit = (ImageView) itemView.findViewById(R.id.iv_yl_dynamic_hot_near_item_hit);
		TextView tv_hit = (TextView) itemView.findViewById(R.id.tv_yl_dynamic_hot_near_item_hit_num);
		LinearLayout ll_comment = (LinearLayout) itemView.findViewById(R.id.ll_yl_dynamic_hot_near_item_comment);
		TextView tv_comment = (TextView) itemView.findViewById(R.id.tv_yl_dynamic_hot_near_item_comment_num);
		TextView tv_attention = (TextView) itemView.findViewById(R.id.tv_yl_dynamic_hot_near_item_attention);
		
		String isAttention = dynamicBean.getIsAttention();
		if("1".equals(isAttention)) {
			tv_attention.setText("已关注");
		}else {
			tv_attention.setText("关注");
		}
		tv_attention.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 5;
				msg.arg1 = (Integer)itemView.getTag();
				actionHandler.sendMessage(msg);
			}
		});
		
		String laudNum = String.valueOf(dynamicBean.getDynamicPraiseCount());
		String isLaud = dynamicBean.getIsLaud();
		if("1".equals(isLaud)) {
			iv_laud.setSelected(true);
		}else {
			iv_laud.setSelected(false);
		}
		tv_laud.setText(laudNum);
		ll_laud.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int tag = (Integer) itemView.getTag();
				DynamicEngie dynamicEngie = LruMap.getInstance().createOrGetElement(DynamicEngie.class.getName(), DynamicEngie.class, null);
				dynamicEngie.praiseAndSmashDynamic(listDynamicBean.get(tag).dynamicId, "1", actionHandler,tag);
			}
		});
		
		String hitNum = String.valueOf(dynamicBean.getDynamicSmashCount());
		String isHit = dynamicBean.getIsHit();
		if("1".equals(isHit)) {
			iv_hit.setSelected(true);
		}else {
			iv_hit.setSelected(false);
		}
		tv_hit.setText(hitNum);
		ll_hit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int tag = (Integer) itemView.getTag();
				DynamicEngie dynamicEngie = LruMap.getInstance().createOrGetElement(DynamicEngie.class.getName(), DynamicEngie.class, null);
				dynamicEngie.praiseAndSmashDynamic(listDynamicBean.get(tag).dynamicId, "2", actionHandler,tag);
			}
		});
		
		String commentNum = String.valueOf(dynamicBean.getDynamicReplyCount());
		tv_comment.setText(commentNum);
		ll_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 3;
				msg.arg1 = (Integer)itemView.getTag();
				actionHandler.sendMessage(msg);
			}
		});
		
		if(screen_land) {
			iv_suo = (ImageView) itemView.findViewById(R.id.iv_yl_dynamic_hot_near_item_suo);
			iv_suo.setOnClickListener(this);
			
			boolean land_suo = MyConfig.getConfig(this, "config", "land_suo", false);
			if(land_suo) {
				iv_suo.setSelected(land_suo);
			}else {
				iv_suo.setSelected(land_suo);
			}
		}
	}

	private ImageView iv_suo;
	/**
	 * ObservableScrollView reports the index and view of the item now in focus, which becomes the
	 * current item.
	 */
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, View childView,int position) {
		this.position = position;
		currertView = childView;
	}
	/**
	 * Pull-down refresh: marks a refresh as pending and requests server page 1; case 10003
	 * rebuilds the list and refData completes the refresh.
	 */
	@Override
	public void onHeaderRefresh(RefreshLinearLayout view) {
		if(isNotRefresh) {
			isNotRefresh = false;
		}
		currertPageTopic = 1;
		TopicEngie topicEngie = LruMap.getInstance().createOrGetElement(TopicEngie.class.getName(), TopicEngie.class, null);
		topicEngie.getDynamicInfoByTopicId(topicId, currertPageTopic, PAGE_SSIZE_NET, actionHandler);
	}
	/**
	 * Pull-up: first tries the next local page, for example page 2 with 5 items, and appends it.
	 * When the local page is empty, the next server page is requested and its reply goes through
	 * case 10003, which resets currertPage to 1 and rebuilds the whole list. The footer completes
	 * at once in both cases.
	 */
	@Override
	public void onFooterRefresh(RefreshLinearLayout view) {
		currertPage++;
		List<DynamicBean> listTempBean = Utils.getPageData(4, currertPage);
		if(listTempBean!=null&& listTempBean.size()>0) {//有数据则分页显示
			loadData(listTempBean);
		}else {//否则从服务器获取
			// Marks no header refresh as pending, so the rebuild from this request does not
			// complete one.
			if(!isNotRefresh) {
				isNotRefresh = true;
			}
			currertPageTopic++;
			TopicEngie topicEngie = LruMap.getInstance().createOrGetElement(TopicEngie.class.getName(), TopicEngie.class, null);
			topicEngie.getDynamicInfoByTopicId(topicId, currertPageTopic, PAGE_SSIZE_NET, actionHandler);
		}
		refreshLinearLayout.onFooterRefreshComplete();
	}
	
	/**
	 * Clears all views, releases the players and stops every danmu thread before rebuilding from
	 * listDynamicBean. Each item frame and WebView gets the danmu height and tag i, and only the
	 * first item starts its danmu right away. An item is added only if its layout has the frame.
	 */
	private void refData() {
		ll_all.removeAllViews();//清除所有视图
		listViews.clear();
		AudioUtil.releasePlayers(mediaPlayers);
		DanmuUtil.stopAllThread();
		if(listDynamicBean!=null) {
			for (int i = 0; i < listDynamicBean.size(); i++) {
				dynamicBean = listDynamicBean.get(i);
				
				View itemView = View.inflate(this, R.layout.yl_dynamic_hot_near_item, null);
				
				FrameLayout fl = (FrameLayout) itemView.findViewById(R.id.rl_yl_dynamic_hot_near_item_2);
				
				if(fl!=null) {
					ViewGroup.LayoutParams layoutParams = fl.getLayoutParams();
					layoutParams.height=(int) ScreenUtils.getDanmuHeight(this);
					
					fl.setLayoutParams(layoutParams);
					
					WebView webView = (WebView) itemView.findViewById(R.id.webview);
					layoutParams = webView.getLayoutParams();
					layoutParams.height=(int) ScreenUtils.getDanmuHeight(this);
					webView.setLayoutParams(layoutParams);
					itemView.setTag(i);
					
					initData(itemView);
					
					if(i==0) {//第一个先加载弹幕
						DanmuUtil.startDanmu(this,js,dynamicBean);
					}
					ll_all.addView(itemView);
					listViews.add(itemView);
				}
			}
		}
		// Ends the pull-down animation only when onHeaderRefresh started it.
		if(!isNotRefresh) {//如果触发了
			refreshLinearLayout.onHeaderRefreshComplete();
		}
	}
	
	/**
	 * Appends a page to the existing stack: tags continue from the current size, so with 5 items
	 * already shown the new ones get tags 5 to 9. The view and the bean are added to their lists
	 * in the same step to keep the indexes aligned.
	 */
	private void loadData(List<DynamicBean> listTempBean) {
		int size = listDynamicBean.size();
		for (int i = 0; i < listTempBean.size(); i++) {
			dynamicBean = listTempBean.get(i);
			
			View itemView = View.inflate(this, R.layout.yl_dynamic_hot_near_item, null);
			FrameLayout fl = (FrameLayout) itemView.findViewById(R.id.rl_yl_dynamic_hot_near_item_2);
			
			ViewGroup.LayoutParams layoutParams = fl.getLayoutParams();
			layoutParams.height=(int) ScreenUtils.getDanmuHeight(this);
			fl.setLayoutParams(layoutParams);
			
			this.itemView = itemView;
			itemView.setTag(size+i);
			
			initData(itemView);
			
			ll_all.addView(itemView);
			listViews.add(itemView);
			listDynamicBean.add(dynamicBean);
		}
	}

	//页面新建和切换
	@Override
	public void onPageScrollStateChanged(int position) {
		// Makes the item at this index current, points its bean at the item's WebView and starts
		// that danmu; views without a WebView are skipped.
		this.position = position;
		currertView = listViews.get(position);
		
		WebView webView = (WebView) currertView.findViewById(R.id.webview);
		
		if(webView!=null) {//有可能会重用
			dynamicBean = listDynamicBean.get(position);
			dynamicBean.mWebView = webView;
			DanmuUtil.startDanmu(this,js,dynamicBean);
		}
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}
	@Override
	public void onPageSelected(int position) {
		// Only records the selected index; the danmu restart happens in onPageScrollStateChanged.
		this.position = position;
	}

	//1关注 2、3赞/砸弹幕 4、5赞/砸动态 6转发
	private void submitAction(int type,String id) {
		// Sends one action to the server with the logged-in userId and loginId plus a
		// type-specific id under the key the endpoint expects. fastjson parses the reply:
		// "success" does nothing and "error" shows the server's message. A network failure shows a
		// generic toast, and the request is queued under the tag "HotUI". An unlisted type leaves
		// url empty.
		String url = "";
		Map<String, Object> map = new HashMap<String, Object>();
		LoginInfoBean userDataInfo = MyConfig.getUserDataInfo(this);
		map.put("userId", userDataInfo.getUserId());
		map.put("loginId", userDataInfo.getLoginId());
		if(1 == type) {
			url = UrlConstants.SERVER_ADDRESS+"/remen/fouseOn";
			map.put("byFouseOnUserId", id);
		}else if(2 == type) {
			url = UrlConstants.SERVER_ADDRESS+"/remen/praiseAndSmashBarrage";
			map.put("barragweId", id);
		}else if(3 == type) {
			url = UrlConstants.SERVER_ADDRESS+"/remen/praiseAndSmashBarrage";
			map.put("barragweId", id);
		}else if(4 == type) {
			url = UrlConstants.SERVER_ADDRESS+"/remen/praiseAndSmashDynamic";
			map.put("dynamicId", id);
		}else if(5 == type) {
			url = UrlConstants.SERVER_ADDRESS+"/remen/praiseAndSmashDynamic";
			map.put("dynamicId", id);
		}else if(6 == type) {
			url = UrlConstants.SERVER_ADDRESS+"/remen/forwardDynamic";
			map.put("dynamicId", id);
			map.put("userDynamicContent", "");
		}
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url, new Response.Listener<JSONObject>(){
			@Override
			public void onResponse(JSONObject response) {
				RequestReturnBean returnBean = JSON.parseObject(response.toString(), RequestReturnBean.class);
				String response2 = returnBean.getResponse();
				if("success".equals(response2)) {
				}else if("error".equals(response2)) {
					MeApplication.getMeApplication().showToast(returnBean.getError());
				}
			}
		}, new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError arg0) {
				MeApplication.getMeApplication().showToast("网络异常，请稍后尝试");
			}
		}, map);
		MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest, "HotUI");
	}
	
	/**
	 * Backgrounds for text posts, indexed by the post's text_bg value: 0 is the default and 1 to 7
	 * select the others.
	 */
	private int[] arrNameIcon = {
			R.drawable.bg_dynamic_text_icon_1,
			R.drawable.bg_dynamic_text_icon_2,
			R.drawable.bg_dynamic_text_icon_3,
			R.drawable.bg_dynamic_text_icon_4,
			R.drawable.bg_dynamic_text_icon_5,
			R.drawable.bg_dynamic_text_icon_6,
			R.drawable.bg_dynamic_text_icon_7,
			R.drawable.bg_dynamic_text_icon_8
	};
	
	/**
	 * Finds the post from itemView's tag, so itemView must be the item that was answered. A plain
	 * comment is sent as barrage type "1"; a GIF is sent as type "2" with its index as the value,
	 * so GIF 3 gives ("2","3"). Only reply_type 2 publishes, passing the post id twice with the
	 * user id, handler and index; case 10005 consumes published barrages.
	 */
	private void submitReply() {
		int tag = (Integer) itemView.getTag();
		
		DynamicEngie dynamicEngie = LruMap.getInstance().createOrGetElement(DynamicEngie.class.getName(), DynamicEngie.class, null);
		DynamicBean db = listDynamicBean.get(tag);
		
		String barrageType = "";
		String barrageValue = "";
		
		if(-1 == gaon_gif_index) {//未选高能表情
			barrageType = "1";
		}else {
			barrageType = "2";
			barrageValue = gaon_gif_index+"";
		}
		if(1 == reply_type) {//回复评论
		}else if(2 == reply_type) {//发布评论,传动态ID
			dynamicEngie.publishBarrageToDynamic(comment_content, barrageType, barrageValue, db.dynamicId, db.dynamicId, MyConfig.getUserDataInfo(this).getUserId(), actionHandler,tag);
		}
	}
}
