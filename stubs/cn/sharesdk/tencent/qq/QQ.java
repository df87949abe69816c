/*
 * Stand-in for the ShareSDK share and third-party sign-in SDK, which no registry serves: the name
 * of the QQ platform, as passed to ShareSDK.getPlatform and compared with Platform.getName().
 */
package cn.sharesdk.tencent.qq;

public class QQ {
	public static final String NAME = "QQ";
}
