/*
 * Stand-in for the Umeng social share SDK, which no registry serves: the share listener UmengShare
 * passes to postShare and openShare.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	public interface SnsPostListener {
		void onStart();

		/** status is the share's outcome; the stand-in never reports a success. */
		void onComplete(SHARE_MEDIA media, int status, SocializeEntity entity);
	}
}
