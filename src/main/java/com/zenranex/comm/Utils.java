/*
 * Static helpers for an Android app: device facts (wifi MAC, model, build id, memory, storage, IP,
 * network state, GL support), simple HTTP GET and form POST, MD5 hex, file paths and APK install,
 * and a modal dialog that works with immersive mode. The dialog and system-UI methods share the
 * static fields currentAct, decorView, mcurrentDialog and isDialogShowing. showDialog records the
 * activity and its decor view and reveals the system bars. Each way of closing the dialog (button,
 * dismiss listener or hideDialog) hides the bars again and clears decorView. Most helpers swallow
 * exceptions and return a fallback ("", null, 0 or a default size) instead of throwing.
 */
package com.zenranex.comm;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.zenranex.PlatformHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;

public class Utils {
	/**
	 * 60 * 1024 * 1024 bytes, i.e. 62,914,560 (60 MiB); AvailableRom below is 120 MiB computed the
	 * same way.
	 */
	public static long AvailableMemory = 60 * 1024 * 1024;
	public static long AvailableRom = 120 * 1024 * 1024;
	
	public static String updateUrl = "http://192.168.0.127:8090/CheckUpdate.aspx";
	public static String reportUrl = "http://203.0.113.10:8075/api/SaveUserDevice.aspx";
    public static String APK_TYPE = "2";
	private static Context context;
	public static String macFile = "mac.txt";
	/**
	 * Returns the wifi MAC with colons stripped, e.g. "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF",
	 * or the fixed fallback string when the context, the wifi service or the address is
	 * unavailable.
	 */
	public static String getMacAddress(Context con) {
    	if(con == null)  return "38AA3CD3D8E7";
    	WifiManager wifiManager;
		try {
			wifiManager = (WifiManager) con.getSystemService(Context.WIFI_SERVICE);
	    	
	    	if (wifiManager == null)	return "38AA3CD3D8E7";
	    	
	    	// Remembers the prior wifi state so it can be restored after wifi is switched on
	    	// temporarily to read the address.
	    	boolean enabled = wifiManager.isWifiEnabled();
	        if (!wifiManager.isWifiEnabled())
	        	wifiManager.setWifiEnabled(true);
	        
	        // Polls up to 10 times, sleeping 300 ms after each null address, so it waits at most
	        // about 3 seconds for wifi to report a MAC.
	        for (int i = 0; i < 10; i++) {
	        	WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	        	if(wifiInfo == null )   break;
	        	String mac = wifiInfo.getMacAddress();
	        	if(mac == null){
	        		Thread.sleep(300);
	        		continue;
	        	}
	        	else{
	        		wifiManager.setWifiEnabled(enabled);
	        		return mac.replaceAll(":", "");
	        	}
	        }
	        // Reached when every poll gave null or the connection info itself was null; restores
	        // the wifi state before falling back.
	        wifiManager.setWifiEnabled(enabled);
		} catch (Exception e) {}
    	return "38AA3CD3D8E7";
    }
	
	/**Get phone type**/
	public static String getAndroidDeviceTypeString() {
		return Build.MODEL;
	}
	
