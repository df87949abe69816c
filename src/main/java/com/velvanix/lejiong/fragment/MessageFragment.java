/*
 * Hosts the message tab: a ConversationListFragment at index 0 and a MessageListFragment at index
 * 1, inside a NoScrollViewPager. Each onCreateView call stores the instance in the static
 * messageFragment, which getInstance returns. initView builds both children, hands each one the
 * pager, and registers the message list as the pager's refresh view. onResume updates the host's
 * unread label, then either sends a logged-out user to login and tab 0, or broadcasts
 * "new_pushdata" and refreshes the conversation list. The handler refreshes conversations on 10001
 * and shows error toasts on 10002 and 10003.
 */
package com.velvanix.lejiong.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.activity.HomeActivity;
import com.velvanix.lejiong.activity.LoginActivity;
import com.velvanix.lejiong.fragment.chat.ConversationListFragment;
import com.velvanix.lejiong.utils.ToastUtil;
import com.velvanix.lejiong.utils.UserInfoUtil;
import com.velvanix.lejiong.widgets.NoScrollViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment {
    /**
     * Assigned in initView. onResume calls refresh on it, which is reachable because onCreateView,
     * and so initView, runs before onResume.
     */
    public ConversationListFragment conversationListFragment;

    // 消息列表页面
    public MessageListFragment messageListFragment;
    public NoScrollViewPager mViewPager;
    private String userId;
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    /**
     * Returns null until some instance has run onCreateView; after that it returns the instance
     * whose view was created last.
     */
    public static MessageFragment getInstance() {
        return messageFragment;
    }
    public static MessageFragment messageFragment;

    private View mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.yl_fragment_message_main, container, false);
            initView(mView);
        } else {
            ViewParent parent = mView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                if (parent != null) {
                    ((ViewGroup) parent).removeView(mView);
                }
            }
        }
        // Set after both branches, so the static points to this instance even when the cached view
        // is reused.
        messageFragment=this;
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity)getActivity()).updateUnreadLabel();
        if(!UserInfoUtil.getinstance().isLogin())
        {
            Intent intent=new Intent(getActivity(),LoginActivity.class);
            getActivity().startActivity(intent);
            ((HomeActivity) getActivity()).mTabHost.setCurrentTab(0);
        }else {
            // Sends the "new_pushdata" broadcast to any registered receivers, then refreshes the
            // conversation list.
            getActivity().sendBroadcast(new Intent("new_pushdata"));
            conversationListFragment.refresh();
        }
    }

    @SuppressWarnings("deprecation")
    private void initView(View mView) {
        // Read once, when the view is first built; getUserDataInfo must return non-null at this
        // point.
        userId = UserInfoUtil.getinstance().getUserDataInfo().userId;
        mViewPager = (NoScrollViewPager) mView.findViewById(R.id.content);
        conversationListFragment = new ConversationListFragment(mViewPager);
        mFragments.add(conversationListFragment);

        messageListFragment = new MessageListFragment();
        messageListFragment.setViewPager(mViewPager);
        mFragments.add(messageListFragment);

        // The message list is handed to the pager as its refresh view, in addition to receiving
        // the pager through setViewPager.
        mViewPager.setRefreshView(messageListFragment);

        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
    }

    /**
     * 10001 refreshes the conversation list only when obj is non-null. 10002 and 10003 show the
     * server-data and network error toasts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10001:
                    if (msg.obj != null) {
                      conversationListFragment.refresh();
                    }
                    break;
                case 10002:
                    ToastUtil.showToast("服务器返回数据异常");
                    break;
                case 10003:
                    ToastUtil.showToast("网络异常，请稍后重试");
                    break;
                default:
                    break;

            }

        }
    };

    // 为ViewPager提供数据
    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Same weak per-position cache as the adapter in AddSquareAndNearFragment. getItem prefers
         * a live cached instance and otherwise returns the prebuilt child at that index.
         */
        private final SparseArray<WeakReference<Fragment>> mFragmentArray = new SparseArray<WeakReference<Fragment>>();
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            WeakReference<Fragment> mWeakFgt = mFragmentArray.get(pos);
            return (mWeakFgt != null && mWeakFgt.get() != null) ? mWeakFgt.get() : mFragments.get(pos);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            WeakReference<Fragment> mWeakFragment = mFragmentArray.get(position);
            Fragment mFragment;
            if (mWeakFragment != null && mWeakFragment.get() != null) {
                mFragment = mWeakFragment.get();
            } else {
                mFragment = ((Fragment) super.instantiateItem(container, position));
                mFragmentArray.put(position, new WeakReference<Fragment>(mFragment));
            }

            return mFragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            WeakReference<Fragment> mWeakFragment = mFragmentArray.get(position);
            // super is not called, so the child stays in the FragmentManager; only the cache entry
            // is cleared.
            if (mWeakFragment != null) {
                mWeakFragment.clear();
            }
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
