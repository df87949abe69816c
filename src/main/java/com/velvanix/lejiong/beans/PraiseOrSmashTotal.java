/*
 * Server reply for the praise and smash totals a user received, which arrive as a list of UserInfo
 * entries next to the inherited response and error.
 */
package com.velvanix.lejiong.beans;

import com.velvanix.lejiong.domain.UserInfo;

import java.util.List;

/**
 * 用户收获的赞和砖总数的返回结果
 */
public class PraiseOrSmashTotal extends BaseBean {

	public List<UserInfo> dynamicUserInfos;// 赞和砖的总数

	public String getResponse() {
		return response;
	}

	public String getError() {
		return error;
	}

	public List<UserInfo> getDynamicUserInfos() {
		return dynamicUserInfos;
	}

}
