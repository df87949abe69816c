/*
 * Robolectric tests drive the older screens the way a user would, starting each one from the
 * intent the previous screen produced and checking both the UI and what the stub server recorded.
 * Users are created by posting straight to the server's code and registration endpoints, then
 * logged in through LoginUI so the app holds a logged-in user. Navigation runs through tab, open
 * and start: a click makes a screen ask for an activity, and start builds that activity from the
 * intent so the chain can go on. Replies are awaited with waitFor, and main-looper work is flushed
 * with idle before a view is read.
 */
package com.velvanix.lejiong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvanix.lejiong.activity.carme.MediaPreviewActivity;
import com.velvanix.lejiong.msg.ChatActivity;
import com.velvanix.lejiong.ui.ControlCenterUI;
import com.velvanix.lejiong.ui.LoginUI;
import com.velvanix.lejiong.utils.Constants;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.UserInfoUtil;
import com.velvanix.lejiong.utils.Utils;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The older screens (ui/, me/, msg/, video), started as the host starts them from ControlCenterUI's tabs. */
@Config(shadows = {HostCamera.class, HostCamera.Video.class})
public class OlderPeopleTest extends AppTest {

	// Used by both user and logIn, so every user registered here can log in with this same
	// password.
	private static final String PASSWORD = "secret14";

	/** A user of the backend, registered as another client would register. */
	private static String user(String phone, String name) throws Exception {
		// A code must be requested for the phone before registering; lastCode then gives the code
		// the server issued for that number.
		post("/system/getCode", "phone=" + phone + "&state=1");
		String id = post("/user/reg", "phone=" + phone + "&password=" + PASSWORD + "&state=1&code="
				+ server.lastCode(phone)).getString("userId");
		// The name set here is what the follow, fans and message lists show for this user.
		post("/user/updateUserName", "userId=" + id + "&userName=" + name);
		return id;
	}

	/** Logs the phone in through the older login screen this intent opens. */
	private static void logIn(Intent intent, String phone) throws Exception {
		// setup takes LoginUI through create, start and resume, so its fields exist before the
		// phone and password are typed.
		LoginUI login = Robolectric.buildActivity(LoginUI.class, intent).setup().get();
		((EditText) login.findViewById(R.id.et_yl_login_user_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_yl_login_user_pass)).setText(PASSWORD);
		login.findViewById(R.id.tv_yl_login_login).performClick();
		// LoginUI finishing is the sign the login went through; waitFor holds the test until then.
		waitFor(login::isFinishing);
	}

	private static String logIn(String phone) throws Exception {
		// The name comes from the phone's last two digits: "13900140012".substring(9) is "12", so
		// the user is named me12.
		String id = user(phone, "me" + phone.substring(9));
		logIn(new Intent(RuntimeEnvironment.getApplication(), LoginUI.class), phone);
		return id;
	}

