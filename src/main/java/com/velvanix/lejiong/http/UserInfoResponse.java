/*
 * Carries user information from requests: a single user, the user behind a dynamic, the replied-to
 * user of a barrage, and lists of fans, at-ed users and at notices for dynamics and barrages. All
 * fields are public and start as null. Every field except atUserInfos also has a getter and
 * setter. toString prints every own field but none of the inherited ones.
 */
package com.velvanix.lejiong.http;

import com.velvanix.lejiong.domain.UserInfo;

import java.util.List;

public class UserInfoResponse extends DefaultResponse {

	public UserInfo userInfo;

	public UserInfo dynamicUserInfo;

	public UserInfo barrageUserInfo;// 被回复人员信息

	public List<UserInfo> fanUserInfos;// 粉丝人员信息
	
	/**
	 * Has no accessor pair, so it is only reached as a public field or through toString.
	 */
	public List<UserInfo> atUserInfos;// 被at人员信息
	
	/**
	 * Despite the name, this holds UserInfo entries rather than dynamic objects; the same goes for
	 * receiveBarrageInfos.
	 */
	public List<UserInfo> receiveDynamicInfos;// 动态@信息
	
	public List<UserInfo> receiveBarrageInfos;// 弹幕@信息
	

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public UserInfo getDynamicUserInfo() {
		return dynamicUserInfo;
	}

	public void setDynamicUserInfo(UserInfo dynamicUserInfo) {
		this.dynamicUserInfo = dynamicUserInfo;
	}

	public UserInfo getBarrageUserInfo() {
		return barrageUserInfo;
	}

	public void setBarrageUserInfo(UserInfo barrageUserInfo) {
		this.barrageUserInfo = barrageUserInfo;
	}

	public List<UserInfo> getFanUserInfos() {
		return fanUserInfos;
	}

	public void setFanUserInfos(List<UserInfo> fanUserInfos) {
		this.fanUserInfos = fanUserInfos;
	}


	public List<UserInfo> getReceiveDynamicInfos() {
		return receiveDynamicInfos;
	}

	public void setReceiveDynamicInfos(List<UserInfo> receiveDynamicInfos) {
		this.receiveDynamicInfos = receiveDynamicInfos;
	}

	public List<UserInfo> getReceiveBarrageInfos() {
		return receiveBarrageInfos;
	}

	public void setReceiveBarrageInfos(List<UserInfo> receiveBarrageInfos) {
		this.receiveBarrageInfos = receiveBarrageInfos;
	}

	@Override
	public String toString() {
		return "UserInfoResponse [userInfo=" + userInfo + ", dynamicUserInfo="
				+ dynamicUserInfo + ", barrageUserInfo=" + barrageUserInfo
				+ ", fanUserInfos=" + fanUserInfos + ", atUserInfos="
				+ atUserInfos + ", receiveDynamicInfos=" + receiveDynamicInfos
				+ ", receiveBarrageInfos=" + receiveBarrageInfos + "]";
	}

	
}
