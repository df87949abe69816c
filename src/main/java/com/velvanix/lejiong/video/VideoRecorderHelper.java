/*
 * Wraps a legacy Camera and a MediaRecorder to show a camera preview on a SurfaceView and record
 * short MP4 clips from it. The constructor registers for surface callbacks and opens the back
 * camera at once; surfaceCreated then configures orientation and preview size and starts the
 * preview. startRecording hands the camera to the recorder and starts a one-second tick loop run
 * through the Handler, which reports progress to the listener and calls stopRecording on the tenth
 * tick. stopRecording releases both recorder and camera and registers the file in the MediaStore,
 * so the camera must be reopened before another recording.
 */
package com.velvanix.lejiong.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.velvanix.lejiong.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Date;

@SuppressWarnings("deprecation")
public class VideoRecorderHelper implements SurfaceHolder.Callback {
    private final String TAG = getClass().getName();

	private Activity mContext;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private MediaRecorder mMediaRecorder;
	private Camera mCamera;
	private boolean isRecording = false;
	public OnRecordListener mRecordListener;
	private boolean cameraConfigured = false;
	private int mOrientation;
	private boolean inPreviewing;
	private int surfaceWidth;
	private int surfaceHeight;
	/**
	 * Selector values for setDefaultCamera, not hardware ids; they are mapped to the ids found by
	 * getCameraIds.
	 */
	public final int CAMERA_FRONT = 1;
	public final int CAMERA_BACK = 2;

	/** 最大录制时间 */
	private int mMaxRecordTime = 10;

	/** 当前录制时间 */
	private int mRecordTime = 0;

	private File mRecordedFile; // 文件句柄
	private String mVideoFilePath;// 输出视频文件路径
	private CamcorderProfile mCamcorderProfile;

	/**
	 * 视频录制监听接口
	 * 
	 */
	public interface OnRecordListener {
		/**
		 * 视频录制中监听
		 * 
		 * @param time
		 */
		public void onRecordingListener(int time);

		/**
		 * 视频录制完成监听
		 * 
		 * @param path
		 *            视频路径
		 */
		public void onRecordFinishListener(String path);
	}

	@SuppressLint("NewApi")
    public VideoRecorderHelper(Activity context, SurfaceView surface) {
		mContext = context;
		mSurfaceView = surface;
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		init();
	}

	@SuppressLint("NewApi") 
	private void init() {
		mVideoFilePath = Utils.getVedioPath();
		getCameraIds();
		setDefaultCamera(CAMERA_BACK);
	}

	public void startPreviewing() {
	}

