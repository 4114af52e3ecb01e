/*
 * Robolectric tests of local notifications. The game schedules and cancels them through
 * PlatformHandler and IamMT, and each request reaches LocalNotificationService as a service intent
 * that deliver() runs. One case stores a notification in one service instance and shows it from
 * the next once due. Others cancel by key through an unschedule call, and restart the service on a
 * time tick when the activity manager no longer lists it. The last sets and removes an
 * AlarmManager alarm.
 */
package com.zenranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenranex.nd91.immt_a_chs.IamMT;

import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

public class NotificationTest extends GameTestCase {
	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Runs the service with the intent that the app started it with. */
	private ServiceController<LocalNotificationService> deliver() {
		// Takes the intent the app last started the service with; startCommand(0, 1) passes flags
		// 0 and start id 1.
		Intent intent = shadowOf(app).getNextStartedService();
		return Robolectric.buildService(LocalNotificationService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void scheduledNotificationIsKeptAndShownWhenDue() throws Exception {
		startGame();
		PlatformHandler.appAddNotify("stamina", "Stamina is full", 1, 0, 0);
		// The first service is destroyed, so the notification must survive in the service's store
		// rather than in memory.
		deliver().destroy();
		// After 1100 ms the notification is due when a new service instance reads its store.
		Thread.sleep(1100);
		// a new start of the service finds it in its store, now due
		Robolectric.buildService(LocalNotificationService.class).create();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(notifications()).size() == 1;
			}
		});
		// The id looked up is the hash code of "eNotificationStamina", so the service must derive
		// the id from that key.
		Notification shown = shadowOf(notifications()).getNotification("eNotificationStamina".hashCode());
		assertEquals("Stamina is full", shown.extras.getString(Notification.EXTRA_TEXT));

		// Cancelling with 0, once the service handles the intent, leaves no notification shown.
		PlatformHandler.appCancelNotify(0);
		deliver();
		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void unscheduledNotificationIsNotShown() throws Exception {
		startGame();
		PlatformHandler.SchedulePushNotification(1, "Lunch", "", "eNotificationLunch");
		deliver();
		// The unschedule arrives as a second service start; afterwards the stored status for the
		// key must be CancelNotification.
		PlatformHandler.UnschedulePushNotification("eNotificationLunch");
		deliver();
		assertEquals(LocalNotificationService.CancelNotification,
				app.getSharedPreferences("LocalNotification", 0).getInt("eNotificationLunch_status", -1));
	}

	@Test
	public void timeTickRestartsTheServiceWhenItIsNotRunning() throws Exception {
		Robolectric.buildService(LocalNotificationService.class).create();
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, LocalNotificationService.class);
		// With the service listed as running, a time tick starts nothing.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());

		// With an empty list of running services, the same tick must start the service again.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(
				Collections.<ActivityManager.RunningServiceInfo>emptyList());
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LocalNotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void alarmNotificationIsScheduledAndCancelled() throws Exception {
		startGame();
		long now = System.currentTimeMillis();
		// The alarm must fire about 60 000 ms from now, within 2 s, and cancelNotify(7) must
		// remove it.
		IamMT.addNoticfy("ticker", "Come back", 60, 7, 0);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 60000) < 2000);
		// The alarm's pending intent carries the game_receiver action and the text as an extra.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("game_receiver", fired.getAction());
		assertEquals("Come back", fired.getStringExtra("text"));

		IamMT.cancelNotify(7);
		assertEquals(0, alarms.getScheduledAlarms().size());
	}
}
