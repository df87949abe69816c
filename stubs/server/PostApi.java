/*
 * Handlers for posts, barrages, topics, search and ranking are registered into the same route map
 * as AccountApi, and each finds the caller through AccountApi.viewer. Feeds start from
 * Store.visible for that caller, are filtered by author, followed users, topic or distance, and
 * are paged with currentPage and pageSize. Praise, smash and barrage handlers update the post or
 * barrage and write notices and events to the Store. ranking sums those events over the last one,
 * seven or thirty days. Multi-id parameters are split on "<lejiong>", and an empty value gives no
 * ids.
 */
package server;

/*
 * Part of the stand-in for the app's backend (see StubServer): posts and their feeds, praise and
 * smash, shields and reports, barrages, topics and the square page, games, search and the rank
 * (server-api.md §7-§10; part 2 §4, §5).
 */

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;

import server.StubServer.Api;
import server.StubServer.Req;
import server.StubServer.Upload;
import server.Store.Barrage;
import server.Store.Dynamic;
import server.Store.Event;
import server.Store.Topic;
import server.Store.User;

import static server.Store.err;
import static server.Store.obj;
import static server.Store.ok;

class PostApi {

	private final Store s;

	PostApi(Store store) {
		s = store;
	}

	void routes(Map<String, Api> m) {
		m.put("/remen/uploadAction", this::upload);
		m.put("/remen/getDynamicInfos", this::hot);
		m.put("/remen/getFouseOnDynamicInfosByUserId", this::followed);
		m.put("/remen/getDynamicInfosByOtherUserId", this::byUser);
		m.put("/remen/getDynamicDetails", this::details);
		m.put("/near/getNearDynamicInfos", this::near);
		m.put("/remen/praiseAndSmashDynamic", this::praiseDynamic);
		m.put("/square/randomPraiseAndHit", this::randomPraise);
		m.put("/user/shieldDynamic", this::shieldDynamic);
		m.put("/user/report", this::report);
		m.put("/user/shield", this::shield);
		m.put("/remen/forwardDynamic", this::forward);
		m.put("/remen/publishBarrageToDynamic", this::barrageToDynamic);
		m.put("/remen/publishBarrageToBarrage", this::barrageToBarrage);
		m.put("/remen/praiseAndSmashBarrage", this::praiseBarrage);
		m.put("/square/getSquareContent", this::square);
		m.put("/square/getTopicInfos", r -> topics(r, 50));
		m.put("/square/getTopic", r -> topics(r, 20));
		m.put("/square/getDynamicInfoByTopicId", this::byTopic);
		m.put("/square/getGame", this::games);
		m.put("/square/getSearchContent", this::search);
		m.put("/message/getRanking", this::ranking);
	}

	private User viewer(Req r) {
		return AccountApi.viewer(s, r);
	}

	static <T> List<T> page(List<T> all, Req r, int defSize) {
		return Store.page(all, r.num("currentPage", 1), r.num("pageSize", defSize));
	}

	private static String[] ids(String joined) {
		return joined.length() == 0 ? new String[0] : joined.split("<lejiong>");
	}

