/*
 * Stand-in for the EaseMob chat SDK, which no registry serves: EMChat. There is no chat server;
 * the chat lives in this process's memory (see EMChatManager). init keeps the application Context
 * that new-message broadcasts are sent through.
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static EMChat instance;

	private Context appContext;

	private EMChat() {
	}

	public static synchronized EMChat getInstance() {
		if (instance == null) {
			instance = new EMChat();
		}
		return instance;
	}

	/** Called once by the application; without it no new-message broadcast is sent. */
	public void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

	Context getAppContext() {
		return appContext;
	}
}
