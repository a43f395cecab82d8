package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-in server: the apis of one area of the app. Going live: push_url gives an
 * anchor the push address of the room and marks the room live (status 1, started_at in seconds,
 * a fresh peak and the anchor's received beans at the start); end_living ends it and answers the
 * summary (peak viewers, time online, beans received since the start), which the room's sockets
 * also get as tid 28.
 */
public class AnchorApi {

	static void register(StubServer s) {
		s.on("push_url", (p, body) -> {
			Map<String, Object> u = s.user(p);
			if (u == null) {
				return StubServer.fail("请先登录");
			} else if (!"anchor".equals(u.get("user_type"))) {
				return StubServer.fail("只有签约主播才能直播");
			}
			Map<String, Object> room = s.find("rooms", "id", u.get("room_id"));
			room.put("status", 1);
			room.put("started_at", System.currentTimeMillis() / 1000);
			room.put("maxonline", s.chat.room(String.valueOf(room.get("id"))).size());
			room.put("start_beans", u.get("received_beans"));
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("push_url", "rtmp://127.0.0.1/live/" + room.get("stream"));
			return StubServer.ok(data);
		});
		s.on("end_living", (p, body) -> {
			Map<String, Object> u = s.user(p);
			Map<String, Object> room = s.find("rooms", "id", p.get("room_id"));
			if (u == null) {
				return StubServer.fail("请先登录");
			} else if (room == null || !String.valueOf(room.get("anchor_id")).equals(String.valueOf(u.get("id")))) {
				return StubServer.fail("这不是你的直播间");
			}
			room.put("status", 0);
			long time = System.currentTimeMillis() / 1000 - StubServer.num(room.get("started_at"));
			Map<String, Object> summary = new LinkedHashMap<>();
			summary.put("suid", String.valueOf(u.get("id")));
			summary.put("maxonline", String.valueOf(room.get("maxonline")));
			summary.put("onlinetime", String.format("%02d:%02d:%02d", time / 3600, time / 60 % 60, time % 60));
			s.chat.broadcast(room.get("id").toString(), 28, summary);
			Map<String, Object> data = new LinkedHashMap<>(summary);
			data.put("icon", u.get("icon"));
			data.put("nickname", u.get("nickname"));
			data.put("income", String.valueOf(StubServer.num(u.get("received_beans"))
					- StubServer.num(room.getOrDefault("start_beans", u.get("received_beans")))));
			return StubServer.ok(data);
		});
	}
}
