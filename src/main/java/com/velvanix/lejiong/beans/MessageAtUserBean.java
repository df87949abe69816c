package com.velvanix.lejiong.beans;

/**
 * 消息列表的返回结果 (only response and error are read)
 */
public class MessageAtUserBean extends BaseBean {

	public String getResponse() {
		return response;
	}

	public String getError() {
		return error;
	}

}
