/*
 * Keeps a process-wide list of open activities and the screen size in pixels, through one lazily
 * created instance. Activities add and remove themselves with push and pop, and initWindow must
 * run once before the size getters return anything but 0.
 */
package com.velvanix.lejiong;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理已打开的Activity和屏幕尺寸
 */
public class ScreenManager {

	private static ScreenManager instance;
	private final List<Activity> activityStack = new ArrayList<Activity>();
	private int screenWidth;
	private int screenHeight;

	public static ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void popActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 关闭该类的Activity（调用处用它结束当前界面）
	 */
	public void popAllActivityExceptOne(Class<?> cls) {
		// Loops over a copy so that removing from activityStack inside the loop does not break the
		// iteration. Every open activity of exactly that class is finished, and subclasses are not
		// matched.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				activityStack.remove(activity);
				activity.finish();
			}
		}
	}

	public void initWindow(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}
}
