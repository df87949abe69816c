/*
 * Checks that the older login screen switches the stored user to the one who logs in, and that the
 * older profile editors then write to that user on the server. Two accounts are registered, so
 * MyConfig first holds the second user's id. After logging in as the first user, each edit is
 * saved through EditAddrSignNickDayUI or the sex popup. The test waits until the server shows a
 * value, and finally confirms that the second user's fields stayed empty.
 */
package com.velvanix.lejiong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.velvanix.lejiong.activity.me.EditAddrSignNickDayUI;
import com.velvanix.lejiong.me.EditUserInfoUI;
import com.velvanix.lejiong.ui.LoginUI;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.widgets.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The older screens' login and the profile edits they open, with a second user on the server. */
public class OlderLoginTest extends AppTest {

	private static JSONObject profile(String userId) throws Exception {
		// Reads the userInfo object the stub server returns for any user id, without logging in as
		// that user.
		return post("/user/getOtherUserDetail", "otherUserId=" + userId).getJSONObject("userInfo");
	}

	/** Waits until the user's profile on the server has a non-empty value under key. */
	private static void waitForProfile(String userId, String key) throws InterruptedException {
		waitFor(() -> {
			// Any failure counts as "not yet": a missing key makes getString throw, and so does a
			// failed request. waitFor therefore keeps polling instead of aborting.
			try {
				return profile(userId).getString(key).length() > 0;
			} catch (Exception e) {
				return false;
			}
		});
	}

	/** Taps an entry of the older profile screen and saves in the editor it starts what change sets. */
	private static void edit(EditUserInfoUI screen, int entry, java.util.function.Consumer<Activity> change,
			String userId, String key) throws InterruptedException {
		screen.findViewById(entry).performClick();
		// The editor is built from the intent the tapped entry started, so it opens on the field
		// that entry chose.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		EditAddrSignNickDayUI editor = Robolectric.buildActivity(EditAddrSignNickDayUI.class, intent).setup().get();
		change.accept(editor);
		// The right-hand title button saves, after which the helper waits until the server holds a
		// non-empty value under key.
		editor.findViewById(R.id.title_iv_right).performClick();
		waitForProfile(userId, key);
	}

	@Test
	public void profileEditsAfterAnOlderLoginLandOnThatUser() throws Exception {
		AccountTest.register("13900080001", "secret81");
		// The stored user id is read after each registration, so after the second one MyConfig
		// holds the second user; the login below must switch it back to the first.
		String first = MyConfig.getinstance().getString(MyConfig.SP_USERID);
		AccountTest.register("13900080002", "secret82");
		String second = MyConfig.getinstance().getString(MyConfig.SP_USERID);

		final LoginUI login = Robolectric.setupActivity(LoginUI.class);
		((EditText) login.findViewById(R.id.et_yl_login_user_phone)).setText("13900080001");
		((EditText) login.findViewById(R.id.et_yl_login_user_pass)).setText("secret81");
		login.findViewById(R.id.tv_yl_login_login).performClick();
		waitFor(login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

		EditUserInfoUI screen = Robolectric.setupActivity(EditUserInfoUI.class);
		edit(screen, R.id.ll_yl_me_edituserinfo_edit_nick,
				a -> ((EditText) a.findViewById(R.id.et_yl_me_edit_nick_name)).setText("老版昵称"), first, "userName");
		edit(screen, R.id.ll_yl_me_edituserinfo_edit_sign,
				a -> ((EditText) a.findViewById(R.id.et_yl_me_edit_sign)).setText("老版签名"), first, "userIndividualitySignature");
		edit(screen, R.id.ll_yl_me_edituserinfo_edit_day, a -> {
			WheelView year = a.findViewById(R.id.wv_yl_me_edit_day_year);
			// Moves the year wheel on by one item, so the editor has a changed selection to save
			// as the birthday.
			year.setCurrentItem(year.getCurrentItem() + 1);
		}, first, "userBirthday");

		screen.findViewById(R.id.ll_yl_me_edituserinfo_edit_sex).performClick();
		ListView sexes = (ListView) shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_yl_photo_pop);
		// Picks item 1 of the sex popup's list, which the server must record as userSex "1".
		sexes.performItemClick(sexes.getChildAt(1), 1, sexes.getAdapter().getItemId(1));
		waitForProfile(first, "userSex");

		JSONObject edited = profile(first);
		assertEquals("老版昵称", edited.getString("userName"));
		assertEquals("老版签名", edited.getString("userIndividualitySignature"));
		assertTrue(edited.getString("userBirthday").length() > 0);
		assertEquals("1", edited.getString("userSex"));
		JSONObject other = profile(second);
		// The second user's fields must still be empty, showing that every edit used the id of the
		// user who logged in last.
		assertEquals("", other.getString("userName"));
		assertEquals("", other.getString("userIndividualitySignature"));
		assertEquals("", other.getString("userBirthday"));
	}
}
