/*
 * Robolectric tests of the Me tab, the profile editor and other users' profile screens, using
 * accounts registered through the real register screen and data set up by posting straight to the
 * stub server as another client would. Views are found inside the shown profile list, because the
 * title bar and hidden pages repeat ids. Edit screens are started by hand from the intents the
 * editor asked for, and their results are handed back to it. Results are checked both on screen
 * and in what the server returns for the user.
 */
package com.velvanix.lejiong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvanix.lejiong.activity.BaseActivity;
import com.velvanix.lejiong.activity.HomeActivity;
import com.velvanix.lejiong.activity.chat.CListActivity;
import com.velvanix.lejiong.activity.me.EditAddrSignNickDayUI;
import com.velvanix.lejiong.activity.me.EditUserInfoActivity;
import com.velvanix.lejiong.activity.me.UserInfoActivity;
import com.velvanix.lejiong.fragment.MyFragment;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.widgets.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Me tab and another user's profile. */
public class MeTest extends AppTest {

	/** Registers the phone through the app's screens and returns the new user's id. */
	private static String register(String phone) throws Exception {
		// Registering leaves this user logged in, so the stored id is the new user's.
		AccountTest.register(phone, "secret11");
		return MyConfig.getinstance().getString(MyConfig.SP_USERID);
	}

	/** The user as the stub server holds it, seen by nobody in particular. */
	private static JSONObject user(String id) throws Exception {
		// No viewer id is sent, so the answer describes the user without relation to any other.
		return post("/user/getOtherUserDetail", "otherUserId=" + id).getJSONObject("userInfo");
	}

	private static void publish(String userId, int count) throws Exception {
		for (int i = 0; i < count; i++) {
			// Each post gets its own text: post0, post1 and so on.
			post("/remen/uploadAction", "userId=" + userId + "&dynamicType=1&dynamicSelfAssessment=post" + i);
		}
	}

	private static MyFragment meTab(HomeActivity home) {
		// Tab 3 is the Me tab; half a second of looper time lets the fragment be created and laid
		// out before it is looked up by its tag.
		home.mTabHost.setCurrentTab(3);
		runFor(500);
		return (MyFragment) home.getSupportFragmentManager().findFragmentByTag("我的");
	}

	/** A view of the header over a profile's list (the title bar repeats some ids). */
	private static View header(View screen, int id) {
		// Searching inside the shown list first avoids the title bar's copies of the same ids.
		return shownView(shownView(screen, R.id.listView01), id);
	}

	private static void tap(MyFragment me, int id) {
		// Clears the fragment's last-click time so its double-tap guard lets the tap through.
		me.ontclicksTime = 0;
		header(me.getView(), id).performClick();
	}

	private static void tap(Activity activity, int id) {
		((BaseActivity) activity).ontclicksTime = 0;
		header(activity.getWindow().getDecorView(), id).performClick();
	}

