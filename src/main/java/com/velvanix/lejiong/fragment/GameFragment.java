/*
 * Shows a paged list of Advertisement items in a pull-to-refresh list with a carousel header, and
 * opens WebViewActivity for a tapped item. request() asks the shared DynamicEngie for page
 * mCurrentPage and passes mHandler. The engine answers with message 10001, whose obj carries that
 * page's list. Pull-down resets the page to 1 before requesting, and pull-up requests
 * mCurrentPage, which the handler advances only after a non-empty page. The handler clears old
 * rows on page 1, appends new ones to both imageData and the adapter, toggles the empty view and
 * ends the refresh spinner.
 */
package com.velvanix.lejiong.fragment;

import android.content.DialogInterface;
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
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.activity.WebViewActivity;
import com.velvanix.lejiong.adapter.GameAdapter;
import com.velvanix.lejiong.beans.Advertisement;
import com.velvanix.lejiong.engine.DynamicEngie;
import com.velvanix.lejiong.lru.LruMap;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.ToastUtil;
import com.velvanix.lejiong.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class GameFragment extends Fragment  implements AdapterView.OnItemClickListener,View.OnClickListener {

    public DialogInterface bottomSslideDialog;
    /**
     * Next page to request. It starts at 1, the handler increments it after each non-empty reply,
     * and pull-down resets it to 1.
     */
    private int mCurrentPage = 1;
    View mView;
    /**
     * Mirrors the rows given to the adapter, in the same order, so onItemClick can resolve a list
     * position to its item.
     */
    public List<Advertisement> imageData = new ArrayList<>();
    private PullToRefreshListView pull_refresh_list;
    private GameAdapter gameAdapter;
    private DynamicEngie mDynamicEngie;
    private View nodate_view;
    private TextView nodate_view_tv;
    private static final String TAG = "GameFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mView == null) {
            // Inflated only on the first call; a later call detaches the cached view from its old
            // parent and returns it.
            mView = inflater.inflate(R.layout.fragment_game, null);
            initView(mView);
        } else {

            ViewParent parent = mView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mView);

            }
        }

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View view) {
        gameAdapter = new GameAdapter(getActivity(),this);
        mDynamicEngie= LruMap.getInstance().createOrGetElement(DynamicEngie.class.getName(),DynamicEngie.class,null);
        pull_refresh_list = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        pull_refresh_list.setOnItemClickListener(this);
        // BOTH enables pull-down (reload from page 1) and pull-up (load the next page).
        pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        AbsListView.LayoutParams alp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        View ll=getActivity().getLayoutInflater().inflate(R.layout.carousel, pull_refresh_list, false);
        ll.setLayoutParams(alp);
        ListView lv=pull_refresh_list.getRefreshableView();
        // The header is added before setAdapter; older Android versions reject headers added after
        // an adapter is set.
        lv.addHeaderView(ll);
        nodate_view = view.findViewById(R.id.nodate_view);
        pull_refresh_list.setAdapter(gameAdapter);
        pull_refresh_list.setOnItemClickListener(this);
        nodate_view_tv= (TextView) view.findViewById(R.id.nodate_view_tv);
        nodate_view_tv.setTypeface(Util.getTypeface());
        // The first load runs here and only once, because initView runs only when the view is
        // first inflated.
        request();
        PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                //Do work to refresh the list here.
                mCurrentPage = 1;
                // Page 1 makes the handler clear the old rows before adding the reply, so a reload
                // replaces the list instead of appending to it.
                request();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // mCurrentPage already points at the next page after a successful load
                request();
            }
        };
        pull_refresh_list.setOnRefreshListener(refreshListener);



    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("GameFragment","您点击了"+position);
        // Data item i sits at list position i+2, after the leading header rows. For example,
        // position 2 opens imageData[0]. Taps on the headers or past the loaded data are ignored.
        if (position - 2 < 0 || position - 2 >= imageData.size()) {
            return;
        }
        Log.i("GameFragment","title:"+imageData.get(position-2).getAdvertisementTitle()+"====desc====="+imageData.get(position-2).getAdvertisementTitle()+"======contentUrl===="+imageData.get(position-2).getAdvertisementValue());
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("title",imageData.get(position-2).getAdvertisementTitle());
        intent.putExtra("desc",imageData.get(position-2).getAdvertisementTitle());
        intent.putExtra("contentUrl",imageData.get(position-2).getAdvertisementValue());
        getActivity().startActivity(intent);
    }
    
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 10001:
                    // A null or empty-string obj shows the "already the last one" toast. An empty
                    // list is not equal to "", so it takes the first branch: on page 1 with no
                    // data the empty view appears, while on a later page nothing changes and
                    // mCurrentPage stays put, so the next pull-up asks for the same page.
                    if (msg.obj!=null&&!msg.obj.equals("")){
                        if (mCurrentPage == 1) {//第一页强制刷新adapter
                            imageData.clear();//清下
                            gameAdapter.clearBeanList();//清空此
                        }
                        // Unchecked cast: the engine must send a List<Advertisement> for message
                        // 10001.
                        List<Advertisement> page = (List<Advertisement>) msg.obj;
                        LogUtils.debug(TAG,"Game页面中的数据—————"+page.size());
                        if (page.size()>0){
                            imageData.addAll(page);
                            gameAdapter.addData(page,false);//刷新数据
                            mCurrentPage++;
                            nodate_view.setVisibility(View.GONE);
                        }else if (imageData.isEmpty()){
                            nodate_view.setVisibility(View.VISIBLE);
                        }
                    }else{
                        ToastUtil.showToast("已经是最后一条了");
                    }
                    break;
                default:
                    break;
            }
            // These run for every message, including unknown what values, so any reply stops the
            // pull indicator.
            gameAdapter.notifyDataSetChanged();//刷新
            pull_refresh_list.onRefreshComplete();
        }
    };

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            
        }
    }

    private void request(){
        // Asynchronous: the result arrives later as a message on mHandler, not as a return value.
        mDynamicEngie.getGameList(mHandler,mCurrentPage);
    }


}
