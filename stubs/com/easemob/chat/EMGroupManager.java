/*
 * Stand-in for the EaseMob chat SDK, which no registry serves: EMGroupManager. The in-memory chat
 * has one-to-one conversations only, so there are no groups to load.
 */
package com.easemob.chat;

public class EMGroupManager {

	private static EMGroupManager instance;

	private EMGroupManager() {
	}

	public static synchronized EMGroupManager getInstance() {
		if (instance == null) {
			instance = new EMGroupManager();
		}
		return instance;
	}

	public void loadAllGroups() {
	}
}
