package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server: the gift panel of the live room. Seed sections: "gift_categories"
 * ({id, name, sort_index}), "gifts" ({id, name, price, icon, category; guard 1: only a guard of the
 * room's anchor may send it; contents: what a gift pack holds}), "backpack" ({user_id, gift_id,
 * num}); a user's "hearts" (红豆, gift 100000) are kept on the account. A gift sent tells the
 * room's sockets with tid 33.
 */
public class GiftApi {

	static final String HEARTS = "100000";

	static void register(StubServer s) {
		s.on("gift_list", (p, body) -> {
			List<Map<String, Object>> cats = new ArrayList<>(s.list("gift_categories"));
			cats.sort(Comparator.comparingLong(c -> StubServer.num(c.get("sort_index"))));
			List<Object> data = new ArrayList<>();
			for (Map<String, Object> c : cats) {
				List<Object> gifts = new ArrayList<>();
				for (Map<String, Object> g : s.list("gifts")) {
					if (String.valueOf(g.get("category")).equals(String.valueOf(c.get("id")))) {
						gifts.add(pick(g, "id", "name", "price", "icon"));
					}
				}
				Map<String, Object> cat = pick(c, "id", "name", "sort_index");
				cat.put("gifts", gifts);
				data.add(cat);
			}
			return StubServer.ok(data);
		});

		s.on("backpack", (p, body) -> {
			if (s.user(p) == null) {
				return StubServer.fail("请先登录");
			}
			List<Object> data = new ArrayList<>();
			for (Map<String, Object> row : s.list("backpack")) {
				if (String.valueOf(row.get("user_id")).equals(p.get("id"))) {
					Map<String, Object> g = s.find("gifts", "id", row.get("gift_id"));
					Map<String, Object> item = pick(g, "name", "icon");
					item.put("gift_id", String.valueOf(g.get("id")));
					item.put("num", String.valueOf(row.get("num")));
					data.add(item);
				}
			}
			return StubServer.ok(data);
		});

		// Store gifts cost price x num beans; backpack gifts come out of the backpack.
		s.on("send_gift", (p, body) -> {
			Map<String, Object> user = s.user(p);
			Map<String, Object> gift = s.find("gifts", "id", p.get("gift_id"));
			Map<String, Object> room = s.find("rooms", "id", p.get("room_id"));
			Map<String, Object> to = s.find("users", "id", p.get("to_id"));
			long num = p.getOrDefault("num", "").matches("\\d{1,5}") ? Long.parseLong(p.get("num")) : 0;
			if (user == null || gift == null || room == null || to == null || num < 1) {
				return StubServer.fail(user == null ? "请先登录" : num < 1 ? "您输入的数目不合理" : "赠送失败！");
			}
			if (StubServer.num(gift.getOrDefault("guard", 0L)) == 1 && !ShopApi.isGuard(s, user.get("id"), room.get("anchor_id"))) {
				return StubServer.fail("您不是守护，不能赠专属礼物！");
			}
			long beans = StubServer.num(user.get("beans"));
			long cost = StubServer.num(gift.get("price")) * num;
			if ("1".equals(p.get("from_backpack"))) {
				if (!take(s, user, gift.get("id"), num)) {
					return StubServer.fail("背包里的礼物不够");
				}
			} else if (beans < cost) {
				return StubServer.fail("余额不足！");
			} else {
				user.put("beans", beans -= cost);
				user.put("cost_beans", StubServer.num(user.get("cost_beans")) + cost);
				to.put("received_beans", StubServer.num(to.get("received_beans")) + cost);
			}
			tell(s, room, user, to, gift, num);
			Map<String, Object> prizes = new LinkedHashMap<>();
			prizes.put("sgift", new ArrayList<>());
			prizes.put("draw", new ArrayList<>());
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("beans", String.valueOf(beans));
			data.put("aprilfool_info", prizes);
			return StubServer.ok(data);
		});

		// Hearts go to the room's anchor, from the user's own hearts or from the backpack.
		s.on("send_hearts", (p, body) -> {
			Map<String, Object> user = s.user(p);
			Map<String, Object> room = s.find("rooms", "id", p.get("room_id"));
			long num = p.getOrDefault("num", "").matches("\\d{1,5}") ? Long.parseLong(p.get("num")) : 0;
			if (user == null || room == null || num < 1) {
				return StubServer.fail(user == null ? "请先登录" : "赠送失败！");
			}
			long hearts = StubServer.num(user.getOrDefault("hearts", 0L));
			if ("1".equals(p.get("from_backpack"))) {
				if (!take(s, user, HEARTS, num)) {
					return StubServer.fail("背包里的红豆不够");
				}
			} else if (hearts < num) {
				return StubServer.fail("红豆不足");
			} else {
				user.put("hearts", hearts -= num);
			}
			Map<String, Object> anchor = s.find("users", "id", room.get("anchor_id"));
			anchor.put("received_hearts", StubServer.num(anchor.getOrDefault("received_hearts", 0L)) + num);
			tell(s, room, user, anchor, s.find("gifts", "id", HEARTS), num);
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("hearts", String.valueOf(hearts));
			return StubServer.ok(data);
		});

		// Opens one gift pack of the backpack: its contents go into the backpack.
		s.on("open_gift", (p, body) -> {
			Map<String, Object> user = s.user(p);
			Map<String, Object> pack = s.find("gifts", "id", p.get("gift_id"));
			if (user == null || pack == null || !(pack.get("contents") instanceof List) || !take(s, user, pack.get("id"), 1)) {
				return StubServer.fail("打开礼包失败");
			}
			StringBuilder text = new StringBuilder("打开" + pack.get("name") + "，获得");
			for (Object o : (List<?>) pack.get("contents")) {
				Map<?, ?> c = (Map<?, ?>) o;
				long n = StubServer.num(c.get("num"));
				Map<String, Object> row = own(s, user, c.get("gift_id"));
				if (row == null) {
					row = new LinkedHashMap<>();
					row.put("user_id", user.get("id"));
					row.put("gift_id", c.get("gift_id"));
					row.put("num", 0L);
					s.list("backpack").add(row);
				}
				row.put("num", StubServer.num(row.get("num")) + n);
				text.append(" ").append(s.find("gifts", "id", c.get("gift_id")).get("name")).append(" X ").append(n);
			}
			return StubServer.ok(text.toString());
		});
	}

