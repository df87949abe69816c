/*
 * One user found by a search: id, nickname, avatar URL, signature and registration time, all kept
 * as strings and read through plain getters. Unlike FriendBean, it is not Serializable.
 */
package com.velvanix.lejiong.beans;

/**
 * 搜索到的用户
 */
public class SearchUserInfo {

	public String userId;// 用户ID
	public String userName;// 用户昵称
	public String userImageUrl;// 用户头像
	public String userIndividualitySignature;// 个性签名
	public String userRegTime;// 注册时间

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserImageUrl() {
		return userImageUrl;
	}

	public String getUserIndividualitySignature() {
		return userIndividualitySignature;
	}

	public String getUserRegTime() {
		return userRegTime;
	}

}
