/*
 * Provides the shared base for a channel SDK adapter. It holds the host activity, the listener,
 * the config values and the logged-in user state, and supplies the HTTP plumbing that ZenranexSDK
 * builds on. init builds a Volley queue from the activity and loads the asset config, so
 * setCurrentActivity must come first. doGet sends a GET to the login or order URL and routes the
 * reply to an on...Response hook chosen by type. The base hooks only record mUserID or mOrder;
 * ZenranexSDK overrides them, calls super first, then acts. The public lifecycle and account
 * methods here are empty hooks.
 */
package com.zenranex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.third.SysUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK类(基类)
 *
 * <p>
 * 主要提供SDK的一些对外和对内功能
 */
public class LdSdk {
    /**
     * 日志标识
     */
    public static final String TAG = "LdSdk";

    /**
     * 监听器
     */
    protected SdkListener mListener = null;

    /**
     * 弹出窗口的宿主Activity
     */
	protected Activity mCurrActivity = null;

    /**
     * 游戏ID
     */
    protected String mGameId = "";

    /**
     * 游戏Key
     */
    protected String mGamekey = "";

    /**
     * 登陆地址
     */
    protected String mLoginUrl = "";

    /**
     * 预订单地址
     */
    protected String mOrderUrl = "";

    /**
     * 渠道标识
     */
    protected String mChannel = "";

    /**
     * 会话信息
     */
    protected String mSession = "";

    /**
     * 玩家ID
     */
    protected String mUserID = "";

    /**
     * 玩家名称
     */
    protected String mUserName = "";

    /**
     * 玩家昵称
     */
    protected String mUserNick = "";

    /**
     * 订单号
     */
    protected String mOrder = "";

    /**
     * 角色ID
     */
    public static final String ROLE_ID = "Role_Id";

    /**
     * 角色名称
     */
    public static final String ROLE_NAME = "Role_Name";

    /**
     * 角色等级
     */
    public static final String ROLE_LEVEL = "Role_Level";

    /**
     * 角色等级
     */
    public static final String ROLE_GRADE = "Role_Grade";

    /**
     * 角色余额
     */
    public static final String ROLE_BALANCE = "Role_Balance";

    /**
     * 游戏服标识
     */
    public static final String SERVER_ID = "Server_Id";

    /**
     * 游戏服名称
     */
    public static final String SERVER_NAME = "Server_Name";

    /**
     * 商品ID
     */
    public static final String PRODUCT_ID = "Product_Id";

    /**
     * 商品名称
     */
    public static final String PRODUCT_NAME = "Product_Name";

    /**
     * 商品描述
     */
    public static final String PRODUCT_DESC = "Product_Description";

    /**
     * 商品单价
     */
    public static final String PRODUCT_PRICE = "Product_Price";

    /**
     * 商品数量
     */
    public static final String PRODUCT_COUNT = "Product_Count";

    /**
     * 商品币种
     */
    public static final String PRODUCT_CURRENCY = "Product_Currency";

    /**
     * 钻石比率
     */
    public static final String PRODUCT_RATE = "Product_Rate";

    /**
     * 扩展信息
     */
    public static final String EXT = "EXT";

    /**
     * GET请求的类型
     */
    public static final int GET_TYPE_LOGIN = 1;

    /**
     * GET请求的类型
     */
    public static final int GET_TYPE_ORDER = 2;

    /**
     * GET请求的类型
     */
    public static final int GET_TYPE_SWITCHACCOUNT = 3;

    /**
     * 网络连接对象
     */
    protected RequestQueue mQueue = null;

    /**
     * 设置SDK监听者对象
     *
     * @param wrapper 监听者对象
     */
    public void setSdkListener(SdkListener wrapper){
        mListener = wrapper;
    }

    /**
     * 设置当前的Activity
     *
     * @param activity 应用的Activity
     */
    public void setCurrentActivity(Activity activity){
        // Must be called before init, readConf and any call that uses the activity.
        mCurrActivity=activity;
    }

    /**
     * 获取渠道标识
     *
     * @return 渠道标识
     */
    public String getChannel(){
        return mChannel;
    }

    /**
     * 获取用户ID
     *
     * @return 用户ID
     */
    public String getUserID(){
        return mUserID;
    }

    /**
     * 获取用户名称
     *
     * @return 用户名称
     */
    public String getUserName() {
        return mUserName;
    }

    /**
     * 获取用户昵称
     *
     * @return 用户昵称
     */
    public String getUserNick() {
        return mUserNick;
    }

    /**
     * 获取会话标记
     *
     * @return 会话标记
     */
    public String getSession() {
        return mSession;
    }

    /**
     * 获取订单号
     *
     * @return 订单号
     */
    public String getOrder() {
        return mOrder;
    }

