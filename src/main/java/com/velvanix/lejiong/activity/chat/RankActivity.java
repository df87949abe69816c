/*
 * Shows a leaderboard of users with three rank types (1 like, 2 hit, 3 msg) and three time slots
 * (1 day, 2 week, 3 month). Each type has its own cached row list in rankList and its own page
 * counter in mCurrentPage, both indexed by userDynamicType - 1. request() asks DynamicEngie for
 * the visible type, the chosen slot and that type's page. The reply arrives on mHandler as message
 * 10001, which appends the rows, refreshes the adapter if that type is still visible and advances
 * the page. Pull-down reloads from page 1 and pull-up fetches the next page; changing the slot
 * resets every counter.
 */
package com.velvanix.lejiong.activity.chat;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.activity.BaseActivity;
import com.velvanix.lejiong.activity.LoginActivity;
import com.velvanix.lejiong.activity.me.UserInfoActivity;
import com.velvanix.lejiong.adapter.RankAdapter;
import com.velvanix.lejiong.beans.Rank;
import com.velvanix.lejiong.beans.SearchUserInfo;
import com.velvanix.lejiong.engine.DynamicEngie;
import com.velvanix.lejiong.lru.LruMap;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.ToastUtil;
import com.velvanix.lejiong.utils.UserInfoUtil;
import com.velvanix.lejiong.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 */
public class RankActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private static final String TAG = "RanklistFragment";
    private CheckBox pop_tv_day, pop_tv_month, pop_tv_week;
    private TextView rank_type;
    private ImageView ll_msg, ll_hit, ll_like;
    private TextView tv_color, tv_color2, tv_color3, tv_color4, rank_type_bg;
    private LinearLayout ll_pop;
    private DynamicEngie mDynamicEngie;
    /**
     * Index 0, 1 and 2 hold the next page to request for types 1, 2 and 3. Only the handler
     * advances a counter, and only after a non-empty reply.
     */
    private int[] mCurrentPage = {1, 1, 1};// 默认都是第一页
    /**
     * Set to 1, 2 or 3 by the like, hit and msg buttons; minus one, it selects the entry in
     * rankList and mCurrentPage.
     */
    private int userDynamicType = 1;
    /**
     * 1 for day, 2 for week and 3 for month. It is sent to the engine as a string, so 2 goes out
     * as "2".
     */
    private int timeSlot = 1;
	private final int USERDYNAMICTYPE_LIKE = 1;
	private final int USERDYNAMICTYPE_HIT = 2;
	private final int USERDYNAMICTYPE_MSGE = 3;
    private PullToRefreshListView pull_refresh_list;
    private RankAdapter rankAdapter;
    /**
     * Holds three lists, one per type, added in loadViewLayout before any request. The handler and
     * the click handlers index into it, so fewer than three entries would throw.
     */
    public List<List<Rank>> rankList = new ArrayList<List<Rank>>();

	private List<SearchUserInfo> searchUserInfos = new ArrayList<>();

    private PopupWindow popupWindow;
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10001:
                    // A null or empty-string payload is read as "no more rows". The page counter
                    // is not advanced, so the next pull-up asks for the same page again.
                    if (msg.obj == null||msg.obj.equals("")) {
                        ToastUtil.showToast("已经是最后一条了");
                    } else {
                        // arg2 of 1 marks a first-page reply, so the cached rows are replaced
                        // rather than extended. The adapter is cleared only when that type is the
                        // one on screen.
                        if (msg.arg2==1) {
							rankList.get(msg.arg1).clear();
							if (msg.arg1 == userDynamicType - 1) {
								rankAdapter.clearBeanList();
							}
                        }
						// arg1 routes the rows to their own type's cache. A reply for a type the
						// user has since left only fills the cache; it does not touch the visible
						// list.
						rankList.get(msg.arg1).addAll((List<Rank>) msg.obj);
						LogUtils.debug(
								TAG,
								"msg.arg1" + msg.arg1 + ";msg.arg2="
										+ msg.arg2 + ";rankList.get(msg.arg1)="
										+ rankList.get(msg.arg1).size());
						if (msg.arg1 == userDynamicType - 1) {
							rankAdapter.setData(rankList.get(msg.arg1));
							rankAdapter.setType(userDynamicType);
						}
                        // Example: after page 1 arrives for type 2, mCurrentPage[1] becomes 2, so
                        // the next pull-up requests page 2.
                        mCurrentPage[msg.arg1]++;
					}
                    break;
            }
            // Runs for every message, including the empty case, so the pull-to-refresh indicator
            // always stops.
            pull_refresh_list.onRefreshComplete();
        }
    };


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.fragment_ranklist);

		// The three lists must exist before the adapter callbacks or the first request touch
		// rankList.
		rankList.add(new ArrayList<Rank>());
		rankList.add(new ArrayList<Rank>());
		rankList.add(new ArrayList<Rank>());
        rankAdapter = new RankAdapter(this, this,
				new RankAdapter.OnDynamicEveryViewClickListener() {
					@Override
					public void onUserPicClick(int position) {
						if (!UserInfoUtil.getinstance().isLogin()) {
							Intent intent = new Intent(RankActivity.this,
									LoginActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(RankActivity.this,
									UserInfoActivity.class);
							// position is used as given by the adapter, with no header offset,
							// against the list of the type currently shown.
							intent.putExtra("user_id",
									(rankList.get(userDynamicType - 1))
											.get(position).userId);
							intent.putExtra("type", "HotFragment");
							startActivity(intent);
						}
					}

					@Override
					public void onAttentionClick(List<Rank> mBeanList,
                                                 int position) {
					}
				});
		rank_type = (TextView) this.findViewById(R.id.rank_type);
        rank_type.setTypeface(Util.getTypeface());
        rank_type.setOnClickListener(this);
        ll_msg = (ImageView) this.findViewById(R.id.ll_msg);
        ll_hit = (ImageView) this.findViewById(R.id.ll_hit);
        ll_like = (ImageView) this.findViewById(R.id.ll_like);
        ll_pop = (LinearLayout) this.findViewById(R.id.ll_pop);
        tv_color = (TextView) this.findViewById(R.id.tv_color);
        tv_color2 = (TextView) this.findViewById(R.id.tv_color2);
        tv_color3 = (TextView) this.findViewById(R.id.tv_color3);
        tv_color4 = (TextView) this.findViewById(R.id.tv_color4);
        rank_type_bg = (TextView) this.findViewById(R.id.rank_type_bg);

        // The engine comes from the shared LruMap, which creates it on first use and otherwise
        // returns the existing element.
        mDynamicEngie = (DynamicEngie) LruMap.getInstance()
                .createOrGetElement(DynamicEngie.class.getName(), DynamicEngie.class, null);
        pull_refresh_list = (PullToRefreshListView) this
                .findViewById(R.id.pull_refresh_list);
        pull_refresh_list.setOnItemClickListener(this);
        ll_msg.setOnClickListener(this);
        ll_hit.setOnClickListener(this);
        ll_like.setOnClickListener(this);
		TextView title_text_center = (TextView) findViewById(R.id.title_text_center);
		title_text_center.setText("排行榜");

		title_text_center.setTypeface(Util.getTypeface());

		Button title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setVisibility(View.VISIBLE);
		title_iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
        // BOTH enables pull-down (reload) and pull-up (next page) on the same list.
        pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        ListView add_head_pager_list = pull_refresh_list.getRefreshableView();

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflating with the list as parent but attachToRoot false gives correct layout params
        // without attaching the view; addHeaderView attaches it.
        View header = super.getLayoutInflater().inflate(R.layout.carousel, pull_refresh_list, false);
        header.setLayoutParams(params);
        add_head_pager_list.addHeaderView(header);

        pull_refresh_list.setAdapter(rankAdapter);
        pull_refresh_list.setOnItemClickListener(this);
        // The first load uses the field defaults: type 1, slot 1, page 1.
        request();
        PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                String label = DateUtils.formatDateTime(RankActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 下拉刷新
                mCurrentPage[userDynamicType - 1] = 1;
                // The counter is reset before the call, so the visible type reloads from its first
                // page.
                request();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                String label = DateUtils.formatDateTime(RankActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 上拉刷新
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                // This requests the visible type's current counter, which the handler has already
                // moved past the last page it stored.
                request();
            }
        };
        pull_refresh_list.setOnRefreshListener(refreshListener2);
    }

    @SuppressLint("NewApi")
    private void initPopWindow(String labels) {
        ViewGroup menuView = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.popuwindow_rank, null, true);
        popupWindow = new PopupWindow(menuView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop_tv_day = (CheckBox) menuView.findViewById(R.id.pop_tv_day);
        pop_tv_week = (CheckBox) menuView.findViewById(R.id.pop_tv_week);
        pop_tv_month = (CheckBox) menuView.findViewById(R.id.pop_tv_month);
        pop_tv_day.setTypeface(Util.getTypeface());
        pop_tv_week.setTypeface(Util.getTypeface());
        pop_tv_month.setTypeface(Util.getTypeface());
        pop_tv_day.setOnClickListener(this);
        pop_tv_week.setOnClickListener(this);
        pop_tv_month.setOnClickListener(this);

        // rank_type is set with a trailing space (for example "本日排行 "), but onMyClick trims it, so
        // these comparisons still match. If the text matches none of them, no box is checked.
        if (labels.equals("本日排行")) {
            pop_tv_day.setChecked(true);
            pop_tv_week.setChecked(false);
            pop_tv_month.setChecked(false);
        } else if (labels.equals("本周排行")) {
            pop_tv_week.setChecked(true);
            pop_tv_day.setChecked(false);
            pop_tv_month.setChecked(false);
        } else if (labels.equals("本月排行")) {
            pop_tv_month.setChecked(true);
            pop_tv_week.setChecked(false);
            pop_tv_day.setChecked(false);
        }

        popupWindow.setFocusable(true);
        // With setFocusable, the background drawable lets a touch outside the popup or the back
        // key dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // The gravity overload of showAsDropDown needs a newer API level, which is why NewApi is
        // suppressed. The popup appears 15 pixels below ll_pop.
        popupWindow.showAsDropDown(ll_pop, 0, 15, Gravity.LEFT);

    }

    @Override
    protected void findView_AddListener() {

    }

    @Override
    protected void prepareData() {

    }

    @Override
    protected void onMyClick(View v) {
        switch (v.getId()) {
            case R.id.rank_type:
                initPopWindow(rank_type.getText().toString().trim());
                break;
            case R.id.ll_like:
                // The type buttons go through getdata, so a type that already has rows is shown
                // from its cache without a network call.
                userDynamicType = 1;
                initColor(ll_like);
                getdata();
                rankAdapter.setType(userDynamicType);
                break;
            case R.id.ll_hit:
                userDynamicType = 2;
                initColor(ll_hit);
                getdata();
                rankAdapter.setType(userDynamicType);
                break;
            case R.id.ll_msg:
                userDynamicType = 3;
                initColor(ll_msg);
                getdata();

                rankAdapter.setType(userDynamicType);
                break;
            case R.id.pop_tv_day:
                timeSlot = 1;
                // The boxes are made mutually exclusive only when the click left this box checked.
                // The slot is changed and a request is made either way.
                if (pop_tv_day.isChecked()) {
                    pop_tv_day.setChecked(true);
                    pop_tv_week.setChecked(false);
                    pop_tv_month.setChecked(false);
                }
                // This must run before request(), so the new slot starts at page 1 rather than at
                // a page counted under the old slot.
                resetPagesForNewSlot();
                rank_type.setText("本日排行 ");
                request();
                popupWindow.dismiss();
                break;
            case R.id.pop_tv_week:
                timeSlot = 2;
                if (pop_tv_week.isChecked()) {
                    pop_tv_week.setChecked(true);
                    pop_tv_day.setChecked(false);
                    pop_tv_month.setChecked(false);
                }
                resetPagesForNewSlot();
                rank_type.setText("本周排行 ");
                request();
                popupWindow.dismiss();
                break;
            case R.id.pop_tv_month:
                timeSlot = 3;
                if (pop_tv_month.isChecked()) {
                    pop_tv_week.setChecked(false);
                    pop_tv_day.setChecked(false);
                    pop_tv_month.setChecked(true);
                }
                resetPagesForNewSlot();
                rank_type.setText("本月排行 ");
                request();
                popupWindow.dismiss();
                break;
            default:
                break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.ll_like:
                userDynamicType = 1;
                initColor(ll_like);
                request();
                rankAdapter.setType(1);
                break;
            case R.id.ll_hit:
                userDynamicType = 2;
                initColor(ll_hit);
                request();
                rankAdapter.setType(2);
                break;
            case R.id.ll_msg:
                userDynamicType = 3;
                initColor(ll_msg);
                request();
                rankAdapter.setType(3);
                break;
            case R.id.pop_tv_day:
                timeSlot = 1;
                if (isChecked) {
                    pop_tv_day.setChecked(true);
                    pop_tv_week.setChecked(false);
                    pop_tv_month.setChecked(false);
                }
                rank_type.setText("本日排行 ");
                request();
                popupWindow.dismiss();
                break;
            case R.id.pop_tv_week:
                timeSlot = 2;
                if (isChecked) {
                    pop_tv_week.setChecked(true);
                    pop_tv_day.setChecked(false);
                    pop_tv_month.setChecked(false);

                }
                rank_type.setText("本周排行 ");
                request();
                popupWindow.dismiss();
                break;
            case R.id.pop_tv_month:
                timeSlot = 3;
                if (isChecked) {
                    pop_tv_week.setChecked(false);
                    pop_tv_day.setChecked(false);
                    pop_tv_month.setChecked(true);
                }
                rank_type.setText("本月排行 ");
                request();
                popupWindow.dismiss();
                break;
        }
    }

    public DialogInterface bottomSslideDialog;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A guest is sent to the login screen instead of the profile.
        if (!UserInfoUtil.getinstance().isLogin()) {
            Intent intent = new Intent(RankActivity.this,
                    LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(RankActivity.this,
                    UserInfoActivity.class);
            // the list has two header rows before the first rank item
            intent.putExtra("user_id", (rankList.get(userDynamicType - 1))
                    .get(position-2).userId);
            intent.putExtra("type", "HotFragment");
            startActivity(intent);
        }
    }

    private void getdata() {
        // An empty cache means the type has not been loaded (or was dropped by a slot change), so
        // the fetch starts at page 1. Otherwise the cached rows are shown, and the counter keeps
        // its value, so pull-up continues where it left off.
        if (rankList.get(userDynamicType - 1).size() == 0) {
            mCurrentPage[userDynamicType - 1] = 1;
            request();

        } else {
            rankAdapter.setData(rankList.get(userDynamicType - 1));
            rankAdapter.setType(userDynamicType);
        }
    }

    /**
     * Resets every page counter to 1 and drops the cached rows of the other types, which belong to
     * the previous time slot.
     */
    private void resetPagesForNewSlot() {
        for (int i = 0; i < mCurrentPage.length; i++) {
            mCurrentPage[i] = 1;
            // The visible type keeps its rows on screen until the first-page reply (arg2 of 1)
            // replaces them in the handler.
            if (i != userDynamicType - 1) {
                rankList.get(i).clear();
            }
        }
    }

    /**
     * Highlights the chosen type. It shows the pressed icon for it and the normal icons for the
     * other two, and gives yellow to its bar (tv_color2 for like, tv_color3 for hit, tv_color4 for
     * msg) and black to the other two. An image view with any other id changes nothing.
     */
    private void initColor(ImageView ll) {
        if (ll.getId() == R.id.ll_like) {
            tv_color2.setBackgroundResource(R.color.yellow_2);
            tv_color3.setBackgroundResource(R.color.black_90);
            tv_color4.setBackgroundResource(R.color.black_90);

            Glide.with(this).load(R.drawable.ranking_like_pressed).into(ll_like);
            Glide.with(this).load(R.drawable.ranking_2_normal).into(ll_hit);
            Glide.with(this).load(R.drawable.ranking_review_normal).into(ll_msg);
        } else if (ll.getId() == R.id.ll_hit) {
            Glide.with(this).load(R.drawable.ranking_like_normal).into(ll_like);
            Glide.with(this).load(R.drawable.ranking_2_pressed).into(ll_hit);
            Glide.with(this).load(R.drawable.ranking_review_normal).into(ll_msg);
            tv_color2.setBackgroundResource(R.color.black_90);
            tv_color3.setBackgroundResource(R.color.yellow_2);
            tv_color4.setBackgroundResource(R.color.black_90);

        } else if (ll.getId() == R.id.ll_msg) {
            Glide.with(this).load(R.drawable.ranking_like_normal).into(ll_like);
			Glide.with(this).load(R.drawable.ranking_2_normal).into(ll_hit);
            Glide.with(this).load(R.drawable.ranking_review_pressed).into(ll_msg);
			tv_color2.setBackgroundResource(R.color.black_90);
			tv_color3.setBackgroundResource(R.color.black_90);
			tv_color4.setBackgroundResource(R.color.yellow_2);
        }

    }

    /**
     * The call returns before the data arrives; the rows reach mHandler later. Several requests
     * can be in flight, and the handler tells them apart by arg1.
     */
    private void request() {
        mDynamicEngie.getRank(mHandler, userDynamicType, timeSlot + "",
                mCurrentPage[userDynamicType - 1]);
    }
}
