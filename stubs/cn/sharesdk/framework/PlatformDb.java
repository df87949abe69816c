/*
 * Stand-in for the ShareSDK share and third-party sign-in SDK, which no registry serves:
 * PlatformDb, the signed-in user of a platform. Sign-in never succeeds here, so it holds no user
 * and every getter returns null.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	PlatformDb() {
	}

	public String getUserId() {
		return null;
	}

	public String getUserName() {
		return null;
	}

	public String getUserIcon() {
		return null;
	}
}
