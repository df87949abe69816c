package com.velvanix.lejiong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvanix.lejiong.AppConfig;
import com.velvanix.lejiong.MyApplication;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.adapter.TopicListAdapter;
import com.velvanix.lejiong.beans.TopicBean;
import com.velvanix.lejiong.beans.TopicListBean;
import com.velvanix.lejiong.http.JsonObjectPostRequest;
import com.velvanix.lejiong.utils.ObjectUtil;
import com.velvanix.lejiong.utils.ToastUtil;
import com.velvanix.lejiong.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MoreTopicActivity extends BaseActivity {
    private Button title_iv_left;
    private TopicListAdapter adapter;

    private PullToRefreshListView pull_refresh_list;
    private List<TopicBean> bottomList = new ArrayList<TopicBean>();
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_moretopic);
        TextView title_text_center = (TextView) findViewById(R.id.title_text_center);
        title_text_center.setText("更多话题");
        title_text_center.setTypeface(Util.getTypeface());
        title_iv_left = (Button) findViewById(R.id.title_iv_left);
        title_iv_left.setVisibility(View.VISIBLE);
        title_iv_left.setOnClickListener(this);
        adapter = new TopicListAdapter(this);
        pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        pull_refresh_list.setAdapter(adapter);


        // Set a listener to be invoked when the list should be refreshed.
        PullToRefreshBase.OnRefreshListener2<ListView> tuijian_refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                String label = DateUtils.formatDateTime(MoreTopicActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                if (bottomList == null || bottomList.size() == 0) {
                    currentPage = 1;
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    selectFriend();
                } else {
                    mHandler.sendEmptyMessageDelayed(1000, 500);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(MoreTopicActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                currentPage++;
                selectFriend();
            }
        };

        pull_refresh_list.setOnRefreshListener(tuijian_refreshListener);
        selectFriend();
    }

    @Override
    protected void findView_AddListener() {
    }

    @Override
    protected void prepareData() {
    }

    /**
     * handler处理逻辑,由后台处理成功后的操作放在此处
     **/
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 10001:
                    if (msg.obj != null) {

                        adapter.setData(bottomList);
                    }
                    break;
                case 10004:
                    Object obj = msg.obj;
                    break;
            }
            hideProgress();
            pull_refresh_list.onRefreshComplete();
        }
    };


    @Override
    protected void onMyClick(View v) {
        switch (v.getId()) {

            case R.id.title_iv_left:
                finish();
                break;

        }
    }

    /**
     * 查询列表
     */
    private void selectFriend() {

        String url = AppConfig.SERVER_ADDRESS + "/square/getTopicInfos";
        Log.e("dev", url);
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("currentPage", currentPage + "");
        maps.put("pageSize", "50");

        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        TopicListBean selectFriendBean = ObjectUtil.getGsonUtil().fromJsonAsObject(response.toString(), TopicListBean.class);
                        if ("success".equals(selectFriendBean.response)) {

                            bottomList = selectFriendBean.topicInfos;
                            adapter.setData(bottomList, 2);

                        } else if ("error".equals(selectFriendBean.response)) {
                            if (currentPage > 1) {
                                currentPage--;
                            }
                            ToastUtil.showToast("获取话题失败，请稍后尝试");
                        }
                        pull_refresh_list.onRefreshComplete();


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {

                ToastUtil.showToast("网络异常，请稍后尝试");
                if (currentPage > 1) {
                    currentPage--;
                }
                pull_refresh_list.onRefreshComplete();

            }

        }, maps);

        MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);

    }

}
