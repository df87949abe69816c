/*
 * Stand-in for the ShareSDK share and third-party sign-in SDK, which no registry serves: Platform,
 * one share / sign-in platform (QQ, WeChat, Weibo). No platform client is installed on this device,
 * so authorize and share answer, on the main thread, through the PlatformActionListener set on the
 * platform, with onError. Nobody is ever signed in, so getDb() holds no user.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 2;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		answerNotInstalled(ACTION_AUTHORIZING);
	}

	public void share(ShareParams params) {
		answerNotInstalled(ACTION_SHARE);
	}

	private void answerNotInstalled(final int action) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onError(Platform.this, action, new IllegalStateException(name + " client is not installed"));
			}
		});
	}

	/** What is shared: the key/value pairs the caller gives (title, text, imageUrl, url ...). */
	public static class ShareParams {
		private final HashMap<String, Object> params;

		public ShareParams() {
			this(new HashMap<String, Object>());
		}

		public ShareParams(HashMap<String, Object> params) {
			this.params = params;
		}
	}
}
