/*
 * Keeps scheduled local notifications keyed by a type string, saves each one to shared preferences
 * and posts the ones that are due from a timer that runs once a minute. onCreate registers a
 * time-tick receiver, reloads every type that notificationType names from preferences into
 * conversationMap, then starts the timer. onStartCommand adds, cancels or clears entries from
 * intent extras under the same lock the timer thread takes. Posted notifications use the type
 * string's hashCode as their ID, so a later cancel by type removes the matching one, and tapping
 * any of them opens IamMT.
 */
package com.zenranex;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zenranex.cyzlm.R;
import com.zenranex.nd91.immt_a_chs.IamMT;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class LocalNotificationService extends Service{

	private static final String TAG = "HeroLocalNotifaction";
	
	/**
	 * Status codes read from the "Status" extra and stored under type+"_status". A type that was
	 * never saved loads as CancelNotification, so it stays in the map but is never shown.
	 */
	public static int PushNotification		= 0;
	public static int CancelNotification	= 1;
	public static int CancelAllNotification = 2;
	
	/**
	 * Indices turned into type strings by notificationType. eNotificationMax is the loop bound in
	 * loadNotification, so a new kind needs an index below it and a matching branch there.
	 */
	public static int eNotificationStamina 				= 0;
	public static int eNotificationDiamonds				= 1;
	public static int eNotificationSkillPointFull		= 2;
	public static int eNotification3DayCall				= 3;
	public static int eNotification3DayCall1			= 4;
	public static int eNotification3DayCall2			= 5;
	public static int eNotification3DayCall3			= 6;
	public static int eNotification3DayCall4			= 7;
	public static int eNotification3DayCall5			= 8;
	public static int eNotification7DayCall				= 9;
	public static int eNotification7DayCall1			= 10;
	public static int eNotification7DayCall2			= 11;
	public static int eNotificationLunch				= 12;
	public static int eNotificationLunch1				= 13;
	public static int eNotificationLunch2				= 14;
	public static int eNotificationDinner				= 15;
	public static int eNotificationDinner1				= 16;
	public static int eNotificationDinner2				= 17;
	public static int eNotificationMidnightfood			= 18;
	public static int eNotificationMidnightfood1		= 19;
	public static int eNotificationMidnightfood2		= 20;
	public static int eNotificationMax					= 21;
	
	
	
	/**
	 * One scheduled notification: its status, its type (also the map key and preference prefix),
	 * its text, its uri and its trigger time in epoch milliseconds.
	 */
	class Conversation {
		public int _status;
		public String _type;
		public String _content;
		public String _uri;
		public long _when;
		public Conversation (int status, String type, String content, String uri, long when) {
			_status = status;
			_type = type;
			_content = content;
			_uri = uri;
			_when = when;
		}
	}
	
	/**
	 * Keyed by type, so a second push of the same type replaces the first. The timer thread and
	 * onStartCommand both touch it, which is why every access locks on it.
	 */
	private HashMap<String, Conversation> conversationMap;
	private TimerTask timerTask;
	private Timer timer;
	
	public LocalNotificationService() {
		conversationMap = new HashMap<String, Conversation>();		
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");
		registerActionTimeTickBroadcast();
		loadNotification();
		
		// Once a minute, show at most one pending notification whose time has passed
		timerTask = new TimerTask() {
			@Override
			public void run() {
				synchronized (conversationMap) {
					Log.d(TAG, "TimerTask()");
					Iterator<String> iter = conversationMap.keySet().iterator();
					while (iter.hasNext()) {
						String type = iter.next();
						Conversation c = conversationMap.get(type);
						
						// Entries that are not in PushNotification status, including all types
						// loaded with the default status, are skipped even when their time has
						// passed.
						if(System.currentTimeMillis() > c._when && c._status == PushNotification) {
							showNotification(c._type, c._content, c._uri, c._when);
							// Saving CancelNotification before removing the entry means a
							// restarted service will not reload and show it again.
							saveNotification(CancelNotification, type, "", "", System.currentTimeMillis());
							conversationMap.remove(type);  
							// Removing through the map while the key iterator is live is only
							// survivable because the loop exits at once, so each run posts at most
							// one due notification.
							break;  
						}
					}
				}
			}
		};
		timer = new Timer();
		
		// Zero delay makes overdue entries fire right after a restart. The period is 60,000 ms, so
		// three overdue entries appear at 0, 1 and 2 minutes.
		timer.scheduleAtFixedRate(timerTask, 0, 1*60*1000);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand");
		
		synchronized (conversationMap) {
			// With START_STICKY the system can restart the service with a null intent, and then
			// nothing changes.
			if (null != intent && intent.hasExtra("Status")) {
				int status = intent.getIntExtra("Status", PushNotification);
				if (status == PushNotification) {
					// A push missing any of the four extras is ignored without notice.
					if (intent.hasExtra("type") && intent.hasExtra("content") && intent.hasExtra("uri") && intent.hasExtra("when")) {
						String type = intent.getStringExtra("type");
						String content = intent.getStringExtra("content");
						String uri = intent.getStringExtra("uri");
						long when = intent.getLongExtra("when", System.currentTimeMillis());
						Log.d(TAG, "onStartCommand status: PushNotification" + " type:" + type + " content:" + content + " uri:" + uri + " when:" + when);

						Conversation c = new Conversation(status, type, content, uri, when);
						// Stored both in memory and in preferences, so the entry survives the
						// process being killed.
						conversationMap.put(type, c);
						saveNotification(c._status, c._type, c._content, c._uri, c._when);
					}
				} else if (status == CancelNotification){
					if (intent.hasExtra("type")) {
						String type = intent.getStringExtra("type");
						Log.d(TAG, "onStartCommand status: CancelNotification" + " type:" + type);
						// Persisting the cancel first keeps the entry from coming back on the next
						// load. The hashCode ID matches the one showNotification uses.
						saveNotification(status, type, "", "", System.currentTimeMillis());
						NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
						notificationManager.cancel(type.hashCode());
						conversationMap.remove(type);
					}
				}else if (status == CancelAllNotification) {
					Log.d(TAG, "onStartCommand status: CancelAllNotification");
					// Only the notifications already on screen are cleared. Map entries and saved
					// preferences stay, so pending ones still fire later.
					NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
					notificationManager.cancelAll();
				}
			}
		}
		
		// Asks the system to recreate the service after it is killed, which reruns onCreate and
		// reloads the saved entries.
		return Service.START_STICKY;
	}
	
	@Override   
	 public IBinder onBind(Intent intent) {
         Log.d(TAG, "onBind");   
         return null;   
	 }
	 
	 @Override   
	 public void onDestroy() {
		 Log.d(TAG, "onDestroy");
		 // Stops later timer runs. Entries still pending remain in preferences for the next
		 // onCreate.
		 timer.cancel();
	 }
	 
	 private void loadNotification() {
		 Log.d(TAG, "loadNotification");
		 // Loads one entry per index from 0 to eNotificationMax - 1, giving 21 map entries,
		 // whether or not each was ever scheduled.
		 for (int i = 0; i < eNotificationMax; ++i) {
			 loadSingleNotification(notificationType(i));
		 }
	 }
	 
	 
	 
	 /**
	  * Missing keys fall back to status CancelNotification, empty text and uri, and the current
	  * time.
	  */
	 private void loadSingleNotification(String type) {
		 SharedPreferences prefs = getSharedPreferences("LocalNotification", Context.MODE_PRIVATE);
		 
		 int status = prefs.getInt(type+"_status", CancelNotification);
		 String content = prefs.getString(type+"_content", "");
		 String uri = prefs.getString(type+"_uri", "");
		 long when = prefs.getLong(type+"_when", System.currentTimeMillis());
		 Conversation c = new Conversation(status, type, content, uri, when);
		 conversationMap.put(type, c);
		 Log.d(TAG, "loadSingleNotification" + " type:" + type + " status:" + status + " content:" + content + " uri:" + uri + " when:" + when);
	 }
	 
	 /**
	  * Writes four keys prefixed by the type. commit writes synchronously, and this runs while the
	  * caller holds the map lock.
	  */
	 private void saveNotification(int status, String type, String content, String uri, long when) {
		 Log.d(TAG, "saveNotification" + " type:" + type + " status:" + status + " content:" + content + " uri:" + uri + " when:" + when);
		 SharedPreferences.Editor editor = getSharedPreferences("LocalNotification", Context.MODE_PRIVATE).edit();
		 editor.putInt(type+"_status", status);
		 editor.putString(type+"_content", content);
		 editor.putString(type+"_uri", uri);
		 editor.putLong(type+"_when", when);
		 editor.commit();
	 }
	
	
	 public void showNotification(String type, String content, String uri, long when){
			Log.d(TAG, "showNotification(" + type + "," + content + "," + uri + "," + when + ")");
            Intent intent = new Intent(this, IamMT.class);
            
            // Request code 0 and flags 0 give every notification the same PendingIntent, which
            // opens IamMT with no extras, so content and uri do not reach the activity.
            PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            
            
            builder.setSmallIcon(R.drawable.icon_cast);
            builder.setContentIntent(pi);
            builder.setAutoCancel(true);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher));
            builder.setContentTitle(getApplicationContext().getString(R.string.app_name));
            builder.setContentText(content);
            builder.setWhen(when);
            NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            // Because the ID comes from the type string, a newer notification of the same type
            // replaces the one on screen.
            manager.notify(type.hashCode(), builder.build());
	    }
	    
	    
	 	/**
	 	 * Maps an index to the string with the same name as its constant and returns null for any
	 	 * index without a branch. Callers must send these exact strings as the "type" extra, or
	 	 * their entries will not be reloaded by loadNotification.
	 	 */
	 	public static String notificationType(int idx) {
	 		String type = null;
	 		if (idx == eNotificationStamina) {
	 			type = "eNotificationStamina";
	 		} else if (idx == eNotificationDiamonds) {
	 			type = "eNotificationDiamonds";
	 		} else if (idx == eNotificationSkillPointFull) {
	 			type = "eNotificationSkillPointFull";
	 		} else if (idx == eNotification3DayCall) {
	 			type = "eNotification3DayCall";
	 		} else if (idx == eNotification3DayCall1) {
	 			type = "eNotification3DayCall1";
	 		} else if (idx == eNotification3DayCall2) {
	 			type = "eNotification3DayCall2";
	 		} else if (idx == eNotification3DayCall3) {
	 			type = "eNotification3DayCall3";
	 		} else if (idx == eNotification3DayCall4) {
	 			type = "eNotification3DayCall4";
	 		} else if (idx == eNotification3DayCall5) {
	 			type = "eNotification3DayCall5";
	 		} else if (idx == eNotification7DayCall) {
	 			type = "eNotification7DayCall";
	 		} else if (idx == eNotification7DayCall1) {
	 			type = "eNotification7DayCall1";
	 		} else if (idx == eNotification7DayCall2) {
	 			type = "eNotification7DayCall2";
	 		} else if (idx == eNotificationLunch) {
	 			type = "eNotificationLunch";
	 		} else if (idx == eNotificationLunch1) {
	 			type = "eNotificationLunch1";
	 		} else if (idx == eNotificationLunch2) {
	 			type = "eNotificationLunch2";
	 		} else if (idx == eNotificationDinner) {
	 			type = "eNotificationDinner";
	 		} else if (idx == eNotificationDinner1) {
	 			type = "eNotificationDinner1";
	 		} else if (idx == eNotificationDinner2) {
	 			type = "eNotificationDinner2";
	 		} else if (idx == eNotificationMidnightfood) {
	 			type = "eNotificationMidnightfood";
	 		} else if (idx == eNotificationMidnightfood1) {
	 			type = "eNotificationMidnightfood1";
	 		} else if (idx == eNotificationMidnightfood2) {
	 			type = "eNotificationMidnightfood2";
	 		}
	 		return type;
	 	}
	    
	    
	 	private void registerActionTimeTickBroadcast(){
	 		IntentFilter filter = new IntentFilter();
	 		filter.addAction(Intent.ACTION_TIME_TICK);
	 		// Registered for the minute-tick broadcast on each onCreate. The receiver object is
	 		// not kept in a field.
	 		registerReceiver(new StartActionTimeTickBroadcastReceiver(), filter);
	 	}
	
}
