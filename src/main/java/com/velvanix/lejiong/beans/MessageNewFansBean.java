/*
 * Describes one user in notification lists such as new fans, mentions and friends. It holds
 * profile strings, the user's school, an optional linked dynamic, a type and content text, and a
 * selection flag. The constructor sets four fields, and the rest are assigned directly through the
 * public fields.
 */
package com.velvanix.lejiong.beans;

public class MessageNewFansBean {
	public String userId;// 用户id
	public String userIndividualitySignature;// 用户签名
	public String userPhone;// 用户手机号
	public String userImageUrl;// 用户头像
	public String userLocationId;// 用户注册地址ID
	public String userName;// 用户昵称
	/**
	 * 用户学校ID
	 */
	public String userSchoolId;
	/** 性别 */
	public String userSex;
	/** 生日 */
	public String userBirthday;
	/** 是否冻结 */
	public String isUserIfFreeze;
	/** 是否关注 */
	public String isFouseOn;	
	/**
	 * Starts false. The isClick/setClick pair reads and writes this same public field.
	 */
	public boolean isClick= false;
	public SchoolInfo schoolInfo;//学校名称
	public MessageDynamicInfo messageDynamicInfo;//动态信息(id,image)
	public String type;//类型
	public String content;//内容
	/**
	 * Kept apart from messageDynamicInfo.dynamicId, and nothing here keeps the two in step.
	 */
	public String dynamicId;//动态id
	public boolean isClick() {
		return isClick;
	}
	public void setClick(boolean isClick) {
		this.isClick = isClick;
	}
	/**
	 * The only constructor, so every instance starts with these four values; profile fields such
	 * as userId and userImageUrl stay null until assigned.
	 */
	public MessageNewFansBean(String userName, String userSex, SchoolInfo schoolInfo, MessageDynamicInfo messageDynamicInfo) {
		super();
		this.userName = userName;
		this.userSex = userSex;
		this.schoolInfo = schoolInfo;
		this.messageDynamicInfo = messageDynamicInfo;
	}

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public SchoolInfo getSchoolInfo() {
		return schoolInfo;
	}
	public void setSchoolInfo(SchoolInfo schoolInfo) {
		this.schoolInfo = schoolInfo;
	}
	public MessageDynamicInfo getMessageDynamicInfo() {
		return messageDynamicInfo;
	}
	public void setMessageDynamicInfo(MessageDynamicInfo messageDynamicInfo) {
		this.messageDynamicInfo = messageDynamicInfo;
	}

}
