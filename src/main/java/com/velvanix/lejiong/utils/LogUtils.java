/*
 * Thin wrappers over android.util.Log: debug takes the caller's tag, i always uses "lejiong".
 */
package com.velvanix.lejiong.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

	private static final String TAG = "lejiong";

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
