/*
 * Shows a camera preview on a SurfaceView and records a clip with MediaRecorder. onResume opens
 * the camera, and surfaceChanged stores the surface size, sets orientation and preview size in
 * initPreview, then starts the preview. A tap on start creates a recorder and, after one second,
 * runs startRecording, which picks a video size, reopens and unlocks the camera, starts recording
 * and posts updateThread to count seconds. A second tap, or the count reaching 10, runs
 * stopRecording, which releases recorder and camera, adds the file to MediaStore and shows the
 * delete and save buttons. camera, prRecordInProcess and prRecordedFile are shared by all these
 * steps.
 */
package com.velvanix.lejiong.dynamic;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.activity.carme.MediaPreviewActivity;
import com.velvanix.lejiong.ui.BaseUI;
import com.velvanix.lejiong.utils.Constants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Records up to 10 seconds of MPEG-4 video, adds it to MediaStore and passes its path to
 * MediaPreviewActivity (the publish-video screen).
 */
public class VideoRecordUI extends BaseUI {

	/** LogCat输出标签 */
	private static final String TAG = "VideoRecordUI";

	private LinearLayout ll_record_start;
	private SurfaceView preview = null;
	private SurfaceHolder previewHolder = null;
	private Camera camera = null;
	private boolean inPreview = false;
	private boolean cameraConfigured = false;
	/**
	 * Filled by setCameraIds. currentCameraId is what open and orientation calls actually use.
	 */
	private int frontCameraId, backCameraId;
	private int currentCameraId;

	/** 旋转角度90 */
	private int rotated_angle = 90;
	private MediaRecorder prMediaRecorder;
	/** 最长录制时间，最大值为10秒 */
	private int cMaxRecordDurationInMs = 10000;
	/** 录制文件的最大允许大小:20M */
	private long cMaxFileSizeInBytes = 20971520;
	private String cVideoFilePath;
	private boolean prRecordInProcess = false;

	private int surfaceWidth;
	private int surfaceHeight;
	/**
	 * Holds a video size width picked in startRecording, used to look up size_Height.
	 */
	private int video_height;
	private TextView tv_second;
	private SeekBar seekBar;
	/**
	 * The supported video size whose width equals video_height; its width and height go to
	 * setVideoSize.
	 */
	private Camera.Size size_Height;
	/**
	 * Created anew on each start and drives updateThread's one-second ticks.
	 */
	private Handler mHandler;
	private ImageView iv_delete;
	private ImageView iv_save;

	/**
	 * Runs the one-second delays before starting and stopping a recording.
	 */
	private Handler handler = new Handler();

