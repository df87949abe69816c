/*
 * Links a user to a barrage by their two IDs plus a type string, with public fields, plain
 * accessors and a toString listing all three.
 */
package com.velvanix.lejiong.domain;

/**
 * 用户弹幕实体类
 * @descripton: 关联用户弹幕表
 */
public class UserInfo_BarrageInfo {
	/**
	 * Fields are public and start null; unlike the other entities here this class extends nothing,
	 * so it declares no serialVersionUID.
	 */
	public String userId;
	public String barrageId;
	public String userBarrageType;
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getBarrageId() {
		return barrageId;
	}
	public void setBarrageId(String barrageId) {
		this.barrageId = barrageId;
	}
	public String getUserBarrageType() {
		return userBarrageType;
	}
	public void setUserBarrageType(String userBarrageType) {
		this.userBarrageType = userBarrageType;
	}
	@Override
	public String toString() {
		return "UserInfo_BarrageInfo [userId=" + userId + ", barrageId="
				+ barrageId + ", userBarrageType=" + userBarrageType + "]";
	}
	
	
}
