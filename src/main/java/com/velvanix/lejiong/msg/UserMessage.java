/*
 * Serializable, Cloneable holder pairing one DynamicUserInfo with one BarrageUserInfo through
 * plain getters and setters. Neither field is checked, so either may be null.
 */
package com.velvanix.lejiong.msg;

import java.io.Serializable;

public class UserMessage implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private DynamicUserInfo dynamicUserInfo;
	private BarrageUserInfo barrageUserInfo;

	public DynamicUserInfo getDynamicUserInfo() {
		return dynamicUserInfo;
	}

	public void setDynamicUserInfo(DynamicUserInfo dynamicUserInfo) {
		this.dynamicUserInfo = dynamicUserInfo;
	}

	public BarrageUserInfo getBarrageUserInfo() {
		return barrageUserInfo;
	}

	public void setBarrageUserInfo(BarrageUserInfo barrageUserInfo) {
		this.barrageUserInfo = barrageUserInfo;
	}

}