	private Object upload(Req r) {
		User u = viewer(r);
		int type = r.num("dynamicType", 1);
		String text = r.p("dynamicSelfAssessment");
		if (u == null || type < 1 || type > 3 || (type == 1 && text.length() == 0)) {
			// The publish screens judge an upload by its HTTP status.
			r.status = 400;
			return err(u == null ? "请先登录" : "内容不能为空");
		}
		Dynamic d = new Dynamic();
		d.id = s.newId();
		d.userId = u.id;
		d.type = type;
		d.text = text;
		d.bg = r.p("dynamicBackgroundType");
		String loc = r.p("dynamicLocationMsg");
		// The older screens split it at "-" into address and phone model.
		d.locMsg = loc.length() == 0 ? "未知-未知" : loc.contains("-") ? loc : loc + "-未知";
		d.lat = r.p("dynamicLat");
		d.lng = r.p("dynamicLng");
		d.street = r.p("dynamicStreet");
		d.time = System.currentTimeMillis();
		Upload up = r.file("image");
		if (up != null && up.data.length > 0) {
			if (type == 3) {
				d.video = s.storeFile(r.base, up, ".mp4");
			} else {
				d.image = s.storeFile(r.base, up, ".jpg");
				d.thumb = d.image;
			}
		}
		for (String id : ids(r.p("topicIds"))) {
			Topic t = s.topicById.get(id.trim());
			if (t != null && !d.topicIds.contains(t.id)) {
				d.topicIds.add(t.id);
				t.dynamicIds.add(d.id);
			}
		}
		s.dynamics.add(d);
		s.dynamicById.put(d.id, d);
		Set<String> done = new HashSet<String>();
		for (String id : ids(r.p("atUserIds"))) {
			User at = s.user(id.trim());
			if (at != null && done.add(at.id)) {
				s.notice(at, u, "at", "Dynamic", d.id, "", text);
			}
		}
		// No top-level "url" here: the app would take it for a share image (§7.1). Older screens
		// read dynamicInfo as a map of strings with the author's fields flat.
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		Map<String, Object> full = s.dynamicJson(d, u, "");
		for (String k : new String[] {"dynamicId", "dynamicSelfAssessment", "dynamicLocationMsg", "dynamicReplyCount",
				"dynamicPraiseCount", "dynamicSmashCount", "dynamicType", "dynamicBackgroundType", "dynamicImageUrl",
				"dynamicThumbnailUrl", "dynamicVideoUrl", "dynamicPublishTime"}) {
			info.put(k, String.valueOf(full.get(k)));
		}
		info.put("userId", u.id);
		info.put("userName", u.name);
		info.put("userImageUrl", u.image);
		info.put("schoolName", s.schoolName(u));
		return ok("dynamicId", d.id, "dynamicInfo", info);
	}

	private Object feed(List<Dynamic> list, Req r, User v) {
		return ok("dynamicInfos", s.dynamicList(page(list, r, 10), v));
	}

	private Object hot(Req r) {
		User v = viewer(r);
		List<Dynamic> list = s.visible(v);
		if (r.p("otherUserId").length() > 0) {
			list = byAuthor(list, r.p("otherUserId"));
		}
		return feed(list, r, v);
	}

	private static List<Dynamic> byAuthor(List<Dynamic> list, String userId) {
		List<Dynamic> out = new ArrayList<Dynamic>();
		for (Dynamic d : list) {
			if (d.userId.equals(userId)) {
				out.add(d);
			}
		}
		return out;
	}

	private Object followed(Req r) {
		User v = viewer(r);
		User u = r.p("otherUserId").length() > 0 ? s.user(r.p("otherUserId")) : v;
		List<Dynamic> list = new ArrayList<Dynamic>();
		if (u != null) {
			List<User> following = s.relations(u, true);
			for (Dynamic d : s.visible(v)) {
				if (following.contains(s.user(d.userId))) {
					list.add(d);
				}
			}
		}
		return feed(list, r, v);
	}

	private Object byUser(Req r) {
		User v = viewer(r);
		User u = r.p("otherUserId").length() > 0 ? s.user(r.p("otherUserId")) : v;
		List<Dynamic> list = new ArrayList<Dynamic>();
		if (u != null) {
			list = byAuthor(s.visible(null), u.id);
		}
		return feed(list, r, v);
	}

	private Object details(Req r) {
		Dynamic d = s.dynamicById.get(r.p("dynamicId"));
		if (d == null) {
			return err("动态不存在");
		}
		d.reading++;
		List<Object> one = new ArrayList<Object>();
		one.add(s.dynamicJson(d, viewer(r), ""));
		return ok("dynamicInfos", one);
	}

