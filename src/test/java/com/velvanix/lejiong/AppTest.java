package com.velvanix.lejiong;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.chat.EMChatManager;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.UserInfoUtil;

import java.time.Duration;

import org.junit.Before;
import server.StubServer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the job tests: the app talks to the stub server, and each test starts from a new
 * application, so the app's static caches of the previous one (preferences, current user, chat
 * user) are dropped first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** The app's backend: the stub server, in this process, on a free port. */
	static final StubServer server;

	static {
		try {
			server = StubServer.start(0);
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
		System.setProperty("lejiong.server", server.baseUrl());
		// Android refuses network I/O on the main thread (NetworkOnMainThreadException); the host's
		// JDK doesn't, so the app's requests are refused here the same way. The tests' own requests
		// pass Proxy.NO_PROXY, which skips this.
		java.net.ProxySelector.setDefault(new java.net.ProxySelector() {
			@Override
			public java.util.List<java.net.Proxy> select(java.net.URI uri) {
				if (Looper.getMainLooper().isCurrentThread()) {
					throw new RuntimeException("network on the main thread: " + uri);
				}
				return java.util.Collections.singletonList(java.net.Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(java.net.URI uri, java.net.SocketAddress address, java.io.IOException e) {
			}
		});
	}

	@Before
	public void resetAppState() {
		MyConfig.sharedPreferences = null;
		MyConfig.getinstance().init();
		UserInfoUtil.userInfoUtil = null;
		UserInfoUtil.userBean = null;
		EMChatManager.getInstance().logout();
	}

	/** Lets the main looper run for the given time, frame by frame. */
	static void runFor(long millis) {
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Runs the main looper until the app's requests to the stub server have answered. */
	static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A form POST to the stub server, as another client of the backend would send it. */
	static org.json.JSONObject post(String path, String form) throws Exception {
		java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + path).openConnection(java.net.Proxy.NO_PROXY);
		connection.setDoOutput(true);
		connection.getOutputStream().write(form.getBytes("UTF-8"));
		return new org.json.JSONObject(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
	}

	/** The first view with this id that is shown (pages and tabs repeat ids). */
	static View shownView(View view, int id) {
		if (view.getId() == id && view.getVisibility() == View.VISIBLE) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = shownView(group.getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
