/*
 * Base for response wrappers: each subclass inherits these two shared status strings, response and
 * error.
 */
package com.velvanix.lejiong.beans;

public class BaseBean {

	/**
	 * 返回结果
	 */
	public String response;
	/**
	 * 错误提示
	 */
	public String error;

}