	@SuppressLint("NewApi")
	public boolean startRecording() {
		boolean record = false;
		if (mMediaRecorder == null) {
			mMediaRecorder = new MediaRecorder();
		}
		if (mCamera != null) {
			// The preview is stopped and the camera unlocked before setCamera so the recorder can
			// take the camera.
			mCamera.stopPreview();
			try {
				mCamera.unlock();
				mMediaRecorder.setCamera(mCamera);
				// Step 2: Set sources
				mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
				// Sources must be set before setProfile, because the profile also sets the output
				// format and encoders.
				mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
				// 设置录像时视频输出方向
				mMediaRecorder.setOrientationHint(rotated_angle);
				mMediaRecorder.setMaxDuration(mMaxRecordDurationInMs);
				mMediaRecorder.setMaxFileSize(mMaxFileSizeInBytes);

				// Step 3: Set a CamcorderProfile
				mRecordedFile = new File(mVideoFilePath
						+ System.currentTimeMillis() + ".mp4");

				// The profile comes from initPreview (480P) or setCameraSize (HIGH); the fixed
				// 640x480 size set next overrides the profile's frame size.
				mMediaRecorder.setProfile(mCamcorderProfile);
				mMediaRecorder.setVideoSize(640, 480);
				// Step 4:设置输出文件
				mMediaRecorder.setOutputFile(mRecordedFile.getPath());
				mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
				// Step 5: Prepare configured MediaRecorder
				mMediaRecorder.prepare();
				mMediaRecorder.start();
				// 视频录制线程
				mRecordTime = 0;
				// Starts the tick loop: the first tick runs one mDelayTime (1000 ms) later on the
				// Handler's thread.
				handler.postDelayed(counter, mDelayTime);
				isRecording = true;
				record = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return record;
	}
	
	private int frontCameraId, backCameraId;
	
	@SuppressLint("NewApi")
    private void getCameraIds() {
		// 获取前置和后置摄像头的ID
		Camera.CameraInfo info = new Camera.CameraInfo();
		int numberOfCameras = Camera.getNumberOfCameras();
		// If several cameras face the same way, the highest index wins; a facing with no camera
		// keeps id 0.
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				frontCameraId = i;
			} else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				backCameraId = i;
			}
		}
	}

	public void setOnRecordListener(OnRecordListener listener) {
		mRecordListener = listener;
	}

	private int mCurrentCameraId;
	/**
	 * Any value other than CAMERA_FRONT selects the back camera; the previous camera is released
	 * first because Camera.open fails on a camera that is still held.
	 */
	public void setDefaultCamera(int cameraId) {
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
		if (cameraId == CAMERA_BACK) {
			mCurrentCameraId = backCameraId;
		} else if (cameraId == CAMERA_FRONT) {
			mCurrentCameraId = frontCameraId;
		} else {
			mCurrentCameraId = backCameraId;
		}
		mCamera = Camera.open(mCurrentCameraId);
	}

	@SuppressLint("NewApi")
	public void switchCamera() {
		// Toggles between the two stored ids; if both are 0 (one camera), the same camera is
		// reopened.
		if (mCurrentCameraId == backCameraId) {
			mCurrentCameraId = frontCameraId;
		} else {
			mCurrentCameraId = backCameraId;
		}
		if (mCamera != null) {
			if (isInPreview()) {
				mCamera.stopPreview();
			}
			mCamera.release();
		}
		mCamera = Camera.open(mCurrentCameraId);
		// Clearing the flag makes initPreview redo orientation and preview size for the newly
		// opened camera.
		cameraConfigured = false;
		initPreview();
		startPreview();
	}

	public boolean isRecording() {
		return isRecording;
	}

	private void startPreview() {
		// The preview starts only after initPreview found a preview size; otherwise it stays off.
		if (cameraConfigured && mCamera != null) {
			mCamera.startPreview();
			inPreviewing = true;
		}
	}

	public File getmRecordedFile() {
		return mRecordedFile;
	}

	public void setmRecordedFile(File mRecordedFile) {
		this.mRecordedFile = mRecordedFile;
	}

	public boolean isInPreview() {
		return inPreviewing;
	}

	public int getSurfaceWidth() {
		return surfaceWidth;
	}

	public void setSurfaceWidth(int surfaceWidth) {
		this.surfaceWidth = surfaceWidth;
	}

	public int getSurfaceHeight() {
		return surfaceHeight;
	}

	public void setSurfaceHeight(int surfaceHeight) {
		this.surfaceHeight = surfaceHeight;
	}

	@SuppressLint("NewApi")
	public Camera getCameraInstance(int position) throws Exception {
		Camera c = Camera.open(position);
		Log.v(TAG, "Tried to get camera " + position
				+ ". Got camera: " + c);
		return c;
	}

	public String finishRecording() {
		// Returns an empty string when no recording has been started.
		return mRecordedFile != null ? mRecordedFile.getAbsolutePath() : "";
	}

	private void initPreview() {
		if (mCamera != null && mSurfaceHolder != null && mSurfaceHolder.getSurface() != null) {
			try {
				// A failure here only shows a toast; configuration below still runs.
				mCamera.setPreviewDisplay(mSurfaceHolder);
			} catch (Throwable t) {
				Log.e("PreviewDemo-surfaceCallback",
						"Exception in setPreviewDisplay()", t);
				Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_LONG)
						.show();
			}
			if (!cameraConfigured) {
				CameraHelper.setCameraDisplayOrientation(mContext, mCurrentCameraId, mCamera);
				Camera.Parameters parameters = mCamera.getParameters();
				// The 480P profile of the current camera sets the target frame size, and the
				// closest supported preview size is chosen for it.
				mCamcorderProfile = CamcorderProfile.get(mCurrentCameraId, CamcorderProfile.QUALITY_480P);
				Camera.Size size = CameraHelper.getBestPreviewSize(
						mCamcorderProfile.videoFrameWidth,
						mCamcorderProfile.videoFrameHeight, 
						parameters);
				if (size != null) {
					parameters.setPreviewSize(size.width, size.height); 
					mCamera.setParameters(parameters);
					cameraConfigured = true;
				}
			}
		} else {
			Toast.makeText(mContext, "您的相机是不是出了问题?", Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void setCameraSize(int width, int height) {
		// Swaps in the QUALITY_HIGH profile, which startRecording later passes to setProfile; the
		// preview size is picked to match its frame size.
		if (mCamera != null && mSurfaceHolder.getSurface() != null) {
			CameraHelper.setCameraDisplayOrientation(mContext, mCurrentCameraId, mCamera);
			Camera.Parameters parameters = mCamera.getParameters();
			mCamcorderProfile = CamcorderProfile.get(mCurrentCameraId,
					CamcorderProfile.QUALITY_HIGH);
			Camera.Size size = CameraHelper.getBestPreviewSize(mCamcorderProfile.videoFrameWidth,
					mCamcorderProfile.videoFrameHeight, parameters);
			if (size != null) {
				parameters.setPreviewSize(size.width, size.height);
				mCamera.setParameters(parameters);
				cameraConfigured = true;
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(TAG, "surfaceCreated");
		mSurfaceHolder = holder;
		// The camera is reopened if surfaceDestroyed released it, and the flag is cleared so it is
		// reconfigured.
		if (mCamera == null) {
			mCamera = Camera.open(mCurrentCameraId);
			cameraConfigured = false;
		}
		initPreview();
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.v(TAG, "surfaceChanged with format: " + format + ", width = "
				+ width + ", height = " + height);
		// Only stores the size; the preview is not reconfigured on a surface change.
		surfaceWidth = width;
		surfaceHeight = height;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "surfaceDestroyed");
		if (mCamera != null) {
			if (inPreviewing) {
				mCamera.stopPreview();
				inPreviewing = false;
			}
			mCamera.release();
			mCamera = null;
		}
		// After this, initPreview only shows its toast until surfaceCreated supplies a new holder.
		mSurfaceView = null;
		mSurfaceHolder = null;
	}

	private void prepareForRecording() {
		initPreview();
		startPreview();
		initRecorder();
		prepareRecorder();
	}

	private void prepareRecorder() {
		try {
			mMediaRecorder.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void initRecorder() {
		if (mMediaRecorder != null) {
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}

	public void releaseCamera() {
		if (mCamera != null) {
			try {
				// reconnect takes the lock back after a MediaRecorder has used the camera, before
				// stopPreview and release.
				mCamera.reconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
	
	/**
	 * 200 * 1024 * 1024 = 209,715,200 bytes.
	 */
	private long mMaxFileSizeInBytes = 200 * 1024 * 1024;
    /**
     * Written to the file as an orientation hint, so players rotate the clip 90 degrees.
     */
    private int rotated_angle = 90;

	@SuppressLint("NewApi")
	public void stopRecording() {
		// Does nothing unless both recorder and camera exist, so a second call after a stop does
		// nothing.
		if (mMediaRecorder != null && mCamera != null) {
			isRecording = false;
			// Removing the pending counter and tick messages ensures no further progress callbacks
			// arrive after the stop.
			handler.removeCallbacks(counter);
			handler.removeMessages(1);
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
			mMediaRecorder.stop();
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;
			isRecording = false;
			// The camera is locked back from the recorder before it is released; a new recording
			// needs it reopened first, for example through setDefaultCamera.
			mCamera.lock();
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
			Date datetaken = new Date();
			// The capacity of 10 matches the ten columns written below.
			ContentValues values = new ContentValues(10);
			if (mRecordedFile != null) {
				values.put(MediaStore.Video.Media.TITLE, mRecordedFile.getName());
				values.put(MediaStore.Video.Media.DISPLAY_NAME, mRecordedFile.getName());
				values.put(MediaStore.Video.Media.DATE_TAKEN, datetaken.getTime());
				values.put(MediaStore.Video.Media.DATE_ADDED, datetaken.getTime());
				values.put(MediaStore.Video.Media.DATE_MODIFIED, datetaken.getTime());
				values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
				// The bucket id is the lowercased parent directory path, and the bucket name is
				// that directory's lowercased name.
				values.put(MediaStore.Video.Media.BUCKET_ID, mRecordedFile.getParentFile()
						.toString().toLowerCase());
				values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, mRecordedFile.getParentFile().getName().toLowerCase());
				values.put(MediaStore.Video.Media.SIZE, mRecordedFile.length());
				values.put(MediaStore.Video.Media.DATA, mRecordedFile.getAbsolutePath());
				ContentResolver contentResolver = mContext
						.getContentResolver();
				Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
				Log.i("ContentResolver---cemara", uri.toString());
			}
		}
	}

	/**
	 * 10,000 ms is 10 s, the same limit the tick loop reaches after ten 1000 ms ticks.
	 */
	private int mMaxRecordDurationInMs = 10000;
	
	private int mDelayTime = 1000;

	/**
	 * Each run adds one second to mRecordTime and posts a tick message; the Handler decides
	 * whether to schedule the next run.
	 */
	public class Counter implements Runnable {
		@Override
		public void run() {
			// 开始计时
			mRecordTime++;
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}
	private Counter counter = new Counter();

	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 视频录制线程
				if (mRecordListener != null) {
					// 视频录制进度监听
					mRecordListener.onRecordingListener(mRecordTime);
				}
				// Example: ticks 1 to 9 each report the time and reschedule; on tick 10 the loop
				// stops recording and reports the file path to the listener.
				if (mRecordTime < 10) {
					handler.postDelayed(counter, mDelayTime);
				} else if (mRecordTime == 10) {
					stopRecording();
					if (mRecordListener != null) {
						// 视频录制完成监听
						mRecordListener.onRecordFinishListener(mRecordedFile
								.getAbsolutePath());
					}
				}
				break;
			}
		}
	};
}
