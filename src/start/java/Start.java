import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenranex.server.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Starts the app as a phone would: the launcher activity with the launcher intent, then each
 * activity it starts in turn, with the main looper running as time passes. Each screen is printed
 * (its views and texts) and saved as target/screens/NN-Activity.png. The app is started twice:
 * as a new install (with the first-run copy), then again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class Start {
	private int screens = 0;

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// a phone that can run the game: OpenGL ES 2.0, free storage inside and out, WeChat installed,
		// an Android ID (the device id when wifi gives no MAC address)
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0d7e21b486");
		ConfigurationInfo gles = new ConfigurationInfo();
		gles.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(wechat);
		GameServer.start();

		for (int run = 1; run <= 2; run++) {
			System.out.println("==== start " + run);
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			follow(Robolectric.buildActivity(activityClass(launch), launch).setup().get());
		}
	}

	/** Runs the activity for as long as its screen changes, then goes on to the one it starts. */
	private void follow(Activity activity) throws Exception {
		String shown = null;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < 4000) {
			String screen = describe(activity.getWindow().getDecorView(), "");
			if (!screen.equals(shown)) {
				shown = screen;
				quietSince = System.currentTimeMillis();
				show(activity, screen);
			}
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				System.out.println("---- " + activity.getLocalClassName() + " starts " + next.getComponent().getClassName());
				follow(Robolectric.buildActivity(activityClass(next), next).setup().get());
				return;
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) throws Exception {
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	private void show(Activity activity, String screen) throws Exception {
		String name = String.format("%02d-%s", ++screens, activity.getClass().getSimpleName());
		System.out.println("---- screen " + name + "\n" + screen);
		View root = activity.getWindow().getDecorView();
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File dir = new File("target/screens");
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
	}

	private static String describe(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder s = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() > 0) {
			try {
				s.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (Exception e) {
				s.append(" #").append(view.getId());
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			s.append(" \"").append(((TextView) view).getText()).append('"');
		}
		s.append('\n');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				s.append(describe(((ViewGroup) view).getChildAt(i), indent + "  "));
			}
		}
		return s.toString();
	}
}