	private Object near(Req r) {
		final User v = viewer(r);
		final Double lat = Store.num(r.p("lat")), lng = Store.num(r.p("lng"));
		List<Dynamic> list = s.visible(v);
		final Map<String, Double> dist = new HashMap<String, Double>();
		if (lat != null && lng != null) {
			List<Dynamic> located = new ArrayList<Dynamic>();
			for (Dynamic d : list) {
				Double a = Store.num(d.lat), b = Store.num(d.lng);
				if (a != null && b != null) {
					dist.put(d.id, distance(lat, lng, a, b));
					located.add(d);
				}
			}
			Collections.sort(located, (x, y) -> Double.compare(dist.get(x.id), dist.get(y.id)));
			list = located;
		}
		List<Object> out = new ArrayList<Object>();
		for (Dynamic d : page(list, r, 10)) {
			Double m = dist.get(d.id);
			String apart = m == null ? "" : m < 1000 ? Math.round(m) + "m" : String.format(Locale.US, "%.1fkm", m / 1000);
			out.add(s.dynamicJson(d, v, apart));
		}
		return out.isEmpty() ? ok("dynamicInfos", out, "message", "附近没有更多动态了") : ok("dynamicInfos", out);
	}

	/** Metres between two points (haversine). */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private Map<String, Object> counts(Dynamic d, User v) {
		return ok("isPraise", v != null && d.praise.containsKey(v.id), "isSmash", v != null && d.smash.containsKey(v.id),
				"dynamicPraiseCount", s.praiseCount(d), "dynamicSmashCount", s.smashCount(d),
				"dynamicInfo", s.dynamicJson(d, v, ""));
	}

	/** Toggles the caller's praise (type 1, the default) or smash (type 2) of a post. */
	private Object praiseDynamic(Req r) {
		User v = viewer(r);
		Dynamic d = s.dynamicById.get(r.p("dynamicId"));
		if (v == null) {
			return err("请先登录");
		}
		if (d == null) {
			return err("动态不存在");
		}
		boolean smash = "2".equals(r.p("userDynamicType"));
		Map<String, Long> set = smash ? d.smash : d.praise;
		String cat = smash ? "za" : "zan";
		if (set.remove(v.id) != null) {
			s.dropNotice(d.userId, v.id, cat, d.id, "");
			s.dropEvent(d.userId, v, d.id, smash ? 2 : 1);
		} else {
			set.put(v.id, System.currentTimeMillis());
			s.notice(s.user(d.userId), v, cat, "Dynamic", d.id, "", smash ? "砸了你的动态" : "赞了你的动态");
			s.event(d.userId, v, d.id, smash ? 2 : 1, 1);
		}
		Map<String, Object> m = counts(d, v);
		m.put("userDynamicType", smash ? "2" : "1");
		return m;
	}

	/** "赞一下"/"砸一下" from the more menu: a random 1-10 more, no toggle. */
	private Object randomPraise(Req r) {
		User v = viewer(r);
		Dynamic d = s.dynamicById.get(r.p("dynamicId"));
		if (d == null) {
			return err("动态不存在");
		}
		boolean smash = "2".equals(r.p("userDynamicType"));
		int n = 1 + s.random.nextInt(10);
		if (smash) {
			d.smashExtra += n;
		} else {
			d.praiseExtra += n;
		}
		s.notice(s.user(d.userId), v, smash ? "za" : "zan", "Dynamic", d.id, "",
				(smash ? "砸了你的动态" : "赞了你的动态") + " x" + n);
		if (v == null || !v.id.equals(d.userId)) {
			s.event(d.userId, null, d.id, smash ? 2 : 1, n);
		}
		return counts(d, v);
	}

	private Object shieldDynamic(Req r) {
		User v = viewer(r);
		if (v == null) {
			return err("请先登录");
		}
		if (!s.dynamicById.containsKey(r.p("dynamicId"))) {
			return err("动态不存在");
		}
		if ("NOPOP".equals(r.p("displayType"))) {
			v.noPop.add(r.p("dynamicId"));
		} else {
			v.shieldDynamics.add(r.p("dynamicId"));
		}
		return ok();
	}

	private Object report(Req r) {
		User v = viewer(r);
		s.reports.add(obj("reporter", v == null ? "" : v.id, "reportDynamicId", r.p("reportDynamicId"),
				"reportUserId", r.p("reportUserId"), "time", Store.local(System.currentTimeMillis())));
		return ok("message", "举报成功");
	}

	private Object shield(Req r) {
		User v = viewer(r);
		if (v == null) {
			return err("请先登录");
		}
		User t = s.user(r.p("shieldId"));
		if (t == null) {
			return err("用户不存在");
		}
		if (t != v) {
			v.shieldUsers.add(t.id);
		}
		return ok("message", "屏蔽成功");
	}

