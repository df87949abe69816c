/*
 * Stand-in for the EaseMob chat SDK, which no registry serves: EMChatManager. There is no chat
 * server, so this is a small working chat held in this process's memory: every user's
 * conversations, keyed by user and then by the other party. login makes a user the current one
 * (no password is checked: there is no server to check it), sendMessage puts a message into the
 * sender's and the recipient's conversation, and when the recipient is the logged-in user the app
 * is told with an ordered broadcast of getNewMessageBroadcastAction(), extras "msgid" and "from",
 * sent through the Context given to EMChat.init.
 */
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {

	private static final String NEW_MESSAGE_ACTION = "com.easemob.chat.NEW_MESSAGE";

	private static EMChatManager instance;

	/** user -> (other party -> conversation) */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	private String currentUser;

	private EMChatManager() {
	}

	public static synchronized EMChatManager getInstance() {
		if (instance == null) {
			instance = new EMChatManager();
		}
		return instance;
	}

	/** Any non-empty user name logs in; an empty one is refused with onError. */
	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.trim().length() == 0) {
			callback.onError(-1, "username is empty");
			return;
		}
		synchronized (this) {
			currentUser = username;
		}
		callback.onSuccess();
	}

	public synchronized void logout() {
		currentUser = null;
	}

	/** null while nobody is logged in. */
	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** The conversations are in memory already: nothing to load. */
	public void loadAllConversations() {
	}

	public String getNewMessageBroadcastAction() {
		return NEW_MESSAGE_ACTION;
	}

	/** The logged-in user's conversation with username, made empty if there is none yet. */
	public synchronized EMConversation getConversation(String username) {
		return conversationOf(currentUser, username);
	}

	/** A copy of the logged-in user's conversations, by the other party. */
	public synchronized Map<String, EMConversation> getAllConversations() {
		Map<String, EMConversation> mine = conversations.get(currentUser);
		return mine == null ? new LinkedHashMap<String, EMConversation>() : new LinkedHashMap<String, EMConversation>(mine);
	}

	/** Unread messages over all of the logged-in user's conversations. */
	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : getAllConversations().values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/**
	 * Puts the message into the sender's conversation with the recipient and, unread, into the
	 * recipient's conversation with the sender; then onSuccess. A message with no sender (nobody
	 * logged in) is refused with onError.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		String from = message.getFrom();
		String to = message.getTo();
		if (from == null || to == null) {
			if (callback != null) {
				callback.onError(-1, "not logged in");
			}
			return;
		}
		boolean toLoggedInUser;
		synchronized (this) {
			conversationOf(from, to).addMessage(message, false);
			if (!to.equals(from)) {
				conversationOf(to, from).addMessage(message, true);
			}
			toLoggedInUser = !to.equals(from) && to.equals(currentUser);
		}
		if (callback != null) {
			callback.onSuccess();
		}
		Context context = EMChat.getInstance().getAppContext();
		if (toLoggedInUser && context != null) {
			Intent intent = new Intent(NEW_MESSAGE_ACTION);
			intent.putExtra("msgid", message.getMsgId());
			intent.putExtra("from", from);
			context.sendOrderedBroadcast(intent, null);
		}
	}

	private EMConversation conversationOf(String user, String other) {
		Map<String, EMConversation> byOther = conversations.get(user);
		if (byOther == null) {
			byOther = new LinkedHashMap<String, EMConversation>();
			conversations.put(user, byOther);
		}
		EMConversation conversation = byOther.get(other);
		if (conversation == null) {
			conversation = new EMConversation(other);
			byOther.put(other, conversation);
		}
		return conversation;
	}
}
