/*
 * End-to-end Robolectric tests of the square tab against the backend that AppTest drives. The user
 * and publish helpers create other users and posts straight through backend endpoints via post.
 * The square helper registers the test's own user through AccountTest and opens HomeActivity on
 * tab 1. page searches fragments recursively through child fragment managers, and started drains
 * the shadow's queue of started intents up to the first one of a class. rows, header and authors
 * read a pull-to-refresh list through its HeaderViewListAdapter, and pull fires the list's own
 * refresh listener, then waits until refreshing stops. Each test uses its own phone numbers, so
 * its accounts differ from every other test's.
 */
package com.velvanix.lejiong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvanix.lejiong.activity.HomeActivity;
import com.velvanix.lejiong.activity.LoginActivity;
import com.velvanix.lejiong.activity.MoreTopicActivity;
import com.velvanix.lejiong.activity.TopicInfoActivity;
import com.velvanix.lejiong.activity.WebViewActivity;
import com.velvanix.lejiong.activity.chat.CListActivity;
import com.velvanix.lejiong.activity.chat.RankActivity;
import com.velvanix.lejiong.activity.chat.SearchActivity;
import com.velvanix.lejiong.activity.me.UserInfoActivity;
import com.velvanix.lejiong.beans.DynamicInfoBean;
import com.velvanix.lejiong.beans.Rank;
import com.velvanix.lejiong.fragment.AddSquareAndNearFragment;
import com.velvanix.lejiong.fragment.GameFragment;
import com.velvanix.lejiong.fragment.NewNearFragment;
import com.velvanix.lejiong.fragment.SearchNearFragment;
import com.velvanix.lejiong.fragment.SearchTopicFragment;
import com.velvanix.lejiong.fragment.TopicFragment;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.widgets.NoScrollViewPager;
import com.velvanix.lejiong.widgets.SlideShowView;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The square (home tab 1): topics, a topic's posts and people, search, nearby posts and people, games, rankings. */
public class SquareTest extends AppTest {

	/** Another user of the backend, made through its endpoints, with a name; gives its id. */
	private static String user(String phone, String name) throws Exception {
		// A code must be requested first. server.lastCode then reads the code issued for that
		// phone, which lets the registration go through.
		post("/system/getCode", "phone=" + phone + "&state=1");
		String id = post("/user/reg", "phone=" + phone + "&password=secret1&state=1&code=" + server.lastCode(phone)).getString("userId");
		// The name is Chinese text, so it is URL-encoded before being put into the parameter
		// string.
		post("/user/updateUserName", "userId=" + id + "&userName=" + URLEncoder.encode(name, "UTF-8"));
		return id;
	}

	/** A text post of that user, in a topic (or none) and at a place (or none); gives its id. */
	private static String publish(String userId, String text, String topicId, String lat, String lng) throws Exception {
		// Empty strings for topicId, lat or lng are sent as empty parameters, which callers use to
		// mean no topic or no place.
		return post("/remen/uploadAction", "userId=" + userId + "&dynamicType=1&dynamicSelfAssessment="
				+ URLEncoder.encode(text, "UTF-8") + "&topicIds=" + topicId + "&dynamicLat=" + lat + "&dynamicLng=" + lng)
				.getString("dynamicId");
	}

	/** Registers and logs in through the real screens, then opens the square as a tap on tab 1 would. */
	private static HomeActivity square(String phone) throws Exception {
		AccountTest.register(phone, "secret1");
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		// Selects the tab index directly rather than tapping it; runFor gives the tab's fragments
		// time to attach.
		home.mTabHost.setCurrentTab(1);
		runFor(300);
		return home;
	}

	/** The location the splash stores. */
	private static void locate(String lat, String lng) {
		// Stored as strings under lat and lng. Tests set it before opening the square, and the
		// nearby distances they assert are measured from this point.
		MyConfig.getinstance().save("lat", lat);
		MyConfig.getinstance().save("lng", lng);
	}