    /**
     * 创建Session
     *
     * @param channelName 渠道名
     * @param appId   渠道ID
     * @param logintime 登陆时间
     * @param sign 校验码
     */
    protected void createSession(String channelName ,String appId, String logintime,String sign){
        // Builds the session as a JSON object whose platformid comes from mUserID, so a verified
        // login reply must already have set mUserID. The profile fields are sent as empty strings.
        try {
            JSONObject tmpObj=new JSONObject();
            tmpObj.put("channel",channelName);
            tmpObj.put("appid",appId);
            tmpObj.put("platformid",mUserID);
            tmpObj.put("name","");
            tmpObj.put("avatar","");
            tmpObj.put("sex","");
            tmpObj.put("area","");
            tmpObj.put("nick","");
            tmpObj.put("logintime",logintime);
            tmpObj.put("cpinfo","");
            tmpObj.put("sign",sign);
            
            // getSession hands out the Base64 of this JSON text; on a JSONException mSession keeps
            // its previous value.
            mSession=SysUtils.getBase64Encode(tmpObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * 初始化
     *
     * 用于SDK进行初始化相关操作
     */
    public void init(){
        try {
            // The Volley queue is tied to mCurrActivity, and doGet adds to mQueue, so doGet must
            // not run before init.
            mQueue = Volley.newRequestQueue(mCurrActivity);
        
            // readConf returns an empty string on any read failure, which makes the JSONObject
            // constructor throw and leaves every config field below at its default.
            String str=readConf();
            JSONObject cfg=new JSONObject(str);
            // Keys are read in order and getString throws on a missing key. A config that lacks
            // login_verify_url therefore still sets game id, key and channel, but leaves both URLs
            // as they were.
            mGameId=cfg.getString("ld_game_id");
            mGamekey=cfg.getString("ld_game_key");
            mChannel=cfg.getString("channel");
            mLoginUrl=cfg.getString("login_verify_url");
            mOrderUrl=cfg.getString("pay_request_url");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登陆
     *
     * 引导用户登录
     */
    public void login(){

    }

    /**
     * 注销
     *
     * 结束当前会话
     */
    public void logout(){

    }

    /**
     * 切换账号
     *
     * 切换账号
     */
    public void switchAccount(){

    }

    /**
     * 退出
     */
    public void exit(){

    }

    /**
     * 进入平台
     *
     * 进入渠道平台
     */
    public void enterPlatform(){

    }

    /**
     * 进入社区
     *
     * 进入社区
     */
    public void enterBBS(){

    }

    /**
     * 显示工具栏
     *
     * 定制显示悬浮框
     * @param position 位置
     */
    public void showToolBar(int position){

    }

    /**
     * 隐藏工具栏
     *
     * 定制隐藏悬浮框
     */
    public void hideToolBar(){

    }

    /**
     * 销毁
     *
     * 结束所有会话
     */
    public void destroy(){

    }

    /**
     * 创建角色
     *
     * @param map 角色参数
     */
    public void createRole(Map<String, String> map){

    }

    /**
     * 进入游戏
     *
     * 用户进入游戏后上报游戏信息
     * @param map 游戏参数
     */
    public void enterGame(Map<String, String> map){

    }

    /**
     * 记录角色信息
     *
     * @param map 角色参数
     */
    public void recordRoleInf(Map<String, String> map){

    }

    /**
     * 支付接口
     *
     * 支付时SDK获取信息并调用第三方支付接口
     *
     * @param params 支付接口参数
     */
    public void pay(Map<String, String> params){
    }

    /**
     * Activity生命周期 onActivityResult
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data intent
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }

    /**
     * Activity生命周期 onNewIntent
     * @param intent Intent
     */
    public void onNewIntent(Intent intent){

    }

    /**
     * Activity生命周期 onWindowFocusChanged
     * @param hasFocus 是否有焦点
     */
    public void onWindowFocusChanged(boolean hasFocus){

    }

    /**
     * Activity生命周期 onResume
     */
    public void onResume(){

    }

    /**
     * Activity生命周期 onPause
     */
    public void onPause(){

    }

    /**
     * Activity生命周期 onStart
     */
    public void onStart(){

    }

    /**
     * Activity生命周期 onStop
     */
    public void onStop(){

    }

    /**
     * Activity生命周期 onRestart
     */
    public void onRestart(){

    }

    /**
     * 是否有此功能
     *
     * 判断是否有此功能，如切换账号等
     *
     * @param func 函数名
     * @return true：表示有此功能
     */
    public boolean isFunctionSupported(String func){
        boolean ret=false;
        Class<?> cname;
        try {
            // Looks up the concrete adapter by its fixed class name rather than this.getClass(),
            // so every instance gives the same answer.
            cname =Class.forName("com.zenranex.sdk.ZenranexSDK");
            if(cname!=null){
                // getDeclaredMethods lists only the methods written in that class, of any
                // visibility. A name that exists only in this base class, such as exit or
                // showToolBar, therefore gives false, while login or pay give true. Overloads are
                // not told apart.
                Method[] methods = cname.getDeclaredMethods();
                for (Method me : methods) {
                    if(me.getName().equals(func)){
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // A missing class is caught here, and the method falls through to false.
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 登陆响应
     * @param response 响应内容
     */
    protected void onLoginResponse(String response){
        try {
            JSONObject json=new JSONObject(response);
            // Only a reply whose code is the string "1" updates mUserID; any other code leaves it
            // as it was. Missing keys or non-JSON text are caught and logged.
            if (json.getString("code").equals("1")) {
                mUserID=json.getString("platformid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登陆错误响应
     */
    protected void onLoginErrorResponse(){

    }

    /**
     * 切换账号响应
     * @param response 响应内容
     */
    protected void onSwitchaccountResponse(String response){
        try {
            JSONObject json=new JSONObject(response);
            // Same rule as onLoginResponse: only code "1" replaces the user ID with the reply's
            // platformid.
            if (json.getString("code").equals("1")) {
                mUserID=json.getString("platformid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换账号错误响应
     */
    protected void onSwitchaccountErrorResponse(){

    }

    /**
     * 订单响应
     * @param response 响应内容
     */
    protected void onOrderResponse(String response){
        try {
            JSONObject json=new JSONObject(response);
            // The order number is read without checking a code field. If "order" is absent, the
            // exception is caught and mOrder is left unchanged.
            mOrder=json.getString("order");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 订单错误响应
     */
    protected void onOrderErrorResponse(){

    }

    /**
     * 读取配置文件
     * @return 配置文件内容
     */
    protected String readConf() {
        String cont = "";
        try {
            // Opens the ljsdk.cfg asset through the host activity, so mCurrActivity must be set.
            // The file is read whole into one buffer sized by available().
            InputStream ins = mCurrActivity.getAssets().open("ljsdk.cfg");

            if (ins.available() > 0) {
                byte[] buffer = new byte[ins.available()];
                ins.read(buffer, 0, ins.available());
                ins.close();

                // Decodes with the platform default charset. An empty asset skips this block, and
                // the method returns an empty string.
                cont = new String(buffer);

                // 配置中含有密钥，只记录长度
                Log.d(TAG, "init, conf length: "+cont.length());
            }
            ins.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * 执行HTTP GET请求
     * @param params 参数
     * @param type 请求类型
     */
    protected void doGet(Map<String, String> params, final int type) {
        // Only GET_TYPE_ORDER goes to the order URL; login, switch-account and any other type go
        // to the login URL.
        String url = mLoginUrl;
        if ( type == GET_TYPE_ORDER ) {
            url = mOrderUrl;
        }

        StringBuilder builder = new StringBuilder(url);
        builder.append("?");

        Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String key = entry.getKey();
            String value = entry.getValue();
            // Each value is URL-encoded, but keys are appended as given. Entry order follows the
            // map's iteration order.
            builder.append(key).append("=").append(SysUtils.getURLEncode(value)).append("&");
        }
        // Removes the last character, which is the trailing '&'; with an empty map it removes the
        // '?' instead, leaving the bare URL. For example, {uid=7, appid=12} becomes
        // url?uid=7&appid=12, with the pairs in map order.
        builder.delete(builder.length()-1, builder.length());

        // 参数中含有会话令牌，只记录地址
        Log.d(TAG, "req: "+url);

        StringRequest request = new StringRequest(Request.Method.GET,
                builder.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG,"rsp: "+ response);

                // Replies are dispatched by the type captured from the call. Any type other than
                // login or switch-account is handled as an order.
                if ( type == GET_TYPE_LOGIN ) {
                    onLoginResponse(response);
                } else if ( type == GET_TYPE_SWITCHACCOUNT ) {
                    onSwitchaccountResponse(response);
                } else {
                    onOrderResponse(response);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "rsp: " + error.getMessage());

                // Failures are routed the same way to the matching error hook, which receives no
                // detail about the error.
                if ( type == GET_TYPE_LOGIN ) {
                    onLoginErrorResponse();
                } else if ( type == GET_TYPE_SWITCHACCOUNT ) {
                    onSwitchaccountErrorResponse();
                } else {
                    onOrderErrorResponse();
                }

            }
        });
        // Each attempt waits up to 30 seconds and is retried once with a backoff multiplier of
        // 1.0. A request can therefore take about 60 seconds before the error hook runs.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000,
                1,
                1.0f));
        // The request runs asynchronously. Its callbacks arrive later on the queue's delivery
        // thread, which for Volley.newRequestQueue is the main thread.
        mQueue.add(request);

    }
}
