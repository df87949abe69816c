package com.velvanix.lejiong;

/**
 * 服务器配置: the base address of the app's backend. The system property
 * "lejiong.server" points it at another server (e.g. the stub server).
 */
public class AppConfig {

	public static String SERVER_ADDRESS = System.getProperty("lejiong.server",
			"http://203.0.113.10:8080/lejiong_server");
}
