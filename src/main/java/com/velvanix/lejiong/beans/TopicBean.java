/*
 * Serializable topic record with id, name, heat and type. equals and hashCode use only the name,
 * so in sets and lookups two beans with the same name count as one topic, whatever their ids.
 */
package com.velvanix.lejiong.beans;

import java.io.Serializable;

/**
 * 话题
 */
public class TopicBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String topicId;// 话题ID

	public String topicName;// 话题名称

	public String topicHeat;// 热度

	public String topicType;// 类型

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	/** 同名即同一话题（广场按名称找话题） */
	@Override
	public boolean equals(Object o) {
		// A bean whose name is null equals nothing, not even itself, while hashCode still gives it
		// 0.
		return o instanceof TopicBean && topicName != null && topicName.equals(((TopicBean) o).topicName);
	}

	@Override
	public int hashCode() {
		return topicName == null ? 0 : topicName.hashCode();
	}

}
