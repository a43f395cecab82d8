package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server: cars, card recharge, the first-charge gift and guards.
 * Seed sections: "cars" (the shop), "user_cars" ({user_id, mount_id, days left at start, in_use}),
 * "orders", "gateway_cards" (the cards the card gateway honours: none, so orders stay unpaid
 * unless a test adds one), "first_pay_tiers" ({tier, need (yuan recharged), beans, name}),
 * "first_pay_taken", "guards" ({user_id, anchor_id, room_id}). A user's "ride_status" (entry
 * animation on, default 1) and "recharged" (yuan paid by cards) are kept on the account.
 */
public class ShopApi {

	static final long DAY = 86400000L;
	static final long BEANS_PER_YUAN = 10;
	static final long GUARD_PRICE = 20000;

	static void register(StubServer s) {
		long now = System.currentTimeMillis();
		for (Map<String, Object> row : s.list("user_cars")) {
			row.put("end", now + StubServer.num(row.get("days")) * DAY);
		}

		s.on("my_cars", (p, body) -> {
			Map<String, Object> user = s.user(p);
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			List<Object> data = new ArrayList<>();
			for (Map<String, Object> row : s.list("user_cars")) {
				if (String.valueOf(row.get("user_id")).equals(p.get("id"))) {
					long left = StubServer.num(row.get("end")) - System.currentTimeMillis();
					Map<String, Object> car = new LinkedHashMap<>(s.find("cars", "id", row.get("mount_id")));
					car.put("status", left <= 0 ? "0" : StubServer.num(row.get("in_use")) == 1 ? "1" : "2");
					car.put("endline", new SimpleDateFormat("yyyy-MM-dd").format(new Date(StubServer.num(row.get("end")))));
					car.put("remain_days", left <= 0 ? 0 : (left + DAY - 1) / DAY);
					data.add(car);
				}
			}
			Map<String, Object> answer = StubServer.ok(data);
			answer.put("ride_status", String.valueOf(user.getOrDefault("ride_status", 1)));
			return answer;
		});

		s.on("car_shop", (p, body) -> {
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("data", s.list("cars"));
			return StubServer.ok(data);
		});

		// Buys a car for its months, or renews one the user has (from its end, or from now if expired).
		s.on("buy_car", (p, body) -> {
			Map<String, Object> user = s.user(p);
			Map<String, Object> car = s.find("cars", "id", p.get("mount_id"));
			if (user == null || car == null) {
				return StubServer.fail(user == null ? "请先登录" : "座驾不存在");
			}
			long price = StubServer.num(car.get("price")), beans = StubServer.num(user.get("beans"));
			if (beans < price) {
				return StubServer.fail("余额不足！");
			}
			Map<String, Object> own = userCar(s, p.get("id"), p.get("mount_id"));
			if (own == null) {
				own = new LinkedHashMap<>();
				own.put("user_id", user.get("id"));
				own.put("mount_id", car.get("id"));
				own.put("end", 0L);
				own.put("in_use", 0L);
				s.list("user_cars").add(own);
			}
			long from = Math.max(StubServer.num(own.get("end")), System.currentTimeMillis());
			own.put("end", from + StubServer.num(car.get("months")) * 30 * DAY);
			user.put("beans", beans - price);
			return StubServer.ok("购买成功");
		});

		// Rides the car: the others are parked and the entry animation is on again.
		s.on("use_car", (p, body) -> {
			Map<String, Object> own = userCar(s, p.get("id"), p.get("mount_id"));
			if (s.user(p) == null || own == null || StubServer.num(own.get("end")) <= System.currentTimeMillis()) {
				return StubServer.fail("切换失败");
			}
			for (Map<String, Object> row : s.list("user_cars")) {
				if (String.valueOf(row.get("user_id")).equals(p.get("id"))) {
					row.put("in_use", row == own ? 1L : 0L);
				}
			}
			s.user(p).put("ride_status", 1L);
			return StubServer.ok("切换成功");
		});

		// Turns the entry animation off.
		s.on("car_entry_switch", (p, body) -> {
			Map<String, Object> user = s.user(p);
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			user.put("ride_status", 0L);
			return StubServer.ok("0");
		});

		s.on("card_order", (p, body) -> {
			Map<String, Object> user = s.find("users", "id", p.get("id"));
			long money = p.getOrDefault("money", "").matches("\\d{1,6}") ? Long.parseLong(p.get("money")) : 0;
			if (user == null || money <= 0) {
				return StubServer.fail(user == null ? "请先登录" : "金额错误");
			}
			long id = s.nextId("orders");
			Map<String, Object> order = new LinkedHashMap<>();
			order.put("id", id);
			order.put("order_no", "CZ" + System.currentTimeMillis() + id);
			order.put("user_id", user.get("id"));
			order.put("money", money);
			order.put("status", 0L);
			s.list("orders").add(order);
			return StubServer.ok(order.get("order_no"));
		});

		// The card gateway: takes the card; the order is paid only by a card it honours for the amount.
		s.on("card_submit", (p, body) -> {
			Map<String, Object> order = s.find("orders", "order_no", p.get("order_no"));
			if (order == null || !String.valueOf(order.get("user_id")).equals(p.get("cur_uid"))
					|| StubServer.num(order.get("status")) == 1) {
				return StubServer.fail("订单无效");
			}
			order.put("card_type", p.get("pay_channel_coding"));
			order.put("card_no", p.get("card_no"));
			for (Map<String, Object> card : s.list("gateway_cards")) {
				if (String.valueOf(card.get("card_no")).equals(p.get("card_no"))
						&& String.valueOf(card.get("card_pwd")).equals(p.get("card_pwd"))
						&& StubServer.num(card.get("amount")) == StubServer.num(order.get("money"))
						&& !Boolean.TRUE.equals(card.get("used"))) {
					card.put("used", true);
					order.put("status", 1L);
					Map<String, Object> user = s.find("users", "id", order.get("user_id"));
					long money = StubServer.num(order.get("money"));
					user.put("beans", StubServer.num(user.get("beans")) + money * BEANS_PER_YUAN);
					user.put("recharged", StubServer.num(user.getOrDefault("recharged", 0L)) + money);
				}
			}
			return StubServer.ok("提交成功");
		});

		s.on("check_order", (p, body) -> {
			Map<String, Object> order = s.find("orders", "order_no", p.get("order_no"));
			if (order == null || !String.valueOf(order.get("user_id")).equals(p.get("id"))) {
				return StubServer.fail("订单不存在");
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("order_no", order.get("order_no"));
			data.put("status", String.valueOf(order.get("status")));
			return StubServer.ok(data);
		});

		// s: 1 given, 2 already taken, 3 pay first, 4 paid too little, 0 other.
		s.on("first_pay_gift", (p, body) -> {
			Map<String, Object> user = s.user(p);
			Map<String, Object> tier = s.find("first_pay_tiers", "tier", p.get("tier"));
			Map<String, Object> answer = StubServer.fail(user == null ? "请先登录" : "礼包不存在");
			if (user == null || tier == null) {
				return answer;
			}
			long recharged = StubServer.num(user.getOrDefault("recharged", 0L));
			for (Map<String, Object> row : s.list("first_pay_taken")) {
				if (String.valueOf(row.get("user_id")).equals(p.get("id")) && String.valueOf(row.get("tier")).equals(p.get("tier"))) {
					answer.put("s", 2);
					answer.put("data", "您已经领取过" + tier.get("name"));
					return answer;
				}
			}
			if (recharged == 0) {
				answer.put("s", 3);
				answer.put("data", "您还没有充值，充值满" + tier.get("need") + "元即可领取" + tier.get("name"));
			} else if (recharged < StubServer.num(tier.get("need"))) {
				answer.put("s", 4);
				answer.put("data", "您已充值" + recharged + "元，满" + tier.get("need") + "元才能领取" + tier.get("name"));
			} else {
				Map<String, Object> taken = new LinkedHashMap<>();
				taken.put("user_id", user.get("id"));
				taken.put("tier", tier.get("tier"));
				s.list("first_pay_taken").add(taken);
				user.put("beans", StubServer.num(user.get("beans")) + StubServer.num(tier.get("beans")));
				answer.put("s", 1);
				answer.put("data", "您已领取" + tier.get("name") + "，" + tier.get("beans") + "乐币已到账");
			}
			return answer;
		});

		s.on("open_guard", (p, body) -> {
			Map<String, Object> user = s.user(p);
			Map<String, Object> room = s.find("rooms", "id", p.get("room_id"));
			if (user == null || room == null || !String.valueOf(room.get("anchor_id")).equals(p.get("anchor_id"))) {
				return StubServer.fail(user == null ? "请先登录" : "主播不存在");
			}
			if (isGuard(s, p.get("id"), p.get("anchor_id"))) {
				return StubServer.fail("您已是该主播的守护");
			}
			long beans = StubServer.num(user.get("beans"));
			if (beans < GUARD_PRICE) {
				return StubServer.fail("余额不足，开通守护需要" + GUARD_PRICE + "乐币");
			}
			user.put("beans", beans - GUARD_PRICE);
			Map<String, Object> guard = new LinkedHashMap<>();
			guard.put("user_id", user.get("id"));
			guard.put("anchor_id", room.get("anchor_id"));
			guard.put("room_id", room.get("id"));
			s.list("guards").add(guard);
			return StubServer.ok("开通守护成功");
		});
	}

	/** The user's row of this car, or null. */
	private static Map<String, Object> userCar(StubServer s, String userId, String mountId) {
		for (Map<String, Object> row : s.list("user_cars")) {
			if (String.valueOf(row.get("user_id")).equals(userId) && String.valueOf(row.get("mount_id")).equals(mountId)) {
				return row;
			}
		}
		return null;
	}

	/** Whether the user guards the anchor (ids compared as text). */
	static boolean isGuard(StubServer s, Object userId, Object anchorId) {
		for (Map<String, Object> g : s.list("guards")) {
			if (String.valueOf(g.get("user_id")).equals(String.valueOf(userId))
					&& String.valueOf(g.get("anchor_id")).equals(String.valueOf(anchorId))) {
				return true;
			}
		}
		return false;
	}
}
