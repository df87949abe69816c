package com.velvanix.lejiong.domain;

import java.util.Date;

/**
 * A reminder addressed to one user. Only the receiving user is held, with no sender field, and
 * nothing here is serializable or sortable.
 */
public class Remind_ByRemind {
	public String remindId;
	public String remindByRemindUserId;
	public String remindContent;
	public Date remindTime;

	/**
	 * 获取提醒主键Id
	 * @return 返回提醒主键Id
	 */
	public String getRemindId() {
		return remindId;
	}

	/**
	 * 设置提醒主键Id
	 * @param remindId 传入提醒主键Id
	 */
	public void setRemindId(String remindId) {
		this.remindId = remindId;
	}

	/**
	 * 获取被提醒用户Id
	 * @return 返回被提醒用户Id
	 */
	public String getRemindByRemindUserId() {
		return remindByRemindUserId;
	}

	/**
	 * 设置被提醒用户Id
	 * @param remindByRemindUserId 传入被提醒用户Id
	 */
	public void setRemindByRemindUserId(String remindByRemindUserId) {
		this.remindByRemindUserId = remindByRemindUserId;
	}

	/**
	 * 获取提醒内容
	 * @return 返回提醒内容
	 */
	public String getRemindContent() {
		return remindContent;
	}

	/**
	 * 设置提醒内容
	 * @param remindContent 传入提醒内容
	 */
	public void setRemindContent(String remindContent) {
		this.remindContent = remindContent;
	}

	/**
	 * 获取提醒时间
	 * @return 返回提醒时间
	 */
	public Date getRemindTime() {
		// This returns the stored Date itself, so a caller that changes it changes this reminder's
		// time.
		return remindTime;
	}

	/**
	 * 设置提醒时间
	 * @param remindTime 传入提醒时间
	 */
	public void setRemindTime(Date remindTime) {
		this.remindTime = remindTime;
	}

	@Override
	public String toString() {
		return "Remind_ByRemind [remindId=" + remindId
				+ ", remindByRemindUserId=" + remindByRemindUserId
				+ ", remindContent=" + remindContent + ", remindTime="
				+ remindTime + "]";
	}
	
}
