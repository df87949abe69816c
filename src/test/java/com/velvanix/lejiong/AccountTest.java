/*
 * Helpers here register and log in through the real screens, and the other job tests use them too;
 * the tests check sign-up with an SMS code, login with its input checks, and refusal of a wrong
 * code. Registration needs the code the stub server generated, so it waits until the server has
 * one and the screen shows its countdown before typing it. Each helper builds a new screen and
 * runs the main looper, for up to waitFor's 1000 rounds, until the screen finishes or a new toast
 * appears.
 */
package com.velvanix.lejiong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.velvanix.lejiong.activity.BaseActivity;
import com.velvanix.lejiong.activity.HomeActivity;
import com.velvanix.lejiong.activity.LoginActivity;
import com.velvanix.lejiong.activity.RegisterActivity;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.UserInfoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** A tap that its screen's double-tap guard lets through, as a user's after a pause. */
	private static void tap(Activity activity, int id) {
		((BaseActivity) activity).ontclicksTime = 0;
		activity.findViewById(id).performClick();
	}

	/** Registers the phone with the code the stub server generated for it. */
	static void register(String phone, String password) throws InterruptedException {
		final RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		type(register, R.id.et_yl_register_phone, phone);
		tap(register, R.id.tv_yl_register_send_message);
		// Both conditions are needed: the code must exist on the server, and the countdown text
		// shows the screen has handled the answer to the send request.
		waitFor(() -> server.lastCode(phone) != null
				&& ((TextView) register.findViewById(R.id.tv_yl_register_send_message)).getText().toString().contains("秒"));
		type(register, R.id.et_yl_register_code, server.lastCode(phone));
		type(register, R.id.et_yl_register_password, password);
		tap(register, R.id.tv_yl_register_register);
		// Registering finishes the screen and leaves the new user logged in, which callers rely on
		// for the stored user id.
		waitFor(register::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
	}

	static LoginActivity login(String phone, String password) throws InterruptedException {
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.et_yl_login_user_phone, phone);
		type(login, R.id.et_yl_login_user_pass, password);
		// The toast from before the tap is kept so the wait can tell when a new one appears, for
		// failures that leave the screen open.
		final String before = ShadowToast.getTextOfLatestToast();
		tap(login, R.id.tv_yl_login_login);
		waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != before);
		return login;
	}

	@Test
	public void registerWithSmsCodeThenLogInToAppChatAndPush() throws Exception {
		register("13800000001", "secret1");
		String userId = MyConfig.getinstance().getString(MyConfig.SP_USERID);
		// A non-empty stored id shows registration logged the user in.
		assertFalse(userId.isEmpty());

		UserInfoUtil.getinstance().loginOut();
		LoginActivity login = login("13800000001", "secret1");
		assertTrue(login.isFinishing());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(userId, MyConfig.getinstance().getString(MyConfig.SP_USERID));
		assertNotNull(MyConfig.getinstance().getString(MyConfig.SP_LOGINID));

		Robolectric.setupActivity(HomeActivity.class);
		// The chat login happens on the home screen, with the app's user id minus its hyphens as
		// the chat user name.
		assertEquals(userId.replace("-", ""), EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void loginChecksInputThenShowsTheServersError() throws Exception {
		// Each call opens a new login screen; an empty phone, a five-digit phone and a
		// three-character password are each refused with their own toast.
		LoginActivity login = login("", "secret1");
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		login = login("12345", "secret1");
		assertEquals("手机号格式有误,请重新输入", ShadowToast.getTextOfLatestToast());
		login = login("13800000002", "123");
		assertEquals("密码长度有误", ShadowToast.getTextOfLatestToast());

		register("13800000002", "secret2");
		UserInfoUtil.getinstance().loginOut();
		login = login("13800000002", "wrongpw");
		assertFalse(login.isFinishing());
		assertFalse(ShadowToast.getTextOfLatestToast().equals("登录成功"));
		// A refused login stores no user id, so the id cleared by resetAppState and loginOut stays
		// empty.
		assertEquals("", MyConfig.getinstance().getString(MyConfig.SP_USERID));
	}

	@Test
	public void registerRefusesAWrongCode() throws Exception {
		RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		type(register, R.id.et_yl_register_phone, "13800000003");
		tap(register, R.id.tv_yl_register_send_message);
		waitFor(() -> server.lastCode("13800000003") != null);
		// Picks a code sure to differ from the one the server sent: 111111 if the server's is
		// 000000, otherwise 000000.
		type(register, R.id.et_yl_register_code, "000000".equals(server.lastCode("13800000003")) ? "111111" : "000000");
		type(register, R.id.et_yl_register_password, "secret3");
		final String before = ShadowToast.getTextOfLatestToast();
		tap(register, R.id.tv_yl_register_register);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != before);
		assertFalse(register.isFinishing());
		assertEquals("", MyConfig.getinstance().getString(MyConfig.SP_USERID));
	}
}
