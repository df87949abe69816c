/*
 * Response carrying notification counters. Each counter starts at 0, so any counter that is never
 * assigned reads as 0.
 */
package com.velvanix.lejiong.beans;

public class MessageCountBean extends BaseBean {

	/** 新增粉丝数 */
	public int findNewAddFansCountByUserId = 0;
	/** @我的数 */
	public int findByAtUserInfoCountByUserId = 0;
	/** 被赞的数 */
	public int zanCountByUserId = 0;
	/** 被拍砖数 */
	public int zaCountByUserId =0;
	/**
	 * 更新动态数
	 */
	public int dynamicCount = 0;
}
