package com.velvanix.lejiong.lru;

import android.util.LruCache;

/**
 * 对象缓存: one shared map of objects by key (engines, parsers, Glide managers ...); past 100
 * entries the least recently used one is dropped.
 */
public class LruMap {

	private static LruMap lruMap;

	private LruCache<String, Object> cache = new LruCache<String, Object>(100);

	public static synchronized LruMap getInstance() {
		if (lruMap == null) {
			lruMap = new LruMap();
		}
		return lruMap;
	}

	/**
	 * @return the element under key, or null
	 */
	public Object get(String key) {
		return cache.get(key);
	}

	/**
	 * Returns the element under key, making and keeping one first when there is none: with
	 * creator when given, else with clazz's no-argument constructor.
	 * @return null when the element cannot be made (the error is printed)
	 */
	public synchronized <T> T createOrGetElement(String key, Class<T> clazz, SoftMap.ICreateObjectAble<T> creator) {
		Object element = cache.get(key);
		if (element == null) {
			try {
				element = creator != null ? creator.createObject() : clazz.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			cache.put(key, element);
		}
		return clazz.cast(element);
	}
}
