/*
 * Stand-in for the Umeng analytics SDK, which no registry serves: MobclickAgent. Analytics is a
 * service that is not rebuilt here, so every call is accepted and nothing is recorded or sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/** Session start of a screen. Nothing is recorded. */
	public static void onResume(Context context) {
	}

	/** Session end of a screen. Nothing is recorded. */
	public static void onPause(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void setSessionContinueMillis(long millis) {
	}

	/** There is no online configuration to fetch. */
	public static void updateOnlineConfig(Context context) {
	}

	/** No crash handler is installed, so the platform's own handling is left as it is. */
	public static void setCatchUncaughtExceptions(boolean catchExceptions) {
	}

	public static void setAutoLocation(boolean autoLocation) {
	}
}
