package com.baidu.gamesdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Baidu game SDK's analytics: each call logs what it got.
 */
public class ActivityAnalytics {
	private final Activity activity;

	public ActivityAnalytics(Activity activity) {
		this.activity = activity;
	}

	public void onResume() {
		Log.i("BDGameSDK", "analytics onResume " + activity.getLocalClassName());
	}

	public void onPause() {
		Log.i("BDGameSDK", "analytics onPause " + activity.getLocalClassName());
	}
}
