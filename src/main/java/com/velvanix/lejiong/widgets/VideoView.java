/*
 * Wraps the platform VideoView so that each call to start() or pause() reports the new state to an
 * optional listener, after the superclass has acted on the call.
 */
package com.velvanix.lejiong.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * android.widget.VideoView that tells an OnPlayStateListener when playback starts or pauses.
 */
public class VideoView extends android.widget.VideoView {

	public interface OnPlayStateListener {
		void onStateChanged(boolean isPlaying);
	}

	/**
	 * Only one listener is held: setting another replaces it, and null turns reporting off.
	 */
	private OnPlayStateListener mOnPlayStateListener;

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPlayStateListener(OnPlayStateListener listener) {
		mOnPlayStateListener = listener;
	}

	@Override
	public void start() {
		super.start();
		if (mOnPlayStateListener != null) {
			mOnPlayStateListener.onStateChanged(true);
		}
	}

	@Override
	public void pause() {
		super.pause();
		if (mOnPlayStateListener != null) {
			mOnPlayStateListener.onStateChanged(false);
		}
	}
}
