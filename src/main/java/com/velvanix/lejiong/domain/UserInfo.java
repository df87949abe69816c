/*
 * Holds one user's profile together with activity totals, message context and login status as
 * public mutable fields, every one of them mirrored by a plain getter and setter. Alongside stored
 * profile data it carries fields that its own comments mark as filled for returned data, so one
 * object can serve several views. toString prints every field but hides the password text, and
 * clone copies the object and also clones the nested dynamic object. A main method exercises clone
 * by changing a copy and printing both objects.
 */
package com.velvanix.lejiong.domain;

import java.util.Date;

public class UserInfo extends AbstractEntity {
	/**
	 * Serialization version for this class; if Java serialization is used, changing it stops
	 * instances written with the old value from being read back.
	 */
	private static final long serialVersionUID = 8979549671067344650L;
	
	/**
	 * Fields are public and also have accessors, so callers may write them directly, as main does,
	 * bypassing the setters.
	 */
	public String userId;//用户ID
	public String userName;//用户名称
	public String userPassword;//用户密码
	public String userImageUrl;//用户头像地址
	public String userSex;//用户性别
	public String userPhone;//用户手机号
	public String userBirthday;//用户生日
	/**
	 * Boxed Boolean, so it is null until set; unboxing it in a condition while null throws
	 * NullPointerException.
	 */
	public Boolean isUserIfFreeze;//用户是否被冻结
	/**
	 * The setter and getter pass the same Date reference in and out, so later changes to that Date
	 * object show up here.
	 */
	public Date userRegTime;//用户注册时间
	public String userSchoolId;//用户所在学校ID
	public String userLocationId;//用户所在地区
	public SchoolInfo schoolInfo;//学校对象
	public String userSign;//个性签名
	
	/**
	 * These totals are boxed Long and stay null until set; toString then prints null, not zero.
	 */
	public Long dynamicPraiseTotalCount;//用户动态收获的点赞总数
	public Long dynamicSmashTotalCount;//用户动态收获得倒赞总数
	public Long barragePraiseTotalCount;//用户弹幕收获点赞总数
	public Long barrageSmashTotalCount;//用户弹幕收获倒赞总数
	
	
	/**
	 * Fields from here on are extra values attached to a user for returned data rather than
	 * profile attributes.
	 */
	public String dynamicThumbnailUrl;//用于返回的图片地址
	public String barrageId;//用于返回的弹幕ID
	public Long publishDynamicCount;//用户发布的动态总数
	public Long heat;//热度
	public Long fouseUserInfoCount;//用户所关注的人的总数
	public Long byFouseUserInfoCount;//用户被其他人关注的总数
	public Long byAtUserInfoCount;//用户被其他人在评论中@的总数
	
	/**
	 * Message fields pair a user with the dynamic or barrage object the message is about; clone
	 * copies only the dynamic object.
	 */
	public String messageDynamicId;//动态的ID
	public DynamicInfo messageDynamicInfo;//用于消息动态的动态对象
	public BarrageInfo messageBarrageInfo;//用于消息动态的弹幕对象
	public Boolean isByFouseOn;//用于关注用户时反馈是否和该关注用户的状态
	
	public String messageContent;//消息或对用户的评论的内容
	/**
	 * Kept as a String, so no date parsing or formatting happens in this class.
	 */
	public String messageSendTime;//评论发出的时间或者消息发出的时间
	
	
	public String loginId;//用户登录状态ID
	public String loginState;//用户登录状态
	public Long loginTime;//用户登录时间
	
