/*
 * Topic list response that declares its own response and error fields instead of extending
 * BaseBean.
 */
package com.velvanix.lejiong.beans;

import java.util.ArrayList;

public class TopicListBean {
	public ArrayList<TopicBean> topicInfos;

	public String response;
	public String error;
	
}
