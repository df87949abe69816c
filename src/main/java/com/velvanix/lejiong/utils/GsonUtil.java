package com.velvanix.lejiong.utils;

import com.google.gson.Gson;

/**
 * Gson 解析. Dates: the server sends ISO-8601 ("2016-03-01T08:30:00Z"), which Gson reads as it is.
 */
public class GsonUtil {

	protected Gson gson = new Gson();

	public <T> T fromJsonAsObject(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}
}
