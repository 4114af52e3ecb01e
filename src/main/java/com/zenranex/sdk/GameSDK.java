/*
 * Lets native game code drive ZenranexSDK and get its results back. Outgoing calls are posted to
 * the current game activity's UI thread, often after their arguments are packed into a string map.
 * The SDK answers with message codes on one listener, which init() registers and which turns each
 * code into a native *Cb call. The listener and pay() keep the public flags isSDKLogined and
 * PurchaseState. onDestroy swaps in a fresh SDK, so setCurrentActivity and init must run again for
 * the next activity.
 */
package com.zenranex.sdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.zenranex.comm.Utils;
import com.zenranex.cyzlm.R;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.util.HashMap;
import java.util.Map;

/**
 * Static bridge between native game code and ZenranexSDK. Calls go to the SDK, and results come
 * back through the native *Cb methods. setCurrentActivity must run before any method that uses
 * _gameActivity.
 */
public class GameSDK {
	
    private static Activity _gameActivity = null;
     
    /**
     * Not final because onDestroy replaces it, and the new instance has no listener until init()
     * runs again.
     */
    private static ZenranexSDK sdk = new ZenranexSDK();
    
    public static boolean isSDKLogined = false;
    /**
     * 0 before any purchase, 1 once pay() has started one, 2 after a pay success and 3 after a pay
     * failure.
     */
    public static int PurchaseState = 0;

    public static void setCurrentActivity(Activity activity) {
        _gameActivity = activity;
        sdk.setCurrentActivity(_gameActivity);
    }
    
    /**
     * Turns the SDK's boolean into 1 or 0.
     */
    public static int isFunctionSupported(String tag) {
    	return (sdk.isFunctionSupported(tag)?1:0);
    }
    
