/*
 * Stand-in for the game's online server (the YC_* URLs and DURL that uCraft and Game.doHTTP* call):
 * a small HTTP server on 127.0.0.1 that answers their requests (register, auth, session,
 * achievements, and the user levels' list, upload, download, marks, times and replays) from what it
 * holds in memory. Run: java stubs/main/java/stubs/GameServer.java [port]  (default 18765).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameServer {
	/** Credits a world replay of a campaign level costs; uploaded levels carry their own price. */
	static final int REPLAY_PRICE = 10;

	static class User {
		String login, password, email, phone;
		int uid, credit;
		byte[] ach = new byte[31];
		Set<String> bought = new HashSet<String>(); // "level:<id>", "replay:<id>"
	}

	static class Level {
		int id, owner, price;
		String name;
		byte[] data;
		Map<Integer, Integer> marks = new HashMap<Integer, Integer>(); // uid -> mark
	}

	static class Run {
		int uid, time;
		String replay;
	}

	private final HttpServer http;
	private final Map<String, User> users = new HashMap<String, User>();     // login -> user
	private final Map<String, String> sessions = new HashMap<String, String>(); // sid -> login
	private final Set<String> authed = new HashSet<String>();                // sids that passed auth
	private final Map<Integer, Level> levels = new HashMap<Integer, Level>();
	private final Map<Integer, List<Run>> runs = new HashMap<Integer, List<Run>>(); // level id -> best run per user
	private int nextUid = 1, nextLevel = 41, nextSid = 1;

	private GameServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static GameServer start(int port) {
		try {
			return new GameServer(port);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
		start(port);
		System.out.println("GameServer on http://127.0.0.1:" + port + "/");
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), p);
		parse(new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1"), p);
		String path = ex.getRequestURI().getPath();
		byte[] out;
		String type = "application/octet-stream";
		if (path.startsWith("/session")) {
			String sid = newSession(p.get("login"));
			out = sid.getBytes("ISO-8859-1");
		} else if (path.startsWith("/users")) {
			out = users(p);
		} else if (path.startsWith("/ugc")) {
			out = ugc(p);
		} else {
			User u = user(p.get("session"));
			String page = path.startsWith("/profile") ? "Profile" : path.startsWith("/account") ? "Account" : "Forum";
			out = ("<html><body><h1>" + page + "</h1>" + (u == null ? "" : "<p>" + u.login + ", credit " + u.credit + "</p>")
					+ "</body></html>").getBytes("UTF-8");
			type = "text/html; charset=utf-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	/** Form body or query: a leading '?' or '&' is stripped; a name without '=' gets "". */
	private static void parse(String s, Map<String, String> p) throws IOException {
		if (s == null) return;
		for (String kv : s.split("[?&]")) {
			if (kv.length() == 0) continue;
			int e = kv.indexOf('=');
			p.put(e < 0 ? kv : kv.substring(0, e), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
		}
	}

	/** Base64 parameter; a '+' sent unencoded arrives as ' '. */
	private static byte[] b64(String s) {
		return Base64.getDecoder().decode(s.replace(' ', '+'));
	}

	private String newSession(String login) {
		String sid = "s" + (nextSid++) + Long.toString(System.nanoTime() & 0xffffffL, 36);
		sessions.put(sid, login);
		return sid;
	}

	private User user(String sid) {
		return sid != null && authed.contains(sid) ? users.get(sessions.get(sid)) : null;
	}

	private static String info(User u) {
		return "user_id=" + u.uid + ";account=" + u.credit;
	}

	private byte[] users(Map<String, String> p) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		String a = p.get("action"), login = p.get("login"), sid = p.get("session");
		if ("register".equals(a)) {
			if (login == null || p.get("password") == null || users.containsKey(login)) {
				o.writeInt(17);
			} else {
				User u = new User();
				u.login = login;
				u.password = p.get("password");
				u.email = p.get("email");
				u.phone = p.get("phone");
				u.uid = nextUid++;
				users.put(login, u);
				sid = newSession(login);
				authed.add(sid);
				o.writeInt(0);
				o.write(("user_id:" + u.uid + "\nsess:" + sid + "\n").getBytes("ISO-8859-1"));
			}
			return b.toByteArray();
		}
		User u;
		if ("auth".equals(a)) {
			u = users.get(login);
			if (sid == null || login == null || !login.equals(sessions.get(sid))) {
				o.writeInt(1);
				return b.toByteArray();
			}
			if (u == null) {
				o.writeInt(17);
				return b.toByteArray();
			}
			if (!md5(sid + u.password).equals(p.get("password"))) {
				o.writeInt(3);
				return b.toByteArray();
			}
			authed.add(sid);
			if (p.get("ec") != null) u.credit = Integer.parseInt(p.get("ec"));
			if (!p.containsKey("get_achievements")) {
				o.writeInt(0);
				o.writeUTF(info(u));
				return b.toByteArray();
			}
		} else if ("achievements".equals(a)) {
			u = user(sid);
		} else {
			u = null;
		}
		if (u == null) {
			o.writeInt(1);
			return b.toByteArray();
		}
		// auth with get_achievements, or achievements: OR-merge the sent flags, answer the merged ones
		if (p.get("achievements") != null) {
			byte[] f = b64(p.get("achievements"));
			for (int i = 0; i < f.length && i < u.ach.length; i++)
				if (f[i] != 0) u.ach[i] = 1;
		}
		o.writeInt(0);
		o.writeInt(u.ach.length);
		o.write(u.ach);
		o.writeUTF(info(u));
		return b.toByteArray();
	}

	private byte[] ugc(Map<String, String> p) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		String a = p.get("action");
		User u = user(p.get("session"));
		int id = 0;
		try {
			id = Integer.parseInt(p.get("id"));
		} catch (Exception e) {
		}
		Level lv = levels.get(id);
		if (u == null) {
			o.writeInt(1);
		} else if ("list".equals(a)) {
			o.writeInt(0);
			o.writeInt(levels.size());
			for (Level l : levels.values()) {
				int r = 0;
				for (int m : l.marks.values()) r += m;
				r = l.marks.isEmpty() ? 0 : r * 10 / l.marks.size();
				boolean my = l.owner == u.uid;
				o.writeUTF(l.name + "\t" + r + "\t" + l.price + "\t" + (my || u.bought.contains("level:" + l.id) ? 1 : 0)
						+ "\t" + l.id + "\t" + (my ? 1 : 0));
			}
			o.writeUTF(info(u));
		} else if ("download".equals(a)) {
			if (lv == null) {
				o.writeInt(1);
			} else {
				u.bought.add("level:" + id);
				o.writeInt(0);
				o.writeInt(lv.data.length);
				o.write(lv.data);
				o.writeUTF(info(u));
			}
		} else if ("upload".equals(a)) {
			String name = p.get("name");
			if (name == null || p.get("data") == null) {
				o.writeInt(1);
			} else {
				Level l = null;
				for (Level x : levels.values())
					if (x.owner == u.uid && x.name.equals(name)) l = x;
				if (l == null) {
					l = new Level();
					l.id = nextLevel++;
					l.owner = u.uid;
					l.name = name;
					levels.put(l.id, l);
				}
				l.data = b64(p.get("data"));
				o.writeInt(0);
				o.writeUTF(info(u));
			}
		} else if ("submit_scores".equals(a)) {
			List<Run> rs = runs.get(id);
			if (rs == null) runs.put(id, rs = new ArrayList<Run>());
			Run r = null;
			for (Run x : rs)
				if (x.uid == u.uid) r = x;
			int time = Integer.parseInt(p.get("time"));
			if (r == null) {
				rs.add(r = new Run());
				r.uid = u.uid;
				r.time = Integer.MAX_VALUE;
			}
			if (time < r.time) {
				r.time = time;
				r.replay = new String(b64(p.get("replay")), "ISO-8859-1");
			}
			rs.sort((x, y) -> x.time - y.time);
			o.writeInt(0);
			o.writeUTF(id + "|" + (rs.indexOf(r) + 1) + "|" + rs.get(0).time);
		} else if ("get_scores".equals(a)) {
			List<String> rows = new ArrayList<String>();
			for (String s : p.get("id").split(";")) {
				int i = Integer.parseInt(s);
				List<Run> rs = runs.get(i);
				if (rs == null || rs.isEmpty()) continue;
				int pos = 0;
				for (int k = 0; k < rs.size(); k++)
					if (rs.get(k).uid == u.uid) pos = k + 1;
				rows.add(i + "\t" + pos + "\t" + rs.get(0).time + "\t" + price(i) + "\t" + (u.bought.contains("replay:" + i) ? 1 : 0));
			}
			if (rows.isEmpty()) {
				o.writeInt(7);
			} else {
				o.writeInt(0);
				o.writeInt(rows.size());
				for (String s : rows) o.writeUTF(s);
				o.writeUTF(info(u));
			}
		} else if ("download_replay".equals(a)) {
			List<Run> rs = runs.get(id);
			int n = rs == null ? 0 : rs.size();
			if (n > 0 && !u.bought.contains("replay:" + id)) {
				if (u.credit < price(id)) {
					o.writeInt(1);
					return b.toByteArray();
				}
				u.credit -= price(id);
				u.bought.add("replay:" + id);
			}
			o.writeInt(0);
			o.writeInt(n);
			for (int k = 0; k < n; k++) {
				Run r = rs.get(k);
				byte[] t = (r.time + "\t" + r.replay).getBytes("ISO-8859-1");
				o.writeInt(t.length);
				o.write(t);
				String login = "";
				for (User x : users.values())
					if (x.uid == r.uid) login = x.login;
				o.writeUTF(login);
			}
			o.writeUTF(info(u));
		} else if ("mark".equals(a) && lv != null) {
			lv.marks.put(u.uid, Integer.parseInt(p.get("mark")));
			o.writeInt(0);
			o.writeUTF(info(u));
		} else {
			o.writeInt(1);
		}
		return b.toByteArray();
	}

	private int price(int id) {
		Level l = levels.get(id);
		return l == null ? REPLAY_PRICE : l.price;
	}

	private static String md5(String s) {
		try {
			StringBuilder h = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")))
				h.append(String.format("%02x", x & 0xff));
			return h.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
