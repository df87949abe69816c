package com.velvanix.lejiong;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The camera the host gives, as a device would: one back camera with its camcorder profiles
 * ({@link #give()}), and, as this shadow of SurfaceView, a preview surface to draw into
 * (Robolectric's own SurfaceView holder has none).
 */
@Implements(SurfaceView.class)
public class HostCamera extends ShadowSurfaceView {

	private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
		private final Surface surface = new Surface(new SurfaceTexture(0));

		@Override
		public Surface getSurface() {
			return surface;
		}
	};

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** VideoView is a SurfaceView too: it gets the same surface, and otherwise runs as it is. */
	@Implements(VideoView.class)
	public static class Video extends HostCamera {
	}

	static void give() {
		// A device's media store takes the recorded file's path from an app of target SDK 22;
		// Robolectric's FakeMediaProvider refuses it, so inserts are only recorded.
		ShadowContentResolver.registerProviderInternal("media", null);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		for (int quality : new int[] {CamcorderProfile.QUALITY_HIGH, CamcorderProfile.QUALITY_480P}) {
			ShadowCamcorderProfile.addProfile(0, quality, ShadowCamcorderProfile.createProfile(10, quality,
					MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 2000000, 30, 640, 480,
					MediaRecorder.AudioEncoder.AAC, 96000, 44100, 2));
		}
	}
}
