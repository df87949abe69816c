/*
 * Shows a pull-to-refresh list of nearby dynamics, loaded 30 at a time through DynamicEngie, and
 * handles the actions on each row: follow, praise, smash, comment, barrage replies and a "more"
 * menu for sharing, reporting and shielding. Results from the engine and from the upload thread
 * come back as messages to mHandler, which updates the adapter, the page counter and the share
 * state. The list is only wired up and first loaded when unLock is called, after onCreateView has
 * inflated mView. Sharing is a chain: onMoreClick posts message 17 to snapshot the row into
 * shareFile, a share button then uploads it in putShareImage, and message 18 or 19 opens
 * UmengShare.
 */
package com.velvanix.lejiong.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvanix.lejiong.AppConfig;
import com.velvanix.lejiong.Constants;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.activity.HomeActivity;
import com.velvanix.lejiong.activity.LoginActivity;
import com.velvanix.lejiong.activity.me.UserInfoActivity;
import com.velvanix.lejiong.adapter.HotAdapter;
import com.velvanix.lejiong.beans.BarrageBean;
import com.velvanix.lejiong.beans.BarrageInfoBean;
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

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearFragment extends Fragment {
	private HotAdapter mHotAdapter;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * One-based page number sent to the engine; pull-down resets it to 1, pull-up increments it,
	 * and the error messages roll it back while isPaging is set.
	 */
	private int mCurrentPage = 1;
	/**
	 * True only between a pull-up request and its reply, so a failed load-more can undo its page
	 * increment while a failed first load leaves the page at 1.
	 */
	private boolean isPaging = false;
	/**
	 * Page size sent with every getNearDynamicInfos call, including the reload after shielding.
	 */
	private int mPageSize = 30;
	/**
	 * Kept across onCreateView calls so the list, its adapter and scroll state survive when the
	 * fragment's view is recreated.
	 */
	private View mView;
	private String TAG = "NearFragment";
	private DynamicEngie mDynamicEngie; // 动态引擎
	public BottomSslideDialog bottomSslideDialog;
	private String title = "要下雨了";
	/**
	 * Default share text; onMoreClick replaces it with Constants.CONTENT_SHARING_CODE when the
	 * logged-in user has an invite code.
	 */
	private String content = "全宇宙首款95后弹幕社交神器！赶快来围观！";
	/**
	 * Rebuilt by messages 18 and 19 before each share is launched.
	 */
	private String url = "http://t.cn/RUgOw5o";
	/**
	 * Set by onMoreClick to the clicked row's barrage view so message 17 can pause and resume its
	 * scrolling around the snapshot.
	 */
	public BarrageView barrageView ;
	/**
	 * Row view captured by message 17 as the share image.
	 */
	public View shareView ;
	/**
	 * Written by message 17 and read by putShareImage, so a share button only works once the
	 * delayed snapshot has run.
	 */
	public File shareFile ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.debug("freeStart", "已用内存" + Runtime.getRuntime().totalMemory()+ "--最大内存" + Runtime.getRuntime().maxMemory() + "--可用内存" + Runtime.getRuntime().freeMemory() + "------初始化结束-------"+this.TAG);
		/*获取动态引擎*/
		mDynamicEngie = LruMap.getInstance().createOrGetElement(DynamicEngie.class.getName(), DynamicEngie.class, null);
		// Every row callback below first checks login and sends logged-out users to LoginActivity
		// instead of acting.
		mHotAdapter = new HotAdapter(this , new HotAdapter.OnDynamicEveryViewClickListener() {
			// These listener fields hold the latest follow click; the confirm dialog is created
			// once, so its callback reads them here to act on the current click rather than the
			// first one.
			public DynamicInfoBean dynamicInfoBean; // 动态bean
			public List<DynamicInfoBean> dynamicInfoBeanLists;
			public UserBean userInfoBean; // 用户info
				/** 用户的点击事件 */
			@Override
			public void onUserPicClick(UserBean userInfoBean) {
				if(!UserInfoUtil.getinstance().isLogin()){
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
				}else {
					// A null user bean and an empty userId are both treated as a missing user.
					if (userInfoBean == null) {
						ToastUtil.showToast("用户不存在");
					}  else if (TextUtil.isEmpty(userInfoBean.userId)) {
						ToastUtil.showToast("用户不存在");
					} else {
						Intent intent = new Intent(getActivity() ,UserInfoActivity.class);
						intent.putExtra("user_id", userInfoBean.userId);
						intent.putExtra("type", "HotFragment");
						getActivity().startActivity(intent);
					}
				}
			}
			/** 关注 */
			@Override
			public void onAttentionClick(final List<DynamicInfoBean> dynamicInfoBeanList, int position) {
				// Stored before any checks so the lazily built unfollow dialog sees this click's
				// list and user.
				dynamicInfoBeanLists = dynamicInfoBeanList;
				dynamicInfoBean = dynamicInfoBeanList.get(position);
				userInfoBean = dynamicInfoBean.userInfo;
				if(!UserInfoUtil.getinstance().isLogin()){
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
				}else {
					if (userInfoBean == null) {
						ToastUtil.showToast("用户不存在");
					} else if (TextUtil.isEmpty(userInfoBean.userId)){
						ToastUtil.showToast("用户不存在");
					} else if (UserInfoUtil.getinstance().getUserDataInfo().getUserId().equals(userInfoBean.userId)){
						ToastUtil.showToast("不能关注自己");
			        } else if (dynamicInfoBean.isFouseOn){
			        	// Built once and reused on later clicks; only create() is called again
			        	// each time.
			        	if (bottomSslideDialog == null) {
			        		bottomSslideDialog = new BottomSslideDialog(getActivity(), true, new DialogInterface.OnCancelListener() {
								
								@Override
								public void onCancel(DialogInterface dialog) {
									
								}
							}, new String[]{"确  定"}, new DialogOnitem() {
								
								@Override
								public void onItemClickListener(int position) {
									// Only a non-zero position performs the unfollow; position 0
									// just dismisses the dialog.
									if (position != 0 ) {
						        		// Every loaded row by the same author is updated, since
						        		// one user can own several dynamics; icons are set
						        		// directly on the cached tvAttention views without
						        		// notifyDataSetChanged.
						        		for (DynamicInfoBean dynamicInfoBean : dynamicInfoBeanLists) {
						        			if (dynamicInfoBean.userInfo != null && userInfoBean.userId.equals(dynamicInfoBean.userInfo.userId)) {
						        				dynamicInfoBean.isFouseOn = false;
						        				if (dynamicInfoBean.tvAttention != null) {
						        					dynamicInfoBean.tvAttention.setImageResource(R.drawable.not_concerned);
												}
											}
										}
						        		// The same dynamicAttention call is used for both follow
						        		// and unfollow, with the reply coming to mHandler.
						        		mDynamicEngie.dynamicAttention(userInfoBean.userId, mHandler);
						        	}
									bottomSslideDialog.dismiss();
								}
							}, "确定取消关注吗？");
						}
			        	bottomSslideDialog.create();
			        } else {
			        	// The request is sent first and the rows are marked followed straight
			        	// away, without waiting for the server reply.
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
			}
			/** 赞 */
			@Override
			public void onPraiseClick(final DynamicInfoBean dynamicInfoBean, final HotAdapter.ViewHolder finalViewHolder) {
				if(!UserInfoUtil.getinstance().isLogin()){
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
				}else {
					if (dynamicInfoBean.userInfo == null) {
						ToastUtil.showToast("您要点赞的用户已不在");
					}  else {
						// An empty dynamicId is treated as a deleted dynamic and nothing is sent.
						if (!TextUtil.isEmpty(dynamicInfoBean.dynamicId)) { // 检测动态是否已失效
							if (UserInfoUtil.getinstance().getUserDataInfo().getUserId().equals(dynamicInfoBean.userInfo.userId)) {
                                ToastUtil.showToast("不能为自己点赞");
                                return ;
							}
							// Code "1" is sent for praise and "2" for smash; the request goes out
							// before the local toggle below.
							mDynamicEngie.praiseAndSmashDynamic(dynamicInfoBean, "1", mHandler);
						} else {
							ToastUtil.showToast("您要点赞的动态已不在");
							return ;
						}
						// isPraise is a nullable Boolean: null and false both switch to praised
						// and add one, true switches off and subtracts one; e.g. count 5 with null
						// becomes 6 and selected, a second tap returns it to 5.
						Boolean isPraise = dynamicInfoBean.isPraise;
			        	if (isPraise == null) {
			        		dynamicInfoBean.isPraise = true;
			        		finalViewHolder.tv_laud.setText((++dynamicInfoBean.dynamicPraiseCount)+"");
			                finalViewHolder.iv_laud.setSelected(true);
			                dynamicInfoBean.praiseUsers.add(new PraiseUserInfoBean(UserInfoUtil.getinstance().getUserDataInfo().getUserId(), UserInfoUtil.getinstance().getUserDataInfo().getUserImageUrl()));
			                LogUtils.debug("praise", "一共smashUsers=" + dynamicInfoBean.praiseUsers.size());
			                // Type 2 refreshes the barrage view for praise users, type 3 for smash
			                // users.
			                finalViewHolder.barrageView.addPraiseUserInfoBeanAndSmashUserInfoBean(dynamicInfoBean, 2);
						} else if (isPraise.equals(false)) {
							dynamicInfoBean.isPraise = true;
			        		finalViewHolder.tv_laud.setText((++dynamicInfoBean.dynamicPraiseCount)+"");
			                finalViewHolder.iv_laud.setSelected(true);
			                dynamicInfoBean.praiseUsers.add(new PraiseUserInfoBean(UserInfoUtil.getinstance().getUserDataInfo().getUserId(), UserInfoUtil.getinstance().getUserDataInfo().getUserImageUrl()));
			                LogUtils.debug("praise", "一共smashUsers=" + dynamicInfoBean.praiseUsers.size());
			                finalViewHolder.barrageView.addPraiseUserInfoBeanAndSmashUserInfoBean(dynamicInfoBean, 2);
						} else {
							dynamicInfoBean.isPraise = false;
							finalViewHolder.tv_laud.setText((--dynamicInfoBean.dynamicPraiseCount)+"");
			                finalViewHolder.iv_laud.setSelected(false);
			                // Removes the first entry with the current user's id and returns at
			                // once, so the for-each never continues over the changed list; if no
			                // entry matches, the barrage view is not refreshed.
			                for (PraiseUserInfoBean praiseUserInfoBean : dynamicInfoBean.praiseUsers) {
								if (praiseUserInfoBean.userId.equals(UserInfoUtil.getinstance().getUserDataInfo().getUserId())) {
									dynamicInfoBean.praiseUsers.remove(praiseUserInfoBean);
									LogUtils.debug("praise", "一共smashUsers=" + dynamicInfoBean.praiseUsers.size());
									finalViewHolder.barrageView.addPraiseUserInfoBeanAndSmashUserInfoBean(dynamicInfoBean, 2);
									return ;
								}
							}
						}
					}
				}
			}
			/** 砸 */
			@Override
			public void onSmashClick(final DynamicInfoBean dynamicInfoBean, final HotAdapter.ViewHolder finalViewHolder) {
				if(!UserInfoUtil.getinstance().isLogin()){
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
				}else {
					if (dynamicInfoBean.userInfo == null) {
						ToastUtil.showToast("您要点砸的用户已不存在");
					}  else {
						if (!TextUtil.isEmpty(dynamicInfoBean.dynamicId)) { // 检测动态是否已失效
							if (UserInfoUtil.getinstance().getUserDataInfo().getUserId().equals(dynamicInfoBean.userInfo.userId)) {
								ToastUtil.showToast("不能为自己点砸");
								return ;
							}
							mDynamicEngie.praiseAndSmashDynamic(dynamicInfoBean, "2",mHandler);
						} else {
							ToastUtil.showToast("您要点砸的动态已不在");
							return ;
						}
						// Same three-state toggle as praise, applied to isSmash, dynamicSmashCount
						// and smashUsers.
						Boolean isSmash = dynamicInfoBean.isSmash;
			        	if (isSmash == null) {
			        		dynamicInfoBean.isSmash = true;
			        		finalViewHolder.iv_hit.setSelected(true);
			        		finalViewHolder.tv_hit.setText((++dynamicInfoBean.dynamicSmashCount)+"");
			        		dynamicInfoBean.smashUsers.add(new SmashUserInfoBean(UserInfoUtil.getinstance().getUserDataInfo().getUserId(), UserInfoUtil.getinstance().getUserDataInfo().getUserImageUrl()));
			        		LogUtils.debug("praise", "一共smashUsers=" + dynamicInfoBean.smashUsers.size());
			                finalViewHolder.barrageView.addPraiseUserInfoBeanAndSmashUserInfoBean(dynamicInfoBean, 3);
						} else if (isSmash.equals(false)){
							dynamicInfoBean.isSmash = true;
			        		finalViewHolder.iv_hit.setSelected(true);
			        		finalViewHolder.tv_hit.setText((++dynamicInfoBean.dynamicSmashCount)+"");
			        		dynamicInfoBean.smashUsers.add(new SmashUserInfoBean(UserInfoUtil.getinstance().getUserDataInfo().getUserId(), UserInfoUtil.getinstance().getUserDataInfo().getUserImageUrl()));
			        		LogUtils.debug("praise", "一共smashUsers=" + dynamicInfoBean.smashUsers.size());
			                finalViewHolder.barrageView.addPraiseUserInfoBeanAndSmashUserInfoBean(dynamicInfoBean, 3);
						} else {
							dynamicInfoBean.isSmash = false;
							finalViewHolder.iv_hit.setSelected(false);
							finalViewHolder.tv_hit.setText((--dynamicInfoBean.dynamicSmashCount)+"");
							// Same remove-then-return pattern as the praise list.
							for (SmashUserInfoBean smashUserInfoBean : dynamicInfoBean.smashUsers) {
								if (smashUserInfoBean.userId.equals(UserInfoUtil.getinstance().getUserDataInfo().getUserId())) {
									dynamicInfoBean.smashUsers.remove(smashUserInfoBean);
									LogUtils.debug("praise", "一共smashUsers=" + dynamicInfoBean.smashUsers.size());
									finalViewHolder.barrageView.addPraiseUserInfoBeanAndSmashUserInfoBean(dynamicInfoBean, 3);
									return ;
								}
							}
						}
					}
				}
			}
			/** 评论 */
			@Override
			public void onCommentClick(final DynamicInfoBean dynamicInfoBean, final HotAdapter.ViewHolder viewHolder) {
				if(!UserInfoUtil.getinstance().isLogin()){
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
				}else {
					if (dynamicInfoBean.userInfo == null) {
						ToastUtil.showToast("您要评论的用户已不存在");
					}  else {
						if (!TextUtil.isEmpty(dynamicInfoBean.dynamicId)) {
							// The dialog is given the handler, bean, adapter and engine and passes
							// them back to onSubmitComment along with the text and emoji index.
							CommentDialog commentDialog = new CommentDialog(getActivity(), new CommentDialog.OnSubmitCommentListener() {

								@Override
								public void onSubmitComment(Handler mHandler, DynamicInfoBean dynamicInfoBean2, HotAdapter mHotAdapter, DynamicEngie mDynamicEngie, String commentCotent, int gifEmojiIndex) {
									/** 更新dcommet 数量 */
									dynamicInfoBean2.dynamicReplyCount++;
									/* 实现回复后，加入到弹幕 */
									int barrageType = gifEmojiIndex == -1 ? 1 : 2; // -1 为文字弹幕，否则为表情弹幕
									BarrageBean barrageBean = new BarrageBean();
									// Only emoji barrages are appended to barrageInfos here and
									// the gif view refreshed; text barrages are appended later by
									// message 10004 from the server's copy.
									if (barrageType == 2) {
										// A time-based id stands in locally until the server reply
										// arrives.
										barrageBean.barrageId = String.valueOf(System.currentTimeMillis());
										barrageBean.barrageDisplayContent = commentCotent;
										barrageBean.barrageType = barrageType;
										barrageBean.barrageUserId = UserInfoUtil.getinstance().getUserDataInfo().getUserId();
										barrageBean.barrageValue = gifEmojiIndex;
										barrageBean.barrageDisplayImageUrl = UserInfoUtil.getinstance().getUserDataInfo().getUserImageUrl();
										dynamicInfoBean2.barrageInfos.add(barrageBean);
										viewHolder.gifView.setMovieResource(dynamicInfoBean2.barrageInfos,viewHolder);
									} else if (barrageType == 1){
										barrageBean.barrageId = String.valueOf(System.currentTimeMillis());
										barrageBean.barrageDisplayContent = commentCotent;
										barrageBean.barrageType = barrageType;
										barrageBean.barrageUserId = UserInfoUtil.getinstance().getUserDataInfo().getUserId();
										barrageBean.barrageValue = gifEmojiIndex;
										barrageBean.barrageDisplayImageUrl = UserInfoUtil.getinstance().getUserDataInfo().getUserImageUrl();
									}
									// Both kinds are shown in the row's barrage view immediately.
									viewHolder.barrageView.addBarrageBean(barrageBean);
									LogUtils.debug(TAG, "--dynamicInfoBean.barrageInfos--"+dynamicInfoBean2.barrageInfos.size());
									LogUtils.debug(TAG, "--dynamicInfoBean.praiseUsers--"+dynamicInfoBean2.praiseUsers.size());
									LogUtils.debug(TAG, "--dynamicInfoBean.smashUsers--"+dynamicInfoBean2.smashUsers.size());
									viewHolder.tv_comment.setText(String.valueOf(dynamicInfoBean2.dynamicReplyCount));
									String userId = UserInfoUtil.getinstance().getUserDataInfo().getUserId();
									// The server's reply comes back to mHandler as message 10004,
									// which completes the bean added here.
									mDynamicEngie.publishBarrageToDynamic(commentCotent,
											barrageType, gifEmojiIndex,
											dynamicInfoBean2, userId, mHandler,
											dynamicInfoBean2.dynamicId);
								}
							}, mHandler, dynamicInfoBean, mHotAdapter, mDynamicEngie);
							commentDialog.showCommentDialog();
						} else {
							ToastUtil.showToast("您要评论的动态已不在");
						}
					}
				}
			}
			/** 点击弹幕 */
			@Override
			public void onDanmuClick(final DynamicInfoBean dynamicInfoBean, final int position, final int type, final HotAdapter.ViewHolder viewHolder) {
				if(!UserInfoUtil.getinstance().isLogin()){
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
				} else {
					// A null barrageId is treated as a removed barrage; position must be a valid
					// index into barrageInfos.
					if (dynamicInfoBean.barrageInfos != null && dynamicInfoBean.barrageInfos.get(position)!=null && dynamicInfoBean.barrageInfos.get(position).barrageId != null) {
                        // Replies to one's own barrage are refused before any type is handled.
                        if (dynamicInfoBean.barrageInfos.get(position).barrageUserId.equals(UserInfoUtil.getinstance().getUserDataInfo().getUserId())) {
                            ToastUtil.showToast("对不起,不能对自己发布的弹幕进行回复");
                            return;
                        }
                        // The barrage action code is type+1, so type 0 sends "1" and type 1 sends
                        // "2", the same codes as dynamic praise and smash.
                        if (type == 0) { // 赞
							mDynamicEngie.praiseAndSmashBarrage(dynamicInfoBean.barrageInfos.get(position), (type+1)+"");
						} else if (type==1) { // 砸
							mDynamicEngie.praiseAndSmashBarrage(dynamicInfoBean.barrageInfos.get(position), (type+1)+"");
						} else if (type == 2) { // 评论
							Log.i("zq", "type..."+type);
							Comment2BarrageDialog commentDialog = new 
									Comment2BarrageDialog(getActivity(), 
									new Comment2BarrageDialog.OnSubmitComment2BarrageListener() {
										
								@Override
								public void onSubmitComment2Barrage(Handler mHandler,
										DynamicInfoBean dynamicInfoBean2, int position,
										HotAdapter mHotAdapter, DynamicEngie mDynamicEngie,
										String commentContent) {
									// A reply to a barrage also counts toward the dynamic's reply
									// count.
									dynamicInfoBean2.dynamicReplyCount++;
									/*显示到弹幕*/
									BarrageBean barrageBean = new BarrageBean();
									barrageBean.barrageId = String.valueOf(System.currentTimeMillis());
									barrageBean.barrageDisplayContent = commentContent;
									// Barrage replies are always text, type 1 with value -1, and
									// are published with kind 3.
									barrageBean.barrageType = 1;
									barrageBean.barrageUserId = UserInfoUtil.getinstance().getUserDataInfo().getUserId();
									barrageBean.barrageValue = -1;
									barrageBean.barrageDisplayImageUrl = UserInfoUtil.getinstance().getUserDataInfo().getUserImageUrl();
									viewHolder.barrageView.addBarrageBean(barrageBean);
									viewHolder.tv_comment.setText(String.valueOf(dynamicInfoBean2.dynamicReplyCount));
									// Uses the outer dynamicInfoBean and position captured from
									// the click, not the values passed back by the dialog.
									mDynamicEngie.publishBarrageToBarrage(commentContent, 3, dynamicInfoBean, dynamicInfoBean.barrageInfos.get(position), mHandler, dynamicInfoBean.dynamicId);
								}
							}, mHandler, position, dynamicInfoBean, mHotAdapter, mDynamicEngie);
							commentDialog.showCommentDialog();
						} else {
							ToastUtil.showToast("您要评论的弹幕已不在");
						}
					}
				}
			}
			@Override
			public void onMoreClick(final DynamicInfoBean dynamicInfoBean, HotAdapter.ViewHolder ivView) {

				// The menu is a plain AlertDialog whose window content is replaced after show(),
				// since the window's content can only be swapped once the dialog is showing.
				AlertDialog.Builder builder = new AlertDialog.Builder(NearFragment.this.getActivity());
				// Remembers the clicked row and its barrage view for the snapshot taken by message
				// 17.
				shareView = ivView.rl_yl_dynamic_parent;
				barrageView = ivView.barrageView ;
				final android.app.AlertDialog alertDialog = builder.create();
				alertDialog.show();		
				alertDialog.getWindow().setContentView(R.layout.item_popupwindow);
				// Only switches to the invite-code text; it never switches back within this
				// fragment.
				if (!TextUtils.isEmpty(UserInfoUtil.getinstance().getUserDataInfo().inviteCode)) {
					content = Constants.CONTENT_SHARING_CODE;
				} 
				
				TextView tv_weixin = (TextView) alertDialog.getWindow().findViewById(R.id.tv_weixin);
				// Every menu label gets the same typeface from Util.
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
				
				alertDialog.getWindow().findViewById(R.id.layout_weixin).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Share buttons pass 0, 2 and 4 as the platform code; messages 18 and 19
						// map 0 to 0, 2 to 1 and anything else to 4.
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
				
				// This entry only closes the menu.
				alertDialog.getWindow().findViewById(R.id.layout_zf).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
				        alertDialog.dismiss();
					}
				});
				
				alertDialog.getWindow().findViewById(R.id.layout_jb).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The engine reports the result to mHandler.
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
				// Uses the same "2" smash and "1" praise codes as the row buttons, through
				// randomPraiseAndHit.
				alertDialog.getWindow().findViewById(R.id.add_za).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    // add砸
						mDynamicEngie.randomPraiseAndHit(dynamicInfoBean, "2", mHandler);
					    alertDialog.dismiss();
					}
				});
				alertDialog.getWindow().findViewById(R.id.add_zan).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    // add赞
						mDynamicEngie.randomPraiseAndHit(dynamicInfoBean, "1", mHandler);
					    alertDialog.dismiss();
					}
				});
				// manageShieldDynamic is called with mode "NOPOP" here and "SHIELD" below.
				alertDialog.getWindow().findViewById(R.id.nopop_view).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    // nopop
						mDynamicEngie.manageShieldDynamic(dynamicInfoBean, "NOPOP", mHandler);
						alertDialog.dismiss();
					}
				});
				alertDialog.getWindow().findViewById(R.id.shield_view).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    // shield
						mDynamicEngie.manageShieldDynamic(dynamicInfoBean, "SHIELD", mHandler);
						alertDialog.dismiss();
					}
				});
				
                // 稍后截取当前动态视图作为分享图片
                mHandler.sendEmptyMessageDelayed(17, 50);
			}
		});
	}
	
	/**
	 * Both maps are fields reused by every upload; each call overwrites the same keys before the
	 * worker thread reads them.
	 */
	private HashMap<String, File> fileMap = new HashMap<String, File>();
	Map<String, Object> map = new HashMap<String, Object>();
	@SuppressWarnings("static-access")
	private void putShareImage(final int umengshare ,final String content) {
		final String path = AppConfig.SERVER_ADDRESS+"/system/updateUserHead";
		// shareFile is only set by message 17; if it is absent on disk the upload is skipped with
		// a toast.
		if (!shareFile.exists()) {
			ToastUtil.showToast("你要上传的文件不存在");
			return ;
		}
        map.put("userId", UserInfoUtil.getinstance().getUserDataInfo().getUserId());
        map.put("loginId", UserInfoUtil.getinstance().getUserDataInfo().getLoginId());
        if(shareFile.exists()){
            fileMap.put("fileHead", shareFile);
        }
        // publishDynamic returns its result synchronously, so the upload runs on a new thread and
        // reports back to mHandler.
        new Thread(new Runnable() {
				@Override
				public void run() {
					final String path = AppConfig.SERVER_ADDRESS+"/system/shareImageUrl";
					// A fresh DynamicEngie is used for the upload instead of the shared
					// mDynamicEngie.
					DynamicEngie dynamicEngie = new DynamicEngie();
					// Success posts 18 and failure posts 19; both carry the platform code in arg1
					// and the text in obj, so sharing continues either way.
					if (dynamicEngie.publishDynamic(path,map,fileMap)) {
						Message message = new Message();
						message.what = 18;
						message.arg1 = umengshare ;
						message.obj = content ;
						mHandler.sendMessage(message);
				    } else {
				    	Message message = new Message();
						message.what = 19;
						message.arg1 = umengshare ;
						message.obj = content ;
						mHandler.sendMessage(message);
				    }
		        }
	        }).start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated once; on later calls the cached view is detached from its old parent first,
		// because a view that still has a parent cannot be added to a new one.
		if (mView == null) {
			mView = inflater.inflate(R.layout.yl_fragment_pull_list, container, false);
		} else {
			ViewParent parent = mView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(mView);
			}
		}
		return mView;
	}
	
	/**
	 * Called only from unLock, so the list and first load start when the host unlocks the
	 * fragment.
	 */
	private void initView(View view) {
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		// BOTH enables pull-down to reload and pull-up to load the next page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Empties the list before the request; message 10001 also clears it because the
				// page is back to 1.
				mHotAdapter.clearBeanList();
				mCurrentPage = 1;
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				mDynamicEngie.getNearDynamicInfos(mCurrentPage, mPageSize,mHandler);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Example: on page 3, pull-up requests page 4; if 10002 or 10003 arrives the page
				// returns to 3.
				isPaging = true;
				mCurrentPage++;
				mDynamicEngie.getNearDynamicInfos(mCurrentPage, mPageSize,mHandler);
			}
		});
		mPullToRefreshListView.setAdapter(mHotAdapter);
		((HomeActivity) getActivity()).showProgress(1);
		mDynamicEngie.getNearDynamicInfos(mCurrentPage, mPageSize,mHandler);
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that arrive after the fragment is detached are dropped before touching
			// views.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 10001: // 成功
				isPaging = false;
				if (msg.obj != null) {
					// Page 1 replaces the list and later pages append to it.
					if (mCurrentPage == 1) {
						mHotAdapter.clearBeanList();
					}
					mHotAdapter.addBeanList((List<DynamicInfoBean>) msg.obj);
					mHotAdapter.notifyDataSetChanged();
					// Saves the whole current list, not just the new page, under the key
					// "hot_data".
					FileHelper.saveEntity(mHotAdapter.mBeanList, "hot_data");
					LogUtils.debug("freeStart", "已用内存" + Runtime.getRuntime().totalMemory()+ "--最大内存" +Runtime.getRuntime().maxMemory() + "--可用内存" +Runtime.getRuntime().freeMemory() + "-----获取数据后-------");
				}
				break;
			case 10003: // 网络异常
				ToastUtil.showToast("网络异常，请稍后重试");
				if (isPaging && mCurrentPage > 1) {
					mCurrentPage--;
				}
				isPaging = false;
				break;
			case 10002: // 服务器异常
				ToastUtil.showToast("服务器返回数据异常");
				if (isPaging && mCurrentPage > 1) {
					mCurrentPage--;
				}
				isPaging = false;
				break;
			case 10004: // 发弹幕回显示已成功
				if (msg.obj != null) {
					Map<String, Object> map = (Map<String, Object>) msg.obj;
					DynamicInfoBean dynamicInfoBean = (DynamicInfoBean) map.get("dynamicInfoBean");
					BarrageInfoBean barrageInfoBean = (BarrageInfoBean) map.get("barrageInfoBean");
					// Type 1 adds a new bean built from the server's data; type 2 patches the last
					// bean in the list, which is the one onSubmitComment appended for the emoji
					// barrage.
					if (barrageInfoBean.barrageInfo.barrageType == 1) {
						BarrageBean barrageBean = new BarrageBean();
						barrageBean.barrageId = barrageInfoBean.barrageInfo.barrageId;
						barrageBean.barrageDisplayContent = barrageInfoBean.barrageInfo.barrageDisplayContent;
						barrageBean.barrageDisplayImageUrl = barrageInfoBean.barrageInfo.barrageDisplayImageUrl;
						barrageBean.barrageTime = barrageInfoBean.barrageInfo.barrageTime;
						barrageBean.barrageType = barrageInfoBean.barrageInfo.barrageType;
						barrageBean.barrageUserId = UserInfoUtil.getinstance().getUserDataInfo().getUserId();
						barrageBean.barrageValue = -1;
						dynamicInfoBean.barrageInfos.add(barrageBean);
						mHotAdapter.notifyDataSetChanged();
					} else if (barrageInfoBean.barrageInfo.barrageType == 2) {
						BarrageBean barrageBean = dynamicInfoBean.barrageInfos.get(dynamicInfoBean.barrageInfos.size()-1);
						barrageBean.barrageDisplayImageUrl = barrageInfoBean.barrageInfo.barrageDisplayImageUrl;
						barrageBean.barrageTime = barrageInfoBean.barrageInfo.barrageTime;
					}
				}
				break;
			case 13:
				ToastUtil.showToast("举报成功,我们将尽快对该用户进行处理！");
				break;
			case 15:
				ToastUtil.showToast("屏蔽成功");
				// Reloads from page 1 after a shield; the list is replaced when 10001 arrives.
				mCurrentPage = 1;
				mDynamicEngie.getNearDynamicInfos(mCurrentPage, mPageSize, mHandler);
				break;
				
			case 17:
				// 截取当前动态视图保存为分享图片
				barrageView.stopScroll();
				shareView.setDrawingCacheEnabled(true);  
				shareView.buildDrawingCache();  
				// The bitmap is built from the drawing cache before the cache is disabled, since
				// disabling it drops the cached image.
				Bitmap bitmap = Bitmap.createBitmap(shareView.getDrawingCache());  
				shareView.setDrawingCacheEnabled(false);
				// The file name is the current time in milliseconds, under Constants.path in a
				// "lejiong" folder.
				shareFile = new File(Constants.path + "/lejiong/"+Calendar.getInstance().getTimeInMillis()+".jpg");
				BitmapUtil.getinstance().savePhoto(shareFile, bitmap,true, 60);
				if (bitmap != null) {
					bitmap.recycle();
				}
				barrageView.startScroll();
				break;
				
			case 18:
				// 分享图片上传成功，链接带上图片路径
				String name = MyConfig.getinstance().getString("userImageShareUrl");
				try {
					String[] nameSt = name.split("/");
					name = nameSt[nameSt.length-1];
				} catch (Exception e) {
					e.printStackTrace();
				}
				url = AppConfig.SERVER_ADDRESS+"/system/share"+"?path="+name;
			// Message 18 falls through into this case; 18 keeps the URL with the image path, while
			// 19 resets it to the share URL without one.
			case 19 :
				if (msg.what == 19) {
					url = AppConfig.SERVER_ADDRESS+"/system/share";
				}
				LogUtils.debug(TAG, url);
				int umengshare = msg.arg1;
				String content = (String) msg.obj;
				
				// Maps the button codes 0, 2 and 4 to the platform codes 0, 1 and 4 passed to
				// sharePlatform.
				if (umengshare == 0) {
					UmengShare.getinstance(getActivity()).sharePlatform(0,content,"全宇宙首款95后弹幕社交神器！赶快来围观！",url, null, null);
				} else if (umengshare == 2) {
					UmengShare.getinstance(getActivity()).sharePlatform(1,content,"全宇宙首款95后弹幕社交神器！赶快来围观！",url, null, null);
				} else {
					UmengShare.getinstance(getActivity()).sharePlatform(4,content,"全宇宙首款95后弹幕社交神器！赶快来围观！",url, null, null);
				}
				break;
			default:
				break;
			}
			// Runs after every message, including snapshot and share messages, ending any refresh
			// and hiding the progress.
			mPullToRefreshListView.onRefreshComplete();
			((HomeActivity) getActivity()).hideProgress();
		}
	};
	

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Drops pending messages, including a delayed 17, so none run after the fragment is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	/**
	 * Starts true so only the first unLock runs initView; later calls change nothing. onCreateView
	 * must already have set mView.
	 */
	private Boolean dataLock = true;
	public void unLock() {
		if (dataLock) {
			initView(mView);
		}
		dataLock = false;
	}

	
}