	private static <T extends Fragment> T page(Activity activity, Class<T> type) {
		// Starts from the activity's top-level support fragments and recurses into their children.
		return page(((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments(), type);
	}

	/** The square's pages sit in the square fragment's own list. */
	private static <T extends Fragment> T page(List<Fragment> fragments, Class<T> type) {
		// A null list from a manager with no fragments is treated as empty.
		for (Fragment f : fragments == null ? new ArrayList<Fragment>() : fragments) {
			// The search is depth-first. A matching fragment is returned before its children are
			// searched, null slots are skipped, and a non-matching fragment's children are
			// searched before its later siblings, so the first match in that order wins.
			T found = type.isInstance(f) ? type.cast(f) : f == null ? null : page(f.getChildFragmentManager().getFragments(), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The next screen this one started of that class. */
	private static Intent started(Activity from, Class<?> type) {
		Intent next;
		do {
			// Each call consumes one queued intent. Intents of other classes that came earlier are
			// dropped, and a later call will not see them.
			next = shadowOf(from).getNextStartedActivity();
		} while (next != null && !next.getComponent().getClassName().equals(type.getName()));
		// Fails when the queue runs out without a match.
		assertNotNull(type.getSimpleName() + " not started", next);
		return next;
	}

	/** A view in one of the list's header rows. */
	private static View header(PullToRefreshListView list, int id) {
		ListView view = list.getRefreshableView();
		for (int i = 0; i < view.getHeaderViewsCount(); i++) {
			// Header rows take the adapter's first getHeaderViewsCount positions, and getView for
			// those positions returns the header view itself, so findViewById searches inside it.
			View found = view.getAdapter().getView(i, null, view).findViewById(id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static int rows(PullToRefreshListView list) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getRefreshableView().getAdapter();
		// Returns -1 while the screen has set no adapter, which is how waitFor(rows >= 0) waits
		// for the first load. Otherwise it counts only the wrapped rows, not headers or footers.
		return adapter == null ? -1 : adapter.getWrappedAdapter().getCount();
	}

	/** The authors of the listed posts, row by row. */
	private static List<String> authors(PullToRefreshListView list) {
		List<String> ids = new ArrayList<String>();
		// Math.max turns the -1 of a missing adapter into an empty list.
		for (int i = 0; i < Math.max(0, rows(list)); i++) {
			ids.add(((DynamicInfoBean) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter()
					.getItem(i)).userInfo.userId);
		}
		return ids;
	}

	/** A pull down (reload) or up (next page) handed to the listener the screen registered, until the reply ends it. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void pull(final PullToRefreshBase list, boolean up) throws Exception {
		// The listener field is private to the library, so reflection reads the OnRefreshListener2
		// the screen registered. The assert fails when this field holds none.
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) field.get(list);
		assertNotNull("the list has no pull listener", listener);
		// Puts the list into the refreshing state without scrolling, so the wait below ends only
		// when the screen ends the refresh after its reply.
		list.setRefreshing(false);
		if (up) {
			listener.onPullUpToRefresh(list);
		} else {
			listener.onPullDownToRefresh(list);
		}
		// Polls until the refresh has ended.
		waitFor(() -> !list.isRefreshing());
	}

	@Test
	public void squareSendsALoggedOutUserToLoginThenSwitchesPagesAndOpensSearch() throws Exception {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		home.mTabHost.setCurrentTab(1);
		runFor(300);
		// A logged-out user tapping tab 1 is sent to login, and the host falls back to tab 0.
		started(home, LoginActivity.class);
		assertEquals(0, home.mTabHost.getCurrentTab());

		AccountTest.register("13900100001", "secret1");
		home.mTabHost.setCurrentTab(1);
		runFor(300);
		// The square holds a pager. The near button switches it to index 1 and ranklist to index
		// 2, where the games page lives.
		View square = page(home, AddSquareAndNearFragment.class).getView();
		NoScrollViewPager pager = square.findViewById(R.id.content);
		assertEquals(0, pager.getCurrentItem());
		square.findViewById(R.id.near).performClick();
		assertEquals(1, pager.getCurrentItem());
		square.findViewById(R.id.ranklist).performClick();
		// The games page needs time to attach before it can be found.
		runFor(300);
		assertEquals(2, pager.getCurrentItem());
		assertNotNull(page(home, GameFragment.class));
		square.findViewById(R.id.ed_serch).performClick();
		started(home, SearchActivity.class);
	}

	@Test
	public void topicLabelsOpenTheTopicsTheyShowAfterAPullAndBannersOpenTopicsOrPages() throws Exception {
		HomeActivity home = square("13900100011");
		PullToRefreshListView list = page(home, TopicFragment.class).getView().findViewById(R.id.pull_refresh_list);
		// Waits for the adapter to be set, which means the header rows exist.
		waitFor(() -> rows(list) >= 0);
		TextView label1 = (TextView) header(list, R.id.check_topic_1);
		JSONArray hot = post("/square/getTopicInfos", "currentPage=1&pageSize=50").getJSONArray("topicInfos");
		// The first label shows the first topic of the backend's hot list.
		assertEquals(hot.getJSONObject(0).getString("topicName"), label1.getText().toString());

		// The coolest topic becomes the hottest.
		String author = user("13900100012", "话题达人");
		String id = hot.getJSONObject(hot.length() - 1).getString("topicId");
		String name = hot.getJSONObject(hot.length() - 1).getString("topicName");
		// Posts the heat difference plus one times. For example, heats 30 and 5 give 26 posts,
		// leaving the last topic at 31 if each post adds one heat, which is above the first
		// topic's 30.
		for (int i = hot.getJSONObject(0).getInt("topicHeat") - hot.getJSONObject(hot.length() - 1).getInt("topicHeat"); i >= 0; i--) {
			publish(author, "又来了", id, "", "");
		}
		// A pull down reloads the header so the label can change, and the wait then polls for the
		// new name.
		pull(list, false);
		waitFor(() -> name.equals(label1.getText().toString()));
		assertEquals(name, label1.getText().toString());
		label1.performClick();
		Intent open = started(home, TopicInfoActivity.class);
		assertEquals(id, open.getStringExtra("topicId"));
		assertEquals(name, open.getStringExtra("topicName"));

		// The seeded banner: a topic ad ("5"), then a link ad.
		SlideShowView banner = (SlideShowView) header(list, R.id.slideshowView);
		// The banner's first child is its ViewPager. instantiateItem builds a page view that can
		// be clicked without scrolling to it.
		ViewPager pages = (ViewPager) banner.getChildAt(0);
		assertEquals("topic", banner.imageData.get(0).advertisementType);
		((View) pages.getAdapter().instantiateItem(pages, 0)).performClick();
		open = started(home, TopicInfoActivity.class);
		// The topic ad carries its topic id under LBTtopicId, not under topicId.
		assertEquals("5", open.getStringExtra("LBTtopicId"));
		TopicInfoActivity topic = Robolectric.buildActivity(TopicInfoActivity.class, open).setup().get();
		// When the screen is opened with that extra, its centre title shows the fixed detail
		// label.
		assertEquals("详情", ((TextView) topic.findViewById(R.id.title_text_center)).getText().toString());
		((View) pages.getAdapter().instantiateItem(pages, 2)).performClick();
		// Page 2 is a link ad, and its advertisementValue is passed on as the web page's
		// contentUrl.
		assertEquals(banner.imageData.get(2).advertisementValue, started(home, WebViewActivity.class).getStringExtra("contentUrl"));
	}

	@Test
	public void topicPostsLoadTheNextPageOnPullUp() throws Exception {
		AccountTest.register("13900100021", "secret1");
		String author = user("13900100022", "腿玩年");
		// Twelve posts in topic 16 make sure the topic has more than one page of ten.
		for (int i = 0; i < 12; i++) {
			publish(author, "第" + i + "天", "16", "", "");
		}
		// total counts every post in the topic, seeded ones included. This is why the size
		// expected after paging is capped at 20.
		int total = post("/square/getDynamicInfoByTopicId", "topicId=16&pageSize=100").getJSONArray("dynamicInfos").length();
		// As the all-topics list opens a topic.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicInfoActivity.class).putExtra("topicId", "16")
				.putExtra("topicName", "腿玩年").putExtra("newTopic", "newTopic").putExtra("adpter", "adpter");
		TopicInfoActivity topic = Robolectric.buildActivity(TopicInfoActivity.class, intent).setup().get();
		PullToRefreshListView list = topic.findViewById(R.id.pull_refresh_list);
		// The first page holds ten rows.
		waitFor(() -> rows(list) == 10);
		assertEquals(10, rows(list));
		pull(list, true);
		// A pull up appends one more page of up to ten. For example, a total of 12 gives 12 rows
		// and a total of 25 gives 20.
		assertEquals(Math.min(total, 20), rows(list));
	}

	@Test
	public void allTopicsListOpensTheTappedTopic() throws Exception {
		HomeActivity home = square("13900100031");
		PullToRefreshListView labels = page(home, TopicFragment.class).getView().findViewById(R.id.pull_refresh_list);
		waitFor(() -> rows(labels) >= 0);
		// The check_topic_10 header view starts MoreTopicActivity.
		header(labels, R.id.check_topic_10).performClick();
		// The started intent is fed to a newly built activity, because Robolectric only records
		// the start.
		MoreTopicActivity more = Robolectric.buildActivity(MoreTopicActivity.class, started(home, MoreTopicActivity.class)).setup().get();
		PullToRefreshListView list = more.findViewById(R.id.pull_refresh_list);
		waitFor(() -> rows(list) > 0);
		JSONArray hot = post("/square/getTopicInfos", "currentPage=1&pageSize=50").getJSONArray("topicInfos");
		// The full list has one row per topic that the backend returns for a page of 50.
		assertEquals(hot.length(), rows(list));

		ListView view = list.getRefreshableView();
		// Position headers + 1 is the second data row, which is checked against the second topic
		// in the backend list.
		view.getAdapter().getView(view.getHeaderViewsCount() + 1, null, view).findViewById(R.id.tv_name).performClick();
		Intent open = started(more, TopicInfoActivity.class);
		assertEquals(hot.getJSONObject(1).getString("topicId"), open.getStringExtra("topicId"));
		assertEquals(hot.getJSONObject(1).getString("topicName"), open.getStringExtra("topicName"));
	}

	@Test
	public void searchListsMatchingTopicsAndUsersAndOpensThem() throws Exception {
		// The other user is created with a name containing the query, before this test's own
		// login.
		String found = user("13900100042", "城会玩家");
		AccountTest.register("13900100041", "secret1");
		SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
		EditText box = search.findViewById(R.id.ed_serch);
		box.setText("城会玩");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		PullToRefreshListView topics = page(search, SearchTopicFragment.class).getView().findViewById(R.id.pull_refresh_list);
		waitFor(() -> rows(topics) > 0);
		assertEquals(1, rows(topics));
		// Position 1 is the first result, just after the list's one header row.
		shadowOf(topics.getRefreshableView()).performItemClick(1);
		// Topic 15 is the one topic this query matches.
		assertEquals("15", started(search, TopicInfoActivity.class).getStringExtra("topicId"));

		search.findViewById(R.id.near).performClick();
		runFor(300);
		PullToRefreshListView users = page(search, SearchNearFragment.class).getView().findViewById(R.id.pull_refresh_list);
		waitFor(() -> rows(users) > 0);
		assertEquals(1, rows(users));
		shadowOf(users.getRefreshableView()).performItemClick(1);
		assertEquals(found, started(search, UserInfoActivity.class).getStringExtra("user_id"));
	}

	@Test
	public void topicPeopleAreTheAuthorsOfItsPostsEachOnce() throws Exception {
		AccountTest.register("13900100051", "secret1");
		// a posts twice in topic 14, b posts once, and c posts only outside any topic. The people
		// list must therefore hold a and b once each and never c.
		String a = user("13900100052", "话题甲"), b = user("13900100053", "话题乙"), c = user("13900100054", "路人丙");
		publish(a, "甲说", "14", "", "");
		publish(b, "乙说", "14", "", "");
		publish(a, "甲又说", "14", "", "");
		publish(c, "丙说", "", "", "");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicInfoActivity.class).putExtra("topicId", "14")
				.putExtra("topicName", "然并卵").putExtra("newTopic", "newTopic").putExtra("adpter", "adpter");
		TopicInfoActivity topic = Robolectric.buildActivity(TopicInfoActivity.class, intent).setup().get();
		// btn_more on the topic screen opens its people list.
		topic.findViewById(R.id.btn_more).performClick();
		CListActivity people = Robolectric.buildActivity(CListActivity.class, started(topic, CListActivity.class)).setup().get();
		PullToRefreshListView list = people.findViewById(R.id.pull_refresh_list);
		waitFor(() -> rows(list) > 0);

		List<String> ids = authors(list);
		assertTrue(ids.contains(a) && ids.contains(b));
		assertFalse(ids.contains(c));
		// No duplicates: a set of the ids is as large as the list.
		assertEquals(new HashSet<String>(ids).size(), ids.size());
		// Item positions are shifted by one header row.
		shadowOf(list.getRefreshableView()).performItemClick(1 + ids.indexOf(b));
		assertEquals(b, started(people, UserInfoActivity.class).getStringExtra("user_id"));
	}

	@Test
	public void nearbyPostsGridShowsTheNearestFirst() throws Exception {
		String a = user("13900100061", "近邻");
		// One degree of latitude is about 111 km. So 0.0045° north is about 500 m, 0.009° about 1
		// km and 0.018° about 2 km, matching the post texts, which are posted out of distance
		// order.
		publish(a, "两公里", "", "31.018", "101.0");
		publish(a, "五百米", "", "31.0045", "101.0");
		publish(a, "一公里", "", "31.009", "101.0");
		locate("31.0", "101.0");
		HomeActivity home = square("13900100062");
		page(home, AddSquareAndNearFragment.class).getView().findViewById(R.id.near).performClick();
		GridView grid = ((PullToRefreshGridView) page(home, NewNearFragment.class).getView().findViewById(R.id.near_gridview))
				.getRefreshableView();
		// Waits until at least the three posts are in the grid.
		waitFor(() -> grid.getAdapter().getCount() >= 3);

		String[] nearest = {"五百米", "一公里", "两公里"};
		for (int i = 0; i < 3; i++) {
			assertEquals(nearest[i], ((DynamicInfoBean) grid.getAdapter().getItem(i)).dynamicSelfAssessment);
		}
		TextView apart = grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_near_userdistance);
		// The first cell's distance label reads 500m once trimmed.
		assertEquals("500m", apart.getText().toString().trim());
	}

	@Test
	public void nearbyPeopleShowEachPersonOnceAfterPagingPastTheEnd() throws Exception {
		String a = user("13900100071", "附近甲"), b = user("13900100072", "附近乙");
		// Two authors post twice each, all within 0.003° north of the viewer, so a list built per
		// post would repeat them.
		publish(a, "甲一", "", "25.0", "110.0");
		publish(b, "乙一", "", "25.001", "110.0");
		publish(a, "甲二", "", "25.002", "110.0");
		publish(b, "乙二", "", "25.003", "110.0");
		locate("25.0", "110.0");
		HomeActivity home = square("13900100073");
		page(home, AddSquareAndNearFragment.class).getView().findViewById(R.id.near).performClick();
		page(home, NewNearFragment.class).getView().findViewById(R.id.btn_more).performClick();
		CListActivity people = Robolectric.buildActivity(CListActivity.class, started(home, CListActivity.class)).setup().get();
		PullToRefreshListView list = people.findViewById(R.id.pull_refresh_list);
		// Waits until the second author shows up on the first page.
		waitFor(() -> authors(list).contains(b));
		// Two pulls up page past the end of the data, and must not append the same people again.
		pull(list, true);
		pull(list, true);

		List<String> ids = authors(list);
		assertTrue(ids.contains(a) && ids.contains(b));
		assertEquals(new HashSet<String>(ids).size(), ids.size());
		shadowOf(list.getRefreshableView()).performItemClick(1 + ids.indexOf(b));
		assertEquals(b, started(people, UserInfoActivity.class).getStringExtra("user_id"));
	}

	@Test
	public void gamesPagePastTheEndKeepsTheListAndOpensTheTappedGame() throws Exception {
		HomeActivity home = square("13900100081");
		page(home, AddSquareAndNearFragment.class).getView().findViewById(R.id.ranklist).performClick();
		runFor(300);
		GameFragment games = page(home, GameFragment.class);
		PullToRefreshListView list = games.getView().findViewById(R.id.pull_refresh_list);
		waitFor(() -> rows(list) > 0);
		// The backend lists four games.
		assertEquals(4, rows(list));
		// A pull up past the last page must keep the four rows and leave the empty-state view
		// hidden.
		pull(list, true);

		assertEquals(4, rows(list));
		assertEquals(View.GONE, games.getView().findViewById(R.id.nodate_view).getVisibility());
		// headers + 3 is the fourth game.
		shadowOf(list.getRefreshableView()).performItemClick(list.getRefreshableView().getHeaderViewsCount() + 3);
		Intent open = started(home, WebViewActivity.class);
		assertEquals("一笔画", open.getStringExtra("title"));
		assertEquals("https://games.example.org/onestroke/", open.getStringExtra("contentUrl"));

		// headers - 1 is the last header row, which opens nothing.
		shadowOf(list.getRefreshableView()).performItemClick(list.getRefreshableView().getHeaderViewsCount() - 1);
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void rankingsListPraisedAndSmashedUsersAndOpenOne() throws Exception {
		String star = user("13900100091", "人气王"), fan = user("13900100092", "铁粉");
		String dynamicId = publish(star, "求赞", "", "", "");
		// The star's post gets userDynamicType 1 and then 2 from the fan. This is what gives the
		// star a count of "1" in the second ranking.
		post("/remen/praiseAndSmashDynamic", "userId=" + fan + "&dynamicId=" + dynamicId + "&userDynamicType=1");
		post("/remen/praiseAndSmashDynamic", "userId=" + fan + "&dynamicId=" + dynamicId + "&userDynamicType=2");
		// Three more users, with phones ending in 4 to 6, each get one type-1 reaction, so the
		// first ranking has at least four rows.
		for (int i = 4; i <= 6; i++) {
			String liked = publish(user("1390010009" + i, "人气" + i), "求赞", "", "", "");
			post("/remen/praiseAndSmashDynamic", "userId=" + fan + "&dynamicId=" + liked + "&userDynamicType=1");
		}
		AccountTest.register("13900100093", "secret1");
		// Nothing in the app starts it: the host resolves it from the manifest.
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), RankActivity.class.getName());
		// resolveActivity finds the activity only if the manifest declares it.
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
		RankActivity rank = Robolectric.buildActivity(RankActivity.class, intent).setup().get();
		waitFor(() -> rank.rankList.get(0).size() > 0);
		// rankList holds one list per ranking: index 0 on open, and index 1 after tapping ll_hit.
		assertTrue(ranked(rank.rankList.get(0), star) >= 0);
		ListView likes = ((PullToRefreshListView) rank.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		assertTrue(rank.rankList.get(0).size() >= 4);
		View fourth = likes.getAdapter().getView(likes.getHeaderViewsCount() + 3, null, likes);
		// The fourth row's rank label is the number with a leading space.
		assertEquals(" 4", ((TextView) fourth.findViewById(R.id.item_tv_counts)).getText().toString());

		rank.findViewById(R.id.ll_hit).performClick();
		waitFor(() -> rank.rankList.get(1).size() > 0);
		int row = ranked(rank.rankList.get(1), star);
		assertEquals("1", rank.rankList.get(1).get(row).count);
		ListView list = ((PullToRefreshListView) rank.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// Clicks are shifted by the header count, so row stays a data index.
		shadowOf(list).performItemClick(list.getHeaderViewsCount() + row);
		assertEquals(star, started(rank, UserInfoActivity.class).getStringExtra("user_id"));
	}

	/**
	 * Gives the index of the user's first row, or -1 when the user is absent.
	 */
	private static int ranked(List<Rank> rows, String userId) {
		for (int i = 0; i < rows.size(); i++) {
			if (userId.equals(rows.get(i).userId)) {
				return i;
			}
		}
		return -1;
	}
}