    /**
     * Maps each SDK message code to a native callback; codes it does not list, such as 3, fall to
     * default and are dropped. Channel, user ID, session and order are read from the SDK when the
     * code arrives.
     */
    private static SdkListener listener = new SdkListener() {
		@Override
		public void onCallBack(int what,String msg) {
    		
			switch (what) {
			// Init success also clears isSDKLogined, so a re-init starts out logged out.
			case 0: // init success
				isSDKLogined = false;
				initCb(1, sdk.getChannel());
				break;
			//if any Platform init failed, send this message!	
			case 1:
				initCb(0,sdk.getChannel());
				break;  
			case 2: // login success
				isSDKLogined = true;
				loginCb(1, sdk.getChannel(), sdk.getUserID(), sdk.getSession());
				break;
			case 4: // login failed
				// On failure, user ID and session are passed as empty strings rather than null.
				loginCb(0, sdk.getChannel(),"","");
				break; 
			case 5: // logout success
				logoutCb(1);
				break;
			case 6: // logout failed
				logoutCb(0);
				break;
			// After 500 ms, an alarm is set 500 ms ahead with a copy of the game activity's
			// intent, and then the process exits. The activity is relaunched about one second
			// after the code arrived. new Handler() needs a Looper on the listener's thread, and
			// _gameActivity must still be set when the delay ends.
			case 7: // restart the game activity after a short delay
				new Handler().postDelayed(new Runnable(){
	    			public void run() {

	    				PendingIntent restartintent = PendingIntent.getActivity(_gameActivity, 0, 
		    		              new Intent(_gameActivity.getIntent()), 0);
			              AlarmManager alarmManager = (AlarmManager)_gameActivity.getSystemService(Context.ALARM_SERVICE);
			              alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restartintent);
			              System.exit(0);

	    			}	      
	    		}, 500);
				break;
            // A switch always reports 0 with empty user ID and session.
            case 8: // switch account
            	switchAccountCb(0,sdk.getChannel(),"","");
            	break;
			// PurchaseState changes only after payCb has returned.
			case 9: // pay success
				payCb(1, sdk.getOrder());
				PurchaseState = 2;
				Log.d("herolog",  "RET_PAY_SUCCESS　GameSDK.PurchaseState　＝　" + PurchaseState);
				break;
			case 10: // pay failed
				payCb(0,sdk.getOrder());
				PurchaseState = 3;
				Log.d("herolog",  "RET_PAY_FAIL　GameSDK.PurchaseState　＝　" + PurchaseState);
				break;
			case 11: // exit
				exitSdkCb();
				break;
			default:
				break;
			}
		}
	};

    /**
     * The listener is registered before init so that the init result code has somewhere to go.
     */
    public static void init() 	{                    
    	sdk.setSdkListener(listener);
    	sdk.init();
    }


    /**
     * Returns at once; the SDK answers later through the listener, e.g. code 2 becomes loginCb(1,
     * channel, user ID, session).
     */
    public static void login() {
		_gameActivity.runOnUiThread(new Runnable() {
			public void run() {		
				sdk.login();
			}
		});    	
    }

	public static void logout() {
		_gameActivity.runOnUiThread(new Runnable() {
			public void run() {
				sdk.logout();
			}
		});
    }

	public static void switchAccount() {
		_gameActivity.runOnUiThread(new Runnable() {
			public void run() {
				sdk.switchAccount();
			}
		});
    }

    /**
     * When the SDK has no "exit" function, a confirm dialog built from the back_title and
     * click_back strings is shown instead, wired to Utils.exitOcl and Utils.nullOcl.
     */
    public static void exitSdk() {
		_gameActivity.runOnUiThread(new Runnable() {
			public void run() {
				if(sdk.isFunctionSupported("exit"))
					sdk.exit();
				else
					_gameActivity.runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							Utils.showDialog(
									_gameActivity,
									_gameActivity.getString(R.string.back_title),
									_gameActivity.getString(R.string.click_back),
									_gameActivity.getString(R.string.ok),
									Utils.exitOcl,
									_gameActivity.getString(R.string.cancel),
									Utils.nullOcl);
							}
					});
			}
		});    	
    }

	public static void enterPlatform() {
		_gameActivity.runOnUiThread(new Runnable() {
			public void run() {
				sdk.enterPlatform();
			}
		});    	
    }

	/**
	 * Each numeric argument is stored as a decimal string, e.g. pPrice 600 becomes "600". String
	 * arguments are stored as given, including null.
	 */
	public static void pay(final String pId, final String pName,final String pDesp, final int pPrice,
    		final int pCount, final int pRate,
    		final String uId, final String uName, final int uLevel, final int uBalance,
    		final String serverId, final String ext) {
		_gameActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Set on the UI thread just before sdk.pay, so it reads 1 until the listener's
				// code 9 or 10 sets it to 2 or 3.
				PurchaseState = 1;
				Log.d("herolog",  "　pay　GameSDK.PurchaseState　＝　" + PurchaseState);
				
				Map<String, String> infoMap = new HashMap<String, String>();

				infoMap.put("Product_Id",	        pId);
				infoMap.put("Product_Name",	        pName);
				infoMap.put("Product_Description",  pDesp);
				infoMap.put("Product_Price",	    ""+pPrice);
				infoMap.put("Product_Count",	    ""+pCount);
				infoMap.put("Product_Rate",         ""+pRate);
				infoMap.put("Role_Id",		        uId);
				infoMap.put("Role_Name",            uName);
				infoMap.put("Role_Grade",	        ""+uLevel);
				infoMap.put("Role_Balance",         ""+uBalance);
				infoMap.put("Server_Id",            serverId);
				infoMap.put("EXT",	                ext);
				sdk.pay(infoMap);
			}
		});    	
    }
	public static void showToolBar(final int place) {
		_gameActivity.runOnUiThread(new Runnable() {
			public void run() {
				sdk.showToolBar(place);
			}
		});    	
    }

	public static void hideToolBar() {
		_gameActivity.runOnUiThread(new Runnable() {
			public void run() {
				sdk.hideToolBar();
			}
		});    	
    }
	
    /**
     * createRoleStat, enterGameStat and recordRoleInf build the same five-key map and differ only
     * in the SDK method they call.
     */
    public static void createRoleStat(final String roleId, final String roleName,
    		final String roleLevel, final String serverId, final String serverName) { 
    	_gameActivity.runOnUiThread(new Runnable() {
			public void run() {                                       
				Map<String, String> infoMap = new HashMap<String, String>();                
				infoMap.put("Role_Id",	roleId);
				infoMap.put("Role_Name",	roleName);
				infoMap.put("Role_Level",	roleLevel);
				infoMap.put("Server_Id",	serverId);
				infoMap.put("Server_Name", serverName);
				sdk.createRole(infoMap);
			}
		});
    }
    
    public static void enterGameStat(final String roleId, final String roleName,
    		final String roleLevel, final String serverId, final String serverName) {
		_gameActivity.runOnUiThread(new Runnable() {
			public void run() {   
				Map<String, String> infoMap = new HashMap<String, String>();                
				infoMap.put("Role_Id",	roleId);
				infoMap.put("Role_Name",	roleName);
				infoMap.put("Role_Level",	roleLevel);
				infoMap.put("Server_Id",	serverId);
				infoMap.put("Server_Name", serverName);
				sdk.enterGame(infoMap);
				// Already on the UI thread, showToolBar posts one more runnable, so the toolbar at
				// place 1 is requested only after enterGame returns.
				showToolBar(1);
			}
		});
    }
    
    public static void recordRoleInf(final String roleId, final String roleName,
    		final String roleLevel, final String serverId, final String serverName) { 
    	_gameActivity.runOnUiThread(new Runnable() {
			public void run() {                                       
				Map<String, String> infoMap = new HashMap<String, String>();                
				infoMap.put("Role_Id",	roleId);
				infoMap.put("Role_Name",	roleName);
				infoMap.put("Role_Level",	roleLevel);
				infoMap.put("Server_Id",	serverId);
				infoMap.put("Server_Name", serverName);
				sdk.recordRoleInf(infoMap);
			}
		});
    }
    /**
     * This method and the lifecycle methods below pass straight to the current sdk on the caller's
     * thread, with no UI-thread hop.
     */
    public static void  onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
    	sdk.onActivityResult(requestCode, resultCode, data);
    }

    public static void onNewIntent(Intent intent) {
    	sdk.onNewIntent(intent);
    }
    public static void onWindowFocusChanged(boolean hasFocus) {
    	sdk.onWindowFocusChanged(hasFocus);
    }   
    public static void onResume() {
		sdk.onResume();
    }
    public static void onPause() {
    	sdk.onPause();
    }    
    public static void onStart() {
		sdk.onStart();
    }

	public static void onStop() {
    	sdk.onStop();
    }
	public static void onRestart() {
		sdk.onRestart();
	}
    public static void onDestroy() {
    	// A fresh SDK waits for the next game activity, which sets itself and inits it again.
    	sdk.destroy();
    	sdk = new ZenranexSDK();
        _gameActivity = null;
    }
	
    /**
     * Only the positive button acts, by calling exitSdkCb. The dialog cannot be dismissed with
     * Back or an outside touch, so one of the buttons must be pressed.
     */
    public static void showDialog(final String msg, final String exit) {
        _gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder alert = new AlertDialog.Builder(_gameActivity);
                alert.setTitle("\u93bb\u612e\u305a");
                alert.setMessage("\u7ead\ue1bc\u757e\u7455\u4f80\ufffd\ufffd\u9351\u8679\u6ae5\u8930\u66de\u60a7\u951b\ufffd");
                alert.setPositiveButton("\u7ead\ue1bc\u757e", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitSdkCb();
                    }
                });
                alert.setNegativeButton("\u9359\u6828\u79f7", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                final AlertDialog dialog = alert.create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }

    /**
     * Sends one fixed custom event to TalkingData with no arguments.
     */
    public static void Tracking_Fight_Guide_Commplete() {
    	TalkingDataAppCpa.onCustEvent1();
    }
    
    public static String GetChannelID(){
    	String channelstr = sdk.getChannel();
    	// Native code always gets a non-null string: a null channel becomes eight zeros.
    	if (channelstr == null) channelstr = "00000000";	
    	return channelstr;
    }

    /**
     * Declared native, so each must match a function in the loaded native library, or its first
     * call throws UnsatisfiedLinkError.
     */
    public static native void initCb(int ret,String channelId);
    public static native void loginCb(int ret,String channelId,String uid,String session);
    public static native void payCb(int ret,String cpOrderId);
    public static native void logoutCb(int ret);
    public static native void exitSdkCb();
    public static native void switchAccountCb(int ret,String channelId,String uid,String session);

}
