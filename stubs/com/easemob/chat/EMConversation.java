/*
 * Stand-in for the EaseMob chat SDK, which no registry serves: EMConversation, the messages one
 * user has exchanged with another (getUserName), oldest first, and how many received ones are not
 * read yet. Held in memory by EMChatManager.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	public enum EMConversationType {
		Chat, ChatRoom
	}

	private final String userName;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unreadMsgCount;

	EMConversation(String userName) {
		this.userName = userName;
	}

	/** The other party of the conversation. */
	public String getUserName() {
		return userName;
	}

	/** The in-memory chat has one-to-one conversations only. */
	public EMConversationType getType() {
		return EMConversationType.Chat;
	}

	public synchronized int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public synchronized void markAllMessagesAsRead() {
		unreadMsgCount = 0;
	}

	/** null while the conversation has no message. */
	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/** A copy, oldest first. */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	synchronized void addMessage(EMMessage message, boolean unread) {
		messages.add(message);
		if (unread) {
			unreadMsgCount++;
		}
	}
}
