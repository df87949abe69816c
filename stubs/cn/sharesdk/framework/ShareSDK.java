/*
 * Stand-in for the ShareSDK share and third-party sign-in SDK, which no registry serves: ShareSDK.
 * Sharing and sign-in are services that are not rebuilt here; getPlatform hands out a Platform that
 * answers every request as a client that is not installed.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/** There are no app keys or platform clients to set up. */
	public static void initSDK(Context context) {
	}

	/** name is one of QQ.NAME, Wechat.NAME, SinaWeibo.NAME. */
	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
