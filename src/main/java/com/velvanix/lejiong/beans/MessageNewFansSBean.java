/*
 * Response gathering every notification list in one object: flat lists for new fans, mentions,
 * friends and fans; GetNewFanUserInfo groups for praise, smash and barrage; and a message string.
 */
package com.velvanix.lejiong.beans;

import java.util.List;

public class MessageNewFansSBean extends BaseBean{
	public List<MessageNewFansBean> getNewFans;//新粉
	public List<MessageNewFansBean> getNewAtme;//@我
	public List<MessageNewFansBean> friendList;//好友列表
	public List<MessageNewFansBean> userFans;//粉丝列表
	public GetNewFanUserInfo getNewZanUserInfo;//新赞
	public GetNewFanUserInfo getNewZaUserInfo;//新拍砖
	public GetNewFanUserInfo getNewBarrageUserInfo;//新弹幕
	
	
	
	/** 返回信息 */
	public String message;

}
