/*
 * Stand-in for the Umeng social share SDK, which no registry serves: UMSocialService. Sharing is a
 * service that is not rebuilt here and no platform client is installed on this device, so every
 * share answers, on the main thread, through the listener the caller passes: postShare as a
 * platform that is not installed, openShare as a share panel that was cancelled. Nothing is sent
 * anywhere, so the content set for a share is not kept.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

	/** Status given to onComplete: the platform's client is not installed (not a success). */
	private static final int STATUS_NOT_INSTALLED = -1;
	/** Status given to onComplete: the share panel was closed without a choice. */
	private static final int STATUS_CANCELLED = -2;

	private final SocializeConfig config = new SocializeConfig();

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(BaseShareContent content) {
	}

	public void setShareContent(String content) {
	}

	public void setShareImage(UMImage image) {
	}

	/** Shares straight to one platform: starts, then finds the platform not installed. */
	public void postShare(Context context, final SHARE_MEDIA media, final SocializeListeners.SnsPostListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(media, STATUS_NOT_INSTALLED, null);
			}
		});
	}

	/** Would open the share panel: there is no panel, so the share ends as cancelled, with no platform. */
	public void openShare(Context context, final SocializeListeners.SnsPostListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(null, STATUS_CANCELLED, null);
			}
		});
	}
}
