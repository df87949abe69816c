package com.velvanix.lejiong.utils;

/**
 * 字符串工具
 */
public class TextUtil {

	/**
	 * Same rule as Utils.isEmity: null, "" and the text "null" (an absent JSON value) are empty.
	 */
	public static boolean isEmpty(String str) {
		return Utils.isEmity(str);
	}
}
