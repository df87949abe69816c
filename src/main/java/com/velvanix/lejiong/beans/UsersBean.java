/*
 * Login response carrying the user, an invite code, and the login state, id and time as strings,
 * plus BaseBean's fields.
 */
package com.velvanix.lejiong.beans;

public class UsersBean extends BaseBean{

	/**
	用户信息
	*/
	public UserBean userInfo;
	/** 邀请码 
	 */
	public String inviteCode;
	/**登陆状态 
	 */
	public String loginState;
	/**登陆ID 
	 */
	public String loginId;
	/**登陆时间 
	 */
	public String loginTime;
	
}
