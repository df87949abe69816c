package com.velvanix.lejiong.utils;

import android.content.Context;

/**
 * Strings in the older screens' "config" preferences file
 */
public class PrefUtils {

	public static void putString(String key, String value, Context context) {
		MyConfig.setConfig(context, "config", key, value);
	}

	public static String getString(String key, String defValue, Context context) {
		return MyConfig.getConfig(context, "config", key, defValue);
	}
}
