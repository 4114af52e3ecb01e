/*
 * Restarts LocalNotificationService when it has stopped, so that scheduled notifications keep
 * firing. On each ACTION_TIME_TICK broadcast it scans the running services for the service's class
 * name and starts the service again if that name is missing.
 */
package com.zenranex;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class StartActionTimeTickBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive( Context context, Intent intent )
    {
        // Any other broadcast action is ignored.
        if( intent.getAction().equals( Intent.ACTION_TIME_TICK ) )
        {
            // 每分钟检查一次通知服务，未运行则重新启动
            int serviceRunning = 0;
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> rsi = activityManager.getRunningServices(Integer.MAX_VALUE);
            for(ActivityManager.RunningServiceInfo runningServiceInfo : rsi)
            {
                String className = runningServiceInfo.service.getClassName();
                // Matched by the fully qualified class name, so renaming or moving the service
                // class would break this check.
                if( className.equals("com.zenranex.LocalNotificationService") )
                {
                    serviceRunning = 1;
                    break;
                }
            }
            if( serviceRunning == 0 )
            {
                // Started with no Status extra, unlike the scheduling calls in PlatformHandler.
                Intent startIntent = new Intent( context, LocalNotificationService.class );
                context.startService( startIntent );
            }
        }
    }
}
