/*
 * Account handlers are registered into the route map passed to routes, keyed by request path. Each
 * handler reads parameters from Req and finds the caller with viewer, which tries userId, user_id,
 * the session named by loginId, barrageUserId and dynamicUserId in that order. Handlers change the
 * shared Store and answer with maps built by ok, err or obj. Password flows need a set order of
 * calls: getCode stores a code under phone|state, reg or findPassword consumes it through
 * checkCode, and findPassword leaves a ten-minute ticket that resetPassword needs before it
 * changes the password.
 */
package server;

/*
 * Part of the stand-in for the app's backend (see StubServer): accounts, verification codes,
 * profiles and their edits, uploads of avatars, covers and share snapshots, sign-in, the version
 * check, cities and schools, devices (server-api.md §5, §6, §13, §14; part 2 §1, §2).
 */

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StubServer.Api;
import server.StubServer.Req;
import server.StubServer.Upload;
import server.Store.Code;
import server.Store.User;

import static server.Store.err;
import static server.Store.obj;
import static server.Store.ok;

class AccountApi {

	private static final long MINUTE = 60 * 1000L;
	private final Store s;

	AccountApi(Store store) {
		s = store;
	}

	void routes(Map<String, Api> m) {
		m.put("/system/getCode", this::getCode);
		m.put("/user/reg", this::reg);
		m.put("/user/login", this::login);
		m.put("/user/findPassowrd", this::findPassword);
		m.put("/user/resetPassword", this::resetPassword);
		m.put("/user/getOtherUserDetail", this::otherUserDetail);
		m.put("/user/getUserDetail", this::userDetail);
		m.put("/user/updateUserSex", this::updateSex);
		m.put("/user/updateUserName", this::updateName);
		m.put("/user/updateUserExplan", this::updateSign);
		m.put("/user/updateUserBirth", this::updateBirth);
		m.put("/user/updateUserSchoolId", this::updateSchoolId);
		m.put("/user/school", this::updateSchool);
		m.put("/system/getCityAndSchool", this::cityAndSchool);
		m.put("/system/getSchool", this::schools);
		m.put("/system/updateUserHead", r -> upload(r, "head"));
		m.put("/system/updateBackgroundImageUrl", r -> upload(r, "background"));
		m.put("/system/shareImageUrl", r -> upload(r, "share"));
		m.put("/user/signin.action", this::signIn);
		m.put("/user/interaction", this::interaction);
		m.put("/system/updateVersion", this::updateVersion);
		m.put("/system/submitDevice", this::submitDevice);
		m.put("/isCurrentDate", r -> ok());
	}

	/** The caller: userId, user_id, loginId, barrageUserId, dynamicUserId; null for a caller that names nobody. */
	static User viewer(Store s, Req r) {
		User u = s.user(r.p("userId"));
		if (u == null) {
			u = s.user(r.p("user_id"));
		}
		if (u == null) {
			u = s.user(s.sessions.get(r.p("loginId")));
		}
		if (u == null) {
			u = s.user(r.p("barrageUserId"));
		}
		if (u == null) {
			u = s.user(r.p("dynamicUserId"));
		}
		return u;
	}

	private Object getCode(Req r) {
		String phone = r.p("phone"), state = r.p("state");
		if (phone.length() == 0) {
			return err("请输入手机号");
		}
		User u = s.userByPhone(phone);
		if ("1".equals(state) && u != null) {
			return err("该手机号已注册");
		}
		if ("2".equals(state) && u == null) {
			return err("该手机号未注册");
		}
		long now = System.currentTimeMillis();
		Code c = s.codes.get(phone + "|" + state);
		if (c != null && now - c.sent < MINUTE) {
			return err("请稍后再试");
		}
		c = new Code();
		c.code = String.format("%06d", s.random.nextInt(1000000));
		c.sent = now;
		c.expires = now + 10 * MINUTE;
		s.codes.put(phone + "|" + state, c);
		s.lastCodes.put(phone, c.code);
		// No SMS can be sent from here: the code is in the reply and in this log line.
		System.out.println("[SMS-STUB] " + phone + " (state " + state + "): " + c.code);
		return ok("code", c.code);
	}

	/** Checks and consumes the code; null when it is right. */
	private String checkCode(String phone, String state, String code) {
		Code c = s.codes.get(phone + "|" + state);
		if (c == null || !c.code.equals(code)) {
			return "验证码错误";
		}
		s.codes.remove(phone + "|" + state);
		return c.expires < System.currentTimeMillis() ? "验证码已过期" : null;
	}

