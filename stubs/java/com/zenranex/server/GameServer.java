package com.zenranex.server;

import com.android.third.SysUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the game's server, on 127.0.0.1 at the port that ljsdk.cfg names. It checks each
 * request's sign and refuses a bad one with 403:
 * /login (login check and account switch), /order (an order for the Baidu pay), /update (the
 * update check by version), /download/NAME (the new apk) and /stat (LJStatistics reports).
 */
public class GameServer implements HttpHandler {
	public static final int PORT = 18090;
	public static final String BASE = "http://127.0.0.1:" + PORT;

	private static GameServer running = null;

	/** Key of the login and order signs; a test that wants a refusal changes it. */
	public volatile String gameKey = "local-game-key";
	public volatile String logKey = "YOUR_LJ_STATISTICS_LOG_KEY";
	/** The version that /update offers; the app updates when its versionCode is lower. */
	public volatile int latestVersion = 0;
	/** What /download serves; null answers 404. */
	public volatile byte[] apk = null;
	/** Sends the apk in chunks, with no length. */
	public volatile boolean chunked = false;
	/** Each request as "METHOD /path?query" and each accepted statistics report, in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public static synchronized GameServer start() throws Exception {
		if (running == null) {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			running = new GameServer();
			http.createContext("/", running);
			http.start();
		}
		return running;
	}

	public void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			String body = read(ex.getRequestBody());
			requests.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
			Map<String, String> p = parse(query, "UTF-8");
			// Utils.requestPost sends its form in GB2312
			p.putAll(parse(body, "GB2312"));
			if (path.equals("/login")) {
				if (!sign(p, "channel", "appid", "gameid").equals(p.get("sign")) || empty(p.get("uid"))
						|| empty(p.get("sessionid"))) {
					answer(ex, 403, "{\"code\":\"0\",\"msg\":\"bad sign\"}");
					return;
				}
				String time = String.valueOf(System.currentTimeMillis() / 1000);
				answer(ex, 200, "{\"code\":\"1\",\"platformid\":\"" + p.get("uid") + "\",\"logintime\":\"" + time
						+ "\",\"sign\":\"" + SysUtils.getMD5(p.get("uid") + time + gameKey) + "\"}");
			} else if (path.equals("/order")) {
				if (!sign(p, "channel", "appid", "gameid", "platformid", "productid").equals(p.get("sign"))) {
					answer(ex, 403, "{\"code\":\"0\",\"msg\":\"bad sign\"}");
					return;
				}
				answer(ex, 200, "{\"code\":\"1\",\"order\":\"" + UUID.randomUUID().toString().replace("-", "") + "\"}");
			} else if (path.equals("/update")) {
				int version = Integer.parseInt(p.get("version"));
				answer(ex, 200, version < latestVersion
						? "{\"MsgCode\":\"1\",\"DownUrl\":\"" + BASE + "/download/game-" + latestVersion + ".apk\"}"
						: "{\"MsgCode\":\"0\"}");
			} else if (path.startsWith("/download/") && apk != null) {
				ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
				ex.sendResponseHeaders(200, chunked ? 0 : apk.length);
				OutputStream out = ex.getResponseBody();
				out.write(apk);
				out.close();
			} else if (path.equals("/stat")) {
				String s = SysUtils.getMD5(p.get("gameid") + p.get("channel") + p.get("event") + p.get("device")
						+ p.get("platformid") + p.get("roleid") + p.get("time") + logKey);
				if (!s.equals(p.get("sign"))) {
					answer(ex, 403, "{\"code\":\"0\",\"msg\":\"bad sign\"}");
					return;
				}
				reports.add(p);
				answer(ex, 200, "{\"code\":\"1\"}");
			} else {
				answer(ex, 404, "{\"code\":\"0\",\"msg\":\"not found\"}");
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				answer(ex, 400, "{\"code\":\"0\",\"msg\":\"bad request\"}");
			} catch (Exception ignored) {
			}
		}
	}

	/** MD5 of the named fields' values, in order, then the game key. */
	private String sign(Map<String, String> p, String... fields) {
		StringBuilder s = new StringBuilder();
		for (String f : fields) {
			s.append(p.get(f));
		}
		return SysUtils.getMD5(s.append(gameKey).toString());
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty() || s.equals("null");
	}

	private static Map<String, String> parse(String text, String charset) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(URLDecoder.decode(pair.substring(0, eq), charset), URLDecoder.decode(pair.substring(eq + 1), charset));
				}
			}
		}
		return map;
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toString("ISO-8859-1");
	}

	private static void answer(HttpExchange ex, int status, String json) throws Exception {
		byte[] bytes = json.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
