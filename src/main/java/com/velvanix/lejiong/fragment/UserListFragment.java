/*
 * Shows a paged, pull-to-refresh list of the users followed by the user whose id is held in
 * UserInfoActivity.userInfoUI_user_id, and sends a follow request from a row's avatar. onCreate
 * creates the MessageEngie, which reports back through this fragment's HttpActionHandle methods,
 * and the adapter. onCreateView inflates the layout once, and the first unLock call sets up the
 * list and requests page 1. refreshView reloads from page 1 on demand. handleActionSuccess appends
 * GUANZHUFENS pages, while handleActionError only stops the spinner and loading view.
 */
package com.velvanix.lejiong.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.HttpActionHandle;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.activity.me.UserInfoActivity;
import com.velvanix.lejiong.adapter.OtheUserListAdapter;
import com.velvanix.lejiong.beans.DynamicInfoBean;
import com.velvanix.lejiong.beans.MessageNewFansBean;
import com.velvanix.lejiong.dialog.LoadingDialog;
import com.velvanix.lejiong.engine.MessageEngie;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.ToastUtil;
import com.velvanix.lejiong.widgets.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class UserListFragment extends Fragment implements
		RadioGroup.OnCheckedChangeListener, HttpActionHandle, View.OnClickListener,
		AdapterView.OnItemClickListener {
	private View mView;
	private Button title_iv_left;
	private ImageButton image_button;
	private TextView title_text_center;
	NoScrollViewPager mViewPager;
	//===============================初始化关注列表变量=================
	private LoadingDialog mLoadingDialog;
	private PullToRefreshListView mPullToRefreshListView;
	public OtheUserListAdapter otheUserListAdapter;
	/**
	 * One-based page number of the followed-users request. Pull-down and refreshView set it to 1,
	 * and pull-up adds 1.
	 */
	private int mCurrentPage = 1;
	private int mPageSize = 30;
	private String HTTP_REQUIRE = "";
	/**
	 * 关注请求*
	 */
	private String ATTENTION = "atmeinfo";
	/**
	 * Action tag that marks followed-users list requests and their responses.
	 */
	private String GUANZHUFENS="guanzhufens";
	private List<MessageNewFansBean> messagelist = new ArrayList<>();
	private MessageEngie messageEngie;
	private String TAG = "MessageListFragment";
	public int newType = 0;
	private String userId;
	private int position = -1;
	public int type = 0;
	public int typeRuq = 0;
	/**
	 * True until the first unLock, so initView runs and the first page is requested only once.
	 */
	private Boolean dataLock = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageEngie = new MessageEngie(getActivity(), this);
		otheUserListAdapter = new OtheUserListAdapter(this,
				new OtheUserListAdapter.OnDynamicEveryViewClickListener() {
					@Override
					public void onUserPicClick(
							MessageNewFansBean userInfoBean, int postion) {
						// The bean is marked clicked and redrawn before the follow request is
						// sent. A null user id only shows a toast.
						if (userInfoBean.userId != null) {
							LogUtils.debug(TAG,"=================您关注的position值为============="+postion);
							userInfoBean.setClick(true);
							otheUserListAdapter.notifyDataSetChanged();
							dynamicAt(userInfoBean.userId);
							LogUtils.debug(TAG,
									"================请求的UserId==================="
											+ UserInfoActivity.userInfoUI_user_id);
						} else {
							ToastUtil.showToast("该用户不存在");
						}
					}

					@Override
					public void onSmashClick(DynamicInfoBean dynamicInfoBean) {
					}

					@Override
					public void onPraiseClick(DynamicInfoBean dynamicInfoBean) {
					}

					@Override
					public void onAttentionClick(DynamicInfoBean dynamicInfoBean) {
					}
				});
	}
	public void setViewPager(NoScrollViewPager mViewPager) {
		this.mViewPager = mViewPager;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Inflated once. A reused view is removed from its old parent first, since a view can have
		// only one parent.
		if (mView == null) {
			mView = inflater
					.inflate(R.layout.yl_fragment_user_list, container, false);
		} else {
			ViewParent parent = mView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(mView);
			}
		}
		return mView;
	}


	/**
	 * Called only through unLock, with the view from onCreateView. It creates the loading view and
	 * list, installs both refresh directions, and sends the page-1 request before setting the
	 * adapter.
	 */
	private void initView(View view) {
		mLoadingDialog = new LoadingDialog((ViewGroup) view,
				R.layout.view_loading_normal);
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		mPullToRefreshListView.setOnItemClickListener(this);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		// Set a listener to be invoked when the list should be refreshed.
		PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新请求=关注列表
				String label = DateUtils.formatDateTime(
						getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Clearing before the request lets the returned page 1 replace the old rows, since
				// replies are appended.
				otheUserListAdapter.clearBeanList();
				mCurrentPage = 1;
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				//关注的人的请求
				messageEngie.getOtherFriendList(GUANZHUFENS,
						UserInfoActivity.userInfoUI_user_id, mPageSize,
						mCurrentPage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉加载请求=关注列表
				String label = DateUtils.formatDateTime(
						getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-up asks for the next page, for example 2 after the first load, and its rows
				// are appended below.
				mCurrentPage += 1;
				//关注的人的请求
				messageEngie.getOtherFriendList(GUANZHUFENS,
						UserInfoActivity.userInfoUI_user_id, mPageSize,
						mCurrentPage);
			}
		};
		//关注的人的请求
		messageEngie.getOtherFriendList(GUANZHUFENS,
				UserInfoActivity.userInfoUI_user_id, mPageSize, mCurrentPage);

		mPullToRefreshListView.setOnRefreshListener(onRefreshListener2);
		mPullToRefreshListView.setAdapter(otheUserListAdapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Needs initView to have run, because mLoadingDialog is created there. The list is cleared
	 * and reloaded from page 1.
	 */
	public void refreshView() {
		LogUtils.debug("MessageListFragment", "onResume");
		otheUserListAdapter.clearBeanList();
		mCurrentPage = 1;
		mLoadingDialog.show();
		//关注的人的请求
		messageEngie.getOtherFriendList(GUANZHUFENS,
				UserInfoActivity.userInfoUI_user_id, mPageSize, mCurrentPage);
	}

	@Override
	public void handleActionStart(String action, Object result) {
	}

	@Override
	public void handleActionFinish(String action, Object result) {
	}

	@Override
	public void handleActionError(String action, Object... values) {
		// No page number is changed here. After a failed pull-up, mCurrentPage stays at the failed
		// page, and the next pull-up requests the page after it.
		mPullToRefreshListView.onRefreshComplete();
		mLoadingDialog.hide();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Copies the id of the profile being shown, not the stored user data.
		userId = UserInfoActivity.userInfoUI_user_id;
	}
	@Override
	public void handleActionSuccess(String action, Object... values) {
		/**关注的人*/
		if (action.equals(GUANZHUFENS)) {
			try {
				// A failed cast is swallowed and leaves the previous list in messagelist. A null
				// value leaves it null, so nothing is added.
				messagelist = (List<MessageNewFansBean>) values[0];

			} catch (Exception e) {
			}
			if (messagelist != null) {
				try {
					otheUserListAdapter.addBeanList(messagelist);
				} catch (Exception e) {
				}
			}

			otheUserListAdapter.notifyDataSetChanged();
			mPullToRefreshListView.onRefreshComplete();
			mLoadingDialog.hide();

		}
		/**关注请求*/
		else if(action.equals(ATTENTION)){
			// A follow reply adds no rows; the redraw shows the click flag set on the avatar.
			otheUserListAdapter.notifyDataSetChanged();
			mPullToRefreshListView.onRefreshComplete();
			mLoadingDialog.hide();

		}
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

	}

	/**关注用户*/
	public void dynamicAt(String userId){
		messageEngie.dynamicAttention(ATTENTION,userId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long i) {
		// Position 1 maps to index 0 of the bean list. This read sits outside the try, so only the
		// lines inside the try have their exceptions caught.
		LogUtils.debug("UserInfoActivity","userInfoBean.userId="+otheUserListAdapter.mBeanList.get(position-1).userId);
		try {
			Intent i2 = new Intent(getActivity(), UserInfoActivity.class);
			i2.putExtra("user_id", otheUserListAdapter.mBeanList.get(position-1).userId);
			i2.putExtra("type", "UserListFragment");
			getActivity().startActivity(i2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Needs mView from onCreateView. The first call builds the list and loads page 1; later calls
	 * do nothing more.
	 */
	public  void unLock(){
		if(dataLock){
			initView(mView);
		}
		dataLock=false;
	}

}