	/**Get build id**/
	public static String getAndroidSystemVersionString() {
		String ret = null;
		try {
			// SystemProperties is a hidden platform class, so it is reached by reflection; get is
			// static, so the receiver passed to invoke is ignored. Any failure leaves ret null.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getDeclaredMethod("get", String.class);
			ret = (String) get.invoke(c, "ro.build.id");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return ret;
	}
	
	/**Get files in the directory**/
	public static String[] getFileInDir(Context con, String dir) {
		// Normalises the path relative to the assets root, in this order: leading slashes, then
		// "./", then "../", then trailing slashes. For example "/./sub/" becomes "./sub/", then
		// "sub/", then "sub". The length guards never strip the last remaining character, so "/"
		// stays "/".
		while (dir.length() > 1 && dir.substring(0, 1).equals("/"))
			dir = dir.substring(1);
		while (dir.length() > 2 && dir.substring(0, 2).equals("./"))
			dir = dir.substring(2);
		while (dir.length() > 3 && dir.substring(0, 3).equals("../"))
			dir = dir.substring(3);
		while (dir.length() > 1
				&& dir.substring(dir.length() - 1).equals("/"))
			dir = dir.substring(0, dir.length() - 1);

		String[] res;
		try {
			res = con.getResources().getAssets().list(dir);
		} catch (IOException ex) {
			// A missing or unreadable asset path yields an empty array rather than null.
			res = new String[0];
			ex.printStackTrace();
		}

		return res;
	}
	
	public static String getPackgeInfo(Context con) {
		if (con == null)
			return null;

		return con.getPackageName();
	}
	
	public static String getVersion(Context con) {
		try {
			PackageManager manager = con.getPackageManager();
			String pkgName = getPackgeInfo(con);
			// A null context never reaches this check, because getPackageManager throws first; the
			// catch below then returns null.
			if (con == null ||  manager == null || pkgName.equals(""))   return null;
			return manager.getPackageInfo(pkgName, 0).versionName;

		} catch (Exception e) {

		}
		return null;
	}
	
	public static void openURL(Context con, String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Targets the stock browser activity first; the catch clears the component so any app
		// handling ACTION_VIEW for the URI can open it. A second failure propagates to the caller.
		intent.setClassName("com.android.browser",
				"com.android.browser.BrowserActivity");
		try {
			con.startActivity(intent);
		} catch (ActivityNotFoundException e) { // 没有系统自带浏览器时交给其他浏览器
			intent.setComponent(null);
			con.startActivity(intent);
		}
	}
	
	public static void forbidLockScreen(Context con){
		// The context must be an Activity, otherwise the cast throws ClassCastException.
		Activity act = (Activity)con;
		act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
			                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	/**
	 * Blocking GET with a 3 s connect and 4 s read timeout; returns the body only for status 200,
	 * and "" for any other status or exception.
	 */
	public static String requestGet(String str) {
        String strResult = "";
        try {
            HttpGet request = new HttpGet(str);
            HttpClient client = new DefaultHttpClient();

            //Set connection timeout
            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);

            //Set reading timeout
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 4000);

            HttpResponse response = client.execute(request);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                strResult = EntityUtils.toString(response.getEntity());
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return strResult;
    }
	
	public static String requestPost(String url, List<NameValuePair> params) {
        String strResult = "";
        try {
            HttpPost request = new HttpPost(url);
            // The form body is URL-encoded using the gb2312 charset, so the server must decode it
            // that way. Failures return "" silently.
            request.setEntity(new UrlEncodedFormEntity(params, "gb2312"));
            HttpClient client = new DefaultHttpClient();
            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 4000);
            HttpResponse response = client.execute(request);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                strResult = EntityUtils.toString(response.getEntity());
            }
        } catch (Exception e) {
        }
        return strResult;
    }
	
	/**
	 * Returns the lowercase hex MD5 of the string's default-charset bytes, always 32 characters on
	 * success, or "" if hashing fails.
	 */
	public static String getMd5(String content) {
		String res = "";
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(content.getBytes());
			byte[] b = messageDigest.digest();

			StringBuilder s = new StringBuilder(b.length * 2);
			for (int i = 0; i < b.length; i++) {
				int v = b[i];
				// Maps the signed byte to 0..255, e.g. -1 becomes 255 and prints "ff"; values
				// under 16 get a leading zero, so 10 prints "0a".
				if (v < 0)
					v += 256;
				if (v < 16)
					s.append("0");
				s.append(Integer.toHexString(v));
			}
			res = s.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	public static boolean haveOpenGLES20(Activity act) {
		boolean res = false;
		if (act == null)   return res;
		ActivityManager manager = (ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager == null)   return res;
		ConfigurationInfo configurationInfo = manager.getDeviceConfigurationInfo();
		if(configurationInfo == null || Build.FINGERPRINT == null)   return res;
		// reqGlEsVersion holds the major version in the upper 16 bits and the minor in the lower,
		// so 0x20000 means 2.0. Builds whose fingerprint starts with "generic" are accepted
		// regardless of that value.
		res = (configurationInfo.reqGlEsVersion >= 0x20000)
				|| (Build.FINGERPRINT.startsWith("generic"));
		return res;
	}
	
	/**
	 * The context argument is not read. A null or empty model counts as virtual; otherwise the
	 * result is whether the model contains "sdk".
	 */
	public static boolean isUsingVirtualDevice(Context context){
		boolean flag = true;
        if (Build.MODEL == null || Build.MODEL.equals("")) {
			return flag;
		}
        flag = Build.MODEL.contains("sdk");
		return flag;
	}
	
	/**
     * Get available memory
     */
    public static long getAvailableMemory(Context context) {
    	long availableMemory = 0;
    	if (context == null) {
			return availableMemory;
		}
		// Returns availMem in bytes from the activity service, or 0 when the context or the
		// service is missing.
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return availableMemory;
		}
		am.getMemoryInfo(outInfo);
		availableMemory = outInfo.availMem;
		return availableMemory;
	}
    
    /**
     * Get total memory
     */
    public static long getTotalMemory() {
    	// Parses the first line of /proc/meminfo, e.g. "MemTotal:  2048000 kB": split on ':' gives
    	// " 2048000 kB", trimmed and lowercased to "2048000 kb", cut at the last 'k' to "2048000",
    	// then times 1024 gives 2,097,152,000 bytes. Any other format or error keeps the 100 MiB
    	// default.
    	long totalMemory = 100 * 1024 *1024;
    	String memInfoPath = "/proc/meminfo";// MemInfoFileSystem
    	String firstLine;
    	String[] fields;
    	BufferedReader reader = null;
    	try {
    		reader = new BufferedReader(new FileReader(memInfoPath), 8192);
    		firstLine = reader.readLine();
    		if (firstLine == null || firstLine.equals("")) {
				return totalMemory;
			}
    		fields = firstLine.split(":");
    		if (fields.length >= 2 && !fields[1].equals("")) {
    			String memTotal = fields[1].trim().toLowerCase();
        		if (memTotal.lastIndexOf("k") > 0) {
        			totalMemory = (Long.valueOf(memTotal.substring(0, memTotal.lastIndexOf("k")).trim())  * 1024);
        		}
			}
		} catch (Exception e) {
			
		}finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {}
			}
		}
    	return totalMemory;
    }
    
    /**
     * Get available ROM
     */
    public static long getAvailableRom() {
    	File path = Environment.getDataDirectory(); // Get internal storage
    	// Free space on the internal data partition. Block size is widened to long before
    	// multiplying, so the product does not overflow int.
    	StatFs stat = new StatFs(path.getPath());   
		long blockSize = stat.getBlockSize();   
		long availableBlocks = stat.getAvailableBlocks();   
		return availableBlocks * blockSize;   
	}
    
    /**
     * Get local ip
     */
	public static String getIpAddress(){
		// Returns the first non-loopback address in interface enumeration order; this may be IPv4
		// or IPv6, and "" when none is found.
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> ips = intf.getInetAddresses();
				while (ips.hasMoreElements()) {
					 InetAddress inetAddress = ips.nextElement();
					 if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					 }
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Judging whether the network is normal can use
	 */
	public static boolean haveAvailableNetwork(Context context){
		boolean result = false;
		if (context == null) return result;
		
		try {
			ConnectivityManager connect = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connect == null) return result;
			
			NetworkInfo info = connect.getActiveNetworkInfo();
			// True only when the active network is both available and connected; no active network
			// gives false.
			if (info != null && info.isAvailable() && info.isConnected()) {
				result = true;
			}
		} catch (Exception e) {}
		
		return result;
	}
	
	/**
	 * Shared with showDialog and the dismiss paths; showSystemUI does nothing until hideSystemUI
	 * or showDialog has set it.
	 */
	public static View decorView = null;
	public static Context currentAct = null;
	/**
	 * The context must be an Activity. Besides setting immersive flags it stores the decor view,
	 * which showSystemUI later reuses.
	 */
	public static void hideSystemUI(Context con) {
		// Set the IMMERSIVE flag.
		// Set the content to appear under the system bars so that the content
		// doesn't resize when the system bars hide and show.
		if(con == null)   return;
		decorView = ((Activity)con).getWindow().getDecorView();
		if(decorView == null)return;
		 
		Log.d("herolog", "hideSystemUI");
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }
	public static void showSystemUI() {
		if(decorView == null)return;
		Log.d("herolog", "showSystemUI");
        // Keeps the layout flags so content stays laid out under the bars, but drops the hide
        // flags so the bars reappear.
        decorView.setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        		| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        		| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
	
    public static AlertDialog mcurrentDialog = null;
    public static boolean isDialogShowing = false;
    /**
     * Button listener that calls PlatformHandler.SetNotification and then kills this app's own
     * process.
     */
    public static OnClickListener exitOcl = new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
        	  PlatformHandler.SetNotification();
        	  Process.killProcess(Process.myPid());
          }
      };
     /**
      * Resets the shared dialog state and restores immersive mode on the recorded activity.
      */
     public static OnClickListener nullOcl = new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
        	 isDialogShowing = false;
        	 hideSystemUI(currentAct);
        	 decorView = null;
         }
     };
     
    /**
     * The context must be an Activity, as it is cast to reach its window. A button is added only
     * when both its label and listener are non-null. The dialog closes on back but not on an
     * outside touch, and every dismissal runs the listener below.
     */
    public static void showDialog(Context context,String title,String message,
    		String positiveMsg,OnClickListener positiveClistener,String negativeMsg,OnClickListener negativeClistener) {
    	currentAct = context;
    	decorView = ((Activity)context).getWindow().getDecorView();
    	// The system bars are shown while the dialog is up; every close path hides them again
    	// through hideSystemUI(currentAct).
    	showSystemUI();
    	Log.d("herolog", "mcurrentDialog.showDialog()");
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if(title != null)builder.setTitle(title);
        if(message != null)builder.setMessage(message);
        if(positiveMsg != null && positiveClistener != null){
        	builder.setPositiveButton(positiveMsg,positiveClistener);
        }
        if(negativeMsg != null && negativeClistener != null){
        	builder.setNegativeButton(negativeMsg, negativeClistener);
        }
        mcurrentDialog = builder.create();
        mcurrentDialog.setCancelable(true);
        mcurrentDialog.setCanceledOnTouchOutside(false);
        mcurrentDialog.setOnDismissListener(new OnDismissListener() {           
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isDialogShowing = false;
                hideSystemUI(currentAct);
                decorView = null;
            }
        });
        mcurrentDialog.show();
        isDialogShowing = true;
    }
        
    /**
     * Does nothing unless a dialog was shown and not yet closed. The dismiss listener set in
     * showDialog performs the same reset as the lines below.
     */
    public static void hideDialog(){
    	Log.d("herolog","isDialogShowing"+isDialogShowing);
   	    if (isDialogShowing && mcurrentDialog != null) {
   	    	mcurrentDialog.dismiss();
            hideSystemUI(currentAct);
            decorView = null;
            isDialogShowing = false;
            Log.d("herolog","mcurrentDialog.dismiss()");
	    }
    }
    
    /**
     * Creates an empty file named name and returns its full path, or "" if neither location
     * qualifies. External storage is used when it is mounted and has at least 120 MB free, under
     * an "mt" directory; otherwise the app files dir is used if the data partition has more than
     * 120 MB free.
     */
    public static String getDownloadPath(String name,Context mContext){
    	try {
    		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    			File fpath = Environment.getExternalStorageDirectory();
    			StatFs stat1 = new StatFs(fpath.getPath());
    			// Integer division truncates, e.g. 125,829,119 free bytes gives 119 MB, which
    			// fails the 120 MB test, so the code falls through to internal storage.
    			long sdFreeMB = ((long)stat1.getAvailableBlocks() * stat1.getBlockSize())/1024/1024;
    			if(sdFreeMB >= 80+40){
    				String savePath = Environment.getExternalStorageDirectory() + "/mt";
    				File filep = new File(savePath);
    				if(!filep.exists()){
    					filep.mkdir();
    				}
    				File temp = new File(savePath,name);
    				if(!temp.exists()){
    					temp.createNewFile();
    				}
    				return savePath+"/"+name;
    			}
    		}
    		File fpath = Environment.getDataDirectory(); // 获取内部存储路径
    		StatFs stat = new StatFs(fpath.getPath());
    		long autoFreeMB = ((long)stat.getAvailableBlocks() * stat.getBlockSize())/1024/1024;
			// Strictly greater here, so exactly 120 MB free qualifies externally but not
			// internally.
			if(autoFreeMB >80+40){
				String savePath = mContext.getFilesDir().getPath();
				File temp = new File(savePath,name);
	 			if(!temp.exists()){
	 				temp.createNewFile();
	 			}
				return savePath+"/"+name;
			}
    	} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
    }
    
    public static void installApk(String apkPath,Context context){
        try {
        	File apkfile = new File(apkPath);
			// waitFor makes sure the permission change finishes before the installer intent is
			// started. Any failure is swallowed.
			Runtime.getRuntime().exec(new String[] {"chmod", "644", apkPath}).waitFor(); // 安装器要能读到私有目录里的apk
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
			context.startActivity(intent);
		} catch (Exception e) {}
	}
    
    /**
     * Requires MyActivity.thisContext to be set; otherwise the exception is swallowed and nothing
     * is written. MODE_PRIVATE replaces any existing content of the file.
     */
    public static void writeFileData(String fileName,String message){ 
    	try { 
    		FileOutputStream fout = MyActivity.thisContext.openFileOutput(fileName, Context.MODE_PRIVATE); 
    		// Encodes with the platform default charset, while readFileData decodes as UTF-8.
    		byte [] bytes = message.getBytes(); 
    		fout.write(bytes); 
    		fout.close(); 
    	} 
    	catch(Exception e){ 
    		
    	} 
    }
    
    /**
     * Returns "" if the file is missing or cannot be read. The buffer is sized from available()
     * and filled by a single read.
     */
    public static String readFileData(String fileName){ 
    	String res=""; 
    	try{ 
    		FileInputStream fin = MyActivity.thisContext.openFileInput(fileName); 
    		int length = fin.available(); 
    		byte [] buffer = new byte[length]; 
    		fin.read(buffer);     
    		res = EncodingUtils.getString(buffer, "UTF-8"); 
    		fin.close();     
    	} 
    	catch(Exception e){ 
    		
    	} 
    	return res; 
    }
}
