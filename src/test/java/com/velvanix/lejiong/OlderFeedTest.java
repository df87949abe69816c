/*
 * Exercises the older feed screens end to end against the stub server. Posts are published with
 * raw form posts, and these screens are started from the intents OlderStartTest builds. Accounts
 * are logged in with OlderStartTest.login. Tests then wait for rows to appear in the ll_all
 * container and tap their praise, smash, comment, avatar and more controls. Results are read back
 * both from the row's text views and from the server's copy of the post. Each test uses its own
 * phone number and, where it reads a topic, its own topic id, so posts from other tests do not
 * land in its list.
 */
package com.velvanix.lejiong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.PopupWindow;
import com.velvanix.lejiong.attention.AttentionUI;
import com.velvanix.lejiong.beans.LocationBean;
import com.velvanix.lejiong.dynamic.DynamicDetailUI;
import com.velvanix.lejiong.me.UserInfoUI;
import com.velvanix.lejiong.utils.LocationBeanUtil;
import org.json.JSONObject;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.velvanix.lejiong.danmu.DanmuUtil;
import com.velvanix.lejiong.dynamic.DynamicMainUI;
import com.velvanix.lejiong.dynamic.DynamicTextLaunchUI;
import com.velvanix.lejiong.dynamic.TopicListUI;
import com.velvanix.lejiong.dynamic.frament.NearUI;
import com.velvanix.lejiong.dynamic.frament.SquareUI;
import com.velvanix.lejiong.ui.LoginUI;
import com.velvanix.lejiong.utils.Constants;
import com.velvanix.lejiong.utils.MyConfig;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older feeds, reached from ControlCenterUI's tabs, and what a row offers. */
public class OlderFeedTest extends AppTest {

	/**
	 * Clears the five shared Constants lists before every test, so rows cached by an earlier
	 * test's feed are not shown again in this one.
	 */
	@Before
	public void dropOlderLists() {
		Constants.listAllData1.clear();
		Constants.listAllData2.clear();
		Constants.listAllData3.clear();
		Constants.listAllData4.clear();
		Constants.listAllData5.clear();
	}

	@After
	public void stopBarrages() {
		// Runs after every test, whatever its result, so barrage threads started by one test's
		// rows do not keep running into the next.
		DanmuUtil.stopAllThread();
	}

	/** A text post on the stub server, as another client would publish it; returns its id. */
	static String publish(String userId, String text, String lat, String lng, String topicId) throws Exception {
		// Builds the form body with dynamicType=1, and puts the URL-encoded text in both the
		// self-assessment and the location message, the latter with "-M" appended. Latitude,
		// longitude and topic id go in raw, and empty strings give empty parameters. For example,
		// publish("7", "a b", "", "", "1") posts
		// userId=7&dynamicType=1&dynamicSelfAssessment=a+b&dynamicLocationMsg=a+b-M&dynamicLat=&dynamicLng=&topicIds=1.
		return post("/remen/uploadAction", "userId=" + userId + "&dynamicType=1&dynamicSelfAssessment=" + URLEncoder.encode(text, "UTF-8")
				+ "&dynamicLocationMsg=" + URLEncoder.encode(text + "-M", "UTF-8") + "&dynamicLat=" + lat + "&dynamicLng=" + lng
				+ "&topicIds=" + topicId).getString("dynamicId");
	}

