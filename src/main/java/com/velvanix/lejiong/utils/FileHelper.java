package com.velvanix.lejiong.utils;

import com.velvanix.lejiong.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地缓存: keeps Serializable objects between runs, one file per key in the app's cache dir.
 */
public class FileHelper {

	/**
	 * A failure (for example an object that is not Serializable) is only printed; the old file
	 * for the key may then be gone or incomplete.
	 */
	public static void saveEntity(Object entity, String key) {
		try {
			FileOutputStream fos = new FileOutputStream(getFile(key));
			try {
				ObjectOutputStream out = new ObjectOutputStream(fos);
				out.writeObject(entity);
				out.close();
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the object last saved under key, or null when there is none or it cannot be read
	 */
	public static Object getEntity(String key) {
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream fis = new FileInputStream(file);
			try {
				ObjectInputStream in = new ObjectInputStream(fis);
				Object entity = in.readObject();
				in.close();
				return entity;
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static File getFile(String key) {
		return new File(MyApplication.myApplication.getCacheDir(), key);
	}
}
