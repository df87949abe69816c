/*
 * Holds one private message between two users: the sender's and recipient's ids, the text, the
 * send time and both users' avatar urls. These are kept in public fields that the getter and
 * setter pairs read and write without checks. Instances order by send time through compareTo, so
 * sorting a list of them puts the earliest message first.
 */
package com.velvanix.lejiong.domain;

import java.util.Date;

public class DirectMessage_ByDirectMessage extends AbstractEntity
		implements Comparable<DirectMessage_ByDirectMessage> {
	private static final long serialVersionUID = 6834472135802631622L;
	public String directMessageId;
	/**
	 * Sending user's id; the receiving user's id follows, and nothing here stops the two from
	 * being equal, null or empty.
	 */
	public String directMessagUserId;
	public String byDirectMessagUserId;
	public String directMessageContent;
	/**
	 * Send time, the only key compareTo uses; the setter keeps the caller's Date object itself, so
	 * changing that Date later also moves this message in any re-sort.
	 */
	public Date directMessagTime;
	public String receiveUserImageUrl;
	/**
	 * Avatar url of the sender; the field before it holds the recipient's.
	 */
	public String sendUserImageUrl;

	/**
	 * 获取主键Id
	 * 
	 * @return 返回主键Id
	 */
	public String getDirectMessageId() {
		return directMessageId;
	}

	/**
	 * 设置主键Id
	 * 
	 * @param directMessageId
	 *            传入主键Id
	 */
	public void setDirectMessageId(String directMessageId) {
		this.directMessageId = directMessageId;
	}

	/**
	 * 获取发私信用户Id
	 * 
	 * @return 返回发私信用户Id
	 */
	public String getDirectMessagUserId() {
		return directMessagUserId;
	}

	/**
	 * 设置发私信用户Id
	 * 
	 * @param directMessagUserId
	 *            传入发私信用户Id
	 */
	public void setDirectMessagUserId(String directMessagUserId) {
		this.directMessagUserId = directMessagUserId;
	}

	/**
	 * 获取被发私信用户Id
	 * 
	 * @return 返回被发私信用户Id
	 */
	public String getByDirectMessagUserId() {
		return byDirectMessagUserId;
	}

	/**
	 * 设置被发私信用户Id
	 * 
	 * @param byDirectMessagUserId
	 *            传入被发私信用户Id
	 */
	public void setByDirectMessagUserId(String byDirectMessagUserId) {
		this.byDirectMessagUserId = byDirectMessagUserId;
	}

	/**
	 * 获取私信内容
	 * 
	 * @return 返回私信内容
	 */
	public String getDirectMessageContent() {
		return directMessageContent;
	}

	/**
	 * 设置私信内容
	 * 
	 * @param directMessageContent
	 *            传入私信内容
	 */
	public void setDirectMessageContent(String directMessageContent) {
		this.directMessageContent = directMessageContent;
	}

	/**
	 * 获取私信发送时间
	 * 
	 * @return 返回私信发送时间
	 */
	public Date getDirectMessagTime() {
		return directMessagTime;
	}

	/**
	 * 设置私信发送时间
	 * 
	 * @param directMessagTime
	 *            传入私信发送时间
	 */
	public void setDirectMessagTime(Date directMessagTime) {
		this.directMessagTime = directMessagTime;
	}

	/**
	 * 获取被发信用户头像url
	 * 
	 * @return 返回被发信用户头像url
	 */
	public String getReceiveUserImageUrl() {
		return receiveUserImageUrl;
	}

	/**
	 * 设置被发信用户头像url
	 * 
	 * @param receiveUserImageUrl
	 *            传入被发信用户头像url
	 */
	public void setReceiveUserImageUrl(String receiveUserImageUrl) {
		this.receiveUserImageUrl = receiveUserImageUrl;
	}

	/**
	 * 获取发信用户头像url
	 * 
	 * @return 返回发信用户头像url
	 */
	public String getSendUserImageUrl() {
		return sendUserImageUrl;
	}

	/**
	 * 设置发信用户头像url
	 * 
	 * @param sendUserImageUrl
	 *            传入发信用户头像url
	 */
	public void setSendUserImageUrl(String sendUserImageUrl) {
		this.sendUserImageUrl = sendUserImageUrl;
	}

	@Override
	public String toString() {
		return "DirectMessage_ByDirectMessage [directMessageId="
				+ directMessageId + ", directMessagUserId="
				+ directMessagUserId + ", byDirectMessagUserId="
				+ byDirectMessagUserId + ", directMessageContent="
				+ directMessageContent + ", directMessagTime="
				+ directMessagTime + ", receiveUserImageUrl="
				+ receiveUserImageUrl + ", sendUserImageUrl="
				+ sendUserImageUrl + "]";
	}

	@Override
	public int compareTo(DirectMessage_ByDirectMessage o) {
		// Ascending by send time: a message at 10:00 compared with one at 10:05 gives a negative
		// result and sorts first, and equal times give 0. A null time on either side throws
		// NullPointerException, so set it before sorting.
		return this.directMessagTime.compareTo(o.directMessagTime);
	}
}
