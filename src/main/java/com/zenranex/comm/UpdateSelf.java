/*
 * A background thread that asks the update server for a new version and reports each stage to a
 * Handler with UiMsg codes. A reply with MsgCode "1" and a DownUrl ending in ".apk" is downloaded
 * to a local file and installed, sending progress messages along the way. Any other DownUrl is
 * opened with Utils.openURL instead. An empty reply, any other MsgCode, or an exception ends with
 * MT_NO_UPDATE. The handler and activity references are cleared on every exit path of run.
 */
package com.zenranex.comm;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 游戏自我更新
 */
public class UpdateSelf extends Thread {
	private Handler handler = null;
	private Activity activity = null;

	public UpdateSelf(Handler handler, Activity activity) {
		this.handler = handler;
		this.activity = activity;
	}

	public void run() {
		try {
			// With no activity there is nothing to update; a failure is reported only when a
			// handler exists to receive it.
			if (handler == null || activity == null) {
				if (handler != null)
					handler.sendEmptyMessage(UiMsg.MT_DLFAIL_UPDATE);
				handler = null; // 销毁context句柄
				activity = null; // 销毁context句柄
				return;
			}

			handler.sendEmptyMessage(UiMsg.MT_CHECK_UPDATE);
			String result = Utils.requestGet(Utils.updateUrl);

			// An empty reply, a MsgCode other than "1", or any exception (for example a missing
			// JSON key) all fall through to the MT_NO_UPDATE message.
			if (!result.equals("")) {
				JSONObject jo = new JSONObject(result);
				if (jo.getString("MsgCode").equals("1")) {
					// The check ignores case and surrounding spaces, so " X/Game.APK " counts as a
					// direct download.
					if (jo.getString("DownUrl").trim().toLowerCase().endsWith(".apk")) {
						// 执行下载
						download(jo.getString("DownUrl"));
					} else // 去市场下载
					{
						Utils.openURL(activity, jo.getString("DownUrl"));
						handler.sendEmptyMessage(UiMsg.MT_DLFINISH_UPDATE);
					}

					handler = null; // 销毁context句柄
					activity = null; // 销毁context句柄
					return;
				}
			}
		} catch (Exception ex) {
			// 忽略所有异常就不会提示了
		}

		// 发送无更新消息
		handler.sendEmptyMessage(UiMsg.MT_NO_UPDATE);

		handler = null; // 销毁context句柄
		activity = null; // 销毁context句柄
	}

	/**
	 * 下载函数
	 * 
	 * @param url
	 *            要下载的文件
	 */
	private void download(String url) {
		try {
			// The file name is the part after the last slash, so "a/b/game.apk" is saved as
			// "game.apk".
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			String filePath = Utils.getDownloadPath(fileName, activity);
			// An empty path is reported as lack of space, and no download is attempted.
			if (filePath.equals("")) {
				handler.sendEmptyMessage(UiMsg.MT_NOSPACE_UPDATE);
			} else {
				File file = new File(filePath);
				FileOutputStream fos = new FileOutputStream(file);
				URL loadingUrl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) loadingUrl
						.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				int fileSize = conn.getContentLength();
				byte[] buf = new byte[1024];
				int rSize = 0;
				int byteReader;
				// 读到流结束为止：服务器可能不给长度（分块传输）
				while ((byteReader = is.read(buf)) != -1) {
					fos.write(buf, 0, byteReader);
					rSize += byteReader;
					// For example, 512000 bytes read out of 1024000 gives 50. When
					// getContentLength returns −1 or 0, the progress stays at 0.
					int progress = fileSize > 0 ? (int) ((float) rSize / fileSize * 100) : 0;
					Bundle bundle = new Bundle();
					bundle.putInt("progress", progress);
					Message msg = new Message();
					msg.what = UiMsg.MT_DLPROGRESS_UPDATE;
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
				// When the length is unknown (−1), rSize is never smaller than it, so only a
				// stream that ends early against a known length fails here.
				if (rSize < fileSize) throw new IOException("下载不完整"); // 给了长度却提前结束
				fos.flush();
				is.close();
				fos.close();
				// 安装程序
				Utils.installApk(filePath, activity);
				handler.sendEmptyMessage(UiMsg.MT_DLFINISH_UPDATE);
			}
		} catch (Exception e) {
			// Any failure during the download, write or install is reported as MT_DLFAIL_UPDATE.
			handler.sendEmptyMessage(UiMsg.MT_DLFAIL_UPDATE);
			e.printStackTrace();
		}
	}
}
