/*
 * Stand-in for the EaseMob chat SDK, which no registry serves: EMMessage, one text message of the
 * in-memory chat. It is sent with EMChatManager.sendMessage.
 */
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {

	private final String msgId;
	private final String to;
	private final String text;
	private final long msgTime;
	private String from;

	private EMMessage(String text, String to) {
		this.msgId = UUID.randomUUID().toString();
		this.from = EMChatManager.getInstance().getCurrentUser();
		this.to = to;
		this.text = text;
		this.msgTime = System.currentTimeMillis();
	}

	/** A text message from the logged-in user to the user named to. */
	public static EMMessage createTxtSendMessage(String content, String to) {
		return new EMMessage(content, to);
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	/** Sends the message as another user, e.g. to deliver a message to the logged-in user. */
	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
