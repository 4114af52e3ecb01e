/*
 * Robolectric tests of the views the game activity lays over its own view. A web page is placed by
 * coordinates and closed with the back key. A mail window sends only once text was typed. The logo
 * video keeps its position across pause and resume and ends by skip or by completion. Calls
 * reaching native code are checked through the log that natives() reads, so each test compares
 * that text.
 */
package com.zenranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenranex.comm.HeroVideoView;
import com.zenranex.comm.HeroWebView;
import com.zenranex.cyzlm.R;
import com.zenranex.nd91.immt_a_chs.IamMT;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the game shows over its view: web page, mail window, logo video. */
public class GameViewsTest extends GameTestCase {
	/**
	 * One back-key down event, reused for every onKeyDown call.
	 */
	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	/**
	 * Counts occurrences of part. A quoted pattern and limit -1 keep trailing empty pieces, so
	 * "aXbX" split on "X" gives three pieces and a count of 2.
	 */
	private static int count(String text, String part) {
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void webPageShowsAndTakesTheBackKey() throws Exception {
		IamMT game = startGame();
		// The expected margins 300 and 250 are 400 minus half of 200, and 300 minus half of 100.
		PlatformHandler.showWebPage(400, 300, 200, 100, "http://127.0.0.1/news");
		// The view is looked up only after the main looper has run its queued work.
		shadowOf(Looper.getMainLooper()).idle();
		HeroWebView web = (HeroWebView) game.getWindow().getDecorView().findViewWithTag("web");
		assertEquals("http://127.0.0.1/news", shadowOf(web).getLastLoadedUrl());
		LinearLayout.LayoutParams place = (LinearLayout.LayoutParams) web.getLayoutParams();
		assertEquals(300, place.leftMargin);
		assertEquals(250, place.topMargin);

		// Two presses right after one sleep give a single UIChangeToBack. A press after another
		// 510 ms sleep gives the second, so presses close together count once.
		Thread.sleep(510);
		web.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		web.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertEquals(1, count(natives(), "UIChangeToBack()"));
		Thread.sleep(510);
		web.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertEquals(2, count(natives(), "UIChangeToBack()"));

		PlatformHandler.hideWebPage();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(game.getWindow().getDecorView().findViewWithTag("web"));
	}

	@Test
	public void mailIsSentOnlyWithText() throws Exception {
		IamMT game = startGame();
		PlatformHandler.openMailWindow("{\"friendName\":\"Ann\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(game.getString(R.string.mail_1) + "Ann", ((TextView) game.findViewById(R.id.sender)).getText().toString());
		// With the message empty, send leaves the window open.
		game.findViewById(R.id.mail_send).performClick();
		assertNotNull(game.findViewById(R.id.sender));
		((EditText) game.findViewById(R.id.msg)).setText("hi");
		// With text typed, send closes the window and passes the friend JSON to the game with
		// emailContent added.
		game.findViewById(R.id.mail_send).performClick();
		assertNull(game.findViewById(R.id.sender));
		assertTrue(natives(), natives().contains("SendMail({\"friendName\":\"Ann\",\"emailContent\":\"hi\"})"));

		PlatformHandler.openMailWindow("{\"friendName\":\"Bo\"}");
		shadowOf(Looper.getMainLooper()).idle();
		// Cancel closes the window without sending, so the log still holds exactly one SendMail.
		game.findViewById(R.id.mail_cancel).performClick();
		assertNull(game.findViewById(R.id.sender));
		assertEquals(1, count(natives(), "SendMail("));
	}

	@Test
	public void logoVideoPlaysAndEndsBySkipOrCompletion() throws Exception {
		// The controller is kept so the test can drive the activity's pause and resume.
		ActivityController<IamMT> controller = Robolectric.buildActivity(IamMT.class).setup();
		IamMT game = controller.get();
		IamMT.InitVideoView();
		shadowOf(Looper.getMainLooper()).idle();
		HeroVideoView video = (HeroVideoView) game.findViewById(R.id.VideoView01);
		assertEquals("android.resource://com.zenranex.cyzlm/" + R.raw.logo, shadowOf(video).getVideoURIString());
		// paused at a position, it goes on from there on resume
		video.seekTo(700);
		// Pausing the activity pauses the video, which stores 700 in HeroVideoView's static
		// fields.
		controller.pause();
		assertTrue(HeroVideoView.isPaused);
		assertEquals(700, HeroVideoView.positionCut);
		// Resume clears the flag, and the video is still at 700.
		controller.resume();
		assertFalse(HeroVideoView.isPaused);
		assertEquals(700, video.getCurrentPosition());

		View skip = game.findViewById(R.id.skipbutton);
		assertEquals(View.INVISIBLE, skip.getVisibility());
		// The skip button stays invisible until skipShowbutton is clicked.
		game.findViewById(R.id.skipShowbutton).performClick();
		assertEquals(View.VISIBLE, skip.getVisibility());
		skip.performClick();
		assertNull(game.findViewById(R.id.VideoView01));
		// The regex drops the text before each nativeExecute, so startup calls are ignored and
		// only one video callback may remain.
		assertEquals("nativeExecuteVideoCallback(0,3)\n", natives().replaceAll("(?s).*?(nativeExecute)", "$1"));

		// The log is cleared so the completion case is compared whole.
		clearNatives();
		IamMT.InitVideoView();
		shadowOf(Looper.getMainLooper()).idle();
		video = (HeroVideoView) game.findViewById(R.id.VideoView01);
		// Completion is simulated by calling the registered listener directly; it must remove the
		// video and report the same callback as skip.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertNull(game.findViewById(R.id.VideoView01));
		assertEquals("nativeExecuteVideoCallback(0,3)\n", natives());
	}
}
