package com.baidu.gamesdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Baidu game SDK's ad page (ads are not shown): each call logs what it got.
 */
public class ActivityAdPage {
	public interface Listener {
		void onClose();
	}

	private final Activity activity;

	public ActivityAdPage(Activity activity, Listener listener) {
		this.activity = activity;
	}

	public void onResume() {
		Log.i("BDGameSDK", "ad page onResume " + activity.getLocalClassName());
	}

	public void onStop() {
		Log.i("BDGameSDK", "ad page onStop " + activity.getLocalClassName());
	}
}
