/*
 * Shows one of five message lists (new fans, @-mentions, likes, the type-3 list and barrages) in a
 * pull-to-refresh list, chosen by the pager's type field. refreshView copies the pager type into
 * type, sets the title and the request tag HTTP_REQUIRE, clears the adapter and messagelist, then
 * asks MessageEngie for page 1. Pulling down restarts at page 1 and pulling up asks for the next
 * page. Results come back through the HttpActionHandle callbacks keyed by the tag string, and each
 * list is appended to both messagelist and the adapter, which must stay in step because clicks
 * index messagelist by row. setViewPager must be called before refreshView, takeout or any pull,
 * since all of them read mViewPager.
 */
package com.velvanix.lejiong.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.android.volley.HttpActionHandle;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.activity.DynamicinfoDetailsActivity;
import com.velvanix.lejiong.activity.HomeActivity;
import com.velvanix.lejiong.activity.me.UserInfoActivity;
import com.velvanix.lejiong.adapter.ClistAdapter;
import com.velvanix.lejiong.adapter.ClistAdapter.OnDynamicEveryViewClickListener;
import com.velvanix.lejiong.beans.DynamicInfoBean;
import com.velvanix.lejiong.beans.MessageNewFansBean;
import com.velvanix.lejiong.engine.MessageEngie;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.UserInfoUtil;
import com.velvanix.lejiong.utils.Util;
import com.velvanix.lejiong.widgets.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息 列表 Fragment
 * 
 */