	/** The screen ControlCenterUI gives to the tab of this bottom-bar item. */
	private static Activity tab(int item) throws Exception {
		// A fresh ControlCenterUI on each call; clicking the bottom-bar item makes that tab the
		// tab host's current one.
		ControlCenterUI center = Robolectric.setupActivity(ControlCenterUI.class);
		center.findViewById(item).performClick();
		// The current tab spec's content intent names the tab's screen, and start builds it as the
		// host would.
		return start(shadowOf(shadowOf(center.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
	}

	/** Taps the view and starts the activity the screen asked for. */
	private static Activity open(Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		// getNextStartedActivity takes the intent off the queue, so a second call on the same
		// screen returns the one started after it.
		return start(shadowOf(from).getNextStartedActivity());
	}

	private static Activity start(Intent intent) throws Exception {
		// The class is looked up by the component's name, so the intent must be explicit;
		// asSubclass throws ClassCastException if that class is not an Activity.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Opens a tab of the profile and waits for its list (the follow and fans tabs share a layout). */
	private static ListAdapter people(Activity profile, int tab) throws Exception {
		profile.findViewById(tab).performClick();
		// Runs the work the click posted to the main looper before the list view is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) shownView(profile.getWindow().getDecorView(), R.id.lv_yl_user_attr_fans);
		// The toast shown before the click, kept to tell a new toast from an old one.
		String toast = ShadowToast.getTextOfLatestToast();
		// Done when the list gets an adapter or a new toast appears; != compares string identity,
		// so a new toast with the same text also ends the wait.
		waitFor(() -> list.getAdapter() != null || ShadowToast.getTextOfLatestToast() != toast);
		// null means the screen answered with a toast instead of a list; otherwise the
		// HeaderViewListAdapter wrapper is removed so counts and positions cover the people only.
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static View row(ListAdapter people, int i) {
		// No convertView is passed, so the adapter builds a new row view for position i.
		return people.getView(i, null, null);
	}

	private static int background(View view) {
		// Reads the drawable resource id the background was created from; the follow button's
		// state is checked this way below.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void recordingRunsTenSecondsThenSaveOpensThePublishScreenWithTheFile() throws Exception {
		HostCamera.give();
		logIn("13900140001");
		Activity main = tab(R.id.ll_tab_dynamic);
		// The send button comes first; the next click, on iv_yl_dynamic_main_shexiangji, starts
		// the recording screen.
		main.findViewById(R.id.iv_yl_dynamic_main_send).performClick();
		Activity recording = open(main, R.id.iv_yl_dynamic_main_shexiangji);
		// 10500 ms is a little past ten seconds, so the counter has reached 10 and the save button
		// is visible.
		runFor(10500);
		assertEquals("10", text(recording.getWindow().getDecorView(), R.id.tv_video_record_second));
		assertEquals(View.VISIBLE, recording.findViewById(R.id.iv_video_record_save).getVisibility());

		recording.findViewById(R.id.iv_video_record_save).performClick();
		// Saving passes the recorded file's path to MediaPreviewActivity under the "path" extra
		// and finishes the recording screen.
		Intent preview = shadowOf(recording).getNextStartedActivity();
		assertEquals(MediaPreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertTrue(preview.getStringExtra("path").endsWith(".mp4"));
		assertTrue(recording.isFinishing());
	}

	@Test
	public void publishingAVideoNeedsTextThenUploadsTheRecordedFile() throws Exception {
		String me = logIn("13900140002");
		// A small non-empty .mp4 file is written, and the preview is opened on its path the way
		// the recording screen passes it.
		File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
		Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
		Activity preview = start(new Intent(RuntimeEnvironment.getApplication(), MediaPreviewActivity.class)
				.putExtra("path", video.getPath()));
		// The first tap has no text, so it must stop at the validation toast before anything is
		// uploaded.
		preview.findViewById(R.id.title_iv_right).performClick();
		assertEquals("发布内容不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) preview.findViewById(R.id.et_yl_dynamic_launch_content)).setText("十秒");
		preview.findViewById(R.id.title_iv_right).performClick();
		waitFor(preview::isFinishing);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// Index 0 is the post just made, since this phone's user has no other posts.
		JSONObject posted = post("/remen/getDynamicInfosByOtherUserId", "otherUserId=" + me)
				.getJSONArray("dynamicInfos").getJSONObject(0);
		// 3 is the type the test expects for a video post, which must also carry its text and a
		// non-empty video URL.
		assertEquals(3, posted.getInt("dynamicType"));
		assertEquals("十秒", posted.getString("dynamicSelfAssessment"));
		assertFalse(posted.getString("dynamicVideoUrl").isEmpty());
	}

	@Test
	public void profilesListWhomAUserFollowsAndTheirFans() throws Exception {
		String friend = user("13900140011", "friend11");
		String me = logIn("13900140012");
		// me follows friend directly on the server, so my follow tab has one row and friend gains
		// one fan.
		post("/remen/fouseOn", "userId=" + me + "&byFouseOnUserId=" + friend);
		// user_thumb on the me tab opens the logged-in user's own profile.
		Activity profile = open(tab(R.id.ll_tab_me), R.id.user_thumb);
		ListAdapter follows = people(profile, R.id.ll_yl_user_info_attr);
		assertEquals(1, follows.getCount());
		View row = row(follows, 0);
		assertEquals("friend11", text(row, R.id.tv_yl_user_attr_fans_item_user_nick));

		// Tapping the row's avatar asks for friend's profile; idle lets that start happen before
		// it is read.
		row.findViewById(R.id.iv_yl_user_attr_fans_item_user_pic).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Activity friendsProfile = start(shadowOf(profile).getNextStartedActivity());
		// friend follows nobody, so people returns null and the screen shows its empty-follow
		// toast instead of a list.
		assertEquals(null, people(friendsProfile, R.id.ll_yl_user_info_attr));
		assertEquals("赶快去关注好友吧！！！", ShadowToast.getTextOfLatestToast());
		// friend's fans tab lists me, under the name me12 that logIn gave from the phone's last
		// digits.
		assertEquals("me12", text(row(people(friendsProfile, R.id.ll_yl_user_info_fans), 0),
				R.id.tv_yl_user_attr_fans_item_user_nick));
	}

	@Test
	public void followingAFanBackFromTheFansListShowsItOnTheButton() throws Exception {
		String fan = user("13900140021", "fan21");
		String me = logIn("13900140022");
		// Here the fan follows me, not the reverse, so my fans tab lists the fan and the button
		// starts on attention_2, not followed back.
		post("/remen/fouseOn", "userId=" + fan + "&byFouseOnUserId=" + me);
		Activity profile = open(tab(R.id.ll_tab_me), R.id.user_thumb);
		View button = row(people(profile, R.id.ll_yl_user_info_fans), 0).findViewById(R.id.tv_yl_user_attr_fans_item_attention);
		assertEquals(R.drawable.attention_2, background(button));

		// The first tap follows back: the background turns to attention_1 and my friend list on
		// the server holds the fan.
		button.performClick();
		waitFor(() -> background(button) == R.drawable.attention_1);
		assertEquals(R.drawable.attention_1, background(button));
		JSONArray follows = post("/user/getFriendList", "userId=" + me + "&otherUserId=" + me).getJSONArray("friendList");
		assertEquals(fan, follows.getJSONObject(0).getString("userId"));

		// A second tap unfollows: the background goes back to attention_2 and the friend list is
		// empty.
		button.performClick();
		waitFor(() -> background(button) == R.drawable.attention_2);
		assertEquals(0, post("/user/getFriendList", "userId=" + me + "&otherUserId=" + me).getJSONArray("friendList").length());
	}

	@Test
	public void messageTabListsWhoPraisedSmashedOrMentionedMe() throws Exception {
		String other = user("13900140031", "other31");
		String me = logIn("13900140032");
		String mine = post("/remen/uploadAction", "userId=" + me + "&dynamicType=1&dynamicSelfAssessment=hi").getString("dynamicId");
		// userDynamicType 1 and then 2 give one praise and one smash from other31 on my post; the
		// next post mentions me through atUserIds.
		post("/remen/praiseAndSmashDynamic", "userId=" + other + "&dynamicId=" + mine + "&userDynamicType=1");
		post("/remen/praiseAndSmashDynamic", "userId=" + other + "&dynamicId=" + mine + "&userDynamicType=2");
		post("/remen/uploadAction", "userId=" + other + "&dynamicType=1&dynamicSelfAssessment=hey&atUserIds=" + me);
		Activity messages = tab(R.id.rl_tab_msg);
		// Each entry opens its own list screen from the same message tab, and every list must hold
		// exactly the one action by other31.
		for (int entry : new int[] {R.id.layout_user_zan, R.id.layout_user_2, R.id.layout_user_at}) {
			ListView list = open(messages, entry).findViewById(R.id.list_message);
			waitFor(() -> list.getAdapter() != null);
			assertEquals(1, list.getAdapter().getCount());
			assertEquals("other31", text(list.getAdapter().getView(0, null, list), R.id.user_name));
		}
	}

	@Test
	public void feedbackChatSendsTextThenDeletesTheSelectedMessages() throws Exception {
		// The feedback chat is reached through the settings screen of the me tab; no one is logged
		// in for this test.
		Activity setting = open(tab(R.id.ll_tab_me), R.id.btn_setting);
		ChatActivity chat = (ChatActivity) open(setting, R.id.rl_yl_setting_feekback);
		ListView messages = chat.findViewById(R.id.list);
		// A send with an empty input adds no message.
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals(0, messages.getAdapter().getCount());
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好");
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals(1, messages.getAdapter().getCount());
		// A sent text also clears the input box.
		assertEquals("", text(chat.getWindow().getDecorView(), R.id.et_sendmessage));

		// The long-click listener is called directly for position 0; after idle, the edit fragment
		// sits in R.id.container.
		messages.getOnItemLongClickListener().onItemLongClick(messages, null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		View edit = chat.getSupportFragmentManager().findFragmentById(R.id.container).getView();
		((CheckBox) edit.findViewById(R.id.button_selected_all)).setChecked(true);
		// With select-all checked, delete removes the single message and the list ends empty.
		edit.findViewById(R.id.layout_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, messages.getAdapter().getCount());
	}

	@Test
	public void aNewAvatarFromTheAlbumReachesTheServer() throws Exception {
		String me = logIn("13900140041");
		Activity edit = open(tab(R.id.ll_tab_me), R.id.image_mofify_info);
		edit.findViewById(R.id.ll_yl_me_edituserinfo_top_pic).performClick();
		// The edit screen starts the picture chooser; the chooser in turn starts the pick and then
		// the crop, and each result is passed back by hand in reverse order.
		Intent choose = shadowOf(edit).getNextStartedActivity();
		Activity chooser = start(choose);
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
		// A real PNG from the app's res folder, read by a path relative to the working directory,
		// becomes the picked file.
		Files.copy(new File("src/main/res/drawable/attention_1.png").toPath(), picture.toPath());
		// Answers the chooser's pick with the file's URI, after which the chooser starts the crop
		// screen.
		shadowOf(chooser).receiveResult(shadowOf(chooser).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.fromFile(picture)));
		Intent cropping = shadowOf(chooser).getNextStartedActivity();
		Activity crop = start(cropping);
		crop.findViewById(R.id.btn_confirm).performClick();
		waitFor(crop::isFinishing);
		// The crop's result goes to the chooser, and the chooser's result to the edit screen,
		// which then sends the avatar to the server.
		shadowOf(chooser).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		shadowOf(edit).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		// The server is polled until the user's image URL is set.
		waitFor(() -> !userDetail(me).optString("userImageUrl").isEmpty());
		assertFalse(userDetail(me).getString("userImageUrl").isEmpty());
	}

	// Checked exceptions are rethrown as AssertionError, so this can be called inside a waitFor
	// condition and a failed request still fails the test.
	private static JSONObject userDetail(String id) {
		try {
			return post("/user/getUserDetail", "userId=" + id).getJSONObject("userInfo");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void versionCheckOffersTheNewerVersionAndDownloadsItToInstall() throws Exception {
		Activity setting = open(tab(R.id.ll_tab_me), R.id.btn_setting);
		setting.findViewById(R.id.rl_yl_setting_version).performClick();
		// The update dialog shows only once the version reply is in.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_version_dialog_ok).performClick();
		// peek leaves the intent queued, so getNextStartedActivity below still returns it.
		waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
		Intent install = shadowOf(setting).getNextStartedActivity();
		// The install intent carries the APK MIME type, and the file it points to must be
		// non-empty, that is downloaded.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void clearingTheCacheEmptiesTheAppsFolder() throws Exception {
		// The file goes under the app's img folder in Constants.path; its 1024 * 1024 bytes,
		// 1,048,576, show as 1.0M on the settings screen.
		File cached = new File(Constants.path, "com.velvanix.lejiong/img/cached.jpg");
		Files.write(cached.toPath(), new byte[1024 * 1024]);
		Activity setting = open(tab(R.id.ll_tab_me), R.id.btn_setting);
		assertEquals("1.0M", text(setting.getWindow().getDecorView(), R.id.tv_yl_setting_file_size));

		setting.findViewById(R.id.rl_yl_setting_delete_cache).performClick();
		// Clearing takes effect at once: toast, a 0.0M label and the deleted file are checked
		// without waiting.
		assertEquals("已成功清除缓存", ShadowToast.getTextOfLatestToast());
		assertEquals("0.0M", text(setting.getWindow().getDecorView(), R.id.tv_yl_setting_file_size));
		assertFalse(cached.exists());
	}

	@Test
	public void settingsLogOutThenLogInAgain() throws Exception {
		logIn("13900140051");
		Activity setting = open(tab(R.id.ll_tab_me), R.id.btn_setting);
		TextView exit = setting.findViewById(R.id.tv_yl_setting_exit);
		assertEquals("退出", exit.getText().toString());
		// While logged in, the label offers logout; the click logs out, flips the label and clears
		// both the stored flag and UserInfoUtil's login.
		exit.performClick();
		assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("登录", exit.getText().toString());
		assertFalse(Utils.isCheckLogin(setting));
		assertFalse(UserInfoUtil.getinstance().isLogin());

		// Logged out, the same view starts LoginUI; logging in on that intent restores the stored
		// flag.
		exit.performClick();
		logIn(shadowOf(setting).getNextStartedActivity(), "13900140051");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(Utils.isCheckLogin(setting));
	}

	@Test
	public void bindingAPhoneChecksTheNumberAndTheCodeTheServerSent() throws Exception {
		// The bind screen is opened from the account screen, and its result is fed back to it at
		// the end.
		Activity account = open(tab(R.id.ll_tab_me), R.id.image_account);
		account.findViewById(R.id.ll_yl_me_my_account_phone).performClick();
		Intent bindIntent = shadowOf(account).getNextStartedActivity();
		Activity bind = start(bindIntent);
		EditText phone = bind.findViewById(R.id.et_yl_photo_bangding_user_phone);
		EditText code = bind.findViewById(R.id.et_yl_photo_bangding_code);
		// An empty phone and then a seven-digit one are each stopped with a toast before any code
		// is asked for.
		bind.findViewById(R.id.tv_yl_photo_bangding_get_code).performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		phone.setText("1390014");
		bind.findViewById(R.id.tv_yl_photo_bangding_get_code).performClick();
		assertEquals("手机号格式有误,请重新输入", ShadowToast.getTextOfLatestToast());

		phone.setText("13900140061");
		bind.findViewById(R.id.tv_yl_photo_bangding_get_code).performClick();
		// Submit is tapped right after the code request with the code box still empty, so the
		// empty-code toast shows.
		bind.findViewById(R.id.tv_yl_photo_bangding_submit).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		waitFor(() -> server.lastCode("13900140061") != null);
		String sent = server.lastCode("13900140061");
		// Always a wrong code: if the server sent "000000" the test types "111111", otherwise
		// "000000".
		code.setText("000000".equals(sent) ? "111111" : "000000");
		bind.findViewById(R.id.tv_yl_photo_bangding_submit).performClick();
		assertEquals("电话号码或验证码有误", ShadowToast.getTextOfLatestToast());
		code.setText(sent);
		// the reply is read on its own thread: the user submits again until it is in
		waitFor(() -> {
			bind.findViewById(R.id.tv_yl_photo_bangding_submit).performClick();
			return bind.isFinishing();
		});
		assertTrue(bind.isFinishing());
		// The bind screen's result goes back to the account screen, which then shows the bound
		// phone.
		shadowOf(account).receiveResult(bindIntent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
		assertEquals("13900140061", text(account.getWindow().getDecorView(), R.id.tv_yl_me_my_account_phone));
	}

	@Test
	public void wifiReceiverStoresWhetherWifiIsConnected() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// Checks both states in turn, first connected then disconnected, on the same receiver.
		for (boolean connected : new boolean[] {true, false}) {
			shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
					connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, connected));
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(Looper.getMainLooper()).idle();
			// The default passed is !connected, so if the receiver stored nothing the assertion
			// fails.
			assertEquals(connected, MyConfig.getConfig(RuntimeEnvironment.getApplication(), "config", "wifi", !connected));
		}
	}
}
