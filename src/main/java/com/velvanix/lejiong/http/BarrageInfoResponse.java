/*
 * Result holder for barrage requests that adds a barrage list, a single barrage and a dynamic's
 * reply count to the DefaultResponse it extends. Each field is public and also has a getter and
 * setter. toString prints these fields along with the inherited response, message and error
 * values.
 */
package com.velvanix.lejiong.http;

import com.velvanix.lejiong.domain.BarrageInfo;

import java.util.List;

/**
 * 弹幕返还的结果
 *
 */
public class BarrageInfoResponse extends DefaultResponse{

	/**
	 * Stays null until it is set directly or through setBarrageInfos.
	 */
	public List<BarrageInfo> barrageInfos;

	public BarrageInfo barrageInfo;// 返回一条弹幕

	/**
	 * Boxed Long, so it stays null when the response carries no count, and unboxing it into a long
	 * would then throw NullPointerException.
	 */
	public Long dynamicReplyCount;// 表示动态的评论总数，当请求是为了获取
									// 动态的总评论数时会返回该数据

	public List<BarrageInfo> getBarrageInfos() {
		return barrageInfos;
	}

	public void setBarrageInfos(List<BarrageInfo> barrageInfos) {
		this.barrageInfos = barrageInfos;
	}

	public BarrageInfo getBarrageInfo() {
		return barrageInfo;
	}

	public void setBarrageInfo(BarrageInfo barrageInfo) {
		this.barrageInfo = barrageInfo;
	}

	
	
	public Long getDynamicReplyCount() {
		return dynamicReplyCount;
	}

	public void setDynamicReplyCount(Long dynamicReplyCount) {
		this.dynamicReplyCount = dynamicReplyCount;
	}

	@Override
	public String toString() {
		return "BarrageInfoResponse [barrageInfos=" + barrageInfos
				+ ", barrageInfo=" + barrageInfo + ", dynamicReplyCount="
				+ dynamicReplyCount + ", response=" + response + ", message="
				+ message + ", error=" + error + "]";
	}

	
}
