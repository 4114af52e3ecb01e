package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for cocos2d-x's Java activity (engine): it keeps the running activity in thisContext
 * and the package name that the game reads its resources under.
 */
public class Cocos2dxActivity extends Activity {
	public static Context thisContext = null;
	private static String packageName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thisContext = this;
	}

	public void setPackageName(String packageName) {
		Cocos2dxActivity.packageName = packageName;
	}
}
