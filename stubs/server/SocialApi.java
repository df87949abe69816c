/*
 * Registers handlers on a shared route map for following, fan lists and the message centre, and
 * every handler reads the caller through AccountApi.viewer and answers with Store's ok or err
 * maps. Following toggles a Follow record in Store.follows and adds or drops the matching "fans"
 * notice. Follow and fan lists come from Store.relations, ten per page. Message endpoints filter
 * Store.notices for the caller by category and sub-list, newest first; they count unread entries,
 * page them, and mark them read by category index or by post id. The older endpoints return one
 * page of up to 30 entries, and totals sums the praise and smash counts over the caller's posts
 * and barrages.
 */
package server;

/*
 * Part of the stand-in for the app's backend (see StubServer): follows and fans, and the message
 * centre (counts, lists, read marks), including the older message endpoints (server-api.md §11,
 * §12; part 2 §3, §6).
 */

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StubServer.Api;
import server.StubServer.Req;
import server.Store.Barrage;
import server.Store.Dynamic;
import server.Store.Follow;
import server.Store.Notice;
import server.Store.User;

import static server.Store.err;
import static server.Store.obj;
import static server.Store.ok;

class SocialApi {

	private final Store s;

	SocialApi(Store store) {
		s = store;
	}

	void routes(Map<String, Api> m) {
		m.put("/remen/fouseOn", this::follow);
		m.put("/remen/fouseOnMutilUser", this::followMany);
		m.put("/user/getFriendList", r -> relations(r, true, "friendList"));
		m.put("/user/getOtherFriendList", r -> relations(r, true, "friendList"));
		m.put("/user/getFansByUserId", r -> relations(r, false, "userFans"));
		m.put("/user/getOtherFansByUserId", r -> relations(r, false, "userFans"));
		m.put("/message/findMessageCountByUserId", this::counts);
		m.put("/message/getNewFansByUserId", r -> list(r, "fans", "getNewFans"));
		m.put("/message/getNewAtmeInfos", r -> list(r, "at", "getNewAtme"));
		m.put("/message/getAllZanUserInfo", r -> twoLists(r, "zan", "getNewZanUserInfo"));
		m.put("/message/getALLZaUserInfo", r -> twoLists(r, "za", "getNewZaUserInfo"));
		m.put("/message/getALLBarrageUserInfo", r -> twoLists(r, "barrage", "getNewBarrageUserInfo"));
		m.put("/message/takeOut", this::takeOut);
		m.put("/message/read", this::read);
		m.put("/message/getPraiseUsersByUserId", r -> oldList(r, "zan", "dynamicUserInfos"));
		m.put("/message/getSmashUsersByUserId", r -> oldList(r, "za", "barrageUserInfos"));
		m.put("/message/getAtUserInfoByUserId", r -> oldList(r, "at", "atUserInfos"));
		m.put("/message/getFouseUserInfoCountByUserId", this::fansCount);
		m.put("/remen/getPraiseOrSmashTotalCountByUserId", this::totals);
	}

	private User viewer(Req r) {
		return AccountApi.viewer(s, r);
	}

	private void addFollow(User v, User t) {
		Follow f = new Follow();
		f.from = v.id;
		f.to = t.id;
		f.time = System.currentTimeMillis();
		s.follows.add(f);
		s.notice(t, v, "fans", "Dynamic", "", "", "关注了你");
	}

	/** Toggles the caller's follow of a user (older screens may send a post id for its author). */
	private Object follow(Req r) {
		User v = viewer(r);
		if (v == null) {
			return err("请先登录");
		}
		User t = s.userRef(r.p("byFouseOnUserId"));
		if (t == null) {
			return err("用户不存在");
		}
		if (t == v) {
			return err("不能关注自己");
		}
		Follow f = s.findFollow(v.id, t.id);
		if (f != null) {
			s.follows.remove(f);
			s.dropNotice(t.id, v.id, "fans", "", "");
		} else {
			addFollow(v, t);
		}
		return ok("message", f == null ? "关注成功" : "已取消关注", "isFouseOn", f == null,
				"fouseOnCount", s.relations(v, true).size(), "byFouseOnCount", s.relations(t, false).size());
	}

	/** byFouseOnUserId is a Java List.toString(), "[id1, id2]"; follows each one not yet followed. */
	private Object followMany(Req r) {
		User v = viewer(r);
		if (v == null) {
			return err("请先登录");
		}
		for (String id : r.p("byFouseOnUserId").replace("[", "").replace("]", "").split(",")) {
			User t = s.user(id.trim());
			if (t != null && t != v && s.findFollow(v.id, t.id) == null) {
				addFollow(v, t);
			}
		}
		return ok("message", "关注成功");
	}

	private Object relations(Req r, boolean following, String field) {
		User v = viewer(r);
		User u = r.p("otherUserId").length() > 0 ? s.user(r.p("otherUserId")) : v;
		List<Object> out = new ArrayList<Object>();
		if (u != null) {
			for (User o : PostApi.page(s.relations(u, following), r, 10)) {
				out.add(s.messageItem(o, v, "1", o.sign, ""));
			}
		}
		return ok(field, out);
	}

