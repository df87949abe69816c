/*
 * Shows one dynamic item, taken by the "dynamic_id" intent extra from the shared lists in
 * Constants. It draws the item's text background, image or looping local video, its author, and
 * like, smash and comment counters, with danmu running in a WebView that talks back through JSKit
 * and danmuCallBack. A counter tap changes dynamicBean first, redraws through updateView and then
 * posts to the server through submitAction. Comments are written in a bottom dialog whose
 * ViewPager holds static face pages or gif pages. Sending adds a danmu at once, or plays a timed
 * gif sequence first; both end in submitReply, whose endpoint depends on reply_type and reply_id.
 * loadViewLayout must set the content view before prepareData, because initData looks up views
 * from that layout.
 */
package com.velvanix.lejiong.dynamic;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.velvanix.lejiong.adapter.CommentAdapter;
import com.velvanix.lejiong.adapter.FaceAdapter;
import com.velvanix.lejiong.adapter.GifFaceAdapter;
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
import com.velvanix.lejiong.http.JsonObjectPostRequest;
import com.velvanix.lejiong.me.UserInfoUI;
import com.velvanix.lejiong.pop.MorePop;
import com.velvanix.lejiong.ui.BaseUI;
import com.velvanix.lejiong.ui.LoginUI;
import com.velvanix.lejiong.utils.Constants;
import com.velvanix.lejiong.utils.FaceConversionUtil;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.ScreenUtils;
import com.velvanix.lejiong.utils.UrlConstants;
import com.velvanix.lejiong.utils.Utils;
import com.velvanix.lejiong.widgets.CircleImageView;
import com.velvanix.lejiong.views.LvForSv;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 动态详情UI
 */
