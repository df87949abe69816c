/*
 * Shows posts near the user's location as a column of cards. Each card holds a picture, a text
 * background or a muted looping video, with a WebView above it that carries scrolling danmu
 * comments, plus like, smash, comment, follow and more controls. A location goes to
 * DynamicEngie.getNearDynamicInfos, and the reply list arrives in actionHandler as message 1007.
 * There it is cached in Constants.listAllData2 and paged through Utils.getPageData before refData
 * or loadData inflate one card per bean, tagged with its index so taps can post that index as
 * arg1. The shared fields position, dynamicBean, currertView and itemView are overwritten by
 * scrolling, paging, taps and replies, and initData and updateata read dynamicBean rather than
 * taking it as an argument, so callers set it first. Comments are typed in a bottom dialog with
 * emoji pages, published through submitReply, and echoed by message 10005 as a plain barrage or as
 * a timed high-energy gif sequence.
 */
package com.velvanix.lejiong.dynamic.frament;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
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
import com.velvanix.lejiong.beans.CommentBean;
import com.velvanix.lejiong.beans.DynamicBean;
import com.velvanix.lejiong.beans.EmojiBean;
import com.velvanix.lejiong.beans.LocationBean;
import com.velvanix.lejiong.beans.LoginInfoBean;
import com.velvanix.lejiong.beans.RequestReturnBean;
import com.velvanix.lejiong.beans.UserBean;
import android.media.MediaPlayer;
import com.velvanix.lejiong.danmu.BaseThread;
import com.velvanix.lejiong.danmu.DanmuUtil;
import com.velvanix.lejiong.danmu.JSKit;
import com.velvanix.lejiong.domain.BarrageInfo;
import com.velvanix.lejiong.dynamic.DynamicDetailUI;
import com.velvanix.lejiong.engine.DynamicEngie;
import com.velvanix.lejiong.http.BarrageInfoResponse;
import com.velvanix.lejiong.http.DynamicInfoResponse;
import com.velvanix.lejiong.http.JsonObjectPostRequest;
import com.velvanix.lejiong.lru.LruMap;
import com.velvanix.lejiong.me.UserInfoUI;
import com.velvanix.lejiong.pop.MorePop;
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
import com.velvanix.lejiong.views.RefreshLinearLayout;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * One object listens to many sources: emoji grids through onItemClick, the danmu JavaScript bridge
 * through danmuCallBack, the landscape pager, touches on the scroll view and comment box, scroll
 * position reports, pull-to-refresh at both ends, and a location Observable whose update starts a
 * fetch.
 */
