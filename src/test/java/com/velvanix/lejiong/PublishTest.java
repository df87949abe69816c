/*
 * Covers publishing flows and screens next to them. These are: friend mentions on a text post, the
 * friend and topic pickers, video and photo posts started from home, the near tab's distance
 * order, a user's posts on the older profile screen, cropping, the sex picker and the push
 * receiver's toast. Other users and their posts are made directly on the backend with user and
 * post, while the app's user comes from AccountTest.register. Pickers are driven by hand:
 * startPicker builds the activity the screen asked for from its own intent, and returnResult hands
 * the picker's result back, as the system would. Outcomes are read back through backend queries
 * such as postsBy.
 */
package com.velvanix.lejiong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvanix.lejiong.activity.ClipImageActivity;
import com.velvanix.lejiong.activity.HomeActivity;
import com.velvanix.lejiong.activity.ReleaseImgDynamicActivity;
import com.velvanix.lejiong.activity.ReleaseTextDynamicActivity;
import com.velvanix.lejiong.activity.SelectFriendActivity;
import com.velvanix.lejiong.activity.SelectTopicActivity;
import com.velvanix.lejiong.activity.carme.MediaPreviewActivity;
import com.velvanix.lejiong.beans.DynamicInfoBean;
import com.velvanix.lejiong.beans.LocationBean;
import com.velvanix.lejiong.me.EditUserInfoUI;
import com.velvanix.lejiong.me.UserInfoUI;
import com.velvanix.lejiong.push.PushDemoReceiver;
import com.velvanix.lejiong.utils.LocationBeanUtil;
import com.velvanix.lejiong.utils.MyConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PublishTest extends AppTest {

	/** Registers a user straight with the backend, as another client would; returns its id. */
	private static String user(String phone) throws Exception {
		post("/system/getCode", "phone=" + phone + "&state=1");
		// The code is the one the test server last issued for this phone, so the getCode request
		// must come first.
		return post("/user/reg", "phone=" + phone + "&password=secret12&code=" + server.lastCode(phone)).getString("userId");
	}

	private static String me() {
		return MyConfig.getinstance().getString(MyConfig.SP_USERID);
	}

	/** A small picture in the app's cache dir, as a gallery would hand it over. */
	private static File picture(String name) throws Exception {
		// The picture is a 64×64 opaque PNG of a single colour. PNG ignores the quality value. The
		// photo test later compares served bytes against this file.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Home tab 0's publish button, then one of its picker buttons, answered with the file. */
	private static Intent pickOnHome(int button, File file) {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		// The publish button shows the picker buttons, and the chosen one starts an activity for
		// result.
		home.findViewById(R.id.iv_yl_dynamic_main_send).performClick();
		home.findViewById(button).performClick();
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		// receiveResult answers that request with the file's Uri. The screen then starts its next
		// screen, whose intent is returned.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		return shadowOf(home).getNextStartedActivity();
	}

	/** Starts the picker that the screen asked for, as the host would. */
	private static <T extends Activity> T startPicker(Activity from, Class<T> type) {
		// Each call takes the next for-result start of the screen, so it must follow exactly one
		// such request.
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the finished picker's result back to the screen that started it. */
	private static void returnResult(Activity from, Activity picker) {
		Intent intent = picker.getIntent();
		// The picker's own intent is passed as the request intent, because receiveResult matches a
		// result to the request it answers.
		shadowOf(from).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static ListView loaded(Activity activity, int id, int count) throws Exception {
		final ListView list = activity.findViewById(id);
		// The count includes any header and footer views, unlike the count in pullList.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= count);
		runFor(300);
		return list;
	}

	/** The shown pull-to-refresh list of the screen, once it holds at least the given number of posts. */
	private static ListView pullList(Activity activity, int posts) throws Exception {
		// shownView picks the on-screen instance of pull_refresh_list, and getRefreshableView
		// gives the ListView inside the pull-to-refresh wrapper.
		final ListView list = ((PullToRefreshListView) shownView(activity.getWindow().getDecorView(), R.id.pull_refresh_list)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= posts);
		// The assert repeats the wait's condition, so the test fails here if the wait ended
		// without it.
		assertTrue(list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= posts);
		return list;
	}

	private static JSONArray postsBy(String userId) throws Exception {
		return post("/remen/getDynamicInfosByOtherUserId", "otherUserId=" + userId).getJSONArray("dynamicInfos");
	}

	@Test
	public void textPostMentionsTwoFriendsPickedOnTheFriendScreen() throws Exception {
		String ann = user("13900120001"), bo = user("13900120002");
		AccountTest.register("13900120003", "secret12");
		// The app's user follows both users, so the friend picker can list them.
		post("/remen/fouseOn", "userId=" + me() + "&byFouseOnUserId=" + ann);
		post("/remen/fouseOn", "userId=" + me() + "&byFouseOnUserId=" + bo);

		ReleaseTextDynamicActivity release = Robolectric.setupActivity(ReleaseTextDynamicActivity.class);
		release.findViewById(R.id.tv_yl_dynamic_launch_friend).performClick();
		SelectFriendActivity select = startPicker(release, SelectFriendActivity.class);
		ListView friends = loaded(select, R.id.lv_yl_select_friend, 2);
		for (int i = 0; i < 2; i++) {
			// Tapping the check boxes of the first two rows picks both friends.
			friends.getChildAt(i).findViewById(R.id.cb_contact_all_item_state).performClick();
		}
		select.findViewById(R.id.tv_common_headbar_right).performClick();
		assertTrue(select.isFinishing());
		returnResult(release, select);

		((EditText) release.findViewById(R.id.et_yl_dynamic_launch_content)).setText("一起去爬山");
		release.findViewById(R.id.tv_common_headbar_right).performClick();
		PostTest.waitForUploads();
		// Each mentioned friend must have exactly one new at-me entry, from this user and carrying
		// the post text.
		for (String friend : new String[] {ann, bo}) {
			JSONArray at = post("/message/getNewAtmeInfos", "userId=" + friend).getJSONArray("getNewAtme");
			assertEquals(1, at.length());
			assertEquals(me(), at.getJSONObject(0).getString("userId"));
			assertEquals("一起去爬山", at.getJSONObject(0).getString("content"));
		}
	}

	@Test
	public void friendPickerWithoutFriendsOrChecksReturnsNothing() throws Exception {
		String ann = user("13900120011");
		AccountTest.register("13900120012", "secret12");
		SelectFriendActivity select = Robolectric.setupActivity(SelectFriendActivity.class);
		// With no follows, the picker shows a notice toast instead of a list.
		waitFor(() -> "关注好友即将开通".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("关注好友即将开通", ShadowToast.getTextOfLatestToast());
		select.findViewById(R.id.tv_common_headbar_right).performClick();
		assertTrue(select.isFinishing());
		// Confirming with nothing chosen finishes without a result intent.
		assertNull(shadowOf(select).getResultIntent());

		post("/remen/fouseOn", "userId=" + me() + "&byFouseOnUserId=" + ann);
		select = Robolectric.setupActivity(SelectFriendActivity.class);
		CheckBox check = loaded(select, R.id.lv_yl_select_friend, 1).getChildAt(0).findViewById(R.id.cb_contact_all_item_state);
		// Two clicks check and then uncheck the box, so nothing is chosen and again no result is
		// set.
		check.performClick();
		check.performClick();
		select.findViewById(R.id.tv_common_headbar_right).performClick();
		assertTrue(select.isFinishing());
		assertNull(shadowOf(select).getResultIntent());
	}

	@Test
	public void topicPickerMovesATappedTopicUpAndBackReturnsNothing() throws Exception {
		AccountTest.register("13900120021", "secret12");
		SelectTopicActivity select = Robolectric.setupActivity(SelectTopicActivity.class);
		ListView topics = loaded(select, R.id.lv_select_topic, 2);
		int before = topics.getAdapter().getCount();
		TextView first = topics.getChildAt(0).findViewById(R.id.tv_name);
		String name = first.getText().toString();
		// A tapped topic leaves the list, one row fewer, and appears in the selected field as
		// #name# followed by a space.
		first.performClick();
		runFor(300);
		assertEquals(before - 1, topics.getAdapter().getCount());
		assertEquals("#" + name + "# ", ((TextView) select.findViewById(R.id.tv_select_topic_selected)).getText().toString());
		// Back finishes without a result even though a topic was selected.
		select.findViewById(R.id.iv_common_headbar_back).performClick();
		assertTrue(select.isFinishing());
		assertNull(shadowOf(select).getResultIntent());
	}

	@Test
	public void videoPostCarriesTwoPickedTopicsAndNoHiddenAddress() throws Exception {
		AccountTest.register("13900120031", "secret12");
		LocationBean here = new LocationBean();
		here.lat = "39.988661";
		here.lng = "116.473082";
		here.city = "北京市";
		here.district = "朝阳区";
		here.street = "望京街";
		// The saved location feeds the preview's address line: city, district and street joined
		// with no separator.
		LocationBeanUtil.saveLocationBean(here);
		File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
		Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
		// The camera button, answered with the video file, leads to MediaPreviewActivity.
		Intent open = pickOnHome(R.id.iv_yl_dynamic_main_shexiangji, video);
		MediaPreviewActivity preview = Robolectric.buildActivity(MediaPreviewActivity.class, open).setup().get();
		assertEquals("北京市朝阳区望京街", ((TextView) preview.findViewById(R.id.tv_yl_dynamic_hot_near_item_address)).getText().toString());

		preview.findViewById(R.id.tv_yl_dynamic_launch_topic).performClick();
		SelectTopicActivity select = startPicker(preview, SelectTopicActivity.class);
		ListView topics = loaded(select, R.id.lv_select_topic, 2);
		for (int i = 0; i < 2; i++) {
			// Child 0 is tapped each time because each tap removes that topic, which moves the
			// next one into the first row.
			topics.getChildAt(0).findViewById(R.id.tv_name).performClick();
			runFor(300);
		}
		select.findViewById(R.id.tv_common_headbar_right).performClick();
		returnResult(preview, select);
		// The picker's topicNames give the order in which the field must list the topics.
		java.util.List<String> names = shadowOf(select).getResultIntent().getStringArrayListExtra("topicNames");
		assertEquals("#" + names.get(0) + "# #" + names.get(1) + "# ",
				((TextView) preview.findViewById(R.id.tv_yl_dynamic_topics)).getText().toString());

		// Tapping the address icon drops the address. The stored location message is then "-" plus
		// the device model, as asserted below.
		preview.findViewById(R.id.iv_yl_dynamic_hot_near_item_address).performClick();
		((EditText) preview.findViewById(R.id.et_yl_dynamic_launch_content)).setText("看我的视频");
		preview.findViewById(R.id.title_iv_right).performClick();
		waitFor(preview::isFinishing);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

		JSONObject post = postsBy(me()).getJSONObject(0);
		assertEquals(3, post.getInt("dynamicType"));
		assertEquals("-" + Build.MODEL, post.getString("dynamicLocationMsg"));
		assertTrue(post.getString("dynamicVideoUrl").endsWith(".mp4"));
		// Querying each picked topic id on the backend must list the new post.
		for (String topicId : shadowOf(select).getResultIntent().getStringArrayListExtra("topicids")) {
			JSONArray tagged = post("/square/getDynamicInfoByTopicId", "topicId=" + topicId).getJSONArray("dynamicInfos");
			assertTrue(tagged.toString().contains(post.getString("dynamicId")));
		}
	}

	@Test
	public void photoPickedOnHomeIsUploadedAndShownInTheFeed() throws Exception {
		AccountTest.register("13900120041", "secret12");
		File photo = picture("photo.png");
		Intent open = pickOnHome(R.id.iv_yl_dynamic_main_zhaoxiangji, photo);
		// The home screen passes the picked file's path to the next screen as img_url.
		assertEquals(photo.getPath(), open.getStringExtra("img_url"));
		ReleaseImgDynamicActivity release = Robolectric.buildActivity(ReleaseImgDynamicActivity.class, open).setup().get();
		((EditText) release.findViewById(R.id.et_yl_dynamic_launch_content)).setText("晚霞");
		release.findViewById(R.id.tv_common_headbar_right).performClick();
		assertTrue(release.isFinishing());
		final String me = me();
		// A failed query counts as not yet, so the wait keeps going.
		waitFor(() -> {
			try {
				return postsBy(me).length() > 0;
			} catch (Exception e) {
				return false;
			}
		});

		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		final ListView feed = loaded(home, R.id.pull_refresh_list, 2);
		// The feed first shows the cached list of an earlier visit, then the server's reply.
		waitFor(() -> "晚霞".equals(((DynamicInfoBean) feed.getAdapter().getItem(feed.getHeaderViewsCount())).dynamicSelfAssessment));
		DynamicInfoBean post = (DynamicInfoBean) feed.getAdapter().getItem(feed.getHeaderViewsCount());
		assertEquals("晚霞", post.dynamicSelfAssessment);
		assertEquals(2, post.dynamicType);
		// The image is fetched from its URL without a proxy and must match the written PNG byte
		// for byte, so the upload path must not re-encode it.
		byte[] served = new java.net.URL(post.dynamicImageUrl).openConnection(java.net.Proxy.NO_PROXY).getInputStream().readAllBytes();
		assertArrayEquals(Files.readAllBytes(photo.toPath()), served);
	}

	@Test
	public void nearTabListsNearbyPostsNearestFirst() throws Exception {
		String near = user("13900120051"), far = user("13900120052");
		// The far post is published first, so a newest-first order would show it second. Ordering
		// by distance must also put it second.
		post("/remen/uploadAction", "userId=" + far + "&dynamicType=1&dynamicSelfAssessment=西湖&dynamicLocationMsg=杭州-x"
				+ "&dynamicLat=30.2590&dynamicLng=120.1300");
		post("/remen/uploadAction", "userId=" + near + "&dynamicType=1&dynamicSelfAssessment=外滩&dynamicLocationMsg=上海-x"
				+ "&dynamicLat=31.2400&dynamicLng=121.4900");
		AccountTest.register("13900120053", "secret12");
		LocationBean here = new LocationBean();
		here.lat = "31.2397";
		here.lng = "121.4998";
		here.city = "上海市";
		here.district = "黄浦区";
		here.street = "中山东一路";
		// From here, the Shanghai post is about 0.0098° of longitude (about 0.93 km) away, and the
		// Hangzhou post about 1° of latitude and 1.37° of longitude (about 170 km) away.
		LocationBeanUtil.saveLocationBean(here);

		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		home.findViewById(R.id.tv_yl_dynamic_main_near).performClick();
		ListView list = pullList(home, 2);
		int first = list.getHeaderViewsCount();
		DynamicInfoBean one = (DynamicInfoBean) list.getAdapter().getItem(first);
		DynamicInfoBean two = (DynamicInfoBean) list.getAdapter().getItem(first + 1);
		assertEquals("外滩", one.dynamicSelfAssessment);
		// A distance under a kilometre must end in m but not km. The message argument prints the
		// value if the check fails.
		assertTrue(one.dynamicApart, one.dynamicApart.endsWith("m") && !one.dynamicApart.endsWith("km"));
		assertEquals("西湖", two.dynamicSelfAssessment);
		assertTrue(two.dynamicApart, two.dynamicApart.endsWith("km"));
	}

	@Test
	public void olderProfileHotTabListsTheUsersPosts() throws Exception {
		String author = user("13900120061");
		for (String text : new String[] {"第一条", "第二条"}) {
			post("/remen/uploadAction", "userId=" + author + "&dynamicType=1&dynamicSelfAssessment=" + text + "&dynamicLocationMsg=a-b");
		}
		AccountTest.register("13900120062", "secret12");
		UserInfoUI profile = Robolectric.buildActivity(UserInfoUI.class,
				new Intent(RuntimeEnvironment.getApplication(), UserInfoUI.class).putExtra("user_id", author)).setup().get();
		// The pauses let the profile load before its hot tab is tapped, and again before the list
		// is read.
		runFor(500);
		profile.findViewById(R.id.ll_yl_user_info_hot).performClick();
		runFor(300);
		ListView list = pullList(profile, 2);
		int first = list.getHeaderViewsCount();
		// Exactly the two posts sit between the headers and the footers.
		assertEquals(first + 2 + list.getFooterViewsCount(), list.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			assertEquals(author, ((DynamicInfoBean) list.getAdapter().getItem(first + i)).dynamicUserId);
		}
	}

	@Test
	public void cropSavesTheFramedPartAndAnswersThree() throws Exception {
		File source = picture("crop-source.png");
		File target = new File(source.getParent(), "crop-target.jpg");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipImageActivity.class)
				.putExtra("img_url", source.getPath()).putExtra("tempFile", target.getPath());
		ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, intent).setup().get();
		// The confirm button saves the framed part to tempFile and finishes with result code 3.
		clip.findViewById(R.id.video_new_img_right).performClick();
		assertEquals(3, shadowOf(clip).getResultCode());
		assertTrue(clip.isFinishing());
		Bitmap saved = BitmapFactory.decodeFile(target.getPath());
		// From the 64×64 source, the saved image must be a non-empty square.
		assertTrue(saved.getWidth() > 0 && saved.getWidth() == saved.getHeight());
	}

	@Test
	public void sexPickerRowChangesTheSexOnTheServer() throws Exception {
		AccountTest.register("13900120071", "secret12");
		EditUserInfoUI edit = Robolectric.setupActivity(EditUserInfoUI.class);
		runFor(300);
		edit.findViewById(R.id.ll_yl_me_edituserinfo_edit_sex).performClick();
		android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView rows = pop.getContentView().findViewById(R.id.lv_yl_photo_pop);
		// The sex popup has three rows. Tapping row 0 must close it, show 男 and store userSex 0 on
		// the server.
		assertEquals(3, rows.getAdapter().getCount());
		shadowOf(rows).performItemClick(0);
		assertFalse(pop.isShowing());
		final TextView sex = edit.findViewById(R.id.tv_yl_me_edituserinfo_sex);
		waitFor(() -> "男".equals(sex.getText().toString()));
		assertEquals("男", sex.getText().toString());
		assertEquals("0", post("/user/getOtherUserDetail", "otherUserId=" + me()).getJSONObject("userInfo").getString("userSex"));
	}

	@Test
	public void pushReceiverShowsThePayload() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Action 10001 carries the payload as UTF-8 bytes. The receiver must toast the decoded
		// text and add it, followed by a newline, to its static payloadData.
		app.sendBroadcast(new Intent(app, PushDemoReceiver.class).putExtra("action", 10001).putExtra("payload", "新消息".getBytes("UTF-8")));
		runFor(100);
		assertEquals("新消息", ShadowToast.getTextOfLatestToast());
		assertTrue(PushDemoReceiver.payloadData.toString().endsWith("新消息\n"));
	}
}
