/*
 * Holds one posted feed item as a Serializable data holder: counts, publish time, location, media
 * URLs, the poster's UserBean, barrage comments, the users who praised or smashed it, and the
 * viewer's own like, smash and follow flags. Every field is public. Most fields also have a getter
 * and setter that read or write the field directly, with no checks or copies. The bean also keeps
 * references to Android views tied to the item.
 */
package com.velvanix.lejiong.beans;

import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Java serialization writes every non-transient field, including the three view fields at the end.
 * Android views do not implement Serializable, so those fields must be null when a bean is
 * serialized, or writeObject throws NotSerializableException.
 */
public class DynamicBean implements Serializable{

	/**
	 * Fixed at 1, so the runtime does not derive an id from the class shape, and serialized beans
	 * keep loading across compatible field changes until this number is changed.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 动态id
	 */
	public String dynamicId;
	
	/**
	 * 	动态类型：1视频 2图片 3文字（图片或者文字没有宽高，或者宽高全是0）
	 */
	public String dynamicType;
	
	/***
	 * 	动态自我评价：1单调 2搞笑 3严肃 4无聊 5可怜 6温暖 
	 */
	public String dynamicSelfAssessment;
	
	/**
	 * 动态被评价为赞的个数
	 */
	public Long dynamicPraiseCount;
	
	/**
	 * 动态评价为拍砖的个数
	 */
	public Long dynamicSmashCount;
	
	/**
	 * 评论个数
	 */
	public Long dynamicReplyCount;
	
	/**
	 * 转发个数
	 */
	public Long dynamicForwardCount;
	
	/**
	 * 热度
	 */
	public Long dynamicHeat;
	
	/**
	 * 动态分享个数
	 */
	public Long dynamicShareCount;
	
	/**
	 * 动态发布的时间
	 */
	public Date dynamicPublishTime;
	
	/**
	 * 动态审查状态
	 */
	public String dynamicReviewStatus;
	
	/**
	 * 动态发布地点中文描述
	 */
	public String dynamicLocationMsg;
	
	/**
	 * 动态发布者用户ID
	 */
	public String dynamicUserId;
	
	/**
	 * 动态发布地点中文描述ID
	 */
	public String dynamicLocationId;
	
	/**
	 * 视频缩略图地址
	 */
	public String dynamicThumbnailUrl;
	
	/**
	 * 视频地址/处理型图片地址
	 */
	public String dynamicUrl;
	
	/**
	 * 图片URL
	 */
	public String dynamicImageUrl;

	/**
	 * 视频URL
	 */
	public String dynamicVideoUrl;

	/**
	 * 发布动态用户基本信息
	 */
	public UserBean userInfo;

	/**
	 * 弹幕列表
	 */
	public List<CommentBean> barrageInfos;
	
	/**
	 * 		赞的用户列表
	 */
	public List<UserBean> praiseUsers;
	
	/**
	 * 		拍砖的用户列表
	 */
	public List<UserBean> smashUsers;
	
	/**
	 * This field has no comment of its own; unlike dynamicBackgroundType, it has a getter and
	 * setter and appears in toString.
	 */
	public String text_bg;
	
	/**
	 * No accessor exists for this field and toString leaves it out, so it is reached only by
	 * direct field access.
	 */
	public String dynamicBackgroundType;// 背景类型 (the feed reads text_bg)
	
	/**
	 * 是否点赞，1--未点赞 2--已点赞
	 */
	public String isLaud;
	
	/**
	 * 是否拍砖，1--未拍砖 2--已拍砖
	 */
	public String isHit;
	
	/**
	 * 是否关注发布者，1--未关注 2--已关注
	 */
	public String isAttention;
	
	/**
	 * webView，用来复用视屏播放的webView
	 */
	public WebView mWebView;
	
	/**
	 * VideoView，用来复用VideoView
	 */
	public VideoView mVideoView;
	
	
	/*
	 * 视频视图
	 */
	public View  view;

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

	public String getDynamicSelfAssessment() {
		return dynamicSelfAssessment;
	}

	public void setDynamicSelfAssessment(String dynamicSelfAssessment) {
		this.dynamicSelfAssessment = dynamicSelfAssessment;
	}

	/**
	 * The counts are boxed Long and stay null on a bean that was never filled; assigning one to a
	 * long unboxes it and throws NullPointerException.
	 */
	public Long getDynamicPraiseCount() {
		return dynamicPraiseCount;
	}

	public void setDynamicPraiseCount(Long dynamicPraiseCount) {
		this.dynamicPraiseCount = dynamicPraiseCount;
	}

	public Long getDynamicSmashCount() {
		return dynamicSmashCount;
	}

	public void setDynamicSmashCount(Long dynamicSmashCount) {
		this.dynamicSmashCount = dynamicSmashCount;
	}

	public Long getDynamicReplyCount() {
		return dynamicReplyCount;
	}

	public void setDynamicReplyCount(Long dynamicReplyCount) {
		this.dynamicReplyCount = dynamicReplyCount;
	}

	public Long getDynamicForwardCount() {
		return dynamicForwardCount;
	}

	public void setDynamicForwardCount(Long dynamicForwardCount) {
		this.dynamicForwardCount = dynamicForwardCount;
	}

	public Long getDynamicHeat() {
		return dynamicHeat;
	}

	public void setDynamicHeat(Long dynamicHeat) {
		this.dynamicHeat = dynamicHeat;
	}

	public Long getDynamicShareCount() {
		return dynamicShareCount;
	}

