package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Part of the stand-in server: the apis of one area of the app. Accounts: login (by user name or
 * phone), user info, register, guest accounts, SMS codes (kept in "sms_codes" and printed as the
 * gateway would send them) and password reset, feedback (kept in "feedback"), daily sign-in
 * ("signed_today" holds the date of the last sign) and the sign-in reward tiers.
 */
public class AccountApi {

	/** Sign-in tiers 1..4: days needed and the beans they give. */
	static final long[] TIER_DAYS = { 3, 8, 15, 25 }, TIER_BEANS = { 100, 300, 800, 1500 };

	static final Random random = new Random();

	static void register(StubServer s) {
		s.on("user_login", (p, body) -> {
			String name = p.get("username");
			for (Map<String, Object> u : s.list("users")) {
				if ((String.valueOf(u.get("username")).equals(name) || String.valueOf(u.get("phone")).equals(name))
						&& u.get("password") != null && u.get("password").equals(p.get("password"))) {
					u.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
					u.put("device_token", p.get("device_token"));
					return StubServer.ok(pick(u, "id", "secret", "openid", "openkey", "timestamp", "user_type", "nickname",
							"room_id"));
				}
			}
			return StubServer.fail("用户名或密码错误");
		});
		s.on("get_userinfo", (p, body) -> {
			Map<String, Object> u = s.user(p);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			u.putIfAbsent("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			Map<String, Object> data = pick(u, "beans", "icon", "nickname", "openid", "openkey", "shouchong", "timestamp",
					"cost_beans", "received_beans", "vip_lv", "is_stealth");
			data.put("rlevel", u.get("cost_level"));
			data.put("clevel", u.get("received_level"));
			return StubServer.ok(data);
		});
		s.on("sign_today", (p, body) -> {
			Map<String, Object> u = s.user(p);
			String today = LocalDate.now().toString();
			if (u == null) {
				return StubServer.fail("请先登录");
			} else if (today.equals(String.valueOf(u.get("signed_today")))) {
				return StubServer.fail("今天已经签到过了");
			}
			u.put("signed_today", today);
			u.put("signed_days", StubServer.num(u.get("signed_days")) + 1);
			return StubServer.ok(u.get("signed_days"));
		});
		s.on("sign_info", (p, body) -> {
			Map<String, Object> u = s.user(p);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("signed_total_day", u.get("signed_days"));
			data.put("has_rewarded", u.get("has_rewarded"));
			return StubServer.ok(data);
		});
		s.on("sign_reward", (p, body) -> {
			Map<String, Object> u = s.user(p);
			String type = p.get("type");
			if (u == null) {
				return StubServer.fail("请先登录");
			} else if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type) && !"4".equals(type)) {
				return StubServer.fail("没有这个奖励");
			}
			int tier = Integer.parseInt(type) - 1;
			@SuppressWarnings("unchecked")
			List<Object> rewarded = (List<Object>) u.get("has_rewarded");
			if (StubServer.num(u.get("signed_days")) < TIER_DAYS[tier]) {
				return StubServer.fail("累计签到" + TIER_DAYS[tier] + "天才能领取");
			} else if (rewarded.contains(type)) {
				return StubServer.fail("已经领取过了");
			}
			rewarded.add(type);
			u.put("beans", StubServer.num(u.get("beans")) + TIER_BEANS[tier]);
			return StubServer.ok(pick(u, "beans"));
		});
		s.on("guest_login", (p, body) -> {
			Map<String, Object> u = newUser(s, "user_type", "guest");
			u.put("nickname", "游客" + u.get("id"));
			Map<String, Object> answer = StubServer.ok(pick(u, "id", "nickname", "icon"));
			answer.put("secret", u.get("secret"));
			answer.put("auth", pick(u, "timestamp", "openkey"));
			return answer;
		});
		s.on("register", (p, body) -> {
			String name = p.get("username"), password = p.get("password");
			if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
				return StubServer.fail("用户名或密码不能为空！");
			} else if (s.find("users", "username", name) != null || s.find("users", "phone", name) != null) {
				return StubServer.fail("用户名已存在");
			}
			Map<String, Object> u = newUser(s, "user_type", "user", "username", name, "password", password,
					"nickname", name);
			return StubServer.ok(pick(u, "id", "username"));
		});
		s.on("send_sms_code", (p, body) -> {
			String phone = p.get("phone");
			if (phone == null || !phone.matches("1\\d{10}")) {
				return StubServer.fail("手机号格式不正确");
			} else if (s.find("users", "phone", phone) == null) {
				return StubServer.fail("该手机号未绑定账号");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			s.list("sms_codes").removeIf(row -> phone.equals(row.get("phone")));
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("phone", phone);
			row.put("code", code);
			s.list("sms_codes").add(row);
			System.out.println("SMS to " + phone + ": 验证码 " + code);
			return StubServer.ok("验证码已发送");
		});
		s.on("reset_password", (p, body) -> {
			Map<String, Object> row = s.find("sms_codes", "phone", p.get("phone"));
			if (row == null || !row.get("code").equals(p.get("code"))) {
				return StubServer.fail("验证码错误");
			} else if (p.get("password") == null || p.get("password").isEmpty()) {
				return StubServer.fail("密码不能为空");
			}
			s.list("sms_codes").remove(row);
			s.find("users", "phone", p.get("phone")).put("password", p.get("password"));
			return StubServer.ok("密码重置成功");
		});
		s.on("feedback", (p, body) -> {
			String content = p.get("content");
			if (content == null || content.trim().isEmpty()) {
				return StubServer.fail("反馈内容不能为空");
			}
			Map<String, Object> u = s.user(p);
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("id", s.nextId("feedback"));
			row.put("user_id", u == null ? null : u.get("id"));
			row.put("content", content);
			s.list("feedback").add(row);
			return StubServer.ok("反馈成功");
		});
	}

	/** A new account with fresh keys and no beans, days or follows, plus the given fields. */
	private static Map<String, Object> newUser(StubServer s, Object... fields) {
		Map<String, Object> u = new LinkedHashMap<>();
		long id = s.nextId("users");
		u.put("id", id);
		u.put("secret", "s" + id + Long.toHexString(random.nextLong()));
		u.put("openid", "op" + id);
		u.put("openkey", Long.toHexString(random.nextLong()));
		u.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		u.put("nickname", "");
		u.put("icon", "");
		for (String zero : new String[] { "beans", "cost_beans", "received_beans", "cost_level", "received_level",
				"vip_lv", "is_stealth", "shouchong", "recharged", "signed_days" }) {
			u.put(zero, 0L);
		}
		u.put("signed_today", false);
		u.put("has_rewarded", new ArrayList<>());
		u.put("follows", new ArrayList<>());
		for (int i = 0; i + 1 < fields.length; i += 2) {
			u.put((String) fields[i], fields[i + 1]);
		}
		s.list("users").add(u);
		return u;
	}

	/** The named fields of a row that it has. */
	private static Map<String, Object> pick(Map<String, Object> row, String... keys) {
		Map<String, Object> data = new LinkedHashMap<>();
		for (String key : keys) {
			if (row.get(key) != null) {
				data.put(key, row.get(key));
			}
		}
		return data;
	}
}
