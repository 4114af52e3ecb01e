/*
 * Checks that statistics calls made through PlatformHandler reach two places: the analytics SDKs'
 * log output and the reports the test server accepts. Each test starts the game and makes the
 * calls. It then runs the main looper so that posted work happens. Finally it reads the ShadowLog
 * entries for each tag, or the server's stored reports.
 */
package com.zenranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StatisticsTest extends GameTestCase {
	/**
	 * Joins every message logged under the tag, each followed by a newline. This lets one
	 * contains() match several consecutive calls as a single substring, such as "onRegister
	 * u1\nonCreateRole r1\n".
	 */
	private static String logged(String tag) {
		StringBuilder s = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			s.append(item.msg).append('\n');
		}
		return s.toString();
	}

	@Test
	public void gameEventsReachTheAnalytics() throws Exception {
		startGame();
		PlatformHandler.TalkingDataOnRegister("u1", "r1", "hero", "5", "10.0.0.2", "Server Five");
		PlatformHandler.TalkingDataOnLogin("u1", "r1", "hero", "5", "10.0.0.2", "Server Five", "7");
		PlatformHandler.realTalkingDataSetAccount("u1", "7", "5");
		PlatformHandler.realTalkingDataOnEvent("1");
		PlatformHandler.realTalkingDataPurchaseRequest("A1", "p1", "600", "CNY", "60", "alipay");
		PlatformHandler.TalkingDataOnPurchase("u1", "r1", "hero", "5", "A1", "B1", "p1", "600");
		// The calls above post their work to the main looper, so nothing is logged until it is
		// idled.
		shadowOf(Looper.getMainLooper()).idle();

		String cpa = logged("TalkingDataAppCpa");
		assertTrue(cpa, cpa.contains("onRegister u1\nonCreateRole r1\n"));
		assertTrue(cpa, cpa.contains("onLogin u1\n"));
		assertTrue(cpa, cpa.contains("onCustEvent1\n"));
		// The purchase request gave "alipay" as the way to pay, but the CPA log expects the order
		// paid with OTHER and the price as the same "600" text.
		assertTrue(cpa, cpa.contains("onOrderPaySucc u1 A1 600 CNY OTHER\n"));
		String ga = logged("TalkingDataGA");
		assertTrue(ga, ga.contains("setAccount u1\nsetLevel u1 7\nsetGameServer u1 5\n"));
		assertTrue(ga, ga.contains("onEvent 1 {AppTalkingDataPoint=1}\n"));
		// Group 1 captures the order id "A1" with the numeric suffix the game adds after a colon.
		// The back-reference requires onChargeSuccess on the next line to use that same id. The
		// request's "600" is expected as 6.0 (a hundredth), while "60" appears as 60.0.
		assertTrue(ga, ga.matches("(?s).*onChargeRequest (A1:\\d+) p1 6\\.0 CNY 60\\.0 alipay\nonChargeSuccess \\1\n.*"));
		assertTrue(logged("StatService").contains("onEvent 1 tutorial done"));
	}

	@Test
	public void gameStatisticsReachTheServerSigned() throws Exception {
		startGame();
		PlatformHandler.TalkingDataOnRegister("u1", "r1", "英雄", "5", "10.0.0.2", "Server Five");
		PlatformHandler.TalkingDataOnLogin("u1", "r1", "英雄", "5", "10.0.0.2", "Server Five", "7");
		shadowOf(Looper.getMainLooper()).idle();
		// Reports are sent off the test thread, so the loop below must not run until the login
		// report has arrived.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.reports.toString().contains("event=login");
			}
		});
		// the server keeps only reports whose sign it checked
		Map<String, String> register = null;
		// Every stored report must carry game id 172 and channel 217215800. The register report is
		// kept for the field checks that follow.
		for (Map<String, String> report : server.reports) {
			assertEquals("172", report.get("gameid"));
			assertEquals("217215800", report.get("channel"));
			if (report.get("event").equals("register")) {
				register = report;
			}
		}
		// The Chinese role name must arrive unchanged, so non-ASCII text survives encoding and
		// signing. The device field is whatever getMacAddress returns on this device.
		assertEquals("英雄", register.get("rolename"));
		assertEquals("r1", register.get("roleid"));
		assertEquals(PlatformHandler.getMacAddress(), register.get("device"));
	}
}
