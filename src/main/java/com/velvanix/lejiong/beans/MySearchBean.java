/*
 * Search response holding matching topics and matching users; either list stays null if not set.
 */
package com.velvanix.lejiong.beans;

import java.util.List;

public class MySearchBean extends BaseBean {
	/**
	 * 返回的话题信息
	 */
	public List<MyTopic> topicInfos;
	/**
	 * 返回的用户信息
	 */
	public List<SearchUserInfo> userInfoList;


}
