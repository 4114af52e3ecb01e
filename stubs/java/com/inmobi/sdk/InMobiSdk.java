package com.inmobi.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the InMobi ad SDK (ads are not shown): each call logs what it got.
 */
public class InMobiSdk {
	public enum LogLevel { NONE, ERROR, DEBUG }

	private static final String TAG = "InMobiSdk";

	public static void setLogLevel(LogLevel level) {
		Log.i(TAG, "setLogLevel " + level);
	}

	public static void init(Context context, String accountId) {
		Log.i(TAG, "init " + accountId);
	}
}