	/**
	 * Declared Integer while the other counters are Long, so mixing it with them needs a
	 * conversion.
	 */
	public Integer priseOtherUserDynamicAndBarrageCount;//用户点赞或点赞过其他用户动态或弹幕
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserPassword() {
		return userPassword;
	}
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
	public String getUserImageUrl() {
		return userImageUrl;
	}
	public void setUserImageUrl(String userImageUrl) {
		this.userImageUrl = userImageUrl;
	}
	public String getUserSex() {
		return userSex;
	}
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
	public String getUserPhone() {
		return userPhone;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	public String getUserBirthday() {
		return userBirthday;
	}
	public void setUserBirthday(String userBirthday) {
		this.userBirthday = userBirthday;
	}
	/**
	 * Accessor names keep the is prefix after get, since the field itself starts with is; bean
	 * tools see the property as isUserIfFreeze.
	 */
	public Boolean getIsUserIfFreeze() {
		return isUserIfFreeze;
	}
	public void setIsUserIfFreeze(Boolean isUserIfFreeze) {
		this.isUserIfFreeze = isUserIfFreeze;
	}
	public Date getUserRegTime() {
		return userRegTime;
	}
	public void setUserRegTime(Date userRegTime) {
		this.userRegTime = userRegTime;
	}
	public String getUserSchoolId() {
		return userSchoolId;
	}
	public void setUserSchoolId(String userSchoolId) {
		this.userSchoolId = userSchoolId;
	}
	public String getUserLocationId() {
		return userLocationId;
	}
	public void setUserLocationId(String userLocationId) {
		this.userLocationId = userLocationId;
	}
	public SchoolInfo getSchoolInfo() {
		return schoolInfo;
	}
	public void setSchoolInfo(SchoolInfo schoolInfo) {
		this.schoolInfo = schoolInfo;
	}
	public String getUserSign() {
		return userSign;
	}
	public void setUserSign(String userSign) {
		this.userSign = userSign;
	}
	public Long getDynamicPraiseTotalCount() {
		return dynamicPraiseTotalCount;
	}
	public void setDynamicPraiseTotalCount(Long dynamicPraiseTotalCount) {
		this.dynamicPraiseTotalCount = dynamicPraiseTotalCount;
	}
	public Long getDynamicSmashTotalCount() {
		return dynamicSmashTotalCount;
	}
	public void setDynamicSmashTotalCount(Long dynamicSmashTotalCount) {
		this.dynamicSmashTotalCount = dynamicSmashTotalCount;
	}
	public Long getBarragePraiseTotalCount() {
		return barragePraiseTotalCount;
	}
	public void setBarragePraiseTotalCount(Long barragePraiseTotalCount) {
		this.barragePraiseTotalCount = barragePraiseTotalCount;
	}
	public Long getBarrageSmashTotalCount() {
		return barrageSmashTotalCount;
	}
	public void setBarrageSmashTotalCount(Long barrageSmashTotalCount) {
		this.barrageSmashTotalCount = barrageSmashTotalCount;
	}
	public String getDynamicThumbnailUrl() {
		return dynamicThumbnailUrl;
	}
	public void setDynamicThumbnailUrl(String dynamicThumbnailUrl) {
		this.dynamicThumbnailUrl = dynamicThumbnailUrl;
	}
	
	public String getBarrageId() {
		return barrageId;
	}
	public void setBarrageId(String barrageId) {
		this.barrageId = barrageId;
	}
	public Long getPublishDynamicCount() {
		return publishDynamicCount;
	}
	public void setPublishDynamicCount(Long publishDynamicCount) {
		this.publishDynamicCount = publishDynamicCount;
	}
	public Long getHeat() {
		return heat;
	}
	public void setHeat(Long heat) {
		this.heat = heat;
	}
	public Long getFouseUserInfoCount() {
		return fouseUserInfoCount;
	}
	public void setFouseUserInfoCount(Long fouseUserInfoCount) {
		this.fouseUserInfoCount = fouseUserInfoCount;
	}
	public Long getByFouseUserInfoCount() {
		return byFouseUserInfoCount;
	}
	public void setByFouseUserInfoCount(Long byFouseUserInfoCount) {
		this.byFouseUserInfoCount = byFouseUserInfoCount;
	}
	public Long getByAtUserInfoCount() {
		return byAtUserInfoCount;
	}
	public void setByAtUserInfoCount(Long byAtUserInfoCount) {
		this.byAtUserInfoCount = byAtUserInfoCount;
	}
	public String getMessageDynamicId() {
		return messageDynamicId;
	}
	public void setMessageDynamicId(String messageDynamicId) {
		this.messageDynamicId = messageDynamicId;
	}
	public DynamicInfo getMessageDynamicInfo() {
		return messageDynamicInfo;
	}
	public void setMessageDynamicInfo(DynamicInfo messageDynamicInfo) {
		this.messageDynamicInfo = messageDynamicInfo;
	}
	public BarrageInfo getMessageBarrageInfo() {
		return messageBarrageInfo;
	}
	public void setMessageBarrageInfo(BarrageInfo messageBarrageInfo) {
		this.messageBarrageInfo = messageBarrageInfo;
	}
	
	public Boolean getIsByFouseOn() {
		return isByFouseOn;
	}
	public void setIsByFouseOn(Boolean isByFouseOn) {
		this.isByFouseOn = isByFouseOn;
	}
	public String getMessageContent() {
		return messageContent;
	}
	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}
	public String getMessageSendTime() {
		return messageSendTime;
	}
	public void setMessageSendTime(String messageSendTime) {
		this.messageSendTime = messageSendTime;
	}

