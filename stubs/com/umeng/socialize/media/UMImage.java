/*
 * Stand-in for the Umeng social share SDK, which no registry serves: UMImage, the picture attached
 * to a share (a drawable resource or a bitmap). Nothing is sent anywhere, so it is not kept.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	public UMImage(Context context, int resId) {
	}

	public UMImage(Context context, Bitmap bitmap) {
	}
}
