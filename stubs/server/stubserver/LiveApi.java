package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server: the splash picture and the live room: stream and chat address,
 * room info, its viewers (the accounts whose sockets are in the room), free horn counts and horns
 * (a free one first, else 50000 beans), broadcast to the room's runway as tid 42.
 */
public class LiveApi {

	static final long HORN_PRICE = 50000;

	static void register(StubServer s) {
		s.on("splash_image", (p, body) -> {
			List<Map<String, Object>> rows = s.list("splash");
			Map<String, Object> answer = StubServer.ok("");
			answer.put("img", rows.isEmpty() ? "" : rows.get(rows.size() - 1).get("img"));
			return answer;
		});
		s.on("live_url", (p, body) -> {
			Map<String, Object> room = s.find("rooms", "id", p.get("room_id"));
			if (room == null) {
				return StubServer.fail("房间不存在");
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("chat_url", "127.0.0.1:" + s.chat.port());
			data.put("live_url", "rtmp://127.0.0.1/live/");
			data.put("stream", room.get("stream"));
			return StubServer.ok(data);
		});
		s.on("room_info", (p, body) -> {
			Map<String, Object> room = s.find("rooms", "id", p.get("room_id"));
			if (room == null) {
				return StubServer.fail("房间不存在");
			}
			Map<String, Object> user = s.user(p);
			Map<String, Object> anchor = s.find("users", "id", room.get("anchor_id"));
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			data.put("openid", user == null ? "" : user.get("openid"));
			data.put("openkey", user == null ? "" : user.get("openkey"));
			data.put("is_guard", user != null && ShopApi.isGuard(s, user.get("id"), room.get("anchor_id")) ? 1 : 0);
			data.put("is_follow", user != null && ProfileApi.has(ProfileApi.list(user, "follows"), room.get("anchor_id")) ? 1 : 0);
			data.put("anchor_name", anchor.get("nickname"));
			data.put("anchor_id", String.valueOf(anchor.get("id")));
			data.put("anchor_icon", anchor.get("icon"));
			data.put("anchor_head_icon", anchor.get("icon"));
			data.put("status", String.valueOf(room.get("status")));
			data.put("name", room.get("name"));
			data.put("url_poster", room.get("poster"));
			data.put("url_touch", s.url() + "/live?roomid=" + room.get("id"));
			data.put("text_share", anchor.get("nickname") + "正在直播，快来看吧");
			return StubServer.ok(data);
		});
		s.on("room_viewers", (p, body) -> {
			int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
			int size = Integer.parseInt(p.getOrDefault("size", "50"));
			List<Object> ids = new ArrayList<>();
			List<Map<String, Object>> viewers = new ArrayList<>();
			for (ChatServer.Conn conn : s.chat.room(String.valueOf(p.get("room_id")))) {
				if (conn.user != null && !ids.contains(conn.user.get("id"))) {
					ids.add(conn.user.get("id"));
					Map<String, Object> v = new LinkedHashMap<>();
					for (String key : new String[] { "id", "nickname", "icon", "user_type", "vip_lv", "is_stealth" }) {
						v.put(key, conn.user.get(key));
					}
					v.put("id", String.valueOf(conn.user.get("id")));
					v.put("cost_level", String.valueOf(conn.user.get("cost_level")));
					v.put("received_level", String.valueOf(conn.user.get("received_level")));
					viewers.add(v);
				}
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("viewers", viewers.subList(Math.min(viewers.size(), (page - 1) * size),
					Math.min(viewers.size(), page * size)));
			return StubServer.ok(data);
		});
		s.on("horn_count", (p, body) -> {
			Map<String, Object> user = s.user(p);
			return user == null ? StubServer.fail("请先登录") : StubServer.ok(StubServer.num(user.getOrDefault("horns", 0)));
		});
		s.on("send_horn", (p, body) -> {
			Map<String, Object> user = s.user(p);
			Map<String, Object> room = s.find("rooms", "id", p.get("room_id"));
			String text = p.getOrDefault("text", "").trim();
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			if (room == null || text.isEmpty()) {
				return StubServer.fail(room == null ? "房间不存在" : "喇叭内容不能为空");
			}
			if ("1".equals(p.get("type"))) {
				long horns = StubServer.num(user.getOrDefault("horns", 0));
				if (horns < 1) {
					return StubServer.fail("没有免费喇叭了");
				}
				user.put("horns", horns - 1);
			} else {
				long beans = StubServer.num(user.get("beans"));
				if (beans < HORN_PRICE) {
					return StubServer.fail("余额不足");
				}
				user.put("beans", beans - HORN_PRICE);
				user.put("cost_beans", StubServer.num(user.get("cost_beans")) + HORN_PRICE);
			}
			Map<String, Object> horn = new LinkedHashMap<>();
			horn.put("sname", user.get("nickname"));
			horn.put("suid", String.valueOf(user.get("id")));
			horn.put("tname", room.get("name"));
			horn.put("text", text);
			s.chat.broadcast(String.valueOf(room.get("id")), 42, horn);
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("msg", "喇叭发送成功");
			return StubServer.ok(data);
		});
	}
}
