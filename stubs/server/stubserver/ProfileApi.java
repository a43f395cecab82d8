package stubserver;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server: profiles and follows, album photos (stored, served back, liked once
 * per user, deleted by their owner), the anchor contract form and its photo upload.
 */
public class ProfileApi {

	static void register(StubServer s) {
		s.on("get_profile", (p, body) -> {
			Map<String, Object> u = s.find("users", "id", p.get("anchor_id"));
			if (u == null) {
				return StubServer.fail("用户不存在");
			}
			Map<String, Object> info = new LinkedHashMap<>();
			for (String key : new String[] { "id", "username", "nickname", "icon", "user_type", "gender", "pos",
					"cost_level", "received_level", "vip_lv" }) {
				if (u.get(key) != null) {
					info.put(key, u.get(key));
				}
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("userinfo", info);
			Map<String, Object> room = s.find("rooms", "anchor_id", u.get("id"));
			if (room != null) {
				data.put("room_id", room.get("id"));
				data.put("room_status", room.get("status"));
			}
			Map<String, Object> viewer = s.user(p);
			data.put("followed_by", viewer != null && has(list(viewer, "follows"), u.get("id")) ? 1 : 0);
			return StubServer.ok(data);
		});
		s.on("follow", (p, body) -> {
			Map<String, Object> u = s.user(p);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			if (s.find("users", "id", p.get("anchor_id")) == null) {
				return StubServer.fail("用户不存在");
			}
			if (!has(list(u, "follows"), p.get("anchor_id"))) {
				list(u, "follows").add(StubServer.num(p.get("anchor_id")));
			}
			return StubServer.ok("关注成功");
		});
		s.on("my_photos", (p, body) -> {
			Map<String, Object> u = s.user(p);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			return StubServer.ok(photos(s, p.get("id"), p.get("id")));
		});
		// Someone's album for any caller; is_like tells whether the logged-in caller liked a photo.
		s.on("user_photos", (p, body) -> StubServer.ok(photos(s, p.get("user_id"), s.user(p) == null ? null : p.get("id"))));
		s.on("upload_photo", (p, body) -> {
			if (s.user(p) == null) {
				return StubServer.fail("请先登录");
			}
			if (body.length == 0) {
				return StubServer.fail("没有照片");
			}
			long id = s.nextId("photos");
			String file = "photo" + id + ".jpg";
			s.files.put(file, body);
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("id", id);
			row.put("user_id", StubServer.num(p.get("id")));
			row.put("file", file);
			row.put("likers", new ArrayList<>());
			s.list("photos").add(row);
			return StubServer.ok(s.url() + "/files/" + file);
		});
		s.on("delete_photos", (p, body) -> {
			if (s.user(p) == null) {
				return StubServer.fail("请先登录");
			}
			List<String> ids = Arrays.asList(String.valueOf(p.get("photo_ids")).split(","));
			int deleted = 0;
			for (Iterator<Map<String, Object>> it = s.list("photos").iterator(); it.hasNext();) {
				Map<String, Object> row = it.next();
				if (ids.contains(String.valueOf(row.get("id"))) && String.valueOf(row.get("user_id")).equals(p.get("id"))) {
					s.files.remove(String.valueOf(row.get("file")));
					it.remove();
					deleted++;
				}
			}
			return deleted == ids.size() ? StubServer.ok(deleted) : StubServer.fail("照片不存在");
		});
		s.on("like_photo", (p, body) -> {
			if (s.user(p) == null) {
				return StubServer.fail("请先登录");
			}
			Map<String, Object> photo = s.find("photos", "id", p.get("photo_id"));
			if (photo == null || !String.valueOf(photo.get("user_id")).equals(p.get("anchor_id"))) {
				return StubServer.fail("照片不存在");
			}
			if (has(list(photo, "likers"), p.get("id"))) {
				return StubServer.fail("已经赞过了");
			}
			list(photo, "likers").add(StubServer.num(p.get("id")));
			return StubServer.ok(list(photo, "likers").size());
		});
		// The contract's photo: the raw picture as the body, the answer is the bare url it is served at;
		// a refusal comes with status 403.
		s.on("mobile_appanchor.php", (p, body) -> {
			Map<String, Object> u = s.find("users", "openid", p.get("openid"));
			if (u == null || !String.valueOf(u.get("openkey")).equals(p.get("openkey")) || body.length == 0) {
				throw new StubServer.Refused(HttpURLConnection.HTTP_FORBIDDEN, "上传失败");
			}
			String file = "anchor" + u.get("id") + "_" + System.nanoTime() + ".jpg";
			s.files.put(file, body);
			return (s.url() + "/files/" + file).getBytes("UTF-8");
		});
		s.on("anchor_sign", (p, body) -> {
			Map<String, Object> u = s.user(p);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			Map<String, Object> form = new LinkedHashMap<>(p);
			form.remove("secret");
			s.list("anchor_signs").removeIf(row -> String.valueOf(row.get("id")).equals(p.get("id")));
			s.list("anchor_signs").add(form);
			return StubServer.ok("提交成功");
		});
	}

	/** The photos of one user, in the album calls' form. */
	static List<Object> photos(StubServer s, String owner, String viewer) {
		List<Object> photos = new ArrayList<>();
		for (Map<String, Object> row : s.list("photos")) {
			if (String.valueOf(row.get("user_id")).equals(owner)) {
				Map<String, Object> one = new LinkedHashMap<>();
				one.put("id", row.get("id"));
				one.put("url", s.url() + "/files/" + row.get("file"));
				one.put("like_count", list(row, "likers").size());
				one.put("is_like", has(list(row, "likers"), viewer) ? 1 : 0);
				photos.add(one);
			}
		}
		return photos;
	}

	/** A list field of a row (the ids a user follows, the users who liked a photo). */
	@SuppressWarnings("unchecked")
	static List<Object> list(Map<String, Object> row, String field) {
		return (List<Object>) row.computeIfAbsent(field, k -> new ArrayList<>());
	}

	static boolean has(List<Object> ids, Object id) {
		for (Object one : ids) {
			if (String.valueOf(one).equals(String.valueOf(id))) {
				return true;
			}
		}
		return false;
	}
}
