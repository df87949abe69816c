package com.velvanix.lejiong.domain;

import java.util.Date;

/**
 * One barrage entry on a post. The fields are public as well as exposed through getters and
 * setters, so direct field writes skip the setters.
 */
public class BarrageInfo extends AbstractEntity {
	/**
	 * Keep this value fixed. Java serialization compares it when reading an object back, and a
	 * different value rejects data written before.
	 */
	private static final long serialVersionUID = 9196212759426754274L;
	
	/**
     * 弹幕Id
     */
    public String barrageId;
    
    /**
     * 弹幕显示内容
     */
    public String barrageDisplayContent;
    
    /**
     * 弹幕显示图片路径
     */
    public String barrageDisplayImageUrl;
    
    /**
     * 点赞数
     */
    public Long barragePraiseCount;
    
    /**
     * 砸场数
     */
    public Long barrageSmashCount;
    
    /**
     * 回复数
     */
    public Long barrageByReplyCount;
    
    /**
     * 对应动画Id
     */
    public String barrageDynamicId;
    
    /**
     * 对应弹幕Id
     */
    public String barrageBarrageDynamicId;
    
    /**
     * 顶层弹幕Id
     */
    public String barrageReplayBarrageId;
    
    /**
     * 所属用户Id
     */
    public String barrageUserId;
	
	/**
     * 评论,点赞,砸场，举报 分别标示为com，gre，sla，rep
     */
    public String barrageType;

    /**
     * 评论时间
     */
    public Date barrageTime;
    
    /**
     * 评论点赞等对应的值 
     * 当类型为com时，与砸场值大小分别对应内容Id
     */
    public String barrageValue;

	/**
	 * 获取弹幕Id
	 * @return 返回弹幕Id
	 */
	public String getBarrageId() {
		return barrageId;
	}

	/**
	 * 设置弹幕Id
	 * @param barrageId 传入弹幕Id
	 */
	public void setBarrageId(String barrageId) {
		this.barrageId = barrageId;
	}

	/**
	 * 获取弹幕显示内容
	 * @return 返回弹幕显示内容
	 */
	public String getBarrageDisplayContent() {
		return barrageDisplayContent;
	}

	/**
	 * 设置弹幕显示内容
	 * @param barrageDisplayContent 传入弹幕显示内容
	 */
	public void setBarrageDisplayContent(String barrageDisplayContent) {
		this.barrageDisplayContent = barrageDisplayContent;
	}

	/**
	 * 获取弹幕显示图片路径
	 * @return 返回弹幕显示图片路径
	 */
	public String getBarrageDisplayImageUrl() {
		return barrageDisplayImageUrl;
	}

	/**
	 * 设置弹幕显示图片路径
	 * @param barrageDisplayImageUrl 传入弹幕显示图片路径
	 */
	public void setBarrageDisplayImageUrl(String barrageDisplayImageUrl) {
		this.barrageDisplayImageUrl = barrageDisplayImageUrl;
	}

	/**
	 * 获取点赞数
	 * @return 返回点赞数
	 */
	public Long getBarragePraiseCount() {
		// The counts are boxed Long and may be null. Unboxing a null count into a long throws
		// NullPointerException.
		return barragePraiseCount;
	}

	/**
	 * 设置点赞数
	 * @param barragePraiseCount 传入点赞数
	 */
	public void setBarragePraiseCount(Long barragePraiseCount) {
		this.barragePraiseCount = barragePraiseCount;
	}

	/**
	 * 获取砸场数
	 * @return 返回砸场数
	 */
	public Long getBarrageSmashCount() {
		return barrageSmashCount;
	}

	/**
	 * 设置砸场数
	 * @param barrageSmashCount 传入砸场数
	 */
	public void setBarrageSmashCount(Long barrageSmashCount) {
		this.barrageSmashCount = barrageSmashCount;
	}

	/**
	 * 获取回复数
	 * @return 返回回复数
	 */
	public Long getBarrageByReplyCount() {
		return barrageByReplyCount;
	}

	/**
	 * 设置回复数
	 * @param barrageByReplyCount 传入回复数
	 */
	public void setBarrageByReplyCount(Long barrageByReplyCount) {
		this.barrageByReplyCount = barrageByReplyCount;
	}

