/*
 * Stand-in for the yixia VCamera video recording SDK, which no registry serves: its StringUtils.
 */
package com.yixia.camera.util;

public class StringUtils {

	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}
}
