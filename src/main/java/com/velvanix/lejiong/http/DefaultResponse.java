package com.velvanix.lejiong.http;

/**
 * 返回结果的公共部分
 */
public class DefaultResponse {

	public String response;// 返回结果 success / error

	public String message;// 提示信息

	public String error;// 错误提示

	public String es;// 异常信息

	public String getResponse() {
		return response;
	}

	public String getError() {
		return error;
	}

}
