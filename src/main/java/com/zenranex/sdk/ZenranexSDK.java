/*
 * Adapts the base SDK to the Baidu game SDK for the baiduv3 channel and reports outcomes to the
 * listener as numeric codes. init first runs the base config load, then reads the Baidu app id,
 * key and pay notify URL, and registers the Baidu init, account-switch and session-expiry
 * callbacks. A Baidu login or account switch is confirmed against the game server by doLoginCheck.
 * That reply sets mUserID and builds the session before code 2 or 7 is sent. pay first asks the
 * server for an order number, and only when that reply arrives does onOrderResponse open the Baidu
 * payment with the stored pay parameters.
 */
package com.zenranex.sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.android.third.SysUtils;
import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK类
 *
 * <p>
 * 主要提供SDK的一些对外和对内功能
 */
public class ZenranexSDK extends LdSdk{
    /**
     * 渠道名称
     */
    private  String CHANNEL_NAME = "baiduv3";

    /**
     * 渠道标识
     */
    private String mAppId = "";

    /**
     * 渠道Key
     */
    private String mAppKey = "";

    /**
     * 支付通知地址
     */
    private String mPushUrl = "";

    /**
     * 支付参数
     */
    private Map<String, String> mPayParams = null;

    /**
     * 百度数据分析类
     */
    private ActivityAnalytics mActivityAnalytics;
    
    /**
     * 百度广告类
     */
    private ActivityAdPage mActivityAdPage;
    
