/*
 * Base for entities that can be serialized and copied; clone is made public and returns Object's
 * shallow field-by-field copy.
 */
package com.velvanix.lejiong.domain;

import java.io.Serializable;

/**
 * 实体基类: Serializable and Cloneable.
 */
public abstract class AbstractEntity implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
