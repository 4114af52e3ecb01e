/*
 * Robolectric tests of the launcher splash and of the checks the game activity makes when it
 * starts. When HasReadyData is already set, the splash waits about three seconds and then starts
 * IamMT. Otherwise it first copies the game.obb asset into the files directory, showing a progress
 * bar, and it handles copy errors and a full disk. Each refusal case changes one device property
 * from the shared setup. It then expects a message dialog whose positive button logs
 * SetNotification and kills the process.
 */
package com.zenranex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;

import com.zenranex.comm.Utils;
import com.zenranex.cyzlm.R;
import com.zenranex.nd91.immt_a_chs.IamMT;
import com.zenranex.nd91.immt_a_chs.splash;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends GameTestCase {
	/**
	 * Builds the splash from the real launcher intent, as the home screen would.
	 */
	private splash launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(splash.class, intent).setup().get();
	}

	@Test
	public void launcherShowsTheChannelLogoThenStartsTheGame() throws Exception {
		// Marking the data ready skips the first-run copy.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("HasReadyData", true).commit();
		splash s = launch();
		// Nothing has started after 2.9 s, but 3.1 s in total must start the game, so the splash
		// delay lies between those bounds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(s).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals(IamMT.class.getName(), next.getComponent().getClassName());
		assertTrue(s.isFinishing());

		// Started with the splash's intent, the game passes its channel info to native code
		// through initCb and SetPlatformInfo.
		Robolectric.buildActivity(IamMT.class, next).setup();
		String calls = natives();
		assertTrue(calls, calls.contains("initCb(1,217215800)"));
		assertTrue(calls, calls.contains("SetPlatformInfo({\"MainChannelId\":\"101102400\",\"SubChannelId\":\"217215800\",\"ApkType\":\"2\"})"));
	}

	@Test
	public void firstRunCopiesTheObbThenStartsTheGame() throws Exception {
		// No HasReadyData preference is set, so this launch is a first run.
		final splash s = launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		// The progress bar shows after the splash delay, and waitFor keeps both clocks moving
		// until the copy finishes and the game starts.
		assertNotNull(s.findViewById(R.id.progressBar1));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(s).peekNextStartedActivity() != null;
			}
		});
		assertEquals(IamMT.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		// The flag is set and the copied file must match the asset byte for byte.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("HasReadyData", false));
		File obb = new File(app.getFilesDir(), "main.1.com.zenranex.cyzlm.obb");
		InputStream asset = app.getAssets().open("game.obb");
		byte[] expected = new byte[asset.available()];
		asset.read(expected);
		assertArrayEquals(expected, Files.readAllBytes(obb.toPath()));
	}

	@Test
	public void firstRunCopyErrorIsShownAndCopiesAgainNextTime() throws Exception {
		// A directory at the obb file's path makes the copy fail.
		new File(app.getFilesDir(), "main.1.com.zenranex.cyzlm.obb").mkdirs();
		splash s = launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// A warning dialog shows, the game does not start and the flag stays false, so the next
		// launch copies again.
		assertEquals("警告", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNull(shadowOf(s).getNextStartedActivity());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("HasReadyData", false));
	}

	@Test
	public void firstRunWithoutSpaceSaysSoAndQuits() throws Exception {
		// Internal storage with no free or available blocks.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 0, 0);
		splash s = launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		// The no-memory toast shows, and 1.2 s later the process has been killed without starting
		// the game.
		assertEquals(app.getString(R.string.text_nomemory), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertNull(shadowOf(s).getNextStartedActivity());
	}

	/**
	 * Used for every refusal: the game's dialog shows the given message, and its positive button
	 * logs SetNotification and kills the process.
	 */
	private void assertRefused(int message) throws Exception {
		IamMT game = startGame();
		assertEquals(game.getString(message), dialogText(android.R.id.message));
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(natives().contains("SetNotification()"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void phoneThatCannotRunTheGameIsRefused() throws Exception {
		// An emulator model name is refused; the model is set back to an ordinary one before the
		// next case.
		ShadowBuild.setModel("sdk_gphone_x86");
		assertRefused(R.string.no_simulator);
		ShadowBuild.setModel("Phone");

		// An empty ConfigurationInfo reports no OpenGL ES version. setUpPhone then restores the
		// phone for the following cases.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(new ConfigurationInfo());
		assertRefused(R.string.no_gles);
		setUpPhone();

		// The largest long makes the memory check fail. The finally block restores the static
		// field even when an assertion fails, so other tests are not affected.
		long memory = Utils.AvailableMemory;
		Utils.AvailableMemory = Long.MAX_VALUE;
		try {
			assertRefused(R.string.no_mem);
		} finally {
			Utils.AvailableMemory = memory;
		}

		// 1000 blocks with only 10 free leave too little internal storage.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 10, 10);
		assertRefused(R.string.no_rom);
	}
}