	/** The caller's notices of a category (and sub-list, if given), newest first. */
	private List<Notice> notices(User v, String cat, String sub) {
		List<Notice> list = new ArrayList<Notice>();
		for (int i = s.notices.size() - 1; i >= 0; i--) {
			Notice n = s.notices.get(i);
			if (n.to.equals(v.id) && n.cat.equals(cat) && (sub == null || n.sub.equals(sub))) {
				list.add(n);
			}
		}
		return list;
	}

	private int unread(User v, String cat) {
		int c = 0;
		for (Notice n : notices(v, cat, null)) {
			if (!n.read) {
				c++;
			}
		}
		return c;
	}

	private Object counts(Req r) {
		User v = viewer(r);
		if (v == null) {
			return err("请先登录");
		}
		return ok("messageCount", obj("findNewAddFansCountByUserId", unread(v, "fans"),
				"findByAtUserInfoCountByUserId", unread(v, "at"), "zanCountByUserId", unread(v, "zan"),
				"zaCountByUserId", unread(v, "za"), "dynamicCount", unread(v, "barrage")));
	}

	private List<Object> items(List<Notice> list, User v, Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Notice n : PostApi.page(list, r, 10)) {
			out.add(s.messageItem(s.user(n.actor), v, n.read ? "1" : "0", n.content, n.dynamicId));
		}
		return out;
	}

	private Object list(Req r, String cat, String field) {
		User v = viewer(r);
		if (v == null) {
			return err("请先登录");
		}
		List<Notice> list = notices(v, cat, null);
		if ("fans".equals(cat) && "1".equals(r.p("type"))) {
			// "Recent" fans: the last 30 days.
			long since = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
			List<Notice> recent = new ArrayList<Notice>();
			for (Notice n : list) {
				if (n.time >= since) {
					recent.add(n);
				}
			}
			list = recent;
		}
		return ok(field, items(list, v, r));
	}

	private Object twoLists(Req r, String cat, String field) {
		User v = viewer(r);
		if (v == null) {
			return err("请先登录");
		}
		return ok(field, obj("DynamicList", items(notices(v, cat, "Dynamic"), v, r),
				"BarrageList", items(notices(v, cat, "Barrage"), v, r)));
	}

	private Object takeOut(Req r) {
		User v = viewer(r);
		if (v == null) {
			return err("请先登录");
		}
		String[] cats = {"", "at", "fans", "zan", "za", "barrage"};
		int type = r.num("type", 0);
		if (type < 1 || type > 5) {
			return err("参数错误");
		}
		for (Notice n : notices(v, cats[type], null)) {
			n.read = true;
		}
		return ok();
	}

	private Object read(Req r) {
		User v = viewer(r);
		if (v == null) {
			return err("请先登录");
		}
		for (Notice n : s.notices) {
			if (n.to.equals(v.id) && n.dynamicId.length() > 0 && n.dynamicId.equals(r.p("dynamicId"))) {
				n.read = true;
			}
		}
		return ok();
	}

	/** Older message pages: page 1 of up to 30. */
	private Object oldList(Req r, String cat, String field) {
		User v = viewer(r);
		if (v == null) {
			return err("请先登录");
		}
		List<Object> out = new ArrayList<Object>();
		for (Notice n : Store.page(notices(v, cat, "at".equals(cat) ? null : "Dynamic"), 1, 30)) {
			User a = s.user(n.actor);
			Dynamic d = s.dynamicById.get(n.dynamicId);
			out.add(obj("userId", a.id, "userName", a.name, "userImageUrl", a.image, "userSex", a.sex,
					"messageDynamicId", n.dynamicId, "messageDynamicInfo", obj("dynamicId", n.dynamicId,
							"dynamicThumbnailUrl", d == null ? "" : Store.thumb(d)),
					"messageContent", n.content, "messageSendTime", Store.local(n.time)));
		}
		return ok(field, out);
	}

	private Object fansCount(Req r) {
		User v = viewer(r);
		if (v == null) {
			return err("请先登录");
		}
		return ok("fouseOnCount", String.valueOf(s.relations(v, false).size()));
	}

	private Object totals(Req r) {
		User v = viewer(r);
		if (v == null) {
			return err("请先登录");
		}
		int dp = 0, ds = 0, bp = 0, bs = 0;
		for (Dynamic d : s.dynamics) {
			if (d.userId.equals(v.id)) {
				dp += s.praiseCount(d);
				ds += s.smashCount(d);
			}
		}
		for (Barrage b : s.barrages.values()) {
			if (b.userId.equals(v.id)) {
				bp += b.praise.size();
				bs += b.smash.size();
			}
		}
		List<Object> one = new ArrayList<Object>();
		one.add(obj("userId", v.id, "dynamicPraiseTotalCount", dp, "dynamicSmashTotalCount", ds,
				"barragePraiseTotalCount", bp, "barrageSmashTotalCount", bs));
		return ok("dynamicUserInfos", one);
	}
}
