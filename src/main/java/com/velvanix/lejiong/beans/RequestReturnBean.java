/*
 * General-purpose server reply: besides the inherited response and error it can carry a prompt
 * message, one user, a list of dynamics and a list of topics. Each getter returns its field as it
 * is, so an unfilled part comes back as null.
 */
package com.velvanix.lejiong.beans;

import com.velvanix.lejiong.domain.DynamicInfo;

import java.util.List;

/**
 * 通用返回结果
 */
public class RequestReturnBean extends BaseBean {

	public String message;// 提示信息

	public UserBean userInfo;// 用户信息

	public List<DynamicInfo> dynamicInfos;// 动态列表

	public List<TopicBean> topicInfos;// 话题列表

	public String getResponse() {
		return response;
	}

	public String getError() {
		return error;
	}

	public String getMessage() {
		return message;
	}

	public UserBean getUserInfo() {
		return userInfo;
	}

	public List<DynamicInfo> getDynamicInfos() {
		return dynamicInfos;
	}

	public List<TopicBean> getTopicInfos() {
		return topicInfos;
	}

}
