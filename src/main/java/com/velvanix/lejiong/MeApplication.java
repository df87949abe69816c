package com.velvanix.lejiong;

/**
 * The older classes' name for the application: it is the same MyApplication.
 */
public class MeApplication {

	public static MyApplication getMeApplication() {
		return MyApplication.myApplication;
	}
}