	private Object forward(Req r) {
		User v = viewer(r);
		Dynamic d = s.dynamicById.get(r.p("dynamicId"));
		if (v == null) {
			return err("请先登录");
		}
		if (d == null) {
			return err("动态不存在");
		}
		d.forwardCount++;
		s.forwards.add(obj("userId", v.id, "dynamicId", d.id, "userDynamicContent", r.p("userDynamicContent"),
				"userDynamicTime", Store.iso(System.currentTimeMillis())));
		return ok("message", "转发成功", "dynamicForwardCount", d.forwardCount);
	}

	private User sender(Req r) {
		User u = s.user(r.p("barrageUserId"));
		return u != null ? u : viewer(r);
	}

	private Barrage newBarrage(Dynamic d, User u, int type, String content) {
		Barrage b = new Barrage();
		b.id = s.newId();
		b.dynamicId = d.id;
		b.userId = u.id;
		b.type = type;
		b.content = content;
		b.time = System.currentTimeMillis();
		d.barrages.add(b);
		s.barrages.put(b.id, b);
		s.event(d.userId, u, d.id, 3, 1);
		return b;
	}

	private Object barrageReply(Barrage b, Dynamic d) {
		return ok("message", "发送成功", "barrageInfo", s.barrageJson(b), "dynamicReplyCount", d.barrages.size());
	}

	private Object barrageToDynamic(Req r) {
		User u = sender(r);
		Dynamic d = s.dynamicById.get(r.any("barrageDynamicId", "rootDynamicId", "barrageBarrageDynamicId"));
		if (u == null) {
			return err("请先登录");
		}
		if (d == null) {
			return err("动态不存在");
		}
		int type = r.num("barrageType", 1);
		String content = r.p("barrageDisplayContent");
		if (type != 2 && content.length() == 0) {
			return err("评论内容不能为空");
		}
		Barrage b = newBarrage(d, u, type, content);
		b.value = type == 2 ? r.num("barrageValue", 0) : -1;
		s.notice(s.user(d.userId), u, "barrage", "Dynamic", d.id, b.id, content.length() > 0 ? content : "发了一条弹幕");
		return barrageReply(b, d);
	}

	private Object barrageToBarrage(Req r) {
		User u = sender(r);
		Barrage parent = s.barrages.get(r.any("barrageReplayBarrageId", "targetId"));
		Dynamic d = s.dynamicById.get(r.any("barrageBarrageDynamicId", "rootDynamicId", "barrageDynamicId"));
		if (d == null && parent != null) {
			d = s.dynamicById.get(parent.dynamicId);
		}
		if (u == null) {
			return err("请先登录");
		}
		if (d == null || parent == null) {
			return err(d == null ? "动态不存在" : "弹幕不存在");
		}
		String content = r.p("barrageDisplayContent");
		if (content.length() == 0) {
			return err("评论内容不能为空");
		}
		Barrage b = newBarrage(d, u, r.num("barrageType", 3), content);
		b.replyTo = parent.id;
		parent.byReply++;
		s.notice(s.user(parent.userId), u, "barrage", "Barrage", d.id, b.id, content);
		return barrageReply(b, d);
	}

	private Object praiseBarrage(Req r) {
		User v = viewer(r);
		Barrage b = s.barrages.get(r.any("barrageId", "barragweId"));
		if (v == null) {
			return err("请先登录");
		}
		if (b == null) {
			return err("弹幕不存在");
		}
		boolean smash = "2".equals(r.p("userBarrageType"));
		Map<String, Long> set = smash ? b.smash : b.praise;
		String cat = smash ? "za" : "zan";
		if (set.remove(v.id) != null) {
			s.dropNotice(b.userId, v.id, cat, b.dynamicId, b.id);
		} else {
			set.put(v.id, System.currentTimeMillis());
			s.notice(s.user(b.userId), v, cat, "Barrage", b.dynamicId, b.id, smash ? "砸了你的弹幕" : "赞了你的弹幕");
		}
		return ok("isPraise", b.praise.containsKey(v.id), "isSmash", b.smash.containsKey(v.id),
				"barragePraiseCount", b.praise.size(), "barrageSmashCount", b.smash.size());
	}

