/*
 * One user who praised something, holding an id and an avatar URL that the constructor sets
 * together; Serializable with a fixed version id.
 */
package com.velvanix.lejiong.beans;

import java.io.Serializable;

/**
 * 点赞用户
 */
public class PraiseUserInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String userId;// 用户ID

	public String userImageUrl;// 用户头像

	public PraiseUserInfoBean(String userId, String userImageUrl) {
		this.userId = userId;
		this.userImageUrl = userImageUrl;
	}

}
