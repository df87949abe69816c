package com.velvanix.lejiong.domain;

import java.util.Date;
import java.util.List;

/**
 * One post with its counters, location, media, author, barrages and flags for the viewing user.
 * All fields are public and none is checked.
 */
public class DynamicInfo extends AbstractEntity{
	/**
	 * Keep this value fixed. Java serialization compares it when reading an object back.
	 */
	private static final long serialVersionUID = 3555372458217682450L;
	
    /**
     * 动画id
     */
    public String dynamicId;
    
    /**
     * 动画类型 
     * image  str video screen
     */
    public String dynamicType;
    
    /**
     * 内容自评
     */
    public String dynamicSelfAssessment;
    
    /**
     * 顶数
     */
    public Long dynamicPraiseCount;
    
    /**
     * 踩数
     */
    public Long dynamicSmashCount;
    
    /**
     * 评论数
     */
    public Long dynamicReplyCount;
    
    /**
     * 转发数
     */
    public Long dynamicForwardCount;
    
    /**
     * 热度
     */
    public Long dynamicHeat;
    
    /**
     * 分享数
     */
    public Long dynamicShareCount;
    
    /**
     * 发布时间
     */
    public Date dynamicPublishTime;
    
    /**
     * 发布审核状态 normal applay overtop violate befull(删除)
     */
    public String dynamicReviewStatus;
    
    /**
     * 地址名字
     */
    public String dynamicLocationMsg;

    /**
     * 经度
     */
    public Double dynamicLng;
    
    /**
     * 纬度
     */
    public Double dynamicLat;
    
    /**
     * 街道
     */
    public String dynamicStreet;
    
    /**
     * 所属用户id
     */
    public String dynamicUserId;
    
    /**
     * 地址Id
     */
    public String dynamicLocationId;

    /**
     * 缩略图地址
     */
    public String dynamicThumbnailUrl;
    
    /**
     * 背景类型 single_selected(单色) double_other(其他)
     */
    public String dynamicBackgroundType;

    /**
     * 图片路径
     */
    public String dynamicImageUrl;
    
    /**
     * 视频地址
     */
    public String dynamicVideoUrl;
    
    /**
     * 用户信息
     */
    public UserInfo userInfo;

    /**
     * 弹幕信息集合
     */
    public List<BarrageInfo> barrageInfos;
    
    /**
     * 顶的用户
     */
    public List<UserInfo> praiseUsers;
    
    /**
     * 踩的用户
     */
    public List<UserInfo> smashUsers;
    
    /**
     * 当前用户是否顶过
     */
    public Boolean isPraise;
    
    /**
     * 当前用户是否踩过
     */
    public Boolean isSmash;
    
    /**
     * 当前动态用户是否关注当前用户
     */
    public Boolean isFouseOn;
    
	/**
	 * 获取动画id
	 * @return 动画id
	 */
	public String getDynamicId() {
		return dynamicId;
	}

