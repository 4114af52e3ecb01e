/*
 * Reads two device identifiers: the wlan0 hardware address from its sysfs file with the colons
 * removed, and the Settings.Secure Android ID.
 */
package com.zenranex.stat;

import android.content.Context;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 设备标识
 */
public class DeviceInfo {
	/**
	 * 读取wlan0网卡的mac地址
	 *
	 * @return 去掉“:”的mac地址，读取不到时返回“”
	 */
	public static String getWlanMac(Context context) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/wlan0/address"));
			String mac = reader.readLine();
			reader.close();
			// Any exception, such as a missing file, gives an empty string, and so does a file
			// with no line.
			return mac == null ? "" : mac.trim().replaceAll(":", "");
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAndroidID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
