package com.baidu.gamesdk;

import android.app.Activity;
import android.util.Log;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

/**
 * Stand-in for the Baidu game SDK (sign-in and billing are not rebuilt). Init succeeds; login
 * signs a new user in with a uid and an access token; pay answers unpaid (-31) unless a test's
 * own call to setPaid says paid (0). The float window's account switch is fired by
 * changeAccountFromFloatWindow.
 */
public class BDGameSDK {
	private static final String TAG = "BDGameSDK";
	private static IResponse<Void> changeAccountListener = null;
	private static IResponse<Void> sessionInvalidListener = null;
	private static String uid = null;
	private static String accessToken = null;
	private static boolean paid = false;

	public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
		Log.i(TAG, "init appId=" + setting.appId + " domain=" + setting.domain + " orientation=" + setting.orientation);
		response.onResponse(0, "init success", null);
	}

	public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
		changeAccountListener = listener;
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		sessionInvalidListener = listener;
	}

	public static void getAnnouncementInfo(Activity activity) {
		Log.i(TAG, "getAnnouncementInfo");
	}

	public static void login(IResponse<Void> response) {
		signIn();
		response.onResponse(0, "login success", null);
	}

	public static void showFloatView(Activity activity) {
		Log.i(TAG, "showFloatView");
	}

	public static void logout() {
		Log.i(TAG, "logout " + uid);
		uid = null;
		accessToken = null;
	}

	public static String getLoginUid() {
		return uid;
	}

	public static String getLoginAccessToken() {
		return accessToken;
	}

	public static void pay(PayOrderInfo info, String notifyUrl, IResponse<PayOrderInfo> response) {
		Log.i(TAG, "pay " + info + " notify " + notifyUrl + " paid=" + paid);
		if (paid) {
			response.onResponse(0, "pay success", info);
		} else {
			response.onResponse(-31, "pay cancelled", info);
		}
	}

	public static void destroy() {
		Log.i(TAG, "destroy");
	}

	/** The user pays (true) or leaves the pay page unpaid (false, the default). */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** The user switches account in the float window: 0 signs a new user in, -20 or -21 fails. */
	public static void changeAccountFromFloatWindow(int resultCode) {
		if (resultCode == 0) {
			signIn();
		}
		changeAccountListener.onResponse(resultCode, "change account", null);
	}

	private static void signIn() {
		uid = String.valueOf(100000 + (UUID.randomUUID().hashCode() & 0xFFFFF));
		accessToken = UUID.randomUUID().toString().replace("-", "");
		Log.i(TAG, "login uid=" + uid);
	}
}
