package com.velvanix.lejiong.beans;

import java.io.Serializable;

/**
 * 好友 / 粉丝. state is the local checked mark of the friend picker.
 */
public class FriendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String userId;// 用户ID
	public String userName;// 用户昵称
	public String userImageUrl;// 用户头像
	public String schoolInfo;// 学校
	public boolean isAttention;// 是否关注
	public boolean state;// 是否选中

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserImageUrl() {
		return userImageUrl;
	}

	public String getSchoolInfo() {
		return schoolInfo;
	}

}
