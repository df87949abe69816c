/*
 * Topic entity with id, name, heat and type strings; it is cloneable and serializable through
 * AbstractEntity.
 */
package com.velvanix.lejiong.domain;

/**
 * 话题实体类
 */
public class TopicInfo extends AbstractEntity {

	private static final long serialVersionUID = 1L;

	public String topicId;// 话题ID

	public String topicName;// 话题名称

	public String topicHeat;// 热度

	public String topicType;// 类型

}
