/*
 * A VideoView whose pause first saves the current playback position and sets a paused flag, both
 * static and so shared by every instance, then pauses playback.
 */
package com.zenranex.comm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 播放logo视频的view，暂停时记下位置，供恢复时从该位置继续播放
 */
public class HeroVideoView extends VideoView {
	public static boolean isPaused = false;
	public static int positionCut = 0;

	public HeroVideoView(Context context) {
		super(context);
	}

	public HeroVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void pause() {
		positionCut = getCurrentPosition();
		isPaused = true;
		super.pause();
	}
}
