/*
 * Stand-in for the Umeng social share SDK, which no registry serves: what the per-platform share
 * contents have in common (UmengShare hands each to UMSocialService.setShareMedia). Nothing is
 * sent anywhere, so the content is not kept.
 */
package com.umeng.socialize.media;

public class BaseShareContent {

	public void setTitle(String title) {
	}

	public void setTargetUrl(String url) {
	}

	public void setShareContent(String content) {
	}

	public void setShareMedia(UMImage image) {
	}
}
