/*
 * Main game activity: it loads the native "game" library, starts GameSDK, the analytics SDKs and
 * InMobi, and turns UiMsg codes from the handler built in initOther into UI actions and analytics
 * reports. Static fields (activity, mVideoView, userid, TD_PURCHASE_ORDER_ID) carry state between
 * static entry points and instance methods. onCreate must set activity before InitVideoView or the
 * static mHandler can reach CreateVideoView. A purchase request stores the timestamped order id
 * that the purchase report later marks as charged. Lifecycle callbacks forward to GameSDK and the
 * analytics SDKs, pause and resume the logo video, and release or reacquire the wake lock.
 */
package com.zenranex.nd91.immt_a_chs;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.inmobi.sdk.InMobiSdk;
import com.zenranex.PlatformHandler;
import com.zenranex.comm.HeroVideoView;
import com.zenranex.comm.MyActivity;
import com.zenranex.comm.UiMsg;
import com.zenranex.comm.Utils;
import com.zenranex.cyzlm.R;
import com.zenranex.sdk.GameSDK;
import com.zenranex.stat.LJStatistics;
import com.tendcloud.appcpa.Order;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxAlarmManager;
import org.json.JSONException;
import org.json.JSONObject;

public class IamMT extends MyActivity {
	
	static {
		// Runs when the class is initialised, so the native library is loaded before any instance
		// exists.
		System.loadLibrary("game");
	}
	
	/**
	 * Set in onCreate; static code such as mHandler and the analytics reports reaches the live
	 * instance through it.
	 */
	public static IamMT activity = null;
	public static  HeroVideoView mVideoView = null;
	private static int videoTag = 0;
	/**
	 * Minimum gap in milliseconds between accepted BACK_KEY presses.
	 */
	private static final long INTERVAL = 500L;
	/**
	 * Filled by RealTalkingDataPurchaseRequest and reported as charged by TalkingDataOnPurchase,
	 * so a purchase report made before any request sends an empty id.
	 */
	private static String TD_PURCHASE_ORDER_ID = "";
	/**
	 * Account passed to onOrderPaySucc; register and login overwrite it with the platform id.
	 */
	private static String userid ="goudaner";
	private static long lastClickTime = 0;
	/**
	 * Folder under external storage where CheckPatchPackage looks for a subfolder named after the
	 * package.
	 */
	private static final String EXP_PATH = "/Android/obb/";
	private static String inmobiID = "YOUR_INMOBI_ACCOUNT_ID";

	
	private ProgressDialog progressDlg = null;
	private final String talkingdataid= "YOUR_TALKINGDATA_GA_APP_ID";
	private final String gameid = "172";
	private final String logKey ="YOUR_LJ_STATISTICS_LOG_KEY";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	
		GameSDK.setCurrentActivity(this);
		GameSDK.init();
		activity = this;
		// The screen stays bright while this lock is held; onPause and onDestroy release it, and
		// onResume reacquires it only while mCanWake is false.
		mWakeLock = ((PowerManager)getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "XYTEST");
	    mWakeLock.acquire();
		
        ApplicationInfo appInfo = activity.getApplicationInfo();
		Log.d("LJ", "PlatformHandler.setAssetsPath(expath); ASSETSPATH = " + appInfo.sourceDir);
		// The path of the installed APK (sourceDir) is passed as the asset resource path.
		PlatformHandler.setAssetsResourcePath(appInfo.sourceDir);
		
	    
		// GameSDK.init has already run above, and each of the next calls reads the channel id from
		// GameSDK.
		TalkingDataGA.init(this, talkingdataid, GameSDK.GetChannelID());
		LJStatistics.getInstance().init(this, gameid, GameSDK.GetChannelID(), logKey);
		TalkingDataAppCpa.init(getApplicationContext(), "YOUR_TALKINGDATA_ADTRACKING_APP_ID", GameSDK.GetChannelID());
		PlatformHandler.setChannelID(GameSDK.GetChannelID(), this);
		
		InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
		InMobiSdk.init(this,inmobiID);
	}

    @Override
    protected boolean enableRun() {
		// Checks run in order: emulator, OpenGL ES 2.0, total memory, then free ROM. The first
		// failing check shows a dialog whose only button uses Utils.exitOcl and the method returns
		// false; true comes only when every check passes.
		if (Utils.isUsingVirtualDevice(this)) {
		    Utils.showDialog(this, null, getString(R.string.no_simulator), 
		            getString(R.string.quit_game), Utils.exitOcl, null, null);
		} else if (!Utils.haveOpenGLES20(this)) {
		    Utils.showDialog(this, null, getString(R.string.no_gles), 
		            getString(R.string.quit_game), Utils.exitOcl, null, null);
		} else if (Utils.getTotalMemory() < Utils.AvailableMemory) {
		    Utils.showDialog(this, null, getString(R.string.no_mem), 
		            getString(R.string.quit_game), Utils.exitOcl, null, null);
		} else {
		    boolean isNewInstall = true;
		    try {
		        // A missing data.dat in the private data folder counts as a new install, and any
		        // exception leaves isNewInstall true.
		        isNewInstall = !new File("/data/data/"+getPackageName()+"/data.dat").exists();
            } catch (Exception e) {
            }
		    // Free ROM is checked only on a new install, so an existing install passes even with
		    // little storage.
		    if (isNewInstall && Utils.getAvailableRom() < Utils.AvailableRom) {
		        Utils.showDialog(this, null, getString(R.string.no_rom), 
		                getString(R.string.quit_game), Utils.exitOcl, null, null);
		    } else {
		        return true;
		    }
		}
        return false;
	}
	
	
	public void CreateVideoView() {
		// The inflated overlay goes onto the inherited framelayout; both exit paths below remove
		// this same view.
		final View mView = View.inflate(this, R.layout.video, null);
		framelayout.addView(mView);
		
		mVideoView = (HeroVideoView) mView.findViewById(R.id.VideoView01);
		/* 获取raw中mp4的路径 格式为 "android.resource:// 包名/" + R.raw.VideoFileName*/
		Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.logo);
		mVideoView.setVideoURI(uri);
		mVideoView.setClickable(false);
		mVideoView.setEnabled(false);
		mVideoView.requestFocus();
		// Places the video surface above the window so the logo covers the game view.
		mVideoView.setZOrderOnTop(true);
		mVideoView.setZOrderMediaOverlay(true);
		mVideoView.start();
		
		// Completion and the skip button do the same three steps (stop playback, remove the
		// overlay, call nativeExecuteVideoCallback(0, 3)), so native code gets one callback
		// whichever way the video ends.
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {  
	        @Override  
	        public void onCompletion(MediaPlayer mp) {
	        	mVideoView.stopPlayback();
                framelayout.removeView(mView);
        		Log.i("Finish","Finish");
        		nativeExecuteVideoCallback(0, 3);
	        }
	        
	    });
		
		skipBtn = (Button) mView.findViewById(R.id.skipbutton);
		skipBtn.setTextColor(Color.WHITE);
		skipBtn.setTextSize(20);
		skipBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("SKIPBTN", "skip");
				mVideoView.stopPlayback();
                framelayout.removeView(mView);
				nativeExecuteVideoCallback(0, 3);
			}
		});

		// This button only makes skipBtn visible; a second tap on skipBtn is needed to skip.
		Button skipShowbtn = (Button) mView.findViewById(R.id.skipShowbutton);
		skipShowbtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				skipBtn.setVisibility(View.VISIBLE);
			}
		});
	}

	// find the main obb patch file. if not found, return ""
	private String CheckPatchPackage() {
		// Returns "" if storage is not mounted, the package folder is missing, the version lookup
		// fails and leaves versionCode at 0, or the built path is not a regular file.
		String packname = getPackageName();
		final String mounted = Environment.MEDIA_MOUNTED;
		final String state = Environment.getExternalStorageState();
		if (state.equals(mounted)) {
			File sdfile = Environment.getExternalStorageDirectory();
			File file = new File(sdfile.toString() + EXP_PATH + packname);
			String filePath = "";
			PackageManager manager = getPackageManager();
			int versionCode = 0;

			try {
				if (manager != null && !packname.equals("")) {
					versionCode = manager.getPackageInfo(packname, 0).versionCode;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (file.exists() && versionCode > 0) {
				// For versionCode 12 and package p the path is <sd>/Android/obb/p/main.12.p.obb.
				filePath = file + File.separator + "main." + versionCode + "."
						+ packname + ".obb";
				File mainObbFile = new File(filePath);
				if (mainObbFile.isFile()) {
					return filePath;
				}
			}
		}
		return "";
	}
	
	/**
	 * Static entry point: it posts VideoTaskCreate to mHandler, which then calls CreateVideoView
	 * on the instance held in activity.
	 */
	public static void InitVideoView() {
		
		Message m = new Message();
		m.what = VideoTaskCreate;
		m.arg1 = videoTag;
		mHandler.sendMessage(m);
	}
	
	private static final int VideoTaskCreate = 0;
	/**
	 * Handles messages in dispatchMessage itself; only VideoTaskCreate does anything and every
	 * other code is ignored.
	 */
	private static Handler mHandler = new Handler() 
	{
		@Override
		public void dispatchMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case VideoTaskCreate:
				activity.CreateVideoView();

				break;

			default:
				break;
			}
		}
	}; 
	/**
	 * Reports the register and the role creation, then stores platformid in userid so later
	 * purchase reports use that account.
	 */
	public void TalkingDataOnRegister(String platformid, String roleid,
			String rolename, String serverid,String clientIP) {
		Log.d("LJTD_TalkingDataOnRegister_platformid",platformid);
		Log.d("LJTD_TalkingDataOnRegister_roleid",roleid);					
		Log.d("LJTD_TalkingDataOnRegister_rolename",rolename);
		Log.d("LJTD_TalkingDataOnRegister_serverid",serverid);			
		Log.d("LJTD_TalkingDataOnLogin_clientIP",clientIP);
		TalkingDataAppCpa.onRegister(platformid);
		TalkingDataAppCpa.onCreateRole(roleid);
		userid=platformid;
		LJStatistics.getInstance().onRegister(activity, platformid, roleid, rolename, serverid,clientIP);

	}
	
	public void TalkingDataOnResume() {
		LJStatistics.getInstance().onResume(activity);	
		
}
	/**
	 * Same as register, minus the role-creation report; it also replaces userid.
	 */
	public void TalkingDataOnLogin(String platformid, String roleid,
			String rolename, String serverid,String clientIP) {
		Log.d("LJTD_TalkingDataOnLogin_platformid",platformid);
		Log.d("LJTD_TalkingDataOnLogin_roleid",roleid);					
		Log.d("LJTD_TalkingDataOnLogin_rolename",rolename);
		Log.d("LJTD_TalkingDataOnLogin_serverid",serverid);			
		Log.d("LJTD_TalkingDataOnLogin_clientIP",clientIP);
		TalkingDataAppCpa.onLogin(platformid);
		userid=platformid;
		LJStatistics.getInstance().onLogin(activity, platformid, roleid, rolename, serverid,clientIP);
		
	}

	/**
	 * Marks the order from the last purchase request as charged, then reports the payment under
	 * userid with payType turned into text by String.valueOf.
	 */
	public void TalkingDataOnPurchase(String platformId,String roleId,String roleName,String serverId,LJStatistics.PAY_TYPE payType,String appOrder,String channelOrder,String productId,String price) {		
		Log.d("LJTD_TalkingDataOnPurchase_platformId",platformId);
		Log.d("LJTD_TalkingDataOnPurchase_roleId",roleId);
		Log.d("LJTD_TalkingDataOnPurchase_roleName",roleName);
		Log.d("LJTD_TalkingDataOnPurchase_servverId",serverId);
		Log.d("LJTD_TalkingDataOnPurchase_appOrder",appOrder);
		Log.d("LJTD_TalkingDataOnPurchase_channelOrder",channelOrder);
		Log.d("LJTD_TalkingDataOnPurchase_productid",productId);
		Log.d("LJTD_TalkingDataOnPurchase_productPrice",price);
	
		TDGAVirtualCurrency.onChargeSuccess(TD_PURCHASE_ORDER_ID);
		
		// price is a whole count of hundredths: "600" gives aPrice 6.0 for the log and 600 to
		// onOrderPaySucc in CNY. A value such as "6.5" passes parseFloat, but Integer.parseInt
		// then throws after onChargeSuccess has already been sent.
		double amount=Float.parseFloat(price);
		float aPrice=(float) amount/100.0F;
		Log.d("LJTD_TalkingDataOnPurchase_aPrice",String.valueOf(aPrice)); 
		
		Log.d("TalkingDataAppCpa", "onOrderPaySucc  appOrder : " + appOrder + " price : " + Integer.parseInt(price));

		TalkingDataAppCpa.onOrderPaySucc(userid, appOrder, Integer.parseInt(price), "CNY", String.valueOf(payType)); 
	}

    private PowerManager.WakeLock mWakeLock = null;
    private boolean mCanWake = true;
    
	/**
	 * mCanWake stores the inverse of the argument. When that leaves mCanWake true, any held lock
	 * is released; otherwise a lock is made and acquired if none is held. onResume reads the same
	 * flag.
	 */
	private void setCanWake(final boolean canWake) {
		mCanWake = !canWake;
		if (mCanWake) {
		    if (mWakeLock != null) {
		        mWakeLock.release();
		        mWakeLock = null;
		    }
		} else {
		    if (mWakeLock == null) {
		        mWakeLock = ((PowerManager)getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "XYTEST");
		        mWakeLock.acquire();
		    }
		}
	}
	public void RealTalkingDataSetAccount(String platformId, String levelId, String serverId) 
	{
		// A non-numeric level throws NumberFormatException before the account is set.
		int lvl = Integer.parseInt(levelId);
		TDGAAccount account = TDGAAccount.setAccount(platformId);
		account.setLevel(lvl);
		account.setGameServer(serverId);
	}

	private String UserLevel = "0";
	/**
	 * Each event goes to TalkingDataGA with the AppTalkingDataPoint parameter; event "1" is also
	 * sent to StatService and counted as custom event 1.
	 */
	public void RealTalkingDataOnEvent(String eventID) 
	{
		Map<String, Object> pars = new HashMap<String, Object>();
		pars.put("AppTalkingDataPoint", "1");
		TalkingDataGA.onEvent(eventID,pars);
		if(eventID.equals("1")){
			StatService.onEvent(activity, eventID, "tutorial done");
			TalkingDataAppCpa.onCustEvent1();
		}

	}

	/**
	 * Amounts arrive as strings: currencyAmount "600" gives price 6.0 for the charge request and
	 * 600 for the order. The stored id gets the current Unix seconds appended, e.g.
	 * "A1:<seconds>". Non-numeric amounts throw NumberFormatException.
	 */
	public void RealTalkingDataPurchaseRequest(String userID, String orderID,
			String productNo, String currencyAmount, String currencyType,
			String virtualCurrencyAmount, String payType) 
	{
		double price = Double.parseDouble(currencyAmount) / 100;
		double coins = Double.parseDouble(virtualCurrencyAmount);
		TD_PURCHASE_ORDER_ID = orderID + ":"
				+ (System.currentTimeMillis() / 1000);
		TDGAVirtualCurrency.onChargeRequest(TD_PURCHASE_ORDER_ID, productNo,
				price, currencyType, coins, payType);
		Log.d("TD_REQUEST", TD_PURCHASE_ORDER_ID);
		Order order= Order.createOrder(TD_PURCHASE_ORDER_ID, Integer.parseInt(currencyAmount), "CNY");
		order.addItem("Diamond", productNo, Integer.parseInt(currencyAmount),1);
		// Order placement and payment are reported only for a non-null userID, and onPay gets the
		// plain orderID, not the timestamped one.
		if (userID != null) {
			TalkingDataAppCpa.onPlaceOrder(userID,order);
			Log.d("TalkingDataAppCpa","onPlaceOrder  userid : " + userID + " order : " + orderID);
			TalkingDataAppCpa.onPay(userID, orderID, Integer.parseInt(currencyAmount), "CNY", payType);
		}
			}




	@Override
	protected void initOther() 
	{
		// Built on each initOther call and handed to PlatformHandler.init below; each UiMsg code
		// maps to one UI action or report, and unknown codes are ignored.
		handler=new Handler () { 
			@Override
			public void handleMessage(Message msg) 
			{ 
				long currentTime;
				switch(msg.what)
				{
				
				// Update flow: CHECK shows the spinner, ASK offers updateOcl or exit, DLPROGRESS
				// writes the "progress" value as a percentage, DLFINISH ends the process, and the
				// fail, no-update and no-space cases offer only exit.
				case UiMsg.MT_CHECK_UPDATE:
					progressDlg.setMessage(getString(R.string.mt_check_update));
					progressDlg.show();
					break;
				case UiMsg.MT_ASK_UPDATE:
					Utils.showDialog(IamMT.this, null, getString(R.string.mt_ask_update),
							getString(R.string.ok), updateOcl, 
							getString(R.string.cancel), Utils.exitOcl);
					break;
				case UiMsg.MT_NO_UPDATE:
					progressDlg.hide();
					Utils.showDialog(IamMT.this, null, getString(R.string.mt_no_update),
							getString(R.string.ok), Utils.exitOcl, null, null);
					break;
				case UiMsg.MT_NOSPACE_UPDATE:
					Utils.showDialog(IamMT.this, null, getString(R.string.mt_nospace_update),
							getString(R.string.ok), Utils.exitOcl, null, null);
					break;
				case UiMsg.MT_DLPROGRESS_UPDATE:
					progressDlg.setMessage(getString(R.string.mt_dlprogress_update) + msg.getData().getInt("progress") + "%");
					break;
				case UiMsg.MT_DLFINISH_UPDATE:
					android.os.Process.killProcess(android.os.Process.myPid());
					break;
				case UiMsg.MT_DLFAIL_UPDATE:
					Utils.showDialog(IamMT.this, null, getString(R.string.mt_dlfail_update),
							getString(R.string.ok), Utils.exitOcl, null, null);
					break;
				case UiMsg.TD_REGISTER:
					TalkingDataOnRegister(msg.getData().getString("platformid"),
							msg.getData().getString("roleid"), msg.getData().getString("rolename"),
							msg.getData().getString("serverid"),msg.getData().getString("clientIP"));
					// Role creation always passes level "1"; login below passes UserLevel instead.
					GameSDK.createRoleStat(msg.getData().getString("roleid"), msg.getData().getString("rolename"), "1", msg.getData().getString("serverid"), msg.getData().getString("serverName"));
					break;
				case UiMsg.TD_LOGIN:
					TalkingDataOnLogin(msg.getData().getString("platformid"),
							msg.getData().getString("roleid"), msg.getData().getString("rolename"),
							msg.getData().getString("serverid"),msg.getData().getString("clientIP"));
					GameSDK.enterGameStat(msg.getData().getString("roleid"), msg.getData().getString("rolename"), UserLevel, msg.getData().getString("serverid"), msg.getData().getString("serverName"));
					break;
				case UiMsg.REAL_TD_ACCOUNT:
					RealTalkingDataSetAccount(
							msg.getData().getString("accountId"),
							msg.getData().getString("level"),
							msg.getData().getString("server"));
					// The level kept here is what login (TD_LOGIN) later passes to enterGameStat.
					// Until this message arrives, it stays "0".
					UserLevel  = msg.getData().getString("level");
					break;
				case UiMsg.REAL_TD_ONEVENT:
						RealTalkingDataOnEvent(msg.getData().getString("eventId"));
					break;
				case UiMsg.REAL_TD_REQUEST_PURCHASE:
					RealTalkingDataPurchaseRequest(
							msg.getData().getString("userID"),
							msg.getData().getString("orderId"),
							msg.getData().getString("iapId"),
							msg.getData().getString("currencyAmount"),
							msg.getData().getString("currencyType"),
							msg.getData().getString("virtualCurrencyAmount"),
							msg.getData().getString("paymentType"));
						break;
				case UiMsg.TD_PURCHASE:
					TalkingDataOnPurchase(msg.getData().getString("platformid"),
							msg.getData().getString("roleId"), msg.getData().getString("roleName"),
							msg.getData().getString("serverId"), LJStatistics.PAY_TYPE.OTHER,
							msg.getData().getString("appOrder"), msg.getData().getString("channelOrder"),
							msg.getData().getString("productId"), msg.getData().getString("productPrice"));
					break;
				case UiMsg.RELOGIN:
					Utils.showDialog(IamMT.this, null, getString(R.string.relogin), 
							getString(R.string.ok), Utils.exitOcl, null, null);
					break;
				case UiMsg.OPEN_EDITBOX:
					showTextView(
							msg.getData().getInt("x"),
							msg.getData().getInt("y"),
							msg.getData().getInt("width"),
							msg.getData().getInt("height"),
							msg.getData().getInt("limitCount"),
							msg.getData().getString("fontName"),
							msg.getData().getInt("fontSize"),
							msg.getData().getInt("r"),
							msg.getData().getInt("g"),
							msg.getData().getInt("b"));
					break;
				case UiMsg.OPEN_WEB:
					showWebPage(
							msg.getData().getInt("x"),
							msg.getData().getInt("y"),
							msg.getData().getInt("width"),
							msg.getData().getInt("height"),
							msg.getData().getString("url"));
					break;
				case UiMsg.HIDE_EDITBOX:
					hideTextView();
					break;
				case UiMsg.Hide_web:
					hideWebPage();
					break;
				case UiMsg.OPEN_VIDEO:
					CreateVideoView();
					break;
				case UiMsg.OPEN_WAITBAR:
					// Reuses the update progress dialog as a general wait bar, toggled by the
					// "show" flag.
					if (msg.getData().getBoolean("show")) progressDlg.show(); else progressDlg.hide();
					break;
				case UiMsg.WAKE_SETTING:
					setCanWake(msg.getData().getBoolean("canWake"));

					break;
				case UiMsg.MAIL_WINDOW:
					showMailWindow(msg.getData().getString("inf"));
					break;
				case UiMsg.BACK_KEY:
					currentTime = System.currentTimeMillis();
					// Debounce: presses at 1000 ms and 1300 ms are 300 ms apart, which is not
					// above INTERVAL, so only the first calls UIChangeToBack.
					if ((currentTime - lastClickTime) > INTERVAL) {
						lastClickTime = currentTime;
						PlatformHandler.UIChangeToBack();
					}
					break;
				case UiMsg.HIDE_SYSTEM_UI:
					DelayHideSystemUI();
					break;
				case UiMsg.HIDE_THE_LOADING_VIEW:
					try {
						long sleepTime = 100;
						// Delay by purchase state: 1 or 2 give 60000 ms, 3 gives 1000 ms, anything
						// else 100 ms. Thread.sleep blocks this handler's thread for that long
						// before payCb runs and the state is reset to 0.
						if(GameSDK.PurchaseState == 1 )
						{
							sleepTime = 60000;// 一分钟
						}
						if(GameSDK.PurchaseState == 2)
						{
							sleepTime = 60000;// 一分钟
						}
						if(GameSDK.PurchaseState == 3)
						{
							sleepTime = 1000;// 一秒钟
						}
						Thread.sleep(sleepTime);
						GameSDK.payCb(0,"用户终端操作！！！");
						GameSDK.PurchaseState = 0;
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					break;
					
				} 
			} 
		};
		// Created here rather than in onCreate, so every handler case that uses progressDlg, and
		// onDestroy, depend on initOther having run.
		progressDlg=new ProgressDialog(this);
		progressDlg.setMax(100);
		progressDlg.setCancelable(false);
		progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDlg.setIndeterminate(false);
		
		// 初始化PlatformHandler
		PlatformHandler.init(this, handler);	
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// Re-applies full screen and re-registers the system UI listener on each resume.
		hideNavigationBar();
		TalkingDataGA.onResume(activity);
		LJStatistics.getInstance().onResume(activity);
		GameSDK.onResume();
        StatService.onResume(activity);
        
        
        // Restarts a video that HeroVideoView marked as paused and seeks to its saved position,
        // then clears the flag so the next resume does nothing.
        if (HeroVideoView.isPaused && mVideoView != null) {
        	mVideoView.start();
        	mVideoView.seekTo(HeroVideoView.positionCut);
        	HeroVideoView.isPaused = false;
        }
        // Re-acquires the lock onPause released, but only while setCanWake has left mCanWake
        // false.
        if (mWakeLock == null && !mCanWake) {
	        mWakeLock = ((PowerManager)getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "XYTEST");
	        mWakeLock.acquire();
        }
		if(GameSDK.isSDKLogined){
			 GameSDK.showToolBar(1);
		}
		Log.d("herolog", "onResume　GameSDK.PurchaseState　＝　" + GameSDK.PurchaseState);
		 // A pending purchase state on resume is settled on a main-thread handler after a delay:
		 // 30000 ms for states 1 and 2, 1000 ms for state 3, 100 ms otherwise. payCb then gets
		 // code 0 and the state resets to 0.
		 if(GameSDK.PurchaseState != 0)
	     {
	    		long timeDelay = 100;
	    		if(GameSDK.PurchaseState == 1 )
				{
					timeDelay = 30000;// 半分钟
				}
				if(GameSDK.PurchaseState == 2)
				{
					timeDelay = 30000;// 半分钟
				}
				if(GameSDK.PurchaseState == 3)
				{
					timeDelay = 1000;// 一秒钟
				}
	    		new Handler().postDelayed(new Runnable(){
		    		@Override
		    		public void run() {
		    			GameSDK.payCb(0,"用户中断操作！！！");
						GameSDK.PurchaseState = 0;
		    		}
		    	}, timeDelay);
	     }
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		TalkingDataGA.onPause(activity);
		GameSDK.onPause();
        StatService.onPause(activity);
        GameSDK.hideToolBar();
        
        // Only pauses here; the resume logic above restarts playback when HeroVideoView.isPaused
        // is set.
        if (mVideoView != null) {
	        mVideoView.pause();
        }
        if (mWakeLock != null) {
	        mWakeLock.release();
	        mWakeLock = null;
        }
      
	}
	
	@Override
    protected void onDestroy() {
		// progressDlg comes from initOther, so dismiss throws NullPointerException if initOther
		// never ran.
		PlatformHandler.destory();
		progressDlg.dismiss();
    	super.onDestroy();
    	GameSDK.onDestroy();
    	
        if (mWakeLock != null) {
	        mWakeLock.release();
	        mWakeLock = null;
        }
    }
	@Override
	protected void onStart()
	{
		super.onStart();
		GameSDK.onStart();
	}
	@Override
	protected void onStop()
	{
		super.onStop();
		GameSDK.onStop();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		 super.onActivityResult(requestCode, resultCode, data);
		 // Passes every activity result on to GameSDK after the base class has handled it.
		 GameSDK.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * info must be JSON. A parse failure or a missing friendName is caught and nothing more
	 * happens; send adds emailContent and passes the whole object to PlatformHandler.SendMail.
	 */
	private void showMailWindow(String info)
	{
		try
		{
			final JSONObject json = new JSONObject(info);
			final View mView = View.inflate(this, R.layout.mail, null);
			framelayout.addView(mView);
			
			((TextView)mView.findViewById(R.id.sender)).setText(getString(R.string.mail_1) + json.getString("friendName"));
			
			Button btnSend = (Button)mView.findViewById(R.id.mail_send);
			Button btnCancel = (Button)mView.findViewById(R.id.mail_cancel);
			
			btnSend.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					try
					{
						InputMethodManager im = (InputMethodManager)IamMT.this.getSystemService(Context.INPUT_METHOD_SERVICE);
						im.hideSoftInputFromWindow(mView.getWindowToken(), 0);
						
						EditText editText = (EditText)mView.findViewById(R.id.msg);
						// Empty text keeps the window open and sends nothing; the keyboard has
						// already been hidden.
						if (!editText.getText().toString().isEmpty())
						{
							json.put("emailContent", editText.getText().toString());
							framelayout.removeView(mView);
							PlatformHandler.SendMail(json.toString());
						}						
					}
					catch (Exception e)
					{
					}
				}
			});
			
			btnCancel.setOnClickListener(new View.OnClickListener() 
			{	
				@Override
				public void onClick(View v) 
				{
					InputMethodManager im = (InputMethodManager)IamMT.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(mView.getWindowToken(), 0);
					framelayout.removeView(mView);
				}
			});
		}
		catch (Exception e)
		{
		}
	}
	
	

	//添加notification
	public static void addNoticfy(String ticker, String text, int seconds,int newNotifyId ,int reminder)
	{
		try
		{
			// Builds the alarm description for Cocos2dxAlarmManager using the inherited
			// thisContext; a JSONException only prints a stack trace.
			JSONObject alarm = new JSONObject();
			alarm.put("ticker", ticker);
			alarm.put("title", thisContext.getString(R.string.app_name));
			alarm.put("text", text);
			
			// reminder 0 or less marks the alarm "once"; reminder 3600 is stored as
			// intervalAtMillis 3600. seconds becomes triggerOffset either way.
			if (reminder <= 0)
			{
				alarm.put("tag","once");
				
			}else{
				alarm.put("intervalAtMillis", reminder);
			}	
			alarm.put("triggerOffset", seconds);
			alarm.put("id", newNotifyId);
			alarm.put("packageName", "com.zenranex.nd91.immt_a_chs.IamMT");
			Cocos2dxAlarmManager.alarmNotify(thisContext, alarm.toString());
			
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Removes the shown notification with this id, then cancels the alarm whose broadcast
	 * PendingIntent matches this request code and the "game_receiver" action.
	 */
	public static void cancelNotify(int newNotifyId)
	{
		    NotificationManager notifyMgr = (NotificationManager)thisContext.getSystemService(NOTIFICATION_SERVICE);
			notifyMgr.cancel(newNotifyId);
			
			AlarmManager alarmManager = (AlarmManager) thisContext.getSystemService(ALARM_SERVICE); 
			PendingIntent p = PendingIntent.getBroadcast(
			thisContext, 
			newNotifyId,
			new Intent("game_receiver"),
			PendingIntent.FLAG_NO_CREATE);
			// FLAG_NO_CREATE returns null when no matching PendingIntent exists, and then no alarm
			// is cancelled.
			if (p != null) { 
				alarmManager.cancel(p);
			}
	}

	boolean isSkipShowed = false;
	/**
	 * Assigned in CreateVideoView and made visible by the skipShowbutton handler.
	 */
	Button skipBtn = null;

	public static void showExitWarning() {
		// exitSdk is called only when the channel id is not "00000000" and the SDK reports a
		// login; otherwise nothing happens.
		if ((!GameSDK.GetChannelID().equals("00000000")) && GameSDK.isSDKLogined) {
			GameSDK.exitSdk();
		}
	}

    /**
     * Runs from HIDE_SYSTEM_UI: it sets low-profile, full-screen and hidden-navigation flags on
     * mGLView, then immersive-sticky flags on the decor view.
     */
    private void DelayHideSystemUI() {
    	mGLView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE
                // Set the content to appear under the system bars
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Hide navigation bar and status bar
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
        		View.SYSTEM_UI_FLAG_FULLSCREEN
        		| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        		| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
	
    private void hideNavigationBar() {
    	// The listener and flags apply only from API 14 (ICE_CREAM_SANDWICH) up; older devices
    	// keep their bars.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
    		mGLView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
    			@Override
    			public void onSystemUiVisibilityChange(int visibility) {
    				// SYSTEM_UI_FLAG_VISIBLE means the bars are showing. HIDE_SYSTEM_UI re-hides them
    				// through DelayHideSystemUI after 3000 ms.
    				if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
    					// bars became visible again: hide them after a delay
    					handler.sendEmptyMessageDelayed(UiMsg.HIDE_SYSTEM_UI, 3000);
    				}
    			}		        	
    		});
    		
    		getWindow().getDecorView().setSystemUiVisibility(
    			View.SYSTEM_UI_FLAG_FULLSCREEN
    			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    	}
    }
}
