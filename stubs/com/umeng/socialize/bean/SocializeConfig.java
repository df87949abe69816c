/*
 * Stand-in for the Umeng social share SDK, which no registry serves: the share settings returned
 * by UMSocialService.getConfig(). There is no share panel or status toast to configure.
 */
package com.umeng.socialize.bean;

public class SocializeConfig {

	/** The stand-in shows no status toasts of its own. */
	public void closeToast() {
	}

	/** The stand-in shows no share panel to limit. */
	public void setPlatforms(SHARE_MEDIA... platforms) {
	}
}
