/*
 * Stand-in for the key server (the real one can't be had here): a small HTTP server on
 * 127.0.0.1:18080 that answers the endpoints ServerApi, RegisterApi and ShareKeyThread call, in
 * the shape their parsers read ({"status":{"error_code":0,"error_msg":""},"bizobj":...}). It starts
 * from the users, keys, messages and banners in keyserver-data.json beside it, and keeps what it is
 * sent (users, SMS codes, tokens, uploaded keys and open records, banner clicks, shares) in memory
 * while it runs. The SMS codes it makes are printed to System.out, as an SMS would bring them.
 *
 * Started in-process by tests and the start runner: KeyServer.start(), stop(), lastCode(mobile).
 */
package standin;

import com.dalretec.common.util.AesHexCipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyServer {

	public static final int PORT = 18080;
	static final String BASE_URL = "http://127.0.0.1:" + PORT;
	// relative to the working dir, the project root under Maven
	static final String SEED_FILE = "stubs/host/standin/keyserver-data.json";
	// strings.xml secret_key
	static final String SECRET_KEY = "mashaluoke_secret";
	// asks an instance left by another class loader (another Robolectric sandbox) to let the port go
	static final String STOP_PATH = "/standin_stop";
	static final long CODE_LIFETIME_MS = 10 * 60 * 1000;

	static final int OK = 0;
	static final int ERR_PARAM = 1001;
	static final int ERR_NOT_REGISTERED = 1002;
	static final int ERR_PASSWORD = 1003;
	static final int ERR_REGISTERED = 1004;
	static final int ERR_CODE = 1005;
	static final int ERR_PASSWORD_MISMATCH = 1006;
	static final int ERR_NOT_FOUND = 1007;
	// BaseTask turns 1022 into the login screen
	static final int ERR_TOKEN = 1022;

	// what Lock.parseLocks reads; keys also carry "device" (the phone that uploaded them), kept out of answers
	static final String[] KEY_FIELDS = { "user_id", "serial_num", "id", "validity", "ssid", "lock_validity",
			"private_key", "serial_nums", "mac", "open_pwd", "lock_name", "community", "status", "android_open" };
	static final String[] MESSAGE_FIELDS = { "msg_id", "oper_id", "community", "content", "to_user_ids",
			"add_time", "update_time", "title" };

	private static KeyServer current;

	private HttpServer http;
	private ExecutorService executor;
	private final Random random = new SecureRandom();

	private final List<JSONObject> users = new ArrayList<JSONObject>();
	private final List<JSONObject> keys = new ArrayList<JSONObject>();
	private final List<JSONObject> messages = new ArrayList<JSONObject>();
	private final List<JSONObject> banners = new ArrayList<JSONObject>();
	private final List<JSONObject> records = new ArrayList<JSONObject>();
	private final Map<String, String> communityNames = new HashMap<String, String>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Map<String, SmsCode> codes = new HashMap<String, SmsCode>();
	private final Map<String, JSONObject> shares = new HashMap<String, JSONObject>();
	private int nextUserId = 10001;
	private int nextKeyId = 101;

	/** A logged-in token: whose it is and from which phone (the model sent at login/register). */
	static class Session {
		String userId;
		String device;

		Session(String userId, String device) {
			this.userId = userId;
			this.device = device;
		}
	}

	static class SmsCode {
		String code;
		String type;
		long madeAt;
		boolean used;

		SmsCode(String code, String type, long madeAt) {
			this.code = code;
			this.type = type;
			this.madeAt = madeAt;
		}
	}

	private KeyServer(JSONObject seed) throws JSONException {
		addAll(users, seed.optJSONArray("users"));
		addAll(keys, seed.optJSONArray("keys"));
		addAll(messages, seed.optJSONArray("messages"));
		addAll(banners, seed.optJSONArray("banners"));
		JSONArray communities = seed.optJSONArray("communities");
		for (int i = 0; communities != null && i < communities.length(); i++) {
			JSONObject c = communities.getJSONObject(i);
			communityNames.put(c.optString("community"), c.optString("com_name"));
		}
		for (JSONObject user : users) {
			nextUserId = Math.max(nextUserId, (int) number(user.optString("user_id")) + 1);
		}
		for (JSONObject key : keys) {
			nextKeyId = Math.max(nextKeyId, (int) number(key.optString("id")) + 1);
		}
	}

	/**
	 * Starts a fresh server with the seed data on 127.0.0.1:18080. A server still running in this
	 * JVM (from an earlier test) is stopped first.
	 */
	public static KeyServer start() {
		synchronized (KeyServer.class) {
			if (current != null) {
				current.stop();
			}
			try {
				KeyServer server = new KeyServer(loadSeed());
				server.bind();
				current = server;
				System.out.println("[KeyServer] listening on " + BASE_URL);
				return server;
			} catch (Exception e) {
				throw new IllegalStateException("KeyServer: cannot start on " + BASE_URL, e);
			}
		}
	}

	public void stop() {
		synchronized (KeyServer.class) {
			if (http != null) {
				http.stop(0);
				executor.shutdownNow();
				http = null;
				System.out.println("[KeyServer] stopped");
			}
			if (current == this) {
				current = null;
			}
		}
	}

	/** The last SMS code made for this phone (used or not), or null. */
	public synchronized String lastCode(String mobile) {
		SmsCode code = codes.get(mobile);
		return code == null ? null : code.code;
	}

	/** The open records uploaded so far. */
	public synchronized List<JSONObject> records() {
		return new ArrayList<JSONObject>(records);
	}

	private static JSONObject loadSeed() throws IOException, JSONException {
		File file = new File(SEED_FILE);
		if (!file.isFile()) {
			throw new IOException("seed file not found: " + file.getAbsolutePath());
		}
		InputStream in = new FileInputStream(file);
		try {
			return new JSONObject(new String(readAll(in), "UTF-8"));
		} finally {
			in.close();
		}
	}

	private void bind() throws IOException {
		InetSocketAddress address = new InetSocketAddress("127.0.0.1", PORT);
		HttpServer server = null;
		for (int attempt = 0; server == null; attempt++) {
			try {
				server = HttpServer.create(address, 0);
			} catch (BindException e) {
				// a server from another class loader in this JVM (its static is not ours) holds the port
				if (attempt == 0) {
					askToStop();
				}
				if (attempt >= 30) {
					throw e;
				}
				sleep(100);
			}
		}
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "KeyServer");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(executor);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} catch (Exception e) {
					e.printStackTrace();
					try {
						send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes("UTF-8"));
					} catch (IOException alreadySent) {
						// the answer was under way when it failed
					}
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
		http = server;
	}

	private static void askToStop() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(BASE_URL + STOP_PATH).openConnection();
			connection.setConnectTimeout(1000);
			connection.setReadTimeout(1000);
			connection.getResponseCode();
			connection.disconnect();
		} catch (IOException e) {
			// not one of ours; the bind retries will fail and say so
		}
	}

	private void serve(HttpExchange exchange) throws IOException, JSONException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = readAll(exchange.getRequestBody());

		if (STOP_PATH.equals(path)) {
			send(exchange, 200, "text/plain; charset=utf-8", "stopping".getBytes("UTF-8"));
			// stop from another thread: HttpServer.stop waits for this exchange to end
			new Thread() {
				@Override
				public void run() {
					KeyServer.this.stop();
				}
			}.start();
			return;
		}
		if (path.startsWith("/banner/") || path.startsWith("/link/") || path.startsWith("/share/") || "/about".equals(path)) {
			servePage(exchange, path);
			return;
		}

		String name = path.substring(1);
		JSONObject answer;
		synchronized (this) {
			if ("share_key".equals(name)) {
				answer = shareKey(parseJson(body));
			} else {
				// GET carries the query string, POST a form-encoded body; both are UTF-8
				Map<String, String> params = new HashMap<String, String>();
				parseForm(exchange.getRequestURI().getRawQuery(), params);
				parseForm(new String(body, "UTF-8"), params);
				answer = answer(name, params);
			}
		}
		if (answer == null) {
			send(exchange, 404, "text/plain; charset=utf-8", ("no such endpoint: " + path).getBytes("UTF-8"));
			return;
		}

		JSONObject status = answer.getJSONObject("status");
		int code = status.getInt("error_code");
		if ("share_key".equals(name)) {
			// ShareKeyThread compares error_code with the string "0"
			status.put("error_code", String.valueOf(code));
		}
		System.out.println("[KeyServer] " + exchange.getRequestMethod() + " " + path + " -> " + code
				+ (code == OK ? "" : " " + status.optString("error_msg")));
		send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
	}

	private JSONObject answer(String name, Map<String, String> p) throws JSONException {
		if ("send_code".equals(name)) {
			return sendCode(p);
		} else if ("register".equals(name)) {
			return register(p);
		} else if ("login_register".equals(name)) {
			return login(p);
		} else if ("reset_password".equals(name)) {
			return resetPassword(p);
		} else if ("get_phone_types".equals(name)) {
			// phone_type 3: all the user's keys; 1: only those this phone uploaded (MyApplication.fullSync)
			return userKeys(p, !"1".equals(value(p, "phone_type")));
		} else if ("get_devices".equals(name)) {
			return userKeys(p, true);
		} else if ("delete_keys".equals(name)) {
			return uploadKeys(p);
		} else if ("delete_records".equals(name)) {
			return uploadRecords(p);
		} else if ("fetch_sync_list".equals(name)) {
			return fetchSyncList(p);
		} else if ("get_bind_info".equals(name)) {
			return bindInfo(p);
		} else if ("banner_communities".equals(name)) {
			return communityBanners(p);
		} else if ("delete_link".equals(name)) {
			return countClick(p);
		}
		return null;
	}

	// ---- accounts ----

	private JSONObject sendCode(Map<String, String> p) throws JSONException {
		if (!SECRET_KEY.equals(value(p, "secret_key"))) {
			return error(ERR_PARAM, "非法请求");
		}
		String mobile = value(p, "mobile");
		String type = value(p, "code_type");
		if (!isMobile(mobile)) {
			return error(ERR_PARAM, "请输入正确的手机号");
		}
		String purpose;
		if ("1".equals(type)) {
			if (find(users, "mobile", mobile) != null) {
				return error(ERR_REGISTERED, "该手机号已注册");
			}
			purpose = "注册";
		} else if ("2".equals(type)) {
			if (find(users, "mobile", mobile) == null) {
				return error(ERR_NOT_REGISTERED, "该手机号未注册");
			}
			purpose = "找回密码";
		} else {
			return error(ERR_PARAM, "验证码类型错误");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, new SmsCode(code, type, System.currentTimeMillis()));
		System.out.println("[KeyServer] SMS to " + mobile + ": 您的" + purpose + "验证码是" + code + "，10分钟内有效。");
		return ok(new JSONObject());
	}

	private JSONObject register(Map<String, String> p) throws JSONException {
		if (!SECRET_KEY.equals(value(p, "secret_key"))) {
			return error(ERR_PARAM, "非法请求");
		}
		String mobile = value(p, "mobile");
		String pwd = value(p, "pwd");
		if (!isMobile(mobile)) {
			return error(ERR_PARAM, "请输入正确的手机号");
		}
		if (pwd.length() == 0) {
			return error(ERR_PARAM, "请输入密码");
		}
		if (!pwd.equals(value(p, "cpwd"))) {
			return error(ERR_PASSWORD_MISMATCH, "两次输入的密码不一致");
		}
		if (find(users, "mobile", mobile) != null) {
			return error(ERR_REGISTERED, "该手机号已注册");
		}
		if (!useCode(mobile, "1", value(p, "code"))) {
			return error(ERR_CODE, "验证码错误或已过期");
		}
		String now = now();
		JSONObject user = new JSONObject();
		user.put("user_id", String.valueOf(nextUserId++));
		user.put("mobile", mobile);
		user.put("pwd", pwd);
		user.put("mac", value(p, "mac"));
		user.put("add_time", now);
		user.put("upadte_time", now);
		users.add(user);
		return ok(userInfo(user, newToken(user, p)));
	}

	private JSONObject login(Map<String, String> p) throws JSONException {
		if (!SECRET_KEY.equals(value(p, "secret_key"))) {
			return error(ERR_PARAM, "非法请求");
		}
		String mobile = value(p, "mobile");
		if (mobile.length() == 0 || value(p, "pwd").length() == 0) {
			return error(ERR_PARAM, "请输入手机号和密码");
		}
		JSONObject user = find(users, "mobile", mobile);
		if (user == null) {
			return error(ERR_NOT_REGISTERED, "该手机号未注册");
		}
		if (!user.optString("pwd").equals(value(p, "pwd"))) {
			return error(ERR_PASSWORD, "密码错误");
		}
		if (value(p, "device_token").length() > 0) {
			user.put("device_token", value(p, "device_token"));
		}
		return ok(userInfo(user, newToken(user, p)));
	}

	private JSONObject resetPassword(Map<String, String> p) throws JSONException {
		if (!SECRET_KEY.equals(value(p, "secret_key"))) {
			return error(ERR_PARAM, "非法请求");
		}
		String mobile = value(p, "mobile");
		String pwd = value(p, "newpwd");
		JSONObject user = find(users, "mobile", mobile);
		if (user == null) {
			return error(ERR_NOT_REGISTERED, "该手机号未注册");
		}
		if (pwd.length() == 0) {
			return error(ERR_PARAM, "请输入新密码");
		}
		if (!pwd.equals(value(p, "cnewpwd"))) {
			return error(ERR_PASSWORD_MISMATCH, "两次输入的密码不一致");
		}
		if (!useCode(mobile, "2", value(p, "pwdcode"))) {
			return error(ERR_CODE, "验证码错误或已过期");
		}
		user.put("pwd", pwd);
		user.put("upadte_time", now());
		return ok(new JSONObject());
	}

	/** Checks the phone's last code: same purpose, not used, not older than ten minutes. */
	private boolean useCode(String mobile, String type, String code) {
		SmsCode sms = codes.get(mobile);
		if (sms == null || sms.used || !sms.type.equals(type) || !sms.code.equals(code)
				|| System.currentTimeMillis() - sms.madeAt > CODE_LIFETIME_MS) {
			return false;
		}
		sms.used = true;
		return true;
	}

	private String newToken(JSONObject user, Map<String, String> p) {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		String token = hex(bytes);
		String device = value(p, "model");
		sessions.put(token, new Session(user.optString("user_id"), device.length() > 0 ? device : "unknown"));
		return token;
	}

	/** The bizobj UserInfo.parseUser reads (it spells upadte_time so). */
	private static JSONObject userInfo(JSONObject user, String token) throws JSONException {
		JSONObject info = new JSONObject(user, new String[] { "user_id", "mobile", "mac", "add_time", "upadte_time" });
		info.put("token", token);
		return info;
	}

	// ---- keys and open records ----

	private JSONObject userKeys(Map<String, String> p, boolean all) throws JSONException {
		Session session = sessions.get(value(p, "token"));
		if (session == null) {
			return tokenError();
		}
		JSONArray list = new JSONArray();
		for (JSONObject key : keys) {
			if (session.userId.equals(key.optString("user_id"))
					&& (all || session.device.equals(key.optString("device")))) {
				list.put(new JSONObject(key, KEY_FIELDS));
			}
		}
		return ok(list);
	}

	/**
	 * key_arr is the phone's whole key table (DatabaseManager.getAllKeysJson). Each key is kept as
	 * the user's, matched by its lock_validity; keys this phone uploaded before and no longer sends
	 * were deleted on it and go. Keys from the seed or from other phones stay.
	 */
	private JSONObject uploadKeys(Map<String, String> p) throws JSONException {
		Session session = sessions.get(value(p, "token"));
		if (session == null) {
			return tokenError();
		}
		JSONArray upload;
		try {
			upload = new JSONArray(value(p, "key_arr"));
		} catch (JSONException e) {
			return error(ERR_PARAM, "钥匙数据格式错误");
		}
		Set<String> sent = new HashSet<String>();
		for (int i = 0; i < upload.length(); i++) {
			JSONObject in = upload.optJSONObject(i);
			if (in == null) {
				continue;
			}
			String serial = in.optString("serial_num");
			String lockValidity = plain(in.optString("lock_validity"), serial, 32);
			if (lockValidity.length() == 0) {
				continue;
			}
			sent.add(lockValidity);
			JSONObject key = findKey(session.userId, lockValidity);
			if (key == null) {
				key = new JSONObject();
				String id = in.optString("keyid");
				key.put("id", id.length() > 0 && find(keys, "id", id) == null ? id : String.valueOf(nextKeyId++));
				key.put("user_id", session.userId);
				key.put("status", 0);
				keys.add(key);
			}
			key.put("serial_num", serial);
			key.put("validity", in.optString("validity"));
			key.put("ssid", in.optString("ssid"));
			key.put("lock_validity", lockValidity);
			key.put("private_key", plain(in.optString("private_key"), serial, 8));
			key.put("serial_nums", in.optString("serial_nums"));
			key.put("mac", in.optString("mac"));
			key.put("open_pwd", in.optString("open_pwd"));
			key.put("lock_name", in.optString("lock_name"));
			key.put("community", in.optString("community"));
			// key_type is Lock.openType; 2 (nRF BLE) comes back as android_open "1"
			key.put("android_open", "2".equals(in.optString("key_type")) ? "1" : "0");
			key.put("device", session.device);
		}
		for (Iterator<JSONObject> it = keys.iterator(); it.hasNext();) {
			JSONObject key = it.next();
			if (session.userId.equals(key.optString("user_id")) && session.device.equals(key.optString("device"))
					&& !sent.contains(key.optString("lock_validity"))) {
				it.remove();
			}
		}
		return ok(new JSONObject().put("count", sent.size()));
	}

	private JSONObject findKey(String userId, String lockValidity) {
		for (JSONObject key : keys) {
			if (userId.equals(key.optString("user_id")) && lockValidity.equals(key.optString("lock_validity"))) {
				return key;
			}
		}
		return null;
	}

	/**
	 * The phone keeps lock_validity and private_key AES-encrypted with its padded serial number
	 * (DatabaseManager.buildKeyValues) and uploads them so; a value of twice the hex length of the
	 * padded plain text is taken back to plain, so that a download can be stored again.
	 */
	private static String plain(String value, String serial, int plainLength) {
		int padded = plainLength % 16 == 0 ? plainLength : (plainLength / 16 + 1) * 16;
		if (value.length() != padded * 2 || !value.matches("[0-9A-Fa-f]+")) {
			return value;
		}
		try {
			return AesHexCipher.decryptHex((serial + "0000000000000000").substring(0, 16), value).substring(0, plainLength);
		} catch (Exception e) {
			return value;
		}
	}

	/** record_arr: the open records HomeFragment uploads (mac, open_time, lock_name, lock_validity, community, opendoor_time). */
	private JSONObject uploadRecords(Map<String, String> p) throws JSONException {
		Session session = sessions.get(value(p, "token"));
		if (session == null) {
			return tokenError();
		}
		JSONArray upload;
		try {
			upload = new JSONArray(value(p, "record_arr"));
		} catch (JSONException e) {
			return error(ERR_PARAM, "开门记录格式错误");
		}
		for (int i = 0; i < upload.length(); i++) {
			JSONObject record = upload.optJSONObject(i);
			if (record != null) {
				record.put("user_id", session.userId);
				record.put("upload_time", now());
				records.add(record);
			}
		}
		return ok(new JSONObject().put("count", upload.length()));
	}

	// ---- messages ----

	/** Messages for the communities of the user's keys, addressed to all or to this user. */
	private List<JSONObject> newMessages(String userId, long since) {
		Set<String> communities = new HashSet<String>();
		for (JSONObject key : keys) {
			if (userId.equals(key.optString("user_id")) && key.optString("community").length() > 0) {
				communities.add(key.optString("community"));
			}
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject message : messages) {
			String to = message.optString("to_user_ids");
			if (communities.contains(message.optString("community"))
					&& (to.length() == 0 || ("," + to + ",").contains("," + userId + ","))
					&& number(message.optString("add_time")) > since) {
				list.add(message);
			}
		}
		return list;
	}

	/**
	 * Message2.parseMessages reads an array of groups, one per community, each with com_name, now
	 * and msglists; with nothing new, bizobj is an object holding only now.
	 */
	private JSONObject fetchSyncList(Map<String, String> p) throws JSONException {
		Session session = sessions.get(value(p, "token"));
		if (session == null) {
			return tokenError();
		}
		String now = now();
		List<JSONObject> found = newMessages(session.userId, number(value(p, "timestamp")));
		if (found.isEmpty()) {
			return ok(new JSONObject().put("now", now));
		}
		Map<String, JSONObject> groups = new HashMap<String, JSONObject>();
		JSONArray result = new JSONArray();
		for (JSONObject message : found) {
			String community = message.optString("community");
			JSONObject group = groups.get(community);
			if (group == null) {
				group = new JSONObject();
				group.put("com_id", community);
				group.put("com_name", communityNames.containsKey(community) ? communityNames.get(community) : "");
				group.put("now", now);
				group.put("msglists", new JSONArray());
				groups.put(community, group);
				result.put(group);
			}
			group.getJSONArray("msglists").put(new JSONObject(message, MESSAGE_FIELDS));
		}
		return ok(result);
	}

	private JSONObject bindInfo(Map<String, String> p) throws JSONException {
		Session session = sessions.get(value(p, "token"));
		if (session == null) {
			return tokenError();
		}
		int count = newMessages(session.userId, number(value(p, "timestamp"))).size();
		return ok(new JSONObject().put("pushlistnum", String.valueOf(count)).put("now", now()));
	}

	// ---- banners ----

	private JSONObject communityBanners(Map<String, String> p) throws JSONException {
		if (sessions.get(value(p, "token")) == null) {
			return tokenError();
		}
		if (!SECRET_KEY.equals(value(p, "secret_key"))) {
			return error(ERR_PARAM, "非法请求");
		}
		JSONArray list = new JSONArray();
		for (JSONObject banner : banners) {
			if (banner.optString("community").equals(value(p, "community"))) {
				list.put(new JSONObject(banner, new String[] { "img_url", "link_url", "link_id" }));
			}
		}
		return ok(list);
	}

	private JSONObject countClick(Map<String, String> p) throws JSONException {
		if (sessions.get(value(p, "token")) == null) {
			return tokenError();
		}
		JSONObject banner = find(banners, "link_id", value(p, "link_id"));
		if (banner == null) {
			return error(ERR_NOT_FOUND, "链接不存在");
		}
		banner.put("clicks", banner.optInt("clicks") + 1);
		return ok(new JSONObject().put("clicks", banner.optInt("clicks")));
	}

	/** The first of the list whose field holds the value, or null. */
	private static JSONObject find(List<JSONObject> list, String field, String value) {
		for (JSONObject item : list) {
			if (item.optString(field).equals(value)) {
				return item;
			}
		}
		return null;
	}

	// ---- sharing ----

	/** ShareKeyThread's JSON body: apiId, mobile, token, key_id, expire_time. */
	private JSONObject shareKey(JSONObject request) throws JSONException {
		if (request == null || !"Api_KEY_SHARE_Request".equals(request.optString("apiId"))) {
			return error(ERR_PARAM, "非法请求");
		}
		Session session = sessions.get(request.optString("token"));
		JSONObject user = session == null ? null : find(users, "user_id", session.userId);
		if (user == null || !user.optString("mobile").equals(request.optString("mobile"))) {
			return tokenError();
		}
		JSONObject key = null;
		for (JSONObject k : keys) {
			if (session.userId.equals(k.optString("user_id")) && k.optString("id").equals(request.optString("key_id"))) {
				key = k;
			}
		}
		if (key == null || request.optString("key_id").length() == 0) {
			return error(ERR_NOT_FOUND, "钥匙不存在，请先同步钥匙");
		}
		if (request.optString("expire_time").length() == 0) {
			return error(ERR_PARAM, "请选择分享时长");
		}
		byte[] bytes = new byte[8];
		random.nextBytes(bytes);
		String shareId = hex(bytes);
		JSONObject share = new JSONObject();
		share.put("key_id", key.optString("id"));
		share.put("mobile", user.optString("mobile"));
		share.put("expire_time", request.optString("expire_time"));
		share.put("add_time", now());
		shares.put(shareId, share);
		return ok(new JSONObject().put("key_url", BASE_URL + "/share/" + shareId));
	}

	// ---- pages: banner images, banner links, share links, the about page (url_about) ----

	private void servePage(HttpExchange exchange, String path) throws IOException {
		String html = null;
		byte[] png = null;
		synchronized (this) {
			if (path.startsWith("/banner/")) {
				JSONObject banner = find(banners, "img_url", BASE_URL + path);
				if (banner != null) {
					png = bannerImage(banner.optString("title"));
				}
			} else if ("/about".equals(path)) {
				html = "<h1>关于我们</h1><p>钥匙：用手机蓝牙开小区的门。</p>";
			} else if (path.startsWith("/link/")) {
				JSONObject banner = find(banners, "link_url", BASE_URL + path);
				if (banner != null) {
					html = "<h1>" + banner.optString("title") + "</h1><p>" + name(banner.optString("community"))
							+ "</p><p>点击 " + banner.optInt("clicks") + " 次</p>";
				}
			} else {
				JSONObject share = shares.get(path.substring("/share/".length()));
				JSONObject key = null;
				for (int i = 0; share != null && i < keys.size(); i++) {
					if (keys.get(i).optString("id").equals(share.optString("key_id"))) {
						key = keys.get(i);
					}
				}
				if (key != null) {
					String mobile = share.optString("mobile");
					html = "<h1>" + mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4)
							+ " 分享了一把钥匙</h1><p>" + name(key.optString("community")) + " " + key.optString("lock_name")
							+ "</p><p>分享时长 " + share.optString("expire_time") + "</p>";
				}
			}
		}
		if (png != null) {
			send(exchange, 200, "image/png", png);
		} else if (html != null) {
			send(exchange, 200, "text/html; charset=utf-8",
					("<html><head><meta charset=\"utf-8\"></head><body>" + html + "</body></html>").getBytes("UTF-8"));
		} else {
			send(exchange, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes("UTF-8"));
		}
	}

	private String name(String community) {
		return communityNames.containsKey(community) ? communityNames.get(community) : community;
	}

	/** A small banner picture, its colour taken from the banner's title. */
	private static byte[] bannerImage(String title) throws IOException {
		BufferedImage image = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		float hue = (title.hashCode() & 0xffff) / 65535f;
		g.setColor(Color.getHSBColor(hue, 0.5f, 0.85f));
		g.fillRect(0, 0, 320, 120);
		g.setColor(Color.getHSBColor(hue, 0.3f, 1f));
		g.fillRoundRect(20, 30, 280, 60, 20, 20);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	// ---- helpers ----

	private static JSONObject ok(Object bizobj) throws JSONException {
		JSONObject answer = status(OK, "");
		answer.put("bizobj", bizobj);
		return answer;
	}

	private static JSONObject error(int code, String message) throws JSONException {
		return status(code, message);
	}

	private static JSONObject tokenError() throws JSONException {
		return error(ERR_TOKEN, "登录已失效，请重新登录");
	}

	private static JSONObject status(int code, String message) throws JSONException {
		JSONObject status = new JSONObject();
		status.put("error_code", code);
		status.put("error_msg", message);
		return new JSONObject().put("status", status);
	}

	private static boolean isMobile(String mobile) {
		return mobile.matches("1\\d{10}");
	}

	private static String value(Map<String, String> p, String name) {
		String value = p.get(name);
		return value == null ? "" : value.trim();
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** Seconds, ids: anything not a number counts as 0. */
	private static long number(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static void addAll(List<JSONObject> to, JSONArray from) throws JSONException {
		for (int i = 0; from != null && i < from.length(); i++) {
			to.add(from.getJSONObject(i));
		}
	}

	private static JSONObject parseJson(byte[] body) {
		try {
			return new JSONObject(new String(body, "UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	private static void parseForm(String text, Map<String, String> into) throws IOException {
		if (text == null || text.length() == 0) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
