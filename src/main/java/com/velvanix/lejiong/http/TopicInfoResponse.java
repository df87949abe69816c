/*
 * Topic list reply: the common response fields plus a list of TopicInfo.
 */
package com.velvanix.lejiong.http;

import com.velvanix.lejiong.domain.TopicInfo;

import java.util.List;

/**
 * 返回话题的结果
 */
public class TopicInfoResponse extends DefaultResponse {

	public List<TopicInfo> topicInfos;

}
