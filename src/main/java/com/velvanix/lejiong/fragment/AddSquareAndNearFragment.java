/*
 * Hosts three child pages (topics, nearby, games) in a NoScrollViewPager and keeps them in step
 * with a radio group of tab buttons. onCreate builds the child list once, and onCreateView
 * inflates the layout on its first call and reuses that view afterwards. initView wires the search
 * box, the radio listener and the pager adapter. Checking a tab moves the pager, and selecting a
 * page checks the matching tab, so each side drives the other. On every resume, a user who is not
 * logged in is sent to LoginActivity and the home tabs jump back to tab 0.
 */
package com.velvanix.lejiong.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.activity.HomeActivity;
import com.velvanix.lejiong.activity.LoginActivity;
import com.velvanix.lejiong.activity.chat.SearchActivity;
import com.velvanix.lejiong.engine.DynamicEngie;
import com.velvanix.lejiong.lru.LruMap;
import com.velvanix.lejiong.utils.UserInfoUtil;
import com.velvanix.lejiong.utils.Util;
import com.velvanix.lejiong.widgets.NoScrollViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AddSquareAndNearFragment extends Fragment implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Cached root view; because it is kept across onCreateView calls, initView runs only once per
     * fragment instance.
     */
    private View mView;
    private NoScrollViewPager mViewPager;
    /**
     * Child pages in tab order: index 0 topics, 1 nearby, 2 games. The radio-id-to-index mapping,
     * the adapter count and the cast on index 1 all depend on this order.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private int mCurrentPage = 1;//默认为1
    private TextView tv_title_line;
    private TextView tv_title_line2;
    private RadioGroup radio_gruop;

    private RadioGroup Linear;
    private RadioGroup Linear2;
    private RadioButton title_text_center;
    private RadioButton title_text_center2;
    private RadioButton near;
    private RadioButton topic;
    private RadioButton ranklist;
    private EditText ed_serch;
    private DynamicEngie mDynamicEngie;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10001: {
                    Object obj = msg.obj;
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * The children are created here, before any view exists, so the adapter and onCheckedChanged
     * can index mFragments as soon as the view is built.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragments.add(new TopicFragment());
        mFragments.add(new NewNearFragment());
        mFragments.add(new GameFragment());
    }
    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, not just the first. Switching the host's tab back to 0 keeps
        // the user off this tab while the login screen is shown; the cast assumes the host is a
        // HomeActivity.
        if(!UserInfoUtil.getinstance().isLogin())
        {
            Intent intent=new Intent(getActivity(),LoginActivity.class);
            getActivity().startActivity(intent);
            ((HomeActivity) getActivity()).mTabHost.setCurrentTab(0);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.my_webview, container, false);
            initView(mView);
        } else {
            // A reused view may still be attached to the container from the previous view cycle. A
            // view can have only one parent, so it must be detached before it is returned or
            // adding it again throws IllegalStateException.
            ViewParent parent = mView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                if (parent != null) {
                    ((ViewGroup) parent).removeView(mView);
                }
            }
        }
        return mView;
    }

    @SuppressWarnings("deprecation")
    private void initView(View view) {
        // The engine comes from LruMap under its class name, the same key GameFragment uses.
        mDynamicEngie= LruMap.getInstance().createOrGetElement(DynamicEngie.class.getName(),DynamicEngie.class,null);
        radio_gruop = (RadioGroup) mView.findViewById(R.id.radio_gruop);
        mViewPager = (NoScrollViewPager) mView.findViewById(R.id.content);
        ed_serch= (EditText) mView.findViewById(R.id.ed_serch);
        ed_serch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        ed_serch.setClickable(true);
        // With focus disabled, a tap never opens the keyboard in place. The click listener below
        // opens SearchActivity instead, so the box acts as a button.
        ed_serch.setFocusable(false);
        ed_serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
        ed_serch.setTypeface(Util.getTypeface());
        topic = (RadioButton) mView.findViewById(R.id.topic);
        near = (RadioButton) mView.findViewById(R.id.near);
        ranklist = (RadioButton) mView.findViewById(R.id.ranklist);
        radio_gruop.setOnCheckedChangeListener(this);

        topic.setTypeface(Util.getTypeface());
        near.setTypeface(Util.getTypeface());
        ranklist.setTypeface(Util.getTypeface());

        // Uses the child FragmentManager because the pages are nested inside this fragment.
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId(
        )) {
            default:
                break;
        }
    }

    /**
     * Maps tab ids to pages the same way onCheckedChanged does: topics 0, nearby 1, ranklist 2.
     */
    private View.OnClickListener li = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.topic:
                    mViewPager.setCurrentItem(0, false);
                    break;
                case R.id.near:
                    mViewPager.setCurrentItem(1, false);
                    break;
                case R.id.ranklist:
                    mViewPager.setCurrentItem(2, false);
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressWarnings("deprecation")
    @Override
    public void onCheckedChanged(RadioGroup arg0, int arg1) {
        // arg1 is the id of the newly checked radio button. Passing false to setCurrentItem jumps
        // to the page without a scroll animation.
        switch (arg1) {
            case R.id.topic:
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.near:

                ((NewNearFragment) mFragments.get(1)).unLock();

                // Before the nearby page is shown, unLock is called on the child at index 1, cast
                // to NewNearFragment. This also happens when onPageSelected checks the near
                // button.
                mViewPager.setCurrentItem(1, false);
                break;
            case R.id.ranklist:
                mViewPager.setCurrentItem(2, false);
                break;
            default:
                break;
        }
    }

    // 为ViewPager提供数据
    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Weak cache of the fragment instantiateItem returned for each position. Repeat calls for
         * a live position reuse that instance, and the weak reference does not keep it in memory.
         */
        private final SparseArray<WeakReference<Fragment>> mFragmentArray = new SparseArray<WeakReference<Fragment>>();
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // A cached live instance wins; otherwise the prebuilt fragment at that index is
            // returned. The adapter therefore never constructs fragments, and each position maps
            // to one fixed instance.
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
                // On a cache miss the superclass adds the fragment, restoring any saved state, and
                // calls getItem above.
                mFragment = ((Fragment) super.instantiateItem(container, position));
                mFragmentArray.put(position, new WeakReference<Fragment>(mFragment));
            }

            return mFragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // super is not called, so the fragment stays in the child FragmentManager. Only the
            // cache entry is cleared, and the next instantiateItem for this position goes through
            // super again.
            WeakReference<Fragment> mWeakFragment = mFragmentArray.get(position);
            if (mWeakFragment != null) {
                mWeakFragment.clear();
            }
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int postion) {
        }

        @Override
        public void onPageScrolled(int postion, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int postion) {
            // Checking the button in the group fires onCheckedChanged, which sets the pager to the
            // page that is already current. Positions other than 0 to 2 change nothing.
            switch (postion) {
                case 0:
                    radio_gruop.check(R.id.topic);
                    topic.setChecked(true);
                    break;
                case 1:
                    radio_gruop.check(R.id.near);
                    near.setChecked(true);
                    break;
                case 2:
                    radio_gruop.check(R.id.ranklist);
                    ranklist.setChecked(true);
                    break;

            }
        }

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the transition to checked matters, since unchecking fires too. For nearby without a
        // login, LoginActivity opens and topics is checked back; ranklist and other ids fall
        // through with no action.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.topic:
                    mViewPager.setCurrentItem(0, false);
                    break;
                case R.id.near: {
                    if (!UserInfoUtil.getinstance().isLogin()) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        topic.setChecked(true);

                    } else {
                        ((NearFragment) mFragments.get(1)).unLock();
                        mViewPager.setCurrentItem(1, false);

                    }
                    break;
                }
                default:
                    break;
            }
            
        }
    }

}
