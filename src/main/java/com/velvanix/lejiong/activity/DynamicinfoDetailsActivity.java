/*
 * Shows one dynamic on a detail screen as a single-row list, reusing HotAdapter. Each row action
 * (avatar, follow, praise, smash, comment, barrage, more menu) goes through one adapter callback
 * that updates the bean and views locally and sends a request through the shared DynamicEngie.
 * Engine results and a background upload thread report back to mHandler by message code, which
 * refreshes the list, shows toasts or starts a share. The item arrives either as a serialized bean
 * in the "dynamicInfos" extra or as an id in "dynamicId" that is fetched. Sharing has a fixed
 * order: the more menu posts message 17 to snapshot the row into shareFile, then putShareImage
 * uploads that file and posts 18 or 19 to open the share.
 */
package com.velvanix.lejiong.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.TextView;

import com.velvanix.lejiong.AppConfig;
import com.velvanix.lejiong.Constants;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.ScreenManager;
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
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.TextUtil;
import com.velvanix.lejiong.utils.ToastUtil;
import com.velvanix.lejiong.utils.UserInfoUtil;
import com.velvanix.lejiong.utils.Util;
import com.velvanix.lejiong.widgets.BarrageView;
import com.velvanix.lejiong.widgets.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DynamicinfoDetailsActivity extends BaseActivity {
	/**
	 * Tag for the debug log lines written by the comment-submit callback and by the share handler.
	 */
	public static final String TAG = "HotFragment";
	private View mView;
	private XListView mPullToRefreshListView;
	private DynamicEngie mDynamicEngie;
	private HotAdapter mHotAdapter;
	public BottomSslideDialog bottomSslideDialog;
	private SwipeRefreshLayout mSwipeLayout;
	private String title = "要下雨了";
	/**
	 * Replaced with Constants.CONTENT_SHARING_CODE in the more menu whenever the logged-in user
	 * has a non-empty invite code.
	 */
	private String content = "全宇宙首款95后弹幕社交神器！赶快来围观！";
	/**
	 * Rewritten by messages 18 and 19 before each share, so its starting value holds only until
	 * the first share.
	 */
	private String url = "http://t.cn/RUgOw5o";
	/**
	 * Set by message 17 to the JPEG snapshot of the row; putShareImage uploads whatever file it
	 * points to at that time.
	 */
	public File shareFile;
	/**
	 * shareView and barrageView are assigned in onMoreClick and read by message 17, so a snapshot
	 * always targets the row whose menu was opened last.
	 */
	public View shareView;
	public BarrageView barrageView;
	/**
	 * Page passed when the list is reloaded after a shield. While it is 1, message 10001 replaces
	 * the list instead of appending.
	 */
	private int mCurrentPage = 1;
	private String dynamicIds;
	/**
	 * Page size for the reload that message 15 requests.
	 */
	private int mPageSize = 30;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.yl_fragment_hot);
	}

	@Override
	protected void findView_AddListener() {
		findViewById(R.id.title_view).setVisibility(View.VISIBLE);
		TextView title_text_center = (TextView) findViewById(R.id.title_text_center);
		title_text_center.setTypeface(Util.getTypeface());
		title_text_center.setText("详情");
		Button title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setVisibility(View.VISIBLE);
		title_iv_left.setOnClickListener(this);
		// The engine comes from LruMap under its class-name key rather than being constructed
		// here. Every callback below and mHandler use this one instance.
		mDynamicEngie = LruMap.getInstance().createOrGetElement(DynamicEngie.class.getName(), DynamicEngie.class, null);
		mHotAdapter = new HotAdapter(DynamicinfoDetailsActivity.this, new HotAdapter.OnDynamicEveryViewClickListener() {
			// The follow target is kept in fields, not in captured locals, because the unfollow
			// dialog is built only once. Its callback reads these fields, so it acts on the user
			// from the latest click rather than the first.
			DynamicInfoBean dynamicInfoBean;
			UserBean userInfoBean;
			List<DynamicInfoBean> dynamicInfoBeanLists;
			@Override
			public void onUserPicClick(UserBean userInfoBean) {
				if (!UserInfoUtil.getinstance().isLogin()) {
					Intent intent = new Intent(DynamicinfoDetailsActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					if (userInfoBean == null) {
						ToastUtil.showToast("用户不存在");
					} else if (TextUtil.isEmpty(userInfoBean.userId)) {
						ToastUtil.showToast("用户不存在");
					} else {
						Intent intent = new Intent(DynamicinfoDetailsActivity.this, UserInfoActivity.class);
						intent.putExtra("user_id", userInfoBean.userId);
						intent.putExtra("type", "HotFragment");
						startActivity(intent);
					}
				}
			}

			@SuppressLint("NewApi")
			@Override
		   public void onAttentionClick(List<DynamicInfoBean> dynamicInfoBeanList, int position) {
				dynamicInfoBeanLists=dynamicInfoBeanList;
				dynamicInfoBean = dynamicInfoBeanList.get(position);
				userInfoBean = dynamicInfoBean.userInfo;
				if (!UserInfoUtil.getinstance().isLogin()) {
					Intent intent = new Intent(DynamicinfoDetailsActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					if (userInfoBean == null) {
						ToastUtil.showToast("用户不存在");
					} else if (TextUtil.isEmpty(userInfoBean.userId)) {
						ToastUtil.showToast("用户不存在");
					} else if (UserInfoUtil.getinstance().getUserId().equals(userInfoBean.userId)) {
						ToastUtil.showToast("不能关注自己");
					} else if (dynamicInfoBean.isFouseOn){
						// The dialog is created on the first unfollow and reused after that. The
						// fields at the top of this listener keep its callback pointed at the
						// current target.
						if (bottomSslideDialog == null) {
							bottomSslideDialog = new BottomSslideDialog(DynamicinfoDetailsActivity.this, true,
									new DialogInterface.OnCancelListener() {

										@Override
										public void onCancel(DialogInterface dialog) {

										}
									}, new String[] { "确  定" }, new DialogOnitem() {

										@Override
										public void onItemClickListener(int position) {
											switch (position) {
											case 0:

												break;
											default:
												// One author can own several rows, so every listed
												// bean by this author loses its follow flag and its
												// attention icon. Rows whose view reference is null
												// keep only the flag change.
												for (DynamicInfoBean dynamicInfoBean : dynamicInfoBeanLists) {
													if(dynamicInfoBean.userInfo!=null){
													if(userInfoBean.userId.equals(dynamicInfoBean.userInfo.userId)){
														dynamicInfoBean.isFouseOn = false;
														if(dynamicInfoBean.tvAttention!=null){
														dynamicInfoBean.tvAttention.setImageResource(R.drawable.not_concerned);
														}
													}
													}
												}
												mDynamicEngie
														.dynamicAttention(userInfoBean.userId, mHandler);
												break;
											}
											// The dialog closes after any item is chosen.
											bottomSslideDialog.dismiss();
										}

									}, "确定取消关注吗？");

						}

						// Runs on every unfollow click, including those that reuse the dialog
						// built earlier.
						bottomSslideDialog.create();
					}else {
						mDynamicEngie.dynamicAttention(userInfoBean.userId, mHandler);
						// Marks every row by the same author as followed, matching the loop in the
						// unfollow path, so all their rows show the followed icon.
						for (DynamicInfoBean dynamicInfoBean : dynamicInfoBeanList) {
							if(dynamicInfoBean.userInfo!=null){
							if(userInfoBean.userId.equals(dynamicInfoBean.userInfo.userId)){
								dynamicInfoBean.isFouseOn = true;
								if(dynamicInfoBean.tvAttention!=null){
								dynamicInfoBean.tvAttention.setImageResource(R.drawable.concerned);
								}
							}
							}
						}
					}
				}
			}

			@Override
			public void onPraiseClick(DynamicInfoBean dynamicInfoBean, final HotAdapter.ViewHolder finalViewHolder) {
				if (!UserInfoUtil.getinstance().isLogin()) {
					Intent intent = new Intent(DynamicinfoDetailsActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					if (dynamicInfoBean.userInfo == null) {
						ToastUtil.showToast("您要点赞的用户已不在");
					} else {
						if (TextUtil.isEmpty(dynamicInfoBean.dynamicId)) {
							ToastUtil.showToast("您要点赞的动态已不在");
							return;
						} else if (UserInfoUtil.getinstance().getUserId().equals(dynamicInfoBean.userInfo.userId)) {
							ToastUtil.showToast("不能为自己点赞");
							// The empty-id and self-praise cases both return early, so the local
							// toggle below only runs once a server call has been sent.
							return;
						} else {
							mDynamicEngie.praiseAndSmashDynamic(dynamicInfoBean, "1", mHandler);
						}
						// isPraise is a Boolean with three states. Null means it was never set,
						// and it is handled like false.
						Boolean isPraise = dynamicInfoBean.isPraise;
						if (isPraise == null) {
							dynamicInfoBean.isPraise = true;
							finalViewHolder.tv_laud.setText( (++dynamicInfoBean.dynamicPraiseCount) + "");
							finalViewHolder.iv_laud.setSelected(true);
							dynamicInfoBean.praiseUsers.add(new PraiseUserInfoBean(UserInfoUtil.getinstance().getUserId(),
									UserInfoUtil.getinstance().getUserDataInfo().getUserImageUrl()));
							LogUtils.debug("praise", "一共smashUsers=" + dynamicInfoBean.praiseUsers.size());
							finalViewHolder.barrageView.addPraiseUserInfoBeanAndSmashUserInfoBean(dynamicInfoBean, 2);
						} else {
							if (isPraise.equals(false)) {
								dynamicInfoBean.isPraise = true;
								finalViewHolder.tv_laud.setText( (++dynamicInfoBean.dynamicPraiseCount) + "");
								finalViewHolder.iv_laud.setSelected(true);
								dynamicInfoBean.praiseUsers.add(new PraiseUserInfoBean(UserInfoUtil.getinstance().getUserId(),
										UserInfoUtil.getinstance().getUserDataInfo().getUserImageUrl()));
								LogUtils.debug("praise", "一共smashUsers=" + dynamicInfoBean.praiseUsers.size());
								finalViewHolder.barrageView.addPraiseUserInfoBeanAndSmashUserInfoBean(dynamicInfoBean, 2);
							} else {
								dynamicInfoBean.isPraise = false;
								finalViewHolder.tv_laud.setText( (--dynamicInfoBean.dynamicPraiseCount) + "");
								finalViewHolder.iv_laud.setSelected(false);
								// Only the first entry with the current user's id is removed. The
								// return right after remove means the iterator is never used again
								// on the changed list.
								Iterator<PraiseUserInfoBean> iterator = dynamicInfoBean.praiseUsers.iterator();
								while (iterator.hasNext()) {
									PraiseUserInfoBean praiseUserInfoBean = iterator.next();
									String userId = praiseUserInfoBean.userId;
									if (userId.equals(UserInfoUtil.getinstance().getUserId())) {
										dynamicInfoBean.praiseUsers.remove(praiseUserInfoBean);
										LogUtils.debug("praise", "一共smashUsers=" + dynamicInfoBean.praiseUsers.size());
										finalViewHolder.barrageView.addPraiseUserInfoBeanAndSmashUserInfoBean(dynamicInfoBean, 2);
										return;
									}
								}
							}
						}
					}
				}
			}

			@Override
			public void onSmashClick(DynamicInfoBean dynamicInfoBean, final HotAdapter.ViewHolder finalViewHolder) {
				if (!UserInfoUtil.getinstance().isLogin()) {
					Intent intent = new Intent(DynamicinfoDetailsActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					if (dynamicInfoBean.userInfo == null) {
						ToastUtil.showToast("您要点砸的用户已不存在");
					} else {
						if (TextUtil.isEmpty(dynamicInfoBean.dynamicId)) {
							ToastUtil.showToast("您要点砸的动态已不在");
							return;
						} else if (UserInfoUtil.getinstance().getUserId().equals(dynamicInfoBean.userInfo.userId)) {
							ToastUtil.showToast("不能为自己点砸");
							return;
						} else {
							mDynamicEngie.praiseAndSmashDynamic(dynamicInfoBean, "2", mHandler);
						}

						Boolean isSmash = dynamicInfoBean.isSmash;
						if (isSmash == null) {
							dynamicInfoBean.isSmash = true;
							finalViewHolder.iv_hit.setSelected(true);
							finalViewHolder.tv_hit.setText( (++dynamicInfoBean.dynamicSmashCount) + "");
							dynamicInfoBean.smashUsers.add(new SmashUserInfoBean(UserInfoUtil.getinstance().getUserId(),
									UserInfoUtil.getinstance().getUserDataInfo().getUserImageUrl()));
							LogUtils.debug("praise", "一共smashUsers=" + dynamicInfoBean.smashUsers.size());
							finalViewHolder.barrageView.addPraiseUserInfoBeanAndSmashUserInfoBean(dynamicInfoBean, 3);
						} else {
							if (isSmash.equals(false)) {
								dynamicInfoBean.isSmash = true;
								finalViewHolder.iv_hit.setSelected(true);
								finalViewHolder.tv_hit.setText( (++dynamicInfoBean.dynamicSmashCount) + "");
								dynamicInfoBean.smashUsers.add(new SmashUserInfoBean(UserInfoUtil.getinstance().getUserId(),
										UserInfoUtil.getinstance().getUserDataInfo().getUserImageUrl()));
								LogUtils.debug("praise", "一共smashUsers=" + dynamicInfoBean.smashUsers.size());
								finalViewHolder.barrageView.addPraiseUserInfoBeanAndSmashUserInfoBean(dynamicInfoBean, 3);
							} else {
								dynamicInfoBean.isSmash = false;
								finalViewHolder.iv_hit.setSelected(false);
								finalViewHolder.tv_hit.setText( (--dynamicInfoBean.dynamicSmashCount) + "");
								Iterator<SmashUserInfoBean> iterator = dynamicInfoBean.smashUsers.iterator();
								while (iterator.hasNext()) {
									SmashUserInfoBean smashUserInfoBean = iterator.next();
									String userId = smashUserInfoBean.userId;
									if (userId.equals(UserInfoUtil.getinstance().getUserId())) {
										dynamicInfoBean.smashUsers.remove(smashUserInfoBean);
										LogUtils.debug("praise", "一共smashUsers=" + dynamicInfoBean.smashUsers.size());
										finalViewHolder.barrageView.addPraiseUserInfoBeanAndSmashUserInfoBean(dynamicInfoBean, 3);
										return;
									}
								}
							}
						}
					}
				}
			}

			@Override
			public void onCommentClick(final DynamicInfoBean dynamicInfoBean, final HotAdapter.ViewHolder viewHolder) {
				if (!UserInfoUtil.getinstance().isLogin()) {
					Intent intent = new Intent(DynamicinfoDetailsActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					if (dynamicInfoBean.userInfo == null) {
						ToastUtil.showToast("您要评论的用户已不存在");
					} else {
						if (TextUtil.isEmpty(dynamicInfoBean.dynamicId)) {
							ToastUtil.showToast("您要评论的动态已不在");
						} else {
							CommentDialog commentDialog = new CommentDialog(DynamicinfoDetailsActivity.this, new CommentDialog.OnSubmitCommentListener() {
								@Override
								public void onSubmitComment(Handler handler, DynamicInfoBean dynamicInfoBean, HotAdapter hotAdapter, DynamicEngie hotEngle, String commentCotent,
									int gifEmojiIndex) {
									// The reply count and the views are updated locally before the
									// request is sent, so the new comment shows at once.
									dynamicInfoBean.dynamicReplyCount++;
									int barrageType;
									// An index of -1 means a plain-text comment, which is barrage
									// type 1. Any other index is a GIF emoji and gives type 2.
									// Example: index 3 gives type 2 with barrageValue 3.
									if (gifEmojiIndex == -1) {
										barrageType  =1;
									} else {
										barrageType =2;
									}
									BarrageBean barrageBean =new BarrageBean();
									// Only GIF barrages are added to barrageInfos and to the gif
									// view. Both types are added to barrageView below.
									if(barrageType==2){
									// The current time in milliseconds serves as a local id for
									// the new barrage.
									barrageBean.barrageId = System.currentTimeMillis() + "";
									barrageBean.barrageDisplayContent = commentCotent;
									barrageBean.barrageType =barrageType;
									barrageBean.barrageUserId = UserInfoUtil.getinstance().getUserId();
									barrageBean.barrageValue = gifEmojiIndex;
									barrageBean.barrageDisplayImageUrl = UserInfoUtil.getinstance().getUserDataInfo()
											.getUserImageUrl();
									dynamicInfoBean.barrageInfos.add(barrageBean);
									viewHolder.gifView.setMovieResource(dynamicInfoBean.barrageInfos,viewHolder);
									}else if(barrageType==1){
										barrageBean.barrageId = System.currentTimeMillis() + "";
										barrageBean.barrageDisplayContent = commentCotent;
										barrageBean.barrageType =barrageType;
										barrageBean.barrageUserId = UserInfoUtil.getinstance().getUserId();
										barrageBean.barrageValue = gifEmojiIndex;
										barrageBean.barrageDisplayImageUrl = UserInfoUtil.getinstance().getUserDataInfo()
												.getUserImageUrl();
									}
									viewHolder.barrageView.addBarrageBean(barrageBean);
									LogUtils.debug(TAG,"--dynamicInfoBean.barrageInfos--"+dynamicInfoBean.barrageInfos.size());
									LogUtils.debug(TAG,"--dynamicInfoBean.praiseUsers--"+dynamicInfoBean.praiseUsers.size());
									LogUtils.debug(TAG,"--dynamicInfoBean.smashUsers--"+dynamicInfoBean.smashUsers.size());
									viewHolder.tv_comment.setText(String.valueOf(dynamicInfoBean.dynamicReplyCount));
									String userId = UserInfoUtil.getinstance().getUserId();
									// Sent through the handler supplied by the dialog, which is
									// mHandler.
									hotEngle.publishBarrageToDynamic(commentCotent, barrageType, gifEmojiIndex,
											dynamicInfoBean, userId, handler, dynamicInfoBean.dynamicId);
								}
							}, mHandler, dynamicInfoBean, mHotAdapter, mDynamicEngie);
							commentDialog.showCommentDialog();
						}
					}
				}
			}

			@Override
			public void onMoreClick(final DynamicInfoBean dynamicInfoBean, final HotAdapter.ViewHolder viewHolder) {
				AlertDialog.Builder builder = new AlertDialog.Builder(DynamicinfoDetailsActivity.this);
				shareView = viewHolder.rl_yl_dynamic_parent;
				barrageView =viewHolder.barrageView;
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
				alertDialog.getWindow().setContentView(R.layout.item_popupwindow);
				// Changes the activity-level content field, so the replacement stays in effect
				// after this dialog closes.
				if(!TextUtils.isEmpty(UserInfoUtil.getinstance().getUserDataInfo().inviteCode)){
					content = Constants.CONTENT_SHARING_CODE;
				}
				TextView tv_weixin = (TextView)alertDialog.getWindow().findViewById(R.id.tv_weixin);
				tv_weixin.setTypeface(Util.getTypeface());
				TextView tv_weibo = (TextView)alertDialog.getWindow().findViewById(R.id.tv_weibo);
				tv_weibo.setTypeface(Util.getTypeface());
				TextView tv_qq = (TextView)alertDialog.getWindow().findViewById(R.id.tv_qq);
				tv_qq.setTypeface(Util.getTypeface());
				TextView but_zf = (TextView)alertDialog.getWindow().findViewById(R.id.tv_zf);
				but_zf.setTypeface(Util.getTypeface());
				TextView tv_jb = (TextView)alertDialog.getWindow().findViewById(R.id.tv_jb);
				tv_jb.setTypeface(Util.getTypeface());
				TextView tv_pb = (TextView)alertDialog.getWindow().findViewById(R.id.tv_pb);
				tv_pb.setTypeface(Util.getTypeface());
				// The share buttons pass codes 0, 2 and 4 to putShareImage. The share handler maps
				// these to platform indexes 0, 1 and 4.
				alertDialog.getWindow().findViewById(R.id.layout_weixin).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						putShareImage(0,dynamicInfoBean.dynamicSelfAssessment);
						alertDialog.dismiss();

					}
				});
				alertDialog.getWindow().findViewById(R.id.layout_weibo).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						putShareImage(2,dynamicInfoBean.dynamicSelfAssessment);
						alertDialog.dismiss();
					}
				});
				alertDialog.getWindow().findViewById(R.id.layout_qq).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						putShareImage(4,dynamicInfoBean.dynamicSelfAssessment);
						alertDialog.dismiss();
					}
				});
				alertDialog.getWindow().findViewById(R.id.layout_zf).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
				alertDialog.getWindow().findViewById(R.id.layout_jb).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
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
						// "2" and "1" are the same type codes that the smash and praise buttons
						// send.
						mDynamicEngie.randomPraiseAndHit(dynamicInfoBean, "2", mHandler);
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
						// "NOPOP" and "SHIELD" choose which mode manageShieldDynamic applies to
						// this dynamic.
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
				// Capture the dynamic's view for sharing once the dialog is shown
				mHandler.sendEmptyMessageDelayed(17,50);
			}

			@Override
			public void onDanmuClick(final DynamicInfoBean dynamicInfoBean, int position, int type,
					final HotAdapter.ViewHolder viewHolder) {
				if (!UserInfoUtil.getinstance().   isLogin()) {
					Intent intent = new Intent(DynamicinfoDetailsActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					if (dynamicInfoBean.barrageInfos != null && dynamicInfoBean.barrageInfos.get(position) != null
							&& dynamicInfoBean.barrageInfos.get(position).barrageId != null) {
						if (dynamicInfoBean.barrageInfos.get(position).barrageUserId
								.equals(UserInfoUtil.getinstance().getUserId())) {
							ToastUtil.showToast("对不起,不能对自己发布的弹幕进行回复");
						} else {
							if (type == 0) {
								mDynamicEngie.praiseAndSmashBarrage(dynamicInfoBean.barrageInfos.get(position), (type + 1) + "");
							} else if (type == 1) {
								mDynamicEngie.praiseAndSmashBarrage(dynamicInfoBean.barrageInfos.get(position), (type + 1) + "");
							} else if (type == 2) {
								Log.i("zq", "type..." + type);
								Comment2BarrageDialog dialog = new Comment2BarrageDialog(DynamicinfoDetailsActivity.this, new Comment2BarrageDialog.OnSubmitComment2BarrageListener() {
									@Override
									public void onSubmitComment2Barrage(Handler handler, DynamicInfoBean dynamicInfoBean1,
											 int position,HotAdapter hotAdapter, DynamicEngie hotEngle, String commentContent) {
										// A reply is shown locally as a plain-text barrage (type
										// 1, value -1) and the count is bumped. It is then
										// published with type 3 against the barrage being replied
										// to.
										dynamicInfoBean1.dynamicReplyCount++;
										BarrageBean barrageBean =new BarrageBean();
										barrageBean.barrageId = System.currentTimeMillis()+"";
										barrageBean.barrageDisplayContent = commentContent;
										barrageBean.barrageType =1;
										barrageBean.barrageUserId = UserInfoUtil.getinstance().getUserId();
										barrageBean.barrageValue = -1;
										barrageBean.barrageDisplayImageUrl = UserInfoUtil.getinstance().getUserDataInfo()
												.getUserImageUrl();
										viewHolder.barrageView.addBarrageBean(barrageBean);
										viewHolder.tv_comment.setText(String.valueOf(dynamicInfoBean1.dynamicReplyCount));
									hotEngle.publishBarrageToBarrage(commentContent,3, dynamicInfoBean,dynamicInfoBean.barrageInfos.get(position),handler,dynamicInfoBean.dynamicId);
								}

								}, mHandler, position,dynamicInfoBean, mHotAdapter, mDynamicEngie);
								dialog.showCommentDialog();
							} else {
								ToastUtil.showToast("您要评论的弹幕已不在");
							}
						}
					}
				}
			}
		});
		mPullToRefreshListView = (XListView) findViewById(R.id.pull_refresh_list);
		mPullToRefreshListView.setBackgroundColor(Color.parseColor("#ffb200"));
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Message 1000 falls to the default branch of mHandler. Its only effect there is
				// the stopLoadMore call after the switch.
				mHandler.sendEmptyMessageDelayed(1000,500);
			}
		});
		mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_green_light,
				android.R.color.holo_red_light);
		mPullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			int viewHight = 0;
			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible and the list holds more than one row.
				// Example: total 5, first 2, visible 3 gives 5 >= 5, so the message is posted. A
				// single-row detail list never triggers it.
				if(totalItemCount>0&&(firstVisibleItem+visibleItemCount>=totalItemCount&&totalItemCount!=1)){
					mHandler.sendEmptyMessageDelayed(1000,500);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					int lastVisiPos = view.getLastVisiblePosition();
					int count = view.getCount();
				}
			}
			// Estimates the scroll offset by assuming every row is as tall as the first visible
			// one. Example: position 2, height 300 and top -50 give 50 + 600 = 650.
			public int getScrollY() {
				View c = mPullToRefreshListView.getChildAt(0);
				if (c == null) {
					return 0;
				}
				viewHight = c.getHeight();
				int firstVisiblePosition = mPullToRefreshListView.getFirstVisiblePosition();
				int top = c.getTop();
				return -top + c.getHeight() * firstVisiblePosition;
			}
		});

		mPullToRefreshListView.setAdapter(mHotAdapter);
		// When only an id is passed, the dynamic is fetched and the result comes back through
		// mHandler.
		if(getIntent().hasExtra("dynamicId")){
			dynamicIds =getIntent().getStringExtra("dynamicId");
			mDynamicEngie.getDynamicInfo(mHandler, dynamicIds);
		}
	}

	@Override
	protected void prepareData() {
		if(getIntent().hasExtra("dynamicInfos")){
			DynamicInfoBean dynamicInfos =(DynamicInfoBean) getIntent().getSerializableExtra("dynamicInfos");
			List<DynamicInfoBean> dynamicInfoBeanList =new ArrayList<DynamicInfoBean>();
			dynamicInfoBeanList.add(dynamicInfos);
		mHotAdapter.addBeanList(dynamicInfoBeanList);
		mHotAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.title_iv_left: {
			ScreenManager.getScreenManager().popAllActivityExceptOne(DynamicinfoDetailsActivity.class);
		}
			break;
		default:
			break;
		}
	}
	/**
	 * Back is consumed and always returns true. Every other key goes to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isReturn = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
 			ScreenManager.getScreenManager().popAllActivityExceptOne(DynamicinfoDetailsActivity.class);
		} else {
			isReturn = super.onKeyDown(keyCode, event);
		}
		return isReturn;
    }
	/**
	 * Created while the activity is constructed on the main thread, so messages from the upload
	 * thread in putShareImage run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A page of dynamics from the engine. A null obj leaves the list unchanged.
			case 10001:
				if (msg.obj != null) {
					if(mCurrentPage==1){
						mHotAdapter.clearBeanList();
					}
					mHotAdapter.addBeanList((List<DynamicInfoBean>) msg.obj);
					mHotAdapter.notifyDataSetChanged();
				}
				break;
			case 10002:
				ToastUtil.showToast("加载失败，请再次下拉加载！");
				break;
			case 10003:
				ToastUtil.showToast("网络异常，请稍后重试");
				break;
			case 10004:
				if (msg.obj != null) {
				}
				break;
			// Shield succeeded. The list is reloaded for the "user_id" extra, or with an empty id
			// when that extra is absent.
			case 15:
				ToastUtil.showToast("屏蔽成功");
				mDynamicEngie.getDynamicInfos(getIntent().hasExtra("user_id")?getIntent().getStringExtra("user_id"):"", mCurrentPage, mPageSize, mHandler);
				break;
			case 18: {
               // Upload succeeded, so the share link carries the last path segment of the stored
               // image URL. Example: "img/a/123.jpg" gives path=123.jpg. A null stored value makes
               // split throw; the catch then leaves name null.
               String name = MyConfig.getinstance().getString("userImageShareUrl");
				try {
					 String[] nameSt = name.split("/");
					 name = nameSt[nameSt.length - 1];
				} catch (Exception e) {
					e.printStackTrace();
				}
				url = AppConfig.SERVER_ADDRESS + "/system/share" +"?path="+ name ;
			}
			// falls through to share
			case 19: {
				// Upload failed (19), so the link points to the share page with no path. Case 18
				// reaches this block with the url it already built.
				if(19==msg.what){
					url = AppConfig.SERVER_ADDRESS + "/system/share";
				}
				LogUtils.debug(TAG, url);
				final int umengshare = msg.arg1;
				final String content =(String) msg.obj;
				// Maps the button code in arg1 to a platform index: 0 gives 0, 2 gives 1 and
				// anything else gives 4. obj holds the dynamic's self-assessment text, which is
				// used as the share text.
				if (umengshare==0) {
					UmengShare.getinstance(DynamicinfoDetailsActivity.this).sharePlatform(0,content,  "全宇宙首款95后弹幕社交神器！赶快来围观！", url, null, null);
				} else if (umengshare==2) {
					UmengShare.getinstance(DynamicinfoDetailsActivity.this).sharePlatform(1,content,  "全宇宙首款95后弹幕社交神器！赶快来围观！", url, null, null);
				} else {
					UmengShare.getinstance(DynamicinfoDetailsActivity.this).sharePlatform(4,content,  "全宇宙首款95后弹幕社交神器！赶快来围观！", url, null, null);
				}
			}
			break;
			case 17: {
				// The barrage is paused while the row is drawn so the snapshot is still, and it
				// restarts once the file is saved.
				barrageView.stopScroll();
				shareView.setDrawingCacheEnabled(true);
				shareView.buildDrawingCache(); // 启用DrawingCache并创建位图
				Bitmap bitmap = Bitmap.createBitmap(shareView.getDrawingCache()); // 创建一个DrawingCache的拷贝，因为DrawingCache得到的位图在禁用后会被回收
				shareView.setDrawingCacheEnabled(false);
				// The file is named with the current time in milliseconds under Constants.path, so
				// each snapshot gets its own file.
				shareFile = new File(Constants.path + "/lejiong/"+Calendar.getInstance().getTimeInMillis()+".jpg");
				BitmapUtil.getinstance().savePhoto(shareFile, bitmap, true, 60);
				// The bitmap is recycled once it has been written to the file, because only the
				// saved copy is used after this point.
				if (bitmap != null) {
					bitmap.recycle();
				}
				barrageView.startScroll();
			}
			break;
			case 13:
				ToastUtil.showToast("举报成功,我们将尽快对该用户进行处理！");
				break;
			default:
				break;
			}
			// Runs after every message, including codes with no case, so any pending load-more
			// indicator is always stopped.
			mPullToRefreshListView.stopLoadMore();
		}
	};
	/**
	 * These request maps live in fields and are reused on each upload. Each put replaces the value
	 * under the same key. The upload thread reads them.
	 */
	Map<String, Object> map = new HashMap<String, Object>() ;
	HashMap<String, File> fileMap = new HashMap<String, File>();
	
	/**
	 * Uploads the current shareFile in a background thread. Success posts 18 and failure posts 19,
	 * and each carries the platform code and share text. Either way a share follows; only the link
	 * differs. Nothing is sent if the file no longer exists on disk.
	 */
	private void putShareImage(final int umengshare,final String content){
		String url = AppConfig.SERVER_ADDRESS + "/system/updateUserHead";

		if (!shareFile.exists()) {
			ToastUtil.showToast("你要上传的文件不存在");
			return;
		}

		map.put("userId", UserInfoUtil.getinstance().getUserId());
		map.put("loginId", UserInfoUtil.getinstance().getUserLoginId());
		if (shareFile.exists()) {
			fileMap.put("fileHead", shareFile);
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				DynamicEngie dynamicEngie =new DynamicEngie();
				boolean isSuccess = dynamicEngie.publishDynamic(AppConfig.SERVER_ADDRESS + "/system/shareImageUrl", map, fileMap);
				if (isSuccess) {
					// arg1 and obj carry the button code and share text to the handler, because
					// the thread cannot touch the UI.
					Message msg =new Message();
					msg.what =18;
					msg.arg1=umengshare;
					msg.obj=content;
					mHandler.sendMessage(msg);
				} else {
					Message msg =new Message();
					msg.what =19;
					msg.arg1=umengshare;
					msg.obj=content;
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

}