	private static Map<String, Object> pick(Map<String, Object> row, String... keys) {
		Map<String, Object> out = new LinkedHashMap<>();
		for (String key : keys) {
			out.put(key, row.get(key));
		}
		return out;
	}

	private static Map<String, Object> own(StubServer s, Map<String, Object> user, Object giftId) {
		for (Map<String, Object> row : s.list("backpack")) {
			if (String.valueOf(row.get("user_id")).equals(String.valueOf(user.get("id")))
					&& String.valueOf(row.get("gift_id")).equals(String.valueOf(giftId))) {
				return row;
			}
		}
		return null;
	}

	/** Takes num of the gift out of the user's backpack (a row used up goes); false if it holds fewer. */
	private static boolean take(StubServer s, Map<String, Object> user, Object giftId, long num) {
		Map<String, Object> row = own(s, user, giftId);
		if (row == null || StubServer.num(row.get("num")) < num) {
			return false;
		}
		row.put("num", StubServer.num(row.get("num")) - num);
		if (StubServer.num(row.get("num")) == 0) {
			s.list("backpack").remove(row);
		}
		return true;
	}

	/** The room's sockets see the gift (tid 33). */
	private static void tell(StubServer s, Map<String, Object> room, Map<String, Object> from, Map<String, Object> to,
			Map<String, Object> gift, long num) {
		Map<String, Object> msg = new LinkedHashMap<>();
		msg.put("sname", from.get("nickname"));
		msg.put("suid", String.valueOf(from.get("id")));
		msg.put("tname", to.get("nickname"));
		msg.put("tuid", String.valueOf(to.get("id")));
		msg.put("gift_id", String.valueOf(gift.get("id")));
		msg.put("gift_name", gift.get("name"));
		msg.put("gift_icon", gift.get("icon"));
		msg.put("num", String.valueOf(num));
		s.chat.broadcast(String.valueOf(room.get("id")), 33, msg);
	}
}