	private File prRecordedFile;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.video_record);
	}

	@Override
	protected void findView_AddListener() {
		// 进度条
		seekBar = (SeekBar) findViewById(R.id.sb_video_record);
		seekBar.setEnabled(false);
		// Ten steps, one per tick of updateThread, matching the 10-second limit.
		seekBar.setMax(10);

		// 开始
		ll_record_start = (LinearLayout) findViewById(R.id.ll_video_record_start);
		ll_record_start.setOnClickListener(this);

		// seconds
		tv_second = (TextView) findViewById(R.id.tv_video_record_second);

		// 删除
		iv_delete = (ImageView) findViewById(R.id.iv_video_record_delete);
		iv_delete.setOnClickListener(this);
		iv_delete.setVisibility(View.GONE);
		// 保存
		iv_save = (ImageView) findViewById(R.id.iv_video_record_save);
		iv_save.setOnClickListener(this);
		iv_save.setVisibility(View.GONE);

		// view显示
		preview = (SurfaceView) findViewById(R.id.sv_video_record);
		previewHolder = preview.getHolder();
		previewHolder.addCallback(surfaceCallback);
		// Camera preview surfaces needed the push-buffers type on older Android releases.
		previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	protected void prepareData() {
		setTitle("录制视频");

		// No trailing separator: startRecording appends the time and ".mp4" directly, giving e.g.
		// ".../com.velvanix.lejiong/video123.mp4".
		cVideoFilePath = Constants.path + "/com.velvanix.lejiong/video";

		prRecordInProcess = false;

		// Set Front and Back Camera Id's
		setCameraIds();
		// Index 0 is used regardless of the ids found just above.
		currentCameraId = 0;

	}

	@Override
	public void onResume() {
		super.onResume();

		// Opened on resume unless still held; surfaceDestroyed releases it.
		if (camera == null) {
			camera = Camera.open(currentCameraId);
		}
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.iv_video_record_delete:// 删除
			// Shown only after stopRecording, so prRecordedFile is set and has a MediaStore row.
			getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Video.VideoColumns.DATA + "=?", new String[] { prRecordedFile.getAbsolutePath() });
			// After both the MediaStore row and the file are removed, the counter and bar go back
			// to zero so the next recording counts from 0.
			prRecordedFile.delete();
			iv_delete.setVisibility(View.GONE);
			iv_save.setVisibility(View.GONE);
			seekBar.setProgress(0);
			tv_second.setText("0");
			break;
		case R.id.ll_video_record_start:// 录制
			if (!prRecordInProcess) {
				// A new recorder is needed for each take because stopRecording and the failure
				// path release the previous one.
				prMediaRecorder = new MediaRecorder();
				// Disabling the button during the one-second wait stops a second tap from
				// replacing the recorder or scheduling a second start.
				ll_record_start.setEnabled(false);
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						ll_record_start.setEnabled(true);
						startRecording();
					}

				}, 1000);

			} else {
				// Repeated stop taps do no harm: stopRecording returns at once when no recording
				// is running.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						stopRecording();
					}
				}, 1000);
			}
			break;
		case R.id.iv_video_record_save:// 保存
			Intent intent = new Intent(this, MediaPreviewActivity.class);
			// The preview screen gets the absolute path of the file just recorded, under the key
			// "path".
			intent.putExtra("path", prRecordedFile.getAbsolutePath());
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	protected void back() {
		finish();
	}

	/**
	 * 停止录制
	 */
	private synchronized void stopRecording() {
		// The method is synchronized because the stop tap and the tenth tick of updateThread can
		// both reach it.
		if (!prRecordInProcess) {
			return;
		}
		if (prRecordInProcess) {
			prMediaRecorder.setOnErrorListener(null);
			prMediaRecorder.stop();
			prMediaRecorder.reset();
			prMediaRecorder.release();
		}
		// Takes the camera back from MediaRecorder, which startRecording unlocked, then releases
		// it. Nothing happens when no recording is running.
		camera.lock();
		camera.stopPreview();
		camera.release();
		camera = null;
		prRecordInProcess = false;

		// One timestamp is used for the taken, added and modified columns.
		Date taken = new Date();
		ContentValues values = new ContentValues(10);
		values.put(MediaStore.Video.VideoColumns.TITLE, prRecordedFile.getName());
		values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME,
				prRecordedFile.getName());
		values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, taken.getTime());
		values.put(MediaStore.Video.VideoColumns.DATE_ADDED, taken.getTime());
		values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, taken.getTime());
		values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
		// Both bucket values come from the parent directory, lowercased: its full path for the id
		// and its name for the display name.
		values.put(MediaStore.Video.VideoColumns.BUCKET_ID, prRecordedFile
				.getParentFile().toString().toLowerCase());
		values.put(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
				prRecordedFile.getParentFile().getName().toLowerCase());
		values.put(MediaStore.Video.VideoColumns.SIZE, prRecordedFile.length());
		values.put(MediaStore.Video.VideoColumns.DATA,
				prRecordedFile.getAbsolutePath());

		ContentResolver contentResolver = getApplicationContext()
				.getContentResolver();
		// The inserted row is what the delete case later removes, matched by the DATA path.
		contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

		iv_delete.setVisibility(View.VISIBLE);
		iv_save.setVisibility(View.VISIBLE);
	}

	/**
	 * 开始录制
	 */
	private synchronized boolean startRecording() {
		// Picks the smallest supported video width above the surface height. Example: widths 320,
		// 640 and 1280 with height 900 sort to 320, 640, 900, 1280, giving 1280. If the height is
		// the smallest value, it is kept as is and may match no size; if the largest, the largest
		// width is used.
		if (camera == null) {
			camera = Camera.open(currentCameraId);
		}
		Camera.Parameters cParameters = camera.getParameters();
		// Each supported size's width goes into the list together with the surface height, so
		// sorting places the height among the widths.
		List<Camera.Size> listSize = cParameters.getSupportedVideoSizes();
		List<Integer> listHeight = new ArrayList<Integer>();
		for (int i = 0; i < listSize.size(); i++) {
			Camera.Size size = listSize.get(i);
			listHeight.add(size.width);
		}
		listHeight.add(surfaceHeight);
		Collections.sort(listHeight);
		for (int i = 0; i < listHeight.size(); i++) {
			int height = listHeight.get(i);
			// If a width equals the surface height, the loop matches twice and the later match
			// wins. Example: widths 640, 720 and 1280 with height 720 sort to 640, 720, 720, 1280;
			// index 1 gives 720, then index 2 gives 1280.
			if (height == surfaceHeight) {
				if (i == 0) {
					video_height = listHeight.get(i);
				} else {
					if (i == (listHeight.size() - 1)) {
						video_height = listHeight.get(i - 1);
					} else {
						video_height = listHeight.get(i + 1);
					}
				}
			}
		}

		// The last size with a matching width is kept. If none matches, size_Height keeps whatever
		// value it had before.
		for (int i = 0; i < listSize.size(); i++) {
			Camera.Size size = listSize.get(i);
			if (video_height == size.width) {
				size_Height = size;
			}
		}

		// The camera is reopened and cameraConfigured cleared so initPreview applies orientation
		// and preview size to the new instance.
		camera.release();
		camera = Camera.open(currentCameraId);
		cameraConfigured = false;
		initPreview();

		iv_delete.setVisibility(View.GONE);
		iv_save.setVisibility(View.GONE);

		boolean success = false;

		try {
			// MediaRecorder can use the camera only while it is unlocked; stopRecording and the
			// catch block lock it again.
			camera.unlock();
			prMediaRecorder.setCamera(camera);

			// MediaRecorder requires this order: sources, output format, encoders and sizes,
			// output file, then prepare and start.
			prMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			prMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

			prMediaRecorder.setOrientationHint(rotated_angle);

			prMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

			prMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			prMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

			// The high-quality profile supplies only the bit rate and frame rate; the size comes
			// from size_Height.
			CamcorderProfile cProfile = CamcorderProfile
					.get(CamcorderProfile.QUALITY_HIGH);

			prMediaRecorder
					.setVideoSize(size_Height.width, size_Height.height);

			// The bit rate is capped at 2 × 1024 × 1024 = 2097152 bits per second. Example: a
			// profile of 17000000 gives 2097152, and a profile of 1500000 is used as is.
			if (cProfile.videoBitRate > 2 * 1024 * 1024) {
				prMediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);
			} else {
				prMediaRecorder.setVideoEncodingBitRate(cProfile.videoBitRate);
			}

			prMediaRecorder.setVideoFrameRate(cProfile.videoFrameRate);

			prMediaRecorder.setMaxDuration(cMaxRecordDurationInMs);
			prMediaRecorder.setMaxFileSize(cMaxFileSizeInBytes);

			prRecordedFile = new File(cVideoFilePath
					+ String.valueOf(System.currentTimeMillis()) + ".mp4");
			prMediaRecorder.setOutputFile(prRecordedFile.getPath());

			prMediaRecorder.setPreviewDisplay(previewHolder.getSurface());

			prMediaRecorder.prepare();
			prMediaRecorder.start();

			// This flag is set only after start succeeds, so a failed prepare leaves the screen in
			// the not-recording state.
			prRecordInProcess = true;

			mHandler = new Handler();
			// The first run happens at once and the count continues from tv_second's text, which
			// only the delete action resets to 0.
			mHandler.post(updateThread);

			success = true;

		} catch (IOException e) {
			e.printStackTrace();
			prMediaRecorder.reset();
			prMediaRecorder.release();
			camera.lock();
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			success = false;
		}

		return success;
	}

	Runnable updateThread = new Runnable() {

		public void run() {
			// Example: text "9" becomes 10, progress goes to 10 and the task reposts. The next run
			// reads "10" and calls stopRecording. Reposting stops as soon as prRecordInProcess is
			// false.
			int Second = Integer.parseInt(tv_second.getText().toString());

			if (Second < 10) {
				Second++;
				tv_second.setText(Second + "");
				seekBar.setProgress(Second);
				if (prRecordInProcess) {
					mHandler.postDelayed(updateThread, 1000);
				}
			} else {
				stopRecording();
			}

		}
	};

	/**
	 * 设置摄像头id
	 */
	private void setCameraIds() {
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int cameraCount = Camera.getNumberOfCameras();
		// If several cameras face the same way, the one with the highest index is kept. If none
		// faces a given way, its id stays 0.
		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				frontCameraId = camIdx;
			} else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				backCameraId = camIdx;
			}
		}
	}

	public static int setCameraDisplayOrientation(Activity activity,
			int cameraId, android.hardware.Camera camera) {
		int result = 0;
		int newOrientation;
		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		android.hardware.Camera.getCameraInfo(cameraId, info);
		int rotation = activity.getWindowManager().getDefaultDisplay()
				.getRotation();
		int degrees = 0;
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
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
		// Example: a back camera mounted at 90 with the display at ROTATION_0 gives (90 − 0 + 360)
		// % 360 = 90. A front camera mounted at 270 at ROTATION_0 gives 270 and a display
		// orientation of (360 − 270) % 360 = 90.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + degrees) % 360;
			newOrientation = (360 - result) % 360; // compensate the mirror
		} else { // back-facing
			result = (info.orientation - degrees + 360) % 360;
			newOrientation = result;
		}
		camera.setDisplayOrientation(newOrientation);

		// The value returned is the one before mirror compensation, so for a front camera it can
		// differ from what was set on the camera.
		return result;
	}

	/**
	 * 打开摄像头并返回实例
	 * 
	 * @param cameraId
	 *            摄像头id
	 * @return 摄像头实例
	 */
	public Camera getCameraInstance(int cameraId) throws Exception {
		Camera camera = Camera.open(cameraId);
		return camera;
	}

	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		public void surfaceCreated(SurfaceHolder holder) {
			// This only keeps the holder; the camera is set up in surfaceChanged, once the size is
			// known.
			previewHolder = holder;
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			surfaceWidth = width;
			// startRecording's size pick reads surfaceHeight, so it depends on this callback
			// having run.
			surfaceHeight = height;
			initPreview();
			startPreview();
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			// Any running recording is finished and saved before the camera is released; onResume
			// opens a new one.
			stopRecording();
			if (camera != null) {
				camera.release();
				camera = null;
			}
			preview = null;
			previewHolder = null;

		}
	};

	private Camera.Size getBestPreviewSize(int width, int height,
			Camera.Parameters parameters) {
		Camera.Size result = null;
		for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
			// Returns the largest-area preview size that fits within both bounds, or null if none
			// fits. Example: bounds 1080×1920 with sizes 1920×1080, 1280×720 and 640×480 give
			// 640×480, since the first two are wider than 1080.
			if (size.width <= width && size.height <= height) {
				if (result == null) {
					result = size;
				} else {
					int resultArea = result.width * result.height;
					int newArea = size.width * size.height;
					if (newArea > resultArea) {
						result = size;
					}
				}
			}
		}
		return (result);
	}

	private void initPreview() {
		if (camera != null && previewHolder.getSurface() != null) {
			try {
				camera.setPreviewDisplay(previewHolder);
			} catch (Throwable t) {
				Log.e("PreviewDemo-surfaceCallback",
						"Exception in setPreviewDisplay()", t);
				Toast.makeText(this, t.getMessage(), Toast.LENGTH_LONG).show();
			}

			// Orientation and preview size are applied once per camera instance. If no size fits,
			// the flag stays false and startPreview does nothing.
			if (!cameraConfigured) {
				setCameraDisplayOrientation(this, currentCameraId, camera);
				Camera.Parameters parameters = camera.getParameters();
				Camera.Size size = getBestPreviewSize(surfaceWidth,
						surfaceHeight, parameters);

				if (size != null) {
					parameters.setPreviewSize(size.width, size.height);
					camera.setParameters(parameters);
					cameraConfigured = true;
				}
			}
		} else {
			Toast.makeText(this, "您的相机是不是出了问题?", Toast.LENGTH_SHORT).show();
		}
	}

	private void startPreview() {
		// The preview starts only after initPreview has configured the current camera.
		if (cameraConfigured && camera != null) {
			camera.startPreview();
			inPreview = true;
		}
	}

}