	/**
	 * 设置动画id
	 * @param dynamicId 传入动画id
	 */
	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}

	/**
	 * 获取动画类型 
     * image  str video
	 * @return 动画类型
	 */
	public String getDynamicType() {
		// The type is a free string. The field comment lists image, str, video and screen, and the
		// setter accepts anything.
		return dynamicType;
	}
	
	/**
	 * 设置动画类型 
     * image  str video
	 * @param dynamicType 传入动画类型
	 */
	public void setDynamicType(String dynamicType) {
		this.dynamicType = dynamicType;
	}
	
	/**
	 * 获取内容自评
	 * @return 内容自评
	 */
	public String getDynamicSelfAssessment() {
		return dynamicSelfAssessment;
	}
	
	/**
	 * 设置内容自评
	 * @param dynamicSelfAssessment 传入内容自评
	 */
	public void setDynamicSelfAssessment(String dynamicSelfAssessment) {
		this.dynamicSelfAssessment = dynamicSelfAssessment;
	}
	
	/**
	 * 获取顶数
	 * @return 顶数
	 */
	public Long getDynamicPraiseCount() {
		// The counters are boxed Long and may be null. Unboxing an unset counter into a long
		// throws NullPointerException.
		return dynamicPraiseCount;
	}
	
	/**
	 * 设置顶数
	 * @param dynamicPraiseCount 传入顶数
	 */
	public void setDynamicPraiseCount(Long dynamicPraiseCount) {
		this.dynamicPraiseCount = dynamicPraiseCount;
	}
	
	/**
	 * 获取踩数
	 * @return 踩数
	 */
	public Long getDynamicSmashCount() {
		return dynamicSmashCount;
	}
	
	/**
	 * 设置踩数
	 * @param dynamicSmashCount 传入踩数
	 */
	public void setDynamicSmashCount(Long dynamicSmashCount) {
		this.dynamicSmashCount = dynamicSmashCount;
	}
	
	/**
	 * 获取评论数
	 * @return 评论数
	 */
	public Long getDynamicReplyCount() {
		return dynamicReplyCount;
	}
	
	/**
	 * 设置评论数
	 * @param dynamicReplyCount 传入评论数
	 */
	public void setDynamicReplyCount(Long dynamicReplyCount) {
		this.dynamicReplyCount = dynamicReplyCount;
	}
	
	/**
	 * 获取转发数
	 * @return 转发数
	 */
	public Long getDynamicForwardCount() {
		return dynamicForwardCount;
	}
	
	/**
	 * 设置转发数
	 * @param dynamicForwardCount 传入转发数
	 */
	public void setDynamicForwardCount(Long dynamicForwardCount) {
		this.dynamicForwardCount = dynamicForwardCount;
	}
	
	/**
	 * 获取热度
	 * @return 热度
	 */
	public Long getDynamicHeat() {
		// Heat is stored as given. Nothing in this class derives it from the praise, smash, reply,
		// forward or share counts.
		return dynamicHeat;
	}
	
	/**
	 * 设置热度
	 * @param dynamicHeat 传入热度
	 */
	public void setDynamicHeat(Long dynamicHeat) {
		this.dynamicHeat = dynamicHeat;
	}
	
	/**
	 * 获取分享数
	 * @return 分享数
	 */
	public Long getDynamicShareCount() {
		return dynamicShareCount;
	}
	
	/**
	 * 设置分享数
	 * @param dynamicShareCount 传入分享数
	 */
	public void setDynamicShareCount(Long dynamicShareCount) {
		this.dynamicShareCount = dynamicShareCount;
	}
	
	/**
	 * 获取发布时间
	 * @return 发布时间
	 */
	public Date getDynamicPublishTime() {
		// This returns the stored Date itself, so a caller that changes it changes this post's
		// publish time.
		return dynamicPublishTime;
	}
	
	/**
	 * 设置发布时间
	 * @param dynamicPublishTime 传入发布时间
	 */
	public void setDynamicPublishTime(Date dynamicPublishTime) {
		this.dynamicPublishTime = dynamicPublishTime;
	}
	
	/**
	 * 获取发布审核状态
	 * @return 发布审核状态
	 */
	public String getDynamicReviewStatus() {
		// The status is a free string. The field comment lists normal, applay, overtop, violate
		// and befull, where befull means deleted. Compare against these spellings exactly as
		// written.
		return dynamicReviewStatus;
	}
	
	/**
	 * 设置发布审核状态
	 * @param dynamicReviewStatus 传入发布审核状态
	 */
	public void setDynamicReviewStatus(String dynamicReviewStatus) {
		this.dynamicReviewStatus = dynamicReviewStatus;
	}
	
	/**
	 * 获取地址文字描述
	 * @return 地址文字描述
	 */
	public String getDynamicLocationMsg() {
		return dynamicLocationMsg;
	}
	
	/**
	 * 设置地址文字描述
	 * @param dynamicLocationMsg 传入地址文字描述
	 */
	public void setDynamicLocationMsg(String dynamicLocationMsg) {
		this.dynamicLocationMsg = dynamicLocationMsg;
	}
	
	/**
	 * 获取所属用户Id
	 * @return 所属用户Id
	 */
	public String getDynamicUserId() {
		return dynamicUserId;
	}
	
	/**
	 * 设置所属用户Id
	 * @param dynamicUserId 传入所属用户Id
	 */
	public void setDynamicUserId(String dynamicUserId) {
		this.dynamicUserId = dynamicUserId;
	}
	
	/**
	 * 获取所属地址Id
	 * @return 所属地址Id
	 */
	public String getDynamicLocationId() {
		return dynamicLocationId;
	}
	
	/**
	 * 设置所属地址Id
	 * @param dynamicLocationId 传入所属地址Id
	 */
	public void setDynamicLocationId(String dynamicLocationId) {
		this.dynamicLocationId = dynamicLocationId;
	}

	/**
	 * 获取缩略图地址
	 * @return 缩略图地址
	 */
	public String getDynamicThumbnailUrl() {
		return dynamicThumbnailUrl;
	}

	/**
	 * 设置缩略图地址
	 * @param dynamicThumbnailUrl 传入缩略图地址
	 */
	public void setDynamicThumbnailUrl(String dynamicThumbnailUrl) {
		this.dynamicThumbnailUrl = dynamicThumbnailUrl;
	}
	
	/**
	 * 背景类型 single_selected(单色) double_other(其他)
	 * @return 背景类型
	 */
	public String getDynamicBackgroundType() {
		// Values are single_selected for a single colour and double_other for anything else. The
		// setter does not check them.
		return dynamicBackgroundType;
	}

	/**
	 * 背景类型 single_selected(单色) double_other(其他)
	 * @param dynamicBackgroundType 传入背景类型
	 */
	public void setDynamicBackgroundType(String dynamicBackgroundType) {
		this.dynamicBackgroundType = dynamicBackgroundType;
	}

	/**
	 * 获取图片路径
	 * @return 图片路径
	 */
	public String getDynamicImageUrl() {
		return dynamicImageUrl;
	}

	/**
	 * 设置图片路径
	 * @param dynamicImageUrl 传入图片路径
	 */
	public void setDynamicImageUrl(String dynamicImageUrl) {
		this.dynamicImageUrl = dynamicImageUrl;
	}
	
	/**
	 * 获取视频地址
	 * @return 视频地址
	 */
	public String getDynamicVideoUrl() {
		return dynamicVideoUrl;
	}

	/**
	 * 设置视频地址
	 * @param dynamicVideoUrl 传入视频地址
	 */
	public void setDynamicVideoUrl(String dynamicVideoUrl) {
		this.dynamicVideoUrl = dynamicVideoUrl;
	}
	
	/**
	 * 获取用户信息
	 * @return 用户信息
	 */
	public UserInfo getUserInfo() {
		// This returns the nested UserInfo object itself, not a copy.
		return userInfo;
	}

	/**
	 * 设置用户信息
	 * @param userInfo 传入用户信息
	 */
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
	/**
	 * 获取弹幕信息
	 * @return 弹幕信息
	 */
	public List<BarrageInfo> getBarrageInfos() {
		// The lists are returned as stored and may be null. Adding to or removing from the
		// returned list changes this post's contents.
		return barrageInfos;
	}

	/**
	 * 设置弹幕信息
	 * @param barrageInfos 传入弹幕信息
	 */
	public void setBarrageInfos(List<BarrageInfo> barrageInfos) {
		this.barrageInfos = barrageInfos;
	}

	/**
	 * 获取顶的用户
	 * @return 顶的用户
	 */
	public List<UserInfo> getPraiseUsers() {
		return praiseUsers;
	}

	/**
	 * 设置顶的用户
	 * @param praiseUsers 传入顶的用户
	 */
	public void setPraiseUsers(List<UserInfo> praiseUsers) {
		this.praiseUsers = praiseUsers;
	}
	
	/**
	 * 获取踩的用户
	 * @return 踩的用户
	 */
	public List<UserInfo> getSmashUsers() {
		return smashUsers;
	}

	/**
	 * 设置踩的用户
	 * @param smashUsers 传入踩的用户
	 */
	public void setSmashUsers(List<UserInfo> smashUsers) {
		this.smashUsers = smashUsers;
	}

	/**
	 * 获取当前用户是否顶过
	 * @return 当前用户是否顶过
	 */
	public Boolean getIsPraise() {
		// These flags describe the viewing user, so the same post carries different values for
		// different viewers. They are boxed and may be null, and a null flag used directly in a
		// condition throws NullPointerException.
		return isPraise;
	}

	/**
	 * 设置获取当前用户是否顶过
	 * @param isPraise 传入获取当前用户是否顶过
	 */
	public void setIsPraise(Boolean isPraise) {
		this.isPraise = isPraise;
	}

	/**
	 * 获取当前用户是否踩过
	 * @return 当前用户是否踩过
	 */
	public Boolean getIsSmash() {
		return isSmash;
	}

	/**
	 * 设置当前用户是否踩过
	 * @param isSmash 传入当前用户是否踩过
	 */
	public void setIsSmash(Boolean isSmash) {
		this.isSmash = isSmash;
	}

	/**
	 * 获取当前动态用户是否关注当前用户
	 * @return 当前动态用户是否关注当前用户
	 */
	public Boolean getIsFouseOn() {
		// The direction is from the post's author toward the current user: true means the author
		// follows the viewer.
		return isFouseOn;
	}

	/**
	 * 设置当前动态用户是否关注当前用户
	 * @param isFouseOn 传入当前动态用户是否关注当前用户
	 */
	public void setIsFouseOn(Boolean isFouseOn) {
		this.isFouseOn = isFouseOn;
	}

	/**
	 * 获取街道
	 * @return 街道
	 */
	public String getDynamicStreet() {
		return dynamicStreet;
	}

	/**
	 * 设置街道
	 * @param dynamicStreet 传入街道
	 */
	public void setDynamicStreet(String dynamicStreet) {
		this.dynamicStreet = dynamicStreet;
	}

	/**
	 * 获取经度
	 * @return 经度
	 */
	public Double getDynamicLng() {
		// Longitude and latitude are separate boxed Doubles that may be null. Nothing checks the
		// ranges of -180 to 180 and -90 to 90.
		return dynamicLng;
	}

	/**
	 * 设置经度
	 * @param dynamicLng 传入经度
	 */
	public void setDynamicLng(Double dynamicLng) {
		this.dynamicLng = dynamicLng;
	}

	/**
	 * 获取纬度
	 * @return 纬度
	 */
	public Double getDynamicLat() {
		return dynamicLat;
	}

	/**
	 * 设置纬度
	 * @param dynamicLat 传入纬度
	 */
	public void setDynamicLat(Double dynamicLat) {
		this.dynamicLat = dynamicLat;
	}

	@Override
	public String toString() {
		// The output includes userInfo and all three lists, so it calls toString on every element.
		// Its length grows with the number of barrages and users.
		return "DynamicInfo [dynamicId=" + dynamicId + ", dynamicType="
				+ dynamicType + ", dynamicSelfAssessment="
				+ dynamicSelfAssessment + ", dynamicPraiseCount="
				+ dynamicPraiseCount + ", dynamicSmashCount="
				+ dynamicSmashCount + ", dynamicReplyCount="
				+ dynamicReplyCount + ", dynamicForwardCount="
				+ dynamicForwardCount + ", dynamicHeat=" + dynamicHeat
				+ ", dynamicShareCount=" + dynamicShareCount
				+ ", dynamicPublishTime=" + dynamicPublishTime
				+ ", dynamicReviewStatus=" + dynamicReviewStatus
				+ ", dynamicLocationMsg=" + dynamicLocationMsg
				+ ", dynamicUserId=" + dynamicUserId + ", dynamicLocationId="
				+ dynamicLocationId + ", dynamicThumbnailUrl="
				+ dynamicThumbnailUrl + ", dynamicBackgroundType="
				+ dynamicBackgroundType + ", dynamicImageUrl="
				+ dynamicImageUrl + ", dynamicVideoUrl=" + dynamicVideoUrl
				+ ", userInfo=" + userInfo + ", barrageInfos=" + barrageInfos
				+ ", praiseUsers=" + praiseUsers + ", smashUsers=" + smashUsers
				+ ", isPraise=" + isPraise + ", isSmash=" + isSmash
				+ ", isFouseOn=" + isFouseOn + ", dynamicStreet="
				+ dynamicStreet + ", dynamicLng=" + dynamicLng
				+ ", dynamicLat=" + dynamicLat + "]";
	}
}
