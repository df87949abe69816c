package com.velvanix.lejiong.beans;

/**
 * 登录 / 注册的返回结果, also the stored login of the older screens.
 */
public class LoginInfoBean extends BaseBean {

	public String userId;// 用户ID

	public String loginId;// 登陆ID

	public String getResponse() {
		return response;
	}

	public String getError() {
		return error;
	}

	public String getUserId() {
		return userId;
	}

	public String getLoginId() {
		return loginId;
	}

}
