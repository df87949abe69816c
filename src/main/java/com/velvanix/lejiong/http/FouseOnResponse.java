/*
 * Returns two follow counts as boxed Longs: how many users the user follows, and how many follow
 * the user. Both stay null when not set.
 */
package com.velvanix.lejiong.http;

/**
 * 返回关注的结果和关注的数量
 */
public class FouseOnResponse extends DefaultResponse {

	public Long fouseOnCount;// 对用户的关注总数
	public Long byFouseOnCount;// 用户被关注的总数

	public Long getFouseOnCount() {
		return fouseOnCount;
	}

	public void setFouseOnCount(Long fouseOnCount) {
		this.fouseOnCount = fouseOnCount;
	}

	public Long getByFouseOnCount() {
		return byFouseOnCount;
	}

	public void setByFouseOnCount(Long byFouseOnCount) {
		this.byFouseOnCount = byFouseOnCount;
	}

	
	/**
	 * Prints only the two counts and not the inherited fields.
	 */
	@Override
	public String toString() {
		return "FouseOnResponse [fouseOnCount=" + fouseOnCount
				+ ", byFouseOnCount=" + byFouseOnCount + "]";
	}

}
