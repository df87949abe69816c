/*
 * Stand-in for the yixia VCamera video recording SDK, which no registry serves: its Log helper.
 * Writes to the platform log; calls without a tag use the tag "VCamera".
 */
package com.yixia.camera.util;

public class Log {

	private static final String TAG = "VCamera";

	public static void d(String msg) {
		android.util.Log.d(TAG, msg);
	}

	public static void e(String msg) {
		android.util.Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		android.util.Log.e(tag, msg, tr);
	}
}
