/*
 * Robolectric tests of PlatformHandler calls that the running game makes. Role events are queued
 * to the main looper with the server name. An editable text box is placed over the game, and a URL
 * opens in a browser. A progress dialog is shown and hidden. Calls that change views take effect
 * only once the main looper runs, so each is followed by idle() before its result is checked.
 */
package com.zenranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;

import com.zenranex.comm.UiMsg;
import com.zenranex.nd91.immt_a_chs.IamMT;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PlatformHandlerTest extends GameTestCase {
	@Test
	public void roleMessagesCarryTheServerNameThatTheGameReads() throws Exception {
		startGame();
		// The messages stay queued; queued() finds them by what and reads their data without
		// running them.
		PlatformHandler.TalkingDataOnRegister("u1", "r1", "hero", "5", "10.0.0.2", "Server Five");
		PlatformHandler.TalkingDataOnLogin("u1", "r1", "hero", "5", "10.0.0.2", "Server Five", "7");
		assertEquals("Server Five", queued(UiMsg.TD_REGISTER, null).getData().getString("serverName"));
		assertEquals("Server Five", queued(UiMsg.TD_LOGIN, null).getData().getString("serverName"));
	}

	@Test
	public void textViewShowsTypesAndHides() throws Exception {
		IamMT game = startGame();
		// The text size is in sp, so the size asserted is 18 times scaledDensity. The last number
		// is the line limit.
		PlatformHandler.showTextView(400, 300, 200, 100, 18, "#FF8000", 255, 0, 0, 3);
		shadowOf(Looper.getMainLooper()).idle();
		EditText box = (EditText) game.getWindow().getDecorView().findViewWithTag("text");
		// "#FF8000" parses with full alpha, giving 0xFFFF8000.
		assertEquals(0xFFFF8000, box.getCurrentTextColor());
		assertEquals(3, box.getMaxLines());
		assertEquals(18 * game.getResources().getDisplayMetrics().scaledDensity, box.getTextSize(), 0.01);
		box.setText("hello");
		assertEquals("hello", PlatformHandler.getTextViewText());

		// a web page shows beside the box, and the box stays when the page goes
		PlatformHandler.showWebPage(400, 300, 200, 100, "http://127.0.0.1/news");
		PlatformHandler.hideWebPage();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(box.isAttachedToWindow());

		PlatformHandler.hideTextView();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(game.getWindow().getDecorView().findViewWithTag("text"));
		// shown again, the box starts empty
		PlatformHandler.showTextView(400, 300, 200, 100, 18, "#FF8000", 255, 0, 0, 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", PlatformHandler.getTextViewText());
	}

	@Test
	public void openUrlOpensTheBrowser() throws Exception {
		IamMT game = startGame();
		PlatformHandler.openURL("http://127.0.0.1/notice");
		// Activities are not checked here, so the plain VIEW intent is recorded as started.
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://127.0.0.1/notice", intent.getDataString());

		// without the stock browser, another one opens it
		shadowOf(app).checkActivities(true);
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
		PlatformHandler.openURL("http://127.0.0.1/notice");
		intent = shadowOf(game).getNextStartedActivity();
		assertNull(intent.getComponent());
		assertEquals("http://127.0.0.1/notice", intent.getDataString());
	}

	@Test
	public void waitingBarShowsAndHides() throws Exception {
		startGame();
		// The waiting bar is a ProgressDialog, shown and hidden on the main looper.
		PlatformHandler.ShowSystemWaitingBar();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		PlatformHandler.HideSystemWaitingBar();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
