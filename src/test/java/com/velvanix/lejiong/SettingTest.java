/*
 * Robolectric tests of the settings screen. They tap its rows, use chooseInDialog to pick entries
 * in the bottom dialog the screen raises, and check toasts, started screens and the stored login
 * state. The logout test first stores a user through UserInfoUtil, so the screen opens logged in.
 * It then expects the exit row's label to change once the logout is confirmed.
 */
package com.velvanix.lejiong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvanix.lejiong.activity.me.SettingActivity;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.utils.UserInfoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends AppTest {

	/** Taps the entry of the bottom dialog that shows this text. */
	static void chooseInDialog(String text) {
		// The latest dialog must be the one the preceding tap opened. Its rows are the direct
		// children of parentView, and each row holds a dialog_textview.
		ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.parentView);
		for (int i = 0; i < items.getChildCount(); i++) {
			View item = items.getChildAt(i);
			// Every row whose text matches exactly is clicked, not just the first, so spacing such
			// as the two spaces in the confirm label must match.
			if (text.equals(((TextView) item.findViewById(R.id.dialog_textview)).getText().toString())) {
				item.performClick();
			}
		}
		// Gives the click's handlers 500 ms to run before the caller checks results.
		runFor(500);
	}

	@Test
	public void inviteShareGoesToThePlatformAndFeedbackOpensNothing() {
		SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
		setting.findViewById(R.id.rl_yl_setting_friend).performClick();
		chooseInDialog("微信");
		assertEquals("正在启动,请稍候", ShadowToast.getTextOfLatestToast());

		setting.findViewById(R.id.rl_yl_setting_feekback).performClick();
		// The feekback row is expected to start no screen.
		assertNull(shadowOf(setting).getNextStartedActivity());
	}

	@Test
	public void logoutAfterConfirming() {
		UserBean user = new UserBean();
		user.userId = "u-1";
		user.loginId = "l-1";
		// Saving a user before the screen is built makes it open in its logged-in state, with the
		// exit row showing the logout label.
		UserInfoUtil.getinstance().saveLoginInfo(user);
		assertEquals("u-1", UserInfoUtil.getinstance().getUserId());
		SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
		TextView exit = setting.findViewById(R.id.tv_yl_setting_exit);
		assertEquals("退出登录", exit.getText().toString());

		exit.performClick();
		chooseInDialog("确  定");
		assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
		// Logout must clear both the stored id and the stored bean's id to empty strings, not
		// null.
		assertFalse(UserInfoUtil.getinstance().isLogin());
		assertEquals("", UserInfoUtil.getinstance().getUserId());
		assertEquals("", UserInfoUtil.getinstance().getUserDataInfo().userId);
		assertEquals("登录", exit.getText().toString());
	}
}
