/*
 * Shows a paged, pull-to-refresh grid of nearby posts and six round avatars for the first distinct
 * users of the first load. selectFriend asks the shared DynamicEngie for page mCurrentPage, and
 * the answer comes back through mHandler, which fills the adapter, fixes the page number after a
 * failed page and finishes the refresh spinner. Praise and smash taps send their request first,
 * then update the bean and row views at once without waiting for the reply. newTopicList ties the
 * avatars to onClick by index, and myTopic holds the last page received, which the pull-down
 * handler checks.
 */
package com.velvanix.lejiong.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.activity.LoginActivity;
import com.velvanix.lejiong.activity.chat.CListActivity;
import com.velvanix.lejiong.activity.me.UserInfoActivity;
import com.velvanix.lejiong.adapter.NearAdapter;
import com.velvanix.lejiong.beans.BarrageBean;
import com.velvanix.lejiong.beans.BarrageInfoBean;
import com.velvanix.lejiong.beans.DynamicInfoBean;
import com.velvanix.lejiong.beans.PraiseUserInfoBean;
import com.velvanix.lejiong.beans.SmashUserInfoBean;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.engine.DynamicEngie;
import com.velvanix.lejiong.lru.LruMap;
import com.velvanix.lejiong.utils.TextUtil;
import com.velvanix.lejiong.utils.ToastUtil;
import com.velvanix.lejiong.utils.UserInfoUtil;
import com.velvanix.lejiong.utils.Util;
import com.velvanix.lejiong.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewNearFragment extends Fragment implements View.OnClickListener {
	private PullToRefreshGridView near_gridview;
	private NearAdapter adapter;
	private RadioButton near, topic;
	View mView;
	private DynamicEngie mDynamicEngie;
	/**
	 * mCurrentPage is 1-based; page 1 means a fresh list, and higher pages are appended. mPageSize
	 * is the number of items asked for per request.
	 */
	private int mCurrentPage = 1, mPageSize = 10;
	/**
	 * Cleared after the first successful load, so the avatar row is filled only once.
	 */
	private boolean isFirst=true;
	/**
	 * Set only by pull-up, so a network error can undo that page increment and not a pull-down
	 * reload.
	 */
	private boolean isPaging=false;
	private List<DynamicInfoBean> newTopicList=new ArrayList<DynamicInfoBean>();// 最新的动态
	//位于newNearFragment左边的6个圆圈
	private List<CircleImageView> circleImageViewList=new ArrayList<CircleImageView>();
	UserBean  userInfoBean;
	/**
	 * Keeps the first occurrence of each bean by its equals/hashCode, in original order, and
	 * rewrites the given list in place. For example, [a, b, a] becomes [a, b], and the same list
	 * object is returned.
	 */
	private List<DynamicInfoBean> removeDuplicate(List<DynamicInfoBean> list) {

		Set<DynamicInfoBean> set = new HashSet<DynamicInfoBean>();
		List<DynamicInfoBean> newList = new ArrayList<DynamicInfoBean>();
		Iterator<DynamicInfoBean> iter = list.iterator();
		// 将list中的数据移动到set中
		while (iter.hasNext()) {
			DynamicInfoBean element = iter.next();
			// 将element添加到set中
			if (set.add(element))
				newList.add(element);
		}
		// 删除list，相当于将list清空
		list.clear();
		// 将去重后的数据添加到List中
		list.addAll(newList);
		return list;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls. When it is reused, it is first
		// removed from its old parent, because a view can have only one parent and adding it again
		// would fail.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_newnear, container,
					false);
			initView(mView);
		} else {
			ViewParent parent = mView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(mView);
			}
		}
		return mView;
	}

	/**
	 * Only sends the request; the result or error comes back to mHandler as a message.
	 */
	public void selectFriend() {
		mDynamicEngie.getNearInfos(mCurrentPage, mPageSize, mHandler);
	}

	/**
	 * Binds the six avatar views in order near_pic to near_pic6, so list index i matches
	 * newTopicList index i in the handler and onClick. It then wires the adapter callbacks and the
	 * grid and sends the first request.
	 */
	private void initView(View view) {
		//新动态左边的头像绑定
		circleImageViewList.add((CircleImageView) mView.findViewById(R.id.near_pic));
		circleImageViewList.add((CircleImageView) mView.findViewById(R.id.near_pic2));
		circleImageViewList.add((CircleImageView) mView.findViewById(R.id.near_pic3));
		circleImageViewList.add((CircleImageView) mView.findViewById(R.id.near_pic4));
		circleImageViewList.add((CircleImageView) mView.findViewById(R.id.near_pic5));
		circleImageViewList.add((CircleImageView) mView.findViewById(R.id.near_pic6));

		TextView tv_nearpeople= (TextView) view.findViewById(R.id.tv_nearpeople);
		tv_nearpeople.setTypeface(Util.getTypeface());
		Button btn_more= (Button) view.findViewById(R.id.btn_more);
		btn_more.setTypeface(Util.getTypeface());
		btn_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the list screen for the logged-in user, with type "3".
				Intent intent=new Intent(getActivity(), CListActivity.class);
				intent.putExtra("userId", UserInfoUtil.getinstance().getUserDataInfo().getUserId());
				intent.putExtra("type", "3");
				startActivity(intent);
			}
		});

		adapter = new NearAdapter(this,
				new NearAdapter.OnDynamicEveryViewClickListener() {

					@Override
					public void onAttentionClick(List<DynamicInfoBean> list,
							int position) {

					}

					@Override
					public void onUserPicClick(UserBean usertInfoBean) {
						// Each callback sends a logged-out user to LoginActivity and does nothing
						// else.
						if (UserInfoUtil.getinstance().isLogin() == false) {
							// 未登录状态
							Intent intent = new Intent(getActivity(),
									LoginActivity.class);
							getActivity().startActivity(intent);
						} else {
							if (usertInfoBean == null) {
								ToastUtil.showToast("用户不存在");
								return;
							}
							if (TextUtil.isEmpty(usertInfoBean.userId)) {
								ToastUtil.showToast("用户不存在");
								return;
							}
							Intent intent = new Intent(getActivity(),
									UserInfoActivity.class);
							intent.putExtra("user_id", usertInfoBean.userId);
							intent.putExtra("type", "HotFragment");
							getActivity().startActivity(intent);
						}
					}

					@Override
					public void onSmashClick(final DynamicInfoBean dynamicInfoBean,
							final NearAdapter.ViewHolder finalViewHolder) {
						if (UserInfoUtil.getinstance().isLogin() == false) {
							// 未登录状态
							Intent intent = new Intent(getActivity(),
									LoginActivity.class);
							getActivity().startActivity(intent);
						} else {

							// Checks run in order: post owner present, then post id present, then
							// not your own post. Only after all pass is the request sent, with "2"
							// for smash.
							if (dynamicInfoBean.userInfo == null) {
								ToastUtil.showToast("您要点砸的用户已不存在");
								return;
							}

							if (TextUtil.isEmpty(dynamicInfoBean.dynamicId)) {
								ToastUtil.showToast("您要点砸的动态已不在");
								return;
							} else {
								if (UserInfoUtil.getinstance().getUserDataInfo()
										.getUserId()
										.equals(dynamicInfoBean.userInfo.userId)) {
									ToastUtil.showToast("不能为自己点砸");
									return;
								}
								mDynamicEngie.praiseAndSmashDynamic(
										dynamicInfoBean, "2", mHandler);
							}
							// The local state changes right after the request, and the reply is
							// not awaited. A null isSmash is handled as "not yet smashed".
							// Example: null with count 4 becomes true and shows 5, and a later tap
							// makes it false and shows 4 again.
							Boolean isSmash = dynamicInfoBean.isSmash;
							if (isSmash == null) {
								dynamicInfoBean.isSmash = true;
								finalViewHolder.item_near_hit.setSelected(true);
								finalViewHolder.item_near_userhit.setText(""
										+ (++dynamicInfoBean.dynamicSmashCount));
								dynamicInfoBean.smashUsers
										.add(new SmashUserInfoBean(
												UserInfoUtil.getinstance()
														.getUserDataInfo()
														.getUserId(),
												UserInfoUtil.getinstance()
														.getUserDataInfo()
														.getUserImageUrl()));
								return;
							}
							if (isSmash.equals(false)) {
								dynamicInfoBean.isSmash = true;
								finalViewHolder.item_near_hit.setSelected(true);
								finalViewHolder.item_near_userhit.setText(""
										+ (++dynamicInfoBean.dynamicSmashCount));
								dynamicInfoBean.smashUsers
										.add(new SmashUserInfoBean(
												UserInfoUtil.getinstance()
														.getUserDataInfo()
														.getUserId(),
												UserInfoUtil.getinstance()
														.getUserDataInfo()
														.getUserImageUrl()));
							} else {
								dynamicInfoBean.isSmash = false;
								finalViewHolder.item_near_hit
										.setSelected(false);
								finalViewHolder.item_near_userhit.setText(""
										+ (--dynamicInfoBean.dynamicSmashCount));
								// The loop stops right after the remove, so the for-each iterator
								// is never advanced over the changed list.
								for (SmashUserInfoBean smashUserInfoBean : dynamicInfoBean.smashUsers) {
									if (smashUserInfoBean.userId
											.equals(UserInfoUtil.getinstance()
													.getUserDataInfo()
													.getUserId())) {
										dynamicInfoBean.smashUsers
												.remove(smashUserInfoBean);
										break;
									}
								}
							}
						}
					}

					@Override
					public void onPraiseClick(final DynamicInfoBean dynamicInfoBean,
							final NearAdapter.ViewHolder finalViewHolder) {
						if (UserInfoUtil.getinstance().isLogin() == false) {
							// 未登录状态
							Intent intent = new Intent(getActivity(),
									LoginActivity.class);
							getActivity().startActivity(intent);
						} else {
							if (dynamicInfoBean.userInfo == null) {
								ToastUtil.showToast("您要点赞的用户已不在");
								return;
							}

							if (TextUtil.isEmpty(dynamicInfoBean.dynamicId)) {
								ToastUtil.showToast("您要点赞的动态已不在");
								return;
							} else {
								if (UserInfoUtil.getinstance().getUserDataInfo()
										.getUserId()
										.equals(dynamicInfoBean.userInfo.userId)) {
									ToastUtil.showToast("不能为自己点赞");
									return;
								}
								// The same flow as smash, with "1" as the praise code and the
								// praise count, view and user list.
								mDynamicEngie.praiseAndSmashDynamic(
										dynamicInfoBean, "1", mHandler);
							}
							Boolean isPraise = dynamicInfoBean.isPraise;
							if (isPraise == null) {
								dynamicInfoBean.isPraise = true;
								finalViewHolder.item_near_userhot
										.setText(""
												+ (++dynamicInfoBean.dynamicPraiseCount));
								finalViewHolder.item_near_hot.setSelected(true);
								dynamicInfoBean.praiseUsers
										.add(new PraiseUserInfoBean(
												UserInfoUtil.getinstance()
														.getUserDataInfo()
														.getUserId(),
												UserInfoUtil.getinstance()
														.getUserDataInfo()
														.getUserImageUrl()));
								return;
							}
							if (isPraise.equals(false)) {
								dynamicInfoBean.isPraise = true;
								finalViewHolder.item_near_userhot
										.setText(""
												+ (++dynamicInfoBean.dynamicPraiseCount));
								finalViewHolder.item_near_hot.setSelected(true);
								dynamicInfoBean.praiseUsers
										.add(new PraiseUserInfoBean(
												UserInfoUtil.getinstance()
														.getUserDataInfo()
														.getUserId(),
												UserInfoUtil.getinstance()
														.getUserDataInfo()
														.getUserImageUrl()));
							} else {
								dynamicInfoBean.isPraise = false;
								finalViewHolder.item_near_userhot
										.setText(""
												+ (--dynamicInfoBean.dynamicPraiseCount));
								finalViewHolder.item_near_hot.setSelected(false);
								// The break after the remove is needed for the same reason as in
								// the smash loop.
								for (PraiseUserInfoBean praiseUserInfoBean : dynamicInfoBean.praiseUsers) {
									if (praiseUserInfoBean.userId
											.equals(UserInfoUtil.getinstance()
													.getUserDataInfo()
													.getUserId())) {
										dynamicInfoBean.praiseUsers
												.remove(praiseUserInfoBean);
										break;
									}
								}
							}
						}
					}
				});
		// 获取单例的引擎
		mDynamicEngie = LruMap.getInstance().createOrGetElement(
				DynamicEngie.class.getName(), DynamicEngie.class, null);
		near_gridview = (PullToRefreshGridView) view
				.findViewById(R.id.near_gridview);
		// BOTH allows pull-down, which reloads page 1, and pull-up, which loads the next page.
		near_gridview.setMode(PullToRefreshBase.Mode.BOTH);
		PullToRefreshBase.OnRefreshListener2<GridView> gridviewOnRefresh = new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Reloads page 1 only when no data has arrived yet. Once myTopic has items, the
				// pull-down just ends the spinner with no request.
				if (myTopic == null || myTopic.size() == 0) {
					mCurrentPage = 1;
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							label);
					selectFriend();
				} else {
					near_gridview.onRefreshComplete();
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The page number is raised before the request. If the load fails, case 10003 uses
				// isPaging to step it back, for example from 3 to 2.
				isPaging = true;
				mCurrentPage++;
				selectFriend();

			}
		};
		near_gridview.setOnRefreshListener(gridviewOnRefresh);
		near_gridview.setAdapter(adapter);
		selectFriend();
	}

	
	/**
	 * Runs on the thread whose Looper was current when the fragment was created, so it can touch
	 * views directly. Codes: 10001 is a loaded page, 10003 is a network error and 10004 is a
	 * barrage result.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10001:
				isPaging = false;
				if (msg.obj != null) {
					myTopic = (List<DynamicInfoBean>) msg.obj;
					// For page 1 the adapter is cleared first, so a reload replaces the list.
					// Later pages are appended.
					if(mCurrentPage==1){
						adapter.clearBeanList();
					}
					adapter.addBeanList(myTopic);
					adapter.notifyDataSetChanged();

					if (isFirst) {   //设置成为第一次的时候进来
						isFirst = false;

						// 去掉同一用户的重复动态
						for (int i = 0; i < myTopic.size()-1; i++) {
							for (int j = myTopic.size()-1; j >i; j--) {
								if (myTopic.get(i).userInfo != null && myTopic.get(j).userInfo != null
										&& myTopic.get(j).userInfo.getUserId().equals(myTopic.get(i).userInfo.getUserId())){
									myTopic.remove(j);
								}
							}
						}


						// newTopicList now points to the same deduplicated list object as myTopic,
						// which onClick reads by index.
						newTopicList=myTopic;
						// Capped at 6, the number of avatar views. A page of 4 distinct users
						// fills only the first 4.
						int size=0;
						if(newTopicList==null) size=0;
						else if(newTopicList.size()>=6){
							size=6;
						}else{
							size=newTopicList.size();
						}

						for(int i=0;i<size;i++){
							// An entry with no user gets no listener and no image, so that avatar
							// stays inactive.
							if (newTopicList.get(i).userInfo == null) continue;
							//设置监听器
							circleImageViewList.get(i).setOnClickListener(NewNearFragment.this);
							//测试是否是Gif动图
							if( newTopicList.get(i).userInfo.userImageUrl != null  &&
									!newTopicList.get(i).userInfo.userImageUrl.equals("")  &&
									newTopicList.get(i).userInfo.userImageUrl.contains(".gif")) {
								Glide.with(NewNearFragment.this).load(newTopicList.get(i).userInfo.userImageUrl)
										.asGif()
										.diskCacheStrategy(DiskCacheStrategy.SOURCE)
										.into(circleImageViewList.get(i));
							}else {
								Glide.with(NewNearFragment.this).load(newTopicList.get(i).userInfo.userImageUrl)
										.thumbnail(0.5f)
										.error(R.drawable.user_pic)
										.fallback(R.drawable.user_pic)
										.into(circleImageViewList.get(i));
							}

						}

						Log.d("AAA","新集合大小"+"+"+newTopicList.size());
					}


				}
				break;
			case 10003:
				ToastUtil.showToast("网络异常，请稍后重试");
				// Only a pull-up page can be stepped back. A failed first load or pull-down leaves
				// mCurrentPage at 1.
				if (isPaging && mCurrentPage > 1) {
					mCurrentPage--;
				}
				isPaging = false;
				break;
			
			case 10004:
				if(msg.obj!=null){
					// The map must hold a "dynamicInfoBean" and a "barrageInfoBean".
					Map<String, Object> map=(Map<String, Object>) msg.obj;
					DynamicInfoBean dynamicInfoBean=(DynamicInfoBean) map.get("dynamicInfoBean");
					BarrageInfoBean barrageInfoBean=(BarrageInfoBean) map.get("barrageInfoBean");
					// Type 1 adds a new barrage by the current user to the post, with barrageValue
					// -1, and refreshes the grid.
					if(barrageInfoBean.barrageInfo.barrageType==1){
						BarrageBean barrageBean=new BarrageBean();
						barrageBean.barrageId=barrageInfoBean.barrageInfo.barrageId;
						barrageBean.barrageDisplayContent=barrageInfoBean.barrageInfo.barrageDisplayContent;
						barrageBean.barrageDisplayImageUrl=barrageInfoBean.barrageInfo.barrageDisplayImageUrl;
						barrageBean.barrageTime=barrageInfoBean.barrageInfo.barrageTime;
						barrageBean.barrageType=barrageInfoBean.barrageInfo.barrageType;
						barrageBean.barrageUserId=UserInfoUtil.getinstance().getUserDataInfo().getUserId();
						barrageBean.barrageValue=-1;
						dynamicInfoBean.barrageInfos.add(barrageBean);
						adapter.notifyDataSetChanged();
					}else if(barrageInfoBean.barrageInfo.barrageType==2){
						// Type 2 updates the image URL and time of the last barrage in the post's
						// list, without a grid refresh. It needs that list to be non-empty, or get
						// throws IndexOutOfBoundsException.
						BarrageBean barrageBean=dynamicInfoBean.barrageInfos.get(dynamicInfoBean.barrageInfos.size()-1);
						barrageBean.barrageDisplayImageUrl=barrageInfoBean.barrageInfo.barrageDisplayImageUrl;
						barrageBean.barrageTime=barrageInfoBean.barrageInfo.barrageTime;
					}
				}
				break;
			default:
				break;
			}
			// Runs after every message code, including unknown ones, so the pull spinner always
			// stops.
			near_gridview.onRefreshComplete();
		}
	};
	/**
	 * Starts true, so only the first unLock call does anything.
	 */
	private Boolean dataLock=true;
	/**
	 * The first call runs initView again on the saved view, which rebinds the views and sends a
	 * new request. Later calls do nothing. mView must already be inflated by onCreateView.
	 */
	public void unLock(){
		if(dataLock==true){
			initView(mView);
		}
		dataLock=false;
	}
	/**
	 * Holds the last page received from the engine. The pull-down handler reads it to decide
	 * whether to reload.
	 */
	private List<DynamicInfoBean> myTopic = new ArrayList<DynamicInfoBean>();

	/**
	 * 点击事件
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Each avatar id maps to a fixed index from 0 to 5 in newTopicList. The size check skips
		// taps on slots with no entry, and the user is kept in userInfoBean before opening
		// UserInfoActivity.
		switch (v.getId()){
			case R.id.near_pic:
				if (newTopicList.size() >= 1) {
					userInfoBean = newTopicList.get(0).userInfo;
					Intent intent = new Intent(getActivity(), UserInfoActivity.class);
					intent.putExtra("user_id", userInfoBean.userId);
					intent.putExtra("type", "HotFragment");
					getActivity().startActivity(intent);
					Log.d("AAA","id+"+userInfoBean.userId);
				}
				break;
			case R.id.near_pic2:
				if (newTopicList.size() >= 2)
				{
					userInfoBean = newTopicList.get(1).userInfo;
					Intent intent = new Intent(getActivity(), UserInfoActivity.class);
					intent.putExtra("user_id", userInfoBean.userId);
					intent.putExtra("type", "HotFragment");
					getActivity().startActivity(intent);
					Log.d("AAA","id+"+userInfoBean.userId);
				}
				break;
			case R.id.near_pic3:
				if (newTopicList.size() >= 3)
				{
					userInfoBean = newTopicList.get(2).userInfo;
					Intent intent = new Intent(getActivity(), UserInfoActivity.class);
					intent.putExtra("user_id", userInfoBean.userId);
					intent.putExtra("type", "HotFragment");
					getActivity().startActivity(intent);
					Log.d("AAA","id+"+userInfoBean.userId);
				}
				break;
			case R.id.near_pic4:
				if (newTopicList.size() >= 4) {
					userInfoBean = newTopicList.get(3).userInfo;
					Intent intent = new Intent(getActivity(), UserInfoActivity.class);
					intent.putExtra("user_id", userInfoBean.userId);
					intent.putExtra("type", "HotFragment");
					getActivity().startActivity(intent);
					Log.d("AAA","id+"+userInfoBean.userId);
				}
				break;
			case R.id.near_pic5:
				if (newTopicList.size() >= 5) {
					userInfoBean = newTopicList.get(4).userInfo;
					Intent intent = new Intent(getActivity(), UserInfoActivity.class);
					intent.putExtra("user_id", userInfoBean.userId);
					intent.putExtra("type", "HotFragment");
					getActivity().startActivity(intent);
					Log.d("AAA","id+"+userInfoBean.userId);
				}
				break;
			case R.id.near_pic6:
				if (newTopicList.size() >= 6) {
					userInfoBean = newTopicList.get(5).userInfo;
					Intent intent = new Intent(getActivity(), UserInfoActivity.class);
					intent.putExtra("user_id", userInfoBean.userId);
					intent.putExtra("type", "HotFragment");
					getActivity().startActivity(intent);
					Log.d("AAA","id+"+userInfoBean.userId);
				}

				break;
			default:
				break;
		}
	}
}
