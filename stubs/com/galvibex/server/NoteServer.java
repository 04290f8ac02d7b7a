/*
 * Stand-in for the app's server (the one behind Constant.BASE_URL, paths under /app_dev.php/),
 * which cannot be had. A small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) that does
 * the work of every endpoint the app calls, in memory: users, sessions and cookies (PHPSESSID,
 * REMEMBERME, mes), phone codes (printed to stdout instead of sent), labels, notes and images.
 * Start: java -cp ... com.galvibex.server.NoteServer PORT   (prints the base URL)
 */
package com.galvibex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NoteServer implements HttpHandler {
	private static final String PREFIX = "/app_dev.php/";
	private static final String IMAGES = "/uploads/";
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
	private static final String TEXT = "text/plain; charset=UTF-8";
	private static final String JSON = "application/json; charset=UTF-8";
	// 笔记的输出字段（id、status、top_time、audiolist、imglist 另算）
	private static final String[] NOTE_KEYS = { "note", "add_time", "alarm_status", "qz", "hj", "bookmarkid", "top",
			"alarm_category", "alarm_voice", "mark", "remind_time", "group_time", "start_time", "end_time", "isshow" };
	private static final String NUMBER_KEYS = " alarm_status qz hj top mark isshow bookmarkid ";

	// 每个手机号最后一次的验证码（短信发不出去，测试从这里读）
	private static final Map<String, String> lastCodes = new ConcurrentHashMap<String, String>();
	private static volatile String newVersionUrl;
	private static volatile int newVersionCode;
	private static volatile String newVersionMessage;

	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Map<String, Integer> rememberMe = new HashMap<String, Integer>();
	private final List<User> users = new ArrayList<User>(); // id = index + 1
	private final List<Note> notes = new ArrayList<Note>(); // id = index + 1
	private final List<Image> images = new ArrayList<Image>(); // id = index + 1
	private final List<Label> labels = new ArrayList<Label>();
	private int nextLabelId = 1;

	private static class User {
		int id, score;
		String username, phone, email, salt, hash, uid, avatar = "", grade = "";
	}

	private static class Session {
		String token, code, codePhone, verifiedPhone;
		boolean codeForRegister;
		Integer userId;
	}

	private static class Label {
		int id, userId;
		String name;
	}

	private static class Note {
		int id, userId, status = 1;
		long updated;
		Map<String, String> fields = new HashMap<String, String>();
	}

	private static class Image {
		String type;
		byte[] data;
	}

	private NoteServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Starts a server on 127.0.0.1; port 0 takes a free port. */
	public static NoteServer start(int port) {
		try {
			return new NoteServer(port);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port() + PREFIX;
	}

	public void stop() {
		server.stop(0);
	}

	/** The last code made for this phone (register or find back), or null. */
	public static String lastCode(String phone) {
		return lastCodes.get(phone);
	}

	/** Publishes a build, so check_version offers it to an app of a lower versionscode; a null url withdraws it. */
	public static void setNewVersion(int versionCode, String downurl, String message) {
		newVersionCode = versionCode;
		newVersionMessage = message;
		newVersionUrl = downurl;
	}

	public static void main(String[] args) {
		NoteServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(s.baseUrl());
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			synchronized (this) {
				answer(ex, body.toByteArray());
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, TEXT, "error");
		} finally {
			ex.close();
		}
	}

	private void answer(HttpExchange ex, byte[] body) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (ex.getRequestMethod().equals("GET") && path.matches(IMAGES + "\\d+")) {
			int id = Integer.parseInt(path.substring(IMAGES.length()));
			if (id < 1 || id > images.size() || images.get(id - 1) == null) {
				send(ex, 404, TEXT, "not found");
			} else {
				send(ex, 200, images.get(id - 1).type, images.get(id - 1).data);
			}
			return;
		}
		if (!ex.getRequestMethod().equals("POST") || !path.startsWith(PREFIX)) {
			send(ex, 404, TEXT, "not found");
			return;
		}
		String name = path.substring(PREFIX.length());
		Map<String, String> cookies = cookies(ex);
		Session s = sessions.get(cookies.get("PHPSESSID"));
		if (name.equals("logout")) {
			sessions.remove(cookies.get("PHPSESSID"));
			rememberMe.remove(cookies.get("REMEMBERME"));
			setCookie(ex, "PHPSESSID", null);
			setCookie(ex, "REMEMBERME", null);
			send(ex, 200, JSON, "{\"success\":1}");
			return;
		}
		if (s == null) {
			s = new Session();
			String sid = randomString();
			sessions.put(sid, s);
			setCookie(ex, "PHPSESSID", sid);
		}
		if (s.userId == null && cookies.get("REMEMBERME") != null) {
			s.userId = rememberMe.get(cookies.get("REMEMBERME"));
		}
		User me = s.userId == null ? null : users.get(s.userId - 1);
		String text = new String(body, UTF8);
		JsonObject in = new JsonObject();
		try {
			JsonElement e = JsonParser.parseString(text);
			if (e.isJsonObject()) {
				in = e.getAsJsonObject();
			}
		} catch (RuntimeException e) {
			// 表单或空的请求体
		}
		JsonObject out = new JsonObject();

		if (name.equals("gettoken")) {
			s.token = randomString();
			send(ex, 200, TEXT, s.token);
		} else if (name.equals("login_check")) {
			Map<String, String> form = form(ex, body);
			String token = form.get("_csrf_token");
			User u = findUser(form.get("_username"));
			String mes = null;
			if (token != null && token.length() > 0 && !token.equals(s.token)) {
				mes = "invalid+token";
			} else if (u == null) {
				mes = "wrong+username";
			} else if (u.hash == null || !u.hash.equals(hash(u.salt, form.get("_password")))) {
				mes = "wrong+pass";
			}
			if (mes == null) {
				logIn(ex, s, u);
				setCookie(ex, "mes", null);
			} else {
				s.userId = null;
				setCookie(ex, "REMEMBERME", null);
				setCookie(ex, "mes", mes);
				out.addProperty("mes", mes);
			}
			out.addProperty("success", mes == null ? 1 : 0);
			send(ex, 200, JSON, out.toString());
		} else if (name.equals("sharesdk")) {
			String uid = str(in, "uid");
			User u = null;
			for (User x : users) {
				if (uid.equals(x.uid)) {
					u = x;
				}
			}
			if (u == null && uid.length() > 0) {
				String username = str(in, "username").length() > 0 ? str(in, "username") : "user";
				u = addUser(byName(username) == null ? username : username + "_" + (users.size() + 1), null, "", "");
				u.uid = uid;
			}
			if (u != null) {
				logIn(ex, s, u);
			}
			out.addProperty("success", u == null ? 0 : 1);
			send(ex, 200, JSON, out.toString());
		} else if (name.equals("findphone")) {
			send(ex, 200, TEXT, byPhone(str(in, "phone")) == null ? "0" : "1");
		} else if (name.equals("findusername")) {
			send(ex, 200, TEXT, byName(str(in, "username")) == null ? "0" : "1");
		} else if (name.equals("findemail")) {
			send(ex, 200, TEXT, byEmail(str(in, "email")) == null ? "0" : "1");
		} else if (name.equals("sendcodeforreg")) {
			String phone = str(in, "phone");
			boolean ok = phone.length() > 0 && byPhone(phone) == null;
			out.addProperty("success", ok ? 1 : 0);
			// 注册页在本地比对验证码，所以这里把码返回
			out.addProperty("code", ok ? newCode(s, phone, true) : "");
			send(ex, 200, JSON, out.toString());
		} else if (name.equals("sendcodeforfindp")) {
			User u = byPhone(str(in, "phone"));
			if (u != null) {
				newCode(s, u.phone, false);
			}
			out.addProperty("success", u == null ? 0 : 1);
			out.addProperty("code", "");
			out.addProperty("id", u == null ? 0 : u.id);
			send(ex, 200, JSON, out.toString());
		} else if (name.equals("checkcode")) {
			boolean ok = s.code != null && s.code.equals(str(in, "code"));
			if (ok) {
				s.verifiedPhone = s.codePhone;
				s.code = null;
			}
			out.addProperty("success", ok ? 1 : 0);
			send(ex, 200, JSON, out.toString());
		} else if (name.equals("userregister")) {
			String username = str(in, "username"), password = str(in, "password");
			String phone = str(in, "phone"), email = str(in, "email");
			String mes = null;
			if (username.length() == 0 || password.length() == 0 || phone.length() == 0 || email.length() == 0) {
				mes = "信息不完整";
			} else if (!s.codeForRegister || !phone.equals(s.codePhone)) {
				mes = "手机号未验证";
			} else if (byPhone(phone) != null) {
				mes = "该手机号已注册";
			} else if (byName(username) != null) {
				mes = "该昵称已存在";
			} else if (byEmail(email) != null) {
				mes = "该邮箱已注册";
			}
			if (mes == null) {
				out.addProperty("id", addUser(username, password, phone, email).id);
				s.code = null;
				s.codeForRegister = false;
			} else {
				out.addProperty("mes", mes);
			}
			out.addProperty("success", mes == null ? 1 : 0);
			send(ex, 200, JSON, out.toString());
		} else if (name.equals("changepasswordbyid")) {
			int id = (int) toLong(str(in, "id"));
			User u = id < 1 || id > users.size() ? null : users.get(id - 1);
			String password = str(in, "password");
			String mes;
			if (u == null || !(u == me || (s.verifiedPhone != null && s.verifiedPhone.equals(u.phone)))) {
				mes = "验证已失效，请重新获取验证码";
			} else if (password.length() == 0) {
				mes = "请输入密码";
			} else {
				u.hash = hash(u.salt, password);
				s.verifiedPhone = null;
				mes = null;
			}
			out.addProperty("success", mes == null ? 1 : 0);
			out.addProperty("mes", mes == null ? "密码修改成功" : mes);
			send(ex, 200, JSON, out.toString());
		} else if (name.equals("api/check_version")) {
			boolean offer = newVersionUrl != null && toLong(str(in, "versionscode")) < newVersionCode;
			out.addProperty("is_new", offer ? "0" : "1");
			if (offer) {
				out.addProperty("downurl", newVersionUrl);
				out.addProperty("message", newVersionMessage == null ? "" : newVersionMessage);
			}
			send(ex, 200, JSON, out.toString());
		} else if (me == null) {
			send(ex, 401, JSON, "{\"success\":0,\"mes\":\"not logged in\"}");
		} else if (name.equals("profile")) {
			out.addProperty("id", me.id);
			out.addProperty("username", me.username);
			out.addProperty("email", me.email);
			out.addProperty("phone", me.phone);
			out.addProperty("avatar", me.avatar);
			out.addProperty("score", me.score);
			out.addProperty("grade", me.grade);
			send(ex, 200, JSON, out.toString());
		} else if (name.equals("api/addbookmark") || name.equals("api/delbookmark")) {
			String content = str(in, "content");
			Label label = null;
			for (Label l : labels) {
				if (l.userId == me.id && l.name.equals(content)) {
					label = l;
				}
			}
			if (name.equals("api/addbookmark") && label == null && content.length() > 0) {
				label = new Label();
				label.id = nextLabelId++;
				label.userId = me.id;
				label.name = content;
				labels.add(label);
			} else if (name.equals("api/delbookmark") && label != null) {
				labels.remove(label);
				// 客户端删标签时一并删了其中的笔记
				for (Note n : notes) {
					if (n.userId == me.id && n.status != 0 && String.valueOf(label.id).equals(n.fields.get("bookmarkid"))) {
						n.status = 0;
						n.updated = now();
					}
				}
			}
			out.addProperty("success", label == null ? 0 : 1);
			if (label != null) {
				out.addProperty("id", label.id);
			}
			send(ex, 200, JSON, out.toString());
		} else if (name.equals("api/mybookmark")) {
			JsonArray list = new JsonArray();
			for (int i = labels.size() - 1; i >= 0; i--) {// newest first
				Label l = labels.get(i);
				if (l.userId == me.id) {
					JsonObject o = new JsonObject();
					o.addProperty("id", l.id);
					o.addProperty("bookmark", l.name);
					list.add(o);
				}
			}
			out.addProperty("success", 1);
			out.add("mybookmark", list);
			send(ex, 200, JSON, out.toString());
		} else if (name.equals("api/getnotes")) {
			long since = toLong(str(in, "updated_date"));
			String bookmark = str(in, "bookmarkid");
			JsonArray list = new JsonArray();
			for (Note n : notes) {
				if (n.userId == me.id && n.updated >= since
						&& (bookmark.length() == 0 || bookmark.equals("0") || bookmark.equals(n.fields.get("bookmarkid")))) {
					list.add(toJson(n));
				}
			}
			send(ex, 200, JSON, list.toString());
		} else if (name.equals("api/addnote") || name.equals("api/editnote")) {
			int id = (int) toLong(str(in, "id"));
			Note n = null;
			if (name.equals("api/editnote") && id >= 1 && id <= notes.size() && notes.get(id - 1).userId == me.id
					&& notes.get(id - 1).status != 0) {
				n = notes.get(id - 1);
			} else {
				n = new Note();
				n.id = notes.size() + 1;
				n.userId = me.id;
				notes.add(n);
			}
			for (Map.Entry<String, JsonElement> e : in.entrySet()) {
				if (!e.getKey().equals("id")) {
					n.fields.put(e.getKey(), str(in, e.getKey()));
				}
			}
			n.updated = now();
			send(ex, 200, TEXT, String.valueOf(n.id));
		} else if (name.equals("api/delnote")) {
			int id = (int) toLong(str(in, "id"));
			boolean ok = id >= 1 && id <= notes.size() && notes.get(id - 1).userId == me.id;
			if (ok) {
				notes.get(id - 1).status = 0;
				notes.get(id - 1).updated = now();
			}
			out.addProperty("success", ok ? 1 : 0);
			send(ex, 200, JSON, out.toString());
		} else if (name.equals("file/uploadimage")) {
			String[] part = parts(ex, body).get("imageFile");
			if (part == null) {
				send(ex, 400, JSON, "{\"success\":0}");
				return;
			}
			Matcher m = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(part[0]);
			Image img = new Image();
			img.type = m.find() ? m.group(1) : "application/octet-stream";
			img.data = part[1].getBytes(LATIN1);
			images.add(img);
			out.addProperty("ID", String.valueOf(images.size()));
			send(ex, 200, JSON, out.toString());
		} else {
			send(ex, 404, TEXT, "not found");
		}
	}

	private JsonObject toJson(Note n) {
		JsonObject o = new JsonObject();
		o.addProperty("id", n.id);
		o.addProperty("status", n.status);
		for (String key : NOTE_KEYS) {
			o.addProperty(key, field(n, key));
		}
		String top = field(n, "top_time");
		o.addProperty("top_time", top.contains(" ") ? top
				: new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(n.updated * 1000)));
		// 录音：客户端存的是路径的 JSON 数组
		String audio = field(n, "audioidlist");
		if (audio.length() > 0 && !audio.startsWith("[")) {
			JsonArray a = new JsonArray();
			for (String x : audio.split(",")) {
				a.add(x.trim());
			}
			audio = a.toString();
		}
		o.addProperty("audiolist", audio);
		JsonArray imgs = new JsonArray();
		for (String x : field(n, "imgidlist").split(",")) {
			int id = (int) toLong(x.trim());
			if (id >= 1 && id <= images.size()) {
				JsonObject img = new JsonObject();
				img.addProperty("id", String.valueOf(id));
				img.addProperty("original_image", IMAGES + id);
				imgs.add(img);
			}
		}
		o.add("imglist", imgs);
		return o;
	}

	// 缺的或 "null" 的值：数字字段给 "0"，其余给 ""
	private static String field(Note n, String key) {
		String v = n.fields.get(key);
		if (v == null || (v.equals("null") && !key.equals("note"))) {
			return NUMBER_KEYS.contains(" " + key + " ") ? "0" : "";
		}
		return v;
	}

	private void logIn(HttpExchange ex, Session s, User u) {
		s.userId = u.id;
		String token = randomString();
		rememberMe.put(token, u.id);
		setCookie(ex, "REMEMBERME", token);
	}

	private String newCode(Session s, String phone, boolean register) {
		String code = String.format("%06d", random.nextInt(1000000));
		s.code = code;
		s.codePhone = phone;
		s.codeForRegister = register;
		lastCodes.put(phone, code);
		System.out.println("NoteServer: SMS to " + phone + ": code " + code);
		return code;
	}

	/** For tests: the image's file is lost; its notes still list it. */
	public synchronized void dropImage(int id) {
		images.set(id - 1, null);
	}

	/** For tests: an account as if registered by phone. */
	public synchronized void addAccount(String username, String password, String phone) {
		addUser(username, password, phone, username + "@mail.test");
	}

	private User addUser(String username, String password, String phone, String email) {
		User u = new User();
		u.id = users.size() + 1;
		u.username = username;
		u.phone = phone;
		u.email = email;
		u.salt = randomString();
		u.hash = password == null ? null : hash(u.salt, password);
		users.add(u);
		return u;
	}

	// 用户名、手机号或邮箱都可登录
	private User findUser(String login) {
		User u = byName(login);
		if (u == null) {
			u = byPhone(login);
		}
		return u != null ? u : byEmail(login);
	}

	private User byName(String username) {
		for (User u : users) {
			if (u.username.equals(username)) {
				return u;
			}
		}
		return null;
	}

	private User byPhone(String phone) {
		for (User u : users) {
			if (u.phone.length() > 0 && u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	private User byEmail(String email) {
		for (User u : users) {
			if (u.email.length() > 0 && u.email.equalsIgnoreCase(email)) {
				return u;
			}
		}
		return null;
	}

	private static String hash(String salt, String password) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			return new BigInteger(1, md.digest((salt + ":" + password).getBytes(UTF8))).toString(16);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private String randomString() {
		return new BigInteger(130, random).toString(32);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static long toLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String str(JsonObject in, String key) {
		JsonElement e = in.get(key);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static Map<String, String> cookies(HttpExchange ex) {
		Map<String, String> map = new HashMap<String, String>();
		List<String> headers = ex.getRequestHeaders().get("Cookie");
		if (headers != null) {
			for (String h : headers) {
				for (String c : h.split("[;,]")) {
					int eq = c.indexOf('=');
					if (eq > 0) {
						map.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
					}
				}
			}
		}
		return map;
	}

	// value null: 让客户端删掉这个 cookie
	private static void setCookie(HttpExchange ex, String name, String value) {
		ex.getResponseHeaders().add("Set-Cookie", name + "=" + (value == null
				? "deleted; Path=/; Expires=Thu, 01 Jan 1970 00:00:00 GMT" : value + "; Path=/"));
	}

	// 表单：urlencoded 或 multipart
	private static Map<String, String> form(HttpExchange ex, byte[] body) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		Map<String, String[]> parts = parts(ex, body);
		for (String key : parts.keySet()) {
			map.put(key, new String(parts.get(key)[1].getBytes(LATIN1), UTF8));
		}
		if (parts.isEmpty()) {
			for (String pair : new String(body, UTF8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	// multipart/form-data: 字段名 -> {头, 内容(ISO-8859-1 表示的原始字节)}
	private static Map<String, String[]> parts(HttpExchange ex, byte[] body) {
		Map<String, String[]> map = new HashMap<String, String[]>();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (b < 0) {
			return map;
		}
		String boundary = "--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim();
		for (String part : new String(body, LATIN1).split(Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(end < 0 ? "" : part.substring(0, end));
			if (m.find()) {
				String data = part.substring(end + 4);
				if (data.endsWith("\r\n")) {
					data = data.substring(0, data.length() - 2);
				}
				map.put(m.group(1), new String[] { part.substring(0, end), data });
			}
		}
		return map;
	}

	private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		send(ex, status, type, text.getBytes(UTF8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}
}
