package com.velvanix.lejiong.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具 (the older screens' cache: Constants.path + Constants._path)
 */
public class FileUtils {

	/** 图片目录 (cropped pictures) */
	public static final String SDCARD_PAHT = Environment.getExternalStorageDirectory().getPath() + Constants._img;

	/**
	 * Writes bitmap to path (parent folders made as needed): PNG for a ".png" path, else JPEG at
	 * quality. A failure is only printed.
	 */
	public static void writeImage(Bitmap bitmap, String path, int quality) {
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void saveBitmap(Bitmap bitmap, String path) {
		writeImage(bitmap, path, 100);
	}

	/**
	 * Loads a picture file, scaled down until both sides are at most 1000 pixels.
	 * @return null when it cannot be read
	 */
	public static Bitmap downloadImage(Context context, String path) {
		try {
			return BitmapUtil.revitionImageSize(path);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The app's resources are used whatever res is (BitmapUtil keeps one decoded copy per id).
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		return BitmapUtil.getinstance().decodeSampledBitmapFromResource(resId, reqWidth, reqHeight);
	}

	/**
	 * @return the size of all files under dir, in MB (0 when it does not exist)
	 */
	public static double getDirSize(File dir) {
		if (dir.isFile()) {
			return dir.length() / 1024.0 / 1024.0;
		}
		double size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += getDirSize(file);
			}
		}
		return size;
	}

	/**
	 * 清除缓存: deletes the files under the cache folder and keeps the folders.
	 */
	public static void deleteCacheFile() {
		deleteFiles(new File(Constants.path + Constants._path));
	}

	protected static void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteFiles(file);
				} else {
					file.delete();
				}
			}
		}
	}
}
