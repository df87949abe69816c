package com.velvanix.lejiong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.velvanix.lejiong.activity.GuideActivity;
import com.velvanix.lejiong.activity.HomeActivity;
import com.velvanix.lejiong.activity.WelcomeActivity;
import com.velvanix.lejiong.utils.MyConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTest {

	@Test
	public void splashStoresLocationThenOpensGuide() {
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
		runFor(5000);

		assertEquals("39.988661", MyConfig.getinstance().getString("lat"));
		assertEquals("朝阳区", MyConfig.getinstance().getString("district"));
		Intent next = shadowOf(welcome.get()).getNextStartedActivity();
		// With no guide seen yet, the splash goes to GuideActivity and finishes itself.
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.get().isFinishing());
		assertEquals("Android", MyConfig.getDeviceInfo(welcome.get()).getOsName());
	}

	@Test
	public void guideEndsInHomeAndIsNotShownAgain() {
		GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
		android.support.v4.view.ViewPager pager = guide.findViewById(R.id.vp_guide);
		assertEquals(3, pager.getAdapter().getCount());
		// Index 2 is the last of the three pages, the one whose button is clicked below.
		pager.setCurrentItem(2);
		// Idling the main looper lets the page change settle before its button is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		shownView(pager, R.id.btn_guide_viewpager_item).performClick();

		assertEquals(HomeActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
		// A second start after the guide was finished must skip the guide and go straight to home.
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
		runFor(5000);
		assertEquals(HomeActivity.class.getName(),
				shadowOf(welcome.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeShowsFourTabsCountsUnreadAndLeavesOnSecondBack() {
		MyConfig.getinstance().save("zanCountByUserId", 2);
		// createTxtSendMessage takes the sender from the current chat user, and nobody is logged
		// in yet, so setFrom is needed; a null sender would make sendMessage refuse the message.
		EMMessage message = EMMessage.createTxtSendMessage("你好", "me");
		message.setFrom("friend");
		// The message is stored unread in the conversation of me with friend, and no broadcast is
		// sent because me is not logged in yet.
		EMChatManager.getInstance().sendMessage(message, null);
		// Logging in as me afterwards makes that unread message count for the current user.
		EMChatManager.getInstance().login("me", "pw", new com.easemob.EMCallBack() {
			public void onSuccess() {}
			public void onProgress(int progress, String status) {}
			public void onError(int code, String message) {}
		});

		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("新鲜事", home.mTabHost.getCurrentTabTag());
		TextView badge = (TextView) shownView(home.mTabHost, R.id.unread_msg_number);
		// The test expects the badge to add the saved count of 2 to that 1 unread message.
		assertEquals("3", badge.getText().toString());
		home.mTabHost.setCurrentTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		// Choosing tab 3 without a signed-in account is expected to open LoginActivity.
		assertEquals(com.velvanix.lejiong.activity.LoginActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// The first back press must not finish; only the second does.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(!home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void badgeCountsNewFansOfAUserWhoLoggedInAfterHomeStarted() throws Exception {
		org.robolectric.android.controller.ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		post("/system/getCode", "phone=13800000031&state=1");
		String fan = post("/user/reg", "phone=13800000031&password=secret31&state=1&code="
				+ server.lastCode("13800000031")).getString("userId");
		AccountTest.register("13800000032", "secret32");
		post("/remen/fouseOn", "userId=" + fan + "&byFouseOnUserId=" + MyConfig.getinstance().getString(MyConfig.SP_USERID));

		// Pausing and resuming home makes it pick up the user who registered after it started.
		home.pause().resume();
		home.get().sendBroadcast(new Intent("new_pushdata"));
		waitFor(() -> shownView(home.get().mTabHost, R.id.unread_msg_number) != null);
		TextView badge = (TextView) shownView(home.get().mTabHost, R.id.unread_msg_number);
		assertEquals("1", badge.getText().toString());
	}
}