	public void setDynamicShareCount(Long dynamicShareCount) {
		this.dynamicShareCount = dynamicShareCount;
	}

	/**
	 * Returns the stored Date itself; Date is mutable, so a caller that changes it changes this
	 * bean's publish time.
	 */
	public Date getDynamicPublishTime() {
		return dynamicPublishTime;
	}

	public void setDynamicPublishTime(Date dynamicPublishTime) {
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

	public String getDynamicUserId() {
		return dynamicUserId;
	}

	public void setDynamicUserId(String dynamicUserId) {
		this.dynamicUserId = dynamicUserId;
	}

	public String getDynamicLocationId() {
		return dynamicLocationId;
	}

	public void setDynamicLocationId(String dynamicLocationId) {
		this.dynamicLocationId = dynamicLocationId;
	}

	public String getDynamicThumbnailUrl() {
		return dynamicThumbnailUrl;
	}

	public void setDynamicThumbnailUrl(String dynamicThumbnailUrl) {
		this.dynamicThumbnailUrl = dynamicThumbnailUrl;
	}

	public String getDynamicUrl() {
		return dynamicUrl;
	}

	public void setDynamicUrl(String dynamicUrl) {
		this.dynamicUrl = dynamicUrl;
	}

	public String getDynamicImageUrl() {
		return dynamicImageUrl;
	}

	public void setDynamicImageUrl(String dynamicImageUrl) {
		this.dynamicImageUrl = dynamicImageUrl;
	}

	public String getDynamicVideoUrl() {
		return dynamicVideoUrl;
	}

	public void setDynamicVideoUrl(String dynamicVideoUrl) {
		this.dynamicVideoUrl = dynamicVideoUrl;
	}

	public UserBean getUserInfo() {
		return userInfo;
	}

	/**
	 * Stores the reference, so later edits to the passed UserBean show through this bean.
	 */
	public void setUserInfo(UserBean userInfo) {
		this.userInfo = userInfo;
	}

	public List<CommentBean> getBarrageInfos() {
		return barrageInfos;
	}

	public void setBarrageInfos(List<CommentBean> barrageInfos) {
		this.barrageInfos = barrageInfos;
	}

	/**
	 * Returns the stored list itself, so adding to or removing from it changes this bean's list;
	 * it is null until set.
	 */
	public List<UserBean> getPraiseUsers() {
		return praiseUsers;
	}

	public void setPraiseUsers(List<UserBean> praiseUsers) {
		this.praiseUsers = praiseUsers;
	}

	public List<UserBean> getSmashUsers() {
		return smashUsers;
	}

	public void setSmashUsers(List<UserBean> smashUsers) {
		this.smashUsers = smashUsers;
	}

	public String getText_bg() {
		return text_bg;
	}

	public void setText_bg(String text_bg) {
		this.text_bg = text_bg;
	}

	/**
	 * The flag is a String, so comparisons against "1" or "2" need equals rather than ==.
	 */
	public String getIsLaud() {
		return isLaud;
	}

	public void setIsLaud(String isLaud) {
		this.isLaud = isLaud;
	}

	public String getIsHit() {
		return isHit;
	}

	public void setIsHit(String isHit) {
		this.isHit = isHit;
	}

	public String getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(String isAttention) {
		this.isAttention = isAttention;
	}

	/**
	 * A view keeps a reference to its Context, so while this bean holds one, that screen's views
	 * stay reachable for as long as the bean does.
	 */
	public WebView getmWebView() {
		return mWebView;
	}

	public void setmWebView(WebView mWebView) {
		this.mWebView = mWebView;
	}

	public VideoView getmVideoView() {
		return mVideoView;
	}

	public void setmVideoView(VideoView mVideoView) {
		this.mVideoView = mVideoView;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	/**
	 * Concatenates every field except dynamicBackgroundType. Nested beans, lists and views print
	 * through their own toString, and null fields print as null.
	 */
	@Override
	public String toString() {
		return "DynamicBean [dynamicId=" + dynamicId + ", dynamicType=" + dynamicType + ", dynamicSelfAssessment="
				+ dynamicSelfAssessment + ", dynamicPraiseCount=" + dynamicPraiseCount + ", dynamicSmashCount="
				+ dynamicSmashCount + ", dynamicReplyCount=" + dynamicReplyCount + ", dynamicForwardCount="
				+ dynamicForwardCount + ", dynamicHeat=" + dynamicHeat + ", dynamicShareCount=" + dynamicShareCount
				+ ", dynamicPublishTime=" + dynamicPublishTime + ", dynamicReviewStatus=" + dynamicReviewStatus
				+ ", dynamicLocationMsg=" + dynamicLocationMsg + ", dynamicUserId=" + dynamicUserId
				+ ", dynamicLocationId=" + dynamicLocationId + ", dynamicThumbnailUrl=" + dynamicThumbnailUrl
				+ ", dynamicUrl=" + dynamicUrl + ", dynamicImageUrl=" + dynamicImageUrl + ", dynamicVideoUrl="
				+ dynamicVideoUrl + ", userInfo=" + userInfo + ", barrageInfos=" + barrageInfos + ", praiseUsers="
				+ praiseUsers + ", smashUsers=" + smashUsers + ", text_bg=" + text_bg + ", isLaud=" + isLaud
				+ ", isHit=" + isHit + ", isAttention=" + isAttention + ", mWebView=" + mWebView + ", mVideoView="
				+ mVideoView + ", view=" + view + "]";
	}
	
}
