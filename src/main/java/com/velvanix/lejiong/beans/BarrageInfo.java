/*
 * Models a full barrage record. Beyond display text and image, it keeps praise, smash and reply
 * counters, the dynamic it sits in, the barrage it answers, its author, type, time and value.
 * Every field is public, so direct access and the getter/setter pairs read and write the same
 * state, with no checks. toString lists each field in declaration order for logging.
 */
package com.velvanix.lejiong.beans;

import java.util.Date;

/**
 * Unlike BarrageBean, barrageType and barrageValue are Strings here and the counters are boxed
 * Long, so an unset count is null rather than 0.
 */
public class BarrageInfo extends AbstractEntity {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible edits to this
	 * class; changing it makes earlier serialized forms fail to load.
	 */
	private static final long serialVersionUID = 9196212759426754274L;
	public String barrageId;
	/** 弹幕显示文本 
	 */
	public String barrageDisplayContent;
	/** 弹幕显示图片的路径
	 */
	public String barrageDisplayImageUrl;
	/** 评论点赞数 
	*/
	public Long barragePraiseCount;
	/** 评论拍砖数 
	*/
	public Long barrageSmashCount;
	/** 评论回复数 
	*/
	public Long barrageByReplyCount;
	/** 所在动态ID
	 */
	public String barrageDynamicId;
	/** 当前弹幕所在的弹幕动态
	 */
	public String barrageBarrageDynamicId;
	/** 回复哪条弹幕ID
	 */
	public String barrageReplayBarrageId;
	/** 弹幕用户id
	 */
	public String barrageUserId;
	/** 弹幕类型
	 */
	public String barrageType;
	/** 评论时间
	 */
	public Date barrageTime;
	/** 弹幕内容
	 */
	public String barrageValue;
	@Override
	public String toString() {
		// Builds the text by plain concatenation: a null field prints as the word null, and
		// barrageTime prints in Date's default toString form.
		return "BarrageInfo [barrageId=" + barrageId
				+ ", barrageDisplayContent=" + barrageDisplayContent
				+ ", barrageDisplayImageUrl=" + barrageDisplayImageUrl
				+ ", barragePraiseCount=" + barragePraiseCount
				+ ", barrageSmashCount=" + barrageSmashCount
				+ ", barrageByReplyCount=" + barrageByReplyCount
				+ ", barrageDynamicId=" + barrageDynamicId
				+ ", barrageBarrageDynamicId=" + barrageBarrageDynamicId
				+ ", barrageReplayBarrageId=" + barrageReplayBarrageId
				+ ", barrageUserId=" + barrageUserId
				+ ", barrageType=" + barrageType
				+ ", barrageTime=" + barrageTime
				+ ", barrageValue=" + barrageValue + "]";
	}
	public String getBarrageId() {
		return barrageId;
	}
	public void setBarrageId(String barrageId) {
		this.barrageId = barrageId;
	}
	public String getBarrageDisplayContent() {
		return barrageDisplayContent;
	}
	public void setBarrageDisplayContent(String barrageDisplayContent) {
		this.barrageDisplayContent = barrageDisplayContent;
	}
	public String getBarrageDisplayImageUrl() {
		return barrageDisplayImageUrl;
	}
	public void setBarrageDisplayImageUrl(String barrageDisplayImageUrl) {
		this.barrageDisplayImageUrl = barrageDisplayImageUrl;
	}
	/**
	 * Returns the boxed value as stored. Assigning a null result to a primitive long throws
	 * NullPointerException, and the same holds for the smash and reply counters.
	 */
	public Long getBarragePraiseCount() {
		return barragePraiseCount;
	}
	public void setBarragePraiseCount(Long barragePraiseCount) {
		this.barragePraiseCount = barragePraiseCount;
	}
	public Long getBarrageSmashCount() {
		return barrageSmashCount;
	}
	public void setBarrageSmashCount(Long barrageSmashCount) {
		this.barrageSmashCount = barrageSmashCount;
	}
	public Long getBarrageByReplyCount() {
		return barrageByReplyCount;
	}
	public void setBarrageByReplyCount(Long barrageByReplyCount) {
		this.barrageByReplyCount = barrageByReplyCount;
	}
	public String getBarrageDynamicId() {
		return barrageDynamicId;
	}
	public void setBarrageDynamicId(String barrageDynamicId) {
		this.barrageDynamicId = barrageDynamicId;
	}
	public String getBarrageBarrageDynamicId() {
		return barrageBarrageDynamicId;
	}
	public void setBarrageBarrageDynamicId(String barrageBarrageDynamicId) {
		this.barrageBarrageDynamicId = barrageBarrageDynamicId;
	}
	public String getBarrageReplayBarrageId() {
		return barrageReplayBarrageId;
	}
	public void setBarrageReplayBarrageId(String barrageReplayBarrageId) {
		this.barrageReplayBarrageId = barrageReplayBarrageId;
	}
	public String getBarrageUserId() {
		return barrageUserId;
	}
	public void setBarrageUserId(String barrageUserId) {
		this.barrageUserId = barrageUserId;
	}
	public String getBarrageType() {
		return barrageType;
	}
	public void setBarrageType(String barrageType) {
		this.barrageType = barrageType;
	}
	/**
	 * Returns the stored Date itself, not a copy, so calling setTime on the result changes this
	 * record's time.
	 */
	public Date getBarrageTime() {
		return barrageTime;
	}
	public void setBarrageTime(Date barrageTime) {
		this.barrageTime = barrageTime;
	}
	public String getBarrageValue() {
		return barrageValue;
	}
	public void setBarrageValue(String barrageValue) {
		this.barrageValue = barrageValue;
	}
}
