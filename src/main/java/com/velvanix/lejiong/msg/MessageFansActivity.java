/*
 * Fans screen with three tabs (same school, same city, same earth) above a ViewPager backed by
 * FansPagerAdapter. Tapping a tab header sets the page, swiping fires onPageSelected, and both
 * paths go through setCurrentTab, so the highlighted header follows the visible page. Page indices
 * map 0 to school, 1 to city and 2 to earth. prepareData uses mViewPager, so it has to run after
 * findView_AddListener has looked it up.
 */
package com.velvanix.lejiong.msg;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.ui.BaseUI;

public class MessageFansActivity extends BaseUI implements ViewPager.OnPageChangeListener{
    
    /**
     ** private fields *
     */
    private FansPagerAdapter mFansPageAdapter;
    private ViewPager mViewPager;
    private static final int FLAG_LEFT = 0;
    private static final int FLAG_CENTER = FLAG_LEFT + 1;
    private static final int FLAG_RIGHT = FLAG_CENTER + 1;
    
    private TextView mTitle;
    
    // same city
    private RelativeLayout mLayoutSameCity;
    // same earth
    private RelativeLayout mLayoutSameEarth;
    // same school
    private RelativeLayout mLayoutSameSchool;
    
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.yl_message_fans);
    }

    @Override
    protected void findView_AddListener() {
        
        mTitle = (TextView) findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(this);
        /** fans pager **/
        mViewPager = (ViewPager) findViewById(R.id.viewpager_fans);
        mLayoutSameCity=(RelativeLayout)findViewById(R.id.layout_same_city);
        mLayoutSameEarth=(RelativeLayout)findViewById(R.id.layout_same_earth);
        mLayoutSameSchool=(RelativeLayout)findViewById(R.id.layout_same_school);
        mLayoutSameCity.setOnClickListener(this);
        mLayoutSameEarth.setOnClickListener(this);
        mLayoutSameSchool.setOnClickListener(this);
        // Listening for page changes is what keeps the tab headers in step when the user swipes
        // instead of tapping.
        mViewPager.setOnPageChangeListener(this);
        // The school header starts selected to match page 0, which prepareData selects.
        mLayoutSameSchool.setSelected(true);
    }

    @Override
    protected void prepareData() {
        // The adapter is given the support FragmentManager from this activity.
        mFansPageAdapter = new FansPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mFansPageAdapter);
        mViewPager.setCurrentItem(0);
    }

    @Override
    protected void onMyClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.layout_same_school:
            // The header is updated straight away; if the page actually changes, setCurrentItem
            // also fires onPageSelected, which sets the same tab again with no further effect.
            setCurrentTab(0);
            mViewPager.setCurrentItem(0);
            break;
        case R.id.layout_same_city:
            setCurrentTab(1);
            mViewPager.setCurrentItem(1);
            break;
        case R.id.layout_same_earth:
            setCurrentTab(2);
            mViewPager.setCurrentItem(2);
            break;
            
        default:
            break;
        }
    }
    
    // flag is the page index: 0 school, 1 city, 2 earth
    private void setCurrentTab(int flag) {
        // For 0, 1 or 2, exactly one header ends up selected; any other value leaves the current
        // selection unchanged.
        switch (flag) {
        case 0:
            mLayoutSameSchool.setSelected(true);
            mLayoutSameCity.setSelected(false);
            mLayoutSameEarth.setSelected(false);
            break;
        case 1:
            mLayoutSameCity.setSelected(true);
            mLayoutSameEarth.setSelected(false);
            mLayoutSameSchool.setSelected(false);
            break;
        case 2:
            mLayoutSameCity.setSelected(false);
            mLayoutSameEarth.setSelected(true);
            mLayoutSameSchool.setSelected(false);
            break;
        default:
            break;
        }
    }

    @Override
    protected void back() {
        // The back hook closes the screen just as the back button in the layout does.
        finish();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only pages 0 to 2 map to headers; a page with a higher index would leave the headers
        // unchanged.
        switch (position) {
        case 0:
            setCurrentTab(0);
            break;
        case 1:
            setCurrentTab(1);
            break;
        case 2:
            setCurrentTab(2);
            break;
        default:
            break;
        }
    }
    
}
