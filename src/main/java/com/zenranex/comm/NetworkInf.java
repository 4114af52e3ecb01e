/*
 * Finds a device identifier for the game and, on request, insists that a Wi-Fi MAC address is
 * available. getMacAddress tries the Wi-Fi MAC first, then the WLAN MAC, device ID, subscriber ID,
 * SIM serial and finally the Android ID. checkMacAddress returns quietly when Wi-Fi reports a MAC,
 * which it caches, or when a cached one is stored. Otherwise it shows a dialog that cannot be
 * cancelled, offering Retry or Exit. The two button listeners flip the dialog's private mShowing
 * field by reflection to control whether a click closes it.
 */
package com.zenranex.comm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenranex.stat.DeviceInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

public class NetworkInf {
	private Context context = null;
	private Handler handler = null;

	public NetworkInf(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 获取设备的mac地址
	 *
	 * @return 优先返回wifi的mac地址，获取不到时返回其他设备标识
	 */
	public String getMacAddress() {
		// 首先获取Wifi的mac地址
		String macAddress = getMacAddressFromWifi();
		// A Wi-Fi MAC, with its colons removed, is returned as is; the fallback chain below runs
		// only when Wi-Fi gives an empty string.
		String deviceId = macAddress;

		// 获取macAddress
		if (macAddress == null || macAddress.equals("")) {
			System.out.println("到这里了");
			deviceId = "";

			try {
				// 依次尝试wlan mac、设备号、用户号、sim卡序列号
				deviceId = DeviceInfo.getWlanMac(context);
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// If getDeviceId returns null, the next two checks are skipped, because neither
				// equals call matches null; that null is then replaced in the finally block.
				if (deviceId == null || "".equals(deviceId) || "null".equalsIgnoreCase(deviceId)) {
					deviceId = tm.getDeviceId();
				}

				if ("".equals(deviceId) || "null".equalsIgnoreCase(deviceId)) {
					deviceId = tm.getSubscriberId();
				}
				if ("".equals(deviceId) || "null".equalsIgnoreCase(deviceId)) {
					deviceId = tm.getSimSerialNumber();
				}
			} catch (Exception e) {
				if (deviceId == null || "".equals(deviceId) || "null".equalsIgnoreCase(deviceId))
					deviceId = DeviceInfo.getAndroidID(context);
			} finally {
				// The finally block runs after both the normal path and the catch, so the Android
				// ID is the last resort whenever every earlier source gave null, empty or the text
				// "null".
				if (deviceId == null || "".equals(deviceId) || "null".equalsIgnoreCase(deviceId)) {
					deviceId = DeviceInfo.getAndroidID(context);
				}
			}
			System.out.println("deviceid-------------------------" + deviceId);
		}

		// Callers cannot rely on a MAC format here, because the value may be any of the fallback
		// identifiers.
		return deviceId;
	}

	/**
	 * 调用命令获得mac地址
	 */
	private static String callCmd(String cmd, String filter) {
		// Reads the command's output line by line until the first line containing filter and
		// returns that line. It returns null when the output ends with no match, and "" when
		// starting the command throws.
		String result = "";
		String line = "";
		try {
			Process proc = Runtime.getRuntime().exec(cmd);
			InputStreamReader is = new InputStreamReader(proc.getInputStream());
			BufferedReader br = new BufferedReader(is);

			while ((line = br.readLine()) != null && !line.contains(filter)) {
				Log.i("test", "line: " + line);
			}

			result = line;
			Log.i("test", "result: " + result);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 检测mac，如果没有的话退出游戏，并提示
	 */
	public void checkMacAddress() {
		try {
			// 从手机的wifi中获取macaddress
			String macAddress = getMacAddressFromWifi();
			// getMacAddressFromWifi never returns null, so equals is safe here; any exception
			// skips straight to the dialog.
			if (!macAddress.equals("")) {
				// 如果获取到macaddress则存到文件中
				setMacAddressToFile(macAddress);
				return;
			}

			// 从缓存中获取macaddress
			if (!getMacAddressFromFile().equals("")) return;
		} catch (Exception ex) {}

		// 如果都获取不到macaddress就提示退出
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The dialog is reached when Wi-Fi yields no MAC and the cache is empty, or when the
		// checks above throw.
		builder.setTitle("提示");
		builder.setPositiveButton("重试", reTryOcl);
		builder.setNegativeButton("退出", nullOcl);

		TextView textView = new TextView(context);
		textView.setText("请您手动开启无线wifi后，返回游戏重试。详情点击：http://bbs.example/showtopic-73274.aspx");
		textView.setTextSize(20);
		textView.setPadding(10, 10, 10, 10);
		textView.setSelected(false);
		// Linkify makes the web address in the text clickable, and LinkMovementMethod lets a tap
		// on it open the link.
		textView.setAutoLinkMask(Linkify.WEB_URLS);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		builder.setView(textView);

		Dialog dialog = builder.create();
		// Back presses and outside touches cannot close the dialog, so its two buttons are the
		// only way out.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 从文件中获取macaddress
	 *
	 * @return 成功返回mac地址，失败返回“”
	 */
	private String getMacAddressFromFile() {
		String macAddress = "";
		try {
			// This uses the same preference file and "mac" key that setMacAddressToFile writes; a
			// missing key becomes "".
			SharedPreferences sharedPre = context.getSharedPreferences("locojoymac", Context.MODE_PRIVATE);
			if (sharedPre == null) return macAddress;
			macAddress = sharedPre.getString("mac", null);
			if (macAddress == null) macAddress = "";
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return macAddress;
	}

	/**
	 * 将macaddress存入文件
	 */
	private void setMacAddressToFile(String macAddress) {
		SharedPreferences sharedPre = context.getSharedPreferences("locojoymac", Context.MODE_PRIVATE);
		if (sharedPre != null) {
			SharedPreferences.Editor edit = sharedPre.edit();
			edit.putString("mac", macAddress);
			// commit writes synchronously, so the cached value exists before checkMacAddress
			// returns.
			edit.commit(); // 提交修改
		}
	}

	/**
	 * 清空文件中的数据
	 */
	private void clearMacAddressFromFile(){
		SharedPreferences sharedPre = context.getSharedPreferences("locojoymac", Context.MODE_PRIVATE);
		if (sharedPre != null) {
			SharedPreferences.Editor edit = sharedPre.edit();
			edit.clear(); // 清空
			edit.commit(); // 提交修改
		}
	}

	/**
	 * 从网络中获取macaddress
	 *
	 * @return 成功返回mac地址，失败返回“”
	 */
	private String getMacAddressFromWifi() {
		try {
			// 获取wifimanager这个管理者
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager == null || !wifiManager.isWifiEnabled()) return "";

			// 获取wifi连接信息
			WifiInfo wifiinfo = wifiManager.getConnectionInfo();
			if (wifiinfo == null) return "";

			// 获取macaddress并且去除其中的:符号；Android 6.0起系统只给固定的占位地址，当作取不到
			String macaddress = wifiinfo.getMacAddress();
			// Stripping the colons makes, for example, "aa:bb:cc:dd:ee:ff" become "aabbccddeeff".
			if (macaddress != null && !macaddress.equals("") && !macaddress.equals("02:00:00:00:00:00")) {
				macaddress = macaddress.replaceAll(":", "");
				return macaddress;
			}
		} catch (Exception ex) {}

		return ""; // 返回空字符串
	}

	/**
	 * 重试按钮事件
	 */
	private DialogInterface.OnClickListener reTryOcl = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			try {
				// 重试获取mac
				String macAddress = getMacAddressFromWifi();
				// On success the MAC is cached and a network hint dialog replaces the retry
				// prompt.
				if (!macAddress.equals("")) {
					// 存入macaddress到文件
					setMacAddressToFile(macAddress);
					// 启动网络提示
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("提示");
					builder.setMessage("如果您的wifi没有连接到互联网，请您检查路由器；或关闭wifi选择2G·3G网络");
					builder.setPositiveButton("确定", okOcl);
					Dialog dialogTip = builder.create();
					dialogTip.setCancelable(false);
					dialogTip.setCanceledOnTouchOutside(false);
					dialogTip.show();
					// 关闭当前提示
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, true);
					dialog.dismiss();
				} else {
					// 让当前提示在点击后保持不关闭
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					// Marking the dialog as not showing makes the dismissal that follows the
					// button click do nothing, so the prompt stays up for another try.
					field.set(dialog, false);
				}
			} catch (Exception ex) {}
		}
	};

	/**
	 * 不重试按钮事件
	 */
	private DialogInterface.OnClickListener nullOcl = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			try {
				// 关闭当前提示
				Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialog, true);
				dialog.dismiss();
				// 关闭当前程序
				android.os.Process.killProcess(android.os.Process.myPid());
			} catch (Exception ex) {}
		}
	};

	/**
	 * 点击事件
	 */
	private DialogInterface.OnClickListener okOcl = new DialogInterface.OnClickListener() {
		// The hint dialog has nothing further to do; its button closes it.
		public void onClick(DialogInterface dialog, int which) {}
	};
}
