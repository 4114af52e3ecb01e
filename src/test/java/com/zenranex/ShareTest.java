/*
 * Robolectric tests of WeChat sharing. Without the WeChat package the game shows a toast. With it,
 * an image share intent goes to that package. Both WXEntryActivity classes pass share results to
 * the game as shareResultHandler calls, and then finish. An entry that gets a request instead of a
 * result finishes without any native call.
 */
package com.zenranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.zenranex.nd91.immt_a_chs.IamMT;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends GameTestCase {
	@Test
	public void shareWithoutWechatSaysToInstallIt() throws Exception {
		startGame();
		PlatformHandler.shareWithWechat("title", "detail", "image");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请先安装微信客户端，再次尝试分享~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsAnImageToWechat() throws Exception {
		// Installing a package named com.tencent.mm is enough for the game to treat WeChat as
		// present.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(wechat);
		IamMT game = startGame();
		PlatformHandler.shareWithWechat("title", "detail", "image");
		Intent sent = shadowOf(game).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getPackage());
		assertEquals("wx0000000000000001", sent.getStringExtra("appId"));
		assertEquals(1, sent.getIntExtra("scene", -1));
		assertTrue(sent.getByteArrayExtra("imageData").length > 0);
		assertTrue(sent.getByteArrayExtra("thumbData").length > 0);
	}

	/**
	 * Clears the log, then creates the entry with only an errCode extra. It expects exactly the
	 * given native output and the entry finishing.
	 */
	private void answer(Class<? extends Activity> entry, int errCode, String expected) throws Exception {
		clearNatives();
		Intent resp = new Intent().putExtra("errCode", errCode);
		Activity activity = Robolectric.buildActivity(entry, resp).create().get();
		assertEquals(expected, natives());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wechatRequestClosesTheEntry() throws Exception {
		startGame();
		clearNatives();
		// Only a transaction extra and no errCode, so both entries take it as a request and report
		// nothing.
		Intent req = new Intent().putExtra("transaction", "t1");
		assertTrue(Robolectric.buildActivity(com.zenranex.cyzlm.wxapi.WXEntryActivity.class, req).create().get().isFinishing());
		assertTrue(Robolectric.buildActivity(com.zenranex.cyzlm.baidu.wxapi.WXEntryActivity.class, req).create().get().isFinishing());
		assertEquals("", natives());
	}

	@Test
	public void wechatAnswersReachTheGame() throws Exception {
		startGame();
		// ERR_OK gives 1, and cancel or send failure gives 0. An unknown code such as -99 sends
		// nothing, but the entry still finishes.
		answer(com.zenranex.cyzlm.wxapi.WXEntryActivity.class, BaseResp.ErrCode.ERR_OK, "shareResultHandler(1)\n");
		answer(com.zenranex.cyzlm.wxapi.WXEntryActivity.class, BaseResp.ErrCode.ERR_USER_CANCEL, "shareResultHandler(0)\n");
		answer(com.zenranex.cyzlm.baidu.wxapi.WXEntryActivity.class, BaseResp.ErrCode.ERR_OK, "shareResultHandler(1)\n");
		answer(com.zenranex.cyzlm.baidu.wxapi.WXEntryActivity.class, BaseResp.ErrCode.ERR_SENT_FAILED, "shareResultHandler(0)\n");
		answer(com.zenranex.cyzlm.baidu.wxapi.WXEntryActivity.class, -99, "");
	}
}
