/*
 * Shows one topic's posts ("dynamics") in a pull-to-refresh list, with up to six author avatars in
 * a header, and lets the user follow, praise, smash, comment on, share, report or shield each post
 * from the adapter's callbacks. Engine requests reply through mHandler as Messages keyed by
 * `what`, and every message ends by closing the refresh indicator and the progress view.
 * mCurrentPage and isPaging are shared by onResume, the pull listeners and the handler: page 1
 * replaces the list, later pages append, and a failed pull-up steps the page back. Sharing runs in
 * two steps: the "more" dialog queues a snapshot of the row into shareFile, and a platform button
 * uploads that file on a worker thread and then posts 18 or 19 to share a link.
 */
package com.velvanix.lejiong.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.HttpActionHandle;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvanix.lejiong.AppConfig;
import com.velvanix.lejiong.Constants;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.activity.chat.CListActivity;
import com.velvanix.lejiong.activity.me.UserInfoActivity;
import com.velvanix.lejiong.adapter.HotAdapter;
import com.velvanix.lejiong.beans.BarrageBean;
import com.velvanix.lejiong.beans.DynamicInfoBean;
import com.velvanix.lejiong.beans.DynamicInfosBean;
import com.velvanix.lejiong.beans.MessageNewFansBean;
import com.velvanix.lejiong.beans.MyTopic;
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
import com.velvanix.lejiong.widgets.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Clicks come back through onMyClick for the header button, the back button and the avatars; the
 * radio-group and item-click callbacks have empty bodies.
 */
