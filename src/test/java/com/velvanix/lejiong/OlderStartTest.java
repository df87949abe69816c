/*
 * Robolectric tests walk the first start: WelcomeUI after its delay, GuideUI to its last page, and
 * ControlCenterUI with its tabs and back key, then login, registration and password reset. Screens
 * are chained with next, which checks the class of the intent a screen started before building
 * that activity. login registers a phone on the stub server and logs it in through LoginUI;
 * OlderPublishTest calls it too. The guide flag and the login state are stored through MyConfig,
 * so a step such as enter or login sets what later steps and later starts read.
 */
package com.velvanix.lejiong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.velvanix.lejiong.me.MeActivity;
import com.velvanix.lejiong.ui.ControlCenterUI;
import com.velvanix.lejiong.ui.ForgetPassUI;
import com.velvanix.lejiong.ui.GuideUI;
import com.velvanix.lejiong.ui.LoginUI;
import com.velvanix.lejiong.ui.ProtocolsUI;
import com.velvanix.lejiong.ui.RegisterUI;
import com.velvanix.lejiong.ui.ResetPassUI;
import com.velvanix.lejiong.ui.WelcomeUI;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.UserInfoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/** The older entry: WelcomeUI, GuideUI, ControlCenterUI's tabs, and the older account screens. */
public class OlderStartTest extends AppTest {

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Starts the activity that this one asked for last, as the host would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		// getNextStartedActivity takes the intent off the queue; the assertion fails early, with
		// both class names, if the screen started something else.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The intent that ControlCenterUI gives the tab with this tag. */
	static Intent tabIntent(ControlCenterUI center, String tag) {
		// Shadow.extract reaches the ShadowTabHost and then the shadow of the spec with this tag,
		// whose content intent names the tab's screen.
		return Shadow.<ShadowTabHost.ShadowTabSpec>extract(((ShadowTabHost) Shadow.extract(center.getTabHost())).getSpecByTag(tag)).getContentAsIntent();
	}

	/** A user the stub server knows, logged in through the older LoginUI; returns the user id. */
	static String login(String phone) throws Exception {
		post("/system/getCode", "phone=" + phone + "&state=1");
		// Registration goes straight to the server; only the login itself goes through the UI.
		String id = post("/user/reg", "phone=" + phone + "&password=secret&state=1&code=" + server.lastCode(phone)).getString("userId");
		final LoginUI login = Robolectric.setupActivity(LoginUI.class);
		type(login, R.id.et_yl_login_user_phone, phone);
		type(login, R.id.et_yl_login_user_pass, "secret");
		login.findViewById(R.id.tv_yl_login_login).performClick();
		waitFor(login::isFinishing);
		return id;
	}

	/** WelcomeUI, the guide to its end, and ControlCenterUI, as on a first start. */
	static ControlCenterUI enter() throws Exception {
		WelcomeUI welcome = Robolectric.setupActivity(WelcomeUI.class);
		// 1500 ms passes the welcome delay, after which WelcomeUI has finished and started the
		// guide.
		runFor(1500);
		assertTrue(welcome.isFinishing());
		GuideUI guide = next(welcome, GuideUI.class);
		ViewPager pager = guide.findViewById(R.id.vp_guide);
		// Page 2 is the guide's third page; idle lets the pager lay it out before its button is
		// looked up under the pager.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		shownView(pager, R.id.btn_guide_viewpager_item).performClick();
		return next(guide, ControlCenterUI.class);
	}

	@Test
	public void welcomeGuideThenTabsAndBack() throws Exception {
		ControlCenterUI center = enter();
		// Finishing the guide stores the guide flag as true.
		assertTrue(MyConfig.getConfig(center, "config", "guide", false));
		assertEquals("dynamic", center.getTabHost().getCurrentTabTag());
		assertEquals(MeActivity.class.getName(), tabIntent(center, "me").getComponent().getClassName());
		center.findViewById(R.id.ll_tab_me).performClick();
		assertEquals("me", center.getTabHost().getCurrentTabTag());
		// The selected tab's text turns #ffab35 while the other tab texts stay black.
		assertEquals(Color.parseColor("#ffab35"), ((TextView) center.findViewById(R.id.tv_my)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) center.findViewById(R.id.tv_refresh)).getCurrentTextColor());
		center.findViewById(R.id.ll_tab_attention).performClick();
		assertEquals("attention", center.getTabHost().getCurrentTabTag());
		// The first back press is sent to onKeyDown directly and only shows the press-again toast.
		center.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Thread.sleep passes real time, not the looper's clock, so these 2100 ms count only for a
		// check made on wall-clock time; the next press is then treated as a first press again.
		Thread.sleep(2100);
		int toasts = ShadowToast.shownToastCount();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The second press goes through dispatchKeyEvent as a down and an up; it must show exactly
		// one more toast and leave the screen running.
		center.dispatchKeyEvent(back);
		center.dispatchKeyEvent(KeyEvent.changeAction(back, KeyEvent.ACTION_UP));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(center.isFinishing());

