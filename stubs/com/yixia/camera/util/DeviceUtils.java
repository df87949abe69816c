/*
 * Stand-in for the yixia VCamera video recording SDK, which no registry serves: its DeviceUtils.
 */
package com.yixia.camera.util;

import android.content.Context;

public class DeviceUtils {

	/** Screen width in pixels. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
