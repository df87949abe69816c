/*
 * Drives a square screen that has an auto-rotating banner ViewPager with dot indicators, a topic
 * grid and sixteen fixed topic tiles. A single-thread scheduler ticks every three seconds and
 * moves currentItem forward while holding a lock on mViewPager. Each tick then posts
 * VIEWPAGE_SWITCH to mHandler, which changes the page. The page-change listener moves currentItem
 * and the selected dot to match, whether the page changed by swipe or by tick. A POST request
 * loads the topic list, and only a successful reply wires up the tiles, which open TopicListUI by
 * matching each tile's fixed name against that list. onDestroyView stops the scheduler and drops
 * any queued switch messages.
 */
package com.velvanix.lejiong.dynamic.frament;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvanix.lejiong.MeApplication;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.activity.WebViewActivity;
import com.velvanix.lejiong.adapter.AdViewPagerAdapter;
import com.velvanix.lejiong.adapter.TopicAdapter;
import com.velvanix.lejiong.beans.RequestReturnBean;
import com.velvanix.lejiong.beans.TopicBean;
import com.velvanix.lejiong.dynamic.TopicListUI;
import com.velvanix.lejiong.http.JsonObjectPostRequest;
import com.velvanix.lejiong.ui.BaseFragmentUI;
import com.velvanix.lejiong.utils.UrlConstants;
import com.velvanix.lejiong.widgets.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * <pre>
 * 说  明：动态中的广场界面
 * </pre>
 */
