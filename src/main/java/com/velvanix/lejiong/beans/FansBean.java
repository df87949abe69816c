/*
 * Server reply carrying the fan total as a string, next to the inherited response and error
 * fields.
 */
package com.velvanix.lejiong.beans;

/**
 * 粉丝总数的返回结果
 */
public class FansBean extends BaseBean {

	public String fouseOnCount;// 粉丝总数

	public String getResponse() {
		return response;
	}

	public String getError() {
		return error;
	}

	public String getFouseOnCount() {
		return fouseOnCount;
	}

}