	private Object square(Req r) {
		User v = viewer(r);
		List<Object> topics = new ArrayList<Object>();
		for (Topic t : s.topicsByHeat()) {
			topics.add(s.topicJson(t, v, 1));
		}
		return ok("topicInfos", topics, "advertisementList", Store.seedValue(s.ads, r.base),
				"newDynamicInfo", s.dynamicList(page(s.visible(v), r, 15), v));
	}

	private Object topics(Req r, int defSize) {
		User v = viewer(r);
		List<Object> out = new ArrayList<Object>();
		for (Topic t : page(s.topicsByHeat(), r, defSize)) {
			out.add(s.topicJson(t, v, 0));
		}
		return ok("topicInfos", out);
	}

	private Object byTopic(Req r) {
		User v = viewer(r);
		Topic t = s.topicById.get(r.p("topicId"));
		List<Dynamic> list = new ArrayList<Dynamic>();
		if (t != null) {
			if (r.num("currentPage", 1) <= 1) {
				t.reading++;
			}
			for (Dynamic d : s.visible(v)) {
				if (d.topicIds.contains(t.id)) {
					list.add(d);
				}
			}
		}
		return feed(list, r, v);
	}

	private Object games(Req r) {
		@SuppressWarnings("unchecked")
		List<Object> all = (List<Object>) Store.seedValue(s.games, r.base);
		return ok("advertisementList", page(all, r, 20), "topicInfos", new ArrayList<Object>(),
				"newDynamicInfo", new ArrayList<Object>());
	}

	private Object search(Req r) {
		User v = viewer(r);
		String q = r.p("content").toLowerCase(Locale.ROOT);
		List<Topic> topics = new ArrayList<Topic>();
		List<User> users = new ArrayList<User>();
		if (q.length() > 0) {
			for (Topic t : s.topicsByHeat()) {
				if (t.name.toLowerCase(Locale.ROOT).contains(q)) {
					topics.add(t);
				}
			}
			for (User u : s.users.values()) {
				boolean hit = u.name.toLowerCase(Locale.ROOT).contains(q) || u.phone.equals(q);
				if (hit && (v == null || !v.shieldUsers.contains(u.id))) {
					users.add(u);
				}
			}
		}
		List<Object> topicOut = new ArrayList<Object>(), userOut = new ArrayList<Object>();
		for (Topic t : page(topics, r, 30)) {
			topicOut.add(s.topicJson(t, v, 1));
		}
		for (User u : page(users, r, 30)) {
			userOut.add(obj("userId", u.id, "userName", u.name, "userIndividualitySignature", u.sign,
					"userImageUrl", u.image, "userSex", u.sex, "userBirthday", u.birthday,
					"userRegTime", Store.local(u.regTime)));
		}
		return ok("topicInfos", topicOut, "userInfoList", userOut);
	}

	/** Users ranked by praises (1), smashes (2) or barrages (3) received in the last day, week or month. */
	private Object ranking(Req r) {
		int kind = r.num("userDynamicType", 1);
		String slot = r.p("timeSlot");
		long span = ("3".equals(slot) ? 30 : "2".equals(slot) ? 7 : 1) * 24 * 3600 * 1000L;
		long since = System.currentTimeMillis() - span;
		final Map<String, Integer> sum = new HashMap<String, Integer>();
		for (Event e : s.events) {
			if (e.kind == kind && e.time >= since) {
				Integer c = sum.get(e.to);
				sum.put(e.to, (c == null ? 0 : c) + e.n);
			}
		}
		List<User> ranked = new ArrayList<User>();
		for (User u : s.users.values()) {
			if (sum.containsKey(u.id)) {
				ranked.add(u);
			}
		}
		Collections.sort(ranked, (a, b) -> sum.get(b.id) - sum.get(a.id));
		List<Object> out = new ArrayList<Object>();
		for (User u : page(ranked, r, 20)) {
			out.add(obj("userId", u.id, "userName", u.name, "userSex", u.sex, "userBirthday", u.birthday,
					"userIndividualitySignature", u.sign, "userImageUrl", u.image, "count", String.valueOf(sum.get(u.id))));
		}
		return ok("rankList", out);
	}
}
