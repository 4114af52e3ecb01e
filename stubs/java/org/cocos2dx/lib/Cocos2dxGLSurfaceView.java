package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceView;

/**
 * Stand-in for cocos2d-x's game view (engine, renderer): a plain surface with no GL context. It
 * keeps its renderer and text field, and runs queued events in order on its own "GL" thread.
 */
public class Cocos2dxGLSurfaceView extends SurfaceView {
	private Cocos2dxRenderer renderer = null;
	private Cocos2dxEditText textField = null;
	private final HandlerThread glThread = new HandlerThread("GLThread");
	private Handler glHandler = null;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		setFocusableInTouchMode(true);
		glThread.start();
		glHandler = new Handler(glThread.getLooper());
	}

	public void setEGLContextClientVersion(int version) {
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		this.renderer = renderer;
	}

	public void setTextField(Cocos2dxEditText textField) {
		this.textField = textField;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void queueEvent(Runnable r) {
		glHandler.post(r);
	}
}
