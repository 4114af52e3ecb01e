/*
 * Reports game events (init, register, login and resume) through one lazily created instance. init
 * stores the game ID, channel, log key and the device address from PlatformHandler. It may then
 * replace Utils.reportUrl with the report_url value from the SDK config, and it sends the init
 * event itself. Every later event reuses those stored fields. Before init they are all empty
 * strings, so events sent then carry empty IDs. Each report signs its parameters and posts them on
 * a new thread, so callers never wait for the network.
 */
package com.zenranex.stat;

import android.content.Context;
import android.util.Log;

import com.zenranex.PlatformHandler;
import com.zenranex.comm.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 游戏自己的统计：每个事件带上游戏ID、渠道和设备，用日志密钥签名后，在后台线程POST到统计地址
 * (Utils.reportUrl，可由ljsdk.cfg的report_url改写)
 */
public class LJStatistics {
	public enum PAY_TYPE { OTHER }

	private static final String TAG = "LJStatistics";
	private static LJStatistics instance = null;

	private String gameId = "";
	private String channel = "";
	private String logKey = "";
	private String device = "";

	/**
	 * Synchronized so that two threads cannot each create an instance; the one instance then lives
	 * as long as the class.
	 */
	public static synchronized LJStatistics getInstance() {
		if (instance == null) {
			instance = new LJStatistics();
		}
		return instance;
	}

	public void init(Context ctx, String gameId, String channel, String logKey) {
		this.gameId = gameId;
		this.channel = channel;
		this.logKey = logKey;
		this.device = PlatformHandler.getMacAddress();
		try {
			// A missing or malformed config only prints a stack trace. The report URL then keeps
			// its previous value, and init still sends its event.
			JSONObject cfg = new JSONObject(PlatformHandler.readSDKConf(ctx));
			Utils.reportUrl = cfg.optString("report_url", Utils.reportUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sent after the URL override, so the init event already goes to the configured address.
		report("init", "", "", "", "", "");
	}

	public void onRegister(Context ctx, String platformId, String roleId, String roleName, String serverId, String clientIP) {
		report("register", platformId, roleId, roleName, serverId, clientIP);
	}

	public void onLogin(Context ctx, String platformId, String roleId, String roleName, String serverId, String clientIP) {
		report("login", platformId, roleId, roleName, serverId, clientIP);
	}

	public void onResume(Context ctx) {
		report("resume", "", "", "", "", "");
	}

	/**
	 * sign = MD5(gameid + channel + event + device + platformid + roleid + time + logKey)
	 */
	private void report(String event, String platformId, String roleId, String roleName, String serverId,
			String clientIP) {
		// Unix time in whole seconds, for example 1700000000. The same string is both sent as time
		// and included in the signature.
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("gameid", gameId));
		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("event", event));
		params.add(new BasicNameValuePair("device", device));
		params.add(new BasicNameValuePair("platformid", platformId));
		params.add(new BasicNameValuePair("roleid", roleId));
		params.add(new BasicNameValuePair("rolename", roleName));
		params.add(new BasicNameValuePair("serverid", serverId));
		params.add(new BasicNameValuePair("clientip", clientIP));
		params.add(new BasicNameValuePair("time", time));
		// The signature covers neither rolename, serverid nor clientip. For a login by platform u1
		// with role r1, the signed text is gameid + channel + "login" + device + "u1" + "r1" +
		// time + logKey.
		params.add(new BasicNameValuePair("sign", Utils.getMd5(gameId + channel + event + device + platformId
				+ roleId + time + logKey)));
		// The URL is read on the caller's thread, so a later change to Utils.reportUrl does not
		// affect a report already started.
		final String url = Utils.reportUrl;
		new Thread(new Runnable() {
			public void run() {
				// Whatever requestPost returns is only logged; nothing is retried or returned to
				// the caller.
				Log.d(TAG, "report " + url + " -> " + Utils.requestPost(url, params));
			}
		}).start();
	}
}
