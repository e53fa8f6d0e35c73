/*
 * Stand-in for the token server that the app talks to at PublicClass.PATH, which can't be had:
 * plain JDK HTTP on loopback, state in memory. It answers each call ("func=" + Base64 name, then
 * Base64 parameters) as the app's callers expect; bound apps, logs and news, which other systems
 * bring in real life, are seeded for each new serial from seed.json. The SMS gateway is a stand-in
 * too: codes are printed on the console and kept for lastSms.
 */
package tokenserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renlenix.mobiletoken.ndk.JniClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TokenServer {
	private static final long WINDOW = 30000, EIGHT_HOURS = 8 * 3600 * 1000L, CODE_LIFE = 5 * 60 * 1000L;
	private static final String DIGIT_MAP = "5640913278"; // Token.setKeyImage: digit d shows as DIGIT_MAP[d]

	private final HttpServer http;
	private final SecureRandom random = new SecureRandom();
	private final Gson gson = new Gson();
	private final JsonObject seed;
	private final Map<String, String[]> smsCodes = new HashMap<String, String[]>(); // phone -> code, time
	private final Map<String, Account> byPhone = new HashMap<String, Account>();
	private final Map<String, Account> bySerial = new HashMap<String, Account>();
	private final List<String> guestBook = new ArrayList<String>();
	private final JsonArray versions = new JsonArray();
	private final Map<String, byte[]> packages = new HashMap<String, byte[]>();
	private int nextLogId = 1, nextNewsId = 1;

	public static class Account {
		public String serial, phone, gesture, pin, question, answer, head, nick;
		public int count;
		public long firstActivation;
		public List<JsonObject> binds = new ArrayList<JsonObject>(), logs = new ArrayList<JsonObject>(), news = new ArrayList<JsonObject>();
	}

	private TokenServer(int port) throws IOException {
		seed = gson.fromJson(new InputStreamReader(TokenServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8), JsonObject.class);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
		JsonObject v = seed.getAsJsonObject("version");
		publishVersion(v.get("versionCode").getAsInt(), v.get("versionName").getAsString(), v.get("content").getAsString(), new byte[0]);
	}

	/** Starts the server on the given loopback port (0: any free one). */
	public static TokenServer start(int port) throws IOException {
		return new TokenServer(port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	private String base() {
		return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + port();
	}

	/** The base URL for PublicClass.PATH. */
	public String path() {
		return base() + "/MobileToken.ashx?";
	}

	public void stop() {
		http.stop(0);
	}

	/** The last code the SMS stand-in sent to this phone, or null. */
	public synchronized String lastSms(String phone) {
		String[] c = smsCodes.get(phone);
		return c == null ? null : c[0];
	}

	public synchronized List<String> guestBook() {
		return new ArrayList<String>(guestBook);
	}

	/** Puts a new app version on the server, its package served for download. */
	public synchronized void publishVersion(int versionCode, String versionName, String content, byte[] apk) {
		JsonObject v = new JsonObject();
		v.addProperty("versionCode", versionCode);
		v.addProperty("versionName", versionName);
		v.addProperty("content", content);
		v.addProperty("url", base() + "/download/" + versionCode + ".apk");
		versions.add(v);
		packages.put("/download/" + versionCode + ".apk", apk);
	}

	/** What another system does when a user unbinds an account from this token. */
	public synchronized void unbind(String serial, String clientId, String userName) {
		Account a = bySerial.get(serial);
		if (a != null)
			a.binds.remove(bind(a, clientId, userName));
	}

	/** The account's current state, for checks from outside (tests). */
	public synchronized Account account(String serial) {
		return bySerial.get(serial);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		byte[] body;
		String type = "text/plain; charset=utf-8";
		synchronized (this) {
			if (packages.containsKey(path)) {
				body = packages.get(path);
				type = "application/vnd.android.package-archive";
			} else {
				Map<String, String> p = params(ex.getRequestURI().getRawQuery());
				String func = p.get("func");
				String answer = answer(func == null ? "" : func, p);
				boolean plain = "getPhoneSystemList".equals(func) || "GetNewsV2".equals(func) || "GetNewsFresh".equals(func);
				body = (plain ? answer : Base64.getEncoder().encodeToString(answer.getBytes(StandardCharsets.UTF_8)))
						.getBytes(StandardCharsets.UTF_8);
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> params(String query) {
		Map<String, String> p = new HashMap<String, String>();
		if (query == null)
			return p;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0)
				continue;
			try {
				p.put(pair.substring(0, eq), new String(Base64.getDecoder().decode(pair.substring(eq + 1)), StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				p.put(pair.substring(0, eq), "");
			}
		}
		return p;
	}

	private String answer(String func, Map<String, String> p) {
		Account a = bySerial.get(p.get("serial_number"));
		switch (func) {
		case "getPhoneSendSms":
			return sendSms(p.get("phone"));
		case "getSerailNumberByNet":
			return activate(p.get("phone"), p.get("token"));
		case "getPhoneTime":
			return String.valueOf(System.currentTimeMillis());
		case "getAppVersion":
			JsonObject o = new JsonObject();
			o.add("AppVersion", versions);
			return o.toString();
		case "delLogs":
			List<String> ids = List.of(p.getOrDefault("logids", "").split(";"));
			for (Account acc : bySerial.values())
				acc.logs.removeIf(l -> ids.contains(l.get("log_id").getAsString()));
			return "success";
		}
		if (a == null)
			return plainList(func);
		switch (func) {
		case "getActiveTimes":
			return a.count + ";" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(a.firstActivation));
		case "getGesturePwd":
			return gesture(a, p);
		case "getHeadNick":
			JsonObject info = new JsonObject();
			JsonArray list = new JsonArray();
			if (a.head != null) {
				JsonObject person = new JsonObject();
				person.addProperty("Head", a.head);
				person.addProperty("Nick", a.nick);
				list.add(person);
			}
			info.add("Info", list);
			return info.toString();
		case "setHeadNick":
			a.head = p.get("head");
			a.nick = p.get("nick");
			return "success";
		case "getPhoneSystemList":
			JsonArray binds = new JsonArray();
			for (JsonObject b : a.binds) {
				JsonObject c = b.deepCopy();
				c.remove("switches");
				c.remove("lock_status");
				c.remove("switched");
				binds.add(c);
			}
			return wrap("PHONE_BIND", binds);
		case "getPhoneBind":
			return phoneBind(a, p);
		case "getFunctionUserSwitch":
			JsonObject b = bind(a, p.get("clientId"), p.get("user_name"));
			return wrap("FunctionUserSwitch", b == null ? new JsonArray() : b.getAsJsonArray("switches"));
		case "setFunctionUserSwitch":
			return setSwitch(a, p);
		case "getLock":
			return lock(a, p);
		case "GetNewsFresh":
			boolean fresh = false;
			for (JsonObject n : a.news)
				fresh |= !n.has("fetched");
			JsonObject code = new JsonObject();
			code.addProperty("Code", fresh ? "True" : "False");
			JsonArray ret = new JsonArray();
			ret.add(code);
			return wrap("RETURN", ret);
		case "GetNewsV2":
			JsonArray page = page(a.news, "id", p.get("maxid"), null);
			for (JsonElement n : page)
				for (JsonObject kept : a.news)
					if (kept.get("id").equals(n.getAsJsonObject().get("id")))
						kept.addProperty("fetched", true);
			for (JsonElement n : page)
				n.getAsJsonObject().remove("fetched");
			return wrap("News", page);
		case "delNews":
			if (!codeMatches(a, p.get("dynamic_code")))
				return "Not_Conform";
			List<String> newsIds = List.of(p.getOrDefault("newsid", "").split(";"));
			a.news.removeIf(n -> newsIds.contains(n.get("id").getAsString()));
			return "True";
		case "getPhoneLog":
			return wrap("PhoneLog", page(a.logs, "log_id", p.get("minid"), "abnormal".equals(p.get("isnormal")) ? "False" : null));
		case "sendGuestBook":
			String entry = a.serial + " " + p.get("contact") + ": " + p.get("guestbook");
			guestBook.add(entry);
			System.out.println("[guest book] " + entry);
			return "1";
		case "SubmitOneOauth":
			boolean bound = false;
			for (JsonObject bb : a.binds)
				bound |= bb.get("user_name").getAsString().equals(p.get("user_name"));
			JsonObject r = new JsonObject();
			r.addProperty("Status", bound ? "Success" : "Fail");
			r.addProperty("Message", bound ? ("yes".equals(p.get("action")) ? "已确认登录" : "已拒绝登录") : "该账号未绑定号令");
			return r.toString();
		default:
			return "FAIL";
		}
	}

	/** An unknown serial: the lists are empty, the rest fail. */
	private String plainList(String func) {
		switch (func) {
		case "getPhoneSystemList":
			return wrap("PHONE_BIND", new JsonArray());
		case "GetNewsV2":
			return wrap("News", new JsonArray());
		case "GetNewsFresh":
			return "{\"RETURN\":[{\"Code\":\"False\"}]}";
		default:
			return "FAIL";
		}
	}

	private static String wrap(String name, JsonArray list) {
		JsonObject o = new JsonObject();
		o.add(name, list);
		return o.toString();
	}

	private String sendSms(String phone) {
		if (phone == null || !phone.matches("1\\d{10}"))
			return "FAIL";
		if (phone.startsWith("170"))
			return "SMS NOT SEND";
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, new String[] { code, String.valueOf(System.currentTimeMillis()) });
		System.out.println("[sms] to " + phone + ": 您的号令激活验证码是 " + code);
		return "SUC";
	}

	private String activate(String phone, String token) {
		String[] c = smsCodes.get(phone);
		if (c == null || System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_LIFE)
			return "TOKEN NOT EXIST";
		if (!c[0].equals(token))
			return "TOKEN NOT CORRECT";
		smsCodes.remove(phone);
		Account a = byPhone.get(phone);
		if (a == null) {
			a = newAccount(phone);
			byPhone.put(phone, a);
			bySerial.put(a.serial, a);
		}
		a.count++;
		return a.serial + ";" + a.count;
	}

	private Account newAccount(String phone) {
		Account a = new Account();
		a.phone = phone;
		do {
			a.serial = String.valueOf(1 + random.nextInt(9)) + String.format("%015d", Math.abs(random.nextLong()) % 1000000000000000L);
		} while (bySerial.containsKey(a.serial));
		a.firstActivation = System.currentTimeMillis();
		SimpleDateFormat logFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"), newsFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (JsonElement e : seed.getAsJsonArray("binds")) {
			JsonObject b = e.getAsJsonObject().deepCopy();
			b.addProperty("lock_status", false);
			a.binds.add(b);
		}
		JsonArray logs = seed.getAsJsonArray("logs"), news = seed.getAsJsonArray("news");
		for (int i = logs.size() - 1; i >= 0; i--) {
			JsonObject s = logs.get(i).getAsJsonObject(), l = new JsonObject();
			JsonObject b = a.binds.get(s.get("client").getAsInt());
			l.addProperty("log_id", String.valueOf(nextLogId++));
			l.addProperty("client_id", b.get("client_id").getAsString());
			l.addProperty("client_name", b.get("client_name").getAsString());
			l.addProperty("log_time", logFormat.format(new Date(a.firstActivation - s.get("minutes").getAsLong() * 60000)));
			for (String k : new String[] { "isnormal", "funckey", "ip", "city" })
				l.add(k, s.get(k));
			a.logs.add(l);
		}
		for (int i = news.size() - 1; i >= 0; i--) {
			JsonObject s = news.get(i).getAsJsonObject(), n = new JsonObject();
			n.addProperty("id", nextNewsId++);
			n.add("title", s.get("title"));
			n.add("client_name", a.binds.get(s.get("client").getAsInt()).get("client_name"));
			n.addProperty("addtime", newsFormat.format(new Date(a.firstActivation - s.get("minutes").getAsLong() * 60000)));
			n.add("contents", s.get("contents"));
			a.news.add(n);
		}
		return a;
	}

	private String gesture(Account a, Map<String, String> p) {
		String command = p.get("command");
		if ("get".equals(command))
			return a.gesture == null ? "NoData" : a.gesture + ";" + a.question + ";" + a.answer + ";" + a.pin;
		if ("add".equals(command) && a.gesture != null)
			return "2";
		if ("add".equals(command) || "modify".equals(command)) {
			a.gesture = p.get("gesturepwd");
			a.question = p.getOrDefault("question", "");
			a.answer = p.getOrDefault("answer", "");
			a.pin = p.get("pin");
			return "1";
		}
		return "FAIL";
	}

	private static JsonObject bind(Account a, String clientId, String userName) {
		for (JsonObject b : a.binds)
			if (b.get("client_id").getAsString().equals(clientId) && b.get("user_name").getAsString().equals(userName))
				return b;
		return null;
	}

	private String phoneBind(Account a, Map<String, String> p) {
		JsonObject b = bind(a, p.get("client_id"), p.get("user_name")), o = new JsonObject();
		if (b == null) {
			o.add("Data", null);
			o.addProperty("Message", "该账号未绑定号令");
		} else {
			JsonObject data = new JsonObject();
			data.add("user_name", b.get("user_name"));
			data.add("lock_status", b.get("lock_status"));
			o.add("Data", data);
			o.addProperty("Message", "success");
		}
		return gson.toJson(o);
	}

	private String setSwitch(Account a, Map<String, String> p) {
		JsonObject b = bind(a, p.get("clientId"), p.get("user_name"));
		if (b == null || !("1".equals(p.get("state")) || "2".equals(p.get("state"))))
			return "FAIL";
		for (JsonElement s : b.getAsJsonArray("switches"))
			if (s.getAsJsonObject().get("funcid").getAsString().equals(p.get("funcid"))) {
				s.getAsJsonObject().addProperty("state", Integer.parseInt(p.get("state")));
				return "success";
			}
		return "FAIL";
	}

	private String lock(Account a, Map<String, String> p) {
		if (!codeMatches(a, p.get("dynamic_code")))
			return "Not_Conform";
		JsonObject b = bind(a, p.get("clientId"), p.get("user_name"));
		if (b == null)
			return "2";
		long now = System.currentTimeMillis();
		if (b.has("switched") && now - b.get("switched").getAsLong() < 10000)
			return "NOT_USE";
		b.addProperty("lock_status", "lock".equals(p.get("command")));
		b.addProperty("switched", now);
		return "1";
	}

	/** The code the phone shows for this serial in a window, as Token works it out. */
	private static String code(Account a, long window) {
		String raw = JniClient.getDynamicNumber(a.serial + a.count + window, "").trim();
		StringBuilder shown = new StringBuilder();
		for (char c : raw.toCharArray())
			shown.append(DIGIT_MAP.charAt(c - '0'));
		return shown.toString();
	}

	private boolean codeMatches(Account a, String code) {
		long window = (System.currentTimeMillis() + EIGHT_HOURS) / WINDOW;
		return code != null && (code.equals(code(a, window)) || code.equals(code(a, window - 1)));
	}

	/** The log and news pages: ids below the cursor, newest first, ten at most. */
	private static JsonArray page(List<JsonObject> items, String idField, String below, String isnormal) {
		long cursor = below == null || below.isEmpty() ? Long.MAX_VALUE : Long.parseLong(below);
		List<JsonObject> sorted = new ArrayList<JsonObject>(items);
		sorted.sort((x, y) -> Long.compare(y.get(idField).getAsLong(), x.get(idField).getAsLong()));
		JsonArray out = new JsonArray();
		for (Iterator<JsonObject> it = sorted.iterator(); it.hasNext() && out.size() < 10;) {
			JsonObject item = it.next();
			if (item.get(idField).getAsLong() < cursor && (isnormal == null || isnormal.equals(item.get("isnormal").getAsString())))
				out.add(item.deepCopy());
		}
		return out;
	}
}
