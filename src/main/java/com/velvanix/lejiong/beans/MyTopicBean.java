/*
 * Response for a topic view, bundling topics, advertisements and the newest dynamics with
 * BaseBean's response and error.
 */
package com.velvanix.lejiong.beans;

import java.io.Serializable;
import java.util.List;

public class MyTopicBean extends BaseBean implements Serializable {

	public List<MyTopic> topicInfos;
	/**
	 * 广告信息
	 */
	public List<Advertisement>  advertisementList;
	
	/**
	 * 最新动态信息
	 */
	public List<DynamicInfoBean> newDynamicInfo;

}
