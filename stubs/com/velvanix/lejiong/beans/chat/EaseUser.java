/*
 * Stand-in for the EaseMob chat UI kit's user class, which no registry serves: EaseUser, the chat
 * user that RobotUser extends. RobotUser names it without an import, so it sits in RobotUser's
 * package.
 */
package com.velvanix.lejiong.beans.chat;

public class EaseUser {

	private final String username;

	public EaseUser(String username) {
		this.username = username;
	}
}
