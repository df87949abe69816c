/*
 * Reads an InputStream to its end in 1024-byte chunks and decodes the bytes with the platform
 * default charset. It returns null if a read fails and leaves closing the stream to the caller.
 */
package com.velvanix.lejiong.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 此工具类用于在流和字符串之间转换
 *
 */
public class StreamUtils {
	public static String streamToString(InputStream in) {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();

		byte[] by = new byte[1024];
		int len = 0;
		String result = "";
		try {
			while ((len = in.read(by)) != -1) {
				bo.write(by, 0, len);
			}
			result = bo.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return result;

	}
}
