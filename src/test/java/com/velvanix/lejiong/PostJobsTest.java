/*
 * Drives the per-post actions on the hot feed and the details screen against the test backend:
 * barrages, sharing, reporting and blocking, random praise and smash, follow, praise, smash,
 * avatar taps and opening details. Each test first creates an author and a post directly on the
 * backend with otherUser and publish. It then registers the app's own user with
 * AccountTest.register, so the screens act as that user, and opens a screen. Rows are reached with
 * inRow. Outcomes are checked both in the row's views and by reading the post back with
 * postOnServer. Each test uses its own phone numbers.
 */
package com.velvanix.lejiong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvanix.lejiong.activity.DynamicinfoDetailsActivity;
import com.velvanix.lejiong.activity.HomeActivity;
import com.velvanix.lejiong.activity.me.UserInfoActivity;
import com.velvanix.lejiong.beans.DynamicInfoBean;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.UserInfoUtil;
import com.velvanix.lejiong.widgets.BarrageView;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The per-post jobs on the rows of the hot feed and of the details screen. */
public class PostJobsTest extends AppTest {

	/** Registers a user through the server, as another client of the backend would, and gives his id. */
	static String otherUser(String phone) throws Exception {
		// The code request must come first, because the registration below passes whatever code
		// the test server last issued for this phone.
		post("/system/getCode", "phone=" + phone + "&state=1");
		return post("/user/reg", "phone=" + phone + "&password=secret9&state=1&code=" + server.lastCode(phone)).getString("userId");
	}

	/** A text post by this user, published through the server; gives its id. */
	static String publish(String userId, String text) throws Exception {
		// dynamicType=1 is the type a post from the text screen gets, as PostTest asserts. The
		// text is URL-encoded because it travels inside a form body.
		return post("/remen/uploadAction", "dynamicType=1&userId=" + userId
				+ "&dynamicSelfAssessment=" + URLEncoder.encode(text, "UTF-8")).getString("dynamicId");
	}

	/** The post as the server holds it, seen by this user. */
	static JSONObject postOnServer(String dynamicId, String viewer) throws Exception {
		// Callers pass the app user's id when they read per-user flags such as isPraise, and an
		// empty viewer when they only need counts or barrages.
		return post("/remen/getDynamicDetails", "dynamicId=" + dynamicId + "&userId=" + viewer)
				.getJSONArray("dynamicInfos").getJSONObject(0);
	}

