/*
 * Shows a topic feed as a pull-to-refresh list, with a banner slideshow and a block of ten topic
 * labels added as list headers. initView builds the headers, first fills the list from a locally
 * cached page-1 reply if one exists, and then requests page 1 from DynamicEngie. Replies come back
 * through mHandler, which appends items, stores the latest MyTopicBean, refreshes the banner and
 * label names, and ends the refresh animation. Pulling down restarts at page 1 and pulling up asks
 * for the next page. Clicking a label opens a screen for the topic at that label's position in the
 * last reply.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvanix.lejiong.Constants;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.ScreenManager;
import com.velvanix.lejiong.activity.MoreTopicActivity;
import com.velvanix.lejiong.activity.TopicInfoActivity;
import com.velvanix.lejiong.adapter.TopBannerAdapter;
import com.velvanix.lejiong.adapter.TopicAdapter;
import com.velvanix.lejiong.beans.Advertisement;
import com.velvanix.lejiong.beans.DynamicInfoBean;
import com.velvanix.lejiong.beans.MyTopicBean;
import com.velvanix.lejiong.beans.PublishDynamicUserInfoBean;
import com.velvanix.lejiong.engine.DynamicEngie;
import com.velvanix.lejiong.lru.LruMap;
import com.velvanix.lejiong.utils.FileHelper;
import com.velvanix.lejiong.utils.ToastUtil;
import com.velvanix.lejiong.utils.Util;
import com.velvanix.lejiong.widgets.SlideShowView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for all ten labels and as the item listener of the list, so
 * onClick tells labels apart by view id.
 */