    /**
     * Needs setCurrentActivity and setSdkListener beforehand, since the activity feeds the config
     * read and both the callbacks and the catch block use mListener. Any exception reports code 1
     * and skips whatever was set up after the failing line. A non-numeric app_id failing
     * Integer.parseInt is one example.
     */
    @Override
    public void init(){
    	super.init();
        
        try {
            // Reads the config a second time for the channel-specific keys; super.init already
            // parsed the shared ones from the same file.
            String str=readConf();
            JSONObject cfg=new JSONObject(str);
            mAppId=cfg.getString("app_id");
            mAppKey=cfg.getString("app_key");
            mPushUrl=cfg.getString("pay_notify_url");
            BDGameSDKSetting setting = new BDGameSDKSetting();
            setting.setAppID(Integer.parseInt(mAppId)); // 设置appId
            setting.setAppKey(mAppKey); // 设置appkey

            // Only the exact value "yes" selects the debug domain; anything else, including
            // "true", selects release. Orientation is likewise landscape only for "landscape".
            if(cfg.getString("debug").equals("yes")){
                setting.setDomain(BDGameSDKSetting.Domain.DEBUG); // debug
            }else {
                setting.setDomain(BDGameSDKSetting.Domain.RELEASE); // release
            }

            if(cfg.getString("orientation").equals("landscape")){
                setting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
            }else {
                setting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
            }

            BDGameSDK.init(mCurrActivity, setting, new IResponse<Void>(){

                @Override
                public void onResponse(int resultCode, String resultDesc, Void extraData) {
                    // Result 0 reports code 0 and requests the announcement; -10 reports code 1.
                    // Any other result is ignored, so the listener hears nothing.
                    switch (resultCode) {
                        case 0: // 初始化成功
                            Log.d(TAG, "init success");
                            mListener.onCallBack(0, "success");
                            Log.d(TAG, "gonggao");
                            BDGameSDK.getAnnouncementInfo(mCurrActivity);// 公告
                            Log.d(TAG, "gonggao_wancheng");
                            break;
                        case -10: // 初始化失败
                            Log.d(TAG, "init fail");
                            mListener.onCallBack(1, "success");
                            break;
                    }
                }

            });

            // 监听悬浮窗中切换账号的结果
            BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {
                @Override
                public void onResponse(int resultCode, String resultDesc, Void extraData) {
                    // -20 and -21 report code 8. 0 starts server verification of the new Baidu
                    // account, whose reply later reports 7 or 8. Other results are only logged.
                    switch (resultCode) {
                        case -21:
                            Log.d(TAG, "switchaccount fail");
                        	mListener.onCallBack(8, "fail");
                            break;
                        case -20:
                            Log.d(TAG, "switchaccount fail");
                        	mListener.onCallBack(8, "fail");
                            break;
                        case 0:
                            Log.d(TAG, "switchaccount success");
                            doLoginCheck(GET_TYPE_SWITCHACCOUNT);
                            break;
                        default:
                            Log.d(TAG, "switchaccount fail");
                            break;
                    }
                }
            });
            
            BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
                @Override
                public void onResponse(int resultCode, String resultDesc, Void extraData) {
                    // On result 0 the app restarts. After one second an RTC alarm is set to
                    // relaunch the current activity's intent half a second later, then the process
                    // exits, discarding all in-memory SDK state.
                    if(resultCode==0){
                        Log.d(TAG, "fail_setSessionInvalidListener");

                        // 1秒后重启应用
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //重新启动应用程序
                                PendingIntent restartIntent = PendingIntent.getActivity(mCurrActivity, 0, new Intent(mCurrActivity.getIntent()), 0);
                                AlarmManager amgr = (AlarmManager)mCurrActivity.getSystemService(Context.ALARM_SERVICE);
                                amgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restartIntent);//在当前时间的半秒后启动
                                //结束当前运行的应用程序
                                System.exit(0);
                            }
                        }, 1000);

                    }
                }
            });

            // Both helpers are created last, so they stay null if init threw earlier; the
            // lifecycle methods check for null for that reason.
            mActivityAnalytics = new ActivityAnalytics(mCurrActivity);
            
            mActivityAdPage = new ActivityAdPage(mCurrActivity, new ActivityAdPage.Listener() {
				@Override
				public void onClose() {
				}
			});
            
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "init exception, "+e.getMessage());
            mListener.onCallBack(1, "init exception");
        }
    }

    @Override
    public void login() {
        super.login();
        
        // 调用登录
        BDGameSDK.login(new IResponse<Void>(){

            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                // A Baidu success shows the float view and starts server verification; code 2 or 4
                // is sent only when the server replies. -20 and -21 report code 4 at once. Other
                // results produce no callback.
                switch(resultCode){
                    case 0:
                        Log.d(TAG, "login success");
                        doLoginCheck(GET_TYPE_LOGIN);
                        BDGameSDK.showFloatView(mCurrActivity);
                        break;
                    case -20:
                    case -21:
                        Log.d(TAG, "login fail");
                        mListener.onCallBack(4, "login fail");
                        break;
                }
            }

        });
    }

    @Override
    public void logout() {
        super.logout();

        BDGameSDK.logout();

        Log.d(TAG, "logout");
        // Code 5 is reported straight after the Baidu logout call, without waiting for any result.
        mListener.onCallBack(5, "success");
    }

    @Override
    public void pay(Map<String, String> params)  {
        // The caller's map is kept so onOrderResponse can read name, price and rate when the order
        // reply arrives. A second pay before then replaces it.
        mPayParams=params;

        HashMap<String, String> param=new HashMap<String, String>();
        param.put("channel", CHANNEL_NAME);
        param.put("appid", mAppId);
        param.put("gameid", mGameId);
        param.put("platformid", mUserID);
        param.put("productid", params.get(PRODUCT_ID));
        param.put("productcount", params.get(PRODUCT_COUNT));
        param.put("originalmoney", params.get(PRODUCT_PRICE));
        param.put("money", params.get(PRODUCT_PRICE));
        param.put("cpinfo", SysUtils.getBase64Encode(params.get(EXT)));
        // The sign is the MD5 of channel, app id, game id, user id, product id and game key joined
        // with no separator. For example, app id 12, game id 3, user 7, product p1 and key k hash
        // "baiduv31237p1k". mUserID is empty if no login was verified.
        String tmp=CHANNEL_NAME+mAppId+mGameId+mUserID+params.get(PRODUCT_ID)+mGamekey;
        param.put("sign", SysUtils.getMD5(tmp));
        doGet(param, GET_TYPE_ORDER);
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Analytics receives resume and pause, and the ad page receives resume and stop. Each is
        // skipped if init did not create it.
        if (mActivityAnalytics != null) {
        	mActivityAnalytics.onResume();
        }

        if (mActivityAdPage != null) {
        	mActivityAdPage.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        
        if (mActivityAnalytics != null) {
        	mActivityAnalytics.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mActivityAdPage != null) {
            mActivityAdPage.onStop();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        
        BDGameSDK.destroy();
    }
    
    @Override
    protected void onLoginResponse(String response){
        // super runs first, so mUserID already holds the reply's platformid when createSession
        // puts it into the session.
        super.onLoginResponse(response);

        try {
            JSONObject json=new JSONObject(response);
            // A code other than "1" reports 4. On success the session is built from the reply's
            // logintime and sign, then code 2 is sent. A reply missing those keys also reports 4.
            if (!json.getString("code").equals("1")) {
                mListener.onCallBack(4, "request verify fail");
            } else {
                createSession(CHANNEL_NAME, mAppId, json.getString("logintime"),json.getString("sign"));
                mListener.onCallBack(2, "success");
            }
        } catch (Exception e) {
            e.printStackTrace();
            mListener.onCallBack(4, "request verify fail");
        }
    }

    @Override
    protected void onLoginErrorResponse(){
        super.onLoginErrorResponse();

        // A network failure or timeout of the verify request reports code 4.
        mListener.onCallBack(4, "request verify fail");
    }

    @Override
    protected void onSwitchaccountResponse(String response){
        super.onSwitchaccountResponse(response);

        try {
            JSONObject json=new JSONObject(response);
            // Mirrors onLoginResponse, with codes 7 and 8 in place of 2 and 4.
            if (!json.getString("code").equals("1")) {
                mListener.onCallBack(8, "request verify fail");
            } else {
                createSession(CHANNEL_NAME, mAppId, json.getString("logintime"),json.getString("sign"));
                mListener.onCallBack(7, "success");
            }
        } catch (Exception e) {
            e.printStackTrace();
            mListener.onCallBack(8, "request verify fail");
        }
    }

    @Override
    protected void onSwitchaccountErrorResponse(){
        super.onSwitchaccountErrorResponse();

        mListener.onCallBack(8, "fail");
    }

    @Override
    protected void onOrderResponse(String response){
        super.onOrderResponse(response);

        // super has just set mOrder from the reply. The price string goes to setTotalPriceCent and
        // the rate to setRatio, so both must parse as whole numbers; a value like "6.5" throws
        // NumberFormatException here.
        PayOrderInfo info = new PayOrderInfo();
        info.setCooperatorOrderSerial(mOrder);
        info.setProductName(mPayParams.get(PRODUCT_NAME));
        info.setTotalPriceCent(Long.parseLong(mPayParams.get(PRODUCT_PRICE)));
        info.setRatio( Integer.parseInt(mPayParams.get(PRODUCT_RATE)));
        // The user ID is attached as extension info, and mPushUrl is passed to Baidu as the
        // payment notify URL.
        info.setExtInfo(mUserID);

        BDGameSDK.pay(info, mPushUrl, new IResponse<PayOrderInfo>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
                // 0 and -32 report code 9, -30 and -31 report code 10, and any other result sends
                // nothing.
                switch (resultCode) {
                    case 0:
                        Log.d(TAG, "pay success");
                        mListener.onCallBack(9, "success");
                        break;
                    case -31:
                        Log.d(TAG, "pay fail");
                        mListener.onCallBack(10, "fail");
                        break;
                    case -30:
                        Log.d(TAG, "pay fail");
                        mListener.onCallBack(10, "fail");
                        break;
                    case -32:
                        Log.d(TAG, "pay fail");
                        mListener.onCallBack(9, "success");
                        break;
                }
            }
        });
    }

    @Override
    protected void onOrderErrorResponse(){
        super.onOrderErrorResponse();

        // A failed order request reports code 10 and never opens the Baidu payment.
        mListener.onCallBack(10, "fail");
    }

    /**
     * 登录检测
     * @param type 请求类型
     */
    private void doLoginCheck(int type) {
    	// The uid and access token come from the current Baidu login, so this is called only from
    	// the Baidu success paths.
    	HashMap<String, String> params = new HashMap<String, String>();
        params.put("channel", CHANNEL_NAME);
        params.put("appid", mAppId);
        params.put("gameid", mGameId);
        params.put("uid", BDGameSDK.getLoginUid());
        params.put("sessionid", BDGameSDK.getLoginAccessToken());
        
        // The sign covers channel, app id, game id and game key only, not the uid or token. With
        // app id 12, game id 3 and key k, it is the MD5 of "baiduv3123k".
        String tmp = CHANNEL_NAME + mAppId + mGameId + mGamekey;
        params.put("sign", SysUtils.getMD5(tmp));
        
        // type decides whether the reply goes to the login handlers or the switch-account
        // handlers.
        doGet(params, type);
    }
}
