package com.velvanix.lejiong.utils;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * 图片工具 for the crop screen
 */
public class Bimp {

	/**
	 * The picture file scaled down until both sides are at most 1000 pixels (BitmapUtil's).
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		return BitmapUtil.revitionImageSize(path);
	}
}