public class TopicFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private PullToRefreshListView refreshListView;

	private TopicAdapter adapter;

	/**
	 * Page number that the next request uses and that the handler checks; 1 means the reply
	 * replaces the list, and any higher value means the reply is appended.
	 */
	private int mCurrentPage = 1;
	private int mPageSize = 3;

	private RadioButton near, topic;

	private DynamicEngie mDynamicEngie;

	public PublishDynamicUserInfoBean userInfoBean;

	/**
	 * Labels 1 to 9 take topic names by position; label 10 only opens the full topic list in
	 * onClick.
	 */
	private TextView check_topic_1, check_topic_2, check_topic_3,
			check_topic_4, check_topic_5,check_topic_6,check_topic_7,check_topic_8,check_topic_9,check_topic_10;

	private SlideShowView slideshowView;

	private TopBannerAdapter topAdapter = null;

	private List<View> topData = new ArrayList<View>();
	private List<Advertisement> topList;

	/**
	 * Banner data; it is replaced by each successful reply and also by the cached reply in
	 * initView.
	 */
	private List<Advertisement> topDataBean = new ArrayList<Advertisement>();

	/**
	 * All items shown so far, across pages; it is cleared only when a page-1 reply arrives, and
	 * the adapter receives the whole list each time.
	 */
	private List<DynamicInfoBean> newTopic = new ArrayList<DynamicInfoBean>();
	/**
	 * Topic names in the order of the last reply's topicInfos that had entries; initChild reads
	 * from it.
	 */
	private List<String> mNames = new ArrayList<String>();

	private LinearLayout flowLayout;
	/**
	 * Last reply received or loaded from cache, and the source of topic ids in onClick; it stays
	 * null until one of these arrives.
	 */
	private MyTopicBean myTopicBean;
	private TextView textView11;
	/**
	 * The inflated root is kept across view recreation, so initView and the first request run only
	 * once per fragment instance.
	 */
	View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_topic, container, false);
			initView(mView);
		} else {
			// A kept view may still belong to the previous container, and Android rejects adding a
			// view that already has a parent, so it is detached first.
			ViewParent p = mView.getParent();
			if (p instanceof ViewGroup) {
				((ViewGroup) p).removeView(mView);
			}
		}
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Drops every pending message on this handler, including the delayed message 1000 queued
		// by pull-down.
		mHandler.removeCallbacksAndMessages(null);

	}

	private void initView(View view) {

		// The engine is fetched from, or created in, LruMap under its class name, with no extra
		// argument.
		mDynamicEngie = LruMap.getInstance().createOrGetElement(
				DynamicEngie.class.getName(), DynamicEngie.class, null);

		adapter = new TopicAdapter(getActivity(), this);

		refreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.pull_refresh_list);
		refreshListView.setOnItemClickListener(this);
		// BOTH enables pull-down and pull-up, which call the two methods of the listener below.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// --------------------轮播布局

		AbsListView.LayoutParams layoutParams2 = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

		// Headers appear in the order they are added, so the carousel sits above the topic labels.
		View headview2 = getActivity().getLayoutInflater().inflate(
				R.layout.carousel, refreshListView, false);
		headview2.setLayoutParams(layoutParams2);
	
		ListView listView2 = refreshListView.getRefreshableView();
		listView2.addHeaderView(headview2);

		slideshowView = (SlideShowView) headview2
				.findViewById(R.id.slideshowView);
		// The height is 0.45 of the screen width; for example, a 1080 px wide screen gives 486 px.
		// The same ratio is used for the label block below.
		slideshowView.setLayoutParams(new AbsListView.LayoutParams(ScreenManager
				.getScreenManager().getScreenWidth(), (int) (ScreenManager
				.getScreenManager().getScreenWidth() * 0.45)));

		// --------------------标签布局
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

		View headview = getActivity().getLayoutInflater().inflate(
				R.layout.heardview, refreshListView, false);
		headview.setLayoutParams(layoutParams);
	
		ListView listView = refreshListView.getRefreshableView();
		listView.addHeaderView(headview);

		flowLayout = (LinearLayout) headview.findViewById(R.id.ll_addheard);
		flowLayout.setLayoutParams(new AbsListView.LayoutParams(ScreenManager
				.getScreenManager().getScreenWidth(), (int) (ScreenManager
				.getScreenManager().getScreenWidth() * 0.45)));

		check_topic_1 = (TextView) headview.findViewById(R.id.check_topic_1);
		check_topic_2 = (TextView) headview.findViewById(R.id.check_topic_2);
		check_topic_3 = (TextView) headview.findViewById(R.id.check_topic_3);
		check_topic_4 = (TextView) headview.findViewById(R.id.check_topic_4);
		check_topic_5 = (TextView) headview.findViewById(R.id.check_topic_5);
		check_topic_6 = (TextView) headview.findViewById(R.id.check_topic_6);
		check_topic_7 = (TextView) headview.findViewById(R.id.check_topic_7);
		check_topic_8 = (TextView) headview.findViewById(R.id.check_topic_8);
		check_topic_9 = (TextView) headview.findViewById(R.id.check_topic_9);
		check_topic_10 = (TextView) headview.findViewById(R.id.check_topic_10);

		// 标签设置字体
		check_topic_1.setTypeface(Util.getTypeface());
		check_topic_2.setTypeface(Util.getTypeface());

		check_topic_3.setTypeface(Util.getTypeface());

		check_topic_4.setTypeface(Util.getTypeface());
		
		check_topic_5.setTypeface(Util.getTypeface());
		check_topic_6.setTypeface(Util.getTypeface());
		check_topic_7.setTypeface(Util.getTypeface());
		check_topic_8.setTypeface(Util.getTypeface());
		check_topic_9.setTypeface(Util.getTypeface());
		check_topic_10.setTypeface(Util.getTypeface());

		// 标签设置点击事件

		check_topic_1.setOnClickListener(this);
		check_topic_2.setOnClickListener(this);
		check_topic_3.setOnClickListener(this);
		check_topic_4.setOnClickListener(this);
		check_topic_5.setOnClickListener(this);
		check_topic_6.setOnClickListener(this);
		check_topic_7.setOnClickListener(this);
		check_topic_8.setOnClickListener(this);
		check_topic_9.setOnClickListener(this);
		check_topic_10.setOnClickListener(this);

		textView11 = (TextView) headview.findViewById(R.id.textView11);
		textView11.setTypeface(Util.getTypeface());

		// Each pull sends its request through mHandler, and the handler calls onRefreshComplete
		// after any message, so the loading indicator ends after success, failure or an unknown
		// code.
		PullToRefreshBase.OnRefreshListener2<ListView> Listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// 判断集合长度是否为0；
				if (newTopic == null || newTopic.size() == 0) {
					adapter.clearBeanList();
				} else {
					mHandler.sendEmptyMessageDelayed(1000, 500);
				}
				// Resetting to page 1 makes the success handler clear newTopic before adding, so
				// the refreshed page replaces the list instead of adding duplicates.
				mCurrentPage = 1;
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				mDynamicEngie.requestNewTopic(mHandler,
						String.valueOf(mCurrentPage));

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The page is raised before the request. If the request fails, message 16 lowers
				// it again, so the next pull-up asks for the same page; for example, page 3 fails,
				// the counter returns to 2, and the next pull-up requests 3 again.
				mCurrentPage++;

				mDynamicEngie.requestNewTopic(mHandler,
						String.valueOf(mCurrentPage));
				Log.d("AAA", mCurrentPage + "+mCurrentPage");

			}
		};

		refreshListView.setOnRefreshListener(Listener);
		// If no cache was saved, myTopicBean stays null and reading its newDynamicInfo throws. The
		// catch below handles that, so the banner lines below are skipped and only the network
		// request runs.
		try {
			MyTopicBean userInfoBean = (MyTopicBean) FileHelper
					.getEntity("topic_data");

			if (userInfoBean != null) {
				myTopicBean = userInfoBean;
			}

			List<DynamicInfoBean> benList = myTopicBean.newDynamicInfo;
			// The adapter is attached here only when the cache holds items; otherwise the success
			// handler attaches it.
			if (benList != null && benList.size() != 0) {

				newTopic.addAll(benList);
				List<Advertisement> topBeanlist = myTopicBean.advertisementList;
				topDataBean = topBeanlist;
				refreshListView.setAdapter(adapter);
				adapter.addData(newTopic, false);
				adapter.notifyDataSetChanged();
				refreshListView.setRefreshing(true);
			}
			slideshowView.setVisibility(View.VISIBLE);
			slideshowView.setData(topDataBean);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Page 1 is always requested, even when cached items are shown, so the cached list is
		// replaced when the reply arrives.
		mDynamicEngie.requestNewTopic(mHandler, String.valueOf(mCurrentPage));

	}

	/**
	 * Label n shows mNames at index n-1 when that entry exists and is hidden otherwise; for
	 * example, five names fill labels 1 to 5 and hide labels 6 to 9. An empty list leaves all
	 * labels as they are, and label 10 is never touched.
	 */
	public void initChild() {
		if (mNames != null && mNames.size() > 0) {
			if (mNames.size() > 0)
				check_topic_1.setText(mNames.get(0).toString());
			else
				check_topic_1.setVisibility(View.INVISIBLE);
			if (mNames.size() > 1)
				check_topic_2.setText(mNames.get(1));
			else
				check_topic_2.setVisibility(View.INVISIBLE);
			if (mNames.size() > 2)
				check_topic_3.setText(mNames.get(2));
			else
				check_topic_3.setVisibility(View.INVISIBLE);
			if (mNames.size() > 3)
				check_topic_4.setText(mNames.get(3));
			else
				check_topic_4.setVisibility(View.INVISIBLE);
			if (mNames.size() > 4)
				check_topic_5.setText(mNames.get(4));
			else
				check_topic_5.setVisibility(View.INVISIBLE);
			if (mNames.size() > 5)
				check_topic_6.setText(mNames.get(5));
			else
				check_topic_6.setVisibility(View.INVISIBLE);
			if (mNames.size() > 6)
				check_topic_7.setText(mNames.get(6));
			else
				check_topic_7.setVisibility(View.INVISIBLE);
			if (mNames.size() > 7)
				check_topic_8.setText(mNames.get(7));
			else
				check_topic_8.setVisibility(View.INVISIBLE);
			if (mNames.size() > 8)
				check_topic_9.setText(mNames.get(8));
			else
				check_topic_9.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Runs on the thread that created the fragment, which is where the list and views are updated.
	 * The case values 10001 and 16 are the codes this handler expects for success and failure.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 10001:// 数据成功加载
				// A success message with no object changes nothing except ending the refresh.
				if (msg.obj != null) {
					MyTopicBean userInfoBean = (MyTopicBean) msg.obj;

					// On page 1 the list is cleared and the adapter attached again. On later pages
					// the adapter is attached only if the list has none yet, which happens when
					// initView found no cached items.
					if (newTopic != null && mCurrentPage == 1) {
						newTopic.clear();
						refreshListView.setAdapter(adapter);
					} else {
						if (mCurrentPage == 1
								|| refreshListView.getRefreshableView().getAdapter() == null) {
							refreshListView.setAdapter(adapter);
						}
					}
					if (userInfoBean != null) {
						myTopicBean = userInfoBean;
					}

					// The banner list is replaced by the new reply's ads and saved under
					// Constants.ADVERTISING_DATA on every success, whatever the page.
					topDataBean = myTopicBean.advertisementList;
					FileHelper.saveEntity(topDataBean,
							Constants.ADVERTISING_DATA);

					slideshowView.setVisibility(View.VISIBLE);

					// The slideshow is filled only while its image list exists and is empty, so
					// later replies update topDataBean without rebuilding the banner.
					if (slideshowView.imageData != null
							&& slideshowView.imageData.size() == 0) {
						slideshowView.setData(topDataBean);
					}

					List<DynamicInfoBean> benList = myTopicBean.newDynamicInfo;
					if (myTopicBean.topicInfos != null
							&& myTopicBean.topicInfos.size() > 0) {
						// Names follow this reply's topicInfos order. Label n in initChild and onClick
						// relies on this index (label 1 is index 0).
						mNames.clear();
						for (int i = 0; i < myTopicBean.topicInfos.size(); i++) {
							mNames.add(myTopicBean.topicInfos.get(i).topicName);

						}
					}
					// A reply with no items shows the end-of-list toast. This also happens on page
					// 1, where the list has already been cleared above.
					if (!(benList == null || benList.size() == 0)) {

						newTopic.addAll(benList);
						adapter.setData(newTopic);
						// Only page-1 responses with items are cached under "topic_data", the key
						// read back in initView.
						if (mCurrentPage == 1) {
							FileHelper.saveEntity(userInfoBean, "topic_data");// 存入
						}
						// 本地缓存
					} else {
						ToastUtil.showToast("已经是最后一条了!");
					}

					// Runs after mNames may have changed, even when the reply carried no topic
					// names, in which case the labels keep their old text.
					initChild();
				}
				break;
			case 16:// 数据加载失败
				ToastUtil.showToast("网络异常!");
				// The page is only lowered above 1, so a failed page-1 request leaves the counter
				// at 1.
				if (mCurrentPage > 1) {
					mCurrentPage--;
				}
				break;

			}
			refreshListView.onRefreshComplete();
			
		};
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

	}

	/**
	 * Labels 1 to 9 open TopicInfoActivity with the topicInfos entry at index n-1, passing its id,
	 * name, the entry itself and a fixed "newTopic" marker. This needs myTopicBean to be set and
	 * to hold at least n topics.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_topic_1:
			// The label's text turns white before the new screen starts; nothing in this class
			// sets its color back.
			check_topic_1.setTextColor(getResources().getColor(R.color.white));
			String topicId1 = myTopicBean.topicInfos.get(0).topicId;
			String topicName1 = myTopicBean.topicInfos.get(0).topicName;
			Intent intent = new Intent(getActivity(), TopicInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("topicId", topicId1);
			bundle.putString("newTopic", "newTopic");
			bundle.putSerializable("MyTopic", myTopicBean.topicInfos.get(0));
			bundle.putString("topicName", topicName1);
			intent.putExtras(bundle);
			startActivity(intent);

			break;
		case R.id.check_topic_2:
			check_topic_2.setTextColor(getResources().getColor(R.color.white));
			String topicId2 = myTopicBean.topicInfos.get(1).topicId;
			String topicName2 = myTopicBean.topicInfos.get(1).topicName;
			Intent intent2 = new Intent(getActivity(), TopicInfoActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("topicId", topicId2);
			bundle2.putString("newTopic", "newTopic");
			bundle2.putSerializable("MyTopic", myTopicBean.topicInfos.get(1));
			bundle2.putString("topicName", topicName2);
			intent2.putExtras(bundle2);
			startActivity(intent2);

			break;
		case R.id.check_topic_3:
			check_topic_3.setTextColor(getResources().getColor(R.color.white));
			String topicId3 = myTopicBean.topicInfos.get(2).topicId;
			String topicName3 = myTopicBean.topicInfos.get(2).topicName;
			Intent intent3 = new Intent(getActivity(), TopicInfoActivity.class);
			Bundle bundle3 = new Bundle();
			bundle3.putString("topicId", topicId3);
			bundle3.putString("newTopic", "newTopic");
			bundle3.putSerializable("MyTopic", myTopicBean.topicInfos.get(2));
			bundle3.putString("topicName", topicName3);
			intent3.putExtras(bundle3);
			startActivity(intent3);

			break;
		case R.id.check_topic_4:
			check_topic_4.setTextColor(getResources().getColor(R.color.white));
			String topicId4 = myTopicBean.topicInfos.get(3).topicId;
			String topicName4 = myTopicBean.topicInfos.get(3).topicName;
			Intent intent4 = new Intent(getActivity(), TopicInfoActivity.class);
			Bundle bundle4 = new Bundle();
			bundle4.putString("topicId", topicId4);
			bundle4.putString("newTopic", "newTopic");
			bundle4.putSerializable("MyTopic", myTopicBean.topicInfos.get(3));
			bundle4.putString("topicName", topicName4);
			intent4.putExtras(bundle4);
			startActivity(intent4);

			break;
		case R.id.check_topic_5:
			check_topic_5.setTextColor(getResources().getColor(R.color.white));
			String topicId5 = myTopicBean.topicInfos.get(4).topicId;
			String topicName5 = myTopicBean.topicInfos.get(4).topicName;
			Intent intent5 = new Intent(getActivity(), TopicInfoActivity.class);
			Bundle bundle5 = new Bundle();
			bundle5.putString("topicId", topicId5);
			bundle5.putString("newTopic", "newTopic");
			bundle5.putSerializable("MyTopic", myTopicBean.topicInfos.get(4));
			bundle5.putString("topicName", topicName5);
			intent5.putExtras(bundle5);
			startActivity(intent5);
			break;
		case R.id.check_topic_6:
			check_topic_6.setTextColor(getResources().getColor(R.color.white));
			String topicId6 = myTopicBean.topicInfos.get(5).topicId;
			String topicName6 = myTopicBean.topicInfos.get(5).topicName;
			Intent intent6 = new Intent(getActivity(), TopicInfoActivity.class);
			Bundle bundle6 = new Bundle();
			bundle6.putString("topicId", topicId6);
			bundle6.putString("newTopic", "newTopic");
			bundle6.putSerializable("MyTopic", myTopicBean.topicInfos.get(5));
			bundle6.putString("topicName", topicName6);
			intent6.putExtras(bundle6);
			startActivity(intent6);
			break;

		case R.id.check_topic_7:
			check_topic_7.setTextColor(getResources().getColor(R.color.white));
			String topicId7 = myTopicBean.topicInfos.get(6).topicId;
			String topicName7 = myTopicBean.topicInfos.get(6).topicName;
			Intent intent7 = new Intent(getActivity(), TopicInfoActivity.class);
			Bundle bundle7 = new Bundle();
			bundle7.putString("topicId", topicId7);
			bundle7.putString("newTopic", "newTopic");
			bundle7.putSerializable("MyTopic", myTopicBean.topicInfos.get(6));
			bundle7.putString("topicName", topicName7);
			intent7.putExtras(bundle7);
			startActivity(intent7);
			break;
		case R.id.check_topic_8:
			check_topic_8.setTextColor(getResources().getColor(R.color.white));
			String topicId8 = myTopicBean.topicInfos.get(7).topicId;
			String topicName8 = myTopicBean.topicInfos.get(7).topicName;
			Intent intent8 = new Intent(getActivity(), TopicInfoActivity.class);
			Bundle bundle8 = new Bundle();
			bundle8.putString("topicId", topicId8);
			bundle8.putString("newTopic", "newTopic");
			bundle8.putSerializable("MyTopic", myTopicBean.topicInfos.get(7));
			bundle8.putString("topicName", topicName8);
			intent8.putExtras(bundle8);
			startActivity(intent8);
			break;
		case R.id.check_topic_9:
			check_topic_9.setTextColor(getResources().getColor(R.color.white));
			String topicId9 = myTopicBean.topicInfos.get(8).topicId;
			String topicName9 = myTopicBean.topicInfos.get(8).topicName;
			Intent intent9 = new Intent(getActivity(), TopicInfoActivity.class);
			Bundle bundle9 = new Bundle();
			bundle9.putString("topicId", topicId9);
			bundle9.putString("newTopic", "newTopic");
			bundle9.putSerializable("MyTopic", myTopicBean.topicInfos.get(8));
			bundle9.putString("topicName", topicName9);
			intent9.putExtras(bundle9);
			startActivity(intent9);
			break;
	
			// Unlike the other labels, label 10 does not depend on topicInfos and passes no
			// extras.
			case R.id.check_topic_10:
				check_topic_10.setTextColor(getResources().getColor(R.color.white));
				Intent intent10 = new Intent(getActivity(),MoreTopicActivity.class);
				startActivity(intent10);
				break;
		}
	}
}
