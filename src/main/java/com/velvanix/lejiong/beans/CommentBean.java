/*
 * Holds one comment's id, display text, image path, type, time and value. It orders comments by
 * time through Comparable, so a list of them can be sorted with Collections.sort.
 */
package com.velvanix.lejiong.beans;

import java.util.Date;

/**评论实体
 */
public class CommentBean implements Comparable<CommentBean>{

	/**
	 评论ID
	 */
	public String barrageId;
	/** 弹幕显示文本 
	 */
	public String barrageDisplayContent;
	/**
	  弹幕显示图片的路径
	 */
	public String barrageDisplayImageUrl;
	/**
	 弹幕类型
	 */
	public String barrageType;
	/**
	  评论时间
	 */
	public Date barrageTime;
	/**
	  弹幕内容
	 */
	public String barrageValue;
	
	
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
	public String getBarrageType() {
		return barrageType;
	}
	public void setBarrageType(String barrageType) {
		this.barrageType = barrageType;
	}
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
	@Override
	public String toString() {
		return "CommentBean [barrageId=" + barrageId
				+ ", barrageDisplayContent=" + barrageDisplayContent
				+ ", barrageDisplayImageUrl=" + barrageDisplayImageUrl
				+ ", barrageType=" + barrageType
				+ ", barrageTime=" + barrageTime + ", barrageValue="
				+ barrageValue + "]";
	}
	/**
	 * Orders by barrageTime, ascending: a comment at 10:00 sorts before one at 10:05, and equal
	 * times compare as 0. Both barrageTime fields must be non-null, or Date.compareTo throws
	 * NullPointerException. Since equals is not overridden, two distinct comments with the same
	 * time compare as 0 yet are not equal, so a sorted set keeps only one of them.
	 */
	@Override
	public int compareTo(CommentBean another) {
		return barrageTime.compareTo(another.barrageTime);
	}
	
}