		// the guide is seen once: the next start goes straight to the tabs
		WelcomeUI welcome = Robolectric.setupActivity(WelcomeUI.class);
		runFor(1500);
		next(welcome, ControlCenterUI.class);
	}

	@Test
	public void swipingPastTheLastGuidePageOpensTheTabsOnce() throws Exception {
		WelcomeUI welcome = Robolectric.setupActivity(WelcomeUI.class);
		runFor(1500);
		GuideUI guide = next(welcome, GuideUI.class);
		ViewPager pager = guide.findViewById(R.id.vp_guide);
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		// Starting at x 200 on the last page, the moves go to 180, 160, 140 and 120, a leftward
		// drag of 80 pixels past the end.
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0));
		for (int x = 180; x > 100; x -= 20) {
			pager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, 100, 0));
		}
		// The drag starts ControlCenterUI once; the second read finds nothing, so moving further
		// does not start it again.
		assertEquals(ControlCenterUI.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(guide).getNextStartedActivity());
		assertTrue(MyConfig.getConfig(guide, "config", "guide", false));
	}

	@Test
	public void logInChecksInputThenBecomesTheCurrentUser() throws Exception {
		LoginUI login = Robolectric.setupActivity(LoginUI.class);
		// "12345" fails the phone format check.
		type(login, R.id.et_yl_login_user_phone, "12345");
		login.findViewById(R.id.tv_yl_login_login).performClick();
		assertEquals("手机号格式有误,请重新输入", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_yl_login_user_phone, "13900130001");
		// A valid phone with the three-character password 123 fails the length check.
		type(login, R.id.et_yl_login_user_pass, "123");
		login.findViewById(R.id.tv_yl_login_login).performClick();
		assertEquals("密码长度有误", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_yl_login_user_pass, "secret");
		// 13900130001 is not registered yet, so this try fails: the test waits for a toast other
		// than the length one and the screen stays open.
		login.findViewById(R.id.tv_yl_login_login).performClick();
		waitFor(() -> !"密码长度有误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());

		// The same phone is now registered and logged in, which sets the isLogin flag and
		// UserInfoUtil's user id.
		String id = login("13900130001");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(MyConfig.getConfig(login, "config", "isLogin", false));
		assertEquals(id, UserInfoUtil.getinstance().getUserDataInfo().getUserId());
	}

	@Test
	public void registerWithSmsCodeAfterReadingTheAgreement() throws Exception {
		LoginUI login = Robolectric.setupActivity(LoginUI.class);
		login.findViewById(R.id.tv_yl_login_register).performClick();
		RegisterUI register = next(login, RegisterUI.class);
		register.findViewById(R.id.tv_yl_register_protocol).performClick();
		ProtocolsUI protocols = next(register, ProtocolsUI.class);
		// The agreement page loads the bundled protocols.html asset into its WebView, and its OK
		// button closes it.
		assertEquals("file:///android_asset/protocols.html", shadowOf((WebView) protocols.findViewById(R.id.webview)).getLastLoadedUrl());
		protocols.findViewById(R.id.tv_yl_protocols_ok).performClick();
		assertTrue(protocols.isFinishing());

		type(register, R.id.et_yl_register_phone, "13900130002");
		register.findViewById(R.id.tv_yl_register_send_message).performClick();
		// The code is sent in the background; the test waits until the server has issued one for
		// this phone.
		waitFor(() -> server.lastCode("13900130002") != null);
		type(register, R.id.et_yl_register_code, server.lastCode("13900130002"));
		type(register, R.id.et_yl_register_password, "secret");
		register.findViewById(R.id.tv_yl_register_register).performClick();
		waitFor(register::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// A successful registration finishes with result code 112 and leaves a user id in
		// UserInfoUtil.
		assertEquals(112, shadowOf(register).getResultCode());
		assertFalse(UserInfoUtil.getinstance().getUserDataInfo().getUserId().isEmpty());
	}

	@Test
	public void forgotPasswordVerifiesThePhoneThenSetsANewOne() throws Exception {
		// The phone is registered first, so the forgotten-password flow finds it.
		login("13900130003");
		LoginUI login = Robolectric.setupActivity(LoginUI.class);
		login.findViewById(R.id.tv_yl_login_forget_pass).performClick();
		// The forget link finishes LoginUI as it starts ForgetPassUI.
		assertTrue(login.isFinishing());
		ForgetPassUI forget = next(login, ForgetPassUI.class);
		type(forget, R.id.et_yl_forget_pass_user_phone, "13900130003");
		// Submitting before a code is typed shows the empty-code toast.
		forget.findViewById(R.id.tv_yl_forget_pass_submit).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		// 13900130004 was never registered, so asking for its code ends in the not-registered
		// toast.
		type(forget, R.id.et_yl_forget_pass_user_phone, "13900130004");
		forget.findViewById(R.id.tv_yl_forget_pass_get_code).performClick();
		waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.et_yl_forget_pass_user_phone, "13900130003");
		// The code issued at registration, kept to tell the new one apart.
		final String loginCode = server.lastCode("13900130003");
		forget.findViewById(R.id.tv_yl_forget_pass_get_code).performClick();
		// a new code: another string, even should its digits repeat the login's
		waitFor(() -> server.lastCode("13900130003") != loginCode);
		type(forget, R.id.et_yl_forget_pass_code, server.lastCode("13900130003"));
		forget.findViewById(R.id.tv_yl_forget_pass_submit).performClick();
		waitFor(forget::isFinishing);

		// ResetPassUI shows the phone that ForgetPassUI verified.
		ResetPassUI reset = next(forget, ResetPassUI.class);
		assertEquals("13900130003", ((TextView) reset.findViewById(R.id.tv_yl_reset_pass_user_phone)).getText().toString());
		type(reset, R.id.et_yl_reset_pass_user_pass, "newpass");
		reset.findViewById(R.id.tv_yl_reset_pass_submit).performClick();
		// The first intent the reset starts carries isResetPass as true; after the success toast
		// the next one is ControlCenterUI.
		assertTrue(shadowOf(reset).getNextStartedActivity().getBooleanExtra("isResetPass", false));
		waitFor(() -> "密码重置成功".equals(ShadowToast.getTextOfLatestToast()));
		next(reset, ControlCenterUI.class);
		// The server now accepts the new password for this phone.
		assertEquals("success", post("/user/login", "phone=13900130003&password=newpass&loginState=1").getString("response"));
	}
}
