/*
 * Stand-in for the Umeng social share SDK, which no registry serves: UMWXHandler (WeChat, or WeChat
 * Moments after setToCircle(true)). There is no WeChat client or share panel to register with.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) {
	}

	public void addToSocialSDK() {
	}
}
