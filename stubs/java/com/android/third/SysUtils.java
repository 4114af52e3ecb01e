package com.android.third;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * Stand-in for the outside helper library com.android.third: Base64, MD5 (lowercase hex) and URL
 * encoding of UTF-8 text. A null text is taken as "".
 */
public class SysUtils {
	public static String getBase64Encode(String text) {
		try {
			return Base64.encodeToString((text == null ? "" : text).getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xFF));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getURLEncode(String text) {
		try {
			return URLEncoder.encode(text == null ? "" : text, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