	public String getLoginId() {
		return loginId;
	}
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	public String getLoginState() {
		return loginState;
	}
	public void setLoginState(String loginState) {
		this.loginState = loginState;
	}
	public Long getLoginTime() {
		return loginTime;
	}
	public void setLoginTime(Long loginTime) {
		this.loginTime = loginTime;
	}
	
	public Integer getPriseOtherUserDynamicAndBarrageCount() {
		return priseOtherUserDynamicAndBarrageCount;
	}
	public void setPriseOtherUserDynamicAndBarrageCount(
			Integer priseOtherUserDynamicAndBarrageCount) {
		this.priseOtherUserDynamicAndBarrageCount = priseOtherUserDynamicAndBarrageCount;
	}
	/**
	 * Builds a user, clones it, reassigns two fields on the copy and prints both; the original
	 * still shows ha and 1 while the copy shows he and 2, because assignments on the copy replace
	 * only its own field values.
	 */
	public static void main(String[] args) {
		UserInfo userInfo = new UserInfo();
		userInfo.userName = "ha";
		userInfo.dynamicPraiseTotalCount = (long) 1;
		try {
			// clone is declared to throw CloneNotSupportedException, which the catch below prints
			// instead of rethrowing.
			UserInfo clone = (UserInfo) userInfo.clone();
			clone.userName = "he";
			clone.dynamicPraiseTotalCount = (long) 2;
			System.out.println(userInfo);
			System.out.println(clone);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}
	@Override
	public String toString() {
		// The password prints as null when unset and as six asterisks otherwise, so its text never
		// enters the output; nested objects are printed through their own toString.
		return "UserInfo [userId=" + userId + ", userName=" + userName
				+ ", userPassword=" + (userPassword == null ? null : "******") + ", userImageUrl="
				+ userImageUrl + ", userSex=" + userSex + ", userPhone="
				+ userPhone + ", isUserIfFreeze=" + isUserIfFreeze
				+ ", userRegTime=" + userRegTime + ", userSchoolId="
				+ userSchoolId + ", userLocationId=" + userLocationId
				+ ", userSign=" + userSign + ", userBirthday=" + userBirthday
				+ ", schoolInfo=" + schoolInfo
				+ ", dynamicPraiseTotalCount=" + dynamicPraiseTotalCount
				+ ", dynamicSmashTotalCount=" + dynamicSmashTotalCount
				+ ", barragePraiseTotalCount=" + barragePraiseTotalCount
				+ ", barrageSmashTotalCount=" + barrageSmashTotalCount
				+ ", dynamicThumbnailUrl=" + dynamicThumbnailUrl
				+ ", barrageId=" + barrageId + ", publishDynamicCount="
				+ publishDynamicCount + ", heat=" + heat
				+ ", fouseUserInfoCount=" + fouseUserInfoCount
				+ ", byFouseUserInfoCount=" + byFouseUserInfoCount
				+ ", byAtUserInfoCount=" + byAtUserInfoCount
				+ ", messageDynamicId=" + messageDynamicId
				+ ", messageDynamicInfo=" + messageDynamicInfo
				+ ", messageBarrageInfo=" + messageBarrageInfo
				+ ", isByFouseOn=" + isByFouseOn + ", messageContent="
				+ messageContent + ", messageSendTime=" + messageSendTime
				+ ", loginId=" + loginId + ", loginState=" + loginState
				+ ", loginTime=" + loginTime + ", priseOtherUserDynamicAndBarrageCount=" + priseOtherUserDynamicAndBarrageCount + "]";
	}
	/**
	 * Takes the copy made by super.clone and gives it its own messageDynamicInfo; schoolInfo,
	 * messageBarrageInfo and the other fields are left as super.clone returned them.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		UserInfo object = (UserInfo) super.clone();
		// 深拷贝动态对象，未设置时保持为空
		if (messageDynamicInfo != null) {
			// Any CloneNotSupportedException thrown by the nested clone propagates to the caller,
			// and the copy is not returned.
			object.messageDynamicInfo = (DynamicInfo) messageDynamicInfo.clone();
		}
		return object;
	}
	
	
	
}
