/*
 * Drives the self-update flow: PlatformHandler.updateAPK asks in a dialog, and after the user
 * agrees it queries the test server at GameServer.BASE. Tests steer the server through
 * latestVersion, apk and chunked. A run ends in one of two ways. Either an install intent starts
 * and the process is killed, or a dialog shows one of the update string resources.
 */
package com.zenranex.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import com.zenranex.GameTestCase;
import com.zenranex.PlatformHandler;
import com.zenranex.cyzlm.R;
import com.zenranex.nd91.immt_a_chs.IamMT;
import com.zenranex.server.GameServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

public class UpdateSelfTest extends GameTestCase {
	/** Asks for the update, agrees, and waits for the dialog or install that ends it. */
	private IamMT update(final IamMT game, final int endMessage) throws Exception {
		PlatformHandler.updateAPK(GameServer.BASE + "/update?game=172");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(game.getString(R.string.mt_ask_update), dialogText(android.R.id.message));
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// An endMessage of 0 waits for the process kill that follows an install. Any other
				// value is a string id that must become the dialog message.
				return endMessage == 0 ? ShadowProcess.wasKilled(Process.myPid())
						: game.getString(endMessage).equals(dialogText(android.R.id.message));
			}
		});
		return game;
	}

	@Test
	public void newerApkIsDownloadedAndInstalled() throws Exception {
		server.latestVersion = 2;
		server.apk = "new game".getBytes("UTF-8");
		IamMT game = update(startGame(), 0);
		// The request adds the package name and the installed version 1 to the query that
		// updateAPK was given.
		assertTrue(server.requests.toString().contains("/update?game=172&packagename=com.zenranex.cyzlm&version=1&"));
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(server.apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// The download is stored as game-<latestVersion>.apk in the private files directory:
		// version 2 gives game-2.apk.
		assertEquals(new File(game.getFilesDir(), "game-2.apk"), new File(install.getData().getPath()));
	}

	@Test
	public void apkSentWithoutALengthIsDownloadedWhole() throws Exception {
		server.latestVersion = 2;
		server.apk = "new game".getBytes("UTF-8");
		// chunked makes the server send the apk with no length, so the whole body must still be
		// read until its end.
		server.chunked = true;
		IamMT game = update(startGame(), 0);
		Intent install = shadowOf(game).getNextStartedActivity();
		assertArrayEquals(server.apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void apkInPrivateFilesIsMadeReadableToTheInstaller() throws Exception {
		IamMT game = startGame();
		Path apk = new File(game.getFilesDir(), "game-2.apk").toPath();
		// The file is created owner-only (rw-------), and installApk must add read for others.
		Files.createFile(apk, PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------")));
		Utils.installApk(apk.toString(), game);
		assertTrue(Files.getPosixFilePermissions(apk).contains(PosixFilePermission.OTHERS_READ));
	}

	@Test
	public void updateFailuresAreShown() throws Exception {
		IamMT game = startGame();
		// A server version of 0 is not newer than the installed 1, so the flow ends in
		// mt_no_update.
		server.latestVersion = 0;
		update(game, R.string.mt_no_update);

		server.latestVersion = 2;
		// The three updates share one game and one server. latestVersion stays 2, and a null apk
		// makes the download fail.
		server.apk = null;
		update(game, R.string.mt_dlfail_update);

		// Registers the data directory with 1000 blocks, 10 free and 10 available. With the apk
		// restored, the flow now ends in mt_nospace_update.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 10, 10);
		server.apk = "new game".getBytes("UTF-8");
		update(game, R.string.mt_nospace_update);
	}
}
