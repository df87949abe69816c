/*
 * Stand-in for the Umeng social share SDK, which no registry serves: UMQQSsoHandler. There is no
 * QQ client or share panel to register with.
 */
package com.umeng.socialize.sso;

import android.content.Context;

public class UMQQSsoHandler {

	public UMQQSsoHandler(Context context, String appId, String appKey) {
	}

	public void addToSocialSDK() {
	}
}
