/*
 * Shows the splash layout, then launches IamMT. The channel read from the SDK config decides
 * whether a channel logo replaces the default image. If one does, the launch waits three seconds
 * so the logo stays visible; otherwise it happens at once. In both paths, when frd reports no
 * ready data, frd.showReadyData() runs instead of the launch.
 */
package com.zenranex.nd91.immt_a_chs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import com.zenranex.FirstReadyData;
import com.zenranex.PlatformHandler;
import com.zenranex.cyzlm.R;

import org.json.JSONObject;

public class splash extends Activity {
	private FirstReadyData frd = null;
	/**
	 * Set only when the channel matches one of the four listed ids, and it selects the delayed
	 * path in startGameAfterLogo.
	 */
	private boolean isShowChannelLogo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		frd = new FirstReadyData();
		frd.init(this);

    	setContentView(R.layout.hero_splash);
	  	// Any failure here is only printed, such as unreadable config or a missing "channel" key.
	  	// The default image stays and the game starts with no delay.
	  	try {
	        String sdkConfig = PlatformHandler.readSDKConf(this);
            JSONObject jo = new JSONObject(sdkConfig);
            String channel = jo.getString("channel");
			
			ImageView logoView = (ImageView) findViewById(R.id.imageView_woyoskylinelogo);
			Log.d("herolog",  "channel == " + channel);

            if (channel.equals("217215800"))
            {    
               logoView.setImageResource(R.drawable.logo_jrtt); 
               isShowChannelLogo  = true;	   
            }

	        if (channel.equals("217215801"))
	        {    
               logoView.setImageResource(R.drawable.logo_jrtt);
               isShowChannelLogo  = true;			   
            }

			if (channel.equals("217204900"))
			{    
			   logoView.setImageResource(R.drawable.logo_thnuder);
			   isShowChannelLogo  = true;   
			}

			if (channel.equals("217201101"))
			{    
			   logoView.setImageResource(R.drawable.logo_downjoy);
			   isShowChannelLogo  = true;   
			}						
		} catch (Exception e) {
			e.printStackTrace();
		}

		startGameAfterLogo();
    }
    
    private void startGameAfterLogo(){
    	if (!isShowChannelLogo)
    	{
    		// A first run goes on through the data copy, which starts IamMT itself.
    		if (!frd.HasReadyData()) { frd.showReadyData(); return; }
   			// NEW_TASK and NO_ANIMATION start the game without a transition, and finish() removes
   			// the splash so Back does not return to it.
   			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClass(getApplication(), IamMT.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION );
			startActivity(intent);
			finish();		   
    	} else {
    		// The Handler is bound to the main thread running onCreate, so the launch runs there
    		// 3000 ms later.
    		new Handler().postDelayed(new Runnable() {
			public void run() {
			   if (!frd.HasReadyData()) { frd.showReadyData(); return; }
			   Intent intent = new Intent(Intent.ACTION_MAIN);
			   intent.setClass(getApplication(), IamMT.class);
			   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			   intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION );
			   startActivity(intent);
			   finish();
			}
			}, 3000/* 延时3秒 */);
    	}	    	
    }
}