public class SquareUI extends BaseFragmentUI implements
		AdapterView.OnItemClickListener {

	private NoScrollGridView gvTopicGvForSv;

	private ViewPager mViewPager;// 广告图的ViewPager

	private TopicAdapter topicAdapter;

	private List<TopicBean> listTopicBean;

	/**
	 * Marks a banner tap. handleMessage unboxes msg.obj as an Integer page position, so any sender
	 * must put one there.
	 */
	public static final int VIEWPAGE_CLICK = 2;

	private static final int VIEWPAGE_SWITCH = 1;

	private ScheduledExecutorService scheduledExecutorService;

	private TopicBean topicBean;

	private Map<String, TopicBean> views;

	private LinearLayout mLayoutIndicator;

	private List<View> listViews;

	/**
	 * Shared by the scheduler thread and the main thread; both write it while synchronized on
	 * mViewPager.
	 */
	private int currentItem = 0;

	@Override
	protected void loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.yl_dynamic_square, null);
	}

	@Override
	protected void findView_AddListener() {
		mViewPager = (ViewPager) view.findViewById(R.id.vp_yl_dynamic_square);

		mLayoutIndicator = (LinearLayout) view
				.findViewById(R.id.layout_indicator);
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		gvTopicGvForSv = (NoScrollGridView) view.findViewById(R.id.gv_yl_dynamic_square);
		gvTopicGvForSv.setOnItemClickListener(this);
	}

	@Override
	protected void prepareData() {
		initViewPage();
		getTopicInfos();
	}

	@Override
	public void onDestroyView() {
		if (scheduledExecutorService != null) {
			// shutdownNow stops future ticks. Messages that were already posted stay queued, which
			// is why the next line removes them before the view is gone.
			scheduledExecutorService.shutdownNow();
			scheduledExecutorService = null;
		}
		mHandler.removeMessages(VIEWPAGE_SWITCH);
		super.onDestroyView();
	}

	@Override
	protected void onMyClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		// position indexes straight into listTopicBean, which holds whatever the last successful
		// topic request returned.
		TopicBean topicBean = listTopicBean.get(position);
		Intent intent = new Intent(getActivity(), TopicListUI.class);
		intent.putExtra("topicId", topicBean.getTopicId());
		intent.putExtra("topicName", topicBean.getTopicName());
		startActivity(intent);
	}

	private void initViewPage() {
		listViews = new ArrayList<View>();
		// Three banner pages, each with one indicator dot added in the same pass, so dot i always
		// belongs to page i; only the first dot starts selected.
		int[] arrIds = new int[] { R.drawable.banner_pic,
				R.drawable.banner_pic, R.drawable.banner_pic };
		for (int i = 0; i < arrIds.length; i++) {
			// 循环设置View页的数据
			View view = View.inflate(getActivity(), R.layout.viewpager_item,
					null);
			ImageView iv = (ImageView) view
					.findViewById(R.id.iv_gallery_image);
			iv.setImageResource(arrIds[i]);
			listViews.add(view);
			ImageView image = new ImageView(getActivity());
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// LayoutParams margins are in pixels, so the dot spacing is 12 px whatever the screen
			// density.
			mParams.leftMargin = 12;
			image.setLayoutParams(mParams);
			image.setImageResource(R.drawable.icon_indicator_selector);
			if (i == 0) {
				image.setSelected(true);
			}
			mLayoutIndicator.addView(image);
		}
		// The mHandler field is initialised when the fragment is constructed, so it is already
		// non-null here. The handler also opens WebViewActivity for VIEWPAGE_CLICK messages.
		AdViewPagerAdapter adViewPagerAdapter = new AdViewPagerAdapter(
				listViews, mHandler);
		mViewPager.setAdapter(adViewPagerAdapter);

		// 再创建一个线程池来轮询ViewPage对象------自动轮询ViewPage
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

		// The first tick comes after 1 s and then every 3 s at a fixed rate, until shutdownNow in
		// onDestroyView.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3,
				TimeUnit.SECONDS);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String[] topicNames = getTopicName();
			// The tag is the Integer index set in initView, and the same index picks the name from
			// getTopicName.
			int tag = ((Integer) v.getTag()).intValue();
			String topicName = topicNames[tag];
			// A single TopicBean is reused as a search key with only topicName set; TopicBean
			// equals by name.
			if (topicBean == null) {
				topicBean = new TopicBean();
			}
			topicBean.topicName = topicName;
			int index = listTopicBean.indexOf(topicBean);
			// A tile whose fixed name matches no topic in the server's list does nothing; for
			// example, if no entry matches the name at index 3, indexOf gives -1 and the method
			// returns.
			if (index < 0) {
				return;
			}
			TopicBean tb = listTopicBean.get(index);
			Intent intent = new Intent(getActivity(), TopicListUI.class);
			intent.putExtra("topicId", tb.topicId);
			intent.putExtra("topicName", tb.getTopicName());
			startActivity(intent);
		}
	};

	private void initView() {
		int[] topicId = getTopicId();
		if (views == null) {
			views = new HashMap<String, TopicBean>();
		}
		for (int i = 0; i < topicId.length; i++) {
			// Every tile shares one listener, and the Integer tag carries its position in the
			// arrays.
			View rl = view.findViewById(topicId[i]);
			rl.setTag(Integer.valueOf(i));
			rl.setOnClickListener(onClickListener);
		}
	}

	private void getTopicInfos() {
		String url = UrlConstants.SERVER_ADDRESS + "/square/getTopicInfos";
		Map<String, Object> map = new HashMap<String, Object>();
		// Asks for the first page of up to 30 topics, with both values sent as strings.
		map.put("currentPage", "1");
		map.put("pageSize", "30");
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(
				url, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// 请求成功
						RequestReturnBean returnBean = JSON.parseObject(
								response.toString(), RequestReturnBean.class);
						// A "success" reply stores the list, and an "error" reply shows the
						// server's message. Any other value leaves everything unchanged.
						if ("success".equals(returnBean.getResponse())) {
							listTopicBean = returnBean.getTopicInfos();
							if (listTopicBean != null) {
								// Tiles get listeners only after a list exists, because the
								// listener reads listTopicBean; until then tapping a tile does
								// nothing.
								initView();
							}
						} else if ("error".equals(returnBean.getResponse())) {
							MeApplication.getMeApplication().showToast(
									returnBean.getError());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or HTTP failures only show a toast, so the tiles stay unwired.
						MeApplication.getMeApplication().showToast(
								"网络异常，请稍后尝试");
					}
				}, map);
		// 将请求加入全局队列中
		MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest);
	}

	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			synchronized (mViewPager) {
				// Wraps around the pages; with three pages the ticks go 0, 1, 2, 0.
				if (currentItem == (listViews.size() - 1)) {
					currentItem = 0;
				} else {
					currentItem++;
				}
				Message msg = new Message();
				msg.what = VIEWPAGE_SWITCH;
				// The pager is changed only in handleMessage, never on this executor thread.
				mHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * A Handler made with no arguments uses the Looper of the thread that constructs this
	 * fragment.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case VIEWPAGE_SWITCH:
				mViewPager.setCurrentItem(currentItem);
				break;
			case VIEWPAGE_CLICK:
				// Unboxing fails if msg.obj is null or is not an Integer.
				int position = (Integer) msg.obj;
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("position", position);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Selects only the dot at the new position and clears the rest; child i exists because
			// initViewPage adds one dot per page.
			for (int i = 0; i < listViews.size(); i++) {
				if (i == position) {
					mLayoutIndicator.getChildAt(i).setSelected(true);
				} else {
					mLayoutIndicator.getChildAt(i).setSelected(false);
				}
			}
			synchronized (mViewPager) {
				// Keeps the ticks in step with swipes: after a swipe to page 1, the next tick
				// moves to page 2 rather than continuing from the old value.
				currentItem = position;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * Must stay the same length and order as getTopicName, because tile i is matched with name i.
	 */
	private int[] getTopicId() {
		int[] arrTopicId = new int[] { R.id.rl_yl_dynamic_square_topic_1,
				R.id.rl_yl_dynamic_square_topic_2,
				R.id.rl_yl_dynamic_square_topic_3,
				R.id.rl_yl_dynamic_square_topic_4,
				R.id.rl_yl_dynamic_square_topic_5,
				R.id.rl_yl_dynamic_square_topic_6,
				R.id.rl_yl_dynamic_square_topic_7,
				R.id.rl_yl_dynamic_square_topic_8,
				R.id.rl_yl_dynamic_square_topic_9,
				R.id.rl_yl_dynamic_square_topic_10,
				R.id.rl_yl_dynamic_square_topic_11,
				R.id.rl_yl_dynamic_square_topic_12,
				R.id.rl_yl_dynamic_square_topic_13,
				R.id.rl_yl_dynamic_square_topic_14,
				R.id.rl_yl_dynamic_square_topic_15,
				R.id.rl_yl_dynamic_square_topic_16, };
		return arrTopicId;
	}

	/**
	 * Names are matched against the server's topic list by TopicBean.equals, so a tile only works
	 * when the server returns a topic that equals this name.
	 */
	private String[] getTopicName() {
		String[] arrTopicName = new String[] { "搞笑", "逗比", "我的18岁", "我的神室友",
				"军训", "在路上", "男神学长", "女神学姐", "软萌学妹", "鲜肉学弟",
				"热出翔", "我想静静", "睡起嗨", "然并卵", "城会玩", "腿玩年", };
		return arrTopicName;
	}

}
