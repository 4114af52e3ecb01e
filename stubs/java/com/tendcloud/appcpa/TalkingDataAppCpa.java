/*
 * Nothing is sent or stored here: unlike TalkingData's SDK, which reports these events to its
 * servers, each call only logs.
 */
package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for TalkingData's ad tracking: each call logs what it got.
 */
public class TalkingDataAppCpa {
	private static final String TAG = "TalkingDataAppCpa";

	public static void init(Context context, String appId, String channel) {
		Log.i(TAG, "init " + appId + " " + channel);
	}

	public static void onRegister(String accountId) {
		Log.i(TAG, "onRegister " + accountId);
	}

	public static void onCreateRole(String roleId) {
		Log.i(TAG, "onCreateRole " + roleId);
	}

	public static void onLogin(String accountId) {
		Log.i(TAG, "onLogin " + accountId);
	}

	public static void onCustEvent1() {
		Log.i(TAG, "onCustEvent1");
	}

	public static void onPlaceOrder(String accountId, Order order) {
		Log.i(TAG, "onPlaceOrder " + accountId + " " + order);
	}

	public static void onPay(String accountId, String orderId, int amount, String currency, String payType) {
		Log.i(TAG, "onPay " + accountId + " " + orderId + " " + amount + " " + currency + " " + payType);
	}

	public static void onOrderPaySucc(String accountId, String orderId, int amount, String currency, String payType) {
		Log.i(TAG, "onOrderPaySucc " + accountId + " " + orderId + " " + amount + " " + currency + " " + payType);
	}
}
