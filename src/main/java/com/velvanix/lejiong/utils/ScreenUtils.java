package com.velvanix.lejiong.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 屏幕尺寸 in pixels
 */
public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static boolean isScreenOriatationPortrait(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * 弹幕区高度: 58.5% of the screen height, like the feed pages and the crop area
	 */
	public static double getDanmuHeight(Context context) {
		return getScreenHeight(context) * 0.585;
	}
}
