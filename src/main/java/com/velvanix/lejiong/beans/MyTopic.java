/*
 * Describes one topic with its id, name, heat, type, linked dynamics, count and reading quantity.
 * It is Serializable so it can be serialized whole.
 */
package com.velvanix.lejiong.beans;

import java.io.Serializable;
import java.util.List;

public class MyTopic implements Serializable {

	/**
	 * 话题ID
	 */
	public String topicId;
	/**
	 * 话题名称
	 */
	public String topicName;
	/**
	 * 话题热度
	 */
	public String topicHeat;
	/**
	 * 关联动态数量
	 */
	public int count=0;
	/**
	 * 话题类型
	 */
	public String topicType;
	/**
	 * 关联的动态列表
	 */
	public List<DynamicInfoBean> dynamicInfos;
	/**
	 阅读量
	 */
	public String readingQuantity;

	@Override
	public String toString() {
		// The output includes the whole dynamicInfos list, so it grows with the number of linked
		// dynamics, each printed by its own toString.
		return "MyTopic [topicId=" + topicId + ", topicName=" + topicName
				+ ", topicHeat=" + topicHeat + ", count=" + count
				+ ", topicType=" + topicType + ", dynamicInfos=" + dynamicInfos
				+ ", readingQuantity=" + readingQuantity + "]";
	}
	

}
