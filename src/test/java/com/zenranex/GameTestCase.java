package com.zenranex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.zenranex.nd91.immt_a_chs.IamMT;
import com.zenranex.sdk.GameSDK;
import com.zenranex.server.GameServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device of every test: a phone that can run the game (OpenGL ES 2.0, 2 GB free), the
 * stand-in game server on 127.0.0.1 and an empty log of the native stand-in's calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {
	protected Application app;
	protected GameServer server;

	@Before
	public void setUpPhone() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ConfigurationInfo gles = new ConfigurationInfo();
		gles.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
		server = GameServer.start();
		server.gameKey = "local-game-key";
		server.requests.clear();
		server.reports.clear();
		server.chunked = false;
		GameSDK.isSDKLogined = false;
		GameSDK.PurchaseState = 0;
		BDGameSDK.setPaid(false);
		clearNatives();
	}

	protected static void clearNatives() throws Exception {
		Files.write(gameLog().toPath(), new byte[0]);
	}

	/** Starts the game activity as the splash does, and returns it. */
	protected IamMT startGame() {
		return Robolectric.buildActivity(IamMT.class).setup().get();
	}

	/** What the native stand-in got so far, a call a line. */
	protected static String natives() throws Exception {
		return new String(Files.readAllBytes(gameLog().toPath()), "UTF-8");
	}

	/** The first message in the main looper's queue that is what, or (when callbackClass is given)
	 * whose callback is of that class, else null. */
	protected static Message queued(int what, String callbackClass) {
		Object m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
		for (; m != null; m = ReflectionHelpers.getField(m, "next")) {
			Runnable r = ((Message) m).getCallback();
			if (r == null ? ((Message) m).what == what
					: callbackClass != null && r.getClass().getName().startsWith(callbackClass)) {
				return (Message) m;
			}
		}
		return null;
	}

	/** The latest support-library dialog's text view with this id. */
	protected static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	protected static void clickDialogButton(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static File gameLog() {
		return new File(System.getenv("GAME_LOG"));
	}

	/** Runs the main looper, its clock going on with the real one, until cond holds (10 s at most). */
	protected static void waitFor(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!cond.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	protected void waitForNative(final String call) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return natives().contains(call);
			}
		});
	}
}
