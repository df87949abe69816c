/*
 * Shows msg as a short toast using the application context, so callers need no Context of their
 * own.
 */
package com.velvanix.lejiong.utils;

import android.widget.Toast;

import com.velvanix.lejiong.MyApplication;

public class ToastUtil {

	public static void showToast(String msg) {
		Toast.makeText(MyApplication.myApplication, msg, Toast.LENGTH_SHORT).show();
	}
	
}