	/** Home tab 0, once the hot feed shows this text on its first row. */
	static ListView hotFeed(String firstText) throws Exception {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		final ListView list = home.findViewById(R.id.pull_refresh_list);
		// Matching the text, and not just a non-empty adapter, makes row 0 the post the test has
		// just published. The instanceof check keeps the cast from failing while another kind of
		// item fills that slot.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()
				&& list.getAdapter().getItem(list.getHeaderViewsCount()) instanceof DynamicInfoBean
				&& firstText.equals(((DynamicInfoBean) list.getAdapter().getItem(list.getHeaderViewsCount())).dynamicSelfAssessment));
		// The pause lets queued UI work settle before the draw. tapBarrage relies on that draw,
		// because it aims at the barrage view's width and height.
		runFor(300);
		drawn(list);
		return list;
	}

	/** Draws the view once, as the screen would, so the barrage rows lay themselves out. */
	static void drawn(View view) {
		// A Canvas with no bitmap is enough, since only the view's draw path has to run and no
		// pixels are read.
		view.draw(new Canvas());
		runFor(100);
	}

	/** The shown view with this id in the list's row n. */
	static View inRow(ListView list, int n, int id) {
		// getChildAt only counts attached child views, so the adapter position (headers + n) is
		// shifted by the first visible position. For example, with one header, n = 0 and first
		// visible position 0, child 1 is read. A row that is off screen has no child view.
		return list.getChildAt(list.getHeaderViewsCount() + n - list.getFirstVisiblePosition()).findViewById(id);
	}

	/** Opens the row's more menu and taps this entry in it, once the row's snapshot is taken. */
	static void moreMenu(ListView list, int n, int entry) {
		inRow(list, n, R.id.layout_more).performClick();
		// The pause lets the menu dialog appear, so that getLatestDialog returns that menu.
		runFor(200);
		// The entry is looked up in the newest dialog only, so a dialog opened in between would be
		// searched instead.
		ShadowDialog.getLatestDialog().findViewById(entry).performClick();
	}

	/**
	 * The id of the user registered last by AccountTest.register, as UserInfoUtil holds it.
	 */
	static String me() {
		return UserInfoUtil.getinstance().getUserId();
	}

	/**
	 * Any failed read gives -1 instead of throwing, which lets this helper sit inside waitFor
	 * conditions.
	 */
	static int barrages(String postId) {
		try {
			return postOnServer(postId, "").getJSONArray("barrageInfos").length();
		} catch (Exception e) {
			return -1;
		}
	}

	@Test
	public void sendBarrageFromHotFeed() throws Exception {
		String author = otherUser("13900090001");
		String postId = publish(author, "J15热门");
		AccountTest.register("13900090002", "secret9");
		ListView list = hotFeed("J15热门");

		// Tapping the row's comment area opens the barrage composer dialog.
		inRow(list, 0, R.id.ll_yl_dynamic_hot_near_item_comment).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Sending with an empty field must be refused with a toast.
		dialog.findViewById(R.id.tv_yl_dynamic_comment_dialog_send).performClick();
		assertEquals("发布普通弹幕时评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.et_yl_dynamic_comment_dialog)).setText("前排围观");
		dialog.findViewById(R.id.tv_yl_dynamic_comment_dialog_send).performClick();
		// Once the server holds the barrage, the row's comment count must read 1 without the feed
		// being reloaded.
		waitFor(() -> barrages(postId) > 0);
		assertEquals("1", ((TextView) inRow(list, 0, R.id.tv_yl_dynamic_hot_near_item_comment_num)).getText().toString());
		// Reading as the author checks that both the content and the sender are stored, the sender
		// being this app's user.
		JSONObject barrage = postOnServer(postId, author).getJSONArray("barrageInfos").getJSONObject(0);
		assertEquals("前排围观", barrage.getString("barrageDisplayContent"));
		assertEquals(me(), barrage.getString("barrageUserId"));
	}

	@Test
	public void sendBarrageFromDetails() throws Exception {
		String author = otherUser("13900090003");
		String postId = publish(author, "J15详情");
		AccountTest.register("13900090004", "secret9");
		// The details screen takes the post id from the dynamicId extra.
		DynamicinfoDetailsActivity details = Robolectric.buildActivity(DynamicinfoDetailsActivity.class,
				new Intent().putExtra("dynamicId", postId)).setup().get();
		ListView list = details.findViewById(R.id.pull_refresh_list);
		// The list must hold more than its headers plus one item. The post itself is the first
		// item after the headers.
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + 1);
		runFor(300);
		drawn(list);

		inRow(list, 0, R.id.ll_yl_dynamic_hot_near_item_comment).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_yl_dynamic_comment_dialog)).setText("详情里发弹幕");
		dialog.findViewById(R.id.tv_yl_dynamic_comment_dialog_send).performClick();
		waitFor(() -> barrages(postId) > 0);
		assertEquals("1", ((TextView) inRow(list, 0, R.id.tv_yl_dynamic_hot_near_item_comment_num)).getText().toString());
		assertEquals("详情里发弹幕", postOnServer(postId, author).getJSONArray("barrageInfos").getJSONObject(0).getString("barrageDisplayContent"));
	}

	@Test
	public void sharePostUploadsItsSnapshot() throws Exception {
		String author = otherUser("13900090005");
		publish(author, "J18分享");
		AccountTest.register("13900090006", "secret9");
		ListView list = hotFeed("J18分享");

		// layout_weixin in the more menu starts sharing. The toast text shows that sharing is
		// starting.
		moreMenu(list, 0, R.id.layout_weixin);
		waitFor(() -> "正在启动,请稍候".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("正在启动,请稍候", ShadowToast.getTextOfLatestToast());
		// The uploaded snapshot's address is read from MyConfig under userImageShareUrl. Fetching
		// it with NO_PROXY goes past any configured proxy, and the checks prove the image is
		// served and not empty.
		String shared = MyConfig.getinstance().getString("userImageShareUrl");
		java.net.HttpURLConnection image = (java.net.HttpURLConnection) new java.net.URL(shared).openConnection(java.net.Proxy.NO_PROXY);
		assertEquals(200, image.getResponseCode());
		assertTrue(image.getInputStream().readAllBytes().length > 0);
	}

	@Test
	public void blockAuthorReloadsFeedWithoutHisPostsAndReportIsAcknowledged() throws Exception {
		String kept = otherUser("13900090007");
		String blocked = otherUser("13900090008");
		publish(kept, "J19留下");
		publish(blocked, "J19屏蔽");
		AccountTest.register("13900090009", "secret9");
		// The blocked author published last, so the feed is waited on until his post is row 0.
		ListView list = hotFeed("J19屏蔽");

		// Reporting through layout_jb only gets an acknowledgement toast, and row 0 is still
		// expected to be the post blocked next.
		moreMenu(list, 0, R.id.layout_jb);
		waitFor(() -> "举报成功,我们将尽快对该用户进行处理！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("举报成功,我们将尽快对该用户进行处理！", ShadowToast.getTextOfLatestToast());

		// Blocking through layout_pb reloads the feed. The reload counts as done once row 0
		// becomes the other author's post.
		moreMenu(list, 0, R.id.layout_pb);
		waitFor(() -> "J19留下".equals(((DynamicInfoBean) list.getAdapter().getItem(list.getHeaderViewsCount())).dynamicSelfAssessment));
		assertEquals("屏蔽成功", ShadowToast.getTextOfLatestToast());
		// No remaining post may come from the blocked author. HashSet.add returns false on a
		// repeated id, so the reloaded rows must not be appended to the old ones.
		java.util.Set<String> ids = new java.util.HashSet<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof DynamicInfoBean) {
				DynamicInfoBean post = (DynamicInfoBean) list.getAdapter().getItem(i);
				assertFalse(blocked.equals(post.userInfo.userId));
				assertTrue(ids.add(post.dynamicId));
			}
		}
	}

	@Test
	public void randomPraiseAndSmashFromTheMenu() throws Exception {
		String author = otherUser("13900090010");
		String postId = publish(author, "J20随机");
		AccountTest.register("13900090011", "secret9");
		ListView list = hotFeed("J20随机");

		// add_zan and add_za add praise and smash. Their amounts aren't fixed, so only the range 1
		// to 10 is asserted for each.
		moreMenu(list, 0, R.id.add_zan);
		waitFor(() -> count(postId, "dynamicPraiseCount") > 0);
		moreMenu(list, 0, R.id.add_za);
		waitFor(() -> count(postId, "dynamicSmashCount") > 0);
		int praise = count(postId, "dynamicPraiseCount"), smash = count(postId, "dynamicSmashCount");
		assertTrue(praise >= 1 && praise <= 10);
		assertTrue(smash >= 1 && smash <= 10);
		// layout_zf must leave the menu closed, and the latest dialog is checked for that.
		moreMenu(list, 0, R.id.layout_zf);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Like barrages, a failed read gives -1.
	 */
	static int count(String postId, String key) {
		try {
			return postOnServer(postId, "").getInt(key);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Any failure gives false, which the negated waits in the tests also accept.
	 */
	static boolean flag(String postId, String viewer, String key) {
		try {
			return postOnServer(postId, viewer).getBoolean(key);
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	public void followThenUnfollowAnAuthor() throws Exception {
		String author = otherUser("13900090012");
		String postId = publish(author, "J12关注");
		AccountTest.register("13900090013", "secret9");
		String me = me();
		ListView list = hotFeed("J12关注");

		// The follow button is an ImageView, and the resource its drawable came from shows the
		// state: concerned while following, not_concerned otherwise.
		inRow(list, 0, R.id.tv_yl_dynamic_hot_near_item_attention).performClick();
		waitFor(() -> flag(postId, me, "isFouseOn"));
		assertTrue(flag(postId, me, "isFouseOn"));
		assertEquals(R.drawable.concerned, shadowOf(((android.widget.ImageView) inRow(list, 0,
				R.id.tv_yl_dynamic_hot_near_item_attention)).getDrawable()).getCreatedFromResId());

		inRow(list, 0, R.id.tv_yl_dynamic_hot_near_item_attention).performClick();
		// Unfollowing asks for confirmation, and SettingTest.chooseInDialog taps the confirm label
		// in that dialog.
		SettingTest.chooseInDialog("确  定");
		waitFor(() -> !flag(postId, me, "isFouseOn"));
		assertFalse(flag(postId, me, "isFouseOn"));
		assertEquals(R.drawable.not_concerned, shadowOf(((android.widget.ImageView) inRow(list, 0,
				R.id.tv_yl_dynamic_hot_near_item_attention)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void praiseThenUnpraiseButNotOwnPost() throws Exception {
		String author = otherUser("13900090014");
		String postId = publish(author, "J13点赞");
		AccountTest.register("13900090015", "secret9");
		String me = me();
		ListView list = hotFeed("J13点赞");

		inRow(list, 0, R.id.ll_yl_dynamic_hot_near_item_laud).performClick();
		waitFor(() -> flag(postId, me, "isPraise"));
		assertTrue(flag(postId, me, "isPraise"));
		assertEquals("1", ((TextView) inRow(list, 0, R.id.tv_yl_dynamic_hot_near_item_laud_num)).getText().toString());
		// The laud icon is selected while the post is praised.
		assertTrue(inRow(list, 0, R.id.iv_yl_dynamic_hot_near_item_laud).isSelected());

		inRow(list, 0, R.id.ll_yl_dynamic_hot_near_item_laud).performClick();
		waitFor(() -> !flag(postId, me, "isPraise"));
		assertFalse(flag(postId, me, "isPraise"));
		assertEquals("0", ((TextView) inRow(list, 0, R.id.tv_yl_dynamic_hot_near_item_laud_num)).getText().toString());

		// publish is given me() as author, so this post is the app user's own, and the feed is
		// reopened until it is row 0.
		String mine = publish(me, "J13自己的");
		list = hotFeed("J13自己的");
		inRow(list, 0, R.id.ll_yl_dynamic_hot_near_item_laud).performClick();
		// Praising one's own post is refused with a toast. After a pause the server's count must
		// still be 0.
		assertEquals("不能为自己点赞", ShadowToast.getTextOfLatestToast());
		runFor(300);
		assertEquals(0, count(mine, "dynamicPraiseCount"));
	}

	@Test
	public void smashThenUnsmash() throws Exception {
		String author = otherUser("13900090016");
		String postId = publish(author, "J14拍砖");
		AccountTest.register("13900090017", "secret9");
		String me = me();
		ListView list = hotFeed("J14拍砖");

		// This is the same toggle as praise but on the hit area: each tap flips isSmash, and the
		// row count goes from 0 to 1 and back to 0.
		inRow(list, 0, R.id.ll_yl_dynamic_hot_near_item_hit).performClick();
		waitFor(() -> flag(postId, me, "isSmash"));
		assertTrue(flag(postId, me, "isSmash"));
		assertEquals("1", ((TextView) inRow(list, 0, R.id.tv_yl_dynamic_hot_near_item_hit_num)).getText().toString());

		inRow(list, 0, R.id.ll_yl_dynamic_hot_near_item_hit).performClick();
		waitFor(() -> !flag(postId, me, "isSmash"));
		assertFalse(flag(postId, me, "isSmash"));
		assertEquals("0", ((TextView) inRow(list, 0, R.id.tv_yl_dynamic_hot_near_item_hit_num)).getText().toString());
	}

	@Test
	public void authorAvatarOpensHisProfile() throws Exception {
		String author = otherUser("13900090018");
		publish(author, "J21头像");
		AccountTest.register("13900090019", "secret9");
		ListView list = hotFeed("J21头像");

		inRow(list, 0, R.id.iv_yl_dynamic_hot_near_item_user_pic).performClick();
		// The started intent is read from the application's shadow, and its user_id extra must be
		// the author's id.
		Intent open = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(author, open.getStringExtra("user_id"));
	}

	/** Starts the screen the app asked for and gives the post its list shows first. */
	static DynamicInfoBean detailsOf(Intent open) throws Exception {
		DynamicinfoDetailsActivity details = Robolectric.buildActivity(DynamicinfoDetailsActivity.class, open).setup().get();
		ListView list = details.findViewById(R.id.pull_refresh_list);
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + 1);
		// The centred title confirms the details screen was built.
		assertEquals("详情", ((TextView) details.findViewById(R.id.title_text_center)).getText().toString());
		return (DynamicInfoBean) list.getAdapter().getItem(list.getHeaderViewsCount());
	}

	@Test
	public void detailsOpenFromTopicGridAndFromProfileGrid() throws Exception {
		String author = otherUser("13900090020");
		String postId = publish(author, "J11详情");
		AccountTest.register("13900090021", "secret9");
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		// Switching to tab 1 shows a grid. The test waits until an iv_1 view is shown before
		// tapping it.
		home.mTabHost.setCurrentTab(1);
		View square = home.getWindow().getDecorView();
		waitFor(() -> shownView(square, R.id.iv_1) != null);
		shownView(square, R.id.iv_1).performClick();
		// Here the intent is read from the activity's shadow, while for the profile grid below it
		// is read from the application's.
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(DynamicinfoDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("J11详情", detailsOf(open).dynamicSelfAssessment);

		// The author has a single post, so tapping the first image of his profile grid must pass
		// that post's id as dynamicId.
		UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class,
				new Intent().putExtra("user_id", author)).setup().get();
		View grid = profile.getWindow().getDecorView();
		waitFor(() -> shownView(grid, R.id.item_image) != null);
		shownView(grid, R.id.item_image).performClick();
		open = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(postId, open.getStringExtra("dynamicId"));
		assertEquals("J11详情", detailsOf(open).dynamicSelfAssessment);
	}

	/** A post by a new author with one text barrage by another new user; gives the post's and the fan's ids. */
	static String[] postWithBarrage(String phone1, String phone2, String text) throws Exception {
		String author = otherUser(phone1), fan = otherUser(phone2);
		String postId = publish(author, text);
		// barrageType=1 makes a text barrage. Replies are checked as type 3 in replyToABarrage.
		post("/remen/publishBarrageToDynamic", "barrageType=1&barrageUserId=" + fan + "&barrageDynamicId=" + postId
				+ "&barrageDisplayContent=" + URLEncoder.encode("好看", "UTF-8"));
		return new String[] {postId, fan};
	}

	/**
	 * Taps the row's first barrage (on barrage row 4) where it enters the view at the right edge,
	 * letting the row scroll frame by frame until the tap hits it and its dialog opens.
	 */
	static Dialog tapBarrage(ListView list) {
		BarrageView barrages = (BarrageView) inRow(list, 0, R.id.barrageView);
		Dialog before = ShadowDialog.getLatestDialog();
		Canvas canvas = new Canvas();
		// The tap is 2 px from the right edge, at 3.5 ninths of the height. getHeight()/9 is
		// integer division, so a height of 905 gives 100 * 3.5 = 350, the middle of the fourth of
		// nine bands. Only ACTION_UP is sent, with no down event.
		MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, barrages.getWidth() - 2, barrages.getHeight() / 9 * 3.5f, 0);
		// The loop stops when a new dialog appears or after 5000 frames. If no new dialog ever
		// appears, the old dialog is returned.
		for (int frame = 0; frame < 5000 && ShadowDialog.getLatestDialog() == before; frame++) {
			// ontclicksTime is set to 0 before every dispatched tap, so each frame's tap starts
			// from the same value.
			barrages.ontclicksTime = 0;
			barrages.dispatchTouchEvent(tap);
			canvas.save();
			// Each draw advances the row by one frame.
			barrages.draw(canvas);
		}
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * After a reply, the original barrage stays at index 0 and the reply sits at index 1, as
	 * replyToABarrage checks.
	 */
	static JSONObject barrageOnServer(String postId) throws Exception {
		return postOnServer(postId, "").getJSONArray("barrageInfos").getJSONObject(0);
	}

	static int barrageCount(String postId, String key) {
		try {
			return barrageOnServer(postId).getInt(key);
		} catch (Exception e) {
			return -1;
		}
	}

	@Test
	public void praiseSmashAndOpenTheAuthorOfABarrage() throws Exception {
		String[] ids = postWithBarrage("13900090022", "13900090023", "J16弹幕");
		AccountTest.register("13900090024", "secret9");
		ListView list = hotFeed("J16弹幕");

		// Each tapBarrage call opens a fresh dialog on the same barrage. iv_praise_… gives the
		// praise toast and barragePraiseCount, and iv_laud_… gives the smash toast and
		// barrageSmashCount.
		tapBarrage(list).findViewById(R.id.iv_praise_hit_barrage_dialog).performClick();
		assertEquals("已赞", ShadowToast.getTextOfLatestToast());
		waitFor(() -> barrageCount(ids[0], "barragePraiseCount") > 0);
		assertEquals(1, barrageCount(ids[0], "barragePraiseCount"));

		tapBarrage(list).findViewById(R.id.iv_laud_hit_barrage_dialog).performClick();
		assertEquals("已砸", ShadowToast.getTextOfLatestToast());
		waitFor(() -> barrageCount(ids[0], "barrageSmashCount") > 0);
		assertEquals(1, barrageCount(ids[0], "barrageSmashCount"));

		// user_thumb opens the profile of the barrage's sender, the fan, and not of the post's
		// author.
		tapBarrage(list).findViewById(R.id.user_thumb).performClick();
		Intent open = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(ids[1], open.getStringExtra("user_id"));
	}

	@Test
	public void replyToABarrage() throws Exception {
		String[] ids = postWithBarrage("13900090025", "13900090026", "J17回复");
		AccountTest.register("13900090027", "secret9");
		ListView list = hotFeed("J17回复");

		// The comment icon opens the same composer as a row comment, with the same empty-content
		// check.
		tapBarrage(list).findViewById(R.id.iv_comment_hit_barrage_dialog).performClick();
		Dialog reply = ShadowDialog.getLatestDialog();
		reply.findViewById(R.id.tv_yl_dynamic_comment_dialog_send).performClick();
		assertEquals("发布普通弹幕时评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) reply.findViewById(R.id.et_yl_dynamic_comment_dialog)).setText("同意");
		reply.findViewById(R.id.tv_yl_dynamic_comment_dialog_send).performClick();
		// Two barrages are expected: the fan's and the reply.
		waitFor(() -> barrages(ids[0]) == 2);
		assertEquals("2", ((TextView) inRow(list, 0, R.id.tv_yl_dynamic_hot_near_item_comment_num)).getText().toString());
		JSONObject answer = postOnServer(ids[0], "").getJSONArray("barrageInfos").getJSONObject(1);
		assertEquals("同意", answer.getString("barrageDisplayContent"));
		// A reply is stored as barrageType 3, and barrageReplayBarrageId points at the barrage it
		// answers.
		assertEquals(3, answer.getInt("barrageType"));
		assertEquals(barrageOnServer(ids[0]).getString("barrageId"), answer.getString("barrageReplayBarrageId"));
		assertEquals(me(), answer.getString("barrageUserId"));
	}
}
