/*
 * Feeds a pager with exactly three pages, each page's fragment made by
 * FragmentFansHolder.getInstance with the page position.
 */
package com.velvanix.lejiong.msg;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class FansPagerAdapter extends FragmentPagerAdapter {

	public FansPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return FragmentFansHolder.getInstance(position);
	}

	@Override
	public int getCount() {
		return 3;
	}
}
