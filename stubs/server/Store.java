package server;

/*
 * Part of the stand-in for the app's backend (see StubServer): the in-memory state that every
 * endpoint reads and writes, the seed data loaded from seed.json, and the JSON views of the state
 * in the shapes both app versions parse (docs: server-api.md §4 and part 2 §0.1).
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

public class Store {

	static class User {
		String id, phone = "", password = "", name = "", sex = "", birthday = "", sign = "";
		String image = "", background = "", schoolId = "", inviteCode = "", recommendedBy = "";
		String clientId = "", thirdKey = "", lastSignIn = "";
		long regTime;
		int hitCount, praiseCount, signDays, points;
		Set<String> shieldUsers = new HashSet<String>();
		Set<String> shieldDynamics = new HashSet<String>();
		Set<String> noPop = new HashSet<String>();
	}

	static class Dynamic {
		String id, userId, text = "", bg = "", locMsg = "", lat = "", lng = "", street = "";
		String thumb = "", image = "", video = "";
		int type, praiseExtra, smashExtra, forwardCount, shareCount, reading;
		long time;
		List<String> topicIds = new ArrayList<String>();
		Map<String, Long> praise = new LinkedHashMap<String, Long>();
		Map<String, Long> smash = new LinkedHashMap<String, Long>();
		List<Barrage> barrages = new ArrayList<Barrage>();
	}

	static class Barrage {
		String id, dynamicId, userId, content = "", replyTo = "";
		int type, value = -1, byReply;
		long time;
		Map<String, Long> praise = new LinkedHashMap<String, Long>();
		Map<String, Long> smash = new LinkedHashMap<String, Long>();
	}

	static class Topic {
		String id, name, type;
		int reading;
		List<String> dynamicIds = new ArrayList<String>();
	}

	static class Follow {
		String from, to;
		long time;
	}

	/** A message-centre entry. cat: fans, at, zan, za, barrage; sub: Dynamic or Barrage. */
	static class Notice {
		String to, cat, sub = "Dynamic", actor, dynamicId = "", barrageId = "", content = "";
		long time;
		boolean read;
	}

	/** Something a user received, for the ranking: kind 1 praise, 2 smash, 3 barrage. */
	static class Event {
		String to, from, dynamicId;
		int kind, n;
		long time;
	}

	static class Code {
		String code;
		long expires, sent;
	}

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, String> sessions = new HashMap<String, String>();
	final Map<String, Code> codes = new HashMap<String, Code>();
	final Map<String, String> lastCodes = new HashMap<String, String>();
	final Map<String, Long> resetTickets = new HashMap<String, Long>();
	final List<Dynamic> dynamics = new ArrayList<Dynamic>();
	final Map<String, Dynamic> dynamicById = new HashMap<String, Dynamic>();
	final Map<String, Barrage> barrages = new HashMap<String, Barrage>();
	final List<Follow> follows = new ArrayList<Follow>();
	final List<Notice> notices = new ArrayList<Notice>();
	final List<Event> events = new ArrayList<Event>();
	final Set<String> interactions = new HashSet<String>();
	final List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> forwards = new ArrayList<Map<String, Object>>();
	final Map<String, Map<String, String>> devices = new HashMap<String, Map<String, String>>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final List<Topic> topics = new ArrayList<Topic>();
	final Map<String, Topic> topicById = new HashMap<String, Topic>();
	JsonArray provinces, games, ads;
	JsonObject version;
	final File seedDir;
	final Random random = new Random();
	private int nextId = 1000;

	Store(File seedFile) throws Exception {
		seedDir = seedFile.getAbsoluteFile().getParentFile();
		JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement e : seed.getAsJsonArray("topics")) {
			JsonObject o = e.getAsJsonObject();
			Topic t = new Topic();
			t.id = o.get("topicId").getAsString();
			t.name = o.get("topicName").getAsString();
			t.type = o.get("topicType").getAsString();
			topics.add(t);
			topicById.put(t.id, t);
		}
		provinces = seed.getAsJsonArray("provinces");
		games = seed.getAsJsonArray("games");
		ads = seed.getAsJsonArray("ads");
		version = seed.getAsJsonObject("version");
	}

	/** Ids are numeric strings from one counter: the old danmu pages put them unquoted in JS. */
	String newId() {
		return String.valueOf(nextId++);
	}

	// ---- lookups ----

	User user(String id) {
		return id == null ? null : users.get(id);
	}

	User userByPhone(String phone) {
		for (User u : users.values()) {
			if (phone.equals(u.phone)) {
				return u;
			}
		}
		return null;
	}

	/** A user id, or (as some callers send) a post or barrage id standing for its author. */
	User userRef(String id) {
		User u = user(id);
		if (u == null && dynamicById.containsKey(id)) {
			u = user(dynamicById.get(id).userId);
		}
		if (u == null && barrages.containsKey(id)) {
			u = user(barrages.get(id).userId);
		}
		return u;
	}

	boolean follows(User from, User to) {
		return from != null && to != null && findFollow(from.id, to.id) != null;
	}

	Follow findFollow(String from, String to) {
		for (Follow f : follows) {
			if (f.from.equals(from) && f.to.equals(to)) {
				return f;
			}
		}
		return null;
	}

	/** Users that u follows (following = true) or that follow u, newest relation first. */
	List<User> relations(User u, boolean following) {
		List<User> list = new ArrayList<User>();
		for (int i = follows.size() - 1; i >= 0; i--) {
			Follow f = follows.get(i);
			if (following && f.from.equals(u.id)) {
				list.add(user(f.to));
			} else if (!following && f.to.equals(u.id)) {
				list.add(user(f.from));
			}
		}
		return list;
	}

	/** Posts newest first that the viewer has not shielded (by post or by author). */
	List<Dynamic> visible(User v) {
		List<Dynamic> list = new ArrayList<Dynamic>();
		for (int i = dynamics.size() - 1; i >= 0; i--) {
			Dynamic d = dynamics.get(i);
			if (v == null || (!v.shieldDynamics.contains(d.id) && !v.shieldUsers.contains(d.userId))) {
				list.add(d);
			}
		}
		return list;
	}

	List<Topic> topicsByHeat() {
		List<Topic> list = new ArrayList<Topic>(topics);
		Collections.sort(list, (a, b) -> b.dynamicIds.size() - a.dynamicIds.size());
		return list;
	}

	School school(String id) {
		for (JsonElement p : provinces) {
			for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities")) {
				for (JsonElement s : c.getAsJsonObject().getAsJsonArray("schools")) {
					JsonObject o = s.getAsJsonObject();
					if (o.get("schoolId").getAsString().equals(id)) {
						return new School(c.getAsJsonObject(), o);
					}
				}
			}
		}
		return null;
	}

	static class School {
		JsonObject city, school;

		School(JsonObject city, JsonObject school) {
			this.city = city;
			this.school = school;
		}

		String name() {
			return school.get("schoolName").getAsString();
		}
	}

	String schoolName(User u) {
		School s = school(u.schoolId);
		return s != null ? s.name() : u.schoolId;
	}

	// ---- changes with side effects ----

	void notice(User to, User actor, String cat, String sub, String dynamicId, String barrageId, String content) {
		if (to == null || actor == null || to == actor) {
			return;
		}
		Notice n = new Notice();
		n.to = to.id;
		n.actor = actor.id;
		n.cat = cat;
		n.sub = sub;
		n.dynamicId = dynamicId == null ? "" : dynamicId;
		n.barrageId = barrageId == null ? "" : barrageId;
		n.content = content;
		n.time = System.currentTimeMillis();
		notices.add(n);
	}

	void dropNotice(String to, String actor, String cat, String dynamicId, String barrageId) {
		Iterator<Notice> it = notices.iterator();
		while (it.hasNext()) {
			Notice n = it.next();
			if (n.to.equals(to) && n.actor.equals(actor) && n.cat.equals(cat)
					&& n.dynamicId.equals(dynamicId) && n.barrageId.equals(barrageId)) {
				it.remove();
			}
		}
	}

	void event(String to, User from, String dynamicId, int kind, int n) {
		if (from != null && from.id.equals(to)) {
			return;
		}
		Event e = new Event();
		e.to = to;
		e.from = from == null ? "" : from.id;
		e.dynamicId = dynamicId;
		e.kind = kind;
		e.n = n;
		e.time = System.currentTimeMillis();
		events.add(e);
	}

	void dropEvent(String to, User from, String dynamicId, int kind) {
		Iterator<Event> it = events.iterator();
		while (it.hasNext()) {
			Event e = it.next();
			if (e.to.equals(to) && e.from.equals(from.id) && e.dynamicId.equals(dynamicId) && e.kind == kind) {
				it.remove();
				return;
			}
		}
	}

	String storeFile(String base, StubServer.Upload up, String defaultExt) {
		String ext = defaultExt;
		int dot = up.fileName.lastIndexOf('.');
		if (dot >= 0 && dot < up.fileName.length() - 1) {
			ext = up.fileName.substring(dot).toLowerCase(Locale.ROOT);
		}
		String name = newId() + ext;
		files.put(name, up.data);
		return base + "/upload/" + name;
	}

	// ---- JSON views (v = the viewer, may be null) ----

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = obj("response", "success");
		m.putAll(obj(kv));
		return m;
	}

	static Map<String, Object> err(String text) {
		return obj("response", "error", "error", text, "message", text);
	}

	/** UserJson (§4.1). The phone goes only to the user themself. */
	Map<String, Object> userJson(User u, User v) {
		String today = day(System.currentTimeMillis());
		return obj("userId", u.id, "userName", u.name, "userPhone", u == v ? u.phone : "",
				"userSex", u.sex, "userBirthday", u.birthday, "userIndividualitySignature", u.sign,
				"userImageUrl", u.image, "backgroundImageUrl", u.background, "userSchoolId", u.schoolId,
				"user_school", schoolName(u), "userLocationId", "", "inviteCode", u.inviteCode,
				"hit_count", u.hitCount, "praise_count", u.praiseCount, "isFouseOn", follows(v, u),
				"isHit", v != null && interactions.contains(v.id + "|" + u.id + "|1|" + today),
				"isPraise", v != null && interactions.contains(v.id + "|" + u.id + "|0|" + today),
				"userRegTime", iso(u.regTime));
	}

	/** The reply of login, reg and resetPassword: user fields flat at the root and in userInfo. */
	Map<String, Object> session(User u) {
		String loginId = java.util.UUID.randomUUID().toString().replace("-", "");
		String loginTime = String.valueOf(System.currentTimeMillis());
		sessions.put(loginId, u.id);
		Map<String, Object> info = userJson(u, u);
		info.put("loginId", loginId);
		info.put("loginTime", loginTime);
		Map<String, Object> m = ok("loginId", loginId, "loginTime", loginTime, "loginState", "1",
				"inviteCode", u.inviteCode);
		m.putAll(info);
		m.put("userInfo", info);
		return m;
	}

	int praiseCount(Dynamic d) {
		return d.praise.size() + d.praiseExtra;
	}

	int smashCount(Dynamic d) {
		return d.smash.size() + d.smashExtra;
	}

	/** DynamicJson (§4.2, part 2 §0.1). */
	Map<String, Object> dynamicJson(Dynamic d, User v, String apart) {
		User a = user(d.userId);
		List<Object> bs = new ArrayList<Object>();
		if (v == null || !v.noPop.contains(d.id)) {
			for (int i = Math.max(0, d.barrages.size() - 50); i < d.barrages.size(); i++) {
				bs.add(barrageJson(d.barrages.get(i)));
			}
		}
		int praise = praiseCount(d), smash = smashCount(d), reply = d.barrages.size();
		Map<String, Object> m = obj("dynamicId", d.id, "dynamicUserId", d.userId, "userInfo", userJson(a, v),
				"dynamicSelfAssessment", d.text, "dynamicType", d.type, "dynamicBackgroundType", d.bg,
				"dynamicLocationMsg", d.locMsg);
		Double lat = num(d.lat), lng = num(d.lng);
		if (lat != null && lng != null) {
			m.put("dynamicLat", lat);
			m.put("dynamicLng", lng);
		}
		m.putAll(obj("dynamicStreet", d.street, "dynamicLocationId", "", "dynamicThumbnailUrl", d.thumb,
				"dynamicImageUrl", d.image, "dynamicVideoUrl", d.video, "dynamicPraiseCount", praise,
				"dynamicSmashCount", smash, "dynamicReplyCount", reply, "dynamicShareCount", d.shareCount,
				"dynamicForwardCount", d.forwardCount,
				"dynamicHeat", praise + smash + reply + d.forwardCount + d.shareCount,
				"dynamicApart", apart, "activityNumber", "", "barrageInfos", bs,
				"dynamicPublishTime", iso(d.time), "dynamicReviewStatus", 1,
				"praiseUsers", userList(d.praise.keySet()), "smashUsers", userList(d.smash.keySet()),
				"isPraise", v != null && d.praise.containsKey(v.id), "isSmash", v != null && d.smash.containsKey(v.id),
				"isFouseOn", follows(v, a), "readingQuantity", d.reading, "userSex", a.sex,
				"userBirthday", a.birthday, "userIndividualitySignature", a.sign));
		return m;
	}

	List<Object> dynamicList(List<Dynamic> list, User v) {
		List<Object> out = new ArrayList<Object>();
		for (Dynamic d : list) {
			out.add(dynamicJson(d, v, ""));
		}
		return out;
	}

	private List<Object> userList(Set<String> ids) {
		List<Object> out = new ArrayList<Object>();
		for (String id : ids) {
			User u = user(id);
			out.add(obj("userId", u.id, "userImageUrl", u.image, "userName", u.name, "userSex", u.sex,
					"userSchoolId", u.schoolId, "userLocationId", "", "userRegTime", iso(u.regTime)));
		}
		return out;
	}

	/** BarrageJson (§4.3 plus the older fields). */
	Map<String, Object> barrageJson(Barrage b) {
		return obj("barrageId", b.id, "barrageUserId", b.userId, "barrageDisplayContent", b.content,
				"barrageDisplayImageUrl", user(b.userId).image, "barrageType", b.type, "barrageValue", b.value,
				"barrageTime", iso(b.time), "barragePraiseCount", b.praise.size(),
				"barrageSmashCount", b.smash.size(), "barrageByReplyCount", b.byReply,
				"barrageDynamicId", b.dynamicId, "barrageBarrageDynamicId", b.dynamicId,
				"barrageReplayBarrageId", b.replyTo);
	}

	/** MessageItem (§4.4); also carries the FriendBean fields for the follow lists. */
	Map<String, Object> messageItem(User u, User v, String type, String content, String dynamicId) {
		Dynamic d = dynamicById.get(dynamicId);
		return obj("userId", u.id, "userName", u.name, "userImageUrl", u.image, "userSex", u.sex,
				"userBirthday", u.birthday, "userIndividualitySignature", u.sign, "userPhone", "",
				"userSchoolId", u.schoolId, "schoolName", schoolName(u), "userLocationId", "",
				"isUserIfFreeze", "0", "isFouseOn", follows(v, u), "isAttention", follows(v, u), "type", type,
				"content", content, "dynamicId", dynamicId,
				"messageDynamicInfo", obj("dynamicId", dynamicId, "dynamicThumbnailUrl", d == null ? "" : thumb(d)));
	}

	static String thumb(Dynamic d) {
		return d.thumb.length() > 0 ? d.thumb : d.image;
	}

	/** TopicJson (§4.5); dynamicInfos holds at most `posts` of the topic's newest visible posts. */
	Map<String, Object> topicJson(Topic t, User v, int posts) {
		List<Dynamic> list = new ArrayList<Dynamic>();
		for (Dynamic d : visible(v)) {
			if (list.size() < posts && d.topicIds.contains(t.id)) {
				list.add(d);
			}
		}
		return obj("topicId", t.id, "topicName", t.name, "topicHeat", t.dynamicIds.size(), "topicType", t.type,
				"count", t.dynamicIds.size(), "readingQuantity", t.reading, "dynamicInfos", dynamicList(list, v));
	}

	/** Replaces "{base}" in seed values with the server's base URL as the client reached it. */
	static Object seedValue(JsonElement e, String base) {
		if (e.isJsonObject()) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				m.put(en.getKey(), seedValue(en.getValue(), base));
			}
			return m;
		}
		if (e.isJsonArray()) {
			List<Object> l = new ArrayList<Object>();
			for (JsonElement x : e.getAsJsonArray()) {
				l.add(seedValue(x, base));
			}
			return l;
		}
		return e.getAsString().replace("{base}", base);
	}

	// ---- small helpers ----

	static <T> List<T> page(List<T> all, int currentPage, int pageSize) {
		int from = (Math.max(currentPage, 1) - 1) * pageSize;
		if (from >= all.size() || pageSize <= 0) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + pageSize)));
	}

	static Double num(String s) {
		try {
			return s == null || s.trim().length() == 0 ? null : Double.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static String iso(long t) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(t);
	}

	static String local(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(t);
	}

	static String day(long t) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(t);
	}
}
