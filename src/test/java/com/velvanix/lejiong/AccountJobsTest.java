/*
 * Robolectric tests drive the account screens as a user would, building each next screen from the
 * intent the previous one started and running the main looper while the app's requests reach the
 * stub server. They check toasts, what the app stores about the logged-in user, and, for logout,
 * what the chat client holds for the next user. Each test registers its own phone numbers through
 * AccountTest's helpers, so each has fresh accounts on the server.
 */
package com.velvanix.lejiong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.velvanix.lejiong.activity.BaseActivity;
import com.velvanix.lejiong.activity.ForgotPasswordActivity;
import com.velvanix.lejiong.activity.HomeActivity;
import com.velvanix.lejiong.activity.LoginActivity;
import com.velvanix.lejiong.activity.RegisterActivity;
import com.velvanix.lejiong.activity.ResetPasswordActivity;
import com.velvanix.lejiong.activity.WebViewActivity;
import com.velvanix.lejiong.activity.me.SettingActivity;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.UserInfoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account jobs: third-party login, the user agreement, a forgotten password, logout. */
public class AccountJobsTest extends AppTest {

	/**
	 * Clearing the screen's last-click time lets every scripted tap through BaseActivity's
	 * double-tap guard.
	 */
	private static void tap(Activity activity, int id) {
		((BaseActivity) activity).ontclicksTime = 0;
		activity.findViewById(id).performClick();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void thirdPartyLoginShowsThePlatformsAnswer() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		tap(login, R.id.iv_yl_login_qq);
		// Lets the looper run 200 ms in 100 ms steps; the login attempt ends in the
		// authorization-failed toast, and the screen stays open with nobody logged in.
		runFor(200);
		assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(UserInfoUtil.getinstance().isLogin());
	}

	@Test
	public void registerScreenOpensTheUserAgreement() {
		RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		tap(register, R.id.tv_yl_register_protocol);
		// The agreement opens in another screen, built here from the started intent so its title
		// and loaded asset can be checked.
		Intent open = shadowOf(register).getNextStartedActivity();
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
		assertEquals("用户协议", ((TextView) web.findViewById(R.id.title_text_center)).getText().toString());
		assertEquals("file:///android_asset/protocols.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void forgottenPasswordIsResetWithAnSmsCode() throws Exception {
		AccountTest.register("13900110001", "secret1");
		// Logs out so the login screen and its forgotten-password link start from a logged-out
		// state.
		UserInfoUtil.getinstance().loginOut();
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		tap(login, R.id.tv_yl_login_forget_pass);
		final ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		type(forgot, R.id.et_forgotpassword_phone, "13900110001");
		tap(forgot, R.id.button_getcode);
		final Button code = forgot.findViewById(R.id.button_getcode);
		// The button's countdown text appears once the code request has answered, so the stub
		// server then holds the code to type.
		waitFor(() -> code.getText().toString().contains("秒"));
		type(forgot, R.id.et_yl_forgotpassword_code, server.lastCode("13900110001"));
		tap(forgot, R.id.tv_ok);
		// The screen finishes once the code is accepted, and passes the phone on to the reset
		// screen.
		waitFor(forgot::isFinishing);
		Intent open = shadowOf(forgot).getNextStartedActivity();
		assertEquals("13900110001", open.getStringExtra("user_phone"));

		final ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, open).setup().get();
		// The reset screen reuses the forgotten-password ids for its two password fields, the
		// first entry and its repeat.
		type(reset, R.id.et_forgotpassword_phone, "newpass1");
		type(reset, R.id.et_yl_forgotpassword_code, "newpass2");
		tap(reset, R.id.tv_ok);
		assertEquals("您两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.et_yl_forgotpassword_code, "newpass1");
		// A trailing space on the first entry is still expected to pass, and the later login with
		// the plain password to succeed.
		type(reset, R.id.et_forgotpassword_phone, "newpass1 ");
		tap(reset, R.id.tv_ok);
		waitFor(reset::isFinishing);
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		// A successful reset leaves the user logged in.
		assertTrue(UserInfoUtil.getinstance().isLogin());

		UserInfoUtil.getinstance().loginOut();
		assertTrue(AccountTest.login("13900110001", "newpass1").isFinishing());
	}

	@Test
	public void logoutEndsTheChatLoginSoTheNextUserSeesOnlyTheirs() throws Exception {
		AccountTest.register("13900110002", "secret2");
		// Kept without hyphens, the form in which this user's id appears as the chat user name.
		String second = MyConfig.getinstance().getString(MyConfig.SP_USERID).replace("-", "");
		UserInfoUtil.getinstance().loginOut();
		AccountTest.register("13900110003", "secret3");
		// A cover image URL saved for the third user, so the test can see logout clear it.
		MyConfig.getinstance().save(MyConfig.SP_BACKGROUNDIMAGEURL, server.baseUrl() + "/upload/cover.png");
		Robolectric.setupActivity(HomeActivity.class);
		// A message to the logged-in chat user, marked as from another user, gives that user one
		// unread message.
		EMMessage hello = EMMessage.createTxtSendMessage("在吗", EMChatManager.getInstance().getCurrentUser());
		hello.setFrom("friend");
		EMChatManager.getInstance().sendMessage(hello, null);
		assertEquals(1, EMChatManager.getInstance().getUnreadMsgsCount());

		SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
		setting.findViewById(R.id.tv_yl_setting_exit).performClick();
		ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.parentView);
		// Clicks the dialog row whose label is the confirm text; every row has the same child ids,
		// so the label text is what tells them apart.
		for (int i = 0; i < items.getChildCount(); i++) {
			View item = items.getChildAt(i);
			if ("确  定".equals(((TextView) item.findViewById(R.id.dialog_textview)).getText().toString())) {
				item.performClick();
			}
		}
		assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", UserInfoUtil.getUserDataInfo().backgroundImageUrl);

		AccountTest.login("13900110002", "secret2");
		Robolectric.setupActivity(HomeActivity.class);
		// After logging back in as the second user, the chat client must be that user, with none
		// of the third user's unread messages.
		assertEquals(second, EMChatManager.getInstance().getCurrentUser());
		assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
	}
}
