/*
 * Holds two lists of users, one for praise and one for smash, alongside the inherited
 * DefaultResponse fields.
 */
package com.velvanix.lejiong.http;

import com.velvanix.lejiong.domain.UserInfo;

import java.util.List;

public class PraiseAndSmashUserInfoResponse extends DefaultResponse{

	public List<UserInfo> dynamicUserInfos;

	public List<UserInfo> barrageUserInfos;

	/**
	 * The praise accessors work on dynamicUserInfos and the smash accessors on barrageUserInfos,
	 * so toString prints the two lists under those field names.
	 */
	public List<UserInfo> getPraiseUserInfos() {
		return dynamicUserInfos;
	}

	public void setPraiseUserInfos(List<UserInfo> praiseUserInfos) {
		this.dynamicUserInfos = praiseUserInfos;
	}

	public List<UserInfo> getSmashUserInfos() {
		return barrageUserInfos;
	}

	public void setSmashUserInfos(List<UserInfo> smashUserInfos) {
		this.barrageUserInfos = smashUserInfos;
	}

	@Override
	public String toString() {
		return "PraiseAndSmashUserInfoResponse [dynamicUserInfos="
				+ dynamicUserInfos + ", barrageUserInfos=" + barrageUserInfos
				+ "]";
	}
	
	
}
