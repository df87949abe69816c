/*
 * Holds one follow relation as two user ids, the user who follows and the user being followed,
 * read and written through public fields or plain getter and setter pairs.
 */
package com.velvanix.lejiong.domain;

public class FouseOn_BeFouseOn {
	public String fouseOnUserId;
	public String byFouseOnUserId;

	/**
	 * 获取关注用户Id
	 * @return 返回关注用户Id
	 */
	public String getFouseOnUserId() {
		return fouseOnUserId;
	}

	/**
	 * 设置关注用户Id
	 * @param fouseOnUserId 传入关注用户Id
	 */
	public void setFouseOnUserId(String fouseOnUserId) {
		this.fouseOnUserId = fouseOnUserId;
	}

	/**
	 * 获取被关注用户Id
	 * @return 返回被关注用户Id
	 */
	public String getByFouseOnUserId() {
		return byFouseOnUserId;
	}

	/**
	 * 设置被关注用户Id
	 * @param byFouseOnUserId 传入被关注用户Id
	 */
	public void setByFouseOnUserId(String byFouseOnUserId) {
		this.byFouseOnUserId = byFouseOnUserId;
	}

	@Override
	public String toString() {
		// Prints both ids in order, showing the relation's direction.
		return "FouseOn_BeFouseOn [fouseOnUserId="
				+ fouseOnUserId + ", byFouseOnUserId=" + byFouseOnUserId + "]";
	}

}
