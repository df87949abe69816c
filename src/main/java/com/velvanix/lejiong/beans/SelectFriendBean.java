/*
 * Server reply that can hold a friend list and a fan list of FriendBean. Each getter hands back
 * the stored ArrayList itself, so a change a caller makes shows in the bean.
 */
package com.velvanix.lejiong.beans;

import java.util.ArrayList;

/**
 * 好友列表 / 粉丝列表的返回结果
 */
public class SelectFriendBean extends BaseBean {

	public ArrayList<FriendBean> friendList;// 好友列表

	public ArrayList<FriendBean> userFans;// 粉丝列表

	public String getResponse() {
		return response;
	}

	public String getError() {
		return error;
	}

	public ArrayList<FriendBean> getFriendList() {
		return friendList;
	}

	public ArrayList<FriendBean> getUserFans() {
		return userFans;
	}

}
