/*
 * Stand-in for the ShareSDK share and third-party sign-in SDK, which no registry serves: the name
 * of the SinaWeibo platform, as passed to ShareSDK.getPlatform and compared with Platform.getName().
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
