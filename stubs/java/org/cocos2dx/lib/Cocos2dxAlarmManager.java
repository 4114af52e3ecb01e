package org.cocos2dx.lib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for cocos2d-x's alarm helper (engine). It schedules a broadcast with the action
 * "game_receiver" and the request code "id", "triggerOffset" seconds ahead, repeating every
 * "intervalAtMillis" when that is given.
 */
public class Cocos2dxAlarmManager {
	public static void alarmNotify(Context context, String json) {
		try {
			JSONObject jo = new JSONObject(json);
			Intent intent = new Intent("game_receiver");
			intent.putExtra("ticker", jo.optString("ticker"));
			intent.putExtra("title", jo.optString("title"));
			intent.putExtra("text", jo.optString("text"));
			intent.putExtra("packageName", jo.optString("packageName"));
			PendingIntent pi = PendingIntent.getBroadcast(context, jo.getInt("id"), intent, 0);
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			long when = System.currentTimeMillis() + jo.getInt("triggerOffset") * 1000L;
			if (jo.has("intervalAtMillis")) {
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, when, jo.getLong("intervalAtMillis"), pi);
			} else {
				alarmManager.set(AlarmManager.RTC_WAKEUP, when, pi);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
