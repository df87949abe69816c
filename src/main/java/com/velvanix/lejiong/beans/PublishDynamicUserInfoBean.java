/*
 * Carries the avatar URL, school id, user id and nickname of a user as public Serializable fields.
 */
package com.velvanix.lejiong.beans;

import java.io.Serializable;

public class PublishDynamicUserInfoBean implements Serializable {

	/**
	 * 用户头像地址
	 */
	public String userImageUrl;
	/**
	 * 用户的学校ID
	 */
	public String userSchoolId;
	/**
	 * 用户ID
	 */
	public String userId;
	/**
	 * 用户昵称
	 */
	public String userName;
	
	
}
