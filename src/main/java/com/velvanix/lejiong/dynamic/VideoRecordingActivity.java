/*
 * Records a video from a camera preview shown in a SurfaceView, with VideoRecorderHelper doing the
 * camera work. Recording starts as soon as the views are bound. The helper's listener shows
 * progress and, once a file is finished, reveals the delete and save buttons. The start area
 * toggles recording on and off. Save hands the file path to MediaPreviewActivity and closes this
 * screen, and onStop always ends the helper's session.
 */
package com.velvanix.lejiong.dynamic;

import android.content.Intent;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.activity.carme.MediaPreviewActivity;
import com.velvanix.lejiong.ui.BaseUI;
import com.velvanix.lejiong.utils.Constants;
import com.velvanix.lejiong.utils.ScreenUtils;
import com.velvanix.lejiong.video.VideoRecorderHelper;

import java.io.File;

public class VideoRecordingActivity extends BaseUI {

	private String cVideoFilePath;// 当前视频文件路径

	private File mRecVedioPath;

	private String mFilePath;// 文件路径

	private SurfaceView mSurfaceView;

	private SurfaceHolder mSurfaceHolder;

	private Handler mHandler;

	private LinearLayout ll_record_start;

	private TextView tv_second;

	private ImageView iv_delete;

	private ImageView iv_save;

	private VideoRecorderHelper helper;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.video_record);
	}

	@Override
	protected void findView_AddListener() {
		ll_record_start = (LinearLayout) findViewById(R.id.ll_video_record_start);
		ll_record_start.setOnClickListener(this);
		tv_second = (TextView) findViewById(R.id.tv_video_record_second);
		iv_delete = (ImageView) findViewById(R.id.iv_video_record_delete);
		iv_delete.setOnClickListener(this);
		iv_delete.setVisibility(View.GONE);
		iv_save = (ImageView) findViewById(R.id.iv_video_record_save);
		iv_save.setOnClickListener(this);
		iv_save.setVisibility(View.GONE);
		mSurfaceView = (SurfaceView) findViewById(R.id.sv_video_record);
		helper = new VideoRecorderHelper(this, mSurfaceView);
		// The preview is full screen width by three fifths of the screen height, computed as
		// height * 3 / 5 in integer math; a 1920 px screen gives 5760 / 5 = 1152 px.
		helper.setCameraSize(ScreenUtils.getScreenWidth(this),
				ScreenUtils.getScreenHeight(this) * 3 / 5);
		// Recording is already running when the screen opens, so the first tap on the start area
		// stops it.
		helper.startRecording();
		helper.setOnRecordListener(new VideoRecorderHelper.OnRecordListener() {

			@Override
			public void onRecordingListener(int percent) {
				// The helper's progress value is shown as plain decimal text.
				tv_second.setText(percent + "");
			}

			@Override
			public void onRecordFinishListener(String filePath) {
				// Delete and save both read this path, and they stay hidden (GONE) until this
				// callback runs, so neither can act before a path is set.
				mFilePath = filePath;
				iv_delete.setVisibility(View.VISIBLE);
				iv_save.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.iv_video_record_delete:
			// Delete removes the recorded file and hides the two buttons; mFilePath keeps its value
			// until the next finished recording.
			new File(mFilePath).delete();
			iv_delete.setVisibility(View.GONE);
			iv_save.setVisibility(View.GONE);
			break;
		case R.id.ll_video_record_start:
			// The helper's own isRecording state decides whether the tap stops or restarts
			// recording.
			if (helper.isRecording()) {
				helper.stopRecording();
			} else {
				helper.startRecording();
			}
			break;
		case R.id.iv_video_record_save:
			Intent intent = new Intent(VideoRecordingActivity.this,
					MediaPreviewActivity.class);
			// The publish screen receives the stored path under the key "path".
			intent.putExtra("path", mFilePath);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void prepareData() {
		setTitle("录制视频");
		cVideoFilePath = Constants.path + "/com.velvanix.lejiong/video";
	}

	@Override
	protected void onStop() {
		// Ends the helper's recording whenever the activity leaves the foreground, including right
		// after save calls finish().
		helper.finishRecording();
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	protected void back() {
		finish();
	}
}
