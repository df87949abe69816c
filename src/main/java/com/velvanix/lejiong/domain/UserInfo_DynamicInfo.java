/*
 * Records one user's action on a dynamic, holding the user ID, the dynamic ID, a type string, a
 * time and comment content, with public fields, plain accessors and a toString over all five.
 */
package com.velvanix.lejiong.domain;

import java.util.Date;

/**
 * 用户动态实体类
 * @descripton: 关联UserInfo和动态表
 */
public class UserInfo_DynamicInfo extends AbstractEntity {

	/**
	 * Serialization version for this class; changing it stops instances written with the old value
	 * from being read back.
	 */
	private static final long serialVersionUID = -8317713613580715943L;
	
	public String userId;//用户ID
	public String dynamicId;//动态ID
	public String userDynamicType;//用户评论动态类型
	/**
	 * The Date reference is stored and returned as given, so changes made to it elsewhere appear
	 * here.
	 */
	public Date userDynamicTime;//用户动态时间
	public String userDynamicContent;//用户动态内容（评论）
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getDynamicId() {
		return dynamicId;
	}
	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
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
	public String getUserDynamicContent() {
		return userDynamicContent;
	}
	public void setUserDynamicContent(String userDynamicContent) {
		this.userDynamicContent = userDynamicContent;
	}
	@Override
	public String toString() {
		// Prints the Date through its own toString, and null for any field not yet set.
		return "UserInfo_DynamicInfo [userId=" + userId + ", dynamicId="
				+ dynamicId + ", userDynamicType=" + userDynamicType
				+ ", userDynamicTime=" + userDynamicTime
				+ ", userDynamicContent=" + userDynamicContent + "]";
	}
	
}