public class TopicInfoActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, HttpActionHandle, View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Created in onCreate, bound to the list in initView, and bound again whenever page 1 arrives
	 * in case 10001.
	 */
	private HotAdapter mHotAdapter;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Looked up in LruMap under DynamicEngie's class name, so any caller using the same key
	 * receives the same engine object.
	 */
	private DynamicEngie mDynamicEngie;
	/**
	 * 1-based page index, sent to requestDetailTopic as a string. It is reset to 1 on resume and
	 * on pull-down, raised by pull-up, and lowered again when a paged request fails.
	 */
	private int mCurrentPage = 1;
	/**
	 * True only from a pull-up until its reply arrives. Failure cases read it to decide whether
	 * the page counter must be rolled back.
	 */
	private boolean isPaging = false;
	/**
	 * Used only by the reload after a shield succeeds (case 15).
	 */
	private int mPageSize = 30;
	private String HTTP_REQUIRE = "";
	private String ATTENTION = "atmeinfo";
	private String GUANZHUFENS = "guanzhufens";
	private List<MessageNewFansBean> messagelist = new ArrayList<MessageNewFansBean>();
	private String TAG = "TopicInfoActivity";
	private DynamicInfosBean dynamicInfos;
	private String topicId;
	private String userId;
	private String topicName;
	private MyTopic myTopic;
	private Button btn_more;
	private String title = "要下雨了";
	private String content = "全宇宙首款95后弹幕社交神器！赶快来围观！";
	/**
	 * Replaced in handler cases 18 and 19 before each share, so this initial value is only a
	 * default.
	 */
	private String url = "http://t.cn/RUgOw5o";
	private CircleImageView topicinfo_pic;
	private CircleImageView topicinfo_pic2;
	private CircleImageView topicinfo_pic3;
	private CircleImageView topicinfo_pic4;
	private CircleImageView topicinfo_pic5;
	private CircleImageView topicinfo_pic6;
	public int newType = 0;
	private Button title_iv_left;
	private LinearLayout ll_topview;
	/**
	 * shareView and barrageView are set by onMoreClick from the tapped row. Case 17 renders
	 * shareView into shareFile, and putShareImage reads shareFile.
	 */
	public View shareView;
	public File shareFile;
	public BarrageView barrageView;
	/**
	 * Built with the no-argument constructor while the activity is constructed, so it is bound to
	 * the main thread's looper. That is why engine replies and the worker thread in putShareImage
	 * can touch views from here.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A page of posts. A null obj adds nothing, but still runs the common tail that stops
			// the refresh and hides progress.
			case 10001: {
				isPaging = false;
				if (msg.obj != null) {
					// A page-1 result (from resume, pull-down or a retry) clears the adapter
					// first, so a refresh replaces the rows instead of appending duplicates.
					if (mCurrentPage == 1) {
						mHotAdapter.clearBeanList();
						mPullToRefreshListView.setAdapter(mHotAdapter);
					}
					mHotAdapter.addBeanList((List<DynamicInfoBean>) msg.obj);
					mHotAdapter.notifyDataSetChanged();
					// Saves every row collected so far, across all pages, under "hot_data".
					// initView loads this back into the adapter on the next start.
					FileHelper.saveEntity(mHotAdapter.mBeanList, "hot_data");
					// When opened with LBTtopicId, findView_AddListener fills no avatars, so they
					// are built here from each page received.
					if (getIntent().hasExtra("LBTtopicId")) {
						delete((List<DynamicInfoBean>) msg.obj);
					}
				}
				break;
			}
			// 10002 (error reply) falls through to 16 (network failure): a failed pull-up goes
			// back a page, so the next pull asks for the failed page again.
			case 10002: {
				ToastUtil.showToast("加载失败，请再次下拉加载！");
			}
			case 16:
				// For example, if a pull-up moved the page from 2 to 3 and the reply failed,
				// mCurrentPage returns to 2 and the next pull-up asks for 3 again. A page-1
				// refresh has isPaging false and is left unchanged.
				if (isPaging && mCurrentPage > 1) {
					mCurrentPage--;
				}
				isPaging = false;
				break;
			case 10003:
				// Only a toast: the page counter and isPaging keep their values in this case.
				ToastUtil.showToast("网络异常，请稍后重试");
				break;
			// Stops the barrage while the row is drawn so the snapshot shows a still frame, then
			// restarts it below.
			case 17:
				barrageView.stopScroll();
				shareView.setDrawingCacheEnabled(true);
				shareView.buildDrawingCache();
				Bitmap cache = shareView.getDrawingCache();
				// The cache is copied with createBitmap before setDrawingCacheEnabled(false),
				// because disabling the cache destroys the bitmap the view holds.
				Bitmap bitmap = cache != null ? Bitmap.createBitmap(cache) : null;
				shareView.setDrawingCacheEnabled(false);

				// The name is the capture time in milliseconds, e.g. Constants.path +
				// "/lejiong/<millis>.jpg", so each capture gets a new file.
				shareFile = new File(Constants.path + "/lejiong/"
						+ Calendar.getInstance().getTimeInMillis() + ".jpg");
				// When capture fails nothing is written. shareFile then names a missing file, and
				// putShareImage answers with its "file does not exist" toast.
				if (bitmap != null) {
					BitmapUtil.getinstance().savePhoto(shareFile, bitmap, true, 60);
					bitmap.recycle();
				}

				barrageView.startScroll();
				break;
			// The upload succeeded. Only the last path segment of the stored "userImageShareUrl"
			// is sent as the path query; e.g. "a/b/c.jpg" gives ".../system/share?path=c.jpg". If
			// splitting throws, the exception is caught and the whole stored value is used.
			case 18:
					String name = MyConfig.getinstance().getString(
							"userImageShareUrl");
					
					try {
						String [] nameSt = name.split("/");
						name = nameSt[nameSt.length-1];
					} catch (Exception e) {
						e.printStackTrace();
					}
					url = AppConfig.SERVER_ADDRESS + "/system/share" + "?path="+name;
				
			// Case 18 falls through to here. The check keeps 18's url with its path and resets to
			// the plain share url only for 19, which means the upload failed.
			case 19:
				if(19==msg.what){
					url = AppConfig.SERVER_ADDRESS + "/system/share";
				}
				LogUtils.debug(TAG,url);
				// arg1 is the code putShareImage received from the dialog: 0 (WeChat button) maps
				// to platform 0, 2 (Weibo button) to 1, and anything else, such as 4 from the QQ
				// button, to 4.
				int umengshare = msg.arg1;
				// This local copy shadows the field `content`; it holds the tapped post's
				// dynamicSelfAssessment and becomes the shared text.
				String content = (String)msg.obj;
				if (umengshare == 0) {
					UmengShare
							.getinstance(TopicInfoActivity.this)
							.sharePlatform(
									0,
									content,
									"全宇宙首款95后弹幕社交神器！赶快来围观！",
									url, null, null);
				} else if (umengshare == 2) {
					UmengShare
							.getinstance(TopicInfoActivity.this)
							.sharePlatform(
									1,
									content,
									"全宇宙首款95后弹幕社交神器！赶快来围观！",
									url, null, null);
				} else {
					UmengShare
							.getinstance(TopicInfoActivity.this).sharePlatform(
									4, content,
									"全宇宙首款95后弹幕社交神器！赶快来围观！", url, null,
									null);
				}
				break;
			// Takes no action; only the common tail below runs.
			case 10004: {
				Object obj = msg.obj;
				break;
			}
			case 13:
				ToastUtil.showToast("举报成功,我们将尽快对该用户进行处理！");
				break;
			case 15:
				ToastUtil.showToast("屏蔽成功");
				// Reloads the current page after shielding, with the "user_id" extra or "" when it
				// is absent.
				mDynamicEngie.getDynamicInfos(
						getIntent().hasExtra("user_id") ? getIntent().getStringExtra(
								"user_id") : "", mCurrentPage, mPageSize,
						mHandler);
				break;
			default:
				break;
			}
			// Reached by every case, since none of them returns, so each reply stops the pull
			// indicator and hides the progress started before the request.
			mPullToRefreshListView.onRefreshComplete();
			hideProgress();
		};
	};

	/**
	 * Keeps the first occurrence of each bean in its original order and rewrites the given list in
	 * place, returning that same list; e.g. [a, b, a, c] becomes [a, b, c]. Equality comes from
	 * DynamicInfoBean's equals and hashCode.
	 */
	private List<DynamicInfoBean> removeDuplicate(List<DynamicInfoBean> list) {
		Set<DynamicInfoBean> set = new HashSet<DynamicInfoBean>();
		List<DynamicInfoBean> newList = new ArrayList<DynamicInfoBean>();
		Iterator<DynamicInfoBean> iter = list.iterator();
		while (iter.hasNext()) {
			DynamicInfoBean element = iter.next();
			if (set.add(element))
				newList.add(element);
		}
		list.clear();
		list.addAll(newList);
		return list;
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_topicinfo);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The engine and the adapter are created before initView, because initView binds the
		// adapter and fills it from the cache.
		mDynamicEngie = LruMap.getInstance().createOrGetElement(
				DynamicEngie.class.getName(), DynamicEngie.class, null);
		mHotAdapter = new HotAdapter(this, new HotAdapter.OnDynamicEveryViewClickListener() {
			// These three fields hold the target of the last follow tap. The unfollow dialog is
			// built once, and its callback reads these fields, so it acts on the most recently
			// tapped user rather than the first one.
			public DynamicInfoBean dynamicInfoBean;
			public List<DynamicInfoBean> dynamicInfoBeanLists;
			public UserBean userInfoBean;
			@Override
			public void onUserPicClick(UserBean userInfoBean) {
				// Each callback below first sends logged-out users to LoginActivity and stops
				// there.
				if (!UserInfoUtil.getinstance().isLogin()) {
					Intent intent = new Intent(TopicInfoActivity.this,
							LoginActivity.class);
					startActivity(intent);
					return;
				}
				if (userInfoBean == null) {
					ToastUtil.showToast("用户不存在");
					return;
				}

				// Both a null user and an empty userId end with the same "user does not exist"
				// toast.
				if (TextUtil.isEmpty(userInfoBean.userId)) {
					ToastUtil.showToast("用户不存在");
					return;
				} else {
					Intent intent = new Intent(TopicInfoActivity.this,
							UserInfoActivity.class);
					intent.putExtra("user_id", userInfoBean.userId);
					intent.putExtra("type", "HotFragment");
					startActivity(intent);
				}
			}

			@SuppressLint("NewApi")
			@Override
			public void onAttentionClick(List<DynamicInfoBean> dynamicInfoBeanList,
					 int position) {
				dynamicInfoBeanLists = dynamicInfoBeanList;
				dynamicInfoBean = dynamicInfoBeanList
						.get(position);
				userInfoBean = dynamicInfoBean.userInfo;
				if (!UserInfoUtil.getinstance().isLogin()) {
					Intent intent = new Intent(TopicInfoActivity.this,
							LoginActivity.class);
					startActivity(intent);
					return;
				}
				if (userInfoBean == null) {
					ToastUtil.showToast("用户不存在");
					return;
				}

				if (TextUtil.isEmpty(userInfoBean.userId)) {
					ToastUtil.showToast("用户不存在");
					return;
				} else if (UserInfoUtil.getinstance().getUserDataInfo()
						.getUserId().equals(userInfoBean.userId)) {
					ToastUtil.showToast("不能关注自己");
					return;
				}
				// An already-followed author gets a confirmation dialog. Otherwise the follow
				// request is sent at once.
				if (dynamicInfoBean.isFouseOn) {
					if (bottomSslideDialog == null) {
						bottomSslideDialog = new BottomSslideDialog(
								TopicInfoActivity.this,
								true,
								new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(
											DialogInterface dialog) {
									}
								},
								new String[] { "确  定"},
								new DialogOnitem() {
									@Override
									public void onItemClickListener(
											int pos) {
										if (pos == 0) {

										} else {
											// Marks every row by the same author in the list as
											// not followed, so all of their rows change icon
											// together. The same dynamicAttention call as for
											// following is then sent.
											for (DynamicInfoBean dt : dynamicInfoBeanLists) {
												if (null != dt.userInfo) {
													if (userInfoBean.userId
															.equals(dt.userInfo.userId)) {
														dt.isFouseOn = false;
														if (null != dt.tvAttention) {
															dt.tvAttention
																	.setImageResource(R.drawable.not_concerned);
														}
													}
												}
											}
											mDynamicEngie
													.dynamicAttention(
															userInfoBean.userId,
															mHandler);
										}
										bottomSslideDialog.dismiss();
									}
								}, "确定取消关注吗？");
					}
					bottomSslideDialog.create();
				} else {
					// The local state is updated right after the request, without waiting for the
					// reply. Every row by this author switches to the followed icon.
					mDynamicEngie.dynamicAttention(
							userInfoBean.userId, mHandler);
					for (DynamicInfoBean dt : dynamicInfoBeanList) {
						if (null != dt.userInfo) {
							if (userInfoBean.userId
									.equals(dt.userInfo.userId)) {
								dt.isFouseOn = true;
								if (null != dt.tvAttention) {
									dt.tvAttention
											.setImageResource(R.drawable.concerned);
								}
							}
						}
					}
				}

			}

			@SuppressWarnings("static-access")
			@Override
			public void onPraiseClick(DynamicInfoBean dynamicInfoBean,
					final HotAdapter.ViewHolder finalViewHolder) {
				if (!UserInfoUtil.getinstance().isLogin()) {
					Intent intent = new Intent(TopicInfoActivity.this,
							LoginActivity.class);
					startActivity(intent);
					return;
				}
				if (dynamicInfoBean.userInfo == null) {
					ToastUtil.showToast("您要点赞的用户已不在");
					return;
				}
				if (!TextUtil.isEmpty(dynamicInfoBean.dynamicId)) {

					if (UserInfoUtil.getinstance().getUserDataInfo()
							.getUserId().equals(dynamicInfoBean.userInfo.userId)) {
						ToastUtil.showToast("不能为自己点赞");
						return;
					}

					mDynamicEngie.praiseAndSmashDynamic(dynamicInfoBean,
							"1", mHandler);

				} else {
					ToastUtil.showToast("您要点赞的动态已不在");
					return;
				}

				// isPraise has three states. null (never set) and false both become praised; e.g.
				// a count of 5 shows 6 and the current user is added to praiseUsers. true becomes
				// not praised and the count drops by one.
				Boolean isPraise = dynamicInfoBean.isPraise;
				if (isPraise == null) {
					dynamicInfoBean.isPraise = true;
					finalViewHolder.tv_laud.setText(++dynamicInfoBean.dynamicPraiseCount
							+ "");
					finalViewHolder.iv_laud.setSelected(true);
					dynamicInfoBean.praiseUsers
							.add(new PraiseUserInfoBean(UserInfoUtil
									.getinstance().getUserDataInfo()
									.getUserId(), UserInfoUtil.getinstance()
									.getUserDataInfo().getUserImageUrl()));
					LogUtils.debug("praise",
							"一共smashUsers="
									+ dynamicInfoBean.praiseUsers.size());
					// A refresh of type 2 redraws the barrage from praiseUsers; onSmashClick uses
					// 3 for smashUsers.
					finalViewHolder.barrageView
							.addPraiseUserInfoBeanAndSmashUserInfoBean(
									dynamicInfoBean, 2);

				} else {

					if (isPraise.equals(false)) {
						dynamicInfoBean.isPraise = true;
						finalViewHolder.tv_laud.setText(++dynamicInfoBean.dynamicPraiseCount
								+ "");
						finalViewHolder.iv_laud.setSelected(true);
						dynamicInfoBean.praiseUsers
								.add(new PraiseUserInfoBean(UserInfoUtil
										.getinstance().getUserDataInfo()
										.getUserId(), UserInfoUtil
										.getinstance().getUserDataInfo()
										.getUserImageUrl()));
						LogUtils.debug("praise",
								"一共smashUsers="
										+ dynamicInfoBean.praiseUsers.size());
						finalViewHolder.barrageView
								.addPraiseUserInfoBeanAndSmashUserInfoBean(
										dynamicInfoBean, 2);

					} else {
						dynamicInfoBean.isPraise = false;
						finalViewHolder.tv_laud.setText(--dynamicInfoBean.dynamicPraiseCount
								+ "");
						finalViewHolder.iv_laud.setSelected(false);
						boolean removed = false;
						// Removes the first entry with the current user's id. The break is needed
						// because continuing a for-each after remove would throw
						// ConcurrentModificationException.
						for (PraiseUserInfoBean el : dynamicInfoBean.praiseUsers) {
							if (el.userId.equals(UserInfoUtil.getinstance()
									.getUserDataInfo().getUserId())) {
								dynamicInfoBean.praiseUsers.remove(el);
								removed = true;
								break;
							}
						}
						// Nothing of the current user to remove: leave the barrage as it is
						if (!removed) {
							return;
						}
						LogUtils.debug("praise",
								"一共smashUsers="
										+ dynamicInfoBean.praiseUsers.size());
						finalViewHolder.barrageView
								.addPraiseUserInfoBeanAndSmashUserInfoBean(
										dynamicInfoBean, 2);

					}

				}
			}

			@Override
			public void onSmashClick(DynamicInfoBean dynamicInfoBean,
					final HotAdapter.ViewHolder finalViewHolder) {
				if (!UserInfoUtil.getinstance().isLogin()) {
					Intent intent = new Intent(TopicInfoActivity.this,
							LoginActivity.class);
					startActivity(intent);
					return;
				}
				if (dynamicInfoBean.userInfo == null) {
					ToastUtil.showToast("您要点砸的用户已不存在");
					return;
				}
				if (!TextUtil.isEmpty(dynamicInfoBean.dynamicId)) {

					if (UserInfoUtil.getinstance().getUserDataInfo()
							.getUserId().equals(dynamicInfoBean.userInfo.userId)) {
						ToastUtil.showToast("不能为自己点砸");
						return;
					}

					mDynamicEngie.praiseAndSmashDynamic(dynamicInfoBean,
							"2", mHandler);

				} else {
					ToastUtil.showToast("您要点砸的动态已不在");
					return;
				}
				// null and false both mean not yet smashed, so both lead to adding the current
				// user; only true takes it away.
				Boolean isSmash = dynamicInfoBean.isSmash;
				if (isSmash == null) {
					dynamicInfoBean.isSmash = true;

					finalViewHolder.iv_hit.setSelected(true);
					finalViewHolder.tv_hit.setText(++dynamicInfoBean.dynamicSmashCount
							+ "");
					dynamicInfoBean.smashUsers
							.add(new SmashUserInfoBean(UserInfoUtil
									.getinstance().getUserDataInfo()
									.getUserId(), UserInfoUtil.getinstance()
									.getUserDataInfo().getUserImageUrl()));
					LogUtils.debug("praise",
							"一共smashUsers="
									+ dynamicInfoBean.smashUsers.size());
					finalViewHolder.barrageView
							.addPraiseUserInfoBeanAndSmashUserInfoBean(
									dynamicInfoBean, 3);

				} else {
					if (isSmash.equals(false)) {
						dynamicInfoBean.isSmash = true;

						finalViewHolder.iv_hit.setSelected(true);
						finalViewHolder.tv_hit.setText(++dynamicInfoBean.dynamicSmashCount
								+ "");
						dynamicInfoBean.smashUsers
								.add(new SmashUserInfoBean(UserInfoUtil
										.getinstance().getUserDataInfo()
										.getUserId(), UserInfoUtil
										.getinstance().getUserDataInfo()
										.getUserImageUrl()));
						LogUtils.debug("praise",
								"一共smashUsers="
										+ dynamicInfoBean.smashUsers.size());
						finalViewHolder.barrageView
								.addPraiseUserInfoBeanAndSmashUserInfoBean(
										dynamicInfoBean, 3);
					} else {
						dynamicInfoBean.isSmash = false;

						finalViewHolder.iv_hit.setSelected(false);
						finalViewHolder.tv_hit.setText(--dynamicInfoBean.dynamicSmashCount
								+ "");
						boolean removed = false;
						// Like the praise case, it removes only the first matching entry and stops
						// iterating at once.
						for (SmashUserInfoBean el : dynamicInfoBean.smashUsers) {
							if (el.userId.equals(UserInfoUtil.getinstance()
									.getUserDataInfo().getUserId())) {
								dynamicInfoBean.smashUsers.remove(el);
								removed = true;
								break;
							}
						}
						// Nothing of the current user to remove: leave the barrage as it is
						if (!removed) {
							return;
						}
						LogUtils.debug("praise",
								"一共smashUsers="
										+ dynamicInfoBean.smashUsers.size());
						finalViewHolder.barrageView
								.addPraiseUserInfoBeanAndSmashUserInfoBean(
										dynamicInfoBean, 3);

					}

				}
			}

			@Override
			public void onCommentClick(DynamicInfoBean dynamicInfoBean,
					final HotAdapter.ViewHolder viewHolder) {
				if (!UserInfoUtil.getinstance().isLogin()) {
					Intent intent = new Intent(TopicInfoActivity.this,
							LoginActivity.class);
					startActivity(intent);
					return;
				}
				if (dynamicInfoBean.userInfo == null) {
					ToastUtil.showToast("您要评论的用户已不存在");
					return;
				}
				if (!TextUtil.isEmpty(dynamicInfoBean.dynamicId)) {
					CommentDialog commentDialog = new CommentDialog(
							TopicInfoActivity.this,
							new CommentDialog.OnSubmitCommentListener() {

								@Override
								public void onSubmitComment(Handler handler,
										DynamicInfoBean dynamicInfoBean,
										HotAdapter mHotAdapter,
										DynamicEngie dynamicEngie,
										String commentCotent, int checkedIndex) {
									dynamicInfoBean.dynamicReplyCount++;
									int barrageType = -1;

									// An unchecked choice (-1) gives barrage type 1, a text
									// comment. Any other index gives type 2 and is stored as
									// barrageValue; e.g. index 3 gives type 2, value 3.
									if (checkedIndex == -1) {
										barrageType = 1;
									} else {
										barrageType = 2;

									}

									BarrageBean barrageBean = new BarrageBean();
									if (barrageType == 2) {
										// The current time in milliseconds serves as a local id
										// until the server reply replaces the data.
										barrageBean.barrageId = System
												.currentTimeMillis() + "";
										barrageBean.barrageDisplayContent = commentCotent;
										barrageBean.barrageType = barrageType;
										barrageBean.barrageUserId = UserInfoUtil
												.getinstance()
												.getUserDataInfo().getUserId();
										barrageBean.barrageValue = checkedIndex;
										barrageBean.barrageDisplayImageUrl = UserInfoUtil
												.getinstance()
												.getUserDataInfo()
												.getUserImageUrl();
										// Only type-2 barrages are added to barrageInfos and
										// redrawn in gifView; both types are added to the
										// scrolling barrageView below.
										dynamicInfoBean.barrageInfos
												.add(barrageBean);
										viewHolder.gifView
												.setMovieResource(
														dynamicInfoBean.barrageInfos,
														viewHolder);

									} else if (barrageType == 1) {
										barrageBean.barrageId = System
												.currentTimeMillis() + "";
										barrageBean.barrageDisplayContent = commentCotent;
										barrageBean.barrageType = barrageType;
										barrageBean.barrageUserId = UserInfoUtil
												.getinstance()
												.getUserDataInfo().getUserId();
										barrageBean.barrageValue = checkedIndex;
										barrageBean.barrageDisplayImageUrl = UserInfoUtil
												.getinstance()
												.getUserDataInfo()
												.getUserImageUrl();
									}
									viewHolder.barrageView
											.addBarrageBean(barrageBean);

									LogUtils.debug(
											TAG,
											"--dynamicInfoBean.barrageInfos--"
													+ dynamicInfoBean.barrageInfos
															.size());
									LogUtils.debug(
											TAG,
											"--dynamicInfoBean.praiseUsers--"
													+ dynamicInfoBean.praiseUsers
															.size());
									LogUtils.debug(
											TAG,
											"--dynamicInfoBean.smashUsers--"
													+ dynamicInfoBean.smashUsers
															.size());
									viewHolder.tv_comment
											.setText(String
													.valueOf(dynamicInfoBean.dynamicReplyCount));

									String userId = UserInfoUtil.getinstance()
											.getUserDataInfo().getUserId();
									dynamicEngie
											.publishBarrageToDynamic(
													commentCotent,
													barrageType,
													checkedIndex,
													dynamicInfoBean,
													userId,
													handler,
													dynamicInfoBean.dynamicId);
								}
							}, mHandler, dynamicInfoBean, mHotAdapter,
							mDynamicEngie);
					commentDialog.showCommentDialog();
				} else {
					ToastUtil.showToast("您要评论的动态已不在");
					return;
				}
			}

			@SuppressLint("NewApi")
			@Override
			public void onMoreClick(final DynamicInfoBean dynamicInfoBean,
					final HotAdapter.ViewHolder holder) {
				// Remembers the tapped row's view and barrage for the snapshot taken in case 17.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						TopicInfoActivity.this);
				shareView = holder.rl_yl_dynamic_parent;
				barrageView = holder.barrageView;
				final AlertDialog alertDialog = builder.create();
				alertDialog.show();
				// The custom layout is set after show(), so it replaces the content the dialog
				// installs when it is shown.
				alertDialog.getWindow().setContentView(
						R.layout.item_popupwindow);
				
				// With an invite code the field content becomes the sharing text; handler case 19
				// reads the text from msg.obj instead.
				if(!TextUtils.isEmpty(UserInfoUtil.getinstance()
					.getUserDataInfo().inviteCode)){
					content=Constants.CONTENT_SHARING_CODE;
				}
				TextView tv_weixin = (TextView) alertDialog.getWindow()
						.findViewById(R.id.tv_weixin);
				tv_weixin.setTypeface(Util.getTypeface());
				TextView tv_weibo = (TextView) alertDialog.getWindow()
						.findViewById(R.id.tv_weibo);
				tv_weibo.setTypeface(Util.getTypeface());
				TextView tv_qq = (TextView) alertDialog.getWindow().findViewById(
						R.id.tv_qq);
				tv_qq.setTypeface(Util.getTypeface());
				TextView but_zf = (TextView) alertDialog.getWindow()
						.findViewById(R.id.tv_zf);
				but_zf.setTypeface(Util.getTypeface());
				TextView tv_jb = (TextView) alertDialog.getWindow().findViewById(
						R.id.tv_jb);
				tv_jb.setTypeface(Util.getTypeface());
				TextView tv_pb = (TextView) alertDialog.getWindow().findViewById(
						R.id.tv_pb);
				tv_pb.setTypeface(Util.getTypeface());

				alertDialog.getWindow().findViewById(R.id.layout_weixin)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The codes 0, 2 and 4 passed here are what handler case 19 maps
								// to share platforms.
								putShareImage(0,
										dynamicInfoBean.dynamicSelfAssessment);
								alertDialog.dismiss();
							}
						});
				alertDialog.getWindow().findViewById(R.id.layout_weibo)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								putShareImage(2,
										dynamicInfoBean.dynamicSelfAssessment);
								alertDialog.dismiss();
							}
						});
				alertDialog.getWindow().findViewById(R.id.layout_qq)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								putShareImage(4,
										dynamicInfoBean.dynamicSelfAssessment);
								alertDialog.dismiss();
							}
						});
				// This option only closes the dialog.
				alertDialog.getWindow().findViewById(R.id.layout_zf)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								alertDialog.dismiss();
							}
						});
				alertDialog.getWindow().findViewById(R.id.layout_jb)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Report and shield send their results back through mHandler.
								mDynamicEngie.report(dynamicInfoBean, mHandler);
								alertDialog.dismiss();
							}
						});
				alertDialog.getWindow().findViewById(R.id.layout_pb)
						.setOnClickListener(new View.OnClickListener() {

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
						// Uses the same type strings as the praise buttons: "2" for smash and "1"
						// for praise.
						mDynamicEngie.randomPraiseAndHit(dynamicInfoBean,"2",mHandler);
						alertDialog.dismiss();
					}
				});
				alertDialog.getWindow().findViewById(R.id.add_zan).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDynamicEngie.randomPraiseAndHit(dynamicInfoBean,"1",mHandler);
						alertDialog.dismiss();
					}
				});
				alertDialog.getWindow().findViewById(R.id.nopop_view).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sends the "NOPOP" or "SHIELD" mode for this post to the same engine
						// call.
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
				// The row snapshot (case 17) runs 50 ms later. shareFile is assigned only then,
				// and the share buttons depend on it.
				mHandler.sendEmptyMessageDelayed(17, 50);
			}

			@SuppressWarnings("static-access")
			@Override
			public void onDanmuClick(final DynamicInfoBean dynamicInfoBean,
					final int position, int type, final HotAdapter.ViewHolder viewHolder) {
				if (!UserInfoUtil.getinstance().isLogin()) {
					Intent intent = new Intent(TopicInfoActivity.this,
							LoginActivity.class);
					startActivity(intent);
					return;
				}
				if (dynamicInfoBean.barrageInfos != null) {
					// Barrages with no id are ignored, and users cannot answer their own barrage.
					if (dynamicInfoBean.barrageInfos.get(position) == null
							|| dynamicInfoBean.barrageInfos.get(position).barrageId == null) {
						return;
					}
					if (dynamicInfoBean.barrageInfos.get(position).barrageUserId
							.equals(UserInfoUtil.getinstance().getUserDataInfo()
									.getUserId())) {
						ToastUtil.showToast("对不起,不能对自己发布的弹幕进行回复");
						return;
					}
					if (type == 0) {
						mDynamicEngie.praiseAndSmashBarrage(
								dynamicInfoBean.barrageInfos.get(position),
								(type + 1) + "");
					} else if (type == 1) {
						mDynamicEngie.praiseAndSmashBarrage(
								dynamicInfoBean.barrageInfos.get(position),
								(type + 1) + "");
					} else if (type == 2) {
						Log.i("zq", "type..." + type);
						Comment2BarrageDialog dialog = new Comment2BarrageDialog(
								TopicInfoActivity.this,
								new Comment2BarrageDialog.OnSubmitComment2BarrageListener() {

									@Override
									public void onSubmitComment2Barrage(
											Handler handler,
											DynamicInfoBean dynamicInfoBean1,
											int position,
											HotAdapter mHotAdapter,
											DynamicEngie dynamicEngie,
											String commentContent) {
										// The reply is drawn at once as a text barrage (type 1,
										// value -1) and the reply count rises. It is then
										// published with type 3 against the barrage at the
										// position the dialog passes back.
										dynamicInfoBean1.dynamicReplyCount++;
										BarrageBean barrageBean = new BarrageBean();
										barrageBean.barrageId = System
												.currentTimeMillis() + "";
										barrageBean.barrageDisplayContent = commentContent;
										barrageBean.barrageType = 1;
										barrageBean.barrageUserId = UserInfoUtil
												.getinstance()
												.getUserDataInfo().getUserId();
										barrageBean.barrageValue = -1;
										barrageBean.barrageDisplayImageUrl = UserInfoUtil
												.getinstance()
												.getUserDataInfo()
												.getUserImageUrl();

										viewHolder.barrageView
												.addBarrageBean(barrageBean);

										viewHolder.tv_comment
												.setText(String
														.valueOf(dynamicInfoBean1.dynamicReplyCount));
										dynamicEngie
												.publishBarrageToBarrage(
														commentContent,
														3,
														dynamicInfoBean,
														dynamicInfoBean.barrageInfos
																.get(position),
														handler,
														dynamicInfoBean.dynamicId);
									}
								}, mHandler, position, dynamicInfoBean,
								mHotAdapter, mDynamicEngie);
						dialog.showCommentDialog();

					} else {
						ToastUtil.showToast("您要评论的弹幕已不在");
						return;
					}

				}
			}

		});
		// Runs after the adapter exists, so initView binds a real adapter.
		initView();
	}
	
	/**
	 * Needs shareFile from an earlier case 17 capture. It sends the user's ids and the image under
	 * "fileHead", and hands the platform code and text on to case 18 or 19.
	 */
	private void putShareImage(final int umengshare,final  String content) {
		String url = AppConfig.SERVER_ADDRESS + "/system/updateUserHead";

		if (!shareFile.exists()) {
			ToastUtil.showToast("你要上传的文件不存在");
		} else {

			// 上传文件
			map.put("userId", UserInfoUtil.getinstance().getUserDataInfo()
					.getUserId());
			map.put("loginId", UserInfoUtil.getinstance().getUserDataInfo()
					.getLoginId());
			if (shareFile.exists()) {
				fileMap.put("fileHead", shareFile);
			}

			// The worker thread gets copies of the maps, so later shares that rewrite the fields
			// cannot change a request already running.
			final Map<String, Object> params = new HashMap<String, Object>(map);
			final HashMap<String, File> files = new HashMap<String, File>(fileMap);
			new Thread(new Runnable() {
				@Override
				public void run() {
					
					String url = AppConfig.SERVER_ADDRESS + "/system/shareImageUrl";
					// publishDynamic runs off the main thread on its own new engine and returns a
					// boolean. The result is carried back to mHandler as message 18 on success or
					// 19 on failure.
					boolean success = new DynamicEngie().publishDynamic(url,
							params, files);
					if (success) {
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

	Map<String, Object> map = new HashMap<String, Object>();
	HashMap<String, File> fileMap = new HashMap<String, File>();
	
	/**
	 * Requests the topic again on every resume, starting over from page 1, which the handler
	 * clears the list for before adding the result.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mCurrentPage = 1;
		showProgress(1);
		// showProgress starts here, and the handler's common tail hides it when the page-1 reply
		// arrives.
		mDynamicEngie
		.requestDetailTopic(
				mHandler, topicId,mCurrentPage+"");
	}

	@Override
	protected void findView_AddListener() {
		ll_topview = (LinearLayout) findViewById(R.id.ll_topview);

		TextView title_text_center = (TextView) findViewById(R.id.title_text_center);
		TextView tv_size = (TextView) findViewById(R.id.tv_size);
		TextView tv_count = (TextView) findViewById(R.id.tv_count);

		if (getIntent().hasExtra("topicId")) {
			if (!getIntent().hasExtra("adpter")) {

				topicId = getIntent().getStringExtra("topicId");
				topicName = getIntent().getStringExtra("topicName");
				myTopic = (MyTopic) getIntent().getSerializableExtra(
						"MyTopic");

				tv_size.setTypeface(Util.getTypeface());
				tv_count.setTypeface(Util.getTypeface());

				tv_size.setText(" " + myTopic.count + "个主题");
				tv_count.setText(" " + myTopic.readingQuantity + "次浏览");
				title_text_center.setTypeface(Util.getTypeface());
				title_text_center.setText(topicName);
			}
		}
		if (getIntent().hasExtra("adpter")) {

			// In "adpter" mode the whole header row is hidden and only the title is set.
			topicId = getIntent().getStringExtra("topicId");
			topicName = getIntent().getStringExtra("topicName");

			tv_size.setTypeface(Util.getTypeface());
			tv_count.setTypeface(Util.getTypeface());

			ll_topview.setVisibility(View.GONE);

			title_text_center.setTypeface(Util.getTypeface());

			title_text_center.setText(topicName);

		}

		// Checked last, so LBTtopicId overrides any topicId read above. The avatars for this mode
		// come from delete() when pages arrive.
		if (getIntent().hasExtra("LBTtopicId")) {
			topicId = getIntent().getStringExtra("LBTtopicId");
			title_text_center.setTypeface(Util.getTypeface());
			title_text_center.setText("详情");
			tv_count.setVisibility(View.GONE);
			tv_size.setVisibility(View.GONE);
		}
		// The six avatar slots, in layout order; slot i shows the i-th distinct author.
		List<CircleImageView> listCircleImageView = new ArrayList<CircleImageView>();

		listCircleImageView.add((CircleImageView) findViewById(R.id.topicinfo_pic));
		listCircleImageView.add((CircleImageView) findViewById(R.id.topicinfo_pic2));
		listCircleImageView.add((CircleImageView) findViewById(R.id.topicinfo_pic3));
		listCircleImageView.add((CircleImageView) findViewById(R.id.topicinfo_pic4));
		listCircleImageView.add((CircleImageView) findViewById(R.id.topicinfo_pic5));
		listCircleImageView.add((CircleImageView) findViewById(R.id.topicinfo_pic6));

		btn_more = (Button) findViewById(R.id.btn_more);
		btn_more.setTypeface(Util.getTypeface());
		btn_more.setOnClickListener(this);
		
		title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setVisibility(View.VISIBLE);
		title_iv_left.setOnClickListener(this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullToRefreshListView.setOnItemClickListener(this);
		// BOTH enables pull-down (refresh from page 1) and pull-up (next page).
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		List<String> listString = new ArrayList<String>();
		List<DynamicInfoBean> list = new ArrayList<DynamicInfoBean>();

		if (getIntent().hasExtra("newTopic")) {
			ll_topview.setVisibility(View.GONE);
		}
		// Keeps each author's first post by userId, so one author fills one slot; e.g. nine posts
		// by four authors fill slots 1-4 and leave 5-6 untouched. Every post must have a userInfo.
		if (myTopic != null && myTopic.dynamicInfos != null) {
			for (int i = 0; i < myTopic.dynamicInfos.size(); i++) {
				

				if (!listString.contains(
						myTopic.dynamicInfos.get(i).userInfo.userId)) {

					list.add(myTopic.dynamicInfos.get(i));
					listString
							.add(myTopic.dynamicInfos.get(i).userInfo.userId);
				}
			}

			Log.d(TAG, "遍历出的新集合SIZE:" + list.size());

			// count is the smaller of 6 and the number of distinct authors, so it never goes past
			// the six slots.
			int count = 0;
			if (null != list && null != list) {
				if (list.size() >= 6) {
					count = 6;
				} else {
					count = list.size();
				}
			}
			for (int i = 0; i < count; i++) {
				// URLs containing ".gif" are loaded as animated GIFs with the source kept in the
				// disk cache. Others load a half-size thumbnail first and show user_pic on error
				// or when the URL is null.
				if (list.get(i).userInfo.getUserImageUrl() != null
						&& !list.get(i).userInfo.getUserImageUrl().equals("")
						&& list.get(i).userInfo.getUserImageUrl()
								.contains(".gif")) {

					Glide.with(TopicInfoActivity.this)
							.load(list.get(i).userInfo.getUserImageUrl())
							.asGif()
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.into(listCircleImageView.get(i));
				} else {
					Glide.with(TopicInfoActivity.this)
							.load(list.get(i).userInfo.getUserImageUrl())
							.thumbnail(0.5f).error(R.drawable.user_pic)
							.fallback(R.drawable.user_pic)
							.into(listCircleImageView.get(i));
				}

				// Only filled avatars get a click listener; onMyClick has no case for their ids.
				listCircleImageView.get(i).setOnClickListener(this);
			}

		}

		// Reuses listString from the block above, so authors already collected are skipped and
		// each author still appears once. Skipped when myTopic is null.
		if (getIntent().hasExtra("topicId") && !getIntent().hasExtra("newTopic") && myTopic != null) {
			for (int i = 0; i < myTopic.dynamicInfos.size(); i++) {
				if (!listString.contains(
						myTopic.dynamicInfos.get(i).userInfo.userId)) {

					list.add(myTopic.dynamicInfos.get(i));
					listString
							.add(myTopic.dynamicInfos.get(i).userInfo.userId);
				}
			}
			Log.d(TAG, "遍历出的新集合SIZE:" + list.size());

			int count = 0;
			if (null != list && null != list) {
				if (list.size() >= 6) {
					count = 6;
				} else {
					count = list.size();
				}
			}
			// Applies the same loading rules as the block above to the first min(6, size) authors.
			for (int i = 0; i < count; i++) {
				if (list.get(i).userInfo.getUserImageUrl() != null
						&& !list.get(i).userInfo.getUserImageUrl().equals("")
						&& list.get(i).userInfo.getUserImageUrl()
								.contains(".gif")) {

					Glide.with(TopicInfoActivity.this)
							.load(list.get(i).userInfo.getUserImageUrl())
							.asGif()
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.into(listCircleImageView.get(i));
				} else {
					Glide.with(TopicInfoActivity.this)
							.load(list.get(i).userInfo.getUserImageUrl())
							.thumbnail(0.5f).error(R.drawable.user_pic)
							.fallback(R.drawable.user_pic)
							.into(listCircleImageView.get(i));
				}

				listCircleImageView.get(i).setOnClickListener(this);
			}

		}
	}
	/**
	 * Created lazily on the first unfollow tap and reused afterwards; its callback reads the
	 * listener fields set on each tap.
	 */
	public BottomSslideDialog bottomSslideDialog;

	/**
	 * Refills the header avatars from a list of posts, the first post per author and at most six,
	 * with the same GIF and fallback rules as findView_AddListener. Slots beyond the number of
	 * distinct authors keep whatever they showed before.
	 */
	public void delete(List<DynamicInfoBean> dynamicInfoBeansList) {
		List<CircleImageView> listCircleImageView = new ArrayList<CircleImageView>();
		listCircleImageView.add((CircleImageView) findViewById(R.id.topicinfo_pic));
		listCircleImageView.add((CircleImageView) findViewById(R.id.topicinfo_pic2));
		listCircleImageView.add((CircleImageView) findViewById(R.id.topicinfo_pic3));
		listCircleImageView.add((CircleImageView) findViewById(R.id.topicinfo_pic4));
		listCircleImageView.add((CircleImageView) findViewById(R.id.topicinfo_pic5));
		listCircleImageView.add((CircleImageView) findViewById(R.id.topicinfo_pic6));

		List<String> listString = new ArrayList<String>();
		List<DynamicInfoBean> list = new ArrayList<DynamicInfoBean>();
		for (int i = 0; i < dynamicInfoBeansList.size(); i++) {
			if (!listString.contains(dynamicInfoBeansList.get(i).userInfo.userId)) {
				list.add(dynamicInfoBeansList.get(i));
				listString.add(dynamicInfoBeansList.get(i).userInfo.userId);
			}
		}
		Log.d(TAG, "遍历出的新集合SIZE:" + list.size());

		int count = 0;
		if (null != list && null != list) {
			if (list.size() >= 6) {
				count = 6;
			} else {
				count = list.size();
			}
		}
		for (int i = 0; i < count; i++) {
			if (list.get(i).userInfo.getUserImageUrl() != null
					&& !list.get(i).userInfo.getUserImageUrl().equals("")
					&& list.get(i).userInfo.getUserImageUrl().contains(".gif")) {

				Glide.with(TopicInfoActivity.this)
						.load(list.get(i).userInfo.getUserImageUrl())
						.asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.into(listCircleImageView.get(i));
			} else {
				Glide.with(TopicInfoActivity.this)
						.load(list.get(i).userInfo.getUserImageUrl())
						.thumbnail(0.5f).error(R.drawable.user_pic)
						.fallback(R.drawable.user_pic)
						.into(listCircleImageView.get(i));
			}
			listCircleImageView.get(i).setOnClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	public void dynamicAt(String userId) {

	}

	/**
	 * Same steps as the refresh listener's pull-up: stamp the label, set isPaging before raising
	 * the page (e.g. 2 to 3), then request that page.
	 */
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		isPaging = true;
		mCurrentPage++;
		showProgress(1);
		mDynamicEngie.requestDetailTopic(
				mHandler, topicId,
				mCurrentPage + "");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.btn_more:
			// Opens CListActivity with type "4" and the current topicId.
			Intent intent = new Intent(this, CListActivity.class);
			intent.putExtra("type", "4");
			intent.putExtra("topicId", topicId);
			startActivity(intent);
			break;

		case R.id.title_iv_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void prepareData() {

	}

	/**
	 * Wires the list view found by the same id in findView_AddListener, binds the adapter and
	 * shows the cached "hot_data" rows straight away. The page-1 request in onResume then replaces
	 * them when it succeeds.
	 */
	public void initView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(TopicInfoActivity.this,
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Pull-down always returns to page 1 and leaves isPaging unchanged, so a failed
				// refresh does not lower the counter.
				mCurrentPage = 1;
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				showProgress(1);
				mDynamicEngie.requestDetailTopic(
						mHandler, topicId,
						mCurrentPage + "");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(TopicInfoActivity.this,
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// isPaging is set together with the page increase so a failure reply can roll
				// mCurrentPage back.
				isPaging = true;
				mCurrentPage++;
				showProgress(1);
				mDynamicEngie.requestDetailTopic(
						mHandler, topicId,
						mCurrentPage + "");

			}
		};
		mPullToRefreshListView.setOnRefreshListener(refreshListener);
		mPullToRefreshListView.setAdapter(mHotAdapter);

		PullToRefreshListView.ListLDirection ld = new PullToRefreshListView.ListLDirection() {
			@Override
			public void direction(Boolean isTop) {
				if (isTop) {
				} else {
				}
			}
		};
		mPullToRefreshListView.setDirection(ld);

		// These scroll callbacks only write debug logs; they change no list state.
		mPullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			private int mListViewFirstItem = 0;
			private int mScreenY = 0;
			private boolean mIsScrollToUp = false;

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				LogUtils.debug(
						"setOnScrollListener",
						"onScrollStateChanged="
								+ mPullToRefreshListView.getY() + "- -"
								+ mPullToRefreshListView
										.getVerticalScrollbarPosition());
				LogUtils.debug(
						"setOnScrollListener",
						"onScrollStateChanged="
								+ mPullToRefreshListView.getScrollY() + "- -"
								+ mPullToRefreshListView.getPivotY());
				LogUtils.debug("setOnScrollListener",
						"onScrollStateChanged="
								+ mPullToRefreshListView.getScrollY() + "- -"
								+ mPullToRefreshListView.getPivotY());
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				LogUtils.debug("setOnScrollListener", "onScroll=======" + firstVisibleItem + "- -" + visibleItemCount + "--"
						+ totalItemCount);
				LogUtils.debug("setOnScrollListener",
						"onScroll=======" + view.getScrollY() + "- -"
								+ view.getHeight() + "---" + view.getY());
				if (mPullToRefreshListView.getChildCount() > 0) {
					mPullToRefreshListView.getChildAt(firstVisibleItem);
				}
			}

			private void onScrollDirectionChanged(boolean isScrollToUp) {
				LogUtils.debug("setOnScrollListener",
						isScrollToUp ? "向上滑动" : "向下滑动");
			}
		});

		// Any error while reading or casting the cache is caught and printed, and the list then
		// simply starts empty.
		try {
			List<DynamicInfoBean> data = (List<DynamicInfoBean>) FileHelper
					.getEntity("hot_data");
			if (data != null) {

				mHotAdapter.addBeanList(data);
				mHotAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