public class MessageListFragment extends Fragment implements
		OnCheckedChangeListener, HttpActionHandle, OnClickListener,
		OnItemClickListener {

	private View mView;
	private PullToRefreshListView mPullToRefreshListView; // 刷新组件
	private ClistAdapter clistAdapter;
	private ImageButton image_button;
	/**
	 * 1-based page sent with every list request: pull-up adds 1, a failed list request past page 1
	 * subtracts 1, and refreshView and pull-down reset it to 1.
	 */
	private int mCurrentPage = 1;
	private int mPageSize = 30;
	private RadioGroup mRadioGroup; // 选择学校、城市、全球Tab
	private LinearLayout layout_attention_all;//一键关注
	private Button title_iv_left; // 退出当前页button
	private TextView title_text_center;
	private RadioButton school;
	private RadioButton city;
	private RadioButton globe;
	NoScrollViewPager mViewPager;
	/**
	 * Tag handed to the engine and echoed back as actionEvent, so it picks the branch of
	 * handleActionSuccess that handles the result; it stays empty until onResume, refreshView or a
	 * pull sets it.
	 */
	private String HTTP_REQUIRE = "";
	/**
	 * Each tag below is matched by exact string equality in the callbacks, so two tags sharing a
	 * value would be handled as one.
	 */
	private String CANCLECOUNT = "canclecount";
	private String GET_NEWFINS_SCHOOL = "get_newfins_school";
	private String GET_NEWFINS_CITY = "get_newfins_city";
	private String GET_NEWFINS_GLBE = "get_newfins_globe";
	private String ATMEINFO = "atmeinfo"; // 获取@我的信息
	private String ZANUSERINFO = "zanuserinfo"; // 获取赞我的信息
	private String ZAUSERINFO = "zauserinfo"; // 获取踩我的信息
	private String BARRAGEUSERINFO = "barrageuserinfo"; // 获取弹幕信息
	private String ATTENTION = "attention"; // 关注
	private String REMEN_FOUSEONMUTILUSER = "remen_fouseonmutiluser";//一键关注
	/**
	 * Mirrors the adapter rows in the same order; onItemClick and onUserPicClick index into it, so
	 * every list added to the adapter is also added here.
	 */
	private List<MessageNewFansBean> messagelist = new ArrayList<MessageNewFansBean>();
	private MessageEngie messageEngie;
	private View nodate_view;
	private TextView tv_new_fan_number;
	private String userId;
	private String TAG = "MessageListFragment";
	private int newType = 0;
	final Context context = getActivity();
	private int position = -1;
	/**
	 * Follows mViewPager.type after refreshView: 0 new fans, 1 @-mentions, 2 likes, 3 the type-3
	 * list, 4 barrages; it picks the tag for pulls and the code sent by takeout.
	 */
	public int type = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once here and again on every resume, so later requests use the stored user at that
		// moment.
		userId = UserInfoUtil.getinstance().getUserDataInfo().userId;
		messageEngie = new MessageEngie(getActivity(), this);
		// Built before the view exists so initView can bind it; only the position-based picture
		// click does anything here.
		clistAdapter = new ClistAdapter(getActivity(),
				new OnDynamicEveryViewClickListener() {

					@Override
					public void onUserPicClick(int position) {
						Intent intent = new Intent(getActivity(),
								UserInfoActivity.class);
						// Unlike onItemClick, the adapter position is used as given, with no
						// header offset subtracted.
						intent.putExtra("user_id",
								messagelist.get(position).userId);
						getActivity().startActivity(intent);
					}

					@Override
					public void onUserPicClick(MessageNewFansBean userInfoBean,
							int position) {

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

	public void setViewPager(NoScrollViewPager viewPager) {
		this.mViewPager = viewPager;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and kept; on later calls it is detached from its old parent
		// first, because Android throws if a view that still has a parent is added to another
		// container.
		if (mView == null) {
			mView = inflater.inflate(R.layout.yl_fragment_message_list,
					container, false);
			initView(mView);
		} else {
			ViewParent p = mView.getParent();
			if (p instanceof ViewGroup) {
				((ViewGroup) p).removeView(mView);
			}
		}
		return mView;
	}

	private void initView(View mView) {
		TextView nodate_view_tv = (TextView) mView.findViewById(R.id.nodate_view_tv);
		nodate_view_tv.setTypeface(Util.getTypeface());
		title_text_center = (TextView) mView
				.findViewById(R.id.title_text_center);
		title_text_center.setTypeface(Util.getTypeface());
		title_iv_left = (Button) mView.findViewById(R.id.title_iv_left);
		title_iv_left.setVisibility(View.VISIBLE);
		title_iv_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				takeout();
			}
		});
		nodate_view = mView.findViewById(R.id.nodate_view);
		mPullToRefreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.pull_refresh_list);
		mPullToRefreshListView.setOnItemClickListener(this);
		// BOTH turns on pull-down (reload) and pull-up (next page).
		mPullToRefreshListView.setMode(Mode.BOTH);
		layout_attention_all = (LinearLayout) mView.findViewById(R.id.layout_attention_all);
		layout_attention_all.setOnClickListener(this);
		tv_new_fan_number = (TextView) mView.findViewById(R.id.tv_new_fan_number);
		mRadioGroup = (RadioGroup) mView
				.findViewById(R.id.radio_gruop);// 选择学校、城市、全球Tab
		mRadioGroup.setVisibility(View.GONE);
		mRadioGroup.setOnCheckedChangeListener(this);	
		school = (RadioButton) mView.findViewById(R.id.school);
		city = (RadioButton) mView.findViewById(R.id.city);
		globe = (RadioButton) mView.findViewById(R.id.globe);
		school.setTypeface(Util.getTypeface());
		city.setTypeface(Util.getTypeface());
		globe.setTypeface(Util.getTypeface());
		globe.setClickable(true);
		OnRefreshListener2<ListView> mOnRefreshListener2 = new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Page reset and both lists cleared before the request so the response replaces
				// the old rows instead of adding to them.
				mCurrentPage = 1;
				if (clistAdapter != null) {
					clistAdapter.clearBeanList();
				}
				if (messagelist != null) {
					messagelist.clear();
				}
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);// 获取系统当前时间
				// Type 0 asks for new fans with the GET_NEWFINS_SCHOOL tag; other types take their
				// tag from accesstype and use the list request with the pager's type.
				if(type!=0){//排除新粉丝
					accesstype();
					clistAdapter.notifyDataSetChanged();
					Log.d(TAG, "怎么回事2？");
					messageEngie.getDynamicInfos(userId,
							mViewPager.type, mCurrentPage, mPageSize, 		
							HTTP_REQUIRE);
				
				}else{//新粉丝
					newType = 3;
					HTTP_REQUIRE = GET_NEWFINS_SCHOOL;
					Log.d(TAG, "怎么回事1？");
					messageEngie.getNewFansByUserId(HTTP_REQUIRE,
							userId, 1, mCurrentPage, mPageSize);
				}
			}
			
			
			// Maps type 1 to 4 to their tags; any other value leaves HTTP_REQUIRE as it was.
			private void accesstype(){
				if (type == 0) {
					HTTP_REQUIRE = GET_NEWFINS_SCHOOL;
				} else if (type == 1) {
					HTTP_REQUIRE = ATMEINFO;
				} else if (type == 2) {
					HTTP_REQUIRE = ZANUSERINFO;
				} else if (type == 3) {
					HTTP_REQUIRE = ZAUSERINFO;
				} else if (type == 4) {
					HTTP_REQUIRE = BARRAGEUSERINFO;
				}	
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Incremented before the request and the lists are kept, so the response is
				// appended; e.g. page 1 becomes 2, and if that request fails handleActionError
				// brings it back to 1.
				mCurrentPage++;
				if(type!=0){
					accesstype();
					Log.d(TAG, "怎么回事3？");
					messageEngie.getDynamicInfos(userId,
							mViewPager.type, mCurrentPage, mPageSize, 
							HTTP_REQUIRE);
				}else{
					newType = 3;
					HTTP_REQUIRE = GET_NEWFINS_SCHOOL;
					Log.d(TAG, "怎么回事4？");
					messageEngie.getNewFansByUserId(HTTP_REQUIRE,
							userId, 1, mCurrentPage, mPageSize);
				}
			}
		};
		mPullToRefreshListView.setOnRefreshListener(mOnRefreshListener2);
		mPullToRefreshListView.setAdapter(clistAdapter); // 绑定
	}

	/**
	 * 清除数据新粉丝、@我的、收到的赞
	 */
	public void takeout() {
		// Converts type into the engine's action code, which differs from type: 0 gives "2", 1
		// gives "1", 2 gives "3", 3 gives "4", 4 gives "5", and any other type sends an empty
		// code.
		String actionType = "";
		if (type == 0) {
			actionType = "2";// 表示我的关注
		} else if (type == 1) {
			actionType = "1";// 表示@了我
		} else if (type == 2) {
			actionType = "3";// 表示赞过我的
		} else if (type == 3) {
			actionType = "4";// 表示踩过我的
		} else if (type == 4) {
			actionType = "5";// 表示收到的弹幕
		}
		messageEngie.getMessageTakeout(actionType);
		// After the clear request the pager returns to its first page.
		mViewPager.setCurrentItem(0);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Called when this page is shown for the pager's current type. Paging always restarts at 1,
	 * since the lists are cleared before the request.
	 */
	public void refreshView() {
		LogUtils.debug("MessageListFragment", "onResume");
		mCurrentPage = 1;
		// Keeps type equal to the pager's type so pulls, takeout and onResume pick the same list
		// as this call.
		if(type != mViewPager.type){
			type = mViewPager.type;
		}
		// A type outside 0 to 4 leaves the title and tag from the previous call.
		switch (mViewPager.type) {
		case 0:
			title_text_center.setText("新的粉丝");
			mRadioGroup.setVisibility(View.GONE);
			layout_attention_all.setVisibility(View.GONE);
			HTTP_REQUIRE = GET_NEWFINS_SCHOOL;
			break;
		case 1:
			title_text_center.setText("@我的");
			mRadioGroup.setVisibility(View.GONE);
			layout_attention_all.setVisibility(View.GONE);
			HTTP_REQUIRE = ATMEINFO;
			break;
		case 2:
			title_text_center.setText("收到的赞");
			mRadioGroup.setVisibility(View.GONE);
			layout_attention_all.setVisibility(View.GONE);
			HTTP_REQUIRE = ZANUSERINFO;
			break;
		case 3:
			title_text_center.setText("收到的2");
			mRadioGroup.setVisibility(View.GONE);
			layout_attention_all.setVisibility(View.GONE);
			HTTP_REQUIRE = ZAUSERINFO;
			break;
		case 4:
			title_text_center.setText("收到的弹幕");
			mRadioGroup.setVisibility(View.GONE);
			layout_attention_all.setVisibility(View.GONE);
			HTTP_REQUIRE = BARRAGEUSERINFO;
			break;
		}
		clistAdapter.setType(mViewPager.type);
		if (clistAdapter != null) {
			clistAdapter.clearBeanList();
		}
		if (messagelist != null) {
			messagelist.clear();
		}
		// Type 0 also goes through getDynamicInfos here, but its GET_NEWFINS_SCHOOL tag routes the
		// response to the new-fans branch.
		messageEngie.getDynamicInfos(userId,
				mViewPager.type, mCurrentPage, mPageSize, HTTP_REQUIRE);
		Log.d(TAG, "HTTP_REQUIRE+"+HTTP_REQUIRE);
	}

	@Override
	public void handleActionStart(String actionName, Object action) {
	}

	@Override
	public void handleActionFinish(String actionName, Object action) {

	}

	@Override
	public void handleActionError(String actionEvent, Object... object) {
		// The catch covers an empty argument array or a null first argument; the count is hidden
		// only for the new-fans tag and only when the text equals that exact message.
		try {
			String msg = object[0].toString();
			if (msg != null) {
				if (actionEvent.equals(GET_NEWFINS_SCHOOL)) {
					if(msg.equals("您的网络不给力呀~")){
						tv_new_fan_number.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
		}
		// Undoes the pull-up increment so the next pull-up asks for the same page again; e.g. page
		// 2 to 3 fails, back to 2. Page 1 and non-list tags such as ATTENTION leave paging alone.
		if (mCurrentPage > 1 && isListEvent(actionEvent)) {
			mCurrentPage--;
		}
		// The host must be HomeActivity, since the cast throws otherwise; the same holds for every
		// progress call in this class.
		mPullToRefreshListView.onRefreshComplete();
		((HomeActivity) getActivity()).hideProgress();
	}

	/**
	 * True only for the seven paged list tags; ATTENTION, CANCLECOUNT and REMEN_FOUSEONMUTILUSER
	 * are not list events.
	 */
	private boolean isListEvent(String actionEvent) {
		return GET_NEWFINS_SCHOOL.equals(actionEvent)
				|| GET_NEWFINS_CITY.equals(actionEvent)
				|| GET_NEWFINS_GLBE.equals(actionEvent)
				|| ATMEINFO.equals(actionEvent)
				|| ZANUSERINFO.equals(actionEvent)
				|| ZAUSERINFO.equals(actionEvent)
				|| BARRAGEUSERINFO.equals(actionEvent);
	}

	@Override
	public void onResume() {
		super.onResume();
		userId = UserInfoUtil.getinstance().getUserDataInfo().userId;
		// Only the tag is set here, no request is sent; for type 0 the GLBE tag is replaced by
		// refreshView or a pull before their requests.
		if (type == 0) {
			newType = 1;
			HTTP_REQUIRE = GET_NEWFINS_GLBE;
		} else if (type == 1) {
			HTTP_REQUIRE = ATMEINFO;
		} else if (type == 2) {
			HTTP_REQUIRE = ZANUSERINFO;
		} else if (type == 3) {
			HTTP_REQUIRE = ZAUSERINFO;
		} else if (type == 4) {
			HTTP_REQUIRE = BARRAGEUSERINFO;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleActionSuccess(String actionEvent, Object... object) {

		// A page-1 list response clears messagelist first, so a reload replaces the rows; the
		// adapter was already cleared by whoever sent the request.
		if (mCurrentPage == 1 && isListEvent(actionEvent)) {
			messagelist.clear();
		}
		if (actionEvent.equals(ATTENTION)) {// 关注
		} else if (actionEvent.equals(GET_NEWFINS_SCHOOL)
				|| actionEvent.equals(GET_NEWFINS_CITY)
				|| actionEvent.equals(GET_NEWFINS_GLBE)
				|| actionEvent.equals("get_newfins_school")) {
			// A wrong type in object[0] is caught and printed, leaving messagelist0 null.
			List<MessageNewFansBean> messagelist0 = null;
			try {
				messagelist0 = (List<MessageNewFansBean>) object[0];
				this.messagelist.addAll(messagelist0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (messagelist0 != null && !"".equals(messagelist0)) {
				// Shows the size of this response only, not the running total; e.g. a second page
				// of 12 rows shows "12".
				tv_new_fan_number.setText("" + messagelist0.size());
				if(messagelist0.size()==0){
					layout_attention_all.setVisibility(View.GONE);
				}else{
					layout_attention_all.setVisibility(View.GONE);
				}
			}
			// The literal equals GET_NEWFINS_SCHOOL's value, so every new-fans response switches
			// the adapter to its new-fans row type 10.
			if(actionEvent.equals("get_newfins_school")){
				clistAdapter.setType(10);//  新的粉丝的type
			}
			clistAdapter.addBeanList(messagelist0);
			mPullToRefreshListView.onRefreshComplete();
			((HomeActivity) getActivity()).hideProgress();
		} else if (actionEvent.equals(BARRAGEUSERINFO)
				|| actionEvent.equals(ZANUSERINFO)
				|| actionEvent.equals(ZAUSERINFO) || actionEvent.equals(ATMEINFO)) {

			// This local list shadows the field; this.messagelist below refers to the field.
			List<MessageNewFansBean> messagelist;
			messagelist = (List<MessageNewFansBean>) object[0];
			// These tags need at least two arguments, since object[1] is read outside any try; its
			// rows are appended after the first list, e.g. 5 plus 3 gives 8 rows.
			if (!actionEvent.equals(ATMEINFO)) { // ATMEINFO 只取 object[0]
				if ((List<MessageNewFansBean>) object[1] != null) {
					if ((List<MessageNewFansBean>) messagelist == null) {
						messagelist = new ArrayList<MessageNewFansBean>();
					}
					messagelist.addAll((List<MessageNewFansBean>) object[1]);
				}
			}
			if (messagelist != null && !"".equals(messagelist)) {

				tv_new_fan_number.setText("" + messagelist.size());

				if (messagelist.size() == 0) {
					layout_attention_all.setVisibility(View.GONE);
				} else {
					layout_attention_all.setVisibility(View.GONE);
				}
			}
			// Adapter and field list are appended together so row positions keep matching
			// messagelist indexes.
			if(messagelist != null ){
				try {
					clistAdapter.addBeanList(messagelist);
					this.messagelist.addAll(messagelist);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mPullToRefreshListView.onRefreshComplete();
			((HomeActivity) getActivity()).hideProgress();
		} else {
			mPullToRefreshListView.onRefreshComplete();
			((HomeActivity) getActivity()).hideProgress();
		}
		// The empty view follows the field list after every success, ATTENTION included.
		if(this.messagelist!=null && this.messagelist.size()>0){
			nodate_view.setVisibility(View.GONE);
		}else{
			nodate_view.setVisibility(View.VISIBLE);
		}
		clistAdapter.notifyDataSetChanged();
		mPullToRefreshListView.onRefreshComplete();
		((HomeActivity) getActivity()).hideProgress();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// All three tabs send the same new-fans request with the current mCurrentPage;
		// handleActionSuccess clears messagelist only when that page is 1.
		switch (checkedId) {
		case R.id.school:
			newType = 3;
			Log.d(TAG, "怎么回事5？");
			((HomeActivity) getActivity()).showProgress(1);
			clistAdapter.clearBeanList();
			messageEngie.getNewFansByUserId(GET_NEWFINS_SCHOOL, userId,
					1, mCurrentPage, mPageSize);
			break;
		case R.id.city:
			Log.d(TAG, "怎么回事6？");
			newType = 3;
			((HomeActivity) getActivity()).showProgress(1);
			clistAdapter.clearBeanList();
			messageEngie.getNewFansByUserId(GET_NEWFINS_SCHOOL, userId,
					1, mCurrentPage, mPageSize);
			break;
		case R.id.globe:
			newType = 3;
			Log.d(TAG, "怎么回事7？");
			((HomeActivity) getActivity()).showProgress(1);
			clistAdapter.clearBeanList();
			messageEngie.getNewFansByUserId(GET_NEWFINS_SCHOOL, userId,
					1, mCurrentPage, mPageSize);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.layout_attention_all: // 一键关注按钮
			break;
		default:
			break;
		}
	}
	
	/**
	 * The success for this ATTENTION tag only ends the refresh and updates the empty view.
	 */
	public void dynamicAt(String userId) {
		messageEngie.dynamicAttention(ATTENTION,userId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// The list's header row takes position 0, so the first data row, position 1, reads
			// messagelist index 0; out-of-range positions end in the catch.
			final String dynamicId = messagelist.get(position - 1).dynamicId;
			Intent intent = new Intent(getActivity(),
					DynamicinfoDetailsActivity.class);
			intent.putExtra("dynamicId", dynamicId);
			// Entries whose type is "0" also send a cancel-count request on a new thread before
			// the details screen opens.
			if("0".equals(messagelist.get(position - 1).type)){
				new Thread(new Runnable() {
					@Override
					public void run() {
						messageEngie.getCancleCount(CANCLECOUNT,dynamicId);
					}
				}).start();
			}
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
