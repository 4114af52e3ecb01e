/*
 * Copies bundled asset files whose names contain ".obb" from the root of the assets into the app's
 * internal files directory, then opens the IamMT activity. init must run first, because it sets
 * the context, the target path and the AssetManager that every other method uses, and the context
 * must be an Activity. showReadyData checks free space against the total size of the matching
 * assets and starts a worker thread for the copy. The worker reports progress, success or failure
 * to mHandler. On success the handler stores the "HasReadyData" preference, which HasReadyData
 * reads on later launches.
 */
package com.zenranex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenranex.cyzlm.R;
import com.zenranex.nd91.immt_a_chs.IamMT;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FirstReadyData {
	private ProgressBar pbar = null;
	private TextView ptv = null;
	/**
	 * Counts the files copied so far; each progress message carries its current value in arg1.
	 */
	private int nStep = 0;
	private int  nMaxStep = 13;
	private String szWritePath = null;
	public AssetManager assetManager = null;
	public Context cct = null;
	/**
	 * Must be called before any other method, since the other methods dereference cct and
	 * assetManager without null checks.
	 */
	public void init(Context pContext) {
		cct = pContext;
		szWritePath = cct.getFilesDir().toString();

		assetManager = cct.getAssets();

	}         
	/**
	 * Returns false until the success branch of mHandler has stored true under the same key.
	 */
	public boolean HasReadyData() {
		SharedPreferences sprefs =PreferenceManager.getDefaultSharedPreferences(cct);
		return sprefs.getBoolean("HasReadyData", false);
	}
	public void showReadyData() {
		((Activity) cct).setContentView(R.layout.readydata_splash);

		
		// Sums the byte lengths of the root assets that match ".obb" and uses this total as the
		// space the copy needs.
		long nWillCopyDataLen = getAssetsFileSize("",".obb");
			
		File pathFile = Environment.getDataDirectory();
		StatFs statfs = new StatFs(pathFile.getPath());
		// The values are doubles so the product cannot overflow int, for example 1,000,000 blocks
		// × 4096 bytes = about 4.1 GB.
		double nBlockSize = statfs.getBlockSize();
		double nAvailaBlock = statfs.getAvailableBlocks();
		double nInnerFreeSize = nAvailaBlock * nBlockSize;
		if(nInnerFreeSize < nWillCopyDataLen) {
			((Activity) cct).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(cct, cct.getResources().getString(R.string.text_nomemory),
						Toast.LENGTH_SHORT).show();
				}
			});
			// Waits 1200 ms before killing the process so the toast has time to appear, then
			// returns without starting the copy.
			new Handler().postDelayed(new Runnable(){
			    public void run() {
			    	android.os.Process.killProcess(android.os.Process.myPid()); 
			    }
			 }, 1200);
			
			return;
		}
		pbar = ((ProgressBar)((Activity) cct).findViewById(R.id.progressBar1));
		pbar.setProgress(0);
		ptv = ((TextView)((Activity) cct).findViewById(R.id.textView1));
		// The copy runs off the UI thread, and its results return through mHandler. mHandler is
		// bound to the looper of the thread that constructed this object.
		new Thread( new Runnable() {
			public void run() {
				copyAssetsFileToPath("",".obb",szWritePath);
			}}).start();
	}
	public String getApplicationName() {
		PackageManager packageManager = null;
	    ApplicationInfo applicationinfo = null;
	    try {
	        packageManager = cct.getApplicationContext().getPackageManager();
	        applicationinfo = packageManager.getApplicationInfo(cct.getPackageName(), 0);
	    } catch (PackageManager.NameNotFoundException e) {
	    	;
	    }
	    return (String) packageManager.getApplicationLabel(applicationinfo);
	}
	

	/**
	 * Matches any name that contains szTail anywhere, so both "x.obb" and "x.obb.bak" match. If a
	 * descriptor cannot be opened, the loop stops and returns the total counted up to that point.
	 */
	private long getAssetsFileSize(String path,String szTail ) {
		String[] fileNames;
		try {
				fileNames = assetManager.list(path);
		} catch (IOException e) {
			((Activity) cct).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(cct, "Failed to get asset file list", Toast.LENGTH_SHORT)
							.show();
				}
			});
			return 0;
		}
		long len = 0;
		for (final String filename : fileNames) {
			if ( filename.indexOf(szTail)>=0) {	
				AssetFileDescriptor afd;
				try {
					if (path.equalsIgnoreCase("")) {
						afd = assetManager.openFd(filename);
					} else {
						afd = assetManager.openFd(path + "/" + filename);
					}
				} catch (IOException e) {
					((Activity) cct).runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(cct, "Failed to get asset file length:->" + filename, Toast.LENGTH_SHORT)
									.show();
						}
					});
					break;
				}
				if(afd!=null) {
					len += afd.getLength();
					try { afd.close(); } catch (IOException e) {}
				}
			}
		}

		return len;
	}
	/**
	 * Sends one progress message per matching file, then either a success message (what=1) or, at
	 * the first IOException, a failure message (what=2) and returns.
	 */
	@SuppressLint("ShowToast") private void copyAssetsFileToPath(String path,String szTail, String szTargetPath ) {
		String[] fileNames;
		try {
				fileNames = assetManager.list(path);
		} catch (IOException e) {
			((Activity) cct).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(cct, "Failed to get asset file list", Toast.LENGTH_SHORT)
							.show();
				}
			});
			return;
		}
		final File pPath = new File(szTargetPath);
		if(!pPath.exists()) {
			pPath.mkdir();
		}
		for (final String filename : fileNames) {
			if (filename.indexOf(szTail)>=0) {
				Message msg = new Message();
				msg.what  = 0;
				msg.arg1 = nStep;
				msg.obj = filename;
				mHandler.sendMessage(msg);
				InputStream in;
				try {
					if (path.equalsIgnoreCase("")) {
						in = assetManager.open(filename);
					} else {
						in = assetManager.open(path + "/" + filename);
					}
					
					String packageName = cct.getPackageName();
					   PackageManager packageManager = cct.getPackageManager();  
					    // Stays 0 if the package lookup throws, which gives names such as
					    // "main.0.<package>.obb".
					    int versionCode = 0;
					    if (packageManager != null) {  
					        try {  
					            if(!packageName.equals("")) {  
					                versionCode = packageManager.getPackageInfo(packageName, 0).versionCode;
					            }
					        } catch (Exception e) {  
					            e.printStackTrace();  
					        }  
					    }

					 // The name comes from the version code and package name, for example 12 and
					 // "com.example" give "main.12.com.example.obb". Every matching asset is
					 // written under this same name.
					 final  String newFileName  = "main." + versionCode + "." + packageName +".obb" ;
					 Log.d("herolog",newFileName + "");
					File outFile = new File(szTargetPath, newFileName);
					OutputStream out = new FileOutputStream(outFile);

						// Streams the asset in 1 KB chunks until read returns -1. nStep is
						// incremented only after both streams are closed.
						byte[] buffer = new byte[1024];
						int read;
						while ((read = in.read(buffer)) != -1) {
							out.write(buffer, 0, read);
						}
						in.close();
						out.flush();
						out.close();
						nStep++;
				} catch (final IOException e) {
					e.printStackTrace();
					((Activity) cct).runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(cct, "Failed to copy asset file:->" + filename+"code:" + e.getMessage(),
									Toast.LENGTH_SHORT).show();
							
						}
					});
					// what=2 makes the handler show the blocking out-of-space dialog.
					Message msg2 = new Message();
					msg2.what  = 2;
					mHandler.sendMessage(msg2);
					return;
				}
			}
		}
		// Sent only when every copy succeeded; a copy error leaves the data unmarked for next time.
		Message msg = new Message();
		msg.what  = 1;
		mHandler.sendMessage(msg);
	}
	/**
	 * Dispatches on msg.what: 0 for progress, 1 for all files copied, 2 for a copy failure.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) { 
			switch(msg.what) {
				case 0:{  
					
					cct.getResources().getString(R.string.text_readydataing);
				}
				break;
				case 1: {
					//准备资源完成
					SharedPreferences sprefs =PreferenceManager.getDefaultSharedPreferences(cct);
					// commit writes the flag synchronously, so it is stored before the next
					// activity starts.
					sprefs.edit().putBoolean("HasReadyData", true).commit();
					// After 100 ms, starts IamMT in a new task and finishes the setup activity.
					new Handler().postDelayed(new Runnable(){
					    public void run() {
					    	Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.setClass(((Activity)cct).getApplication(), IamMT.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							cct.startActivity(intent);
							((Activity)cct).finish();
					    }
					 }, 100);
					
				}
				break;
				case 2:{
					((Activity) cct).runOnUiThread(new Runnable() {
						public void run() {
						
							AlertDialog.Builder builder = new AlertDialog.Builder(cct);
							builder.setTitle("警告");
							builder.setMessage("您的系统空间已经耗尽，请尝试清理数据并重新启动游戏！！！");
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which) {
									System.exit(2);
								}});
							Dialog notice = builder.create();
							// The dialog cannot be dismissed by back or by an outside tap, so its
							// button, which calls System.exit(2), is the only way out.
							notice.setCancelable(false);
							notice.setCanceledOnTouchOutside(false);
							notice.show();	
						}
					});

				}
					break;
				default:
					break;
			}
		}
	};
}
