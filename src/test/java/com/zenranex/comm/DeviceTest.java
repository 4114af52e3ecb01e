/*
 * Exercises PlatformHandler's device, package, file, payment-id and screen helpers, plus the game
 * view's system UI and key handling. Each test starts the game first. Device state is shaped
 * through Robolectric shadows: Wi-Fi connection info, secure settings and wake locks. Work the
 * code posts to the main looper only runs on idle() or idleFor(), and idleFor advances the
 * looper's own clock, so delays are measured in that clock.
 */
package com.zenranex.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zenranex.GameTestCase;
import com.zenranex.PlatformHandler;
import com.zenranex.nd91.immt_a_chs.IamMT;

import java.time.Duration;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

public class DeviceTest extends GameTestCase {
	@Test
	public void macAddressComesFromWifiElseTheDevice() throws Exception {
		startGame();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		shadowOf(wifi.getConnectionInfo()).setMacAddress("38:aa:3c:d3:d8:e7");
		// The colons are dropped and the lowercase hex is kept: "38:aa:3c:d3:d8:e7" gives
		// "38aa3cd3d8e7".
		assertEquals("38aa3cd3d8e7", PlatformHandler.getMacAddress());

		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		// Android 6.0 and later give every app the same placeholder
		shadowOf(wifi.getConnectionInfo()).setMacAddress("02:00:00:00:00:00");
		// The placeholder address counts as no address, so ANDROID_ID is returned instead.
		assertEquals("a1b2c3d4", PlatformHandler.getMacAddress());
		wifi.setWifiEnabled(false);
		// With Wi-Fi off there is no connection address at all, and the same ANDROID_ID fallback
		// applies.
		assertEquals("a1b2c3d4", PlatformHandler.getMacAddress());
	}

	@Test
	public void fileDataIsWrittenAndReadBack() throws Exception {
		startGame();
		Utils.writeFileData(Utils.macFile, "38aa3cd3d8e7");
		assertEquals("38aa3cd3d8e7", Utils.readFileData(Utils.macFile));
	}

	@Test
	public void noMacAddressAsksToTurnWifiOn() throws Exception {
		IamMT game = startGame();
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		// With Wi-Fi off, checkMacAddress shows an alert titled "提示". The second constructor
		// argument is null here.
		new NetworkInf(game, null).checkMacAddress();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", shadowOf(dialog).getTitle());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void deviceAndAppInfo() throws Exception {
		IamMT game = startGame();
		assertEquals(Build.MODEL, PlatformHandler.getAndroidDeviceTypeString());
		assertEquals(Build.ID, PlatformHandler.getAndroidSystemVersionString());
		// list("") lists the asset root, which must include the SDK config and the obb file.
		assertTrue(Arrays.asList(PlatformHandler.list("")).containsAll(Arrays.asList("ljsdk.cfg", "game.obb")));
		assertEquals("com.zenranex.cyzlm", PlatformHandler.getPacageInfo());
		assertEquals("1.0", PlatformHandler.getVersion());
		assertTrue(PlatformHandler.isNetworkAvailable());
		// The expansion file path is the files directory plus "main.1." and the package name.
		assertEquals(game.getFilesDir() + "/main.1.com.zenranex.cyzlm.obb", PlatformHandler.getAssertBasePath(game));
		// The SDK config read from the game must carry game id 172, the id the server reports
		// check in StatisticsTest.
		assertTrue(PlatformHandler.readSDKConf(game).contains("\"ld_game_id\": \"172\""));
	}

	@Test
	public void chargeDiamondsGivesAnOrderIdOrNothing() throws Exception {
		startGame();
		String order = PlatformHandler.chargeDiamondsOn(
				"{\"ProductName\":\"60 diamonds\",\"ProductId\":\"p1\",\"ProductNum\":1,\"ProductPrice\":6.0}");
		// A full product description gives a 32-character lowercase hex order id. One with only
		// ProductName gives "".
		assertTrue(order, order.matches("[0-9a-f]{32}"));
		assertEquals("", PlatformHandler.chargeDiamondsOn("{\"ProductName\":\"60 diamonds\"}"));
	}

	@Test
	public void screenStaysOnWhenAsked() throws Exception {
		IamMT game = startGame();
		PlatformHandler.setForbidLockScreen(false);
		// setForbidLockScreen posts its work, so the wake lock only changes after the looper is
		// idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		PlatformHandler.setForbidLockScreen(true);
		shadowOf(Looper.getMainLooper()).idle();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());

		PlatformHandler.forbidLockScreen();
		// Unlike setForbidLockScreen, forbidLockScreen is checked without idling, so the window
		// flag is set by the time the call returns.
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	/**
	 * Walks down from the content view, each time taking a group's last child, until it reaches
	 * the Cocos2dx surface view. A non-group view met on the way throws ClassCastException.
	 */
	private static Cocos2dxGLSurfaceView gameView(IamMT game) {
		View found = game.findViewById(android.R.id.content);
		while (!(found instanceof Cocos2dxGLSurfaceView)) {
			ViewGroup group = (ViewGroup) found;
			found = group.getChildAt(group.getChildCount() - 1);
		}
		return (Cocos2dxGLSurfaceView) found;
	}

	@Test
	public void navigationBarIsHiddenAgainAfterItShows() throws Exception {
		Cocos2dxGLSurfaceView view = gameView(startGame());
		view.dispatchSystemUiVisibilityChanged(0);
		// Visibility 0 means the navigation bar is showing. At 2900 ms it is still not hidden; by
		// 3000 ms the hide flag is back, so the re-hide fires between those two times.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(0, view.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue((view.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
	}

	@Test
	public void backKeyOnTheGameViewGoesBackOnce() throws Exception {
		Cocos2dxGLSurfaceView view = gameView(startGame());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Thread.sleep passes wall-clock time, which idleFor does not advance, before the two back
		// presses are sent.
		Thread.sleep(510);
		view.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		view.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		shadowOf(Looper.getMainLooper()).idle();
		// The regex drops everything before the first "UIChange". Two presses giving two
		// UIChangeToBack() lines would therefore fail the exact match.
		assertEquals("UIChangeToBack()\n", natives().replaceAll("(?s).*?(UIChange)", "$1"));
	}
}
