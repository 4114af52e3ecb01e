/*
 * A WebView that always consumes the back key and passes it to PlatformHandler.UIChangeToBack, at
 * most once per 500 ms. All other keys get the default WebView handling.
 */
package com.zenranex.comm;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.zenranex.PlatformHandler;

/**
 * 用于重写webview
 */
public class HeroWebView extends WebView {
	/**
	 * This is static, so every instance shares one debounce window.
	 */
	private static long lastClickTime = 0L;
	private static final long INTERVAL = 500L; // 上次点击间隔500毫秒
	
	public HeroWebView(Context context) {
		super(context);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rt = false;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				rt = true;
				long currentTime = System.currentTimeMillis();
				if ((currentTime - lastClickTime) > INTERVAL) {
					lastClickTime = currentTime; // 更新lastClick
					PlatformHandler.UIChangeToBack();
				}
				break;

			default:
				rt = super.onKeyDown(keyCode, event);
				break;
		}

		return rt;
	}

}