	/** The posts in the day rows of a profile's list. */
	private static int postsShown(ListView list) {
		int posts = 0;
		// Skips header and footer rows; each remaining row is a day whose grid holds that day's
		// posts, so the sum is the posts shown, and building rows with a null convertView counts
		// them even when they are off screen.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			posts += ((GridView) row.findViewById(R.id.gridView)).getAdapter().getCount();
		}
		return posts;
	}

	/** Opens a user's profile as a row of a list does, once it has loaded. */
	private static UserInfoActivity profile(String userId) throws Exception {
		final UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class,
				new Intent().putExtra("user_id", userId)).setup().get();
		// A filled-in name shows the profile request has answered.
		waitFor(() -> ((TextView) header(profile.getWindow().getDecorView(), R.id.tv_yl_user_info_name)).length() > 0);
		return profile;
	}

	@Test
	public void myPostsLoadTheNextPageAtTheEnd() throws Exception {
		// Twelve posts by the new user, made directly on the server.
		publish(register("13900110011"), 12);
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		MyFragment me = meTab(home);
		final ListView list = (ListView) shownView(me.getView(), R.id.listView01);
		// Waits for the first page, meaning more rows than the header and footer alone.
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		for (int i = 0; i < 10; i++) {
			// Scrolling one list height at a time, with 100 ms of looper time after each, reaches
			// the end of the list so it asks for the next page.
			list.scrollListBy(list.getHeight());
			runFor(100);
		}
		// Twelve posts shown means a later page was added to the first.
		waitFor(() -> postsShown(list) == 12);
		assertEquals(12, postsShown(list));
	}

	@Test
	public void dailySignInOnceThenRefused() throws Exception {
		register("13900110012");
		MyFragment me = meTab(Robolectric.setupActivity(HomeActivity.class));
		final TextView signIn = (TextView) header(me.getView(), R.id.tv_user_sign_in);
		assertEquals("签到", signIn.getText().toString());
		tap(me, R.id.tv_user_sign_in);
		// The label is selected once the server accepts the sign-in.
		waitFor(signIn::isSelected);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("签到成功"));
		tap(me, R.id.tv_user_sign_in);
		// The second tap is refused at once, with no wait, so the check is made in the app from
		// its stored sign-in time.
		assertEquals("今日已签到! ", ShadowToast.getTextOfLatestToast());

		// Clearing the stored time makes the app ask the server again, which refuses a second
		// sign-in on the same day; the app then shows its generic data error and stores no time.
		MyConfig.getinstance().save("sp_checkintime", "");
		tap(me, R.id.tv_user_sign_in);
		waitFor(() -> "服务器返回数据异常".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("服务器返回数据异常", ShadowToast.getTextOfLatestToast());
		assertEquals("", MyConfig.getinstance().getString("sp_checkintime"));
	}

	@Test
	public void avatarOpensFullScreen() throws Exception {
		register("13900110013");
		MyFragment me = meTab(Robolectric.setupActivity(HomeActivity.class));
		tap(me, R.id.iv_yl_user_info_pic);
		// The avatar opens in a dialog holding a zoomable image view.
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		assertNotNull(shown.findViewById(R.id.touchImageView));
	}

	@Test
	public void followingAndFansListsOpenTheirUsers() throws Exception {
		String followed = register("13900110014");
		String fan = register("13900110015");
		String me = register("13900110016");
		// The third user follows the first, and the second follows the third, so the logged-in
		// third user has exactly one entry in each list.
		post("/remen/fouseOn", "userId=" + me + "&byFouseOnUserId=" + followed);
		post("/remen/fouseOn", "userId=" + fan + "&byFouseOnUserId=" + me);
		MyFragment tab = meTab(Robolectric.setupActivity(HomeActivity.class));
		String[] expected = {followed, fan};
		// First the following list, then the fans list, in the same order as expected.
		int[] buttons = {R.id.tv_yl_two, R.id.tv_yl_three};
		for (int i = 0; i < 2; i++) {
			tap(tab, buttons[i]);
			CListActivity list = Robolectric.buildActivity(CListActivity.class,
					shadowOf(tab.getActivity()).getNextStartedActivity()).setup().get();
			final ListView rows = list.findViewById(android.R.id.list);
			waitFor(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
			// The position equal to the header count is the first user row.
			shadowOf(rows).performItemClick(rows.getHeaderViewsCount());
			assertEquals(expected[i], shadowOf(list).getNextStartedActivity().getStringExtra("user_id"));
		}
	}

	/** Taps an edit row, starts the edit screen it asks for, and hands the screen's result back. */
	private static EditAddrSignNickDayUI openRow(EditUserInfoActivity edit, int row) {
		edit.findViewById(row).performClick();
		// peek leaves the request recorded, so save can take it later and hand back the result for
		// it.
		return Robolectric.buildActivity(EditAddrSignNickDayUI.class,
				shadowOf(edit).peekNextStartedActivityForResult().intent).setup().get();
	}

	private static void save(EditUserInfoActivity edit, EditAddrSignNickDayUI screen) throws Exception {
		screen.findViewById(R.id.title_iv_right).performClick();
		// The edit screen finishes once its save request has answered.
		waitFor(screen::isFinishing);
		IntentForResult asked = shadowOf(edit).getNextStartedActivityForResult();
		// Delivers the edit screen's own result code and data to the editor, as the system would
		// on return.
		shadowOf(edit).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void regionIsChosenOnTheWheelsAndSaved() throws Exception {
		String id = register("13900110017");
		EditUserInfoActivity edit = Robolectric.setupActivity(EditUserInfoActivity.class);
		EditAddrSignNickDayUI region = openRow(edit, R.id.ll_yl_me_edituserinfo_edit_addr);
		final WheelView cities = region.findViewById(R.id.wv_yl_me_edit_addr_c);
		// The wheels get their items after start; the city wheel showing its first city shows they
		// have.
		waitFor(() -> "北京市".equals(cities.getCurrentItemValue()));
		((WheelView) region.findViewById(R.id.wv_yl_me_edit_addr_p)).setCurrentItem(2);
		((WheelView) region.findViewById(R.id.wv_yl_me_edit_addr_s)).setCurrentItem(1);
		// The indexes set on the two wheels above give the expected region text, which the server
		// stores in its userSchoolId field.
		save(edit, region);
		assertEquals("广东-深圳市", ((TextView) edit.findViewById(R.id.tv_yl_me_edituserinfo_addr)).getText().toString());
		assertEquals("广东-深圳市", user(id).getString("userSchoolId"));
	}

	@Test
	public void sexIsChosenInTheDialogAndSaved() throws Exception {
		String id = register("13900110018");
		EditUserInfoActivity edit = Robolectric.setupActivity(EditUserInfoActivity.class);
		edit.findViewById(R.id.ll_yl_me_edituserinfo_edit_sex).performClick();
		// The dialog option is found by its label.
		SettingTest.chooseInDialog("男 孩");
		final TextView sex = edit.findViewById(R.id.tv_yl_me_edituserinfo_sex);
		waitFor(() -> "男".equals(sex.getText().toString()));
		assertEquals("男", sex.getText().toString());
		// The server stores the chosen sex as a code, 1 for this option.
		assertEquals("1", user(id).getString("userSex"));
	}

	@Test
	public void nicknameMustBeGivenThenIsSaved() throws Exception {
		String id = register("13900110019");
		EditUserInfoActivity edit = Robolectric.setupActivity(EditUserInfoActivity.class);
		EditAddrSignNickDayUI nick = openRow(edit, R.id.ll_yl_me_edituserinfo_edit_nick);
		nick.findViewById(R.id.title_iv_right).performClick();
		// An empty nickname is refused with a toast before any request, so no wait is needed.
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) nick.findViewById(R.id.et_yl_me_edit_nick_name)).setText("小明");
		save(edit, nick);
		assertEquals("小明", ((TextView) edit.findViewById(R.id.tv_yl_me_edituserinfo_nick)).getText().toString());
		assertEquals("小明", user(id).getString("userName"));
	}

	@Test
	public void signatureIsSaved() throws Exception {
		String id = register("13900110020");
		EditUserInfoActivity edit = Robolectric.setupActivity(EditUserInfoActivity.class);
		EditAddrSignNickDayUI sign = openRow(edit, R.id.ll_yl_me_edituserinfo_edit_sign);
		((EditText) sign.findViewById(R.id.et_yl_me_edit_sign)).setText("天天向上");
		save(edit, sign);
		assertEquals("天天向上", ((TextView) edit.findViewById(R.id.tv_yl_me_edituserinfo_sign)).getText().toString());
		// The server keeps the signature in its own field.
		assertEquals("天天向上", user(id).getString("userIndividualitySignature"));
	}

	@Test
	public void birthdayIsChosenOnTheWheelsAndSaved() throws Exception {
		String id = register("13900110021");
		EditUserInfoActivity edit = Robolectric.setupActivity(EditUserInfoActivity.class);
		EditAddrSignNickDayUI day = openRow(edit, R.id.ll_yl_me_edituserinfo_edit_day);
		((WheelView) day.findViewById(R.id.wv_yl_me_edit_day_year)).setCurrentItem(26);
		((WheelView) day.findViewById(R.id.wv_yl_me_edit_day_monch)).setCurrentItem(4);
		((WheelView) day.findViewById(R.id.wv_yl_me_edit_day_day)).setCurrentItem(6);
		// Wheel indexes are zero-based, so month 4 shows as 05 and day 6 as 07.
		save(edit, day);
		assertEquals("1996-05-07", ((TextView) edit.findViewById(R.id.tv_yl_me_edituserinfo_day)).getText().toString());
		// Only the start is compared, leaving room for anything the server adds after the date.
		assertTrue(user(id).getString("userBirthday").startsWith("1996-05-07"));
	}

	@Test
	public void anotherUsersProfileShowsTheirDetailsAndPosts() throws Exception {
		String other = register("13900110022");
		// The signature is set on the server directly, as another client would set it.
		post("/user/updateUserExplan", "userId=" + other + "&userIndividualitySignature=你好");
		publish(other, 2);
		// A second registration leaves a different user logged in, so the profile is viewed as
		// someone else's.
		register("13900110023");
		UserInfoActivity profile = profile(other);
		final ListView list = profile.findViewById(R.id.listView01);
		waitFor(() -> postsShown(list) == 2);
		assertEquals("个人主页", ((TextView) profile.findViewById(R.id.title_text_center)).getText().toString());
		assertEquals("你好", ((TextView) shownView(list, R.id.tv_yl_user_info_sign)).getText().toString());
		// Not yet followed, so the button offers to follow.
		assertEquals("关注", ((TextView) shownView(list, R.id.iv_yl_user_info_attr)).getText().toString());
		assertEquals(2, postsShown(list));
	}

	@Test
	public void followThenUnfollowFromTheProfile() throws Exception {
		String other = register("13900110024");
		String me = register("13900110025");
		UserInfoActivity profile = profile(other);
		final TextView follow = (TextView) header(profile.getWindow().getDecorView(), R.id.iv_yl_user_info_attr);
		tap(profile, R.id.iv_yl_user_info_attr);
		// The label changes once the follow request has answered.
		waitFor(() -> "已关注".equals(follow.getText().toString()));
		assertEquals("已关注", follow.getText().toString());
		// The server's view of the pair, asked with me as viewer, confirms the follow.
		assertTrue(post("/user/getOtherUserDetail", "otherUserId=" + other + "&userId=" + me)
				.getJSONObject("userInfo").getBoolean("isFouseOn"));

		tap(profile, R.id.iv_yl_user_info_attr);
		// Unfollowing asks for confirmation first.
		SettingTest.chooseInDialog("确  定");
		waitFor(() -> "关注".equals(follow.getText().toString()));
		assertEquals("关注", follow.getText().toString());
	}

	@Test
	public void praiseAndSmashAUserOncePerDay() throws Exception {
		String other = register("13900110026");
		register("13900110027");
		UserInfoActivity profile = profile(other);
		final TextView praise = (TextView) header(profile.getWindow().getDecorView(), R.id.tv_my_zan);
		final TextView smash = (TextView) header(profile.getWindow().getDecorView(), R.id.tv_my_za);
		tap(profile, R.id.tv_my_zan);
		// Each tap raises its own count from 0 to 1.
		waitFor(() -> "1".equals(praise.getText().toString()));
		tap(profile, R.id.tv_my_za);
		waitFor(() -> "1".equals(smash.getText().toString()));
		assertEquals(1, user(other).getInt("praise_count"));
		assertEquals(1, user(other).getInt("hit_count"));

		tap(profile, R.id.tv_my_zan);
		// A second praise on the same day is refused with a toast, and the count stays at 1.
		waitFor(() -> "今天已经赞过TA了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("今天已经赞过TA了", ShadowToast.getTextOfLatestToast());
		assertEquals("1", praise.getText().toString());
	}
}