	private Object reg(Req r) {
		String phone = r.p("phone"), password = r.p("password");
		if (phone.length() == 0) {
			return err("请输入手机号");
		}
		if (s.userByPhone(phone) != null) {
			return err("该手机号已注册");
		}
		if (password.length() < 6 || password.length() > 16) {
			return err("密码长度为6-16位");
		}
		String bad = checkCode(phone, "1", r.p("code"));
		if (bad != null) {
			return err(bad);
		}
		User u = newUser();
		u.phone = phone;
		u.password = password;
		u.clientId = r.p("clientId");
		for (User o : s.users.values()) {
			if (o != u && r.p("recommend").length() > 0 && o.inviteCode.equalsIgnoreCase(r.p("recommend"))) {
				u.recommendedBy = o.id;
			}
		}
		return s.session(u);
	}

	private User newUser() {
		User u = new User();
		u.id = s.newId();
		u.regTime = System.currentTimeMillis();
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		do {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 6; i++) {
				sb.append(chars.charAt(s.random.nextInt(chars.length())));
			}
			u.inviteCode = sb.toString();
		} while (inviteTaken(u.inviteCode));
		s.users.put(u.id, u);
		return u;
	}

	private boolean inviteTaken(String code) {
		for (User o : s.users.values()) {
			if (code.equals(o.inviteCode)) {
				return true;
			}
		}
		return false;
	}

	private Object login(Req r) {
		String state = r.p("loginState");
		User u = null;
		if (r.p("thirdUserId").length() > 0 && !"1".equals(state)) {
			// Older LoginUI: QQ (2), WeChat (3), Sina (4) accounts, created on first login.
			String key = state + ":" + r.p("thirdUserId");
			for (User o : s.users.values()) {
				if (key.equals(o.thirdKey)) {
					u = o;
				}
			}
			if (u == null) {
				u = newUser();
				u.thirdKey = key;
				u.name = r.p("thirdUserName");
				u.image = r.p("imageUrl");
			}
		} else {
			u = s.userByPhone(r.p("phone"));
			if (u == null) {
				return err("该手机号未注册");
			}
			if (!u.password.equals(r.p("password"))) {
				return err("密码错误");
			}
		}
		if (r.p("clientId").length() > 0) {
			u.clientId = r.p("clientId");
		}
		Map<String, Object> m = s.session(u);
		if (state.length() > 0) {
			m.put("loginState", state);
		}
		return m;
	}

	private Object findPassword(Req r) {
		String phone = r.p("phone");
		if (s.userByPhone(phone) == null) {
			return err("该手机号未注册");
		}
		String bad = checkCode(phone, "2", r.p("code"));
		if (bad != null) {
			return err(bad);
		}
		s.resetTickets.put(phone, System.currentTimeMillis() + 10 * MINUTE);
		return ok();
	}

	private Object resetPassword(Req r) {
		String phone = r.p("phone"), password = r.p("password");
		User u = s.userByPhone(phone);
		if (u == null) {
			return err("该手机号未注册");
		}
		Long ticket = s.resetTickets.get(phone);
		if (ticket == null || ticket < System.currentTimeMillis()) {
			return err("请先验证手机号");
		}
		if (password.length() < 6 || password.length() > 16) {
			return err("密码长度为6-16位");
		}
		s.resetTickets.remove(phone);
		u.password = password;
		return s.session(u);
	}

	private Object otherUserDetail(Req r) {
		User u = s.userRef(r.p("otherUserId"));
		if (u == null) {
			return err("用户不存在");
		}
		return ok("userInfo", s.userJson(u, viewer(s, r)));
	}

	private Object userDetail(Req r) {
		User v = viewer(s, r);
		return v == null ? err("请先登录") : ok("userInfo", s.userJson(v, v));
	}

	private Object updateSex(Req r) {
		User v = viewer(s, r);
		if (v == null) {
			return err("请先登录");
		}
		String sex = r.p("userSex");
		if ("0".equals(sex) || "1".equals(sex)) {
			v.sex = sex;
		}
		return ok();
	}

	private Object updateName(Req r) {
		User v = viewer(s, r);
		if (v == null) {
			return err("请先登录");
		}
		if (r.p("userName").length() == 0) {
			return err("昵称不能为空");
		}
		v.name = r.p("userName");
		return ok();
	}

	private Object updateSign(Req r) {
		User v = viewer(s, r);
		if (v == null) {
			return err("请先登录");
		}
		v.sign = r.p("userIndividualitySignature");
		return ok();
	}

	private Object updateBirth(Req r) {
		User v = viewer(s, r);
		if (v == null) {
			return err("请先登录");
		}
		String[] ymd = r.p("userBirthday").split(" ")[0].split("-");
		try {
			v.birthday = String.format("%04d-%02d-%02d 00:00:00", Integer.parseInt(ymd[0]),
					Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
		} catch (RuntimeException e) {
			return err("生日格式不正确");
		}
		return ok();
	}

	private Object updateSchoolId(Req r) {
		User v = viewer(s, r);
		if (v == null) {
			return err("请先登录");
		}
		v.schoolId = r.any("userschoolid", "userSchoolId");
		return ok();
	}

	/** Older EditAddrSignNickDayUI: the school as "city-school", like its /user/updateUserSchoolId label. */
	private Object updateSchool(Req r) {
		User v = viewer(s, r);
		if (v == null) {
			return err("请先登录");
		}
		v.schoolId = r.p("cityName") + "-" + r.p("schoolName");
		return ok();
	}

	private Object cityAndSchool(Req r) {
		List<Object> list0 = new ArrayList<Object>(), cityList = new ArrayList<Object>();
		for (JsonElement p : s.provinces) {
			List<Object> cities = new ArrayList<Object>();
			for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities")) {
				JsonObject city = c.getAsJsonObject();
				List<Object> schools = schoolList(city);
				cities.add(obj("name", city.get("cityName").getAsString(), "list", schools));
				cityList.add(obj("cityId", city.get("cityId").getAsString(), "cityName",
						city.get("cityName").getAsString(), "schoolInfo", schools));
			}
			list0.add(obj("name", p.getAsJsonObject().get("name").getAsString(), "list", cities));
		}
		return ok("list0", list0, "cityList", cityList);
	}

	private Object schools(Req r) {
		for (JsonElement p : s.provinces) {
			for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities")) {
				if (c.getAsJsonObject().get("cityId").getAsString().equals(r.p("cityId"))) {
					return ok("schoolList", schoolList(c.getAsJsonObject()));
				}
			}
		}
		return ok("schoolList", new ArrayList<Object>());
	}

	private static List<Object> schoolList(JsonObject city) {
		List<Object> list = new ArrayList<Object>();
		for (JsonElement e : city.getAsJsonArray("schools")) {
			JsonObject o = e.getAsJsonObject();
			list.add(obj("schoolId", o.get("schoolId").getAsString(), "schoolName", o.get("schoolName").getAsString(),
					"schoolUid", o.get("schoolUid").getAsString(), "schoolCityId", city.get("cityId").getAsString()));
		}
		return list;
	}

	/** Avatar, profile cover or share snapshot (file part fileHead). */
	private Object upload(Req r, String what) {
		User v = viewer(s, r);
		if (v == null && !"share".equals(what)) {
			return err("请先登录");
		}
		Upload up = r.file("fileHead");
		if (up == null || up.data.length == 0) {
			return err("请选择图片");
		}
		String url = s.storeFile(r.base, up, ".jpg");
		if ("head".equals(what)) {
			v.image = url;
		} else if ("background".equals(what)) {
			v.background = url;
		}
		return ok("url", url);
	}

	private Object signIn(Req r) {
		User v = viewer(s, r);
		if (v == null) {
			return obj("response", "error", "error", "请先登录", "content", "请先登录");
		}
		long now = System.currentTimeMillis();
		String today = Store.day(now);
		if (today.equals(v.lastSignIn)) {
			return obj("response", "error", "error", "今日已签到", "content", "今日已签到");
		}
		v.signDays = Store.day(now - 24 * 60 * MINUTE).equals(v.lastSignIn) ? v.signDays + 1 : 1;
		v.lastSignIn = today;
		v.points += 5;
		return ok("content", "签到成功，+5积分，已连续签到" + v.signDays + "天", "points", v.points,
				"signInDays", v.signDays);
	}

	private Object interaction(Req r) {
		User v = viewer(s, r);
		if (v == null) {
			return err("请先登录");
		}
		User t = s.user(r.p("operator_uid"));
		if (t == null) {
			return err("用户不存在");
		}
		if (t == v) {
			return err("不能对自己操作");
		}
		String type = r.p("type");
		if (!"0".equals(type) && !"1".equals(type)) {
			return err("参数错误");
		}
		String key = v.id + "|" + t.id + "|" + type + "|" + Store.day(System.currentTimeMillis());
		if (s.interactions.contains(key)) {
			return err("0".equals(type) ? "今天已经赞过TA了" : "今天已经砸过TA了");
		}
		s.interactions.add(key);
		if ("0".equals(type)) {
			t.praiseCount++;
		} else {
			t.hitCount++;
		}
		return ok("message", "0".equals(type) ? "赞+1" : "砸+1", "hit_count", t.hitCount,
				"praise_count", t.praiseCount);
	}

	private Object updateVersion(Req r) {
		int latest = s.version.get("code").getAsInt();
		String name = s.version.get("name").getAsString();
		boolean newer;
		try {
			newer = Integer.parseInt(r.p("versionCode")) < latest;
		} catch (NumberFormatException e) {
			newer = compareNames(r.p("versionName"), name) < 0;
		}
		if (!newer) {
			return err("当前已是最新版本");
		}
		return ok("updaeUrl", Store.seedValue(s.version.get("url"), r.base), "versionName", name,
				"versionCode", latest);
	}

	private static int compareNames(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static int parse(String n) {
		try {
			return Integer.parseInt(n.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private Object submitDevice(Req r) {
		User v = viewer(s, r);
		String key = v != null ? v.id : r.p("id");
		s.devices.put(key, new java.util.HashMap<String, String>(r.params));
		return ok();
	}
}
