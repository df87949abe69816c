/*
 * Runs a search screen with two result pages, topics and users, held in a non-swiping pager and
 * switched by a radio group. A keyboard search sends the trimmed keyword to the engine. Its reply
 * comes back on the handler, which clears both result lists, refreshes both fragments and hands
 * each one its new list or an empty flag. Item clicks check the pager's current page to pick the
 * list to index and the screen to open. The adapter and the handler's casts both read mFragments,
 * so its two fragments must stay at index 0 (topics) and 1 (users).
 */
package com.velvanix.lejiong.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.activity.BaseActivity;
import com.velvanix.lejiong.activity.TopicInfoActivity;
import com.velvanix.lejiong.activity.me.UserInfoActivity;
import com.velvanix.lejiong.beans.MySearchBean;
import com.velvanix.lejiong.beans.MyTopic;
import com.velvanix.lejiong.beans.SearchUserInfo;
import com.velvanix.lejiong.engine.DynamicEngie;
import com.velvanix.lejiong.fragment.SearchNearFragment;
import com.velvanix.lejiong.fragment.SearchTopicFragment;
import com.velvanix.lejiong.lru.LruMap;
import com.velvanix.lejiong.utils.Util;
import com.velvanix.lejiong.widgets.NoScrollViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener ,RadioGroup.OnCheckedChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private RadioGroup radio_gruop;
    private NoScrollViewPager mViewPager;
    private List<Fragment> mFragments = new ArrayList();
    private RadioButton topic,near;
    /**
     * Passed as the page number of every search; the code shown never changes it from 1.
     */
    private int mCurrentPage = 1;
    private DynamicEngie mDynamicEngie;
    private EditText ed_serch;
    private int mPageSize = 30;
    public List<MyTopic> myTopicList = new ArrayList<>();//搜索返回话题列表
    public List<SearchUserInfo> searchUserInfoList = new ArrayList<>();//搜索返回附近人列表
    /**
     * Keyword of the last search whose reply carried data; it is used to skip repeating that
     * search.
     */
    private String searchInfo = "";
    private MySearchBean searchBean,beanList;
    /**
     * Latest trimmed text of the search field; the handler copies it into searchInfo when a reply
     * carries data.
     */
    private String searchStr = "";
    private RadioButton title_text_center,title_text_center2;
    private RadioGroup Linear, Linear2;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_search);
        mFragments.add(new SearchTopicFragment());//话题页
        mFragments.add(new SearchNearFragment());//用户页
    }

    @Override
    protected void findView_AddListener() {
        // The engine is taken from LruMap under its class name rather than built here.
        mDynamicEngie = LruMap.getInstance().createOrGetElement(DynamicEngie.class.getName(), DynamicEngie.class, null);
        radio_gruop= (RadioGroup) findViewById(R.id.radio_gruop);
        mViewPager = (NoScrollViewPager) findViewById(R.id.content);
        topic= (RadioButton) findViewById(R.id.topic);
        near = (RadioButton) findViewById(R.id.near);
        near.setText("用户");
        radio_gruop.setOnCheckedChangeListener(this);

        //设置字体
        topic.setTypeface(Util.getTypeface());
        near.setTypeface(Util.getTypeface());
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // Keeps the radio buttons in step when the pager's page changes.
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        ed_serch = (EditText)findViewById(R.id.ed_serch);
        ed_serch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
         //设置字体
        ed_serch.setTypeface(Util.getTypeface());

        //设置软件盘的搜索按钮
        ed_serch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handle = false;
                // Read and trimmed on every editor action, including ones that do not trigger a
                // search.
                searchStr =  ed_serch.getText().toString().trim();

                // IME search actions may arrive with a null event, so the Enter key check guards
                // against null first.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // An empty keyword is ignored, and so is one equal to the last search that
                    // returned data: searching "abc" twice without editing sends one request. The
                    // action is consumed either way.
                    if (searchStr != null && !"".equals(searchStr)){
                        // 与上次搜索关键字相同时不重复搜索
                        if (!searchInfo.equals(searchStr)){
                            getSearch(searchStr);
                        }
                    }
                    handle = true;
                }
                return handle;
            }
        });
    }
    /**
     * 刷新信息
     * @param content 关键字
     */
    private void getSearch(final String content){
        // The progress shown here is hidden at the end of the handler for any message it receives.
        showProgress(1);
        mDynamicEngie.getSearInfo(mHandler, mCurrentPage, content);
    }

    @Override
    protected void prepareData() {

    }

    @Override
    protected void onMyClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is reduced by one to index the list, so position 1 opens element 0.
        // The page index, not the clicked view, picks the list.
        if (mViewPager.getCurrentItem() == 1 && (searchUserInfoList != null && searchUserInfoList.size() > 0 ) ){//附近的人的Adapter传过来的数据

            String usersId = searchUserInfoList.get(position-1).getUserId();
            Intent intent = new Intent(this, UserInfoActivity.class);
            intent.putExtra("user_id", usersId);
            intent.putExtra("type", "HotFragment");
            startActivity(intent);
        }
        else if (mViewPager.getCurrentItem() == 0 && myTopicList != null && myTopicList.size() > 0 ){//话题的Adapter传过来的数据
            // The topic screen gets the id, the name and the whole serialized MyTopic.
            String topicId = myTopicList.get((position)-1).topicId;
            String topicName = myTopicList.get(position-1).topicName;
            Intent intent = new Intent(this, TopicInfoActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("topicId",topicId);
            mBundle.putSerializable("MyTopic", myTopicList.get(position-1));
            mBundle.putString("topicName",topicName);
            intent.putExtras(mBundle);
            startActivity(intent);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Calling check() on the group in onPageSelected also lands here. Choosing the user tab
        // calls unLock on the user fragment before showing it.
        switch (checkedId){
            case R.id.topic:
                radio_gruop.setBackgroundResource(R.drawable.top_hot);
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.near:
                radio_gruop.setBackgroundResource(R.drawable.top_follow);
                ((SearchNearFragment)mFragments.get(1)).unLock();
                mViewPager.setCurrentItem(1, false);
                break;

        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    // This check fires the group listener, which sets page 0 again without
                    // animation.
                    radio_gruop.check(R.id.topic);
                    topic.setChecked(true);
                    break;
                case 2:
                    radio_gruop.check(R.id.near);
                    near.setChecked(true);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
   /**
    * Only what 10001 updates the results. Any message, whatever its code, ends with hideProgress.
    */
   private Handler mHandler = new Handler() {
       @Override
       public void handleMessage(Message msg) {
           switch (msg.what) {
               case 10001: {// 搜索结果返回成功
                   // A null or empty reply leaves searchInfo as it was, so the same keyword can be
                   // searched again.
                   if (msg.obj != null && !msg.obj.equals("")) {
                       searchInfo = searchStr;
                       Log.d("AAA","ACTION_REMEN_GET_DYNAMIC_INFO_SUCCESS");

                       // 搜索前清除引用对象，防止之前的搜索对视图产生影响
                   if ((myTopicList!= null)){
                        // Both lists are emptied and both fragments refreshed before new data
                        // arrives, so old results never mix with new ones. clear() empties
                        // whichever list the field holds, which after an earlier search is the
                        // previous bean's list.
                        myTopicList.clear();
                           ((SearchTopicFragment)mFragments.get(0)).refresh();
                   }
                       if ((searchUserInfoList!= null)){
                        searchUserInfoList.clear();
                           ((SearchNearFragment)mFragments.get(1)).refresh();
                   }

                       searchBean = ((MySearchBean) msg.obj);
                       // A non-empty topic list replaces the field and is passed with false.
                       // Otherwise the cleared list is passed with true. Example: a reply with 3
                       // topics and no users gives the topic page 3 items with false and the user
                       // page an empty list with true.
                       if (searchBean.topicInfos != null && !searchBean.topicInfos.equals("") && searchBean.topicInfos.size() > 0) {
                           myTopicList = searchBean.topicInfos;
                           Log.d("AAA","--myTopicList--+"+myTopicList.size());
                           ((SearchTopicFragment)mFragments.get(0)).setFragmentDate(myTopicList,false);
                       }else {
                           ((SearchTopicFragment)mFragments.get(0)).setFragmentDate(myTopicList,true);

                       }
                       // Same rule for the user page.
                       if (searchBean.userInfoList != null && !searchBean.userInfoList.equals("") && searchBean.userInfoList.size() > 0) {
                           searchUserInfoList = searchBean.userInfoList;
                           Log.d("AAA","--searchUserInfoList--+"+searchUserInfoList.size());
                           ((SearchNearFragment)mFragments.get(1)).setFragmentDate(searchUserInfoList,false);
                       }else {
                           ((SearchNearFragment)mFragments.get(1)).setFragmentDate(searchUserInfoList,true);
                       }
                   }
                   break;
               }
           }
           hideProgress();
       }
   };
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Holds weak references to the fragment at each position, so instantiateItem can return a
         * live instance without going through the base adapter.
         */
        private final SparseArray<WeakReference<Fragment>> mFragmentArray = new SparseArray<>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Falls back to the instance created in loadViewLayout, so each position always yields
            // the same fragment object that the handler casts and updates.
            WeakReference<Fragment> mWeakFgt = mFragmentArray.get(i);
            if (mWeakFgt != null && mWeakFgt.get() != null) {
                return mWeakFgt.get();
            }
            return mFragments.get(i);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            WeakReference<Fragment> mWeakFragment = mFragmentArray.get(position);
            Fragment fragment;
            if (mWeakFragment != null && mWeakFragment.get() != null) {
                fragment = mWeakFragment.get();
            } else {
                // The base adapter adds or reattaches the fragment through the fragment manager,
                // calling getItem if needed. The result is then cached weakly.
                fragment = (Fragment) super.instantiateItem(container, position);
                mFragmentArray.put(position, new WeakReference<>(fragment));
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the weak reference is cleared and super is not called, so the base adapter's
            // removal of the fragment is skipped. The next instantiateItem for this position goes
            // through super again.
            WeakReference<Fragment> mWeakFragment = mFragmentArray.get(position);
            if (mWeakFragment != null) {
                mWeakFragment.clear();
            }
        }

        @Override
        public int getCount() {
            // Two pages, matching the two fragments added in loadViewLayout.
            return mFragments.size();
        }
    }
}
