/*
 * Stand-in for the ShareSDK share and third-party sign-in SDK, which no registry serves: the name
 * of the Wechat platform, as passed to ShareSDK.getPlatform and compared with Platform.getName().
 */
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