	/** The post as the stub server holds it now. */
	static JSONObject details(String id) {
		try {
			// Checked exceptions are wrapped in RuntimeException so this can be called inside a
			// waitFor lambda, as the forward test does.
			return post("/remen/getDynamicDetails", "dynamicId=" + id).getJSONArray("dynamicInfos").getJSONObject(0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The tab's screen, started from the intent ControlCenterUI gives it. */
	static <T extends Activity> T tab(String tag, Class<T> type) throws Exception {
		// The tag picks which of ControlCenterUI's tab intents is used, for example "dynamic" or
		// "attention", after OlderStartTest.enter().
		Intent intent = OlderStartTest.tabIntent(OlderStartTest.enter(), tag);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The feed's rows, once they are there. */
	static ViewGroup rows(Activity activity, int count) throws Exception {
		final ViewGroup all = (ViewGroup) shownView(activity.getWindow().getDecorView(), R.id.ll_all);
		// Waits for at least count rows, then asserts exactly count, so surplus rows from another
		// test still fail the check.
		waitFor(() -> all.getChildCount() >= count);
		assertEquals(count, all.getChildCount());
		return all;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void feedSectionsAndThePublishMenu() throws Exception {
		// Switches to the Near and then the Square section, checking which fragment fills the
		// container each time. Selecting Square must leave 2 stored under config/type, the value
		// the square test sets to open directly on that section.
		DynamicMainUI main = tab("dynamic", DynamicMainUI.class);
		main.findViewById(R.id.tv_yl_dynamic_main_near).performClick();
		runFor(200);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.ll_yl_dynamic_main_all) instanceof NearUI);
		main.findViewById(R.id.tv_yl_dynamic_main_square).performClick();
		runFor(200);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.ll_yl_dynamic_main_all) instanceof SquareUI);
		assertEquals(2, (int) MyConfig.getConfig(main, "config", "type", 1));

		// While logged out, the publish button must start LoginUI instead of showing the writing
		// option.
		main.findViewById(R.id.iv_yl_dynamic_main_send).performClick();
		assertEquals(LoginUI.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		OlderStartTest.login("13900130011");
		main.findViewById(R.id.iv_yl_dynamic_main_send).performClick();
		// After login the same button reveals the writing icon, and that icon starts the text
		// publishing screen.
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_yl_dynamic_main_xiezi).getVisibility());
		main.findViewById(R.id.iv_yl_dynamic_main_xiezi).performClick();
		assertEquals(DynamicTextLaunchUI.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void squareCellOpensItsTopicAndItsPosts() throws Exception {
		String author = OlderStartTest.login("13900130012");
		// Two posts go to topic 1 and one to topic 2, so the topic screen must filter by id and
		// show only two rows.
		publish(author, "topic one", "", "", "1");
		publish(author, "topic two", "", "", "1");
		publish(author, "other topic", "", "", "2");
		MyConfig.setConfig(RuntimeEnvironment.getApplication(), "config", "type", 2);
		DynamicMainUI main = tab("dynamic", DynamicMainUI.class);
		// The topic cell gets its listener only once its data has loaded, so tapping earlier would
		// do nothing.
		waitFor(() -> main.findViewById(R.id.rl_yl_dynamic_square_topic_1).hasOnClickListeners());
		main.findViewById(R.id.rl_yl_dynamic_square_topic_1).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals("1", open.getStringExtra("topicId"));
		assertEquals("搞笑", open.getStringExtra("topicName"));

		TopicListUI topic = Robolectric.buildActivity(TopicListUI.class, open).setup().get();
		assertEquals("搞笑", ((TextView) topic.findViewById(R.id.tv_common_headbar_title)).getText().toString());
		ViewGroup all = rows(topic, 2);
		// The second post published is the first row, so the topic list shows the newest post
		// first.
		assertEquals("topic two", text(all.getChildAt(0), R.id.tv_yl_dynamic_hot_near_item_address));
	}

	@Test
	public void aVisitorWhoIsNotLoggedInSeesATopicsPosts() throws Exception {
		// The author is registered straight on the server and never logged in on the device, so
		// the screen is used by a visitor.
		post("/system/getCode", "phone=13900130022&state=1");
		String author = post("/user/reg", "phone=13900130022&password=secret&state=1&code=" + server.lastCode("13900130022")).getString("userId");
		publish(author, "for visitors", "", "", "9");
		TopicListUI topic = Robolectric.buildActivity(TopicListUI.class,
				new Intent().putExtra("topicId", "9").putExtra("topicName", "软萌学妹")).setup().get();
		final ViewGroup all = (ViewGroup) shownView(topic.getWindow().getDecorView(), R.id.ll_all);
		waitFor(() -> all.getChildCount() >= 1);
		assertTrue(all.getChildCount() >= 1);
		assertEquals("for visitors", text(all.getChildAt(0), R.id.tv_yl_dynamic_hot_near_item_address));
		// No screen may be started, so a visitor reading a topic is not sent to login.
		assertNull(shadowOf(topic).getNextStartedActivity());
	}

	@Test
	public void praiseAndSmashOnATopicRowShowTheServersState() throws Exception {
		String author = OlderStartTest.login("13900130013");
		publish(author, "praise me", "", "", "3");
		TopicListUI topic = Robolectric.buildActivity(TopicListUI.class,
				new Intent().putExtra("topicId", "3").putExtra("topicName", "我的18岁")).setup().get();
		View row = rows(topic, 1).getChildAt(0);

		// Each control toggles: the first tap raises the count to 1 with the "done" toast, and the
		// second lowers it to 0 with the "undone" toast. The counts come back from the server's
		// state.
		row.findViewById(R.id.ll_yl_dynamic_hot_near_item_laud).performClick();
		waitFor(() -> "1".equals(text(row, R.id.tv_yl_dynamic_hot_near_item_laud_num)));
		assertEquals("已赞", ShadowToast.getTextOfLatestToast());
		row.findViewById(R.id.ll_yl_dynamic_hot_near_item_laud).performClick();
		waitFor(() -> "0".equals(text(row, R.id.tv_yl_dynamic_hot_near_item_laud_num)));
		assertEquals("取消赞", ShadowToast.getTextOfLatestToast());

		row.findViewById(R.id.ll_yl_dynamic_hot_near_item_hit).performClick();
		waitFor(() -> "1".equals(text(row, R.id.tv_yl_dynamic_hot_near_item_hit_num)));
		assertEquals("已砸", ShadowToast.getTextOfLatestToast());
		row.findViewById(R.id.ll_yl_dynamic_hot_near_item_hit).performClick();
		waitFor(() -> "0".equals(text(row, R.id.tv_yl_dynamic_hot_near_item_hit_num)));
		assertEquals("取消砸", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nearbyPostsComeByDistanceFromTheStoredFix() throws Exception {
		String author = OlderStartTest.login("13900130014");
		// Far from every other test's posts, so these two come first.
		publish(author, "near", "-45.01", "170.0", "");
		publish(author, "far", "-44.5", "170.5", "");
		// The stored fix at -45.0, 170.0 is about 1.1 km from "near", at 0.01 degrees of latitude.
		// It is roughly 68 km from "far": 0.5 degrees of latitude is about 55.6 km, and 0.5
		// degrees of longitude at 45° south is about 39 km.
		LocationBean fix = new LocationBean();
		fix.lat = "-45.0";
		fix.lng = "170.0";
		LocationBeanUtil.saveLocationBean(fix);
		// Type 3 makes the dynamic tab open on the nearby section, whose rows are ordered by
		// distance from the stored fix.
		MyConfig.setConfig(RuntimeEnvironment.getApplication(), "config", "type", 3);
		DynamicMainUI main = tab("dynamic", DynamicMainUI.class);
		final ViewGroup all = (ViewGroup) shownView(main.getWindow().getDecorView(), R.id.ll_all);
		waitFor(() -> all.getChildCount() >= 2);
		assertEquals("near", text(all.getChildAt(0), R.id.tv_yl_dynamic_hot_near_item_address));
		assertEquals("far", text(all.getChildAt(1), R.id.tv_yl_dynamic_hot_near_item_address));
	}

	@Test
	public void barragesPlayOverTheFirstRow() throws Exception {
		String author = OlderStartTest.login("13900130015");
		String id = publish(author, "with barrage", "", "", "4");
		// The barrage is posted straight to the server, so the row must fetch it and play it in
		// its WebView.
		post("/remen/publishBarrageToDynamic", "barrageUserId=" + author + "&barrageDynamicId=" + id + "&barrageType=1&barrageDisplayContent=hello");
		TopicListUI topic = Robolectric.buildActivity(TopicListUI.class,
				new Intent().putExtra("topicId", "4").putExtra("topicName", "我的神室友")).setup().get();
		WebView barrage = rows(topic, 1).getChildAt(0).findViewById(R.id.webview);
		assertEquals(View.VISIBLE, barrage.getVisibility());
		assertNotNull(shadowOf(barrage).getJavascriptInterface("myjs"));
		assertNotNull(shadowOf(barrage).getWebViewClient());
		// Waits until a javascript:add(...) call with the ','3',' fragment has been loaded into
		// the WebView; the exact URL is checked only for that fragment and its prefix.
		waitFor(() -> shadowOf(barrage).getLastLoadedUrl().contains("','3','"));
		assertTrue(shadowOf(barrage).getLastLoadedUrl().startsWith("javascript:add('"));
	}

	@Test
	public void commentOnARowSendsABarrage() throws Exception {
		String author = OlderStartTest.login("13900130016");
		String id = publish(author, "comment me", "", "", "5");
		TopicListUI topic = Robolectric.buildActivity(TopicListUI.class,
				new Intent().putExtra("topicId", "5").putExtra("topicName", "军训")).setup().get();
		View row = rows(topic, 1).getChildAt(0);
		row.findViewById(R.id.ll_yl_dynamic_hot_near_item_comment).performClick();
		runFor(100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Sending with an empty field must be refused with a toast, before anything reaches the
		// server.
		dialog.findViewById(R.id.tv_yl_dynamic_comment_dialog_send).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.et_yl_dynamic_comment_dialog)).setText("nice");
		dialog.findViewById(R.id.tv_yl_dynamic_comment_dialog_send).performClick();
		waitFor(() -> "发送评论成功".equals(ShadowToast.getTextOfLatestToast()));
		runFor(100);
		// The comment count on the row rises to 1, and the server stores the text as the post's
		// first barrage.
		assertEquals("1", text(row, R.id.tv_yl_dynamic_hot_near_item_comment_num));
		assertEquals("nice", details(id).getJSONArray("barrageInfos").getJSONObject(0).getString("barrageDisplayContent"));

		row.findViewById(R.id.ll_yl_dynamic_hot_near_item_comment).performClick();
		runFor(100);
		Dialog again = ShadowDialog.getLatestDialog();
		((EditText) again.findViewById(R.id.et_yl_dynamic_comment_dialog)).setText("a]b[c]");
		again.findViewById(R.id.tv_yl_dynamic_comment_dialog_send).performClick();
		waitFor(() -> "2".equals(text(row, R.id.tv_yl_dynamic_hot_near_item_comment_num)));
		assertEquals("2", text(row, R.id.tv_yl_dynamic_hot_near_item_comment_num));
		assertEquals("a]b[c]", details(id).getJSONArray("barrageInfos").getJSONObject(1).getString("barrageDisplayContent"));
	}

	@Test
	public void followedUsersPostsThenAPostsDetail() throws Exception {
		String followed = OlderStartTest.login("13900130017");
		String first = publish(followed, "followed one", "", "", "");
		publish(followed, "followed two", "", "", "");
		String other = OlderStartTest.login("13900130018");
		publish(other, "not followed", "", "", "");
		String me = OlderStartTest.login("13900130019");
		// Only the last account logged in follows the first author, so the attention feed must
		// leave out the second author's post.
		post("/remen/fouseOn", "userId=" + me + "&byFouseOnUserId=" + followed);

		AttentionUI attention = tab("attention", AttentionUI.class);
		assertEquals("关注", ((TextView) attention.findViewById(R.id.tv_common_headbar_title)).getText().toString());
		ViewGroup all = rows(attention, 2);
		assertEquals("followed two", text(all.getChildAt(0), R.id.tv_yl_dynamic_hot_near_item_address));
		// Row 1 is the older post, "followed one", so the detail screen opened from it must carry
		// the first post's id.
		all.getChildAt(1).performClick();
		runFor(100);
		Intent open = shadowOf(attention).getNextStartedActivity();
		assertEquals(first, open.getStringExtra("dynamic_id"));
		DynamicDetailUI detail = Robolectric.buildActivity(DynamicDetailUI.class, open).setup().get();
		assertEquals("followed one", ((TextView) detail.findViewById(R.id.tv_yl_dynamic_detail_address)).getText().toString());
	}

	@Test
	public void authorsProfileListsTheirPostsToForward() throws Exception {
		String author = OlderStartTest.login("13900130020");
		String id = publish(author, "forward me", "", "", "6");
		// Logging in as a second user makes the avatar tap open someone else's profile.
		OlderStartTest.login("13900130021");
		TopicListUI topic = Robolectric.buildActivity(TopicListUI.class,
				new Intent().putExtra("topicId", "6").putExtra("topicName", "在路上")).setup().get();
		rows(topic, 1).getChildAt(0).findViewById(R.id.iv_yl_dynamic_hot_near_item_user_pic).performClick();
		runFor(100);
		Intent open = shadowOf(topic).getNextStartedActivity();
		assertEquals(author, open.getStringExtra("user_id"));

		UserInfoUI profile = Robolectric.buildActivity(UserInfoUI.class, open).setup().get();
		View row = rows(profile, 1).getChildAt(0);
		assertEquals("forward me", text(row, R.id.tv_yl_dynamic_hot_near_item_address));
		row.findViewById(R.id.ll_yl_dynamic_hot_near_item_more).performClick();
		runFor(100);
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Sharing to WeChat cannot succeed under the test, so only the failure toast is checked.
		share.getContentView().findViewById(R.id.layout_share_weixin).performClick();
		runFor(100);
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		share.getContentView().findViewById(R.id.tv_forword).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_yl_dynamic_comment_dialog)).setText("look");
		dialog.findViewById(R.id.tv_yl_dynamic_comment_forword_dialog_send).performClick();
		// optInt gives 0 while the count is missing, so the wait keeps polling instead of
		// throwing.
		waitFor(() -> details(id).optInt("dynamicForwardCount") == 1);
		assertEquals(1, details(id).getInt("dynamicForwardCount"));
	}
}
