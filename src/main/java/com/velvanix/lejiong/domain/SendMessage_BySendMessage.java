/*
 * Holds one sent message: its id, the sender's and recipient's user ids, the text and the send
 * time. These are kept in public fields that the getter and setter pairs read and write without
 * checks. Unlike DirectMessage_ByDirectMessage it defines no ordering, so sorting these needs an
 * outside Comparator.
 */
package com.velvanix.lejiong.domain;

import java.util.Date;

public class SendMessage_BySendMessage {
	public String messageId;
	/**
	 * Sender's id; the recipient's id follows, and neither is checked against the other.
	 */
	public String messageSendMessageUserId;
	public String messageBeSendMessageUserid;
	public String messageContent;
	/**
	 * The setter keeps the caller's Date object itself, so changing that Date afterwards also
	 * changes this message's send time.
	 */
	public Date messageSendTime;
	
	/**
	 * 获取发信主键Id
	 * @return 返回发信主键Id
	 */
	public String getMessageId() {
		return messageId;
	}
	
	/**
	 * 设置发信主键Id
	 * @param messageId 传入发信主键Id
	 */
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	
	/**
	 * 获取发信用户Id
	 * @return 返回发信用户Id
	 */
	public String getMessageSendMessageUserId() {
		return messageSendMessageUserId;
	}
	
	/**
	 * 设置发信用户Id
	 * @param messageSendMessageUserId 传入发信用户Id
	 */
	public void setMessageSendMessageUserId(String messageSendMessageUserId) {
		this.messageSendMessageUserId = messageSendMessageUserId;
	}
	
	/**
	 * 获取被发信用户Id
	 * @return 返回被发信用户Id
	 */
	public String getMessageBeSendMessageUserid() {
		return messageBeSendMessageUserid;
	}
	
	/**
	 * 设置被发信用户Id
	 * @param messageBeSendMessageUserid 传入被发信用户Id
	 */
	public void setMessageBeSendMessageUserid(String messageBeSendMessageUserid) {
		this.messageBeSendMessageUserid = messageBeSendMessageUserid;
	}
	
	/**
	 * 获取发信内容
	 * @return 返回发信内容
	 */
	public String getMessageContent() {
		return messageContent;
	}
	
	/**
	 * 设置发信内容
	 * @param messageContent 传入发信内容
	 */
	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}
	
	/**
	 * 获取发信时间
	 * @return 返回发信时间
	 */
	public Date getMessageSendTime() {
		return messageSendTime;
	}
	
	/**
	 * 设置发信时间
	 * @param messageSendTime 传入发信时间
	 */
	public void setMessageSendTime(Date messageSendTime) {
		this.messageSendTime = messageSendTime;
	}	

	@Override
	public String toString() {
		// Prints all five fields with the full message text, so long messages give long log lines.
		return "SendMessage_BySendMessage [messageId=" + messageId
				+ ", messageSendMessageUserId=" + messageSendMessageUserId
				+ ", messageBeSendMessageUserid=" + messageBeSendMessageUserid
				+ ", messageContent=" + messageContent + ", messageSendTime="
				+ messageSendTime + "]";
	}
	
}
