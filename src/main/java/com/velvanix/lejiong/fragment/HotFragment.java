/*
 * Shows a paged list of dynamic entries fetched through mDynamicEngie and rendered by a
 * HotAdapter, with pull-to-refresh at the top and load-more when the list is scrolled to its end.
 * Every engine result arrives on mHandler, which switches on msg.what, fills or clears the
 * adapter, saves the list under "hot_data" through FileHelper, and then stops both spinners. The
 * adapter's click listener, built in onCreate, checks login and then handles follow, praise,
 * smash, comments, barrage actions and the "more" dialog, updating beans and row views locally
 * next to the engine calls. Sharing runs as a chain: onMoreClick saves the row view and posts
 * message 17 to snapshot it into shareFile; a share button calls putShareImage, which uploads on a
 * worker thread and posts 18 or 19 to build the link and share. dataLock and clickInterval
 * together keep getData from sending overlapping or too frequent page requests.
 */
package com.velvanix.lejiong.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.velvanix.lejiong.AppConfig;
import com.velvanix.lejiong.Constants;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.activity.LoginActivity;
import com.velvanix.lejiong.activity.me.UserInfoActivity;
import com.velvanix.lejiong.adapter.HotAdapter;
import com.velvanix.lejiong.beans.BarrageBean;
import com.velvanix.lejiong.beans.DynamicInfoBean;
import com.velvanix.lejiong.beans.PraiseUserInfoBean;
import com.velvanix.lejiong.beans.SmashUserInfoBean;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.dialog.BottomSslideDialog;
import com.velvanix.lejiong.dialog.Comment2BarrageDialog;
import com.velvanix.lejiong.dialog.CommentDialog;
import com.velvanix.lejiong.dialog.DialogOnitem;
import com.velvanix.lejiong.engine.DynamicEngie;
import com.velvanix.lejiong.lru.LruMap;
import com.velvanix.lejiong.umeng.UmengShare;
import com.velvanix.lejiong.utils.BitmapUtil;
import com.velvanix.lejiong.utils.FileHelper;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.TextUtil;
import com.velvanix.lejiong.utils.ToastUtil;
import com.velvanix.lejiong.utils.UserInfoUtil;
import com.velvanix.lejiong.utils.Util;
import com.velvanix.lejiong.widgets.BarrageView;
import com.velvanix.lejiong.widgets.XListView;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HotFragment extends Fragment {

	public static final String TAG = "HotFragment";

	private View mView;

	private XListView mPullToRefreshListView; // 下拉上拉刷新的listview

	private SwipeRefreshLayout mSwipeLayout;
	
	private DynamicEngie mDynamicEngie;
	private HotAdapter mHotAdapter; // 适配器

	/**
	 * Number of pages already shown; a request asks for mCurrentPage + 1, so 0 means the next
	 * result is page 1 and replaces the whole list.
	 */
	private int mCurrentPage = 0; // 当前页
	private int mPageSize = 30; // page size
	
	/**
	 * Time in milliseconds of the last getData call that clickInterval let through; 0 until the
	 * first call.
	 */
	private long ontclicksTime;

	/**
	 * Fragments need a public no-argument constructor so the system can recreate them.
	 */
	public HotFragment() {
	}

	/**
	 * A Handler built without a Looper uses the Looper of the thread that constructs the fragment,
	 * so the upload thread in putShareImage posts here to get its UI work back onto that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 13:
				ToastUtil.showToast("举报成功,我们将尽快对该用户进行处理！");
				break;
			case 15: // 屏蔽成功
				ToastUtil.showToast("屏蔽成功");
				// After a shield the list restarts from page 1; with mCurrentPage at 0 the 10001
				// result clears the adapter before adding. An empty string is sent when the
				// activity has no "user_id" extra.
				mCurrentPage = 0;
				mDynamicEngie.getDynamicInfos(getActivity().getIntent().hasExtra("user_id") ? getActivity().getIntent().getStringExtra("user_id") : "",
						1, mPageSize, mHandler);
				break;
			case 17: // 生成图片并保存到本地
				try {
					// Barrage scrolling is paused while the drawing cache is captured and
					// restarted once the file is written.
					barrageView.stopScroll();
					shareView.setDrawingCacheEnabled(true);
					shareView.buildDrawingCache();

					// The bitmap is copied before the drawing cache is turned off, because turning
					// the cache off discards the cached bitmap.
					Bitmap bitmap = Bitmap.createBitmap(shareView.getDrawingCache());
					//保存图片
					shareView.setDrawingCacheEnabled(false);

					// The current time in milliseconds names the file, so each snapshot goes to a
					// new file under Constants.path/lejiong.
					shareFile = new File(Constants.path + "/lejiong/" + Calendar.getInstance().getTimeInMillis() + ".jpg");
					BitmapUtil.getinstance().savePhoto(shareFile, bitmap, true, 60);
					if (bitmap != null) {
						bitmap.recycle();
					}
					barrageView.startScroll();
				} catch (Exception e) {
					// On any failure shareFile is cleared, so putShareImage later shows its "file
					// missing" toast and skips the upload.
					shareFile = null;
					e.printStackTrace();
				}
				
				break;
			case 18: // 上传图片到服务器成功后
				String name = MyConfig.getinstance().getString("userImageShareUrl");
				try {
					// Only the last path segment of the stored URL is kept, e.g. "a/b/c.jpg"
					// becomes "c.jpg", and it is sent as the path query parameter.
					String[] nameSt = name.split("/");
					name = nameSt[nameSt.length - 1];
				} catch (Exception e) {
					e.printStackTrace();
				}
				url = AppConfig.SERVER_ADDRESS + "/system/share" + "?path=" + name;// 分享链接
				// 继续执行分享
			case 19:
				// Case 18 has no break and falls into this code; the what check keeps the link
				// with the path for 18 and uses the plain share address for 19.
				if (19 == msg.what) { // 上传失败时使用不带图片的分享链接
					url = AppConfig.SERVER_ADDRESS + "/system/share";
				}
				LogUtils.debug(TAG, url);
				// arg1 carries the code that putShareImage received from the share buttons: 0 maps
				// to sharePlatform 0, 2 to 1, and any other value, such as 4, to 4. obj carries
				// the dynamic's self-assessment text.
				int umengshare = msg.arg1;
				String content = (String) msg.obj;
				if (umengshare == 0) {
					UmengShare.getinstance(getActivity()).sharePlatform(0, content, "全宇宙首款95后弹幕社交神器！赶快来围观！", url, null, null);
				} else if (umengshare == 2) {
					UmengShare.getinstance(getActivity()).sharePlatform(1, content, "全宇宙首款95后弹幕社交神器！赶快来围观！", url, null, null);
				} else {
					UmengShare.getinstance(getActivity()).sharePlatform(4, content, "全宇宙首款95后弹幕社交神器！赶快来围观！", url, null, null);
				}
				break;

			case 10001: // load more
				if (msg.obj != null) {
					// A page result arriving while mCurrentPage is 0 (first load or refresh) first
					// drops the cached or old rows. A null obj means no more entries: only the
					// toast is shown and the page count does not advance.
					if (mCurrentPage == 0) {
						mHotAdapter.clearBeanList();
					}
					mHotAdapter.addBeanList((List<DynamicInfoBean>) msg.obj);

					mHotAdapter.notifyDataSetChanged();
					// The whole current list is saved so that initView can show it at the next
					// start before the network answers.
					FileHelper.saveEntity(mHotAdapter.mBeanList, "hot_data");
					// Advancing the page and reopening dataLock only after success means the next
					// scroll to the end asks for the following page.
					mCurrentPage++;
					dataLock = true;
				}else {
					ToastUtil.showToast("已经是最后一条了");
				}
				break;
			case 10002: // 加载失败
				ToastUtil.showToast("加载失败，请再次下拉加载！");
				// Failures reopen dataLock without advancing mCurrentPage, so the next getData
				// asks for the same page again.
				dataLock = true;
				break;
				
			case 10003:  //网络异常
				ToastUtil.showToast("网络异常，请稍后重试");
				dataLock = true;
				break;
			case 10004:
				Object obj = msg.obj;
				break;
			}
			// Runs after every message, including the share and report codes, so neither the
			// refresh spinner nor the load-more footer stays visible.
			mSwipeLayout.setRefreshing(false);
			mPullToRefreshListView.stopLoadMore();
		}

	};
	/**
	 * Set by onMoreClick to the row's parent layout; message 17 snapshots this view.
	 */
	public View shareView;// 当分享时的整个view

	public BarrageView barrageView;

	private String content = "全宇宙首款95后弹幕社交神器！赶快来围观！";
	/**
	 * Overwritten by message 18 or 19 before each share call reads it.
	 */
	private String url = "http://t.cn/RUgOw5o";

	/**
	 * Written by message 17 and read by putShareImage; null when the last snapshot failed.
	 */
	public File shareFile;

	/**
	 * Form fields and the file part for the share upload; they are reused across uploads, and each
	 * upload overwrites the same keys.
	 */
	Map<String, Object> map = new HashMap<String, Object>();
	HashMap<String, File> fileMap = new HashMap<String, File>();
	/**
	 * True when no page request is outstanding; getData sets it to false, and the 10001 (with
	 * data), 10002 and 10003 handlers set it back.
	 */
	private boolean dataLock = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LogUtils.debug("freeStart","已用内存"+Runtime.getRuntime().totalMemory()+"--最大内存"+Runtime.getRuntime().maxMemory()+"--可用内存"+Runtime.getRuntime().freeMemory()+"------初始化结束-------HotFragment");
		// The engine is taken from LruMap under its class name rather than constructed here.
		mDynamicEngie = LruMap.getInstance().createOrGetElement(DynamicEngie.class.getName(), DynamicEngie.class, null);
		// The adapter is created in onCreate so that it exists before initView attaches it to the
		// list.
		mHotAdapter = new HotAdapter(this, new HotAdapter.OnDynamicEveryViewClickListener() {

			@Override
			public void onUserPicClick(UserBean userInfoBean) {
				// Logged-out users are sent to LoginActivity; a missing user or an empty userId
				// only shows a toast.
				if (UserInfoUtil.getinstance().isLogin()) {
					if (userInfoBean == null) {
						ToastUtil.showToast("用户不存在");
						return;
					} else if (TextUtil.isEmpty(userInfoBean.userId)) {
						ToastUtil.showToast("用户不存在");
						return;
					}
					Intent intent = new Intent(getActivity(), UserInfoActivity.class);
					intent.putExtra("user_id", userInfoBean.userId);
					intent.putExtra("type", "HotFragment");
					getActivity().startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
				}
			}

			// The listener stores the last tapped row here because the cached bottomSslideDialog
			// is built once, and its callback reads these fields to find the user and list of the
			// latest tap.
			public DynamicInfoBean dynamicInfoBean;
			public UserBean userInfoBean;
			public List<DynamicInfoBean> dynamicInfoBeanLists;

			/**
			 * 是否关注
			 */
			public void onAttentionClick(List<DynamicInfoBean> dynamicInfoBeanList, int position) {
				this.dynamicInfoBeanLists = dynamicInfoBeanList;
				this.dynamicInfoBean = dynamicInfoBeanList.get(position);
				this.userInfoBean = dynamicInfoBean.userInfo;
				if (UserInfoUtil.getinstance().isLogin()) {
					if (userInfoBean == null) {
						ToastUtil.showToast("用户不存在");
						return;
					} else if (TextUtil.isEmpty(userInfoBean.userId)) {
						ToastUtil.showToast("用户不存在");
						return;
					} else if (UserInfoUtil.getinstance().getUserDataInfo().getUserId().equals(userInfoBean.userId)) {
						ToastUtil.showToast("不能关注自己");
						return;
					}
				} else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
					return;
				}
				// Already following opens a confirmation dialog; otherwise the follow is sent at
				// once.
				if (this.dynamicInfoBean.isFouseOn) {
					// The dialog is built only on the first unfollow and kept in the field; later
					// taps call create() on the same instance.
					if (bottomSslideDialog == null) {
						bottomSslideDialog = new BottomSslideDialog(getActivity(), true, new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
							}
						}, new String[] { "确  定" }, new DialogOnitem() {
							@Override
							public void onItemClickListener(int position) {
								// A non-zero position clears the follow on every entry in the list
								// by that author and resets its icon, then sends dynamicAttention.
								// Any position dismisses the dialog.
								if (position != 0) {
									for (DynamicInfoBean dynamicInfoBean : dynamicInfoBeanLists) {
										if (dynamicInfoBean.userInfo != null && userInfoBean.userId.equals(dynamicInfoBean.userInfo.userId)) {
											dynamicInfoBean.isFouseOn = false;
											if (dynamicInfoBean.tvAttention != null) {
												dynamicInfoBean.tvAttention.setImageResource(R.drawable.not_concerned);
											}
										}
									}
									mDynamicEngie.dynamicAttention(userInfoBean.userId, mHandler);
								}
								bottomSslideDialog.dismiss();
							}

						}, "确定取消关注吗？");
					}
					bottomSslideDialog.create();
				} else {
					// Every row by the same author is marked as followed, so several entries from
					// one user show the same state.
					mDynamicEngie.dynamicAttention(userInfoBean.userId, mHandler);
					for (DynamicInfoBean dynamicInfoBean : dynamicInfoBeanList) {
						if (dynamicInfoBean.userInfo != null && userInfoBean.userId.equals(dynamicInfoBean.userInfo.userId)) {
							dynamicInfoBean.isFouseOn = true;
							if (dynamicInfoBean.tvAttention != null) {
								dynamicInfoBean.tvAttention.setImageResource(R.drawable.concerned);
							}
						}
					}
				}
			}

			/**
			 * 点赞
			 * 
			 * @param dynamicInfoBean
			 * @param finalViewHolder
			 */
			@Override
			public void onPraiseClick(DynamicInfoBean dynamicInfoBean, HotAdapter.ViewHolder finalViewHolder) {
				// The checks run before any state changes: logged-out users go to login, and a
				// missing author, an empty dynamicId or one's own entry stops with a toast. Only
				// then is the praise request ("1") sent.
				if (UserInfoUtil.getinstance().isLogin()) {
					if (dynamicInfoBean.userInfo == null) {
						ToastUtil.showToast("您要点赞的用户已不在");
						return;
					} else {
						if (!TextUtil.isEmpty(dynamicInfoBean.dynamicId)) {
							if (UserInfoUtil.getinstance().getUserDataInfo().getUserId().equals(dynamicInfoBean.userInfo.userId)) {
								ToastUtil.showToast("不能为自己点赞");
								return;
							}
							mDynamicEngie.praiseAndSmashDynamic(dynamicInfoBean, "1", mHandler);
						} else {
							ToastUtil.showToast("您要点赞的动态已不在");
							return;
						}
					}
				} else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
					return;
				}

				// isPraise has three states: null means never praised, false means withdrawn, true
				// means praised. Null and false both become praised with the count increased, e.g.
				// 5 becomes "6", and the current user added to praiseUsers. True reverses this.
				Boolean isPraise = dynamicInfoBean.isPraise;
				if (isPraise == null) {// 还没点赞
					dynamicInfoBean.isPraise = true;
					finalViewHolder.tv_laud.setText(new StringBuilder(String.valueOf(++dynamicInfoBean.dynamicPraiseCount)).toString());
					finalViewHolder.iv_laud.setSelected(true);
					dynamicInfoBean.praiseUsers.add(new PraiseUserInfoBean(UserInfoUtil.getinstance().getUserDataInfo().getUserId(), UserInfoUtil.getinstance().getUserDataInfo().getUserImageUrl()));
					LogUtils.debug("praise", "一共smashUsers=" + dynamicInfoBean.praiseUsers.size());
					// Type 2 tells the row's barrage view to redraw from praiseUsers.
					finalViewHolder.barrageView.addPraiseUserInfoBeanAndSmashUserInfoBean(dynamicInfoBean, 2);
				} else if (isPraise.equals(false)) {// 已取消点赞
					dynamicInfoBean.isPraise = true;
					finalViewHolder.tv_laud.setText(new StringBuilder(String.valueOf(++dynamicInfoBean.dynamicPraiseCount)).toString());
					finalViewHolder.iv_laud.setSelected(true);
					dynamicInfoBean.praiseUsers.add(new PraiseUserInfoBean(UserInfoUtil.getinstance().getUserDataInfo().getUserId(), UserInfoUtil.getinstance().getUserDataInfo().getUserImageUrl()));
					LogUtils.debug("praise", "一共smashUsers=" + dynamicInfoBean.praiseUsers.size());
					finalViewHolder.barrageView.addPraiseUserInfoBeanAndSmashUserInfoBean(dynamicInfoBean, 2);
				} else {// 已经点过赞
					dynamicInfoBean.isPraise = false;
					finalViewHolder.tv_laud.setText(new StringBuilder(String.valueOf(--dynamicInfoBean.dynamicPraiseCount)).toString());
					finalViewHolder.iv_laud.setSelected(false);
					// The loop returns right after removing the current user, which ends the
					// iteration once the list has changed. If no entry matches, the count still
					// drops but the barrage view is not refreshed.
					for (PraiseUserInfoBean praiseUserInfoBean : dynamicInfoBean.praiseUsers) {
						if (praiseUserInfoBean.userId.equals(UserInfoUtil.getinstance().getUserDataInfo().getUserId())) {
							dynamicInfoBean.praiseUsers.remove(praiseUserInfoBean);
							LogUtils.debug("praise", "一共smashUsers=" + dynamicInfoBean.praiseUsers.size());
							finalViewHolder.barrageView.addPraiseUserInfoBeanAndSmashUserInfoBean(dynamicInfoBean, 2);
							return;
						}
					}
				}

			}

			/**
			 * 点砸
			 * 
			 * @param dynamicInfoBean
			 * @param finalViewHolder
			 */
			@Override
			public void onSmashClick(DynamicInfoBean dynamicInfoBean, HotAdapter.ViewHolder finalViewHolder) {
				// Same checks as praise, but the request uses "2" and the local state lives in
				// isSmash, dynamicSmashCount and smashUsers.
				if (UserInfoUtil.getinstance().isLogin()) {
					if (dynamicInfoBean.userInfo == null) {
						ToastUtil.showToast("您要点砸的用户已不存在");
						return;
					} else {
						if (!TextUtil.isEmpty(dynamicInfoBean.dynamicId)) {
							if (UserInfoUtil.getinstance().getUserDataInfo().getUserId().equals(dynamicInfoBean.userInfo.userId)) {
								ToastUtil.showToast("不能为自己点砸");
								return;
							}
							mDynamicEngie.praiseAndSmashDynamic(dynamicInfoBean, "2", mHandler);
						} else {
							ToastUtil.showToast("您要点砸的动态已不在");
							return;
						}
					}
				} else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
					return;
				}

				// isSmash follows the same null/false/true states as isPraise; the barrage view is
				// refreshed with type 3.
				Boolean isSmash = dynamicInfoBean.isSmash;
				if (isSmash == null) {// 还没砸
					dynamicInfoBean.isSmash = true;
					finalViewHolder.iv_hit.setSelected(true);
					finalViewHolder.tv_hit.setText(new StringBuilder(String.valueOf(++dynamicInfoBean.dynamicSmashCount)).toString());
					dynamicInfoBean.smashUsers.add(new SmashUserInfoBean(UserInfoUtil.getinstance().getUserDataInfo().getUserId(), UserInfoUtil.getinstance().getUserDataInfo().getUserImageUrl()));
					LogUtils.debug("praise", "一共smashUsers=" + dynamicInfoBean.smashUsers.size());
					finalViewHolder.barrageView.addPraiseUserInfoBeanAndSmashUserInfoBean(dynamicInfoBean, 3);
				} else if (isSmash.equals(false)) {// 已取消砸
					dynamicInfoBean.isSmash = true;
					finalViewHolder.iv_hit.setSelected(true);
					finalViewHolder.tv_hit.setText(new StringBuilder(String.valueOf(++dynamicInfoBean.dynamicSmashCount)).toString());
					dynamicInfoBean.smashUsers.add(new SmashUserInfoBean(UserInfoUtil.getinstance().getUserDataInfo().getUserId(), UserInfoUtil.getinstance().getUserDataInfo().getUserImageUrl()));
					LogUtils.debug("praise", "一共smashUsers=" + dynamicInfoBean.smashUsers.size());
					finalViewHolder.barrageView.addPraiseUserInfoBeanAndSmashUserInfoBean(dynamicInfoBean, 3);
				} else {// 已经点过砸
					dynamicInfoBean.isSmash = false;
					finalViewHolder.iv_hit.setSelected(false);
					finalViewHolder.tv_hit.setText(new StringBuilder(String.valueOf(--dynamicInfoBean.dynamicSmashCount)).toString());
					// As with praise, only the first entry of the current user is removed before
					// returning.
					for (SmashUserInfoBean smashUserInfoBean : dynamicInfoBean.smashUsers) {
						if (smashUserInfoBean.userId.equals(UserInfoUtil.getinstance().getUserDataInfo().getUserId())) {
							dynamicInfoBean.smashUsers.remove(smashUserInfoBean);
							LogUtils.debug("praise", "一共smashUsers=" + dynamicInfoBean.smashUsers.size());
							finalViewHolder.barrageView.addPraiseUserInfoBeanAndSmashUserInfoBean(dynamicInfoBean, 3);
							return;
						}
					}
				}
			}

			/**
			 * 评论
			 * 
			 * @param dynamicInfoBean
			 * @param viewHolder
			 */
			@Override
			public void onCommentClick(DynamicInfoBean dynamicInfoBean, HotAdapter.ViewHolder viewHolder) {
				if (UserInfoUtil.getinstance().isLogin()) {
					if (dynamicInfoBean.userInfo == null) {
						ToastUtil.showToast("您要评论的用户已不存在");
						return;
					} else {
						if (!TextUtil.isEmpty(dynamicInfoBean.dynamicId)) {

							// The dialog receives mHandler, the bean, the adapter and the engine,
							// and passes them back to onSubmitComment, which therefore works on
							// the tapped bean.
							CommentDialog commentDialog = new CommentDialog(getActivity(), new CommentDialog.OnSubmitCommentListener() {
								@Override
								public void onSubmitComment(Handler handler,DynamicInfoBean dynamicInfoBean,HotAdapter hotAdapter, DynamicEngie dynamicEngie,String commentContent, int gifEmojiIndex) {
									// The reply count is increased locally before the publish
									// call, so the label updates without waiting for the server.
									dynamicInfoBean.dynamicReplyCount = dynamicInfoBean.dynamicReplyCount + 1;
									
									//这里的值1代表文字弹幕,2代表表情弹幕
									int barrageType = (gifEmojiIndex == -1 ? 1 : 2);
									BarrageBean barrageBean = new BarrageBean();
									// Only emoji barrages are appended to barrageInfos and passed
									// to the gif view; text barrages are only handed to the
									// barrage view.
									if (barrageType == 2) {
										// The id is a local one made from the current time in
										// milliseconds.
										barrageBean.barrageId = new StringBuilder(String.valueOf(System.currentTimeMillis())).toString();
										barrageBean.barrageDisplayContent = commentContent;
										barrageBean.barrageType = barrageType;
										barrageBean.barrageUserId = UserInfoUtil.getinstance().getUserDataInfo().getUserId();
										barrageBean.barrageValue = gifEmojiIndex;
										barrageBean.barrageDisplayImageUrl = UserInfoUtil.getinstance().getUserDataInfo().getUserImageUrl();
										dynamicInfoBean.barrageInfos.add(barrageBean);
										viewHolder.gifView.setMovieResource(dynamicInfoBean.barrageInfos,viewHolder);
									} else if(barrageType == 1) {
										barrageBean.barrageId = new StringBuilder(String.valueOf(System.currentTimeMillis())).toString();
										barrageBean.barrageDisplayContent = commentContent;
										barrageBean.barrageType = barrageType;
										barrageBean.barrageUserId = UserInfoUtil.getinstance().getUserDataInfo().getUserId();
										barrageBean.barrageValue = gifEmojiIndex;
										barrageBean.barrageDisplayImageUrl = UserInfoUtil.getinstance().getUserDataInfo().getUserImageUrl();
									}

									viewHolder.barrageView.addBarrageBean(barrageBean);// 添加本地Bean
									
									LogUtils.debug(TAG, "--dynamicInfoBean.barrageInfos--"+dynamicInfoBean.barrageInfos.size());
									LogUtils.debug(TAG, "--dynamicInfoBean.praiseUsers--"+dynamicInfoBean.praiseUsers.size());
									LogUtils.debug(TAG, "--dynamicInfoBean.smashUsers--"+dynamicInfoBean.smashUsers.size());
									viewHolder.tv_comment.setText(String.valueOf(dynamicInfoBean.dynamicReplyCount));
									String fromUserId = UserInfoUtil.getinstance().getUserDataInfo().getUserId();
									
									
									dynamicEngie.publishBarrageToDynamic(commentContent, barrageType, gifEmojiIndex,dynamicInfoBean, fromUserId, handler, dynamicInfoBean.dynamicId);
								}

							}, mHandler,dynamicInfoBean, mHotAdapter, mDynamicEngie);
							commentDialog.showCommentDialog();
							// 隐藏键盘
							InputMethodManager imm = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
							imm.hideSoftInputFromWindow(viewHolder.tv_comment.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						} else {
							ToastUtil.showToast("您要评论的动态已不在");
						}
					}
				} else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
					return;
				}
			}

			/**
			 * 更多
			 */
			@Override
			public void onMoreClick(final DynamicInfoBean dynamicInfoBean, HotAdapter.ViewHolder viewHolder) {

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				// The row's layout and barrage view are kept in fields for the snapshot that
				// message 17 takes.
				shareView = viewHolder.rl_yl_dynamic_parent;// 设置有弹幕的view，动态分享时将该view截图
				barrageView = viewHolder.barrageView;// 弹幕View
				final AlertDialog alertDialog = builder.create();
				alertDialog.show();
				// The content layout is set after show(), and all lookups below search that
				// window.
				alertDialog.getWindow().setContentView(R.layout.item_popupwindow);
				// A user with a non-empty invite code gets the invite-code share text.
				if (!TextUtils.isEmpty(UserInfoUtil.getinstance().getUserDataInfo().inviteCode)) {
					content = Constants.CONTENT_SHARING_CODE;
				}

				TextView dialog_textview = (TextView) alertDialog.getWindow().findViewById(R.id.dialog_textview);
				dialog_textview.setTypeface(Util.getTypeface());

				TextView tv_weixin = (TextView) alertDialog.getWindow().findViewById(R.id.tv_weixin);
				tv_weixin.setTypeface(Util.getTypeface());

				TextView tv_weibo = (TextView) alertDialog.getWindow().findViewById(R.id.tv_weibo);
				tv_weibo.setTypeface(Util.getTypeface());

				TextView tv_qq = (TextView) alertDialog.getWindow().findViewById(R.id.tv_qq);
				tv_qq.setTypeface(Util.getTypeface());

				TextView but_zf = (TextView) alertDialog.getWindow().findViewById(R.id.tv_zf);
				but_zf.setTypeface(Util.getTypeface());

				TextView tv_jb = (TextView) alertDialog.getWindow().findViewById(R.id.tv_jb);
				tv_jb.setTypeface(Util.getTypeface());

				TextView tv_pb = (TextView) alertDialog.getWindow().findViewById(R.id.tv_pb);
				tv_pb.setTypeface(Util.getTypeface());

				// The three share buttons pass codes 0, 2 and 4, which message 18/19 maps to share
				// platforms.
				alertDialog.getWindow().findViewById(R.id.layout_weixin).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						putShareImage(0, dynamicInfoBean.dynamicSelfAssessment);
						alertDialog.dismiss();
					}
				});
				alertDialog.getWindow().findViewById(R.id.layout_weibo).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						putShareImage(2, dynamicInfoBean.dynamicSelfAssessment);
						alertDialog.dismiss();
					}
				});
				alertDialog.getWindow().findViewById(R.id.layout_qq).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						putShareImage(4, dynamicInfoBean.dynamicSelfAssessment);
						alertDialog.dismiss();
					}
				});
				// This button only closes the dialog.
				alertDialog.getWindow().findViewById(R.id.layout_zf).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
				alertDialog.getWindow().findViewById(R.id.layout_jb).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A report result arrives as message 13; a shield result arrives as 15,
						// which reloads the list from page 1.
						mDynamicEngie.report(dynamicInfoBean, mHandler);
						alertDialog.dismiss();

					}
				});
				alertDialog.getWindow().findViewById(R.id.layout_pb).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDynamicEngie.shield(dynamicInfoBean, mHandler);
						alertDialog.dismiss();
					}
				});
				alertDialog.getWindow().findViewById(R.id.iv_close_hit_barrage_dialog).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
				alertDialog.getWindow().findViewById(R.id.add_za).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// "2" and "1" select smash and praise in randomPraiseAndHit.
						mDynamicEngie.randomPraiseAndHit(dynamicInfoBean, "2", mHandler);// 砸一下
						alertDialog.dismiss();
					}
				});
				alertDialog.getWindow().findViewById(R.id.add_zan).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDynamicEngie.randomPraiseAndHit(dynamicInfoBean, "1", mHandler);
						alertDialog.dismiss();
					}
				});
				alertDialog.getWindow().findViewById(R.id.nopop_view).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDynamicEngie.manageShieldDynamic(dynamicInfoBean, "NOPOP", mHandler);
						alertDialog.dismiss();
					}
				});
				alertDialog.getWindow().findViewById(R.id.shield_view).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDynamicEngie.manageShieldDynamic(dynamicInfoBean, "SHIELD", mHandler);
						alertDialog.dismiss();
					}
				});

				// The snapshot runs 50 ms later through the handler. A share button tapped before
				// it runs uses whatever shareFile already holds.
				mHandler.sendEmptyMessageDelayed(17, 50);

			}

			/**
			 * 弹幕点击
			 * 
			 * @param dynamicInfoBean
			 * @param position
			 * @param type
			 * @param viewHolder
			 */
			@Override
			public void onDanmuClick(DynamicInfoBean dynamicInfoBean, int position, int type, HotAdapter.ViewHolder viewHolder) {
				if (UserInfoUtil.getinstance().isLogin()) {
					// Nothing happens when the barrage list, the entry at position or its id is
					// null.
					if (dynamicInfoBean.barrageInfos == null || dynamicInfoBean.barrageInfos.get(position) == null || dynamicInfoBean.barrageInfos.get(position).barrageId == null) {

					} else {
						// Replying to one's own barrage is blocked.
						if (dynamicInfoBean.barrageInfos.get(position).barrageUserId.equals(UserInfoUtil.getinstance().getUserDataInfo().getUserId())) {
							ToastUtil.showToast("对不起,不能对自己发布的弹幕进行回复");
							return;
						}
						// type 0 sends praise ("1") and type 1 sends smash ("2") for the barrage;
						// type 2 opens a reply dialog; any other type shows a toast.
						if (type == 0) {
							mDynamicEngie.praiseAndSmashBarrage(dynamicInfoBean.barrageInfos.get(position), (type + 1) + "");
						} else if (type == 1) {
							mDynamicEngie.praiseAndSmashBarrage(dynamicInfoBean.barrageInfos.get(position), (type + 1) + "");// 砸一下
						} else if (type == 2) {// 另一个弹评论框
							Log.i("zq", "type..." + type);
							Comment2BarrageDialog dialog = new Comment2BarrageDialog(getActivity(), new Comment2BarrageDialog.OnSubmitComment2BarrageListener() {

								@Override
								public void onSubmitComment2Barrage(Handler handler,DynamicInfoBean dynamicInfoBean1,int position, HotAdapter hotAdapter, DynamicEngie dynamicEngie,String commentContent) {
									// The reply count is increased on the bean the dialog hands
									// back, while the publish call uses the tapped bean and the
									// barrage at position, with type 3.
									dynamicInfoBean1.dynamicReplyCount = dynamicInfoBean1.dynamicReplyCount + 1;
									//这里的值1代表文字弹幕
									int barrageType = 1;
									BarrageBean barrageBean = new BarrageBean();
									barrageBean.barrageId = new StringBuilder(String.valueOf(System.currentTimeMillis())).toString();
									barrageBean.barrageDisplayContent = commentContent;
									barrageBean.barrageType = barrageType;
									barrageBean.barrageUserId = UserInfoUtil.getinstance().getUserDataInfo().getUserId();
									// -1 marks a text barrage, as in onCommentClick.
									barrageBean.barrageValue = -1;
									barrageBean.barrageDisplayImageUrl = UserInfoUtil.getinstance().getUserDataInfo().getUserImageUrl();
									viewHolder.barrageView.addBarrageBean(barrageBean);
									
									viewHolder.tv_comment.setText(String.valueOf(dynamicInfoBean1.dynamicReplyCount));
									dynamicEngie.publishBarrageToBarrage(commentContent, 3, dynamicInfoBean, dynamicInfoBean.barrageInfos.get(position), handler,dynamicInfoBean.dynamicId);
								}
							}, mHandler,position, dynamicInfoBean, mHotAdapter, mDynamicEngie);
							dialog.showCommentDialog();
						} else {
							ToastUtil.showToast("您要评论的弹幕已不在");
						}

					}
				} else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
					return;
				}
			}
		});
	}

	/**
	 * 把分享图片上传到服务器，完成后进行分享
	 */
	private void putShareImage(final int umengshare, final String content) {
		String url = AppConfig.SERVER_ADDRESS + "/system/updateUserHead";

		// shareFile is set by message 17; it is null when the snapshot failed.
		if (shareFile == null || !shareFile.exists()) {
			ToastUtil.showToast("你要上传的文件不存在");
			return;
		} else {
			// userId and loginId of the logged-in user go with the file as form fields.
			map.put("userId", UserInfoUtil.getinstance().getUserDataInfo().getUserId());
			map.put("loginId", UserInfoUtil.getinstance().getUserDataInfo().getLoginId());
			if (shareFile.exists()) {
				fileMap.put("fileHead", shareFile);
			}
			// The upload runs on a new thread because Android forbids network access on the main
			// thread; a separate DynamicEngie is built for it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					DynamicEngie dynamicEngie = new DynamicEngie();
					String shareImage = AppConfig.SERVER_ADDRESS + "/system/shareImageUrl";
					if (dynamicEngie.publishDynamic(shareImage, map, fileMap)) {// 上传图片到服务器成功后
						// The result is posted as 18 on success or 19 on failure, with the
						// platform code in arg1 and the share text in obj.
						Message msg = new Message();
						msg.what = 18;
						msg.arg1 = umengshare;
						msg.obj = content;
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 19;
						msg.arg1 = umengshare;
						msg.obj = content;
						mHandler.sendMessage(msg);
					}

				}
			}).start();
		}
	}

	/**
	 * Confirmation dialog for unfollowing, built on first use and reused afterwards.
	 */
	public BottomSslideDialog bottomSslideDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and reused. When onCreateView runs again, the cached view is
		// first removed from its old parent, because a view can have only one parent.
		if (mView == null) {
			mView = inflater.inflate(R.layout.yl_fragment_hot, container, false);
			initView(mView);
		} else {
			ViewParent parent = mView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(mView);
			}
		}
		return mView;
	}

	private void initView(View view) {
		mPullToRefreshListView = (XListView) view.findViewById(R.id.pull_refresh_list);
		
		mSwipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.id_swipe_ly);
		// A pull resets to page 0 and reopens dataLock, so a refresh starts a page-1 request even
		// if one is outstanding, as long as clickInterval allows it.
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				mCurrentPage = 0;
				dataLock = true;
				getData();
			}
		});
		mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
				android.R.color.holo_green_light, android.R.color.holo_red_light);

		mPullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			int viewHight = 0;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Loads more when the last item is visible, e.g. first 25, visible 5, total 30
				// gives 30 >= 30. onScroll fires often, so dataLock and clickInterval keep this to
				// one request. A total of 1 does not trigger.
				if (totalItemCount > 0) {
					if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 1) {
						getData();
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				}
			}

			public int getScrollY() {
				View c = mPullToRefreshListView.getChildAt(0);
				if (c == null) {
					return 0;
				}

				int firstVisiblePosition = mPullToRefreshListView.getFirstVisiblePosition();
				int top = c.getTop();
				viewHight = c.getHeight();
				// Estimates the scroll offset assuming equal row heights, e.g. first position 3,
				// height 200, top -50 gives 50 + 600 = 650.
				return -top + firstVisiblePosition * c.getHeight();
			}

		});

		mPullToRefreshListView.setAdapter(mHotAdapter);

		// 先显示缓存数据，再刷新一次数据
		try {
			// The cached list is shown at once, and a failed read is ignored. The getData call
			// below then asks for page 1, and its result replaces these rows because mCurrentPage
			// is still 0.
			List<DynamicInfoBean> data = (List<DynamicInfoBean>) FileHelper.getEntity("hot_data");
			if (data != null) {
				mHotAdapter.addBeanList(data);
				mHotAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		getData();
	}

	/**
	 * 获取网络数据
	 */
	private void getData() {
		// A call within 1500 ms of the last accepted one only stops the spinner; the pull or
		// scroll is dropped.
		if (clickInterval(1500)) {// 快速刷新不予加载
			mSwipeLayout.setRefreshing(false);
		} else {
			if (dataLock) {
				dataLock= false;
				// Page 0 shows the swipe spinner; later pages show the list's load-more footer.
				if(mCurrentPage == 0)
					mSwipeLayout.setRefreshing(true);
				else
					mPullToRefreshListView.loadMore() ;
				// Asks for the next page, mCurrentPage + 1, filtered by the activity's "user_id"
				// extra when present.
				mDynamicEngie.getDynamicInfos(getActivity().getIntent().hasExtra("user_id") ? getActivity().getIntent().getStringExtra("user_id") : "", mCurrentPage + 1, mPageSize, mHandler);
			}

		}

	}

	/**
	 * 判断距上次调用是否不超过millis毫秒，是则为true
	 * 
	 * @return
	 */
	public Boolean clickInterval(int millis) {
		LogUtils.debug("clickInterval", millis + "---" + ontclicksTime + ";=" + (System.currentTimeMillis() - ontclicksTime > millis));
		// The first call is always accepted. With the last accepted call at 10000 ms, a call at
		// 11000 gives 1000 <= 1500, so it returns true and keeps the old time; a call at 11600
		// gives 1600 > 1500, so it stores 11600 and returns false.
		if (ontclicksTime == 0) {
			ontclicksTime = System.currentTimeMillis();
		} else if (System.currentTimeMillis() - ontclicksTime > millis) {
			ontclicksTime = System.currentTimeMillis();
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 软键盘控制
	 * 
	 * @param txtSearchKey
	 * @param status
	 */
	public void KeyBoard(final EditText txtSearchKey, final String status) {
		// The keyboard action runs 300 ms later on the Timer's own thread, and the timer cancels
		// itself after running once. "open" shows the keyboard for the field; any other status
		// hides it.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager m = (InputMethodManager) txtSearchKey.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (status.equals("open")) {
					m.showSoftInput(txtSearchKey, InputMethodManager.SHOW_FORCED);
				} else {
					m.hideSoftInputFromWindow(txtSearchKey.getWindowToken(), 0); // 隐藏键盘
				}
				timer.cancel();
			}

		}, 300);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

}
