/*
 * Shows a first-run guide as swipeable pages, one per guide drawable. findView_AddListener finds
 * the ViewPager before prepareData fills it, which depends on the base class's hook order. Only
 * the last page shows a start button. Pressing it records in MyConfig that the guide was seen,
 * opens HomeActivity, and leaves through ScreenManager. The Back key leaves through ScreenManager
 * without saving the flag.
 */
package com.velvanix.lejiong.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.ScreenManager;
import com.velvanix.lejiong.adapter.CommonPagerAdapter;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页界面
 * 
 */
public class GuideActivity extends BaseActivity{


	private List<View> views;
	// 引导图片资源
	private int[] guidePics;
	private ViewPager viewPager;

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.yl_activity_guide);
	}

	@Override
	public void findView_AddListener() {
		viewPager = (ViewPager) findViewById(R.id.vp_guide);
	}

	@Override
	public void prepareData() {
		// The number of pages equals the length of this array; adding a drawable adds a page.
		guidePics = new int[]{ R.drawable.guide_1, R.drawable.guide_2,R.drawable.guide_3};
		// 初始化引导页View列表
		LayoutInflater mInflater = LayoutInflater.from(this);
		views = new ArrayList<View>();
		for (int i = 0; i < guidePics.length; i++) {
			// The page is inflated without a parent; the adapter receives it as a detached view.
			View view = mInflater.inflate(R.layout.yl_guide_item, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.iv_guide_viewpager_item);
			imageView.setImageResource(guidePics[i]);
			views.add(view);
			// Only the final page gets a visible, clickable button, so the guide can be dismissed
			// only from the last image.
			if (i == guidePics.length - 1) {
				Button v=(Button) view.findViewById(R.id.btn_guide_viewpager_item);
				v.setVisibility(View.VISIBLE);
				v.setOnClickListener(this);
				v.setTypeface(Util.getTypeface());
			}
		}
		// 初始化Adapter
		CommonPagerAdapter viewPagerAdapter = new CommonPagerAdapter(views);
		viewPager.setAdapter(viewPagerAdapter);
	}
	
	
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.btn_guide_viewpager_item:
			// 记录引导页已显示过
			MyConfig.getinstance().save("guide", true);
			
			// HomeActivity is started before ScreenManager is asked to unwind, so a screen is
			// always ready to take over.
			startActivity(new Intent(this, HomeActivity.class));
			// finish当前activity
			ScreenManager.getScreenManager().popAllActivityExceptOne(
					GuideActivity.class);
			break;
		default:
			break;
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		// Consumes Back so the default finish does not run, and leaves through ScreenManager as
		// the start button does, minus the saved flag.
		case KeyEvent.KEYCODE_BACK:
		{
			ScreenManager.getScreenManager().popAllActivityExceptOne(
					GuideActivity.class);
			flag = true;
			break;
		}
			
		default:
		{
			flag = super.onKeyDown(keyCode, event);
			break;
		}
			
		}
		return flag;
	}

	
}
