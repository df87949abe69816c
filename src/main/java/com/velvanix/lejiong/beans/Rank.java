/*
 * One leaderboard row holding a user's profile fields as public Serializable strings.
 */
package com.velvanix.lejiong.beans;

import java.io.Serializable;

public class Rank implements Serializable  {

	/**
	 * 用户名称
	 */
	public String userName;
	/**
	 * 用户性别
	 */
	public String userSex;
	/**
	 * 用户生日
	 */
	public String userBirthday;
	/**
	 * 用户签名
	 */
	public String userIndividualitySignature;
	/**
	 * 用户头像
	 */
	public String userImageUrl;
	/**
	 * 用户id
	 */
	public String userId;
	/**
	 * Held as a String, so any numeric use needs parsing first.
	 */
	public String count;
	

}
