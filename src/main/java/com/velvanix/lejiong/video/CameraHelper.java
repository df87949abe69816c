package com.velvanix.lejiong.video;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

/**
 * Camera set-up helpers for VideoRecorderHelper.
 */
@SuppressWarnings("deprecation")
public class CameraHelper {

	/**
	 * Turns the preview to match the display rotation (mirrored for a front camera) and returns
	 * the rotation from the camera sensor to the display.
	 */
	public static int setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int degrees = 0;
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + degrees) % 360;
			camera.setDisplayOrientation((360 - result) % 360);
		} else {
			result = (info.orientation - degrees + 360) % 360;
			camera.setDisplayOrientation(result);
		}
		return result;
	}

	/**
	 * The largest supported preview size that fits inside width x height, or null if none fits.
	 */
	public static Camera.Size getBestPreviewSize(int width, int height, Camera.Parameters parameters) {
		Camera.Size result = null;
		for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
			if (size.width <= width && size.height <= height
					&& (result == null || size.width * size.height > result.width * result.height)) {
				result = size;
			}
		}
		return result;
	}
}
