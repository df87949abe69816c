package com.velvanix.lejiong.camera.log;

import android.util.Log;

/**
 * Log of the camera code, under the tag "VCamera".
 */
public class Logger {

	private static final String TAG = "VCamera";

	public static void e(Throwable e) {
		Log.e(TAG, e.getMessage(), e);
	}
}
