/*
 * Shows a swipeable onboarding guide of three image pages with a row of indicator dots, then opens
 * ControlCenterUI. prepareData inflates one page and one dot per drawable, reveals the button on
 * the last page only, and hands the cached pages to a PagerAdapter. Page changes update which dot
 * is disabled and record currentIndex, which onTouch uses to detect a further left swipe on the
 * last page. Both that swipe and the last page's button store the guide flag as true through
 * MyConfig under "config" before leaving.
 */
package com.velvanix.lejiong.ui;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.utils.MyConfig;

import java.util.ArrayList;
import java.util.List;

public class GuideUI extends BaseUI implements ViewPager.OnPageChangeListener,
        View.OnTouchListener {

    /**
     * 引导图片资源
     */
    private int[] guidePics;

    /**
     * 引导页面集合
     */
    private List<View> views;

    /**
     * ViewPager
     */
    private ViewPager viewPager;

    /**
     * 小圆点的布局
     */
    private LinearLayout llPoint;

    /**
     * 当前条目位置
     */
    private int currentIndex;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.yl_guide);
    }

    @Override
    public void findView_AddListener() {

        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        llPoint = (LinearLayout) findViewById(R.id.ll_guide_point);

    }

    @Override
    public void prepareData() {
        // The length of this array fixes the page count, the dot count and the valid range for
        // setCurView.
        guidePics = new int[]{R.drawable.guide_1, R.drawable.guide_2,
                R.drawable.guide_3};
        LayoutInflater mInflater = LayoutInflater.from(this);
        views = new ArrayList<View>();// 将要加载的新视图。
        for (int i = 0; i < guidePics.length; i++) {
            // Inflated with a null parent, so the page gets its layout params only when the
            // ViewPager adds it.
            View view = mInflater.inflate(R.layout.yl_guide_item, null);// 加载新视图到view里
            ImageView imageView = (ImageView) view
                    .findViewById(R.id.iv_guide_viewpager_item);// 查找views里的imageview
            imageView.setImageResource(guidePics[i]);// 图片就是guidePics[i]的值
            views.add(view);// 把view加入views集合--这样就完成了将所有view缓存到views里
            // Only the last page gets the visible button, with this activity as its click
            // listener.
            if (i == guidePics.length - 1) {
                View v = view.findViewById(R.id.btn_guide_viewpager_item);//找出btn_guide_viewpager_item 并显示出来
                v.setVisibility(View.VISIBLE);
                v.setOnClickListener(this);
            }

            View point = new View(this);
            // Each dot is 10 by 10 pixels with a 10-pixel left gap; these are raw pixels, not dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
            params.setMargins(10, 0, 0, 0);
            point.setLayoutParams(params);
            point.setBackgroundResource(R.drawable.guide_point_bg);
            llPoint.addView(point);
        }
        currentIndex = 0;
        // The first page starts selected, so its dot is the one disabled; onPageSelected keeps one
        // dot disabled from then on.
        llPoint.getChildAt(currentIndex).setEnabled(false);
        viewPager.setOnPageChangeListener(this);
        viewPager.setOnTouchListener(this);
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {

                return views.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                // Pages are cached in views, so destroying one only detaches it and
                // instantiateItem can re-add the same object.
                container.removeView(views.get(position));

            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = views.get(position);
                container.addView(v);
                return v;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the page view itself as the key, so an identity check is
                // enough.
                return arg0 == arg1;
            }

        });
    }

    private void setCurView(int position) {
        // Positions outside 0 to length-1 are ignored, e.g. 3 with three pages does nothing.
        if (position < 0 || position >= guidePics.length) {
            return;
        }
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        for (int i = 0; i < llPoint.getChildCount(); i++) {
            // Disables only the dot matching the selected page and enables the rest, e.g. page 2
            // leaves dots 0 and 1 enabled.
            llPoint.getChildAt(i).setEnabled(i != arg0);
        }
        currentIndex = arg0;
    }

    // 手指触摸位置.
    private int lastX = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records where the finger went down so each MOVE can tell the swipe direction.
                lastX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive difference means the finger has moved left of where it first touched.
                if (lastX - event.getX() > 0) {
                    // 向左滑动
                    if (currentIndex == views.size() - 1 && !isFinishing()) {
                        MyConfig.setConfig(this, "config", "guide", true);
                        boolean isLogin = MyConfig.getConfig(this, "config", "isLogin", false);
                        // Both branches open ControlCenterUI and finish, so the isLogin value does
                        // not change where the user goes.
                        if (isLogin) {
                            startActivity(new Intent(GuideUI.this, ControlCenterUI.class));
                            finish();
                        } else {
                            startActivity(new Intent(this, ControlCenterUI.class));
                            finish();
                        }
                    }
                }
                break;
        }
        // Returns false so the ViewPager still receives and handles the touch itself.
        return false;
    }

    /**
     * Left empty, so nothing is done here when back() is called.
     */
    @Override
    protected void back() {
    }

    @Override
    protected void onMyClick(View v) {
        // 立即体验
        if (v.getId() == R.id.btn_guide_viewpager_item) {//进入控制中心
            MyConfig.setConfig(this, "config", "guide", true);
            startActivity(new Intent(GuideUI.this, ControlCenterUI.class));
            finish();
        } else {//点击小圆点时viewpager相应的切换
            // Other clicks are read as a page index from the view's Integer tag and passed to
            // setCurView, which ignores out-of-range values.
            int position = (Integer) v.getTag();
            setCurView(position);
        }
    }

}
