/*
 * A Cocos2d-x activity that builds its own screen: a FrameLayout holding the engine's edit text, a
 * GL surface drawn above it, and a vertical LinearLayout that is attached only while a web page or
 * a text box is shown. onCreate builds the views first and then calls initOther only when
 * enableRun allows it; subclasses fill in both hooks. The show and hide methods share lLayout and
 * find their child views by tag. Each show method adds lLayout to the frame when it has no parent,
 * and each hide method detaches it once it has no children left. The back key on the GL view and
 * the update dialog's button both report to the shared handler.
 */
package com.zenranex.comm;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class MyActivity extends Cocos2dxActivity implements View.OnClickListener {
	public View decorView;

	/**
	 * 显示游戏的主要glview视图
	 */
	protected Cocos2dxGLSurfaceView mGLView = null;

	/**
	 * 定义handler用来接收msg
	 */
	protected Handler handler = null;

	protected FrameLayout framelayout = null; // cocos2d-x可编辑文本>>glview>>webview>>linelayout
	/**
	 * This is created in initContextView but not attached there; it has a parent only while it
	 * holds the web view, the text box, or both.
	 */
	protected LinearLayout lLayout = null; // 代替webview和文本框了

	/**
	 * 显示提示的textview
	 */
	protected EditText text = null;

	/**
	 * 点击版本更新事件
	 */
	protected DialogInterface.OnClickListener updateOcl = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The update check runs on its own thread and reports back only through handler, so a
			// null handler makes UpdateSelf report no progress at all.
			new UpdateSelf(handler, (Activity) MyActivity.thisContext).start();
		}
	};

	/////////////////////////////////////////
	//			GLView 定义
	/////////////////////////////////////////

	private class MyCocos2dxGLSurfaceView extends Cocos2dxGLSurfaceView{
		public MyCocos2dxGLSurfaceView(Context context){
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event){
			event.getPointerCount();
			return super.onTouchEvent(event);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean rt = false;

			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					// The key is consumed even when handler is null, so the back press is then
					// dropped silently.
					if (handler != null)
						handler.sendEmptyMessage(UiMsg.BACK_KEY);
					rt = true;
					break;

				default:
					rt = super.onKeyDown(keyCode, event);
					break;
			}

			return rt;
		}
		
	}

	/**
	 * 获取编辑文本框的内容
	 */
	public String getTextViewText() {
		// text is created in initContextView, so this must not be called before onCreate has run.
		return text.getText().toString();
	}

	/**
	 * 入口方法
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views are built before enableRun is asked, so a subclass override of enableRun can
		// already use mGLView and the layouts.
		initContextView();
		if(enableRun()) initOther();
	}

	/**
	 * 是否允许执行下一步初始化代码
	 *
	 * @return 如果返回true则执行下一步，返回false则不执行了，通常后面执行initother
	 */
	protected boolean enableRun()
	{
		return true;
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onClick(View v) {}

	/**
	 * 初始化view
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void initContextView() {
		super.setPackageName(getApplication().getPackageName());

		// 创建framelayout
		ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		framelayout = new FrameLayout(this);
		framelayout.setLayoutParams(layoutParam);

		// 添加可编辑文本
		ViewGroup.LayoutParams editTextParam = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		Cocos2dxEditText editText = new Cocos2dxEditText(this);
		editText.setLayoutParams(editTextParam);
		// The edit text is added before the GL view, so in the FrameLayout the GL surface is drawn
		// on top of it.
		framelayout.addView(editText);

		// android 2.3以上锁定为可感应反转的横屏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

		// 添加视图
		mGLView = new MyCocos2dxGLSurfaceView(this);
		framelayout.addView(mGLView);
		// GLSurfaceView accepts the EGL client version only before a renderer is set, so this line
		// must stay ahead of setCocos2dxRenderer.
		mGLView.setEGLContextClientVersion(2); // 用opengl2.0
		mGLView.setCocos2dxRenderer(new Cocos2dxRenderer());
		mGLView.setTextField(editText); // 会处理cocos2d-x内部的输入法框

		// The frame is installed here with only the edit text and the GL view; lLayout joins it
		// later, when showWebPage or showTextView adds it.
		setContentView(framelayout);

		ViewGroup.LayoutParams lLayoutParam = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		lLayout = new LinearLayout(this);
		lLayout.setLayoutParams(lLayoutParam);
		lLayout.setOrientation(LinearLayout.VERTICAL);

		// 创建提示的edittext
		text = new EditText(this);
		// showTextView and hideTextView look up this tag to tell whether the box is currently
		// inside lLayout.
		text.setTag("text");
		text.setSingleLine(false);
		text.setBackgroundDrawable(null);
		text.setGravity(Gravity.LEFT | Gravity.TOP);
	}

	/**
	 * 初始化其他东西,派生类覆盖此函数
	 */
	protected void initOther() {}

	/**
	 * 重写非抽象父类中的方法
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (mGLView != null) {
			mGLView.onPause();
		}
	}

	/**
	 * 重写
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (mGLView != null) {
			mGLView.onResume();
		}
	}

	/**
	 * 在GL线程中执行
	 */
	public void runOnGLThread(Runnable r) {
		// The runnable runs later on the renderer thread, not during this call; mGLView must
		// already exist.
		mGLView.queueEvent(r);
	}

	/**
	 * 显示webview
	 *
	 * @param x
	 *            webview中心坐标x
	 * @param y
	 *            webview中心坐标y
	 * @param w
	 *            webview宽
	 * @param h
	 *            webview高
	 * @param url
	 *            要显示的连接
	 */
	protected void showWebPage(int x, int y, int w, int h, String url) {
		// Only one web view exists at a time: while one is shown, a further call does nothing and
		// its url is ignored. The margins turn the centre into a top-left corner; for example
		// x=400, y=240, w=200, h=100 gives leftMargin 300 and topMargin 190.
		if (framelayout != null && lLayout.findViewWithTag("web") == null) {
			// 新建一个可以添加到framelayout的WebView
			HeroWebView webView = new HeroWebView(this);
			webView.setWebViewClient(new WebViewClient());
			webView.setTag("web");
			webView.setBackgroundDrawable(null);
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(w, h);
			layoutParam.topMargin = y - h / 2;
			layoutParam.leftMargin = x - w / 2;
			webView.setLayoutParams(layoutParam);
			lLayout.addView(webView);
			// lLayout is vertical, so when the text box is already inside, the web view stacks
			// below it rather than at its own position.
			if (lLayout.getParent() == null) framelayout.addView(lLayout); // 文本框可能已显示

			// 设置访问网页所必须的参数
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);// 网页显示的缩放倍数
			webView.loadUrl(url);
		}
	}

	/**
	 * 隐藏webview
	 */
	protected void hideWebPage() {
		if ((framelayout != null) && (lLayout.findViewWithTag("web") != null)) {
			WebView web = (WebView) lLayout.findViewWithTag("web");

			// 在移除WebView之前一定要隐藏输入法
			InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(web.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			// 移除WebView
			web.removeAllViews();
			lLayout.removeView(web);
			// WebView.destroy is meant to be called only after the view has left the hierarchy,
			// which is why removeView comes first.
			web.destroy();
			// Detaching the empty layout lets the next show call re-attach it through its
			// getParent check.
			if (lLayout.getChildCount() == 0) framelayout.removeView(lLayout);
		}
	}
	
	/**
	 * 显示文本框
	 *
	 * @param x
	 *            文本框中心坐标x
	 * @param y
	 *            文本框中心坐标y
	 * @param w
	 *            文本框宽
	 * @param h
	 *            文本框高
	 * @param maxLine
	 *            最大行数
	 * @param content
	 *            文本内容
	 * @param size
	 *            字号
	 * @param r
	 *            文字颜色红色分量
	 * @param g
	 *            文字颜色绿色分量
	 * @param b
	 *            文字颜色蓝色分量
	 */
	protected void showTextView(int x, int y, int w, int h, int maxLine, String content, int size, int r, int g, int b) {
		// One EditText is reused for every call; while it is shown, a further call leaves its
		// content, size and colour unchanged.
		if (framelayout != null && lLayout.findViewWithTag("text") == null) {
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(w, h);
			layoutParam.topMargin = y - h / 2;
			layoutParam.leftMargin = x - w / 2;
			layoutParam.gravity = Gravity.LEFT | Gravity.TOP;
			text.setLayoutParams(layoutParam);

			// 执行显示操作
			text.setTextSize(size);
			text.setMaxLines(maxLine);
			// Color.rgb expects each component in the range 0–255.
			text.setTextColor(Color.rgb(r, g, b));
			text.setText(content);

			lLayout.addView(text);
			if (lLayout.getParent() == null) framelayout.addView(lLayout); // 网页可能已显示

		}
	}
	
	/**
	 * 隐藏文本框
	 */
	protected void hideTextView() {
		if ((framelayout != null) && (lLayout.findViewWithTag("text") != null)) {
			// The same text instance stays alive after removal, so getTextViewText still returns
			// the last content.
			lLayout.removeView(text);
			if (lLayout.getChildCount() == 0) framelayout.removeView(lLayout);
		}
	}

	/**
	 * 视频回调的本地方法
	 * @param videoId
	 * @param result
	 */
	public static native void nativeExecuteVideoCallback(int videoId, int result);
}
