/*
 * Full user profile as the server sends it, made Serializable so it can be stored or passed as a
 * whole. Most fields are public strings, read directly or through getters; the counts are ints,
 * the registration time is a Date and the follow flag is a boxed Boolean. Identity rests only on
 * userId: equals and hashCode ignore every other field, so two snapshots of the same user with
 * different names or counts are treated as one.
 */
package com.velvanix.lejiong.beans;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户信息. Two beans are equal when their userId is equal.
 */
public class UserBean extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String userId;// 用户ID
	public String loginId;// 登陆ID
	public String loginTime;// 登陆时间
	public String inviteCode;// 邀请码
	public String userName;// 用户昵称
	public String userPassword;// 用户密码
	public String userPhone;// 手机号
	public String userSchoolId;// 学校ID
	public String userLocationId;// 所在地区
	public String userImageUrl;// 头像地址
	public String backgroundImageUrl;// 背景图地址
	public String userBirthday;// 生日
	public String userIndividualitySignature;// 个性签名
	public String userSex;// 性别
	public Date userRegTime;// 注册时间
	public int hit_count;// 被砸数
	public int praise_count;// 被赞数
	/**
	 * This is a boxed Boolean, unlike isHit and isPraise, so it can be null, and using it directly
	 * in a condition while it is null throws NullPointerException.
	 */
	public Boolean isFouseOn;// 是否关注
	public boolean isHit;// 是否砸过
	public boolean isPraise;// 是否赞过
	public String user_school;// 学校名称
	public String user_km;// 距离
	public String attr_state;// 关注状态

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLoginId() {
		return loginId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserImageUrl() {
		return userImageUrl;
	}

	public void setUserImageUrl(String userImageUrl) {
		this.userImageUrl = userImageUrl;
	}

	public String getUserBirthday() {
		return userBirthday;
	}

	public String getUserIndividualitySignature() {
		return userIndividualitySignature;
	}

	public String getUserSchoolId() {
		return userSchoolId;
	}

	public String getUserSex() {
		return userSex;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

	public int getHit_count() {
		return hit_count;
	}

	public int getPraise_count() {
		return praise_count;
	}

	public String getUser_school() {
		return user_school;
	}

	public void setUser_school(String user_school) {
		this.user_school = user_school;
	}

	public void setUser_km(String user_km) {
		this.user_km = user_km;
	}

	public String getAttr_state() {
		return attr_state;
	}

	public void setAttr_state(String attr_state) {
		this.attr_state = attr_state;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof UserBean) {
			UserBean other = (UserBean) o;
			// Two beans whose userId is null are equal to each other, and a null userId never
			// equals a set one. Example: ids "7" and "7" are equal whatever the other fields hold.
			return userId == null ? other.userId == null : userId.equals(other.userId);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Kept in step with equals: the same userId gives the same hash, and a null id hashes to
		// 0, so every null-id bean lands in the same bucket.
		return userId == null ? 0 : userId.hashCode();
	}

}
