package com.velvanix.lejiong.lru;

/**
 * What the object caches need from a caller: how to make an element that is not there yet.
 */
public class SoftMap {

	public interface ICreateObjectAble<T> {
		T createObject();
	}
}
