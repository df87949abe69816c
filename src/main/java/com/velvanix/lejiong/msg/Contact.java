package com.velvanix.lejiong.msg;

import java.io.Serializable;

/**
 * Serializable holder for a user's id, nickname and thumbnail string.
 */
public class Contact implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String userId;
	
	private String userNickName;
	
	private String userThumb;

	
	/**
	 * @return the serialVersionUID
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @return the userNickName
	 */
	public String getUserNickName() {
		return userNickName;
	}

	/**
	 * @return the userThumb
	 */
	public String getUserThumb() {
		return userThumb;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @param userNickName the userNickName to set
	 */
	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	/**
	 * @param userThumb the userThumb to set
	 */
	public void setUserThumb(String userThumb) {
		this.userThumb = userThumb;
	}
}
