/*
 * Shows a feed of posts from followed users, each drawn as an item view with an embedded WebView
 * that plays danmu (scrolling comments), plus like, smash, follow and comment controls.
 * prepareData requests the feed asynchronously; feedHandler stores it in Constants.listAllData3,
 * and showData then takes page 1 through Utils.getPageData and builds the items. Depending on
 * screen_land, the items go either into a ViewPager through HotLaudAdapter or into a vertical
 * scroll layout through refData and initData. Item clicks become Messages on actionHandler, which
 * toggles counters on the bean, redraws the item with updateata and posts the change through
 * submitAction. The comment dialog and its face picker lead to sentComment and submitReply, which
 * all work on the shared fields position, currertView, dynamicBean and webView, so those fields
 * must point at the same item before any send.
 */
package com.velvanix.lejiong.attention;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.velvanix.lejiong.beans.LoginInfoBean;
import com.velvanix.lejiong.beans.RequestReturnBean;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.danmu.BaseThread;
import com.velvanix.lejiong.danmu.DanmuUtil;
import com.velvanix.lejiong.danmu.JSKit;
import com.velvanix.lejiong.dynamic.DynamicDetailUI;
import com.velvanix.lejiong.dynamic.DynamicTextLaunchUI;
import com.velvanix.lejiong.dynamic.ImgChooseUI;
import com.velvanix.lejiong.dynamic.VideoRecordingActivity;
import com.velvanix.lejiong.engine.DynamicEngie;
import com.velvanix.lejiong.http.JsonObjectPostRequest;
import com.velvanix.lejiong.me.UserInfoUI;
import com.velvanix.lejiong.pop.MorePop;
import com.velvanix.lejiong.ui.BaseUI;
import com.velvanix.lejiong.ui.LoginUI;
import com.velvanix.lejiong.utils.AudioUtil;
import com.velvanix.lejiong.utils.Constants;
import com.velvanix.lejiong.utils.FaceConversionUtil;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.ScreenUtils;
import com.velvanix.lejiong.utils.UrlConstants;
import com.velvanix.lejiong.utils.Utils;
import com.velvanix.lejiong.widgets.CircleImageView;
import com.velvanix.lejiong.views.ObservableScrollView;
import com.velvanix.lejiong.views.RefreshLinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/** 关注 */
public class AttentionUI extends BaseUI implements AdapterView.OnItemClickListener,JSKit.DanmuCallBack,View.OnTouchListener,ViewPager.OnPageChangeListener,ObservableScrollView.ScrollViewListener,RefreshLinearLayout.OnHeaderRefreshListener, RefreshLinearLayout.OnFooterRefreshListener{
	/**
	 * Index of the item being acted on, into both listDynamicBean and listViews. It is written by
	 * the scroll listener, the pager listener and actionHandler, and read by the send, lock and
	 * danmu callbacks.
	 */
	private int position = 0;
	/**
	 * Item view that matches position; the send path looks up its WebView and its GIF overlay from
	 * here.
	 */
	private View currertView;
	private RelativeLayout rl_facechoose;
	private LinearLayout layout_point;
	private ViewPager vp_face;
	/**
	 * Zero-based index into faceAdapters of the picker page on screen. Pager page 0 is a blank
	 * spacer, so pager page p maps to current = p - 1; for example, page 3 uses
	 * faceAdapters.get(2).
	 */
	private int current = 0;
	/**
	 * One dot per pager page, including the two spacer pages whose dots stay hidden.
	 */
	private ArrayList<ImageView> pointViews;
	private ArrayList<View> pageViews;
	/**
	 * Emoji groups shared from FaceConversionUtil. The picker shows groups 0 to 5 as static faces
	 * and group 6 as GIF faces.
	 */
	private List<List<EmojiBean>> emojis;
	/**
	 * Adapters in page order, so faceAdapters.get(k) serves emoji group start + k from the last
	 * Init_viewPager call.
	 */
	private List<BaseAdapter> faceAdapters;
	private EditText et_content;
	/**
	 * Text captured when send is pressed. It is kept here because the GIF path sends only after a
	 * delayed animation, by which time et_content has been cleared.
	 */
	private String comment_content;
	/**
	 * Loaded posts. Index i matches listViews.get(i) and the Integer tag set on that item view.
	 */
	private List<DynamicBean> listDynamicBean;
	/**
	 * Shared scratch bean. initData and updateata read this field rather than taking a bean, so
	 * callers must set it to the matching post before calling them.
	 */
	private DynamicBean dynamicBean;
	private List<View> listViews;
	private HotLaudAdapter hotLaudAdapter;
	private JSKit js;
	
