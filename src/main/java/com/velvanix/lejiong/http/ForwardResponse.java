/*
 * Holds the result of a forward: the user info, the forwarded dynamic, and the forward's type,
 * time and content. Each field is public and has a getter and setter, and every field starts as
 * null.
 */
package com.velvanix.lejiong.http;

import com.velvanix.lejiong.domain.DynamicInfo;
import com.velvanix.lejiong.domain.UserInfo;

import java.util.Date;

/**
 * 返回转发相关的结果
 *
 */
public class ForwardResponse extends DefaultResponse{
	
	public UserInfo userInfo;// 用户信息
	
	public DynamicInfo dynamicInfo;// 动态信息
	
	public String userDynamicType;// 转发的类型
	
	/**
	 * The accessors hand out the same mutable Date object rather than a copy.
	 */
	public Date userDynamicTime;// 转发时间
	
	public String userDynamicContent;// 转发内容
	
	/**
	 * Although named for the forwarding user, this pair reads and writes the userInfo field, so
	 * getForwardUserInfo and the public userInfo always refer to the same object.
	 */
	public UserInfo getForwardUserInfo() {
		return userInfo;
	}

	public void setForwardUserInfo(UserInfo forwardUserInfo) {
		this.userInfo = forwardUserInfo;
	}
	
	
	public DynamicInfo getDynamicInfo() {
		return dynamicInfo;
	}

	public void setDynamicInfo(DynamicInfo dynamicInfo) {
		this.dynamicInfo = dynamicInfo;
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

	/**
	 * Prints only this class's own fields and leaves out the inherited response, message and error
	 * values.
	 */
	@Override
	public String toString() {
		return "ForwardResponse [userInfo=" + userInfo + ", dynamicInfo="
				+ dynamicInfo + ", userDynamicType=" + userDynamicType
				+ ", userDynamicTime=" + userDynamicTime
				+ ", userDynamicContent=" + userDynamicContent + "]";
	}

	
}
