/*
 * Carries the results of dynamic-related requests: a list of dynamics or a single one, plus the
 * user id, type and time of a user's dynamic, a follow flag, and the user id sent back alongside
 * the follow and fan counts. Every field is public, has a getter and setter, and starts as null.
 * toString prints all of them together with the inherited response, message, error and es values.
 */
package com.velvanix.lejiong.http;

import com.velvanix.lejiong.domain.DynamicInfo;

import java.util.Date;
import java.util.List;

/**
 * 返回动态的结果
 *
 */
public class DynamicInfoResponse extends DefaultResponse{

	public List<DynamicInfo> dynamicInfos;

	public DynamicInfo dynamicInfo;

	public String userId;

	public String userDynamicType;

	/**
	 * The getter and setter pass the same Date instance through, so changing the Date through one
	 * reference changes it for every holder.
	 */
	public Date userDynamicTime;
	
	/**
	 * Boxed Boolean, so null means the flag was not supplied, and a bare if (isFouseOn) would
	 * throw NullPointerException in that case.
	 */
	public Boolean isFouseOn;// 是否已经关注
	
	/**
	 * Only filled for follow and fan count requests, as the field's own note says.
	 */
	public String byFocuseOnUserId;// 获取关注数量和粉丝数量时附带返回当前用户的id
	
	public List<DynamicInfo> getDynamicInfos() {
		return dynamicInfos;
	}

	public void setDynamicInfos(List<DynamicInfo> dynamicInfos) {
		this.dynamicInfos = dynamicInfos;
	}

	public DynamicInfo getDynamicInfo() {
		return dynamicInfo;
	}

	public void setDynamicInfo(DynamicInfo dynamicInfo) {
		this.dynamicInfo = dynamicInfo;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserDynamicType() {
		return userDynamicType;
	}

	public void setUserDynamicType(String userDynamicType) {
		this.userDynamicType = userDynamicType;
	}

	public Date getUserDynamicTime() {
		return userDynamicTime;
	}

	public void setUserDynamicTime(Date userDynamicTime) {
		this.userDynamicTime = userDynamicTime;
	}
	
	public Boolean getIsFouseOn() {
		return isFouseOn;
	}

	public void setIsFouseOn(Boolean isFouseOn) {
		this.isFouseOn = isFouseOn;
	}

	public String getByFocuseOnUserId() {
		return byFocuseOnUserId;
	}

	public void setByFocuseOnUserId(String byFocuseOnUserId) {
		this.byFocuseOnUserId = byFocuseOnUserId;
	}

	@Override
	public String toString() {
		return "DynamicInfoResponse [dynamicInfos=" + dynamicInfos
				+ ", dynamicInfo=" + dynamicInfo + ", userId=" + userId
				+ ", userDynamicType=" + userDynamicType + ", userDynamicTime="
				+ userDynamicTime + ", isFouseOn=" + isFouseOn
				+ ", byFocuseOnUserId=" + byFocuseOnUserId + ", response="
				+ response + ", message=" + message + ", error=" + error
				+ ", es=" + es + "]";
	}

	
	
	
}