	/**
	 * 获取对应动画Id
	 * @return 返回对应动画Id
	 */
	public String getBarrageDynamicId() {
		return barrageDynamicId;
	}

	/**
	 * 设置对应动画Id
	 * @param barrageDynamicId 传入对应动画Id
	 */
	public void setBarrageDynamicId(String barrageDynamicId) {
		this.barrageDynamicId = barrageDynamicId;
	}

	/**
	 * 获取对应弹幕Id
	 * @return 返回对应弹幕Id
	 */
	public String getBarrageBarrageDynamicId() {
		return barrageBarrageDynamicId;
	}

	/**
	 * 设置对应弹幕Id
	 * @param barrageBarrageDynamicId 传入对应弹幕Id
	 */
	public void setBarrageBarrageDynamicId(String barrageBarrageDynamicId) {
		this.barrageBarrageDynamicId = barrageBarrageDynamicId;
	}

	/**
	 * 获取顶层弹幕Id
	 * @return 返回顶层弹幕Id
	 */
	public String getBarrageReplayBarrageId() {
		return barrageReplayBarrageId;
	}

	/**
	 * 设置顶层弹幕Id
	 * @param barrageReplayBarrageId 传入顶层弹幕Id
	 */
	public void setBarrageReplayBarrageId(String barrageReplayBarrageId) {
		this.barrageReplayBarrageId = barrageReplayBarrageId;
	}

	/**
	 * 获取所属用户Id
	 * @return 返回所属用户Id
	 */
	public String getBarrageUserId() {
		return barrageUserId;
	}

	/**
	 * 设置所属用户Id
	 * @param barrageUserId 传入所属用户Id
	 */
	public void setBarrageUserId(String barrageUserId) {
		this.barrageUserId = barrageUserId;
	}

	/**
	 * 获取类型
	 * @return 返回类型
	 */
	public String getBarrageType() {
		// Expected codes are com, gre, sla and rep, as listed on the field. The setter accepts any
		// string, including null, and nothing here checks it.
		return barrageType;
	}

	/**
	 * 设置类型
	 * @param barrageType 传入类型
	 */
	public void setBarrageType(String barrageType) {
		this.barrageType = barrageType;
	}

	/**
	 * 获取评论时间
	 * @return 评论时间
	 */
	public Date getBarrageTime() {
		// This returns the stored Date itself. A caller that changes it also changes this entity's
		// time.
		return barrageTime;
	}

	/**
	 * 设置评论时间
	 * @param barrageTime 传入评论时间
	 */
	public void setBarrageTime(Date barrageTime) {
		this.barrageTime = barrageTime;
	}

	/**
	 * 获取评论点赞等对应的值
	 * @return 返回评论点赞等对应的值
	 */
	public String getBarrageValue() {
		// How this value is read depends on barrageType. The same string means different things
		// for com than for the other codes.
		return barrageValue;
	}

	/**
	 * 设置评论点赞等对应的值
	 * @param barrageValue 传入评论点赞等对应的值
	 */
	public void setBarrageValue(String barrageValue) {
		this.barrageValue = barrageValue;
	}

	@Override
	public String toString() {
		// Every field is printed, and null fields appear as the text "null". The display content
		// and user id end up in any log that prints this.
		return "BarrageInfo [barrageId=" + barrageId
				+ ", barrageDisplayContent=" + barrageDisplayContent
				+ ", barrageDisplayImageUrl=" + barrageDisplayImageUrl
				+ ", barragePraiseCount=" + barragePraiseCount
				+ ", barrageSmashCount=" + barrageSmashCount
				+ ", barrageByReplyCount=" + barrageByReplyCount
				+ ", barrageDynamicId=" + barrageDynamicId
				+ ", barrageBarrageDynamicId=" + barrageBarrageDynamicId
				+ ", barrageReplayBarrageId=" + barrageReplayBarrageId
				+ ", barrageUserId=" + barrageUserId + ", barrageType="
				+ barrageType + ", barrageTime=" + barrageTime
				+ ", barrageValue=" + barrageValue + "]";
	}

}
