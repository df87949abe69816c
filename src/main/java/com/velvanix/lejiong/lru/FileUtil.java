package com.velvanix.lejiong.lru;

import com.velvanix.lejiong.Constants;
import com.velvanix.lejiong.utils.FileUtils;

import java.io.File;

/**
 * 缓存文件 of the current version: the files under Constants.path + "/lejiong/" (getDirSize as in
 * FileUtils).
 */
public class FileUtil extends FileUtils {

	/**
	 * 清除缓存: deletes the files under /lejiong/ and keeps the folders (video/Temp ...).
	 */
	public static void deleteCacheFile() {
		deleteFiles(new File(Constants.path + "/lejiong/"));
	}
}
