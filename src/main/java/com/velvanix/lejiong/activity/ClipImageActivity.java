/*
 * Shows the image named by the "img_url" extra in a ClipImageLayout so the user can crop it. On
 * confirm, the cropped bitmap is written over the file given by the "tempFile" extra, or over the
 * source image when that extra is absent. The activity then sets result code 3 and leaves through
 * ScreenManager. The back arrow and the Back key leave the same way without setting a result. Both
 * bitmaps are recycled in onDestroy.
 */
package com.velvanix.lejiong.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.ScreenManager;
import com.velvanix.lejiong.utils.BitmapUtil;
import com.velvanix.lejiong.widgets.ClipImageLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClipImageActivity extends BaseActivity {

	private ClipImageLayout mClipImageLayout;
	String img_url;
	Bitmap mClipBitmap;

	protected void onCreate(Bundle savedInstanceState) {
		// The base onCreate runs the empty setup hooks here, so the layout and listeners are set
		// directly below instead.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clipimage_view);
		findViewById(R.id.video_new_img_back).setOnClickListener(this);
		findViewById(R.id.video_new_img_right).setOnClickListener(this);
		img_url = getIntent().getStringExtra("img_url");
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		// img_url comes straight from the intent and is passed through without a null check.
		mClipImageLayout.setPath(img_url);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	private void saveBitmap(Bitmap bitmap, String judgementVideogPho) {
		File f = new File(judgementVideogPho);
		if (f.exists()) {
			f.delete();
		}
		FileOutputStream fOut = null;
		try {
			f.createNewFile();
			fOut = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fOut != null)
					fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void loadViewLayout() {

	}

	@Override
	protected void findView_AddListener() {
		
	}

	@Override
	protected void prepareData() {
		
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.video_new_img_back:
			ScreenManager.getScreenManager().popAllActivityExceptOne(
					ClipImageActivity.class);
			break;
		case R.id.video_new_img_right:
			// The clipped bitmap is kept in a field so onDestroy can recycle it.
			mClipBitmap = mClipImageLayout.clip();
			// The last arguments are passed through to BitmapUtil as given; when no "tempFile"
			// extra is present the source image file is overwritten with the crop.
			BitmapUtil.getinstance().savePhoto(new File(getIntent().hasExtra("tempFile")?getIntent().getStringExtra("tempFile") : img_url), mClipBitmap, true, 100);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			mClipBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			// The caller identifies a successful crop by result code 3; leaving by other paths
			// sets no result.
			setResult(3);
			ScreenManager.getScreenManager().popAllActivityExceptOne(
					ClipImageActivity.class);
		default:
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes Back so the default finish does not run, and leaves through ScreenManager
		// instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ScreenManager.getScreenManager().popAllActivityExceptOne(
					ClipImageActivity.class);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The layout's bitmap and the cropped one are recycled separately to free their pixel
		// memory, then set to null so nothing keeps or draws a recycled bitmap.
		if (mClipImageLayout.getBitmap() != null
				&& !mClipImageLayout.getBitmap().isRecycled()) {
			mClipImageLayout.getBitmap().recycle();
		}
		mClipImageLayout.setBitmap(null);
		if (mClipBitmap != null && !mClipBitmap.isRecycled()) {
			mClipBitmap.recycle();
		}
		mClipBitmap = null;
	}
}
