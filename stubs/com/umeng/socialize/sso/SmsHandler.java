/*
 * Stand-in for the Umeng social share SDK, which no registry serves: SmsHandler. There is no share
 * panel to add the platform to.
 */
package com.umeng.socialize.sso;

public class SmsHandler {

	public void addToSocialSDK() {
	}
}
