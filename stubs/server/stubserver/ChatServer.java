package stubserver;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the stand-in server: the chat socket. Frames are the body's length (4 bytes), the type
 * (tid, 4 bytes) and a UTF-8 JSON body. A socket joins a room with tid 7 ({"userid": openid,
 * "roomid"}); the room then gets tid 7 with the viewer and the online count, tid 8 when a socket
 * leaves, and every chat line (tid 2) said in it. When an account joins while it already has a
 * socket, its older sockets get tid 10 (logged in twice).
 */
public class ChatServer {

	/** One socket: the room it joined and the account behind it. */
	public class Conn {
		final Socket socket;
		final DataOutputStream out;
		public String room;
		public Map<String, Object> user;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new DataOutputStream(socket.getOutputStream());
		}

		void send(int tid, String json) {
			byte[] body = json.getBytes(StandardCharsets.UTF_8);
			try {
				synchronized (out) {
					out.writeInt(body.length);
					out.writeInt(tid);
					out.write(body);
					out.flush();
				}
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private final StubServer server;
	private final ServerSocket serverSocket;
	public final List<Conn> conns = new CopyOnWriteArrayList<>();

	public ChatServer(StubServer server, int port) throws IOException {
		this.server = server;
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			while (!serverSocket.isClosed()) {
				try {
					Conn conn = new Conn(serverSocket.accept());
					conns.add(conn);
					new Thread(() -> read(conn)).start();
				} catch (IOException e) {
					// closed
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	public int port() {
		return serverSocket.getLocalPort();
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			// already closed
		}
		for (Conn conn : conns) {
			conn.close();
		}
	}

	/** The sockets joined to a room. */
	public List<Conn> room(String room) {
		List<Conn> in = new ArrayList<>();
		for (Conn conn : conns) {
			if (room.equals(conn.room)) {
				in.add(conn);
			}
		}
		return in;
	}

	public void broadcast(String room, int tid, Object json) {
		String text = json instanceof String ? (String) json : Json.write(json);
		for (Conn conn : room(room)) {
			conn.send(tid, text);
		}
	}

	@SuppressWarnings("unchecked")
	private void read(Conn conn) {
		try {
			DataInputStream in = new DataInputStream(conn.socket.getInputStream());
			while (true) {
				int length = in.readInt();
				int tid = in.readInt();
				byte[] body = new byte[length];
				in.readFully(body);
				Map<String, Object> msg = (Map<String, Object>) Json.parse(new String(body, StandardCharsets.UTF_8));
				synchronized (server) {
					if (tid == 7) {
						join(conn, msg);
					} else if (tid == 2 && conn.room != null) {
						broadcast(conn.room, 2, msg);
					}
				}
			}
		} catch (Exception e) {
			// the socket closed or sent what is not a frame
		}
		conn.close();
		conns.remove(conn);
		synchronized (server) {
			if (conn.room != null && conn.user != null) {
				Map<String, Object> left = new LinkedHashMap<>();
				left.put("suid", String.valueOf(conn.user.get("id")));
				left.put("onlinenum", room(conn.room).size());
				broadcast(conn.room, 8, left);
			}
		}
	}

	private void join(Conn conn, Map<String, Object> msg) {
		conn.user = server.find("users", "openid", msg.get("userid"));
		conn.room = String.valueOf(msg.get("roomid"));
		Map<String, Object> room = server.find("rooms", "id", conn.room);
		int online = room(conn.room).size();
		if (room != null && online > StubServer.num(room.get("maxonline"))) {
			room.put("maxonline", online);
		}
		if (conn.user == null) {
			return;
		}
		for (Conn older : conns) {
			if (older != conn && older.user == conn.user) {
				older.send(10, "{}");
			}
		}
		Map<String, Object> entered = new LinkedHashMap<>();
		entered.put("sname", conn.user.get("nickname"));
		entered.put("suid", String.valueOf(conn.user.get("id")));
		entered.put("icon", conn.user.get("icon"));
		entered.put("cost_level", String.valueOf(conn.user.get("cost_level")));
		entered.put("vip_lv", conn.user.get("vip_lv"));
		entered.put("user_type", conn.user.get("user_type"));
		entered.put("onlinenum", online);
		broadcast(conn.room, 7, entered);
	}
}
