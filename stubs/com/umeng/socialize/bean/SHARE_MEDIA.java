/*
 * Stand-in for the Umeng social share SDK, which no registry serves: the platforms UmengShare
 * shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, SINA, QQ, SMS
}