public class DynamicDetailUI extends BaseUI implements AdapterView.OnItemClickListener,
		JSKit.DanmuCallBack, View.OnTouchListener {

	/**
	 * The item on screen. It starts as an empty bean and is replaced by the matching object from
	 * the Constants lists, so counter changes made here change that same shared object.
	 */
	private DynamicBean dynamicBean;
	/**
	 * Built on the first comment tap and shown again on later taps; danmuCallBack type 3 builds a
	 * new one each time.
	 */
	private Dialog mDialog;
	/**
	 * Assigned only in the landscape branch of initData, so only landscape code reads it.
	 */
	private ImageView iv_suo;
	private WebView webView;
	GifImageView gifImageView;
	private EditText et_content;
	/**
	 * Text captured when send is pressed. The gif timeline reads it later through sentComment and
	 * submitReply, after the edit box has been cleared.
	 */
	private String comment_content;

	/**
	 * Pager pages: a blank spacer view first and last, with one grid per face list between them.
	 */
	private ArrayList<View> pageViews;
	/**
	 * One dot per page in pageViews, spacers included, kept at the same indexes.
	 */
	private ArrayList<ImageView> pointViews;
	/**
	 * One adapter per real page, so adapter index = page position - 1.
	 */
	private List<BaseAdapter> faceAdapters;
	private RelativeLayout rl_facechoose;
	private LinearLayout layout_point;
	private ViewPager vp_face;
	private List<List<EmojiBean>> emojis;
	private InputMethodManager imm;
	/**
	 * Index into faceAdapters of the selected page; onItemClick uses it to find the adapter that
	 * was tapped.
	 */
	private int current = 0;

	private ShareManager shareManager;
	private JSKit js;
	/**
	 * -1 means no gif is chosen; otherwise the grid position picked in onItemClick. It selects the
	 * timeline in the send branch and the barrageType in submitReply, and the timeline resets it
	 * to -1 when it ends.
	 */
	private int gaon_gif_index = -1;
	/**
	 * HTML built from a CommentBean and inserted inside single quotes in a javascript:add call.
	 */
	private String commentHtmlStr;
	/**
	 * Mutes the music stream in initData and unmutes it in onDestroy.
	 */
	private AudioManager aManger;
	private MediaPlayer mediaPlayer;
	/**
	 * True only while sentComment calls submitReply. gaon_gif_index is already back to -1 at that
	 * point, so this flag is what makes the reply go out as barrageType "2".
	 */
	private boolean gaoneng_sending = false;

	/**
	 * Copied from config in loadViewLayout; decides which controls initData wires up.
	 */
	private boolean screen_land = false;

	/**
	 * 1 = reply to a danmu (set in danmuCallBack), 2 = comment on the dynamic itself (set by the
	 * comment button).
	 */
	private int reply_type;
	/**
	 * Id of the reply target: the danmu id for reply_type 1, the dynamic id for reply_type 2.
	 */
	private String reply_id;

	/**
	 * Eight text-item backgrounds indexed by the bean's text_bg, so valid values are "0" to "7";
	 * for example "3" picks the fourth icon.
	 */
	private int[] arrNameIcon = { R.drawable.bg_dynamic_text_icon_1,
			R.drawable.bg_dynamic_text_icon_2, R.drawable.bg_dynamic_text_icon_3,
			R.drawable.bg_dynamic_text_icon_4, R.drawable.bg_dynamic_text_icon_5,
			R.drawable.bg_dynamic_text_icon_6, R.drawable.bg_dynamic_text_icon_7,
			R.drawable.bg_dynamic_text_icon_8 };

	/**
	 * Records the current orientation as "screen_land" and applies a saved landscape lock before
	 * the layout is set.
	 */
	@Override
	protected void loadViewLayout() {
		// Writes the orientation into config and then reads it back, so screen_land always
		// reflects the orientation at the moment the screen was created.
		boolean screenOriatationPortrait = ScreenUtils
				.isScreenOriatationPortrait(this);
		if (screenOriatationPortrait) {
			MyConfig.setConfig(this, "config", "screen_land", false);
		} else {
			MyConfig.setConfig(this, "config", "screen_land", true);
		}
		screen_land = MyConfig.getConfig(DynamicDetailUI.this, "config",
				"screen_land", false);
		boolean land_suo = MyConfig.getConfig(DynamicDetailUI.this, "config",
				"land_suo", false);
		// requestWindowFeature must run before setContentView below, as Android requires, or it
		// throws.
		if (land_suo) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		// Every findViewById in initData and updateView depends on this layout having been set
		// here.
		setContentView(R.layout.yl_dynamic_detail);
		getIntent();
	}

	@Override
	protected void findView_AddListener() {
		// Used by the face, keyboard and danmu buttons in onMyClick to hide or show the soft
		// keyboard.
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	/**
	 * Builds the helpers, finds the bean for the requested id, and then fills the screen.
	 */
	@Override
	protected void prepareData() {
		setTitle("动态详情");
		dynamicBean = new DynamicBean();
		shareManager = new ShareManager(this);
		js = new JSKit(this);
		// This screen receives the WebView's danmu events through danmuCallBack.
		js.setDanmuCallBack(this);
		// 调用方传来的 dynamic_id 那条，在旧的各列表中找
		for (List<DynamicBean> list : Arrays.asList(Constants.listAllData1, Constants.listAllData2,
				Constants.listAllData3, Constants.listAllData4, Constants.listAllData5)) {
			// Scans all five lists with no break, so the last match wins. If no bean matches,
			// dynamicBean stays the empty bean created above.
			for (DynamicBean bean : list) {
				if (TextUtils.equals(bean.getDynamicId(), getIntent().getStringExtra("dynamic_id"))) {
					dynamicBean = bean;
				}
			}
		}

		// Must run after the lookup, because it renders whatever dynamicBean holds.
		initData();
	}

	/**
	 * Handles taps on the screen buttons and on the comment dialog buttons; each counter case
	 * updates the bean and view before the request is sent.
	 */
	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		// Shows the share panel that initData wires up in landscape.
		case R.id.iv_yl_dynamic_detail_more:
			((LinearLayout) findViewById(R.id.ll_laud_setting))
					.setVisibility(LinearLayout.VISIBLE);
			break;
		case R.id.tv_yl_dynamic_detail_attention:// 关注
			// The local state flips before the server answers. A failed request only shows a toast
			// and does not flip it back.
			if ("1".equals(dynamicBean.getIsAttention())) {
				dynamicBean.setIsAttention("0");
				MeApplication.getMeApplication().showToast("取消关注");
			} else {
				dynamicBean.setIsAttention("1");
				MeApplication.getMeApplication().showToast("已关注");
			}
			updateView();
			// Action type 1 posts to the follow endpoint with the author's user id.
			submitAction(1, dynamicBean.getUserInfo().getUserId());
			break;

		case R.id.ll_yl_dynamic_detail_laud:// 点赞
			String isLaud = dynamicBean.getIsLaud();
			// For example, a count of 10 with isLaud "1" becomes 9 with "0"; otherwise 10 becomes
			// 11 with "1".
			if ("1".equals(isLaud)) {
				long laud = dynamicBean.getDynamicPraiseCount() - 1;
				dynamicBean.setIsLaud("0");
				dynamicBean.setDynamicPraiseCount(laud);
				MeApplication.getMeApplication().showToast("取消赞");
			} else {
				long laud = dynamicBean.getDynamicPraiseCount() + 1;
				dynamicBean.setIsLaud("1");
				dynamicBean.setDynamicPraiseCount(laud);
				MeApplication.getMeApplication().showToast("已赞");
			}
			updateView();
			// Action types 4 and 5 both post to the dynamic praise/smash endpoint with the dynamic
			// id.
			submitAction(4, dynamicBean.getDynamicId());
			break;
		case R.id.ll_yl_dynamic_detail_hit:// 砸
			String isHit = dynamicBean.getIsHit();
			if ("1".equals(isHit)) {
				long hit = dynamicBean.getDynamicSmashCount() - 1;
				dynamicBean.setIsHit("0");
				dynamicBean.setDynamicSmashCount(hit);
				MeApplication.getMeApplication().showToast("取消砸");
			} else {
				long hit = dynamicBean.getDynamicSmashCount() + 1;
				dynamicBean.setIsHit("1");
				dynamicBean.setDynamicSmashCount(hit);
				MeApplication.getMeApplication().showToast("已砸");
			}
			updateView();
			submitAction(5, dynamicBean.getDynamicId());
			break;
		case R.id.ll_yl_dynamic_detail_comment:// 评论
			// Points the reply at the dynamic itself. The dialog is reused, so typed text and
			// panel state stay between openings.
			reply_type = 2;
			reply_id = dynamicBean.getDynamicId();
			if (null != mDialog) {
				mDialog.show();
			} else {
				showCommentDialog();
			}
			break;
		case R.id.ll_yl_dynamic_detail_more:
			@SuppressWarnings("unused")
			MorePop morepop = new MorePop(v, DynamicDetailUI.this);
			break;

		case R.id.iv_yl_dynamic_detail_suo:// 锁屏
			// Flips the saved lock and applies the orientation now. The saved value is also
			// applied again by loadViewLayout the next time the screen is created.
			boolean land_suo = MyConfig.getConfig(DynamicDetailUI.this,
					"config", "land_suo", false);
			if (land_suo) {
				land_suo = false;
				iv_suo.setSelected(land_suo);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			} else {
				land_suo = true;
				iv_suo.setSelected(land_suo);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			MyConfig.setConfig(DynamicDetailUI.this, "config", "land_suo",
					land_suo);
			updateView();
			break;

		case R.id.iv_yl_dynamic_comment_dialog_biaoqing:// 底部转换成表情
			// Static faces: lists 0 to 5 become 6 grid pages plus 2 spacers, 8 pages in all.
			rl_facechoose.setVisibility(View.VISIBLE);

			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
			}
			// The order matters: dots are sized from pageViews, and Init_Data installs the pages
			// and the page listener last.
			Init_viewPager(0, 6, false);
			Init_Point();
			Init_Data();
			break;
		case R.id.iv_yl_dynamic_comment_dialog_jianpan:// 底部转换成键盘
			imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
			rl_facechoose.setVisibility(View.GONE);
			break;
		case R.id.iv_yl_dynamic_comment_dialog_danmu:// 底部转换成弹幕
			// Gif faces: only list 6, giving 1 grid page plus 2 spacers.
			rl_facechoose.setVisibility(View.VISIBLE);

			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
			}
			Init_viewPager(6, 7, true);
			Init_Point();
			Init_Data();
			break;
		case R.id.iv_yl_dynamic_comment_dialog_del:// 清空文本内容
			et_content.setText("");
			break;
		case R.id.tv_yl_dynamic_comment_dialog_send:// 发送评论内容
			comment_content = et_content.getText().toString();
			// A gif is chosen: pause the danmu in the page, close the dialog, show the gif
			// overlay, then run that gif's timeline of delayed script calls.
			if (-1 != gaon_gif_index) {
				webView.loadUrl("javascript:danmupause('')");
				mDialog.dismiss();
				// Final so the delayed runnables can capture it.
				final GifImageView gifImageView1 = (GifImageView) findViewById(R.id.gif_yl_dynamic_hot_near_item_gaoneng);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// gaon_gif_index must be a valid index into Constants.arrGifId.
						gifImageView1
								.setBackgroundResource(Constants.arrGifId[gaon_gif_index]);
						gifImageView1.setVisibility(View.VISIBLE);
						// Each branch schedules its show() calls and an end runnable. The end
						// runnable hides the overlay, resets the index, resumes, calls
						// danmuresumer 2000 ms later and sends the comment. For index 0: show at
						// 2790 ms, end at 3000 ms, danmuresumer at about 5000 ms. Only indexes 0
						// to 7 have a timeline.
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
									gifImageView1.setVisibility(View.GONE);
									// The index is reset before sentComment, so submitReply
									// depends on gaoneng_sending to keep barrageType "2".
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
							}, 3000);
						} else if (1 == gaon_gif_index) {
							// Index 1: one runnable at 1700 ms both hides the overlay and calls
							// show('2').
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									gifImageView1.setVisibility(View.GONE);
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
							// Index 2: show('6') runs at once; the timeline ends at 1900 ms.
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									webView.loadUrl("javascript:show('6')");
								}
							}, 0);
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									gifImageView1.setVisibility(View.GONE);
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
							// Index 3: three show calls at 1300, 2900 and 4100 ms; the end
							// runnable follows at 4400 ms.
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
									gifImageView1.setVisibility(View.GONE);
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
							// Index 4: show('8') runs at once; the timeline ends at 9000 ms.
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									webView.loadUrl("javascript:show('8')");
								}
							}, 0);
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									gifImageView1.setVisibility(View.GONE);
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
							// Index 5: show('5') at 800 ms; the timeline ends at 2800 ms.
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									webView.loadUrl("javascript:show('5')");
								}
							}, 800);
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									gifImageView1.setVisibility(View.GONE);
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
							// Index 6: show('7') at 800 ms; the timeline ends at 3200 ms.
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									webView.loadUrl("javascript:show('7')");
								}
							}, 800);
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									gifImageView1.setVisibility(View.GONE);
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
							// Index 7: show('4') runs at once; the timeline ends at 9000 ms.
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									webView.loadUrl("javascript:show('4')");
								}
							}, 0);
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									gifImageView1.setVisibility(View.GONE);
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
			} else {
				// No gif: an empty text only gets a toast and the dialog stays open. Otherwise the
				// count is bumped locally and the danmu is added to the page before the request
				// goes out.
				if (!Utils.isEmity(comment_content)) {
					mDialog.dismiss();

					long commentNum = dynamicBean.getDynamicReplyCount() + 1;
					dynamicBean.setDynamicReplyCount((commentNum));
					updateView();

					CommentBean commentBean = new CommentBean();
					// The bean is built only to render its HTML, with a fixed id and image URL.
					commentBean.setBarrageId("1");
					commentBean.setBarrageDisplayContent(comment_content);
					commentBean
							.setBarrageDisplayImageUrl("http://img0.imgtn.bdimg.com/it/u=1917450459,591353439&fm=21&gp=0.jpg");

					commentHtmlStr = Utils.getCommentHtmlStr(this, commentBean);
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// Passes two arguments to add, while sentComment passes a third ('6').
							webView.loadUrl("javascript:add('" + commentHtmlStr
									+ "','3')");
						}
					});
					MeApplication.getMeApplication().showToast("发送评论成功");
					// The box is cleared before submitReply, which still sends the text because it
					// reads comment_content.
					et_content.setText("");

					submitReply();
				} else {
					MeApplication.getMeApplication().showToast("评论内容不能为空");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The send step for the gif path, run from the end of the timeline. It does nothing when the
	 * text is empty, so a gif sent with no text reaches neither the page nor the server.
	 */
	private void sentComment() {
		if (!Utils.isEmity(comment_content)) {

			long commentNum = dynamicBean.getDynamicReplyCount() + 1;
			dynamicBean.setDynamicReplyCount(commentNum);
			updateView();

			CommentBean commentBean = new CommentBean();
			commentBean.setBarrageId("1");
			commentBean.setBarrageDisplayContent(comment_content);
			commentBean
					.setBarrageDisplayImageUrl("http://img0.imgtn.bdimg.com/it/u=1917450459,591353439&fm=21&gp=0.jpg");

			commentHtmlStr = Utils.getCommentHtmlStr(this, commentBean);
			webView.loadUrl("javascript:add('" + commentHtmlStr + "','3','6')");
			MeApplication.getMeApplication().showToast("发送评论成功");
			et_content.setText("");

			// submitReply runs synchronously, so the flag is true only while it reads barrageType.
			gaoneng_sending = true;
			submitReply();
			gaoneng_sending = false;
		}
	}

	@Override
	protected void back() {
		this.finish();
	}

	/**
	 * Frees the video player and undoes the mute from initData before the base class tears down.
	 */
	@Override
	protected void onDestroy() {
		if (null != mediaPlayer) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (null != aManger) {
			aManger.setStreamMute(AudioManager.STREAM_MUSIC, false);
		}
		super.onDestroy();
	}

	/**
	 * Mutes music for the life of the screen, picks a background by dynamic type, starts danmu,
	 * fills the author and counters, and wires controls for the current orientation.
	 */
	private void initData() {
		aManger = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		aManger.setStreamMute(AudioManager.STREAM_MUSIC, true);
		CircleImageView iv_user_pic = (CircleImageView) findViewById(R.id.iv_yl_dynamic_detail_user_pic);
		TextView tv_user_nick = (TextView) findViewById(R.id.tv_yl_dynamic_detail_user_nick);
		TextView tv_user_school = (TextView) findViewById(R.id.tv_yl_dynamic_detail_user_school);
		TextView tv_attention = (TextView) findViewById(R.id.tv_yl_dynamic_detail_attention);
		TextView tv_address = (TextView) findViewById(R.id.tv_yl_dynamic_detail_address);
		TextView tv_model = (TextView) findViewById(R.id.tv_yl_dynamic_detail_model);
		LinearLayout ll_laud = (LinearLayout) findViewById(R.id.ll_yl_dynamic_detail_laud);
		ImageView iv_laud = (ImageView) findViewById(R.id.iv_yl_dynamic_detail_laud);
		TextView tv_laud = (TextView) findViewById(R.id.tv_yl_dynamic_detail_laud_num);
		LinearLayout ll_hit = (LinearLayout) findViewById(R.id.ll_yl_dynamic_detail_hit);
		ImageView iv_hit = (ImageView) findViewById(R.id.iv_yl_dynamic_detail_hit);
		TextView tv_hit = (TextView) findViewById(R.id.tv_yl_dynamic_detail_hit_num);
		LinearLayout ll_comment = (LinearLayout) findViewById(R.id.ll_yl_dynamic_detail_comment);
		TextView tv_comment = (TextView) findViewById(R.id.tv_yl_dynamic_detail_comment_num);
		webView = (WebView) findViewById(R.id.webview);
		gifImageView = (GifImageView) findViewById(R.id.gif_yl_dynamic_detail_gaoneng);
		ImageView iv_bg = (ImageView) findViewById(R.id.iv_yl_dynamic_detail_pic);
		final TextureView videoView = (TextureView) findViewById(R.id.textureview_yl_dynamic_detail);
		// Stores this screen's WebView on the shared bean, so code that holds the bean can reach
		// it.
		dynamicBean.mWebView = webView;

		// "1" is text on a preset background, "2" is a thumbnail image, and "3" is a local video
		// file; any other type leaves both views as the layout set them.
		String type = dynamicBean.getDynamicType();
		if ("1".equals(type)) {
			iv_bg.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.GONE);
			String text_bg = dynamicBean.getText_bg();
			// "-1" or empty uses the first icon; any other value is parsed as an index into
			// arrNameIcon.
			if ("-1".equals(text_bg) || Utils.isEmity(text_bg)) {
				Glide.with(this).load(R.drawable.bg_dynamic_text_icon_1)
						.into(iv_bg);
			} else {
				Glide.with(this)
						.load(arrNameIcon[Integer.parseInt(text_bg)])
						.into(iv_bg);
			}
		} else if ("2".equals(type)) {
			iv_bg.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.GONE);
			Glide.with(this).load(dynamicBean.getDynamicThumbnailUrl())
					.into(iv_bg);
		} else if ("3".equals(type)) {
			iv_bg.setVisibility(View.GONE);
			final MediaPlayer mMediaPlayer = new MediaPlayer();
			// Kept in the field so onDestroy can release it.
			mediaPlayer = mMediaPlayer;
			mMediaPlayer.reset();
			videoView.setSurfaceTextureListener(new SurfaceTextureListener() {

				@Override
				public void onSurfaceTextureUpdated(SurfaceTexture surface) {

				}

				@Override
				public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
						int width, int height) {

				}

				@Override
				public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
					return false;
				}

				@Override
				public void onSurfaceTextureAvailable(SurfaceTexture surface,
						int width, int height) {
					// The player gets its output surface only when the TextureView's texture
					// becomes available.
					Surface s = new Surface(surface);
					mMediaPlayer.setSurface(s);
				}
			});
			videoView.setVisibility(View.VISIBLE);
			FileInputStream fis = null;
			try {
				// For video, getDynamicThumbnailUrl is used as a local file path.
				File file = new File(dynamicBean.getDynamicThumbnailUrl());
				fis = new FileInputStream(file);

				mMediaPlayer.setLooping(true);

				// Android's MediaPlayer lets the caller close the descriptor once setDataSource
				// returns, so the finally block can close the stream.
				mMediaPlayer.setDataSource(fis.getFD());
				mMediaPlayer.prepare();
				mMediaPlayer.start();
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
				if (null != fis) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// danmuCallBack later looks up this dynamic's thread in Constants.mDanmuThreads by the
		// same dynamic id.
		DanmuUtil.startDanmu(this, js, dynamicBean);

		UserBean userInfo = dynamicBean.getUserInfo();

		String user_pic = userInfo.getUserImageUrl();
		if (!Utils.isEmity(user_pic)) {
			Glide.with(this).load(user_pic).into(iv_user_pic);
		}
		// Goes through actionHandler message 12, so the login check applies before the author
		// profile opens.
		iv_user_pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 12;
				actionHandler.sendMessage(msg);
			}
		});

		tv_user_nick.setText(userInfo.getUserName());

		tv_user_school.setText(userInfo.getUser_school());

		String dynamicLocationMsg = dynamicBean.getDynamicLocationMsg();

		// Expects "address-model". For example, "A-B" shows "A" and "B"; any parts after the
		// second are not shown.
		String[] split = dynamicLocationMsg.split("-");
		tv_address.setText(split[0]);
		tv_model.setText(split[1]);

		// The same counter rendering as updateView, plus click listeners.
		String isAttention = dynamicBean.getIsAttention();
		if ("1".equals(isAttention)) {
			tv_attention.setText("已关注");
		} else {
			tv_attention.setText("关注");
		}
		tv_attention.setOnClickListener(this);

		String laudNum = String.valueOf(dynamicBean.getDynamicPraiseCount());
		String isLaud = dynamicBean.getIsLaud();
		if ("1".equals(isLaud)) {
			iv_laud.setSelected(true);
		} else {
			iv_laud.setSelected(false);
		}
		tv_laud.setText(laudNum);
		ll_laud.setOnClickListener(this);

		String hitNum = String.valueOf(dynamicBean.getDynamicSmashCount());
		String isHit = dynamicBean.getIsHit();
		if ("1".equals(isHit)) {
			iv_hit.setSelected(true);
		} else {
			iv_hit.setSelected(false);
		}
		tv_hit.setText(hitNum);
		ll_hit.setOnClickListener(this);

		String commentNum = String.valueOf(dynamicBean.getDynamicReplyCount());
		tv_comment.setText(commentNum);
		ll_comment.setOnClickListener(this);

		// Landscape gets the lock button and the share panel; portrait gets the more button and
		// the comment list.
		if (screen_land) {
			iv_suo = (ImageView) findViewById(R.id.iv_yl_dynamic_detail_suo);
			iv_suo.setOnClickListener(this);
			ImageView iv_more = (ImageView) findViewById(R.id.iv_yl_dynamic_detail_more);
			iv_more.setOnClickListener(this);
			final LinearLayout ll_set = (LinearLayout) findViewById(R.id.ll_laud_setting);
			LinearLayout ll_share_wechat = (LinearLayout) findViewById(R.id.ll_laud_setting_share_wechat);
			LinearLayout ll_share_sina = (LinearLayout) findViewById(R.id.ll_laud_setting_share_sina);
			LinearLayout ll_share_qq = (LinearLayout) findViewById(R.id.ll_laud_setting_share_qq);
			TextView tv_forward = (TextView) findViewById(R.id.tv_laud_setting_share_forward);
			TextView tv_cancle = (TextView) findViewById(R.id.tv_laud_setting_share_cancle);
			tv_cancle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ll_set.setVisibility(LinearLayout.GONE);
				}
			});
			// The share and forward buttons send messages 8, 9, 10 and 7, so each goes through the
			// login check in actionHandler.
			ll_share_qq.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 8;
					actionHandler.sendMessage(msg);
				}
			});
			ll_share_sina.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 9;
					actionHandler.sendMessage(msg);
				}
			});
			ll_share_wechat.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 10;
					actionHandler.sendMessage(msg);
				}
			});
			tv_forward.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 7;
					actionHandler.sendMessage(msg);
				}
			});
		} else {
			LinearLayout ll_more = (LinearLayout) findViewById(R.id.ll_yl_dynamic_detail_more);
			ll_more.setOnClickListener(this);

			// 评论区
			LvForSv lvForSv = (LvForSv) findViewById(R.id.lv_yl_dynamic_detail_comment);
			// The adapter is created with null data.
			CommentAdapter commentAdapter = new CommentAdapter(this, null);
			lvForSv.setAdapter(commentAdapter);
		}

	}

	/**
	 * Created on the UI thread, so posted and delayed runnables run there, where the WebView and
	 * views may be touched.
	 */
	private Handler mHandler = new Handler() {
	};

	/**
	 * Every message first checks login; a logged-out user is sent to LoginUI and the requested
	 * action does not run.
	 */
	private Handler actionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean checkLogin = Utils.isCheckLogin(DynamicDetailUI.this);
			if (!checkLogin) {
				Intent intent = new Intent(DynamicDetailUI.this, LoginUI.class);
				startActivity(intent);
			} else {
				switch (msg.what) {
				case 4:
					// Message 4 expects the anchor View in msg.obj.
					@SuppressWarnings("unused")
					MorePop morepop = new MorePop((View) msg.obj,
							DynamicDetailUI.this);
					break;
				// Posts action type 6 and shows the toast at once, before any response.
				case 7:// 转发
					submitAction(6, dynamicBean.getDynamicId());
					MeApplication.getMeApplication().showToast("转发成功");
					break;
				case 8:// QQ分享
					HashMap<String, Object> qq = new HashMap<String, Object>();
					qq.put("title", "飘~~飘~~");
					qq.put("titleUrl", "");
					qq.put("text", "");
					qq.put("imageUrl", "");
					qq.put("url", "");
					break;
				case 9:// 微博分享
					HashMap<String, Object> sina = new HashMap<String, Object>();
					sina.put("title", "飘~~飘~~");
					sina.put("titleUrl", "");
					sina.put("text", "");
					sina.put("imageUrl", "");
					sina.put("url", "");
					break;
				case 10:// 微信分享
					HashMap<String, Object> wechat = new HashMap<String, Object>();
					wechat.put("title", "飘~~飘~~");
					wechat.put("titleUrl", "");
					wechat.put("text", "");
					wechat.put("imageUrl", "");
					wechat.put("url", "");
					break;

				// Opens the author's profile with their user id.
				case 12:
					if (!Utils.isCheckLogin(DynamicDetailUI.this)) {
						Intent intent = new Intent(DynamicDetailUI.this,
								LoginUI.class);
						startActivity(intent);
					} else {
						UserBean userInfo2 = dynamicBean.getUserInfo();
						Intent intent = new Intent(DynamicDetailUI.this,
								UserInfoUI.class);
						intent.putExtra("user_id", userInfo2.getUserId());
						startActivity(intent);
					}
					break;
				default:
					break;
				}
			}
		};
	};

	/**
	 * Redraws follow, like, smash and comment state from dynamicBean, looking the views up again
	 * each time; call it after any change to the bean.
	 */
	private void updateView() {
		LinearLayout ll_laud = (LinearLayout) findViewById(R.id.ll_yl_dynamic_detail_laud);
		ImageView iv_laud = (ImageView) findViewById(R.id.iv_yl_dynamic_detail_laud);
		TextView tv_laud = (TextView) findViewById(R.id.tv_yl_dynamic_detail_laud_num);
		LinearLayout ll_hit = (LinearLayout) findViewById(R.id.ll_yl_dynamic_detail_hit);
		ImageView iv_hit = (ImageView) findViewById(R.id.iv_yl_dynamic_detail_hit);
		TextView tv_hit = (TextView) findViewById(R.id.tv_yl_dynamic_detail_hit_num);
		LinearLayout ll_comment = (LinearLayout) findViewById(R.id.ll_yl_dynamic_detail_comment);
		TextView tv_comment = (TextView) findViewById(R.id.tv_yl_dynamic_detail_comment_num);

		TextView tv_attention = (TextView) findViewById(R.id.tv_yl_dynamic_detail_attention);
		String isAttention = dynamicBean.getIsAttention();
		if ("1".equals(isAttention)) {
			tv_attention.setText("已关注");
		} else {
			tv_attention.setText("关注");
		}
		tv_attention.setOnClickListener(this);

		String laudNum = String.valueOf(dynamicBean.getDynamicPraiseCount());
		String isLaud = dynamicBean.getIsLaud();
		if ("1".equals(isLaud)) {
			iv_laud.setSelected(true);
		} else {
			iv_laud.setSelected(false);
		}
		tv_laud.setText(laudNum);
		ll_laud.setOnClickListener(this);

		String hitNum = String.valueOf(dynamicBean.getDynamicSmashCount());
		String isHit = dynamicBean.getIsHit();
		if ("1".equals(isHit)) {
			iv_hit.setSelected(true);
		} else {
			iv_hit.setSelected(false);
		}
		tv_hit.setText(hitNum);
		ll_hit.setOnClickListener(this);

		String commentNum = String.valueOf(dynamicBean.getDynamicReplyCount());
		tv_comment.setText(commentNum);
		ll_comment.setOnClickListener(this);
		// iv_suo exists only in landscape, hence the screen_land guard.
		if (screen_land) {
			boolean land_suo = MyConfig.getConfig(DynamicDetailUI.this,
					"config", "land_suo", false);
			if (land_suo) {
				iv_suo.setSelected(land_suo);
			} else {
				iv_suo.setSelected(land_suo);
			}
		}
	}

	/**
	 * 显示评论对话框
	 */
	private void showCommentDialog() {
		mDialog = new Dialog(this, R.style.custom_dialog_style);
		View dialogView = View.inflate(this,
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
		Init_viewPager(0, 6, false);
		Init_Point();
		Init_Data();
		TextView tv_send = (TextView) dialogView
				.findViewById(R.id.tv_yl_dynamic_comment_dialog_send);
		tv_send.setOnClickListener(this);
		et_content = (EditText) dialogView
				.findViewById(R.id.et_yl_dynamic_comment_dialog);
		// et_content is set only here, so the dialog buttons in onMyClick work only after this has
		// run.
		et_content.setOnClickListener(this);
		ImageView iv_del = (ImageView) dialogView
				.findViewById(R.id.iv_yl_dynamic_comment_dialog_del);
		iv_del.setOnClickListener(this);
		mDialog.setContentView(dialogView);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		// Once shown, the window is stretched to the display width and pinned to the bottom.
		Window window = mDialog.getWindow();
		int width = getWindowManager().getDefaultDisplay().getWidth();
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = width;
		window.setAttributes(attributes);
		window.setGravity(Gravity.BOTTOM);
	}

	private void Init_View(View view) {
		rl_facechoose = (RelativeLayout) view
				.findViewById(R.id.rl_facechoose);
		layout_point = (LinearLayout) view
				.findViewById(R.id.iv_dynamic_comment_dialog_point);
		vp_face = (ViewPager) view
				.findViewById(R.id.vp_dynamic_comment_dialog_face);
	}

	/**
	 * Rebuilds pageViews and faceAdapters from scratch. For example, (0, 6, false) gives a spacer,
	 * 6 grids of 6 columns and a spacer, 8 pages. emojiLists must hold at least end lists.
	 */
	private void Init_viewPager(int start, int end, boolean isGif) {
		pageViews = new ArrayList<View>();
		View nullView1 = new View(this);
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);
		emojis = FaceConversionUtil.getInstace().emojiLists;

		faceAdapters = new ArrayList<BaseAdapter>();
		// Adapter i - start goes with page i - start + 1, which is why current is position - 1.
		for (int i = start; i < end; i++) {
			if (isGif) {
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
				view.setLayoutParams(new WindowManager.LayoutParams(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT));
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
				view.setLayoutParams(new WindowManager.LayoutParams(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT));
				view.setGravity(Gravity.CENTER);
				pageViews.add(view);
			}

		}

		View nullView2 = new View(this);
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}

	/**
	 * Clears the old dots and adds one 8x8 dot per page with 10-pixel side margins. Spacer dots
	 * are hidden and dot 1 starts selected.
	 */
	private void Init_Point() {
		pointViews = new ArrayList<ImageView>();
		// 清除上一次生成的分页点
		layout_point.removeAllViews();
		for (int i = 0; i < pageViews.size(); i++) {
			ImageView imageView = new ImageView(this);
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
	 * Installs the pages and opens on page 1, the first real grid, so current starts at 0 to
	 * match.
	 */
	private void Init_Data() {
		vp_face.setAdapter(new CommonPagerAdapter(pageViews));

		vp_face.setCurrentItem(1);
		current = 0;
		vp_face.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The adapter for page p is faceAdapters.get(p - 1).
				current = position - 1;
				// 描绘分页点
				draw_Point(position);
				// 如果滑到第一屏或最后一屏（空白页），则退回到相邻的一屏
				if (position == pointViews.size() - 1 || position == 0) {
					// Landing on a spacer moves to its neighbour. For example, with 8 pages, page
					// 7 moves to 6, and onPageSelected runs again for 6, so current becomes 5.
					if (position == 0) {
						vp_face.setCurrentItem(position + 1);// 第二屏
						pointViews.get(1).setBackgroundResource(
								R.drawable.dot_selected);
					} else {
						vp_face.setCurrentItem(position - 1);// 倒数第二屏
						pointViews.get(position - 1).setBackgroundResource(
								R.drawable.dot_selected);
					}
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * 绘制分页点,当某页被选择时该页的点为深色，其他页的点为浅色
	 * 
	 * @param index
	 */
	public void draw_Point(int index) {
		// Starts at 1 to skip the first spacer dot. The last spacer dot is reset too but stays
		// hidden.
		for (int i = 1; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.dot_down);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.dot_nor);
			}
		}
	}

	/**
	 * Shared by every grid; it takes the adapter from current, so a tap only maps correctly when
	 * the tapped grid is the selected page.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		EmojiBean emoji = (EmojiBean) faceAdapters.get(current).getItem(
				position);
		if (emoji.getId() == R.drawable.face_del_icon) {

			// Deletes before the cursor. If the character there is "]" and a "[" comes before it,
			// the whole token goes: "hi[smile]" with the cursor at 9 finds "[" at 2 and leaves
			// "hi". Otherwise one character goes; at position 0 nothing does.
			int selection = et_content.getSelectionStart();

			String text = et_content.getText().toString();
			if (selection > 0) {
				String text2 = text.substring(selection - 1, selection);
				if ("]".equals(text2)) {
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
			// 如果是选择的高能
			if (emoji.getCharacter().contains("[g")) {
				gaon_gif_index = position;
				GifFaceAdapter gifFaceAdapter = (GifFaceAdapter) faceAdapters
						.get(current);
				gifFaceAdapter.setData(gaon_gif_index);
			} else {
				// A static face becomes a span sized chat_face_size and is appended at the end of
				// the text, not at the cursor.
				int size = this.getResources().getDimensionPixelOffset(
						R.dimen.chat_face_size);
				SpannableString spannableString = FaceConversionUtil
						.getInstace().addFace(this, emoji.getId(),
								emoji.getCharacter(), size);
				et_content.append(spannableString);
			}
		}
	}

	/**
	 * Called through JSKit. Types 1, 2 and 6 resume this dynamic's danmu thread, 5 pauses it, 3
	 * opens a reply to the danmu id, and 4 opens that user's profile.
	 */
	@Override
	public void danmuCallBack(int id, int type) {
		BaseThread baseThread = Constants.mDanmuThreads.get(dynamicBean
				.getDynamicId());
		switch (type) {

		case 1:
			baseThread.resumer();
			break;

		case 2:
			baseThread.resumer();
			break;
		case 3:// 发表弹幕回复
			reply_type = 1;
			// The reply targets the danmu. A new dialog is built each time, and the thread resumes
			// while it is open.
			reply_id = String.valueOf(id);
			showCommentDialog();
			baseThread.resumer();
			break;
		// This case and unknown types do not use baseThread, so they work even when no thread is
		// registered under this id.
		case 4:// 跳转到用户信息
			Intent intent = new Intent(DynamicDetailUI.this,
					UserInfoUI.class);
			intent.putExtra("user_id", String.valueOf(id));
			startActivity(intent);
			break;
		case 5:// 暂停弹幕
			baseThread.pause();
			break;
		case 6:// 弹幕继续滚动
			baseThread.resumer();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the touch still reaches the view after the face panel is hidden.
		rl_facechoose.setVisibility(View.GONE);
		return false;
	}

	/**
	 * Posts one action. Type 1 follows a user, types 2 and 3 act on a barrage under the key
	 * "barragweId", types 4 and 5 on the dynamic, and type 6 forwards it. A success reply is
	 * ignored; an error reply or network failure shows a toast. Any other type leaves the URL
	 * empty.
	 */
	private void submitAction(final int type, final String id) {
		String url = "";
		Map<String, Object> map = new HashMap<String, Object>();
		LoginInfoBean userDataInfo = MyConfig.getUserDataInfo(this);
		map.put("user_id", userDataInfo.getUserId());
		map.put("loginId", userDataInfo.getLoginId());

		if (1 == type) {
			url = UrlConstants.SERVER_ADDRESS + "/remen/fouseOn";
			map.put("byFouseOnUserId", id);
		} else if (2 == type) {
			url = UrlConstants.SERVER_ADDRESS + "/remen/praiseAndSmashBarrage";
			map.put("barragweId", id);
		} else if (3 == type) {
			url = UrlConstants.SERVER_ADDRESS + "/remen/praiseAndSmashBarrage";
			map.put("barragweId", id);
		} else if (4 == type) {
			url = UrlConstants.SERVER_ADDRESS + "/remen/praiseAndSmashDynamic";
			map.put("dynamicId", id);
		} else if (5 == type) {
			url = UrlConstants.SERVER_ADDRESS + "/remen/praiseAndSmashDynamic";
			map.put("dynamicId", id);
		} else if (6 == type) {
			url = UrlConstants.SERVER_ADDRESS + "/remen/forwardDynamic";
			map.put("dynamicId", id);
			map.put("userDynamicContent", "");
		}
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(
				url, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						RequestReturnBean returnBean = JSON.parseObject(
								response.toString(), RequestReturnBean.class);
						if ("success".equals(returnBean.getResponse())) {

						} else if ("error".equals(returnBean.getResponse())) {
							MeApplication.getMeApplication().showToast(
									returnBean.getError());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MeApplication.getMeApplication().showToast(
								"网络异常，请稍后尝试");
					}
				}, map);
		// Queued with the screen's name as its tag.
		MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest,
				"DynamicDetailUI");

	}

	/**
	 * Reads comment_content, gaon_gif_index, gaoneng_sending, reply_type and reply_id at call
	 * time, so callers must set them first.
	 */
	private void submitReply() {
		String url = "";
		Map<String, Object> map = new HashMap<String, Object>();
		LoginInfoBean userDataInfo = MyConfig.getUserDataInfo(this);
		map.put("user_id", userDataInfo.getUserId());
		map.put("loginId", userDataInfo.getLoginId());

		map.put("barrageDisplayContent", comment_content);
		map.put("barrageUserId", userDataInfo.getUserId());
		String barrageType ;
		// A normal send (-1, false) gives "1". The gif path gives "2", because gaoneng_sending is
		// true there even though the index has been reset.
		if (-1 == gaon_gif_index && !gaoneng_sending) {
			barrageType = "1"; // 1是正常 2是高能
		} else {
			barrageType = "2";
		}
		map.put("barrageType", barrageType);
		// Type 1 replies to the danmu in reply_id under this dynamic; type 2 posts to the dynamic
		// and sends reply_id, the dynamic id, again. Both shown paths set reply_type before the
		// dialog opens.
		if (1 == reply_type) {
			url = UrlConstants.SERVER_ADDRESS
					+ "/remen/publishBarrageToBarrage";
			map.put("barrageBarrageDynamicId", dynamicBean.getDynamicId());
			map.put("barrageReplayBarrageId", String.valueOf(reply_id));
		} else if (2 == reply_type) {
			url = UrlConstants.SERVER_ADDRESS
					+ "/remen/publishBarrageToDynamic";
			map.put("barrageDynamicId", dynamicBean.getDynamicId());
			map.put("barrageBarrageDynamicId", String.valueOf(reply_id));
		}

		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(
				url, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						RequestReturnBean returnBean = JSON.parseObject(
								response.toString(), RequestReturnBean.class);
						// The local count and danmu were already updated, so a success reply needs
						// no work; an error only shows the server's message.
						if ("success".equals(returnBean.getResponse())) {

						} else if ("error".equals(returnBean.getResponse())) {
							MeApplication.getMeApplication().showToast(
									returnBean.getError());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MeApplication.getMeApplication().showToast(
								"网络异常，请稍后尝试");
					}
				}, map);
		MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest,
				"DynamicDetailUI");

	}

}
