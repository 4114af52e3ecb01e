/*
 * Acts as a static bridge between native code and the Android side, keeping the activity and UI
 * handler passed to init in static fields. Most calls pack their arguments into a Bundle on a
 * Message, tag it with a UiMsg code and send it to that handler, so the actual UI work runs on the
 * handler's thread. Native methods declared here let Java fetch game data and push channel info
 * back. setChannelID reads an asset config, sends channel info to native code and creates the
 * WeChat API object that shareWithWechat later relies on. Local notifications are scheduled or
 * cancelled by starting LocalNotificationService with a Status extra. init must run before any
 * method that touches the stored activity or handler.
 */
package com.zenranex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.zenranex.comm.MyActivity;
import com.zenranex.comm.NetworkInf;
import com.zenranex.comm.UiMsg;
import com.zenranex.comm.Utils;
import com.zenranex.cyzlm.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformHandler
{
    /**
     * Set once by init and read by almost every method below; most use them with no null check, so
     * calling them before init throws a NullPointerException.
     */
    private static Activity context = null;
    private static Handler handler = null;

    /**
     * Both IDs are sent to native code by setPlatformInf and appended to the update URL;
     * mainChannelId also ends the cpInfo string in chargeDiamondsOn, while subChannelId can be
     * replaced through setChannelID.
     */
    private static String mainChannelId = "101102400"; //渠道
    private static String subChannelId = "217200000";

    private static NetworkInf inf = null;
    /**
     * Default app id, replaced in setChannelID when the asset config holds a non-empty
     * weixin_appid.
     */
    private static String weChatAppID = "YOUR_WECHAT_APP_ID";

    /**
     * Both are written only by getAssertBasePath: the expansion file name and the versionCode it
     * is built from.
     */
    private static String PATH_EXT = null;
    private static int MAIN_VERSION = 0;

    /**
     * Stores the activity and handler first so that every later static call can reach them, then
     * builds the NetworkInf used by getMacAddress.
     */
    public static void init( Activity context, Handler handler )
    {
        PlatformHandler.context = context;
        PlatformHandler.handler = handler;

        initPlatform();

        inf = new NetworkInf( context, handler );
    }

    /**
     * Does nothing when init was never called, because context is still null then.
     */
    public static void destory()
    {
        if( PlatformHandler.context != null )
        {
            destroyPlatform();
        }
    }

    /**
     * Order matters: the sub channel is chosen, channel info is sent to native code, then the
     * asset config picks the WeChat app id before the API object is created. A null channelId or
     * the literal value sample keeps the current sub channel.
     */
    public static void setChannelID( String channelId, Context context )
    {
        if( null != channelId && !channelId.equals( "sample" ) )
        {
            subChannelId = channelId;
        }
        setPlatformInf();
        String conf = readSDKConf( context );
        try {
            JSONObject jo = new JSONObject( conf );
            // If the config is empty or lacks weixin_appid, the JSONObject constructor or
            // getString throws, the catch only prints it, and the default app id stays in use;
            // registration below still runs.
            if ( !jo.getString( "weixin_appid" ).equals( "" ) ) {
                weChatAppID = jo.getString( "weixin_appid" );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Uses the activity stored by init, not the context argument, so init must come first;
        // weixinAPI must be set here before shareWithWechat is called.
        weixinAPI = WXAPIFactory.createWXAPI( PlatformHandler.context, weChatAppID, true );
        weixinAPI.registerApp(weChatAppID);
    }

    /**
     * Builds a JSON object with MainChannelId, SubChannelId and ApkType and hands its string form
     * to native SetPlatformInfo; any failure is only printed, so native code then keeps whatever
     * info it had.
     */
    private static void setPlatformInf()
    {
        // 多平台、多版本信息设置( 供应商、渠道等信息 )
        try
        {
            JSONObject obj = new JSONObject();
            obj.put( "MainChannelId", mainChannelId );
            obj.put( "SubChannelId", subChannelId );
            obj.put( "ApkType", Utils.APK_TYPE );
            SetPlatformInfo( obj.toString() );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Any exception from the native getGameData call or the JSON parse is caught and printed, so
     * init still goes on to create NetworkInf.
     */
    private static void initPlatform()
    {
        // 第三方平台初始化
        try
        {
            String gameData = getGameData();
            JSONObject param = new JSONObject( gameData );

        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    private static void destroyPlatform()
    {
    }

    // 得到扩展资源所在的路径
    public static String getAssertBasePath(Context context)
    {
        // When external storage is not mounted only a toast is shown; the method carries on and
        // returns a path under internal app storage either way.
        String storageState = Environment.getExternalStorageState();
        if( !Environment.MEDIA_MOUNTED.equals( storageState ) )
        {
            if( Environment.MEDIA_MOUNTED_READ_ONLY.equals( storageState ) )
            {
                Toast.makeText( context, "error", 2 ).show();
            }
            else
            {
                Toast.makeText( context, "error", 2 ).show();
            }
        }
        Environment.getExternalStorageDirectory();

        try
        {
            // If the package lookup fails, MAIN_VERSION keeps its previous value, 0 on the first
            // call.
            MAIN_VERSION = context.getPackageManager()
                    .getPackageInfo( context.getPackageName(), 0 ).versionCode;
        }
        catch( PackageManager.NameNotFoundException e )
        {
            e.printStackTrace();
        }

        // 简单判断扩展包是否存在
        PATH_EXT = "main." + MAIN_VERSION + "." + context.getPackageName() + ".obb";
        // Example: versionCode 12 and package name p give <filesDir>/main.12.p.obb; the path is
        // returned whether or not the file exists.
        String fileDir = context.getFilesDir().toString() + "/" + PATH_EXT;
        File file = new File( fileDir );
        if ( file.exists() )
        {
            Log.e( "getAssertBasePath", "getAssertBasePath" );
        }

        return fileDir;
    }

    public static void checkVersionOnPlatform()
    {
        // 平台内部检查版本更新
    }

    public static void loginPlatform()
    {
        // 第三方平台登录
        Log.e("com.zenranex.hero","loginPlatform");
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {

                }
                catch( Exception e )
                {
                    e.printStackTrace();
                }
            }
        });

    }

    public static void enterPlatformUserInfPage()
    {
        // 进入用户中心界面
    }

    public static void enterPlatformForum()
    {
        // 进入论坛入口
    }

    public native static void checkPaySuccessDidFinish( String order );

    public static void checkLeakOrder( String orderId )
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {

                }
                catch( Exception e )
                {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Copies the role fields into a Bundle and sends TD_LOGIN to the handler, which reports them
     * on its own thread; the userName argument travels under the key serverName, so the receiver
     * must read that key.
     */
    public static void TalkingDataOnLogin( String platformId, String roleId,String roleName, String serverId,
                                           String clientIp, String userName, String userLevel )
    {
        //向TalkingData发送角色信息
        Bundle b = new Bundle();
        b.putString( "platformid", platformId );
        b.putString( "roleid", roleId );
        b.putString( "rolename", roleName );
        b.putString( "serverid", serverId );
        b.putString( "clientIP", clientIp );
        b.putString( "serverName", userName );
        b.putString( "userlevel", userLevel );

        Message msg = new Message();
        msg.setData( b );
        msg.what = UiMsg.TD_LOGIN;
        handler.sendMessage( msg );
    }

    /**
     * Uses the same keys as TalkingDataOnLogin but without userlevel, and is sent as TD_REGISTER.
     */
    public static void TalkingDataOnRegister( String platformId, String roleId, String roleName, String serverId,
                                              String clientIp, String userName )
    {
        //向TalkingData发送角色信息
        Bundle b = new Bundle();
        b.putString( "platformid", platformId );
        b.putString( "roleid", roleId );
        b.putString( "rolename", roleName );
        b.putString( "serverid", serverId );
        b.putString( "clientIP", clientIp );
        b.putString( "serverName", userName );

        Message msg = new Message();
        msg.setData( b );
        msg.what = UiMsg.TD_REGISTER;
        handler.sendMessage( msg );
    }

    /**
     * Unlike the login and register messages, this one uses the camelCase keys roleId, roleName
     * and serverId, and adds order and product fields under TD_PURCHASE.
     */
    public static void TalkingDataOnPurchase( String platformId, String roleId, String roleName, String serverId,
                                                 String appOrder, String channelOrder,
                                                 String productId, String productPrice )
    {
        //向TalkingData发送角色信息
        Bundle b = new Bundle();
        b.putString( "platformid", platformId );
        b.putString("roleId", roleId);
        b.putString("roleName", roleName);
        b.putString("serverId", serverId);
        b.putString("appOrder", appOrder );
        b.putString("channelOrder", channelOrder );
        b.putString("productId", productId );
        b.putString("productPrice", productPrice );

        Message msg = new Message();
        msg.setData(b);
        msg.what = UiMsg.TD_PURCHASE;
        handler.sendMessage(msg);

    }


    /**
     * Reads ProductName, ProductId, ProductNum and ProductPrice from param, plus GAME_ID and
     * GAME_SERVER_ID from the native game data; a missing key or malformed JSON lands in the
     * catch, and the caller gets an empty string instead of an order id.
     */
    public static String chargeDiamondsOn(String param)
    {
        try {
            final String orderID;

            JSONObject jo = new JSONObject( param );
            String productName = jo.getString( "ProductName" );
            String productId = jo.getString( "ProductId" );
            int goodCount = jo.getInt("ProductNum");
            double goodPrice = jo.getDouble("ProductPrice");

            String gameData = getGameData();
            jo = new JSONObject(gameData);
            String roleId = jo.getString("GAME_ID");
            String serverId = jo.getString("GAME_SERVER_ID");
            // Example: role 1001 on server 7 gives 1001|7|<mainChannelId>.
            String cpInfo = roleId + "|" + serverId + "|" + mainChannelId;

            // A random UUID with its dashes removed, 32 hex characters, used as the order id
            // returned to the caller.
            orderID = UUID.randomUUID().toString().replace("-", "");

            handler.post( new Runnable()
            {
                @Override
                public void run()
                {

                }
            } );
            return orderID;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Looks up this app's first signing certificate among the installed packages, hashes its char
     * string with Utils.getMd5, builds Utils.updateUrl and then asks the UI to offer an update.
     */
    public static void updateAPK(String url)
    {

        try {
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
            // Stays empty when the package reports no signatures, in which case sign= is sent with
            // no value.
            String signMd5Str = "";
            for (PackageInfo info : packages) {
                if (info.packageName.equals(context.getPackageName())) {
                    if (info.signatures != null && info.signatures.length > 0) {
                        signMd5Str = Utils.getMd5(info.signatures[0].toCharsString());
                    }
                    break;
                }
            }

            // Parameters are joined with &, so url must already carry a query string.
            Utils.updateUrl = url + "&packagename=" + context.getPackageName() +
                    "&version=" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode +
                    "&sign=" + signMd5Str +
                    "&apktype=" + Utils.APK_TYPE +
                    "&mainChannelId=" + mainChannelId +
                    "&subChannelId=" + subChannelId;
            // Sent only when every step above succeeded; any exception skips the update prompt
            // without a trace.
            handler.sendEmptyMessage(UiMsg.MT_ASK_UPDATE);
        } catch (Exception e) {
        }
    }

    public static void openMailWindow(String condition)
    {
        Bundle b = new Bundle();
        b.putString( "inf", condition);
        Message msg = new Message();
        msg.setData( b );
        msg.what = UiMsg.MAIL_WINDOW;
        handler.sendMessage( msg );
    }

    public static void sendDefaultDataToSdk(String conf)
    {
    }

    public static int isVersionMatched()
    {
        return 1;
    }

    public static int getBusinessPlatform()
    {
        return 0;
    }

    /**
     * 检测版本
     * */

    public static void checkVersion()
    {
    }

    /**
     * Returns an empty string until init has created inf.
     */
    public static String getMacAddress()
    {
        return null == inf ? "" : inf.getMacAddress();
    }

    public static void showWebPage( int x, int y, int width, int height, String url )
    {

        Bundle b = new Bundle();
        b.putInt( "x", x );
        b.putInt( "y", y );
        b.putInt( "width", width );
        b.putInt( "height", height );
        b.putString( "url", url );

        Message msg = new Message();
        msg.setData( b );
        msg.what = UiMsg.OPEN_WEB;
        handler.sendMessage( msg );
    }

    public static void hideWebPage()
    {
        handler.sendEmptyMessage( UiMsg.Hide_web );
    }

    /**
     * Color.parseColor accepts forms such as #RRGGBB or a known colour name and throws
     * IllegalArgumentException for anything else, before any message is sent.
     */
    public static void showTextView( int x, int y, int width, int height, int fontsize, String fontcolor,
                                     int alpha, int align, int screenSize, int multiline )
    {
        int color = Color.parseColor( fontcolor );
        Bundle b = new Bundle();
        b.putInt( "x", x );
        b.putInt( "y", y );
        b.putInt( "width", width );
        b.putInt( "height", height );
        // The multiline argument travels under the key limitCount.
        b.putInt( "limitCount", multiline );
        b.putInt( "fontSize", fontsize );
        // Example: fontcolor #FF8000 gives r 255, g 128 and b 0.
        b.putInt( "r", Color.red( color ) );
        b.putInt( "g", Color.green( color ) );
        b.putInt( "b", Color.blue( color ) );

        Message msg = new Message();
        msg.setData( b );
        msg.what = UiMsg.OPEN_EDITBOX;
        handler.sendMessage( msg );
    }

    public static void hideTextView()
    {
        handler.sendEmptyMessage( UiMsg.HIDE_EDITBOX );
    }

    public static void setTextViewEnable( boolean enabled )
    {
    }

    public static String getTextViewText()
    {
        // Casts the stored activity to MyActivity, so init must have received a MyActivity or a
        // ClassCastException follows.
        return ( (MyActivity)context ).getTextViewText();
    }

    public static void forbidLockScreen()
    {
        Utils.forbidLockScreen( context );
    }



    public static native void SetNotification();

    public static String getAndroidDeviceTypeString()
    {
        return Utils.getAndroidDeviceTypeString();
    }

    public static String getAndroidSystemVersionString()
    {
        return Utils.getAndroidSystemVersionString();
    }

    public static String[] list( String path )
    {
        return Utils.getFileInDir( context, path );
    }

    public static String getPacageInfo()
    {
        return Utils.getPackgeInfo( context );
    }

    public static String getVersion()
    {
        return Utils.getVersion( context );
    }



    public static void openURL( String url )
    {
        Utils.openURL( context, url );
    }

    public static boolean isNetworkAvailable()
    {
        return Utils.haveAvailableNetwork(context);
    }

    public native static void InitWeChatInfo(String mailInf);
    public native static void SendMail( String conf );
    public native static String getGameData();
    public native static void setExResourcePath( String path );
    public native static void setAssetsResourcePath( String path );
    public native static void UIChangeToBack();
    public native static void shareResultHandler(int ret);
    public native static int SetPlatformInfo( String conf );         //发送多平台信息

    public native static String getZenranexPayUrl(String orderID, String baseChannelInfo);
    public native static String getZenranexPayCheckUrl1();
    public native static String getZenranexPayCheckUrl2();
    public native static int LoginPlatformResultCB(String userInfo);
    public native static void UniPayAsynResultCB(String orderID, String cpInfo, int status);
    //////////////////////////////////////AF//////////////////////////////////////////////////////
    public static void afCheckUserPurchase(int seconds, String id) {

    }

    public static void afCheckUserRegistration(String eventType) {

    }

    public static void afCheckUserLogin(){

    }

    public static void afSetCustomerUserId(String id){
    }

    public static void af1_2Combat(){

    }

    /**
     * Maps repeatType to a type name through LocalNotificationService.notificationType and
     * schedules the content after delay seconds, with no logo path.
     */
    public static void appAddNotify(String identifier, String content, int delay, int repeatType, int interval)
    {
        SchedulePushNotification(delay, content, "", LocalNotificationService.notificationType(repeatType));
    }

    public static void appCancelNotify(int id)
    {
        // Cancels every scheduled notification whatever id is passed.
        EndUnschedulePushNotifications();
    }

    /**
     * Sends canWake to the UI thread as WAKE_SETTING; the lock-screen change itself is made by the
     * handler.
     */
    public static void setForbidLockScreen(boolean canWake) {
        Bundle b = new Bundle();
        b.putBoolean("canWake", canWake);
        Message msg = new Message();
        msg.setData(b);
        msg.what = UiMsg.WAKE_SETTING;
        handler.sendMessage(msg);
    }

    /**
     * 用户登录
     * @param accountId     用户ID
     * @param level         等级
     * @param server        服务器名
     */
    public static void realTalkingDataSetAccount(String accountId, String level, String server)
    {
        Bundle b = new Bundle();
        b.putString("accountId", accountId);
        b.putString("level", level);
        b.putString("server", server);
        Message msg = new Message();
        msg.setData(b);
        msg.what = UiMsg.REAL_TD_ACCOUNT;
        handler.sendMessage(msg);
    }

    /**
     * 事件
     * @param event     事件ID
     */
    public static void realTalkingDataOnEvent(String event)
    {
        Bundle b = new Bundle();
        b.putString("eventId", event);
        Message msg = new Message();
        msg.setData(b);
        msg.what = UiMsg.REAL_TD_ONEVENT;
        handler.sendMessage(msg);
    }

    /**
     * 支付
     * charge request
     *
     * @param charge_id
     *            - custom charge id
     * @param iap
     *            - custom in-app item id
     * @param currencyAmount
     *            - amount of currency ,ISO 4217
     * @param currencyType
     *            - type of currency ,ISO 4217
     * @param virtualCurrencyAmount
     *            - amount of virtual currency
     * @param paymentType
     *            - type of payment
     */
    public static void realTalkingDataPurchaseRequest(String charge_id, String iap, String currencyAmount,
                                                      String currencyType, String virtualCurrencyAmount,
                                                      String paymentType)
    {
        Bundle b = new Bundle();
        b.putString("orderId", charge_id);
        b.putString("iapId", iap);
        b.putString("currencyAmount", currencyAmount );
        b.putString("currencyType", currencyType );
        b.putString("virtualCurrencyAmount", virtualCurrencyAmount);
        b.putString("paymentType", paymentType);
        Message msg = new Message();
        msg.setData(b);
        msg.what = UiMsg.REAL_TD_REQUEST_PURCHASE;
        handler.sendMessage(msg);
    }

    ////////////////////
    public static void BeginSchedulePushNotification()
    {
    }

    /**
     * Does nothing before init. The service receives an absolute fire time: for example, dwSecond
     * 60 at current time t gives when = t + 60000 ms. dwSecond * 1000 is computed as an int, so
     * dwSecond must stay below 2147484.
     */
    public static void SchedulePushNotification(int dwSecond, String strJson, String logoPath, String localNotificationType)
    {
        if (null != context)
        {
            //Notification
            Log.d("LJ", "SchedulePushNotification delayTime:" + dwSecond + " content:" + strJson + " uri:" +logoPath+ " typeName:" + localNotificationType);
            Intent intent = new Intent(context, LocalNotificationService.class);
            intent.putExtra("Status", LocalNotificationService.PushNotification);
            intent.putExtra("when", System.currentTimeMillis() + dwSecond * 1000);
            intent.putExtra("content", strJson);
            intent.putExtra("uri",  logoPath);
            intent.putExtra("type", localNotificationType);
            context.startService(intent);

        }
    }

    public static void EndSchedulePushNotification()
    {
    }

    public static void BeginUnschedulePushNotifications()
    {
    }

    /**
     * Cancels only the notifications of the given type name, using the CancelNotification status.
     */
    public static void UnschedulePushNotification( String localNotificationType )
    {
        if( null != context )
        {
            Log.d( "LJ", "UnschedulePushNotification typeName:" + localNotificationType );
            Intent intent = new Intent(context, LocalNotificationService.class);
            intent.putExtra("Status", LocalNotificationService.CancelNotification);
            intent.putExtra("type", localNotificationType);
            context.startService(intent);

        }
    }

    /**
     * The CancelAllNotification status tells the service to drop every scheduled notification;
     * appCancelNotify routes through here.
     */
    public static void EndUnschedulePushNotifications()
    {
        if( null != context )
        {
            Log.d("LJ", "EndUnschedulePushNotifications");
            Intent intent = new Intent(context, LocalNotificationService.class);
            intent.putExtra("Status", LocalNotificationService.CancelAllNotification);
            context.startService(intent);


        }
    }
    //系统启动等待界面
    public static void ShowSystemWaitingBar() {
        // Showing and hiding share message OPEN_WAITBAR and differ only in the show flag.
        Bundle b = new Bundle();
        b.putBoolean("show", true);
        Message msg = new Message();
        msg.setData(b);
        msg.what = UiMsg.OPEN_WAITBAR;
        handler.sendMessage(msg);
    }

    public static void HideSystemWaitingBar()
    {
        Bundle b = new Bundle();
        b.putBoolean("show", false);
        Message msg = new Message();
        msg.setData(b);
        msg.what = UiMsg.OPEN_WAITBAR;
        handler.sendMessage(msg);
    }

    /**
     * Reads the ljsdk.cfg asset into a string sized by available(); a missing or empty asset
     * yields an empty string, which makes the JSON parse in setChannelID fail so the default app
     * id is kept.
     */
    public static String readSDKConf( Context context )
    {
        String sdkConf = "";

        try {
            InputStream inputStream = context.getAssets().open("ljsdk.cfg");
            if( inputStream.available( ) > 0 )
            {
                byte[] buffer = new byte[ inputStream.available( ) ];
                inputStream.read( buffer, 0, inputStream.available() );
                inputStream.close();

                sdkConf = new String(buffer);
            }
            inputStream.close();

        } catch ( Exception e ) {
            e.printStackTrace();
        }

        return sdkConf;
    }

    /**
     * Created in setChannelID; shareWithWechat dereferences it without a check, so setChannelID
     * must run before any share.
     */
    public static IWXAPI weixinAPI = null;
    /**
     * If WeChat is not installed, a toast is shown on the UI thread; otherwise one of four bundled
     * images is shared to the timeline scene with a 50x50 thumbnail.
     */
    public static void shareWithWechat( String title, String detail, String image )
    {
        if( !weixinAPI.isWXAppInstalled() )
        {
            context.runOnUiThread( new Runnable() {
                public void run() {
                    Toast.makeText(context, "请先安装微信客户端，再次尝试分享~", Toast.LENGTH_LONG).show();
                }
            } );
        }
        else
        {
            try
            {
                Log.d("herolog", "imagepath" + image );
                int imageRes = 0;
                Random r = new Random();
                // nextInt(4) + 1 yields 1 to 4, each with equal chance; the value 4 reaches the
                // default branch and selects share4.
                switch(r.nextInt( 4 ) + 1)
                {
                    case 1:
                        imageRes = R.drawable.share1;
                        break;
                    case 2:
                        imageRes = R.drawable.share2;
                        break;
                    case 3:
                        imageRes = R.drawable.share3;
                        break;
                    default:
                        imageRes = R.drawable.share4;
                }
                Bitmap bmp = BitmapFactory.decodeResource( context.getResources(), imageRes );

                WXImageObject imgObj = new WXImageObject( bmp );
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                // The thumbnail is scaled before bmp is recycled, because a recycled bitmap can no
                // longer be drawn from.
                Bitmap thumbBmp = Bitmap.createScaledBitmap( bmp, 50, 50, true );
                bmp.recycle();

                // Passing true lets bmpToByteArray recycle the thumbnail once it has been drawn.
                msg.thumbData = bmpToByteArray( thumbBmp, true );

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds is used as the transaction string that
                // identifies this request.
                req.transaction = String.valueOf( System.currentTimeMillis() );
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                weixinAPI.sendReq( req );
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws the bitmap onto an RGB_565 copy of the same size, compresses that copy as JPEG at
     * quality 50 and returns the bytes. The copy is always recycled, and so is the source when
     * needRecycle is true, so the caller must not use bmp afterwards in that case.
     */
    public static byte[] bmpToByteArray( final Bitmap bmp, final boolean needRecycle ) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();

        Bitmap outBitmap = Bitmap.createBitmap( width, height, Bitmap.Config.RGB_565 );
        Canvas canvas = new Canvas( outBitmap );

        while ( true ) {
            canvas.drawBitmap( bmp, new Rect(0, 0, width, height), new Rect(0, 0, width, height), null );
            if (needRecycle) {
                bmp.recycle();
            }
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            outBitmap.compress( Bitmap.CompressFormat.JPEG, 50, outputStream );
            outBitmap.recycle();
            byte[] bytes = outputStream.toByteArray();
            try {
                outputStream.close();
                // Results of 32000 bytes or more are only logged; the bytes are returned either
                // way.
                if (bytes.length < 32000) {
                    return bytes;
                }
                Log.d("herolog", "size is over the 32000 realsize == " + bytes.length);
                return bytes;
            } catch (Exception e) {
                width = bmp.getHeight();
                height = bmp.getHeight();
            }
        }
    }

}
