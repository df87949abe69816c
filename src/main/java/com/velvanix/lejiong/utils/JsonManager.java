package com.velvanix.lejiong.utils;

import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * JSON 解析 for the older code: beans as in GsonUtil, plus loose maps and string lists.
 */
public class JsonManager extends GsonUtil {

	/**
	 * A JSON object as a map; nested objects are maps, arrays lists, numbers Doubles. Throws
	 * (IllegalStateException or JsonParseException) when the text is not a JSON object, an empty
	 * text included.
	 */
	@SuppressWarnings("unchecked")
	public <K, V> Map<K, V> fromJsonAsMap(String json) {
		return gson.fromJson(JsonParser.parseString(json).getAsJsonObject(), Map.class);
	}

	/**
	 * @return the strings of a JSON array, or null for an empty text
	 */
	public List<String> fromJson(String json) {
		return gson.fromJson(json, new TypeToken<List<String>>() {
		}.getType());
	}

	public String toJson(Object object) {
		return gson.toJson(object);
	}
}