	/**
	 * Target of the next comment: with reply_type 1 it holds a danmu id from danmuCallBack, with
	 * reply_type 2 it holds the post id from actionHandler.
	 */
	private String reply_id;
	private int reply_type;
	private WebView webView;
	private ShareManager shareManager;
	private ViewPager viewPager;
	/**
	 * -1 means no GIF face is chosen. Otherwise it holds the grid position of the chosen GIF face,
	 * which selects the animation branch on send and makes submitReply send barrage type "2".
	 */
	private int gaon_gif_index = -1;
	private GifImageView gifImageView;
	private ImageView iv_suo;// 横竖屏切换锁
	/**
	 * Chooses between the ViewPager layout and the scroll layout. findView_AddListener only binds
	 * the views of the chosen layout, so every other reader must branch on the same flag.
	 */
	private boolean screen_land = false;
	private RelativeLayout rl_head;
	private HeaderReceiver headerReceiver;
	private String commentHtmlStr;
	private RefreshLinearLayout refreshLinearLayout;
	private LinearLayout ll_all;
	private ObservableScrollView sv_all;
	private Dialog mDialog;
	private InputMethodManager imm;
	private ImageView iv_zhaox;
	private ImageView iv_shex;
	private ImageView iv_xiez;
	private ImageView iv_send;
	/**
	 * True while the camera, photo and text launch buttons are hidden; the send button flips it.
	 */
	private boolean isHide = true;
	/**
	 * One-based page of Constants.listAllData3 most recently shown. showData resets it to 1 and
	 * each footer refresh increments it.
	 */
	private int currertPage;
	/**
	 * Every MediaPlayer created for video items, so that onDestroy and refData can release them
	 * all together.
	 */
	private List<MediaPlayer> mediaPlayers = new ArrayList<MediaPlayer>();
	/**
	 * Main-thread handler used to schedule the GIF animation steps and deferred item redraws.
	 */
	private Handler mHandler = new Handler() {};
	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.iv_yl_dynamic_main_send:
			// Users who are not logged in are sent to LoginUI instead of seeing the launch
			// buttons.
			boolean checkLogin = Utils.isCheckLogin(this);
			if (!checkLogin) {
				Intent intent = new Intent(this, LoginUI.class);
				startActivity(intent);
			} else {
				if (isHide) {
					iv_shex.setVisibility(View.VISIBLE);
					iv_zhaox.setVisibility(View.VISIBLE);
					iv_xiez.setVisibility(View.VISIBLE);
					isHide = false;
				} else {
					iv_shex.setVisibility(View.GONE);
					iv_zhaox.setVisibility(View.GONE);
					iv_xiez.setVisibility(View.GONE);
					isHide = true;
				}
			}
			break;
		case R.id.iv_yl_dynamic_main_shexiangji:
			// Each launch button collapses all three buttons before opening its screen.
			iv_shex.setVisibility(View.GONE);
			iv_zhaox.setVisibility(View.GONE);
			iv_xiez.setVisibility(View.GONE);
			Intent i = new Intent(this,VideoRecordingActivity.class);
            startActivity(i);
			break;
		case R.id.iv_yl_dynamic_main_zhaoxiangji:
			iv_shex.setVisibility(View.GONE);
			iv_zhaox.setVisibility(View.GONE);
			iv_xiez.setVisibility(View.GONE);
			startActivity(new Intent(this, ImgChooseUI.class));
			break;
		case R.id.iv_yl_dynamic_main_xiezi:
			iv_shex.setVisibility(View.GONE);
			iv_zhaox.setVisibility(View.GONE);
			iv_xiez.setVisibility(View.GONE);
			startActivity(new Intent(this,DynamicTextLaunchUI.class));
			break;
		case R.id.tv_common_headbar_add_friend:// 添加朋友
			boolean checkLoginAdd = Utils.isCheckLogin(this);
			if (!checkLoginAdd) {
				Intent intentAdd = new Intent(this, LoginUI.class);
				startActivity(intentAdd);
			} else {
				startActivity(new Intent(this, AddFriendUI.class));
			}
			break;
		case R.id.iv_yl_dynamic_comment_dialog_del:
			et_content.setText("");
			break;
		// Hides the keyboard and rebuilds the picker with the six static face groups, 0 to 5,
		// giving eight pager pages including the spacers.
		case R.id.iv_yl_dynamic_comment_dialog_biaoqing:
			rl_facechoose.setVisibility(View.VISIBLE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
			}
			// Order matters: Init_Point sizes its dots from the pageViews built here, and
			// Init_Data builds the pager adapter from the same list.
			Init_viewPager(0, 6, false);
			Init_Point();
			Init_Data();
			break;
		case R.id.iv_yl_dynamic_comment_dialog_jianpan:
			// The flag value 2 is InputMethodManager.SHOW_FORCED.
			imm.showSoftInput(et_content, 2);
			rl_facechoose.setVisibility(View.GONE);
			break;
		// Switches the picker to the single GIF face group 6, which gives three pager pages:
		// spacer, grid, spacer.
		case R.id.iv_yl_dynamic_comment_dialog_danmu:
			rl_facechoose.setVisibility(View.VISIBLE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
			}
			Init_viewPager(6,7,true);
			Init_Point();
			Init_Data();
			break;
		case R.id.tv_yl_dynamic_comment_dialog_send:
			// The text is captured and the target item is resolved first; the GIF branch then
			// animates before sending, while the text branch sends at once.
			comment_content = et_content.getText().toString();
			dynamicBean = listDynamicBean.get(position);
			if (screen_land) {
				// In pager mode, only position 0 refreshes currertView from the pager's first
				// child; other positions keep the view that actionHandler stored.
				if (position == 0) {
					currertView = viewPager.getChildAt(0);
				}
			} else {
				currertView = listViews.get(position);
			}
			webView = (WebView) currertView.findViewById(R.id.webview);
			if (gaon_gif_index != -1) {// 点击的表情是gif
				// The page's danmu is paused and the dialog is closed before the overlay GIF plays
				// over the item.
				webView.loadUrl("javascript:danmupause('')");
				mDialog.dismiss();
				final GifImageView gifImageView = (GifImageView) currertView.findViewById(R.id.gif_yl_dynamic_hot_near_item_gaoneng);
				// Every GIF branch follows one pattern: show the overlay, call the page's show()
				// at some offset, then after the GIF's length hide the overlay, reset the index,
				// call resumer() at once and danmuresumer() 2000 ms later, and finally call
				// sentComment. An index above 7 matches no branch, so the overlay stays visible
				// and sentComment is not called.
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						// Constants.arrGifId is indexed by the chosen grid position, so that
						// position must lie inside the array.
						gifImageView.setBackgroundResource(Constants.arrGifId[gaon_gif_index]);
						gifImageView.setVisibility(View.VISIBLE);
						// Index 0 worked through: show('1','1000') runs at 2790 ms; at 3000 ms the
						// overlay hides and the comment is sent; danmuresumer runs at 5000 ms.
						if (0 == gaon_gif_index) {// [g0]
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
									// The index is reset to -1 before sentComment, which sets it
									// again only for the length of the request build.
									gaon_gif_index = -1;
									webView.loadUrl("javascript:resumer('')");
									mHandler.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											webView.loadUrl("javascript:danmuresumer('')");
										}
									}, 2000);
									// Sending happens only after the animation, using the
									// comment_content captured when the click started.
									sentComment();
								}
							}, 3000);
						} else if (1 == gaon_gif_index) {// [g1]
							// Index 1: the overlay hides and show('2') fires together at 1700 ms,
							// then the usual resume and send follow.
							mHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									gifImageView.setVisibility(View.GONE);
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
						} else if (2 == gaon_gif_index) {// [g2]
							// Index 2: show('6') fires on the next loop pass, and the overlay ends
							// at 1900 ms.
							mHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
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
										}
									}, 2000);
									sentComment();
								}
							}, 1900);
						} else if (3 == gaon_gif_index) {// [g3]
							// Index 3 fires three show() calls, at 1300, 2900 and 4100 ms, before
							// the overlay ends at 4400 ms.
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
									gifImageView.setVisibility(View.GONE);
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
						} else if (4 == gaon_gif_index) {// [g4]
							// Index 4: show('8') fires at once, and the overlay stays for 9000 ms.
							mHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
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
										}
									}, 2000);
									sentComment();
								}
							}, 9000);
						} else if (5 == gaon_gif_index) {// [g5]
							// Index 5: show('5') fires at 800 ms, and the overlay ends at 2800 ms.
							mHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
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
										}
									}, 2000);
									sentComment();
								}
							}, 2800);
						} else if (6 == gaon_gif_index) {// [g6]
							// Index 6: show('7') fires at 800 ms, and the overlay ends at 3200 ms.
							mHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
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
										}
									}, 2000);
									sentComment();
								}
							}, 3200);
						} else if (7 == gaon_gif_index) {// [g8]
							// Index 7: show('4') fires at once, and the overlay stays for 9000 ms.
							mHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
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
										}
									}, 2000);
									sentComment();
								}
							}, 9000);
						}
					}
				}); 
			} else {// 点击的表情是文字
				// Text path: nothing is sent unless Utils.isEmity reports some content, and the
				// dialog stays open so the user can type.
				if (!Utils.isEmity(comment_content)) {
					mDialog.dismiss();
					// 更新弹幕显示条
					DynamicBean dBean = listDynamicBean.get(position);
					// The reply count is raised locally so the item bar shows the new number
					// without waiting for the server.
					long a = dBean.getDynamicReplyCount() + 1;
					listDynamicBean.get(position).setDynamicReplyCount(a);
					
					// Posted with a zero delay so the bar redraw runs after this click handler
					// returns. updateata reads dynamicBean, which was set to the same position
					// above.
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// 更改底栏
							updateata(listViews.get(position));
						}
					}, 0);
					
					// 发送弹幕
					DanmuUtil.startDanmu(AttentionUI.this, js, dynamicBean);
					
					// 添加评论
					CommentBean commentBean = new CommentBean();
					commentBean.setBarrageId("1");
					// Two layers of escaping: htmlEncode makes the text safe for the comment HTML,
					// and escapeJsString below makes that HTML fit inside a single-quoted
					// JavaScript literal.
					commentBean.setBarrageDisplayContent(TextUtils.htmlEncode(comment_content));
					commentBean.setBarrageDisplayImageUrl("http://img0.imgtn.bdimg.com/it/u=1917450459,591353439&fm=21&gp=0.jpg");
					commentHtmlStr = Utils.getCommentHtmlStr(AttentionUI.this, commentBean);
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							// The page's add() receives the comment HTML and the second argument
							// '3'; the GIF path in sentComment also passes a third argument, '6'.
							webView.loadUrl("javascript:add('" + escapeJsString(commentHtmlStr) + "','3')");
						}
					});
					
					// The success toast appears before the request is queued; a failure only shows
					// up later as an error toast from submitReply's listeners.
					MeApplication.getMeApplication().showToast("发送评论成功");
					et_content.setText("");
					
					// 提交评论到服务器
					submitReply();
				} else {
					MeApplication.getMeApplication().showToast("评论内容不能为空");
				}
			}
			break;
		case R.id.iv_yl_dynamic_hot_near_item_suo:// 锁屏
			// Lock button: flips the saved land_suo preference. UNSPECIFIED lets the device rotate
			// freely, while LANDSCAPE pins the orientation. The value is persisted so that
			// updateata can restore the icon state on any item.
			dynamicBean = listDynamicBean.get(position);
			boolean land_suo = MyConfig.getConfig(this, "config", "land_suo", false);
			if (land_suo) {
				land_suo = false;
				iv_suo.setSelected(land_suo);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);// 自动切换
			} else {
				land_suo = true;
				iv_suo.setSelected(land_suo);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏锁屏
			}
			MyConfig.setConfig(this, "config", "land_suo", land_suo);
			updateata(listViews.get(position));
			break;
		case R.id.iv_yl_dynamic_hot_near_item_more:
			// Reveals the ll_laud_setting panel inside the current item view.
			LinearLayout layout = (LinearLayout) listViews.get(position).findViewById(R.id.ll_laud_setting);
			layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	/**
	 * GIF counterpart of the text send path. It runs only from mHandler runnables on the main
	 * thread, so it calls loadUrl directly. It skips dismissing the dialog, which was already
	 * closed, and adds '6' as a third argument to add(). With empty text nothing happens, so a GIF
	 * chosen without any typed text is never submitted.
	 */
	private void sentComment() {
		if (!Utils.isEmity(comment_content)) {
			// 更新弹幕显示条
			long a = dynamicBean.getDynamicReplyCount() + 1;
			listDynamicBean.get(position).setDynamicReplyCount(a);
			
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// 更改底栏
					updateata(listViews.get(position));
				}
			}, 0);
			
			// 发送弹幕
			DanmuUtil.startDanmu(AttentionUI.this, js, dynamicBean);
			
			// 添加评论
			CommentBean commentBean = new CommentBean();
			commentBean.setBarrageId("1");
			commentBean.setBarrageDisplayContent(TextUtils.htmlEncode(comment_content));
			commentBean.setBarrageDisplayImageUrl("http://img0.imgtn.bdimg.com/it/u=1917450459,591353439&fm=21&gp=0.jpg");
			commentHtmlStr = Utils.getCommentHtmlStr(AttentionUI.this, commentBean);
			webView.loadUrl("javascript:add('" + escapeJsString(commentHtmlStr) + "','3','6')");
			
			MeApplication.getMeApplication().showToast("发送评论成功");
			et_content.setText("");
			
			// 提交评论到服务器
			// The face animation has already cleared gaon_gif_index, so it is set to a face value
			// while the request is built, then cleared again.
			gaon_gif_index = 0;
			submitReply();
			gaon_gif_index = -1;
		}
	}
	/**
	 * Escapes a string for use inside a single-quoted JavaScript literal in a javascript: URL.
	 * Example: it's 5% becomes it\'s 5\x25. The characters U+2028 and U+2029 count as line
	 * terminators in older JavaScript string literals, so they are written as escapes. A null
	 * input returns null, which string concatenation then writes as the text null.
	 */
	private static String escapeJsString(String s) {
		if (s == null) {
			return s;
		}
		// The extra 16 characters leave room for a few escapes before the builder has to grow.
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '%': sb.append("\\x25"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(c); break;
			}
		}
		return sb.toString();
	}
	@Override
	protected void back() {
		// The back action ends this screen through the base class exit().
		exit();
	}
	@Override
	protected void onDestroy() {
		// The video players are released before the base class tears the activity down.
		AudioUtil.releasePlayers(mediaPlayers);
		super.onDestroy();
	}
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.yl_attention);
	}
	@Override
	protected void findView_AddListener() {
		TextView tv_add_friend = (TextView) findViewById(R.id.tv_common_headbar_add_friend);
		tv_add_friend.setOnClickListener(this);
		tv_add_friend.setVisibility(View.VISIBLE);

		// Cached here so the face and keyboard buttons in the comment dialog can hide and show the
		// keyboard.
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		iv_zhaox = (ImageView) findViewById(R.id.iv_yl_dynamic_main_zhaoxiangji);
		iv_zhaox.setOnClickListener(this);
		iv_shex = (ImageView) findViewById(R.id.iv_yl_dynamic_main_shexiangji);
		iv_shex.setOnClickListener(this);
		iv_xiez = (ImageView) findViewById(R.id.iv_yl_dynamic_main_xiezi);
		iv_xiez.setOnClickListener(this);
		iv_send = (ImageView) findViewById(R.id.iv_yl_dynamic_main_send);
		iv_send.setOnClickListener(this);
		iv_send.setVisibility(View.VISIBLE);
		// Only the views for the chosen layout are bound; the other group stays null.
		if (screen_land) {
			rl_head = (RelativeLayout) findViewById(R.id.rl_yl_attention_headbar);
			viewPager = (ViewPager) findViewById(R.id.vp_yl_attention);
		} else {
			refreshLinearLayout = (RefreshLinearLayout) findViewById(R.id.refreshLinearLayout);
			refreshLinearLayout.setOnHeaderRefreshListener(this);
			refreshLinearLayout.setOnFooterRefreshListener(this);
			
			ll_all = (LinearLayout) findViewById(R.id.ll_all);
			sv_all = (ObservableScrollView) findViewById(R.id.sv_all);
			sv_all.setScrollViewListener(this);
			sv_all.setOnTouchListener(this);
		}
	}
	
	@Override
	protected void prepareData() {
		// dynamicBean starts as an empty bean so that the shared field is never null before the
		// feed arrives.
		setTitleHideBack("关注");
		listDynamicBean = new ArrayList<DynamicBean>();
		dynamicBean = new DynamicBean();
		listViews = new ArrayList<View>();
		shareManager = new ShareManager(this);
		js = new JSKit(this);
		// JSKit reports danmu taps from the page back to danmuCallBack.
		js.setDanmuCallBack(this);
		// 关注的人的动态填入 listAllData3，到了再显示
		new DynamicEngie().getFouseOnDynamicInfosByUserId(1, 30, feedHandler);
	}

	/**
	 * Accepts only message code 1007 with a non-empty list. An empty result keeps the existing
	 * data, and msg.obj must be a List or the cast fails. The data goes into the global
	 * Constants.listAllData3, which Utils.getPageData(3, page) then pages through.
	 */
	private Handler feedHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1007 && !((List<?>) msg.obj).isEmpty()) {
				Constants.listAllData3 = (List<DynamicBean>) msg.obj;
				showData();
			}
		}
	};

	private void showData() {
		// A new feed always restarts at page 1, so footer refresh continues from page 2.
		currertPage = 1;// 当前页数
		listDynamicBean = Utils.getPageData(3,currertPage);
		if (screen_land) {
			// Pager mode: registers the header receiver, inflates one page view per post and hands
			// them all to HotLaudAdapter together with actionHandler.
			headerReceiver = new HeaderReceiver();
	        IntentFilter filter = new IntentFilter();
	        filter.addAction("com.velvanix.lejiong.attention.HeaderReceiver");
	        registerReceiver(headerReceiver, filter);
			for (int i = 0; i < listDynamicBean.size(); i++) {
				View view = View.inflate(this, R.layout.yl_dynamic_hot_near_item, null);
				// iv_suo ends up pointing at the lock icon of the last page inflated; updateata
				// rebinds it later.
				iv_suo = (ImageView) view.findViewById(R.id.iv_yl_dynamic_hot_near_item_suo);
				iv_suo.setOnClickListener(this);
				ImageView iv_more = (ImageView) view.findViewById(R.id.iv_yl_dynamic_hot_near_item_more);
				iv_more.setOnClickListener(this);
				listViews.add(view);
			}
			viewPager.setOnPageChangeListener(this);
			// viewPager的适配器
			hotLaudAdapter = new HotLaudAdapter(this, listViews, listDynamicBean, js, actionHandler);
			viewPager.setAdapter(hotLaudAdapter);
		} else {
			// Both the layout and listViews are cleared so that listViews indices line up with the
			// new listDynamicBean again.
			ll_all.removeAllViews();
			listViews.clear();
			refData();
		}
	}
	
	
	
	/**评论框*/
	private void showCommentDialog() {
		// Builds a new dialog on every call, so et_content and the picker fields always point at
		// the latest dialog. Init_View must come before the picker setup because the setup uses
		// the fields it binds.
		mDialog = new Dialog(this, R.style.custom_dialog_style);
		View view = View.inflate(this, R.layout.yl_dynamic_comment_dialog, null);
		// 表情
        ImageView iv_biaoq = (ImageView) view.findViewById(R.id.iv_yl_dynamic_comment_dialog_biaoqing);
        iv_biaoq.setOnClickListener(this);
        ImageView iv_jianp = (ImageView) view.findViewById(R.id.iv_yl_dynamic_comment_dialog_jianpan);
        iv_jianp.setOnClickListener(this);
        ImageView iv_danmu = (ImageView) view.findViewById(R.id.iv_yl_dynamic_comment_dialog_danmu);
        iv_danmu.setOnClickListener(this);
        Init_View(view);
        Init_viewPager(0, 6, false);
        Init_Point();
        Init_Data();
		TextView tv_send = (TextView) view.findViewById(R.id.tv_yl_dynamic_comment_dialog_send);
		tv_send.setOnClickListener(this);
		et_content = (EditText) view.findViewById(R.id.et_yl_dynamic_comment_dialog);
		et_content.setOnClickListener(this);
		ImageView iv_del = (ImageView) view.findViewById(R.id.iv_yl_dynamic_comment_dialog_del);
		iv_del.setOnClickListener(this);
		mDialog.setContentView(view);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		// Window attributes are set after show(), widening the dialog to the full display width
		// and docking it at the bottom.
		Window window = mDialog.getWindow();
		int width = getWindowManager().getDefaultDisplay().getWidth();
		WindowManager.LayoutParams paramsButton = window.getAttributes();
		paramsButton.width = width;
		window.setAttributes(paramsButton);
		window.setGravity(Gravity.BOTTOM);

	}
	
	/**
	 * Binds the picker container, dot row and pager from the dialog view.
	 */
	private void Init_View(View v) {
		rl_facechoose = (RelativeLayout) v.findViewById(R.id.rl_facechoose);
		layout_point = (LinearLayout) v.findViewById(R.id.iv_dynamic_comment_dialog_point);
		vp_face = (ViewPager) v.findViewById(R.id.vp_dynamic_comment_dialog_face);
	}
	
	/**
	 * Builds the pager pages: a blank spacer, one grid per emoji group in [start, end), then
	 * another spacer. Example: (0, 6) gives 8 pages and (6, 7) gives 3. The grid for group start +
	 * k sits on page k + 1 and uses faceAdapters.get(k).
	 */
	private void Init_viewPager(int start,int end,boolean isGif) {
		pageViews = new ArrayList<View>();
		// left (line)
		View nullView1 = new View(this);
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);
		// middle (face)
		emojis = FaceConversionUtil.getInstace().emojiLists;
		faceAdapters = new ArrayList<BaseAdapter>();
		for (int i = start; i < end; i++) {
			if (isGif) {
				GridView view = new GridView(this);
				GifFaceAdapter adapter = new GifFaceAdapter(this, emojis.get(i));
				view.setAdapter(adapter);
				faceAdapters.add(adapter);
				// GIF faces use 4 columns, while static faces use 6.
				view.setNumColumns(4);
				view.setOnItemClickListener(this);
				view.setBackgroundColor(Color.TRANSPARENT);
				view.setHorizontalSpacing(1);
				view.setVerticalSpacing(1);
				view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				view.setCacheColorHint(0);
				view.setPadding(5, 0, 5, 0);
				view.setSelector(new ColorDrawable(Color.TRANSPARENT));
				view.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
				view.setGravity(Gravity.CENTER);
				pageViews.add(view);
			} else {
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
				view.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
				view.setGravity(Gravity.CENTER);
				pageViews.add(view);
			}
		}
		// right (line)
		View nullView2 = new View(this);
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}
	
	/**
	 * Creates one 8-pixel dot per page. The spacer dots at both ends are hidden, and dot 1 starts
	 * selected because Init_Data opens on page 1.
	 */
	private void Init_Point() {
		layout_point.removeAllViews();
		pointViews = new ArrayList<ImageView>();
		ImageView imageView;
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			imageView.setBackgroundResource(R.drawable.dot_nor);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			layout_point.addView(imageView, layoutParams);
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.dot_selected);// 默认选中第二个点
			}
			pointViews.add(imageView);
		}
	}
	
	private void Init_Data() {
		vp_face.setAdapter(new CommonPagerAdapter(pageViews));
		// Page 1 is the first real grid; current = 0 matches it in faceAdapters.
		vp_face.setCurrentItem(1);
		current = 0;
		vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Turns the pager page into an adapter index by skipping the leading spacer.
				current = arg0 - 1;
				// 描绘分页点
				draw_Point(arg0);
				// 如果是第一屏或者是最后一屏禁止滑动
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
	 * Marks dot index with dot_down and resets every other dot. The loop starts at 1, so the
	 * hidden first dot is never recoloured.
	 */
	public void draw_Point(int index) {
		for (int i = 1; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.dot_down);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.dot_nor);
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is the cell position within the grid on the current page, looked up in that page's
		// adapter.
		EmojiBean emoji = (EmojiBean) faceAdapters.get(current).getItem(arg2);
		if (emoji.getId() == R.drawable.face_del_icon) {
			// The delete face removes a whole face code when the cursor sits just after a ']'.
			// Example: for "hi[ab]" with the cursor at 6, the character before it is ']',
			// lastIndexOf('[', 5) gives 2, and delete(2, 6) leaves "hi". Otherwise a single
			// character is removed. With the cursor at 0, nothing is removed.
			int selection = et_content.getSelectionStart();
			String text = et_content.getText().toString();
			if (selection > 0) {
				String text2 = text.substring(selection - 1, selection);
				if ("]".equals(text2)) {
					// 删除光标前的整个表情
					int start = text.lastIndexOf("[", selection - 1);
					int end = selection;
					if (start >= 0) {
						et_content.getText().delete(start, end);
						return;
					}
				}
				et_content.getText().delete(selection - 1, selection);
			}
		}
		if (!TextUtils.isEmpty(emoji.getCharacter())) {
			// A character containing "[g" marks a GIF face. It is only remembered and highlighted
			// in the adapter, not inserted into the text; the send button plays it later.
			if (emoji.getCharacter().contains("[g")) {
				gaon_gif_index = arg2;
				GifFaceAdapter gifFaceAdapter = (GifFaceAdapter) faceAdapters.get(current);
				gifFaceAdapter.setData(gaon_gif_index);
			} else {
				// A static face is appended as an image span, sized by chat_face_size, at the end
				// of the text rather than at the cursor.
				int size = getResources().getDimensionPixelOffset(R.dimen.chat_face_size);
				SpannableString spannableString = FaceConversionUtil.getInstace().addFace(this, emoji.getId(), emoji.getCharacter(), size);
				et_content.append(spannableString);
			}
		}
	}
	
	// 弹幕的6个点击接点
	@Override
	public void danmuCallBack(int id,int type) {
		// Danmu thread for the current post, keyed by its id. Every case except 4 calls it, so
		// those cases need a thread registered for the post.
		dynamicBean = listDynamicBean.get(position);
		BaseThread baseThread = Constants.mDanmuThreads.get(dynamicBean.getDynamicId());
		switch (type) {
		// Likes and smashes on a danmu go through submitAction types 2 and 3 with the danmu id,
		// and resume the paused danmu.
		case 1:// 点赞
			baseThread.resumer();
			submitAction(2, String.valueOf(id));
			break;
		case 2:// 点踩
			baseThread.resumer();
			submitAction(3, String.valueOf(id));
			break;
		case 3:// 回复
			// Replying to a danmu sets reply_type 1, so submitReply uses the danmu reply endpoint
			// with this danmu id.
			reply_type = 1;
			reply_id = String.valueOf(id);
			showCommentDialog();
			baseThread.resumer();
			break;
		case 4:// 跳转个人页
			Intent intent = new Intent(this, UserInfoUI.class);
			intent.putExtra("user_id", String.valueOf(id));
			startActivity(intent);
			break;
		case 5:// 暂停
			baseThread.pause();
			break;
		case 6:// 继续
			baseThread.resumer();
			break;

		
		default:
			break;
		}
		
	}
	
	// 动态item的点击事件，用handler回调
	private Handler actionHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			boolean checkLogin = Utils.isCheckLogin(AttentionUI.this);
			if (!checkLogin) {
				Intent intent = new Intent(AttentionUI.this, LoginUI.class);
				startActivity(intent);
			} else {
				switch (msg.what) {
				case 1:// 点赞
					position = msg.arg1;
					currertView = listViews.get(position);
					dynamicBean = listDynamicBean.get(position);
					// Toggle where "1" means already liked. Example: a liked post with 5 likes
					// becomes unliked with 4. The same submitAction type 4 request is sent in both
					// directions.
					String isLaud = dynamicBean.getIsLaud();
					if ("1".equals(isLaud)) {
						// 已点赞=》点赞数-1
						long a = dynamicBean.getDynamicPraiseCount() - 1;
						listDynamicBean.get(position).setIsLaud("0");
						listDynamicBean.get(position).setDynamicPraiseCount(a);
						MeApplication.getMeApplication().showToast("取消赞");
					} else {
						// 未点赞=》点赞数+1
						long a = dynamicBean.getDynamicPraiseCount() + 1;
						listDynamicBean.get(position).setIsLaud("1");
						listDynamicBean.get(position).setDynamicPraiseCount(a);
						MeApplication.getMeApplication().showToast("已赞");
					}
					updateata(listViews.get(position));
					// 提交服务器
					submitAction(4, dynamicBean.getDynamicId());
					break;
				case 2:// 点砸
					position = msg.arg1;
					currertView = listViews.get(position);
					dynamicBean = listDynamicBean.get(position);
					// Same toggle for smash, using the smash count and submitAction type 5.
					String isHit = dynamicBean.getIsHit();
					if ("1".equals(isHit)) {
						// 已砸=》砸数-1
						long a = dynamicBean.getDynamicSmashCount() - 1;
						listDynamicBean.get(position).setIsHit("0");
						listDynamicBean.get(position).setDynamicSmashCount(a);
						MeApplication.getMeApplication().showToast("取消砸");
					} else {
						// 未砸=》砸数+1
						long a = dynamicBean.getDynamicSmashCount() + 1;
						listDynamicBean.get(position).setIsHit("1");
						listDynamicBean.get(position).setDynamicSmashCount(a);
						MeApplication.getMeApplication().showToast("已砸");
					}
					updateata(listViews.get(position));
					// 提交服务器
					submitAction(5, dynamicBean.getDynamicId());
					break;
				case 3:// 回复评论
					position = msg.arg1;
					currertView = listViews.get(position);
					dynamicBean = listDynamicBean.get(position);
					
					// Replying to the post itself: reply_id is the post id. A dialog is opened
					// only if none is already showing.
					reply_type = 2;
					reply_id = dynamicBean.getDynamicId();
					if (null == mDialog || mDialog != null && !mDialog.isShowing()) {
						showCommentDialog();
					}
					break;
				case 4:// 更多
					position = msg.arg1;
					currertView = listViews.get(position);
					// MorePop is built with the tapped "more" view as its anchor.
					MorePop morePop = new MorePop((View)msg.obj, AttentionUI.this);
					break;
				case 5:// 关注
					position = msg.arg1;
					currertView = listViews.get(position);
					dynamicBean = listDynamicBean.get(position);
					String isAttention = dynamicBean.getIsAttention();
					// Toggles follow on the post's author and sends the author's user id with
					// submitAction type 1.
					if ("1".equals(isAttention)) {// 已关注=》取消关注
						listDynamicBean.get(position).setIsAttention("0");
						MeApplication.getMeApplication().showToast("取消关注");
					} else {// 未关注=》关注
						listDynamicBean.get(position).setIsAttention("1");
						MeApplication.getMeApplication().showToast("已关注");
					}
					updateata(listViews.get(position));
					// 提交服务器
					submitAction(1, dynamicBean.getUserInfo().getUserId());
					break;
				
				case 7://转发动态
					position = msg.arg1;
					currertView = listViews.get(position);
					dynamicBean = listDynamicBean.get(position);
					// Forwarding sends an empty message and shows success before the server
					// answers.
					submitAction(6, dynamicBean.getDynamicId());
					MeApplication.getMeApplication().showToast("转发成功");
					break;
				case 8:// 分享QQ
					HashMap<String, Object> qq = new HashMap<String, Object>();
					qq.put("title", "飘~~飘~~");
					qq.put("titleUrl", "");
					qq.put("text", "");
					qq.put("imageUrl", "");
					qq.put("url", "");
					break;
				case 9:// 分享微博
					HashMap<String, Object> sina = new HashMap<String, Object>();
					sina.put("title", "飘~~飘~~");
					sina.put("titleUrl", "");
					sina.put("text", "");
					sina.put("imageUrl", "");
					sina.put("url", "");
					break;
				case 10:// 分享微信
					HashMap<String, Object> wechat = new HashMap<String, Object>();
					wechat.put("title", "飘~~飘~~");
					wechat.put("titleUrl", "");
					wechat.put("text", "");
					wechat.put("imageUrl", "");
					wechat.put("url", "");
					break;
				case 11:// 跳转详情
					// Opens the detail screen for the tapped index without changing position.
					dynamicBean = listDynamicBean.get(msg.arg1);
					Intent intent1 = new Intent(AttentionUI.this, DynamicDetailUI.class);
					intent1.putExtra("dynamic_id", dynamicBean.getDynamicId());
					startActivity(intent1);
					break;
				case 12:// 跳转个人页
					dynamicBean = listDynamicBean.get(msg.arg1);
					boolean checkLogin1 = Utils.isCheckLogin(AttentionUI.this);
					if (!checkLogin1) {
						Intent intent = new Intent(AttentionUI.this, LoginUI.class);
						startActivity(intent);
					} else {
						Intent intent2 = new Intent(AttentionUI.this, UserInfoUI.class);
						intent2.putExtra("user_id", dynamicBean.getDynamicUserId());
						startActivity(intent2);
					}
					break;
				
				default:
					break;
				}
			}
		};
	};
	
	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		// Lifting a finger from the scroll view starts polling for the scroll to settle after 5
		// ms. A touch on any other view hides the face picker. Returning false lets the views
		// handle the touch normally.
		if (arg0.getId() == R.id.sv_all) {
			int eventAction = event.getAction();
			switch (eventAction) {
			case MotionEvent.ACTION_UP:
				handler.sendMessageDelayed(handler.obtainMessage(touchEventId, arg0), 5);
				break;
			}
		} else {
			rl_facechoose.setVisibility(View.GONE);
		}
		
		return false;
	}
	// 滑动停止后，为当前移动到的View开启弹幕
	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			View scroller = (View) msg.obj;
			if (msg.what == touchEventId) {
				if (lastY == scroller.getScrollY()) {
					// 设置弹幕开始
					int size = listDynamicBean.size();
					if (size > position) {
						String dynamic_id = listDynamicBean.get(position).getDynamicId();
						// Constants.listString records the posts whose danmu has already been
						// started, so each post starts only once.
						if (!Constants.listString.contains(dynamic_id)) {
							Constants.listString.add(dynamic_id);
							dynamicBean = listDynamicBean.get(position);
							// 停止Thread
							DanmuUtil.stopThread(Constants.listString);
							// The danmu thread starts only when the device reports a network
							// connection.
							if (Utils.isNetworkConnected(AttentionUI.this)) {
								// 开启Thread
								DanmuUtil.startDanmu(AttentionUI.this, js, dynamicBean);
							}
						}
					}
					// 设置弹幕结束
				} else {
					handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1);
					lastY = scroller.getScrollY();
				}
			}
		};
	};
	
	private int lastY = 0;
	/**
	 * Message code shared by onTouch and the handler to mark the scroll-settle checks.
	 */
	private int touchEventId = -9983761;
	
	/**
	 * Binds one item view to the dynamicBean field, which the caller sets first. The click
	 * listeners read the view's Integer tag at click time to report the item index.
	 */
	private void initData(final View view) {
		// 头像
		final CircleImageView iv_user_pic = (CircleImageView) view.findViewById(R.id.iv_yl_dynamic_hot_near_item_user_pic);
		//昵称
		TextView tv_user_nick = (TextView) view.findViewById(R.id.tv_yl_dynamic_hot_near_item_user_nick);
		//学校
        TextView tv_user_school = (TextView) view.findViewById(R.id.tv_yl_dynamic_hot_near_item_user_school);
        //关注
        TextView tv_attention = (TextView) view.findViewById(R.id.tv_yl_dynamic_hot_near_item_attention);
        //地理位置+型号
        TextView tv_address = (TextView) view.findViewById(R.id.tv_yl_dynamic_hot_near_item_address);
        TextView tv_model = (TextView) view.findViewById(R.id.tv_yl_dynamic_hot_near_item_model);

        //点赞
		LinearLayout ll_laud = (LinearLayout) view.findViewById(R.id.ll_yl_dynamic_hot_near_item_laud);
		ImageView iv_laud = (ImageView) view.findViewById(R.id.iv_yl_dynamic_hot_near_item_laud);
		TextView tv_laud = (TextView) view.findViewById(R.id.tv_yl_dynamic_hot_near_item_laud_num);
		//点砸
        LinearLayout ll_hit = (LinearLayout) view.findViewById(R.id.ll_yl_dynamic_hot_near_item_hit);
        ImageView iv_hit = (ImageView) view.findViewById(R.id.iv_yl_dynamic_hot_near_item_hit);
        TextView tv_hit = (TextView) view.findViewById(R.id.tv_yl_dynamic_hot_near_item_hit_num);
        //评论
        LinearLayout ll_comment = (LinearLayout) view.findViewById(R.id.ll_yl_dynamic_hot_near_item_comment);
        TextView tv_comment = (TextView) view.findViewById(R.id.tv_yl_dynamic_hot_near_item_comment_num);
        //更多
        LinearLayout ll_more = (LinearLayout) view.findViewById(R.id.ll_yl_dynamic_hot_near_item_more);
        
        webView = (WebView) view.findViewById(R.id.webview);
        gifImageView = (GifImageView) view.findViewById(R.id.gif_yl_dynamic_hot_near_item_gaoneng);
        ImageView iv_bg = (ImageView) view.findViewById(R.id.iv_yl_dynamic_hot_near_item_pic);
        final TextureView videoView = (TextureView) view.findViewById(R.id.textureview_yl_dynamic_hot_near_item);
        
        // This item's WebView is attached to its bean; the webView field itself ends up pointing
        // at the last item built.
        dynamicBean.mWebView = webView;
        String type = dynamicBean.getDynamicType();// 1 文字动态，2 图片动态，3 视频动态
        if ("1".equals(type)) {// 文字
        	iv_bg.setVisibility(View.VISIBLE);
        	videoView.setVisibility(View.GONE);
        	
        	String text_bg = dynamicBean.getText_bg();
        	// text_bg of "-1", empty or "0" uses the first background. Any other value is a
        	// 1-based index into arrNameIcon, so "3" loads arrNameIcon[2]. A value above 8 or a
        	// non-numeric value throws.
        	if ("-1".equals(text_bg) || Utils.isEmity(text_bg) || "0".equals(text_bg)) {
        		Glide.with(this).load(arrNameIcon[0]).into(iv_bg);
        	} else {
        		Glide.with(this).load(arrNameIcon[Integer.parseInt(text_bg)-1]).into(iv_bg);
        	}
		} else {
			if ("2".equals(type)) {// 图片
				iv_bg.setVisibility(View.VISIBLE);
				videoView.setVisibility(View.GONE);
				
				Glide.with(this).load(dynamicBean.getDynamicThumbnailUrl()).into(iv_bg);
			} else if ("3".equals(type)) {// 视频
				iv_bg.setVisibility(View.GONE);
				// The player joins mediaPlayers straight away, so it is released later even if
				// preparing it fails.
				final MediaPlayer mMediaPlayer = new MediaPlayer();
				mediaPlayers.add(mMediaPlayer);
				mMediaPlayer.reset();
				// The player gets a Surface only when the TextureView's texture becomes available,
				// which can be after playback has already started.
				videoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
					
					@Override
					public void onSurfaceTextureUpdated(SurfaceTexture surface) {
					}
					
					@Override
					public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
							int height) {
					}
					
					private Surface s;
					@Override
					public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
						if (s != null) {
							s.release();
						}
						// Returning true lets the TextureView release the SurfaceTexture itself.
						return true;
					}
					
					@Override
					public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
							int height) {
						s = new Surface(surface);   
				        mMediaPlayer.setSurface(s);
					}
				});
				videoView.setVisibility(View.VISIBLE);
				FileInputStream fis = null;
		 
				try {   
					// The thumbnail URL is opened as a local file path, and prepare() runs
					// synchronously on the main thread.
					File file = new File(dynamicBean.getDynamicThumbnailUrl());
				    fis = new FileInputStream(file);
				    mMediaPlayer.setLooping(true);// 设置循环播放
				    mMediaPlayer.setDataSource(fis.getFD());
				    mMediaPlayer.prepare();// 准备
				    mMediaPlayer.start();// 播放   
				} catch (IllegalArgumentException e) {   
				    e.printStackTrace();   
				        mMediaPlayer.stop();   
				        }   
				        catch (IllegalStateException e) {   
				            e.printStackTrace();
				            mMediaPlayer.stop();   
				        } catch (IOException e) {   
				            e.printStackTrace();   
				            mMediaPlayer.stop();   
				        } finally {
				        	// Android's documentation allows closing the descriptor as soon as
				        	// setDataSource returns.
				        	if (fis != null) {
				        		try {
				        			fis.close();
				        		} catch (IOException e) {
				        			e.printStackTrace();
				        		}
				        	}
				        }
			}
		}
        UserBean userInfo = dynamicBean.getUserInfo();
        String user_pic = userInfo.getUserImageUrl();
        // The avatar loads only when a URL is present; otherwise the layout default stays.
        if (!Utils.isEmity(user_pic)) {
        	Glide.with(this).load(user_pic).into(iv_user_pic);
		}
        iv_user_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Message msg = new Message();
	            msg.what = 12;
	            msg.arg1= (Integer) view.getTag();
	            actionHandler.sendMessage(msg);
			}
		});
        String userName = userInfo.getUserName();
        tv_user_nick.setText(userName);
        tv_user_school.setText(userInfo.getUser_school());
        String dynamicLocationMsg = dynamicBean.getDynamicLocationMsg();
        // Location text has the form "place-model". Example: "A-B" shows A as the address and B as
        // the model, and any further parts are ignored. Without a dash, split[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] split = dynamicLocationMsg.split("-");
        tv_address.setText(split[0]);
        tv_model.setText(split[1]);
        String isAttention = dynamicBean.getIsAttention();
        if ("1".equals(isAttention)) {
			tv_attention.setText("已关注");
		} else {
			tv_attention.setText("关注");
		}
        tv_attention.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Message msg = new Message();
	            msg.what = 5;
	            msg.arg1= (Integer) view.getTag();
	            actionHandler.sendMessage(msg);
			}
		});
		// Like count and selected state are drawn from the bean; the tap sends action 1 for this
		// item's tag.
		String laudNum = String.valueOf(dynamicBean.getDynamicPraiseCount());
		String isLaud = dynamicBean.getIsLaud();
		if ("1".equals(isLaud)) {
			iv_laud.setSelected(true);
		} else {
			iv_laud.setSelected(false);
		}
		tv_laud.setText(laudNum);
		ll_laud.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Message msg = new Message();
	            msg.what = 1;
	            msg.arg1= (Integer) view.getTag();
	            actionHandler.sendMessage(msg);
			}
		});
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
			public void onClick(View arg0) {
				Message msg = new Message();
	            msg.what = 2;
	            msg.arg1= (Integer) view.getTag();
	            actionHandler.sendMessage(msg);
			}
		});
		String commentNum = String.valueOf(dynamicBean.getDynamicReplyCount());
		tv_comment.setText(commentNum);
		ll_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Message msg = new Message();
	            msg.what = 3;
	            msg.arg1= (Integer) view.getTag();
	            actionHandler.sendMessage(msg);
			}
		});
		
		ll_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Message msg = new Message();
	            msg.what = 4;
	            msg.arg1= (Integer) view.getTag();
	            msg.obj = arg0;
	            actionHandler.sendMessage(msg);
			}
		});
		// Tapping anywhere else on the item opens its detail screen through action 11.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Message msg = new Message();
	            msg.what = 11;
	            msg.arg1= (Integer) view.getTag();// 代表是哪个View
	            msg.obj = arg0;
	            actionHandler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Redraws the counters, follow label and toggle states of an item from the dynamicBean field,
	 * not from the view's own post, and rebinds the same listeners as initData. Callers set
	 * dynamicBean to the post at that position first. The media and WebView are left untouched.
	 */
	private void updateata(final View view) {
		LinearLayout ll_laud = (LinearLayout) view.findViewById(R.id.ll_yl_dynamic_hot_near_item_laud);
		ImageView iv_laud = (ImageView) view.findViewById(R.id.iv_yl_dynamic_hot_near_item_laud);
		TextView tv_laud = (TextView) view.findViewById(R.id.tv_yl_dynamic_hot_near_item_laud_num);
        LinearLayout ll_hit = (LinearLayout) view.findViewById(R.id.ll_yl_dynamic_hot_near_item_hit);
        ImageView iv_hit = (ImageView) view.findViewById(R.id.iv_yl_dynamic_hot_near_item_hit);
        TextView tv_hit = (TextView) view.findViewById(R.id.tv_yl_dynamic_hot_near_item_hit_num);
        LinearLayout ll_comment = (LinearLayout) view.findViewById(R.id.ll_yl_dynamic_hot_near_item_comment);
        TextView tv_comment = (TextView) view.findViewById(R.id.tv_yl_dynamic_hot_near_item_comment_num);
        TextView tv_attention = (TextView) view.findViewById(R.id.tv_yl_dynamic_hot_near_item_attention);
        String isAttention = dynamicBean.getIsAttention();
        if ("1".equals(isAttention)) {
			tv_attention.setText("已关注");
		} else {
			tv_attention.setText("关注");
		}
        tv_attention.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Message msg = new Message();
	            msg.what = 5;
	            msg.arg1= (Integer) view.getTag();
	            actionHandler.sendMessage(msg);
			}
		});
		String laudNum = String.valueOf(dynamicBean.getDynamicPraiseCount());
		String isLaud = dynamicBean.getIsLaud();
		if ("1".equals(isLaud)) {
			iv_laud.setSelected(true);
		} else {
			iv_laud.setSelected(false);
		}
		tv_laud.setText(laudNum);
		ll_laud.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Message msg = new Message();
	            msg.what = 1;
	            msg.arg1= (Integer) view.getTag();
	            actionHandler.sendMessage(msg);
			}
		});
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
			public void onClick(View arg0) {
				Message msg = new Message();
	            msg.what = 2;
	            msg.arg1= (Integer) view.getTag();
	            actionHandler.sendMessage(msg);
			}
		});
		String commentNum = String.valueOf(dynamicBean.getDynamicReplyCount());
		tv_comment.setText(commentNum);
		ll_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Message msg = new Message();
	            msg.what = 3;
	            msg.arg1= (Integer) view.getTag();
	            actionHandler.sendMessage(msg);
			}
		});
		
		// In pager mode, the lock icon state is restored from the saved land_suo preference.
		if (screen_land) {
			iv_suo = (ImageView) view.findViewById(R.id.iv_yl_dynamic_hot_near_item_suo);
			iv_suo.setOnClickListener(this);
			
			boolean land_suo = MyConfig.getConfig(this, "config", "land_suo", false);
			if (land_suo) {
				iv_suo.setSelected(land_suo);
			} else {
				iv_suo.setSelected(land_suo);
			}
		}
	}
	
	@Override
	public void onScrollChanged(ObservableScrollView scrollView,
			View view, int position) {
		// The scroll view reports which child is current; this drives the position used by sending
		// and by the danmu start in the settle handler.
		this.position = position;
		this.currertView = view;
	}
	@Override
	public void onHeaderRefresh(RefreshLinearLayout view) {
        // 更新数据
		new DynamicEngie().getFouseOnDynamicInfosByUserId(1, 30, feedHandler);
        // 刷新完成
		refreshLinearLayout.onHeaderRefreshComplete();
	}
	
	@Override
	public void onFooterRefresh(RefreshLinearLayout view) {
		// 当前页
		currertPage++;
        // 更新数据
		List<DynamicBean> listTempBean = Utils.getPageData(3,currertPage);
		if (listTempBean != null && listTempBean.size() > 0) {
			loadData(listTempBean);
		}
        // 刷新完成
		refreshLinearLayout.onFooterRefreshComplete();
	}
	/**
	 * Eight text-post backgrounds, indexed by text_bg - 1.
	 */
	private int[] arrNameIcon = {R.drawable.bg_dynamic_text_icon_1,R.drawable.bg_dynamic_text_icon_2,R.drawable.bg_dynamic_text_icon_3
			,R.drawable.bg_dynamic_text_icon_4,R.drawable.bg_dynamic_text_icon_5,R.drawable.bg_dynamic_text_icon_6
			,R.drawable.bg_dynamic_text_icon_7,R.drawable.bg_dynamic_text_icon_8};
	/**刷新数据*/
	private void refData() {
		// Rebuilds every item from scratch: releases the players, stops all danmu threads, then
		// inflates each post with tag i. Only the first item starts its danmu, and only when a
		// network is available.
		AudioUtil.releasePlayers(mediaPlayers);
		DanmuUtil.stopAllThread();
		for (int i = 0; i < listDynamicBean.size(); i++) {
			// Set before initData, because initData reads the shared field.
			dynamicBean = listDynamicBean.get(i);
			final View itemView = View.inflate(this, R.layout.yl_dynamic_hot_near_item, null);
			FrameLayout fl = (FrameLayout) itemView.findViewById(R.id.rl_yl_dynamic_hot_near_item_2);
			ViewGroup.LayoutParams layoutParams = fl.getLayoutParams();
			// Every item's media area gets the same height from ScreenUtils.getDanmuHeight.
			layoutParams.height = (int) ScreenUtils.getDanmuHeight(this);
			fl.setLayoutParams(layoutParams);
			itemView.setTag(i);
			initData(itemView);
			if (0 == i) {
				if (Utils.isNetworkConnected(this)) {
					DanmuUtil.startDanmu(this, js, dynamicBean);
				}
			}
			ll_all.addView(itemView);
			listViews.add(itemView);
		}
	}
	/**加载数据*/
	private void loadData(List<DynamicBean> listTempBean) {
		// Appends items with tags continuing from the old size, so each tag equals the post's
		// index after the add. Example: size 30 plus 30 new posts gives tags 30 to 59.
		int size = listDynamicBean.size();
		for (int i = 0; i < listTempBean.size(); i++) {
			dynamicBean = listTempBean.get(i);
			final View itemView = View.inflate(this, R.layout.yl_dynamic_hot_near_item, null);
			FrameLayout fl = (FrameLayout) itemView.findViewById(R.id.rl_yl_dynamic_hot_near_item_2);
			ViewGroup.LayoutParams layoutParams = fl.getLayoutParams();
			layoutParams.height = (int) ScreenUtils.getDanmuHeight(this);
			fl.setLayoutParams(layoutParams);
			itemView.setTag(size+i);
			initData(itemView);
			ll_all.addView(itemView);
			listViews.add(itemView);
			listDynamicBean.add(dynamicBean);
		}
	}
	
	@Override
	public void onPageScrollStateChanged(final int position) {
		// Uses its argument as an item index: stores it as position and restarts that item's danmu
		// after rebinding its WebView to the bean.
		this.position = position;
		currertView = listViews.get(position);
		WebView webView = (WebView) currertView.findViewById(R.id.webview);
		if (webView != null) {
			dynamicBean = listDynamicBean.get(position);
			dynamicBean.mWebView = webView;
			DanmuUtil.startDanmu(this, js, dynamicBean);
		}
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int position) {
		// Page selection only records the position; the danmu is started elsewhere.
		this.position = position;
	}
	
	// 动作
	private void submitAction(final int type, String id) {
		String url = "";
		Map<String, Object> map = new HashMap<String, Object>();
		// Every request carries the stored user_id and loginId.
		LoginInfoBean user = MyConfig.getUserDataInfo(this);
		map.put("user_id", user.getUserId());
		map.put("loginId", user.getLoginId());
		if (1 == type) {
			url =UrlConstants.SERVER_ADDRESS + "/remen/fouseOn";
			map.put("byFouseOnUserId", id);
		} else if (2 == type) {
			url =UrlConstants.SERVER_ADDRESS + "/remen/praiseAndSmashBarrage";
			map.put("barragweId", id);
		} else if (3 == type) {
			url =UrlConstants.SERVER_ADDRESS + "/remen/praiseAndSmashBarrage";
			map.put("barragweId", id);
		} else if (4 == type) {
			url =UrlConstants.SERVER_ADDRESS + "/remen/praiseAndSmashDynamic";
			map.put("dynamicId", id);
		} else if (5 == type) {
			url =UrlConstants.SERVER_ADDRESS + "/remen/praiseAndSmashDynamic";
			map.put("dynamicId", id);
		} else if (6 == type) {
			url =UrlConstants.SERVER_ADDRESS + "/remen/forwardDynamic";
			map.put("dynamicId", id);
			map.put("userDynamicContent", "");// 转发留言,暂无
		}

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				RequestReturnBean returnBean = JSON.parseObject(arg0.toString(),
						RequestReturnBean.class);
				// A toast appears only when the response is exactly "error"; any other value
				// passes silently.
				if (!"success".equals(returnBean.getResponse()) && "error".equals(returnBean.getResponse())) {
					MeApplication.getMeApplication().showToast(returnBean.getError());
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// A network failure shows the same toast for every action.
				MeApplication.getMeApplication().showToast("网络异常，请稍后尝试");
			}
		};
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url, listener, errorListener, map);
		MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest, "AttentionUI");
	}
	// 动态评论
	private void submitReply() {
		String url = "";
		Map<String, Object> map = new HashMap<String, Object>();
		LoginInfoBean user = MyConfig.getUserDataInfo(this);
		map.put("user_id", user.getUserId());
		map.put("loginId", user.getLoginId());
		map.put("barrageDisplayContent", comment_content);// 评论内容
		map.put("barrageUserId", user.getUserId());// 评论人ID
		
		String barrageType = ""; // 弹幕类型（文字：1，表情：2）
		if (-1 == gaon_gif_index) {
			barrageType = "1";
		} else {
			barrageType = "2";
		}
		map.put("barrageType", barrageType);
		
		if (1 == reply_type) {// 回复评论
			url = UrlConstants.SERVER_ADDRESS + "/remen/publishBarrageToBarrage";
			map.put("barrageBarrageDynamicId", dynamicBean.getDynamicId());// 弹幕所在动态ID
			map.put("barrageReplayBarrageId", String.valueOf(reply_id));// 所回复弹幕ID
		} else if (2 == reply_type) {// 回复动态
			url = UrlConstants.SERVER_ADDRESS + "/remen/publishBarrageToDynamic";
			map.put("barrageDynamicId", dynamicBean.getDynamicId());// 接受评论动态ID
			map.put("barrageBarrageDynamicId", String.valueOf(reply_id));// 弹幕所在动态ID
		}

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				RequestReturnBean returnBean = JSON.parseObject(arg0.toString(),
						RequestReturnBean.class);
				if (!"success".equals(returnBean.getResponse()) && "error".equals(returnBean.getResponse())) {
					MeApplication.getMeApplication().showToast(returnBean.getError());
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				MeApplication.getMeApplication().showToast("网络异常，请稍后尝试");
			}
		};
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url, listener, errorListener, map);
		MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest, "DynamicDetailUI");
	}
	
	/**
	 * Shows or hides the head bar according to the saved full_screen preference when a broadcast
	 * with type 1 arrives. It is registered only in pager mode, the only mode that binds rl_head.
	 */
	public class HeaderReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int type = intent.getIntExtra("type", 0);
			switch (type) {
			case 1:// hide_title
				boolean full_screen = MyConfig.getConfig(context, "config", "full_screen", false);
				if (full_screen) {
					rl_head.setVisibility(View.GONE);
				} else {
					rl_head.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		}
	}
}