public class NearUI extends BaseFragmentUI implements AdapterView.OnItemClickListener, JSKit.DanmuCallBack,
		ViewPager.OnPageChangeListener, View.OnTouchListener, ObservableScrollView.ScrollViewListener,
		RefreshLinearLayout.OnHeaderRefreshListener, RefreshLinearLayout.OnFooterRefreshListener, Observer {
	
	public static final int PAGE_SSIZE = 5;
	/**
	 * Server page size sent with every getNearDynamicInfos call, so each request asks for up to 30
	 * posts.
	 */
	public static final int PAGE_SSIZE_NET = 30;
	/**
	 * Rebound by Init_View to the pager of each newly built comment dialog.
	 */
	private ViewPager vp_face;// 用于放置表情页的viewPager
	private LinearLayout layout_point;// 放置页面点的布局容器
	/**
	 * One adapter per real emoji page, in page order, so faceAdapters.get(current) matches the
	 * page on screen; every Init_viewPager call rebuilds it.
	 */
	private List<BaseAdapter> faceAdapters;
	private EditText et_content;
	/**
	 * Face panel inside the comment dialog; the emoji and high-energy icons show it, while the
	 * keyboard icon or any touch on the text box hides it.
	 */
	private RelativeLayout rl_facechoose;
	// 页面列表
	private ArrayList<View> pageViews;
	// 底部小点图片
	private ArrayList<ImageView> pointViews;
	// 表情图标数据
	private List<List<EmojiBean>> emojis;
	// 当前表情页
	private int current = 0;
	private InputMethodManager imm;
	/**
	 * Replaced by a new Dialog on every showCommentDialog call; the send button dismisses it and
	 * message 3 checks isShowing before opening another.
	 */
	private Dialog mDialog;

	// 申明变量
	private String comment_content;
	/**
	 * Looked up only in portrait mode; messages 1007 and 1008 close its header or footer once data
	 * or an error arrives.
	 */
	private RefreshLinearLayout refreshLinearLayout;
	/**
	 * Holds the card views in portrait; refData empties it and loadData appends to it, always in
	 * step with listViews.
	 */
	private LinearLayout ll_all;
	private ObservableScrollView sv_all;
	/**
	 * Danmu bridge created in prepareData and handed to DanmuUtil and HotLaudAdapter; its events
	 * come back through danmuCallBack.
	 */
	private JSKit js;
	/**
	 * currertPage numbers pages of the cached list read through Utils.getPageData(2, page), while
	 * currertPageHot is the server page number sent with each request.
	 */
	private int currertPage,currertPageHot;
	/**
	 * Beans on screen; the bean at index i belongs to the card at index i in listViews, whose tag
	 * is also i.
	 */
	private List<DynamicBean> listDynamicBean;
	private HotLaudAdapter hotLaudAdapter;
	/**
	 * The bean that initData and updateata render; set it to the target item before calling either
	 * of them.
	 */
	private DynamicBean dynamicBean;
	/**
	 * Card the user last acted on or scrolled to, set by scroll reports, page changes and handler
	 * messages.
	 */
	private View currertView;
	GifImageView gifImageView;
	private WebView webView;
	private ShareManager shareManager;
	/**
	 * Set to 1 when the comment dialog opens from the danmu layer (callback type 3) and to 2 when
	 * it opens from the comment button; submitReply publishes only for 2.
	 */
	private int reply_type;
	private String commentHtmlStr;
	private NearUI mFragmentContext;
	private ViewPager viewPager;
	/**
	 * Lock icon of the last landscape card bound; onMyClick toggles its selection.
	 */
	private ImageView iv_suo;
	/**
	 * Card views in display order; the index matches listDynamicBean and each view's tag.
	 */
	private List<View> listViews;
	/**
	 * Index of the current item in listDynamicBean and listViews, written by scroll reports, page
	 * callbacks and most handler cases and read when sending comments and handling danmu events.
	 */
	private int position = 0;
	/**
	 * True selects the landscape layout (a ViewPager fed by HotLaudAdapter); false selects the
	 * scrolling list with pull-to-refresh. It starts false.
	 */
	private boolean screen_land = false;
	/**
	 * Follow button container of the card most recently bound by initData; judgeUserId hides it on
	 * the user's own posts.
	 */
	private LinearLayout ll_attentionLayout;
	// 评论所在的条目视图
	View itemView = null;
	// 视频条目的播放器
	private List<MediaPlayer> mediaPlayers = new ArrayList<>();
	// 加载状态：1 下拉刷新，2 加载更多，3 首次加载
	public int state = 3;
	/**
	 * Has no handleMessage of its own; it only posts and delays Runnables such as card redraws and
	 * the high-energy timeline.
	 */
	private Handler mHandler = new Handler() {};

	/*
	 ** 加载视图
	 */
	@Override
	protected void loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		mFragmentContext = this;
		// Inflated into the base class field view, which findView_AddListener then searches.
		view = inflater.inflate(R.layout.yl_dynamic_hot_near, null);
	}
	/*
	 ** findviewById,添加监听
	 */
	@Override
	protected void findView_AddListener() {
			// 判断横竖屏
			if (screen_land) {
				// In landscape only the pager is looked up, so refreshLinearLayout, ll_all and
				// sv_all stay null and the portrait-only paths must not run there.
				viewPager = (ViewPager) view.findViewById(R.id.vp_yl_dynamic_hot_near);
			} else {
				// Pull-down and pull-up gestures are routed to onHeaderRefresh and
				// onFooterRefresh.
				refreshLinearLayout = (RefreshLinearLayout) view.findViewById(R.id.refreshLinearLayout);
				refreshLinearLayout.setOnHeaderRefreshListener(this);
				refreshLinearLayout.setOnFooterRefreshListener(this);
				// 视频Item
				ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
				sv_all = (ObservableScrollView) view.findViewById(R.id.sv_all);
				// Scroll reports update position and currertView; the touch listener lets
				// ACTION_UP start the settle check in handler.
				sv_all.setScrollViewListener(this);
				sv_all.setOnTouchListener(this);
			}
			imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	/**
	 * 加载数据
	 */
	@Override
	protected void prepareData() {
		// 页面
		currertPage = 1;
		// State 3 makes message 1007 rebuild the list with refData without closing a header or
		// footer refresh.
		if (state != 3) {
			state = 3;
		}
		// 获得弹幕对象
		js = new JSKit(getActivity());
		js.setDanmuCallBack(this);
		// 页面
		currertPageHot = 1;
		// 初始化
		listViews = new ArrayList<>();
		shareManager = new ShareManager(getActivity());
		// 获取附近动态
		DynamicEngie dynamicEngie = LruMap.getInstance().createOrGetElement(
				DynamicEngie.class.getName(), DynamicEngie.class, null);
		dynamicEngie.getNearDynamicInfos(ObjectUtil.obtainLocationBean(getActivity()),
				currertPageHot, PAGE_SSIZE_NET, actionHandler);
	}
	/**
	 * 点击处理
	 */
	@Override
	protected void onMyClick(View v) {
		// Dispatches clicks from the comment dialog icons and the landscape card icons; the dialog
		// cases use fields bound by showCommentDialog, so a dialog must have been built first.
		switch (v.getId()) {
		case R.id.iv_yl_dynamic_comment_dialog_del:
			et_content.setText("");
			break;
		case R.id.iv_yl_dynamic_comment_dialog_biaoqing:
			//表情界面
			rl_facechoose.setVisibility(View.VISIBLE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
			}
			// Lists 0 to 5 become six static emoji pages; with the two blank edge pages the pager
			// holds 8 pages and 8 dots, the two end dots hidden.
			Init_viewPager(0, 6, false);
			Init_Point();
			Init_Data();
			break;
		case R.id.iv_yl_dynamic_comment_dialog_jianpan:
			// 键盘
			imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
			rl_facechoose.setVisibility(View.GONE);
			break;
		case R.id.iv_yl_dynamic_comment_dialog_danmu:
			//高能界面
			rl_facechoose.setVisibility(View.VISIBLE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
			}
			// Only list 6 is used, as one gif page in 4 columns, so the pager holds 3 pages and
			// only the middle dot shows.
			Init_viewPager(6, 7, true);
			Init_Point();
			Init_Data();
			break;
		case R.id.tv_yl_dynamic_comment_dialog_send:
			// 发送评论
			comment_content = et_content.getText().toString();
			// Text that Utils.isEmity reports empty is refused unless a high-energy gif was
			// picked, since a gif barrage may be sent without text; every accepted case closes the
			// dialog before sending.
			if (!Utils.isEmity(comment_content)) {
				mDialog.dismiss();
			} else {
				if (gaon_gif_index ==-1) {
					MeApplication.getMeApplication().showToast("发布普通弹幕时评论内容不能为空");
					return;
				} else {
					mDialog.dismiss();
				}
			}
			// position was set by message 3 to the tapped card, so this takes that card's bean.
			dynamicBean = listDynamicBean.get(position);
			// 获得数据对象
			if (screen_land) {
				// In landscape the view is refreshed only for the first page; other pages keep the
				// currertView set earlier.
				if (position==0) {
					currertView = viewPager.getChildAt(0);
				}
			} else {
				currertView = listViews.get(position);
			}
			// 提交评论
			submitReply();
			break;
		// 增加横竖屏，兼容Item
		case R.id.iv_yl_dynamic_hot_near_item_suo:
			dynamicBean = listDynamicBean.get(position);
			// The lock flag lives in the config store under land_suo. It is flipped, the requested
			// orientation follows it (landscape when true, unspecified when false), and it is
			// saved before updateata reads it back to select iv_suo.
			boolean land_suo = MyConfig.getConfig(getActivity(), "config", "land_suo", false);
			if (land_suo) {
				land_suo = false;
				iv_suo.setSelected(land_suo);
				// 手机横屏 可能会锁定,开关屏幕
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			} else {
				land_suo = true;
				iv_suo.setSelected(land_suo);
				// 手机横屏
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			MyConfig.setConfig(getActivity(), "config", "land_suo", land_suo);
			updateata(listViews.get(position));
			break;
		case R.id.iv_yl_dynamic_hot_near_item_more:
			// Shows the settings row of the first card in listViews.
			LinearLayout ll_setting = (LinearLayout) listViews.get(0).findViewById(R.id.ll_laud_setting);
			ll_setting.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	/**
	 * 发送评论
	 */
	private void sentComment() {
		// Acts only on text that Utils.isEmity accepts as non-empty: it bumps the reply count
		// locally, redraws the card, shows the comment in the danmu layer and then publishes it
		// with submitReply.
		if (!Utils.isEmity(comment_content)) {
			long commentNum = dynamicBean.getDynamicReplyCount();
			commentNum++;
			listDynamicBean.get(position).setDynamicReplyCount(commentNum);
			// A 0 ms delay still queues the redraw behind the message being handled.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					updateata(listViews.get(position));
				}
			}, 0);
			// 底部开启弹幕
			DanmuUtil.startDanmu(getActivity(), js, dynamicBean);
			// A local CommentBean with id "1" is built only to render this echo in the danmu
			// layer.
			CommentBean commentBean = new CommentBean();
			commentBean.setBarrageId("1");
			commentBean.setBarrageDisplayContent(comment_content);
			commentBean.setBarrageDisplayImageUrl("http://img0.imgtn.bdimg.com/it/u=1917450459,591353439&fm=21&gp=0.jpg");
			commentHtmlStr = Utils.getCommentHtmlStr(getActivity(), commentBean);
			// JSONObject.quote wraps the HTML in double quotes and escapes it, so quotes or line
			// breaks in the comment cannot break the javascript: call; the target is the web view
			// last bound in initData or playHighBarrage.
			webView.loadUrl("javascript:add(" + JSONObject.quote(commentHtmlStr) + ",'3','6')");
			MeApplication.getMeApplication().showToast("发送评论成功");
			et_content.setText("");
			// 提交评论
			submitReply();

		}
	}
	/**
	 * Scroll offset seen at the previous settle check; two equal readings in a row mean scrolling
	 * has stopped.
	 */
	private int lastY = 0;
	/**
	 * what code that marks scroll-settle messages sent to handler.
	 */
	private int touchEventId = -9983761;
	/**
	 * Polls the scroll view after a finger lift until it stops moving. Example: a lift at scrollY
	 * 900 with lastY 0 gives a mismatch, so lastY becomes 900 and the check repeats 1 ms later;
	 * once scrollY reads 900 again, danmu starts for the item at position.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			View scroller = (View) msg.obj;
			if (msg.what == touchEventId) {
				if (lastY == scroller.getScrollY()) {
					int size = listDynamicBean.size();
					if (size > position) {
						String dynamic_id = listDynamicBean.get(position).getDynamicId();
						// 如果不包含弹幕线程，就开启
						if (!Constants.listString.contains(dynamic_id)) {
							Constants.listString.add(dynamic_id);
							dynamicBean=listDynamicBean.get(position);
							// The updated id list goes to DanmuUtil.stopThread before the new
							// item's danmu starts.
							DanmuUtil.stopThread(Constants.listString);
							// Danmu starts only while a network connection exists.
							if (Utils.isNetworkConnected(getActivity())) {
								DanmuUtil.startDanmu(getActivity(), js, dynamicBean);
							}
						}
					}
				} else {
					handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1);
					lastY = scroller.getScrollY();
				}
			}
		}
	};
	/**
	 * 显示评论对话框
	 */
	private void showCommentDialog() {
		// Builds a fresh bottom dialog on each call; icon, send and delete clicks all go to this
		// fragment, and the static emoji pages are shown first.
		mDialog = new Dialog(getActivity(), R.style.custom_dialog_style);
		View view = View.inflate(getActivity(),R.layout.yl_dynamic_comment_dialog, null);
		
		//图标
		ImageView iv_biaoq = (ImageView) view.findViewById(R.id.iv_yl_dynamic_comment_dialog_biaoqing);
		iv_biaoq.setOnClickListener(this);
		
		ImageView iv_jianp = (ImageView) view.findViewById(R.id.iv_yl_dynamic_comment_dialog_jianpan);
		iv_jianp.setOnClickListener(this);
		
		ImageView iv_danmu = (ImageView) view.findViewById(R.id.iv_yl_dynamic_comment_dialog_danmu);
		iv_danmu.setOnClickListener(this);
		
		// Init_View must run before the three Init_ calls, since they fill the pager, dots and
		// panel of this new dialog.
		Init_View(view);
		Init_viewPager(0, 6, false);
		Init_Point();
		Init_Data();

		TextView tv_send = (TextView) view.findViewById(R.id.tv_yl_dynamic_comment_dialog_send);
		tv_send.setOnClickListener(this);
		
		et_content = (EditText) view.findViewById(R.id.et_yl_dynamic_comment_dialog);
		// Touching the text box hides the face panel through onTouch.
		et_content.setOnTouchListener(this);
		
		ImageView iv_del = (ImageView) view.findViewById(R.id.iv_yl_dynamic_comment_dialog_del);
		iv_del.setOnClickListener(this);

		mDialog.setContentView(view);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		// The window is sized after show(): full display width plus bottom gravity make the dialog
		// span the bottom edge of the screen.
		mDialog.show();
		Window window = mDialog.getWindow();
		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = width;
		window.setAttributes(attributes);
		window.setGravity(Gravity.BOTTOM);
	}
	/**
	 * 初始化视图
	 * 
	 * @param view
	 */
	private void Init_View(View view) {
		rl_facechoose = (RelativeLayout) view.findViewById(R.id.rl_facechoose);
		layout_point = (LinearLayout) view.findViewById(R.id.iv_dynamic_comment_dialog_point);// 圆点
		vp_face = (ViewPager) view.findViewById(R.id.vp_dynamic_comment_dialog_face);// 表情
	}
	/**
	 * 初始化显示表情的viewpager
	 */
	private void Init_viewPager(int start, int end, boolean isGif) {
		// Builds the pages as [blank, grid for list start, ..., grid for list end-1, blank]; the
		// blank pages at both ends let onPageSelected bounce back. Example: start 0 and end 6 give
		// 8 pages, and faceAdapters entries 0 to 5 serve pages 1 to 6.
		pageViews = new ArrayList<View>();
		View nullView = new View(getActivity());
		nullView.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView);
		// emojis is the list held by FaceConversionUtil's singleton; indices start to end-1 must
		// exist in it.
		emojis = FaceConversionUtil.getInstace().emojiLists;
		faceAdapters = new ArrayList<BaseAdapter>();
		for (int i = start; i < end; i++) {
			GridView view = null;
			BaseAdapter adapter = null;
			// Gif pages use GifFaceAdapter in 4 columns and static pages use FaceAdapter in 6;
			// both report taps to onItemClick.
			if (isGif) {
				view = new GridView(getActivity());
				adapter = new GifFaceAdapter(getActivity(), emojis.get(i));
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
				view.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT));
				view.setGravity(Gravity.CENTER);
				pageViews.add(view);
			} else {
				view = new GridView(getActivity());
				adapter = new FaceAdapter(getActivity(), emojis.get(i));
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
				view.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT));
				view.setGravity(Gravity.CENTER);
				pageViews.add(view);
			}
		}
		View nullView2 = new View(getActivity());
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}
	/**
	 * 初始化点
	 */
	private void Init_Point() {
		// Makes one 8 px dot per page with 10 px side margins; the dots for the two blank pages
		// are hidden, and dot 1 starts selected because Init_Data opens page 1.
		layout_point.removeAllViews();
		pointViews = new ArrayList<ImageView>();
		ImageView imageView;
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(getActivity());
			imageView.setBackgroundResource(R.drawable.dot_nor);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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
	 * 填充数据
	 */
	private void Init_Data() {
		// Opens page 1, the first real page, and sets current to 0 so that
		// faceAdapters.get(current) matches it.
		vp_face.setAdapter(new CommonPagerAdapter(pageViews));
		vp_face.setCurrentItem(1);
		current = 0;
		vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// current is the page index minus 1, because page 0 is blank.
				current = arg0 - 1;
				// 点绘制
				draw_Point(arg0);
				// Landing on a blank edge page jumps back one page, which fires onPageSelected
				// again and corrects current. Example with 8 pages: reaching page 7 sets current
				// to 6, then setCurrentItem(6) runs this again and sets current to 5.
				if (arg0 == pointViews.size() - 1 || arg0 == 0) {
					if (arg0 == 0) {
						vp_face.setCurrentItem(arg0 + 1);
						pointViews.get(1).setBackgroundResource(R.drawable.dot_selected);
					} else {
						vp_face.setCurrentItem(arg0 - 1);
						pointViews.get(arg0 - 1).setBackgroundResource(R.drawable.dot_selected);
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
	 * 绘制点
	 * 
	 * @param index
	 */
	public void draw_Point(int index) {
		// Starts at 1 because dot 0 belongs to the leading blank page; the chosen dot gets
		// dot_down and every other dot from 1 on gets dot_nor.
		for (int i = 1; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.dot_down);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.dot_nor);
			}
		}
	}
	/**
	 * -1 means the next send is a plain barrage; any other value is the grid position of the
	 * picked gif, which submitReply sends as the barrage value and message 10005 plays before
	 * resetting it to -1.
	 */
	private int gaon_gif_index = -1;

	/**
	 * 表情listview Item的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Resolves the tapped face through the adapter of the current page, so current must match
		// the page on screen.
		EmojiBean emoji = (EmojiBean) faceAdapters.get(current).getItem(arg2);
		// 表情删除图标
		if (emoji.getId() == R.drawable.face_del_icon) {
			// The delete icon removes one bracketed face code or one character before the cursor.
			// Example: in "ab[hi]" with the cursor at 6, substring(5) equals "]", so text from
			// lastIndexOf("[") = 2 to 6 is deleted, leaving "ab"; with the cursor at 3 only "[" is
			// removed.
			int selection = et_content.getSelectionStart();
			String text = et_content.getText().toString();
			if (selection > 0) {
				// substring(selection - 1) runs to the end of the text, so the bracket rule
				// applies only when the cursor sits at the very end.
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
		if (!TextUtils.isEmpty(emoji.getCharacter())) {
			// A code containing "[g" marks a gif face: its grid position is kept in gaon_gif_index
			// and the gif adapter is told which cell to show as picked.
			if (emoji.getCharacter().contains("[g")) {
				gaon_gif_index = arg2;
				GifFaceAdapter gifFaceAdapter = (GifFaceAdapter) faceAdapters.get(current);
				gifFaceAdapter.setData(gaon_gif_index);
			} else {
				// Other faces become a SpannableString image sized to chat_face_size and are
				// appended at the end of the text rather than at the cursor.
				int size = getResources().getDimensionPixelOffset(R.dimen.chat_face_size);
				SpannableString spannableString = FaceConversionUtil.getInstace().addFace(getActivity(), emoji.getId(),
						emoji.getCharacter(), size);
				et_content.append(spannableString);
			}
		}
	}
	/**
	 * 标签弹幕回调
	 */
	@Override
	public void danmuCallBack(int id, int type) {
		// Handles danmu bridge events for the item at position, whose thread is looked up in
		// Constants.mDanmuThreads by dynamic id. Types 1, 2 and 6 resume that thread, 5 pauses it,
		// 3 opens the comment dialog with reply_type 1 and resumes, and 4 opens the profile of the
		// user id.
		dynamicBean = listDynamicBean.get(position);
		BaseThread baseThread = Constants.mDanmuThreads.get(dynamicBean.getDynamicId());
		switch (type) {
		case 1:
			LogUtils.i("danmuCallBack()");
			baseThread.resumer();
			break;
		case 2:
			baseThread.resumer();
			break;
		case 3:
			reply_type = 1;
			// itemView is set so that submitReply can read this card's tag.
			itemView = listViews.get(position);
			showCommentDialog();
			baseThread.resumer();
			break;
		case 4:
			// 进入个人详情界面
			Intent intent = new Intent(getActivity(), UserInfoUI.class);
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
	/**
	 * 监听视图页面变化
	 */
	@Override
	public void onPageScrollStateChanged(int position) {
		// Uses the received value as the item index, makes that card current and, when it has a
		// danmu WebView, stores that WebView on the bean and starts danmu.
		this.position = position;
		currertView = listViews.get(position);
		WebView webView = (WebView) currertView.findViewById(R.id.webview);
		if (webView != null) {
			dynamicBean = listDynamicBean.get(position);
			dynamicBean.mWebView = webView;
			// 开启弹幕
			DanmuUtil.startDanmu(getActivity(), js, dynamicBean);
		}
	}
	/** ViewPager滑动 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	/** ViewPager滑动*/
	@Override
	public void onPageSelected(int position) {
		// Only records the index; starting danmu is left to the scroll-state callback.
		this.position = position;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases every video player initData created; the lock flag is saved as false so the
		// next visit starts unlocked.
		AudioUtil.releasePlayers(mediaPlayers);
		// 横竖屏开关
		MyConfig.setConfig(getActivity(), "config", "land_suo", false);
	}
	/** 监听滚动 **/
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// On the scroll view, ACTION_UP schedules the first settle check 5 ms later with the view
		// as payload; the other view wired here is the comment box, whose touch hides the face
		// panel. Returning false lets the view still handle the event itself.
		if (view.getId() == R.id.sv_all) {
			int eventAction = event.getAction();
			switch (eventAction) {
			// 当抬起的时候
			case MotionEvent.ACTION_UP:
				handler.sendMessageDelayed(handler.obtainMessage(touchEventId, view), 5);
				break;
			}
		} else {
			rl_facechoose.setVisibility(View.GONE);
		}
		return false;
	}
	

	/**
	 * 填充数据
	 * 
	 * @param itemView
	 */
	@SuppressLint("NewApi")
	private void initData(final View itemView) {
		// Binds one card to the bean in the dynamicBean field: media by type, author, location,
		// time and the four action rows. It also points webView, gifImageView and
		// ll_attentionLayout at this card, so after a full rebuild those fields refer to the last
		// card. Click listeners read the card's tag at click time and post that index to
		// actionHandler.
		CircleImageView iv_user_pic = (CircleImageView) itemView
				.findViewById(R.id.iv_yl_dynamic_hot_near_item_user_pic);
		TextView tv_user_nick = (TextView) itemView.findViewById(R.id.tv_yl_dynamic_hot_near_item_user_nick);
		TextView tv_user_school = (TextView) itemView.findViewById(R.id.tv_yl_dynamic_hot_near_item_user_school);
		TextView tv_attention = (TextView) itemView.findViewById(R.id.tv_yl_dynamic_hot_near_item_attention);
		ll_attentionLayout = (LinearLayout) itemView.findViewById(R.id.ll_dynamic_hot_near_item_attention);
		TextView tv_time = (TextView) itemView.findViewById(R.id.tv_yl_dynamic_hot_near_item_time);
		TextView tv_address = (TextView) itemView.findViewById(R.id.tv_yl_dynamic_hot_near_item_address);
		TextView tv_model = (TextView) itemView.findViewById(R.id.tv_yl_dynamic_hot_near_item_model);
		LinearLayout ll_laud = (LinearLayout) itemView.findViewById(R.id.ll_yl_dynamic_hot_near_item_laud);
		final ImageView iv_laud = (ImageView) itemView.findViewById(R.id.iv_yl_dynamic_hot_near_item_laud);
		final TextView tv_laud = (TextView) itemView.findViewById(R.id.tv_yl_dynamic_hot_near_item_laud_num);
		LinearLayout ll_hit = (LinearLayout) itemView.findViewById(R.id.ll_yl_dynamic_hot_near_item_hit);
		final ImageView iv_hit = (ImageView) itemView.findViewById(R.id.iv_yl_dynamic_hot_near_item_hit);
		final TextView tv_hit = (TextView) itemView.findViewById(R.id.tv_yl_dynamic_hot_near_item_hit_num);
		LinearLayout ll_comment = (LinearLayout) itemView.findViewById(R.id.ll_yl_dynamic_hot_near_item_comment);
		final TextView tv_comment = (TextView) itemView.findViewById(R.id.tv_yl_dynamic_hot_near_item_comment_num);
		LinearLayout ll_more = (LinearLayout) itemView.findViewById(R.id.ll_yl_dynamic_hot_near_item_more);
		// 弹幕
		webView = (WebView) itemView.findViewById(R.id.webview);
		gifImageView = (GifImageView) itemView.findViewById(R.id.gif_yl_dynamic_hot_near_item_gaoneng);
		// 类型1 文字 ，2图 片 ，3 视频
		final ImageView iv_bg = (ImageView) itemView.findViewById(R.id.iv_yl_dynamic_hot_near_item_pic);
		TextureView videoView = (TextureView) itemView.findViewById(R.id.textureview_yl_dynamic_hot_near_item);
		// Storing the WebView on the bean lets DanmuUtil reach this card's danmu layer through the
		// bean.
		dynamicBean.mWebView = webView;
		String type = dynamicBean.getDynamicType();
		if ("1".equals(type)) {
			iv_bg.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.GONE);
			// text_bg picks a background from arrNameIcon, and an empty value or "-1" falls back
			// to index 0. Example: "3" loads bg_dynamic_text_icon_4. Values must lie in 0 to 7.
			String text_bg = dynamicBean.getText_bg();
			if (Utils.isEmity(text_bg) || "-1".equals(text_bg)) {
				Glide.with(this).load(arrNameIcon[0]).into(iv_bg);
			} else {
				Glide.with(this).load(arrNameIcon[Integer.parseInt(text_bg)]).into(iv_bg);
			}
		} else if ("2".equals(type)) {
			iv_bg.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.GONE);
			Log.e("nearui_img", "图片显示：" + dynamicBean.getDynamicImageUrl());
			Glide.with(this).load(dynamicBean.getDynamicImageUrl()).into(iv_bg);
		} else if ("3".equals(type)) {
			iv_bg.setVisibility(View.GONE);
			// Each video item gets its own muted, looping player. The surface is attached only
			// when the texture becomes available, and the player is prepared in the background and
			// started once ready.
			final MediaPlayer mMediaPlayer = new MediaPlayer();
			// Tracked before setup so that refData and onDestroy release it even when setup fails.
			mediaPlayers.add(mMediaPlayer);
			mMediaPlayer.reset();
			videoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
				@Override
				public void onSurfaceTextureUpdated(SurfaceTexture surface) {
				}
				@Override
				public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
				}
				// Each listener keeps the Surface it made; returning true from
				// onSurfaceTextureDestroyed lets the TextureView release the SurfaceTexture
				// itself.
				private Surface s;
				@Override
				public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
					if (s != null) {
						s.release();
					}
					return true;
				}
				@Override
				public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
					s = new Surface(surface);
					mMediaPlayer.setSurface(s);
				}
			});
			videoView.setVisibility(View.VISIBLE);
			FileInputStream fis = null;
			try {
				mMediaPlayer.setLooping(true);
				// A null URL is passed as an empty string; any failure during setup lands in the
				// catch blocks, which stop the player.
				mMediaPlayer.setDataSource(dynamicBean.getDynamicVideoUrl() == null ? "" : dynamicBean
						.getDynamicVideoUrl());
				mMediaPlayer.setVolume(0, 0);
				mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
				// prepareAsync returns at once; playback starts in onPrepared, and the picture
				// appears once the texture has supplied its Surface.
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
			} finally {
				if (fis != null)
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
		// 用户信息
		UserBean userInfo = dynamicBean.getUserInfo();
		if (userInfo != null) {
			String user_pic = userInfo.getUserImageUrl();
			if (!Utils.isEmity(user_pic)) {
				Glide.with(this).load(user_pic).into(iv_user_pic);
			}
		}
		// Opens the author's profile through message 12, which checks login first.
		iv_user_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 12;
				msg.arg1 = (Integer) itemView.getTag();
				actionHandler.sendMessage(msg);
			}
		});
		if (userInfo != null) {
			tv_user_nick.setText(userInfo.getUserName());
			tv_user_school.setText(userInfo.getUser_school());
		}
		// 地址
		String dynamicLocationMsg = dynamicBean.getDynamicLocationMsg();
		// Expects the form address-model: the part before the first "-" is shown as the address
		// and the next part as the model. Example: "@Riverside-ModelA" shows "@Riverside" and
		// "ModelA".
		String[] split = dynamicLocationMsg.split("-");// @+地址+-+机型
		tv_address.setText(split[0]);
		tv_time.setText(DateUtil.parseDateToLongStr(dynamicBean.dynamicPublishTime.getTime()));
		tv_model.setText(split[1]);
		// 判断是否为本人动态
		judgeUserId();
		String isAttention = dynamicBean.getIsAttention();
		if ("1".equals(isAttention)) {
			tv_attention.setText("已关注");
		} else {
			tv_attention.setText("关注");
		}
		// The follow request carries the author's id and the card index; its result is handled by
		// message 5.
		ll_attentionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int tag = (Integer) itemView.getTag();
				DynamicEngie dynamicEngie = LruMap.getInstance().createOrGetElement(DynamicEngie.class.getName(), DynamicEngie.class, null);
				dynamicEngie.dynamicAttention(listDynamicBean.get(tag).userInfo.userId, actionHandler, tag);
			}
		});
		//点赞
		String laudNum = String.valueOf(dynamicBean.getDynamicPraiseCount());
		String isLaud = dynamicBean.getIsLaud();
		// A flag of "1" selects the icon; the count is shown as received.
		if("1".equals(isLaud)){
			iv_laud.setSelected(true);
		}else{
			iv_laud.setSelected(false);
		}
		tv_laud.setText(laudNum);
		ll_laud.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = (Integer) itemView.getTag();
				actionHandler.sendMessage(msg);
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
		ll_hit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = (Integer) itemView.getTag();
				actionHandler.sendMessage(msg);
			}
		});
		// 评论
		String commentNum = String.valueOf(dynamicBean.getDynamicReplyCount());
		tv_comment.setText(commentNum);
		ll_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断是否登录
				Message msg = new Message();
				msg.what = 3;
				msg.arg1 = (Integer) itemView.getTag();
				actionHandler.sendMessage(msg);
			}
		});
		// The more row also sends the tapped view, which message 4 uses as the popup anchor.
		ll_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 4;
				msg.arg1 = (Integer) itemView.getTag();
				msg.obj = v;
				actionHandler.sendMessage(msg);
			}
		});
	}
	/**
	 * 本人发布的动态不显示关注
	 */
	private void judgeUserId(){
		// Hides the follow button when the logged-in user wrote the post. It never makes the
		// button visible again, so it depends on freshly inflated cards. INVISIBLE keeps the
		// button's space, so the row layout does not shift.
		LoginInfoBean userDataInfo =MyConfig.getUserDataInfo(MeApplication.getMeApplication());
        String userId=userDataInfo.getUserId();
		if(userId!=null&&dynamicBean.getUserInfo()!=null&&dynamicBean.getUserInfo().getUserId()!=null){
			String dynamicUserId=dynamicBean.getUserInfo().getUserId();
			if(dynamicUserId.equals(userId)){
				ll_attentionLayout.setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * 更新数据
	 * 
	 * @param itemView
	 */
	private void updateata(final View itemView) {
		// Redraws one card from dynamicBean (follow label, like and smash toggles with counts,
		// comment count) and re-attaches the same click listeners; callers set dynamicBean to that
		// card's bean first. In landscape it also binds the lock icon to the saved land_suo flag.
		LinearLayout ll_laud = (LinearLayout) itemView.findViewById(R.id.ll_yl_dynamic_hot_near_item_laud);
		final ImageView iv_laud = (ImageView) itemView.findViewById(R.id.iv_yl_dynamic_hot_near_item_laud);
		final TextView tv_laud = (TextView) itemView.findViewById(R.id.tv_yl_dynamic_hot_near_item_laud_num);
		LinearLayout ll_hit = (LinearLayout) itemView.findViewById(R.id.ll_yl_dynamic_hot_near_item_hit);
		final ImageView iv_hit = (ImageView) itemView.findViewById(R.id.iv_yl_dynamic_hot_near_item_hit);
		final TextView tv_hit = (TextView) itemView.findViewById(R.id.tv_yl_dynamic_hot_near_item_hit_num);
		LinearLayout ll_comment = (LinearLayout) itemView.findViewById(R.id.ll_yl_dynamic_hot_near_item_comment);
		final TextView tv_comment = (TextView) itemView.findViewById(R.id.tv_yl_dynamic_hot_near_item_comment_num);
		TextView tv_attention = (TextView) itemView.findViewById(R.id.tv_yl_dynamic_hot_near_item_attention);
		String isAttention = dynamicBean.getIsAttention();
		if ("1".equals(isAttention)) {
			tv_attention.setText("已关注");
		} else {
			tv_attention.setText("关注");
		}
		itemView.findViewById(R.id.ll_dynamic_hot_near_item_attention).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int tag = (Integer) itemView.getTag();
				DynamicEngie dynamicEngie = LruMap.getInstance().createOrGetElement(DynamicEngie.class.getName(), DynamicEngie.class, null);
				dynamicEngie.dynamicAttention(listDynamicBean.get(tag).userInfo.userId, actionHandler, tag);
			}
		});
		//点赞
		String laudNum = String.valueOf(dynamicBean.getDynamicPraiseCount());
		String isLaud = dynamicBean.getIsLaud();
		if("1".equals(isLaud)){
			iv_laud.setSelected(true);
		}else{
			iv_laud.setSelected(false);
		}
		tv_laud.setText(laudNum);
		ll_laud.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = (Integer) itemView.getTag();
				actionHandler.sendMessage(msg);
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
		ll_hit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = (Integer) itemView.getTag();
				actionHandler.sendMessage(msg);
			}
		});
		// 评论
		String commentNum = String.valueOf(dynamicBean.getDynamicReplyCount());
		tv_comment.setText(commentNum);
		ll_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断是否登录
				Message msg = new Message();
				msg.what = 3;
				msg.arg1 = (Integer) itemView.getTag();
				actionHandler.sendMessage(msg);
			}
		});
		// 横竖屏处理
		if (screen_land) {
			iv_suo = (ImageView) itemView.findViewById(R.id.iv_yl_dynamic_hot_near_item_suo);
			iv_suo.setOnClickListener(this);
			// Either branch leaves the icon selected exactly when the saved flag is true.
			boolean land_suo = MyConfig.getConfig(getActivity(), "config", "land_suo", false);
			if (land_suo) {
				iv_suo.setSelected(land_suo);
			} else {
				iv_suo.setSelected(land_suo);
			}
		}
	}
	/** 滚动监听 */
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, View itemView, int position) {
		// The scroll view reports which card is in view, and that card becomes current for
		// comments and danmu.
		this.position = position;
		this.currertView = itemView;
	}
	/**
	 * 头部刷新
	 */
	@Override
	public void onHeaderRefresh(RefreshLinearLayout view) {
		// A pull-down restarts at server page 1 with state 1, so message 1007 rebuilds every card
		// and closes the header.
		if (state != 1) {
			state = 1;
		}
		currertPageHot = 1;
		DynamicEngie dynamicEngie = LruMap.getInstance().createOrGetElement(
				DynamicEngie.class.getName(), DynamicEngie.class, null);
		dynamicEngie.getNearDynamicInfos(ObjectUtil.obtainLocationBean(getActivity()),
				currertPageHot, PAGE_SSIZE_NET, actionHandler);
	}
	/**
	 * 尾部刷新
	 */
	@Override
	public void onFooterRefresh(final RefreshLinearLayout view) {
		// A pull-up first takes the next page from the cached list. Only when that page is empty
		// does it ask the server for the next page with state 2, and message 1007 appends the
		// server list. Example: after the first load currertPage is 1; pulling up asks for
		// Utils.getPageData(2, 2), and if that is empty currertPageHot goes from 1 to 2 and server
		// page 2 of up to 30 posts is requested.
		currertPage++;
		List<DynamicBean> listTempBean = Utils.getPageData(2, currertPage);
		if (listTempBean != null && listTempBean.size() > 0) {
			loadData(listTempBean);
			// Local pages are appended synchronously, so the footer closes at once.
			refreshLinearLayout.onFooterRefreshComplete();
		} else {
			if (state != 2) {
				state = 2;
			}
			 currertPageHot++;
			DynamicEngie dynamicEngie = LruMap.getInstance().createOrGetElement(
					DynamicEngie.class.getName(), DynamicEngie.class, null);
			dynamicEngie.getNearDynamicInfos(ObjectUtil.obtainLocationBean(getActivity()),
					currertPageHot, PAGE_SSIZE_NET, actionHandler);
		}
	}
	/**
	 * 刷新数据
	 */
	private void refData() {
		// Rebuilds every card from listDynamicBean. The old cards' players and danmu threads are
		// released first because initData creates new ones; danmu is then started only on the
		// first card and only when online.
		ll_all.removeAllViews();
		listViews.clear();
		AudioUtil.releasePlayers(mediaPlayers);
		// 停止所有弹幕
		DanmuUtil.stopAllThread();
		if (listDynamicBean != null) {
			//遍历视图
			for (int i = 0; i < listDynamicBean.size(); i++) {
				dynamicBean = listDynamicBean.get(i);
				// Cards are skipped while the fragment has no activity, which leaves listViews
				// shorter than listDynamicBean.
				if (getActivity() != null) {
					View itemView = View.inflate(getActivity(), R.layout.yl_dynamic_hot_near_item, null);
					FrameLayout fl = (FrameLayout) itemView.findViewById(R.id.rl_yl_dynamic_hot_near_item_2);
					ViewGroup.LayoutParams layoutParams = fl.getLayoutParams();
					// Frame and WebView both take ScreenUtils.getDanmuHeight, so they share one
					// height.
					layoutParams.height = (int) ScreenUtils.getDanmuHeight(getActivity());
					fl.setLayoutParams(layoutParams);
					
					WebView webView=(WebView) itemView.findViewById(R.id.webview);
					layoutParams=webView.getLayoutParams();
					layoutParams.height = (int) ScreenUtils.getDanmuHeight(getActivity());
					webView.setLayoutParams(layoutParams);
					
					// The tag equals the bean's index and is the value every click handler reads.
					itemView.setTag(i);
					initData(itemView);
					
					if (i == 0) {
                        if(Utils.isNetworkConnected(getActivity())) {
                            DanmuUtil.startDanmu(getActivity(), js, dynamicBean);
                        }
					}
					ll_all.addView(itemView);
					listViews.add(itemView);
				}
			}
		}
	}
	/**
	 * 填充数据
	 * 
	 * @param listTempBean
	 */
	private void loadData(List<DynamicBean> listTempBean) {
		// Appends cards for new beans, with tags continuing after the existing count so the tag,
		// the listViews index and the listDynamicBean index stay equal. Example: with 5 cards
		// present, 3 new beans get tags 5, 6 and 7. Only the frame height is set here, not the
		// WebView height.
		int size = listDynamicBean.size();
		for (int i = 0; i < listTempBean.size(); i++) {
			dynamicBean = listTempBean.get(i);
			View itemView = View.inflate(getActivity(), R.layout.yl_dynamic_hot_near_item, null);
			FrameLayout fl = (FrameLayout) itemView.findViewById(R.id.rl_yl_dynamic_hot_near_item_2);
			ViewGroup.LayoutParams layoutParams = fl.getLayoutParams();
			layoutParams.height = (int) ScreenUtils.getDanmuHeight(getActivity());
			fl.setLayoutParams(layoutParams);
			
			itemView.setTag(size + i);
			initData(itemView);
			ll_all.addView(itemView);
			listViews.add(itemView);
			// The bean is added after its view so that both lists grow together.
			listDynamicBean.add(dynamicBean);
		}
	}
	/**
	 * Action处理
	 */
	private Handler actionHandler = new Handler() {
		// Main-thread dispatcher for card taps (1 like, 2 smash, 3 comment, 4 more, 11 detail, 12
		// profile) and for result messages (5 follow, 1007 list, 1008 load-more failure, 10005
		// published barrage, 10006 error text). Most cases set position, currertView and
		// dynamicBean from arg1 before acting.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 关注
			case 5:
				// Without a login, the follow result only opens the login screen.
				if (!Utils.isCheckLogin(getActivity())) {
					Intent intent = new Intent(getActivity(), LoginUI.class);
					startActivity(intent);
				} else {
					position = msg.arg1;
                    currertView = listViews.get(position);
					final DynamicInfoResponse dir = (DynamicInfoResponse) msg.obj;
					if (dir.isFouseOn) {
						MeApplication.getMeApplication().showToast("已关注");
					} else {
						MeApplication.getMeApplication().showToast("关注");
					}
                    dynamicBean = listDynamicBean.get(position);
					// 该用户
					dynamicBean.isAttention = dir.isFouseOn ? "1" : "0";
					// 所有该用户
					String byFocuseUserId = dir.byFocuseOnUserId;
					// Every card by the same author gets its label updated from the tapped post's
					// new state; beans without userInfo are skipped.
					for (int i = 0; i < listDynamicBean.size(); i++) {
						if (listDynamicBean.get(i).userInfo == null) {
							continue;
						}
						String dynamincUserId = listDynamicBean.get(i).userInfo.userId;
						if (byFocuseUserId.equals(dynamincUserId)) {
							TextView tv_attention = (TextView) listViews.get(i).findViewById(
									R.id.tv_yl_dynamic_hot_near_item_attention);
							if ("1".equals(dynamicBean.isAttention)) {
								tv_attention.setText("已关注");
							} else if ("0".equals(dynamicBean.isAttention)) {
								tv_attention.setText("关注");
							}
						}
					}

				}
				break;
			// 点赞
			case 1:
				// Like is toggled locally: a liked post loses one like and gets "0", otherwise it
				// gains one and gets "1". Example: 10 likes with isLaud "1" become 9 with "0". The
				// card is then redrawn.
				position = msg.arg1;
				currertView = listViews.get(position);
				dynamicBean = listDynamicBean.get(position);
				String isLaud = dynamicBean.getIsLaud();
				long laud;
				if ("1".equals(isLaud)) {
					laud = dynamicBean.getDynamicPraiseCount();
					laud--;
					listDynamicBean.get(position).setIsLaud("0");
					listDynamicBean.get(position).setDynamicPraiseCount(laud);
					MeApplication.getMeApplication().showToast("取消赞");
				} else {
					laud = dynamicBean.getDynamicPraiseCount();
					laud++;
					listDynamicBean.get(position).setIsLaud("1");
					listDynamicBean.get(position).setDynamicPraiseCount(laud);
					MeApplication.getMeApplication().showToast("已赞");
				}
				updateata(listViews.get(position));
				break;
			// 砸
			case 2:
				// Smash toggles the same way as like, using isHit and the smash count.
				position = msg.arg1;
				currertView = listViews.get(position);
				dynamicBean = listDynamicBean.get(position);
				String isHit = dynamicBean.getIsHit();
				long hit;
				if ("1".equals(isHit)) {
					hit = dynamicBean.getDynamicSmashCount();
					hit--;
					listDynamicBean.get(position).setIsHit("0");
					listDynamicBean.get(position).setDynamicSmashCount(hit);
					MeApplication.getMeApplication().showToast("取消砸");
				} else {
					hit = dynamicBean.getDynamicSmashCount();
					hit++;
					listDynamicBean.get(position).setIsHit("1");
					listDynamicBean.get(position).setDynamicSmashCount(hit);
					MeApplication.getMeApplication().showToast("已砸");
				}
				updateata(listViews.get(position));
				break;
			// 评论
			case 3:
				// Commenting needs a login; itemView and reply_type 2 are set so that submitReply
				// later publishes for this card.
				if (!Utils.isCheckLogin(getActivity())) {
					Intent intent = new Intent(getActivity(), LoginUI.class);
					startActivity(intent);
				} else {
					position = msg.arg1;
					currertView = listViews.get(position);
					dynamicBean = listDynamicBean.get(position);
					itemView = currertView;
					reply_type = 2;
					// A dialog already on screen is kept rather than stacking a second one.
					if (mDialog != null && mDialog.isShowing()) {
						return;
					}
					showCommentDialog();
				}
				break;
			// 转发
			case 7:
				// Forwarding only shows a success toast here.
				position = msg.arg1;
				View forwardView = listViews.get(position);
				dynamicBean = listDynamicBean.get(position);
				MeApplication.getMeApplication().showToast("转发成功");
				break;
			// Cases 9, 8 and 10 each fill a local share-parameter map with a title and empty
			// fields.
			case 9:
				HashMap<String, Object> sina = new HashMap<>();
				sina.put("title", "飘~~飘~~");
				sina.put("titleUrl", "");
				sina.put("text", "");
				sina.put("imageUrl", "");
				sina.put("url", "");
				break;
			case 8:
				HashMap<String, Object> qq = new HashMap<>();
				qq.put("title", "飘~~飘~~");
				qq.put("titleUrl", "");
				qq.put("text", "");
				qq.put("imageUrl", "");
				qq.put("url", "");
				break;
			case 10:
				HashMap<String, Object> wechat = new HashMap<>();
				wechat.put("title", "飘~~飘~~");
				wechat.put("titleUrl", "");
				wechat.put("text", "");
				wechat.put("imageUrl", "");
				wechat.put("url", "");
				break;
			// 展开详情
			case 11:
				// Opens the detail screen with the post id.
				position = msg.arg1;
				dynamicBean = listDynamicBean.get(position);
				Intent intent = new Intent(getActivity(), DynamicDetailUI.class);
				intent.putExtra("dynamic_id", dynamicBean.getDynamicId());
				startActivity(intent);
				break;
			// Opening a profile needs a login; with one, the author's user id is passed to
			// UserInfoUI.
			case 12:
				if (!Utils.isCheckLogin(getActivity())) {
					Intent intent1 = new Intent(getActivity(), LoginUI.class);
					startActivity(intent1);
				} else {
					position = msg.arg1;
					dynamicBean = listDynamicBean.get(position);
					UserBean userBean = dynamicBean.getUserInfo();
					Intent intent1 = new Intent(getActivity(), UserInfoUI.class);
					intent1.putExtra("user_id", userBean.getUserId());
					startActivity(intent1);
				}
				break;
			case 4:
				position = msg.arg1;
				currertView = listViews.get(position);
				// The popup is anchored on the tapped more view.
				MorePop morePop=new MorePop((View)msg.obj, getActivity());
				break;
			case 10005:
				// 发送评论
				position = msg.arg1;
				// Turns the published barrage into a CommentBean, takes the server's reply count,
				// appends the comment to the bean's barrageInfos (creating the list when missing)
				// and redraws the card.
				BarrageInfoResponse barrageInfoResponse = (BarrageInfoResponse) msg.obj;
				CommentBean commentBean = new CommentBean();
				BarrageInfo barrageInfo = barrageInfoResponse.barrageInfo;
				commentBean.barrageDisplayContent = barrageInfo.barrageDisplayContent;
				Log.i("nearui_barrage", "barrageDisplayImageUrl..." + barrageInfo.barrageDisplayImageUrl);
				commentBean.barrageDisplayImageUrl = barrageInfo.barrageDisplayImageUrl;
				commentBean.barrageId = barrageInfo.barrageId;
				commentBean.barrageType = barrageInfo.barrageType;
				commentBean.barrageTime = barrageInfo.barrageTime;
				dynamicBean = listDynamicBean.get(position);
				dynamicBean.dynamicReplyCount = barrageInfoResponse.dynamicReplyCount;
				if (dynamicBean.barrageInfos == null) {
					dynamicBean.barrageInfos = new ArrayList<>();
				}
				dynamicBean.barrageInfos.add(commentBean);
				// A final copy is needed by the Runnable and keeps the index fixed even if
				// position changes before the post runs.
				final int temp = position;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						updateata(listViews.get(temp));
					}
				});
				// 单个条独立弹幕
				if (gaon_gif_index == -1) {
					// A plain barrage starts the card's danmu and adds the comment to its WebView.
					DanmuUtil.startDanmu(getActivity(), js, dynamicBean);
					DanmuUtil.addBarrage(getActivity(), DanmuUtil.obtainWebView(listViews.get(temp)), commentBean, actionHandler);
					MeApplication.getMeApplication().showToast("发送评论成功");
				} else {
					// A high-energy barrage plays its gif timeline, then gaon_gif_index returns to
					// -1 so the next send is plain again.
					playHighBarrage(listViews.get(temp), gaon_gif_index, dynamicBean,commentBean);
					gaon_gif_index = -1;
				}
				break;
			case 10006:
				// Error text from a failed request is shown as a toast.
				MeApplication.getMeApplication().showToast((String) msg.obj);
				break;
			// 加载更多失败
			case 1008:
				// Closing the footer on a load-more failure lets the user pull again.
				refreshLinearLayout.onFooterRefreshComplete();
				MeApplication.getMeApplication().showToast((String) msg.obj);
				break;
			// 加载附近-填充数据
			case 1007:
				// A non-null list replaces the cached list; a null list keeps the previous cache.
				List<DynamicBean> dynamicBeans = (List<DynamicBean>) msg.obj;
				if (dynamicBeans!=null) {
					Constants.listAllData2 = dynamicBeans;
				}
				if (Constants.listAllData2!=null) {
					// Unless more is being loaded, paging restarts at local page 1 and that page
					// becomes the displayed list; the cast requires Utils.getPageData to return a
					// LinkedList.
					if (state != 2) {
						currertPage = 1;
						listDynamicBean = (LinkedList<DynamicBean>) Utils.getPageData(2, currertPage);
					}
					if (screen_land) {
						// Landscape builds one bare card per bean, routes its lock and more icons
						// to onMyClick and hands the cards to HotLaudAdapter.
						for (int i = 0; i < listDynamicBean.size(); i++) {
							View view = View.inflate(getActivity(), R.layout.yl_dynamic_hot_near_item, null);
							iv_suo = (ImageView) view.findViewById(R.id.iv_yl_dynamic_hot_near_item_suo);
							iv_suo.setOnClickListener(NearUI.this);
							ImageView iv_more = (ImageView) view.findViewById(R.id.iv_yl_dynamic_hot_near_item_more);
							iv_more.setOnClickListener(NearUI.this);
							listViews.add(view);
						}
						viewPager.setOnPageChangeListener(NearUI.this);
						viewPager.setOffscreenPageLimit(0);
						hotLaudAdapter = new HotLaudAdapter(getActivity(), listViews, listDynamicBean, js, actionHandler);
						viewPager.setAdapter(hotLaudAdapter);
						viewPager.setOnPageChangeListener(NearUI.this);
					} else {
						// In portrait, state 1 rebuilds and closes the header, state 2 appends the
						// server list and closes the footer, and state 3 rebuilds on first load.
						if (state == 1) {
							//刷新数据
							refData();
							refreshLinearLayout.onHeaderRefreshComplete();
						} else if(state == 2) {
							//加载更多
							loadData(dynamicBeans);
							refreshLinearLayout.onFooterRefreshComplete();
						} else if (state == 3) {
							refData();
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};
	// 图片文字背景
	private int[] arrNameIcon = { R.drawable.bg_dynamic_text_icon_1,R.drawable.bg_dynamic_text_icon_2,
			R.drawable.bg_dynamic_text_icon_3,R.drawable.bg_dynamic_text_icon_4,R.drawable.bg_dynamic_text_icon_5,
			R.drawable.bg_dynamic_text_icon_6,R.drawable.bg_dynamic_text_icon_7,R.drawable.bg_dynamic_text_icon_8 };
	/**
	 * 提交动态Action
	 */
	private void submitAction(int action, String dynamicId){

		// Posts one action to the server with the login's user_id and loginId: 1 follow, 2 and 3
		// barrage praise or smash, 4 and 5 post praise or smash, 6 forward with empty text. An
		// action outside 1 to 6 leaves url empty. The request joins the app queue under the tag
		// "HotUI".
		Map<String, Object> map = new HashMap<>();
		LoginInfoBean userDataInfo = MyConfig.getUserDataInfo(getActivity());
		map.put("user_id", userDataInfo.getUserId());
		map.put("loginId", userDataInfo.getLoginId());
		String url = "";
		if (1 == action) {
			url = UrlConstants.SERVER_ADDRESS + "/remen/fouseOn";
			map.put("byFouseOnUserId", dynamicId);
		} else if (2 == action) {
			url = UrlConstants.SERVER_ADDRESS + "/remen/praiseAndSmashBarrage";
			map.put("barragweId", dynamicId);
		} else if (3 == action) {
			url = UrlConstants.SERVER_ADDRESS + "/remen/praiseAndSmashBarrage";
			map.put("barragweId", dynamicId);
		} else if (4 == action) {
			url = UrlConstants.SERVER_ADDRESS + "/remen/praiseAndSmashDynamic";
			map.put("dynamicId", dynamicId);
		} else if (5 == action) {
			url = UrlConstants.SERVER_ADDRESS + "/remen/praiseAndSmashDynamic";
			map.put("dynamicId", dynamicId);
		} else if (6 == action) {
			url = UrlConstants.SERVER_ADDRESS + "/remen/forwardDynamic";
			map.put("dynamicId", dynamicId);
			map.put("userDynamicContent", "");
		}
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						RequestReturnBean returnBean = JSON.parseObject(response.toString(),RequestReturnBean.class);
						// The toast appears only when the response is exactly "error"; other
						// non-success values pass silently.
						if(!"success".equals(returnBean.getResponse()) && "error".equals(returnBean.getResponse())){
							MeApplication.getMeApplication().showToast(returnBean.getError());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Network failures show a generic message.
						MeApplication.getMeApplication().showToast("网络异常，请稍后尝试");
					}
				}, map);
		MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest, "HotUI");
	}
	/**
	 * 发送评论
	 */
	private void submitReply() {
		// Publishes the comment for the card in itemView, found by its tag rather than by
		// position. gaon_gif_index picks the type: -1 sends type "1" with no value; any other
		// index sends type "2" with the index as text, so 2 becomes "2". Only reply_type 2
		// publishes, and reply_type 1 sends nothing. The card index goes along so that message
		// 10005 can find the card.
		int i = (Integer) itemView.getTag();
		DynamicEngie dynamicEngie = LruMap.getInstance().createOrGetElement(DynamicEngie.class.getName(), DynamicEngie.class, null);
		DynamicBean db = listDynamicBean.get(i);
		String barrageType = "";
		String barrageValue = "";	
		if (-1 == gaon_gif_index) {
			//普通弹幕
			barrageType = "1";
		} else {
			//高能弹幕
			barrageType = "2";
			barrageValue = "" + gaon_gif_index;
		}
		if (2 == reply_type) {
			if ("1".equals(barrageType)) {
				//发送弹幕
				dynamicEngie.publishBarrageToDynamic(comment_content, barrageType, null, db.dynamicId,
                        db.dynamicId, MyConfig.getUserDataInfo(getActivity()).getUserId(), actionHandler, i);
			} else if ("2".equals(barrageType)) {
				//发送高能弹幕
				dynamicEngie.publishBarrageToDynamic(comment_content, barrageType, barrageValue, db.dynamicId,
                        db.dynamicId, MyConfig.getUserDataInfo(getActivity()).getUserId(), actionHandler, i);
			}	
		}
	}
	@Override
	public void update(Observable observable, Object data) {
		// Unsubscribes first so that one location notification causes one fetch, then requests the
		// current server page near that location; data must be a LocationBean.
		observable.deleteObserver(this);
		DynamicEngie dynamicEngie = LruMap.getInstance().createOrGetElement(DynamicEngie.class.getName(), DynamicEngie.class, null);
		dynamicEngie.getNearDynamicInfos((LocationBean)data, currertPageHot, PAGE_SSIZE_NET, actionHandler);
	}
	
	/**
	 * 添加高能弹幕
	 * @param currentView
	 * @param gaon_gif_index
	 * @param dynamicBean
	 */
	private void playHighBarrage(View currentView, int gaon_gif_index,
			DynamicBean dynamicBean,final CommentBean commentBean) {
		// Pauses the card's danmu through its page script, points webView and gifImageView at this
		// card and starts the gif timeline.
		webView = (WebView) currentView.findViewById(R.id.webview);
		webView.loadUrl("javascript:danmupause('')");
		GifImageView gifImageView = (GifImageView) currentView.findViewById(R.id.gif_yl_dynamic_hot_near_item_gaoneng);
		this.gifImageView = gifImageView;
		play(gaon_gif_index,webView, gifImageView, dynamicBean,commentBean);
	}

	/**
	 * 播放高能弹幕
	 */
	private void play(final int gaon_gif_index_new,final WebView webView,
			final GifImageView gifImageView,DynamicBean dynamicBean,final CommentBean commentBean) {

		// Runs on the main thread: it shows the gif for the index from Constants.arrGifId,
		// schedules page-script show calls at fixed delays, hides the gif and calls resumer, then
		// 2 s later calls danmuresumer and shows the success toast. Delays count from when this
		// Runnable runs. Example for index 3: show('31') at 1.3 s, '32' at 2.9 s, '33' at 4.1 s,
		// hide at 4.4 s, danmuresumer at 6.4 s.
		mHandler.post(new Runnable() {
			// This copy shadows the fragment field, so setting it to -1 below leaves the
			// fragment's gaon_gif_index alone; message 10005 resets that one itself.
			private int gaon_gif_index=gaon_gif_index_new ;
			@Override
			public void run() {
				 gifImageView.setBackgroundResource(Constants.arrGifId[gaon_gif_index]);
				 gifImageView.setVisibility(View.VISIBLE);
				// Index 0 shows its barrage at 2.79 s and hides the gif at 3 s.
				if (0 == gaon_gif_index) {
					// 延迟添加弹幕
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							webView.loadUrl("javascript:show('1','1000')");
						}
					}, 2790);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							gifImageView.setVisibility(View.GONE);
							gaon_gif_index = -1;
							webView.loadUrl("javascript:resumer('')");
							
							mHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									webView.loadUrl("javascript:danmuresumer('')");
									MeApplication.getMeApplication().showToast("发送评论成功");
								}
							}, 2000);
							
						}
					}, 3000);
				} else if (1 == gaon_gif_index) {
					// Index 1 shows its barrage and hides the gif in one step at 1.7 s.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							webView.loadUrl("javascript:show('2')");
							gaon_gif_index = -1;
							gifImageView.setVisibility(View.GONE);
							webView.loadUrl("javascript:resumer('')");
							mHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									webView.loadUrl("javascript:danmuresumer('')");
									MeApplication.getMeApplication().showToast("发送评论成功");
								}
							}, 2000);
						}
					}, 1700);
				} else if (2 == gaon_gif_index) {
					// Indexes 2, 3, 4 and 7 clear Constants.isPlayNextHighBarrage when their
					// effect starts and set it again together with danmuresumer.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Constants.isPlayNextHighBarrage=false;
							webView.loadUrl("javascript:show('6')");
						}
					}, 0);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							gifImageView.setVisibility(View.GONE);
							gaon_gif_index = -1;
							webView.loadUrl("javascript:resumer('')");
							
							mHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									webView.loadUrl("javascript:danmuresumer('')");
									Constants.isPlayNextHighBarrage=true;
									MeApplication.getMeApplication().showToast("发送评论成功");
								}
							}, 2000);
						}
					}, 1900);
				} else if (3 == gaon_gif_index) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Constants.isPlayNextHighBarrage=false;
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
							webView.loadUrl("javascript:resumer('')");
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									webView.loadUrl("javascript:danmuresumer('')");
									Constants.isPlayNextHighBarrage=true;
									MeApplication.getMeApplication().showToast("发送评论成功");
								}
							}, 2000);
						}
					}, 4400);
				} else if (4 == gaon_gif_index) {
					// Indexes 4 and 7 keep the gif on screen for 9 s before hiding it.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Constants.isPlayNextHighBarrage=false;
							webView.loadUrl("javascript:show('8')");
						}
					}, 0);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							gifImageView.setVisibility(View.GONE);
							gaon_gif_index = -1;
							webView.loadUrl("javascript:resumer('')");
							
							mHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									webView.loadUrl("javascript:danmuresumer('')");
									Constants.isPlayNextHighBarrage=true;
									MeApplication.getMeApplication().showToast("发送评论成功");
								}
							}, 2000);
						}
					}, 9000);
				} else if (5 == gaon_gif_index) {
					// Indexes 5 and 6 show their barrage at 0.8 s and hide the gif at 2.8 s and
					// 3.2 s respectively.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Constants.isPlayNextHighBarrage=false;
							webView.loadUrl("javascript:show('5')");
						}
					}, 800);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							gifImageView.setVisibility(View.GONE);
							gaon_gif_index = -1;
							webView.loadUrl("javascript:resumer('')");
							
							mHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									webView.loadUrl("javascript:danmuresumer('')");
									MeApplication.getMeApplication().showToast("发送评论成功");
								}
							}, 2000);
						}
					}, 2800);
				} else if (6 == gaon_gif_index) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Constants.isPlayNextHighBarrage=false;
							webView.loadUrl("javascript:show('7')");
						}
					}, 800);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							gifImageView.setVisibility(View.GONE);
							gaon_gif_index = -1;
							webView.loadUrl("javascript:resumer('')");
							
							mHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									webView.loadUrl("javascript:danmuresumer('')");
									MeApplication.getMeApplication().showToast("发送评论成功");
								}
							}, 2000);
						}
					}, 3200);
				} else if (7 == gaon_gif_index) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Constants.isPlayNextHighBarrage=false;
							webView.loadUrl("javascript:show('4')");
						}
					}, 0);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							gifImageView.setVisibility(View.GONE);
							gaon_gif_index = -1;
							webView.loadUrl("javascript:resumer('')");
							
							mHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									webView.loadUrl("javascript:danmuresumer('')");
									Constants.isPlayNextHighBarrage=true;
									MeApplication.getMeApplication().showToast("发送评论成功");
								}
							}, 2000);
						}
					}, 9000);
				}
			}
		});
	}

}
