/*
 * Tests GameSDK, which joins the game to the Baidu game SDK. Tests read the callbacks the game
 * receives through natives() and the requests the test server logs. The server checks login and
 * orders with the game key; setting server.gameKey to another value makes that check refuse. Tests
 * also set static state in GameSDK and BDGameSDK directly, such as isSDKLogined, PurchaseState and
 * paid.
 */
package com.zenranex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.util.Base64;

import com.baidu.gamesdk.BDGameSDK;
import com.zenranex.GameTestCase;
import com.zenranex.cyzlm.R;
import com.zenranex.nd91.immt_a_chs.IamMT;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

public class GameSDKTest extends GameTestCase {
	@Test
	public void initReadsTheChannelAndReportsIt() throws Exception {
		startGame();
		// initCb reports success (1) with the channel id read at start. Here pay is supported (1)
		// and exit is not (0).
		assertTrue(natives().contains("initCb(1,217215800)"));
		assertEquals("217215800", GameSDK.GetChannelID());
		assertEquals(1, GameSDK.isFunctionSupported("pay"));
		assertEquals(0, GameSDK.isFunctionSupported("exit"));
	}

	@Test
	public void gameMadeAnewInTheSameProcessInitsTheSdkAgain() throws Exception {
		// The first game runs its whole lifecycle to destroy. clearNatives then empties the record
		// so only the second game's calls count.
		Robolectric.buildActivity(IamMT.class).setup().pause().stop().destroy();
		clearNatives();
		startGame();
		assertTrue(natives().contains("initCb(1,217215800)"));
	}

	@Test
	public void loginIsCheckedByTheServerAndGivesTheSession() throws Exception {
		startGame();
		GameSDK.login();
		waitForNative("loginCb(");
		// Group 1 is the signed-in uid and group 2 the Base64 session. The session decodes to JSON
		// whose platformid is that uid and whose channel is baiduv3.
		Matcher m = Pattern.compile("loginCb\\(1,217215800,(\\w+),(\\S+)\\)").matcher(natives());
		assertTrue(natives(), m.find());
		assertEquals(BDGameSDK.getLoginUid(), m.group(1));
		JSONObject session = new JSONObject(new String(Base64.decode(m.group(2), Base64.DEFAULT), "UTF-8"));
		assertEquals(m.group(1), session.getString("platformid"));
		assertEquals("baiduv3", session.getString("channel"));
		assertTrue(GameSDK.isSDKLogined);
	}

	@Test
	public void refusedLoginCheckFailsTheLogin() throws Exception {
		startGame();
		server.gameKey = "another-key";
		GameSDK.login();
		waitForNative("loginCb(");
		// A refused check reports 0 with empty uid and session fields.
		assertTrue(natives().contains("loginCb(0,217215800,,)"));
		assertFalse(GameSDK.isSDKLogined);
	}

	@Test
	public void logoutReportsSuccess() throws Exception {
		startGame();
		GameSDK.logout();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(natives().contains("logoutCb(1)"));
		assertNull(BDGameSDK.getLoginUid());
	}

	@Test
	public void accountSwitchInTheFloatWindowRestartsTheGame() throws Exception {
		startGame();
		BDGameSDK.changeAccountFromFloatWindow(0);
		// the server's check answers, then GameSDK schedules the restart (which ends the process)
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return queued(-1, GameSDK.class.getName()) != null;
			}
		});
		// The switch is checked with a GET /login request, and the game gets no switchAccountCb
		// for it.
		assertTrue(server.requests.toString().contains("GET /login?"));
		assertFalse(natives().contains("switchAccountCb"));
	}

	@Test
	public void failedAccountSwitchIsReported() throws Exception {
		startGame();
		// A failing switch code such as -20 reports switchAccountCb at once, with no wait for the
		// server.
		BDGameSDK.changeAccountFromFloatWindow(-20);
		assertTrue(natives().contains("switchAccountCb(0,217215800,,)"));
	}

	private void pay() {
		GameSDK.pay("p1", "60 diamonds", "diamonds", 600, 1, 10, "1001", "hero", 7, 0, "5", "ext");
	}

	@Test
	public void unpaidOrderReportsFailure() throws Exception {
		startGame();
		pay();
		waitForNative("payCb(");
		// Unpaid, the SDK answers -31. The game reports 0 with the 32-hex order id and leaves
		// PurchaseState at 3, after still asking the server with GET /order.
		assertTrue(natives(), natives().matches("(?s).*payCb\\(0,[0-9a-f]{32}\\).*"));
		assertEquals(3, GameSDK.PurchaseState);
		assertTrue(server.requests.toString().contains("GET /order?"));
	}

	@Test
	public void paidOrderReportsSuccess() throws Exception {
		startGame();
		BDGameSDK.setPaid(true);
		pay();
		waitForNative("payCb(");
		assertTrue(natives(), natives().matches("(?s).*payCb\\(1,[0-9a-f]{32}\\).*"));
		// When paid and accepted by the server, PurchaseState ends at 2 and payCb reports 1.
		assertEquals(2, GameSDK.PurchaseState);
	}

	@Test
	public void refusedOrderReportsFailure() throws Exception {
		startGame();
		server.gameKey = "another-key";
		BDGameSDK.setPaid(true);
		pay();
		waitForNative("payCb(");
		assertTrue(natives(), natives().contains("payCb(0,"));
		// Paid but refused by the server still ends as a failure, with PurchaseState 3 as when
		// unpaid.
		assertEquals(3, GameSDK.PurchaseState);
	}

	@Test
	public void purchasePendingOnResumeIsInterrupted() throws Exception {
		ActivityController<IamMT> game = Robolectric.buildActivity(IamMT.class).setup();
		game.pause();
		GameSDK.PurchaseState = 3;
		game.resume();
		// A pending purchase (3) at resume is only reported after 1000 ms of looper time: nothing
		// by 900 ms, the interruption by 1000 ms. PurchaseState is then reset to 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertFalse(natives().contains("payCb"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(natives().contains("payCb(0,用户中断操作！！！)"));
		assertEquals(0, GameSDK.PurchaseState);
	}

	@Test
	public void exitAsksFirstThenEnds() throws Exception {
		IamMT game = startGame();
		GameSDK.exitSdk();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(game.getString(R.string.back_title), dialogText(android.support.v7.appcompat.R.id.alertTitle));
		assertEquals(game.getString(R.string.click_back), dialogText(android.R.id.message));
		// The negative button closes the dialog without ending the process. Only the positive
		// button calls SetNotification and kills it.
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		GameSDK.exitSdk();
		shadowOf(Looper.getMainLooper()).idle();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(natives().contains("SetNotification()"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void exitWarningAsksOnlyASignedInUser() throws Exception {
		startGame();
		IamMT.showExitWarning();
		shadowOf(Looper.getMainLooper()).idle();
		// When the user is not signed in, showExitWarning shows no dialog at all.
		assertNull(ShadowDialog.getLatestDialog());
		GameSDK.isSDKLogined = true;
		IamMT.showExitWarning();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void showDialogConfirmsIntoExitCallback() throws Exception {
		startGame();
		GameSDK.showDialog("msg", "exit");
		shadowOf(Looper.getMainLooper()).idle();
		// With "exit" as the second argument, confirming the dialog calls exitSdkCb in the game.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(natives().contains("exitSdkCb()"));
	}
}
