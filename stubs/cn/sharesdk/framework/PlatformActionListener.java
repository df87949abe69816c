/*
 * Stand-in for the ShareSDK share and third-party sign-in SDK, which no registry serves: the
 * listener a Platform answers through. action is Platform.ACTION_AUTHORIZING or ACTION_SHARE.
 * The stand-in only ever fails (no platform client is installed), so onError is all there is.
 */
package cn.sharesdk.framework;

public interface PlatformActionListener {
	void onError(Platform platform, int action, Throwable t);
}
