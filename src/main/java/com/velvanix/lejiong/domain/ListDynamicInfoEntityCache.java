/*
 * Keeps a serializable, flattened copy of one posted item for caching: item fields like those of
 * DynamicInfo, plus the poster's id, nickname and avatar url in place of a nested UserInfo. Counts
 * and the self-assessment are primitive ints and the publish time is a String. Filling it from a
 * DynamicInfo therefore means narrowing Long counts, parsing the String self-assessment and
 * formatting the Date. Fields are private and reached only through getter and setter pairs without
 * checks.
 */
package com.velvanix.lejiong.domain;

import java.io.Serializable;

public class ListDynamicInfoEntityCache implements Serializable{
	/**
	 * Fixed serialization id: while it stays the same, cached objects written before a field was
	 * added still deserialize with that field at its default, and changing it makes them fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 动画Id
	 */
	private String dynamicId;
	/**
	 * 动画类型(image nor video)
	 */
	private String dynamicType;
	/**
	 * 内容自评
	 */
	private int dynamicSelfAssessment;
	/**
	 * 动画顶数
	 */
	private int dynamicPraiseCount;
	/**
	 * 动画砸数
	 */
	private int dynamicSmashCount;
	/**
	 * 动画评论数
	 */
	private int dynamicReplyCount;
	/**
	 * 动画转发数
	 */
	private int dynamicForwardCount;
	/**
	 * 动画热度
	 */
	private int dynamicHeat;
	/**
	 * 动画分享数
	 */
	private int dynamicShareCount;
	/**
	 * 动画发布时间
	 */
	private String dynamicPublishTime;
	/**
	 * 动画审核状态(正常applay extend)
	 */
	private String dynamicReviewStatus;
	/**
	 * 动画位置信息
	 */
	private String dynamicLocationMsg;
	/**
	 * 用户Id
	 */
	private String userId;
	/**
	 * 用户昵称
	 */
	private String userName;
	/**
	 * 用户头像
	 */
	private String userImageUrl;
	public String getDynamicId() {
		return dynamicId;
	}
	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}
	public String getDynamicType() {
		return dynamicType;
	}
	public void setDynamicType(String dynamicType) {
		this.dynamicType = dynamicType;
	}
	public int getDynamicSelfAssessment() {
		return dynamicSelfAssessment;
	}
	public void setDynamicSelfAssessment(int dynamicSelfAssessment) {
		this.dynamicSelfAssessment = dynamicSelfAssessment;
	}
	/**
	 * Int counts start at 0 when never set, so an unset count looks like a real zero, and any
	 * count above 2147483647 cannot be held.
	 */
	public int getDynamicPraiseCount() {
		return dynamicPraiseCount;
	}
	public void setDynamicPraiseCount(int dynamicPraiseCount) {
		this.dynamicPraiseCount = dynamicPraiseCount;
	}
	public int getDynamicSmashCount() {
		return dynamicSmashCount;
	}
	public void setDynamicSmashCount(int dynamicSmashCount) {
		this.dynamicSmashCount = dynamicSmashCount;
	}
	public int getDynamicReplyCount() {
		return dynamicReplyCount;
	}
	public void setDynamicReplyCount(int dynamicReplyCount) {
		this.dynamicReplyCount = dynamicReplyCount;
	}
	public int getDynamicForwardCount() {
		return dynamicForwardCount;
	}
	public void setDynamicForwardCount(int dynamicForwardCount) {
		this.dynamicForwardCount = dynamicForwardCount;
	}
	public int getDynamicHeat() {
		return dynamicHeat;
	}
	public void setDynamicHeat(int dynamicHeat) {
		this.dynamicHeat = dynamicHeat;
	}
	public int getDynamicShareCount() {
		return dynamicShareCount;
	}
	public void setDynamicShareCount(int dynamicShareCount) {
		this.dynamicShareCount = dynamicShareCount;
	}
	/**
	 * Publish time is plain text in whatever format the caller wrote, so comparing two entries by
	 * it compares characters, not instants.
	 */
	public String getDynamicPublishTime() {
		return dynamicPublishTime;
	}
	public void setDynamicPublishTime(String dynamicPublishTime) {
		this.dynamicPublishTime = dynamicPublishTime;
	}
	public String getDynamicReviewStatus() {
		return dynamicReviewStatus;
	}
	public void setDynamicReviewStatus(String dynamicReviewStatus) {
		this.dynamicReviewStatus = dynamicReviewStatus;
	}
	public String getDynamicLocationMsg() {
		return dynamicLocationMsg;
	}
	public void setDynamicLocationMsg(String dynamicLocationMsg) {
		this.dynamicLocationMsg = dynamicLocationMsg;
	}

	
	/**
	 * Poster fields are separate string copies, so a later change to the user's nickname or avatar
	 * shows only after this entry is filled again.
	 */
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
	public String getUserImageUrl() {
		return userImageUrl;
	}
	public void setUserImageUrl(String userImageUrl) {
		this.userImageUrl = userImageUrl;
	}
	
	@Override
	public String toString() {
		// Prints all fifteen fields, user fields last.
		return "ListDynamicInfoEntityCache [dynamicId=" + dynamicId
				+ ", dynamicType=" + dynamicType + ", dynamicSelfAssessment="
				+ dynamicSelfAssessment + ", dynamicPraiseCount="
				+ dynamicPraiseCount + ", dynamicSmashCount="
				+ dynamicSmashCount + ", dynamicReplyCount="
				+ dynamicReplyCount + ", dynamicForwardCount="
				+ dynamicForwardCount + ", dynamicHeat=" + dynamicHeat
				+ ", dynamicShareCount=" + dynamicShareCount
				+ ", dynamicPublishTime=" + dynamicPublishTime
				+ ", dynamicReviewStatus=" + dynamicReviewStatus
				+ ", dynamicLocationMsg=" + dynamicLocationMsg + ", userId="
				+ userId + ", userName=" + userName + ", userImageUrl="
				+ userImageUrl + "]";
	}


}
