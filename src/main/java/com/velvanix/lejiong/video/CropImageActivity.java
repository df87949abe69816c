/*
 * Lets the user crop a picture. The path comes from the "imagePath" extra, and its EXIF
 * orientation is read in loadViewLayout before findView_AddListener downsizes it with Bimp,
 * rotates it upright and shows it in a CropImageView. On confirm, a worker thread writes the crop
 * as a timestamp-named PNG under FileUtils.SDCARD_PAHT. Depending on isEdit and
 * Constants.fromWhereToImgChooseUi, it then returns the path as a result or starts
 * DynamicImgLaunchUI with it.
 */
package com.velvanix.lejiong.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.view.View;
import android.widget.TextView;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.dynamic.DynamicImgLaunchUI;
import com.velvanix.lejiong.ui.BaseUI;
import com.velvanix.lejiong.utils.Bimp;
import com.velvanix.lejiong.utils.Constants;
import com.velvanix.lejiong.utils.FileUtils;
import com.velvanix.lejiong.utils.ScreenUtils;
import com.velvanix.lejiong.views.CropImageView;
import com.velvanix.lejiong.yfenum.EFromWhereToImgChooseUi;

import java.io.IOException;

public class CropImageActivity extends BaseUI {

	private CropImageView mCropImageView;
	private String imagePath;
	private Bitmap tempBitmap1;
	private Bitmap tempBitmap2;
	private Bitmap tempBitmap3;
	private boolean isEdit = false;// 是否从编辑页面跳转过来
	/**
	 * Clockwise rotation taken from EXIF: 0, 90, 180 or 270.
	 */
	private int degree;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_crop_image);
		imagePath = getIntent().getStringExtra("imagePath");
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		degree = readPictureDegree(imagePath);
	}

	@Override
	protected void findView_AddListener() {

		findViewById(R.id.back).setOnClickListener(this);
		TextView mTitle = (TextView) findViewById(R.id.tv_common_headbar_title);
		mTitle.setText(getString(R.string.app_crop_image));
		mCropImageView = (CropImageView) findViewById(R.id.crop_image);

		// If decoding fails the screen closes before the confirm listener is attached.
		try {
			tempBitmap1 = Bimp.revitionImageSize(imagePath);
		} catch (IOException e) {
			e.printStackTrace();
			finish();
			return;
		}

		findViewById(R.id.btn_confirm).setOnClickListener(this);
		if (degree == 90) {
			Bitmap newBitmap = rotaingImageView(90, tempBitmap1);
			Drawable drawables = new BitmapDrawable(newBitmap);
			// The crop area is the full screen width and 58.5% of the height; a 1280px-high screen
			// gives (int) 748.8 = 748.
			mCropImageView.setDrawable(drawables,
					ScreenUtils.getScreenWidth(this),
					(int) (ScreenUtils.getScreenHeight(this) * 0.585));
		} else {
			// A degree of 0 still goes through rotaingImageView, which produces an unrotated copy.
			Bitmap newBitmap = rotaingImageView(degree, tempBitmap1);
			Drawable drawables = new BitmapDrawable(newBitmap);
			mCropImageView.setDrawable(drawables,
					ScreenUtils.getScreenWidth(this),
					(int) (ScreenUtils.getScreenHeight(this) * 0.585));
		}
	}

	@Override
	protected void prepareData() {

	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_confirm:
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The timestamp is taken once, so the written file, the "img_url" extra and
					// img_new_path name the same file; time 12345 gives ".../12345crop.png".
					long time = System.currentTimeMillis();
					FileUtils.writeImage(mCropImageView.getCropImage(),
							FileUtils.SDCARD_PAHT + "/" + String.valueOf(time)
									+ "crop.png", 100);
					Intent mIntent = new Intent();
					mIntent.putExtra(
							"img_url",
							FileUtils.SDCARD_PAHT
									+ "/"
									+ String.valueOf(time)
									+ "crop.png");
					// isEdit takes priority over fromWhereToImgChooseUi, and it also publishes the
					// path in Constants.img_new_path.
					if (isEdit) {
						Constants.img_new_path=FileUtils.SDCARD_PAHT + "/"
										+ String.valueOf(time)
										+ "crop.png";
						mIntent.putExtra("updateUserImage", "1");
						CropImageActivity.this
								.setResult(RESULT_OK, mIntent);
					} else {
						if (Constants.fromWhereToImgChooseUi == EFromWhereToImgChooseUi.EDIT_USER_INFO_UI) {
							mIntent.putExtra("updateUserImage", "1");
							CropImageActivity.this
									.setResult(RESULT_OK, mIntent);
						} else if (Constants.fromWhereToImgChooseUi == EFromWhereToImgChooseUi.DYNAMIC_IM_LAUNCH_UI) {
							// The same intent is set as the result and also started, so
							// DynamicImgLaunchUI receives "img_url". If neither source matches, no
							// result is set.
							mIntent.setClass(CropImageActivity.this,
									DynamicImgLaunchUI.class);
							CropImageActivity.this
									.setResult(RESULT_OK, mIntent);
							startActivity(mIntent);
						}
					}
					CropImageActivity.this.finish();
				}
			}).start();

			break;

		default:
			break;
		}

	}

	/**
	 * Renders the drawable at its intrinsic size into a new bitmap, using RGB_565 when opaque and
	 * ARGB_8888 otherwise, and keeps it in tempBitmap2.
	 */
	public Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		tempBitmap2 = Bitmap
				.createBitmap(
						width,
						height,
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(tempBitmap2);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return tempBitmap2;
	}

	/**
	 * Returns 0 when EXIF is absent, cannot be read, or holds any other orientation such as a
	 * mirror flip.
	 */
	public int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * For 90 or 270 degrees the returned bitmap's width and height are swapped; filtering smooths
	 * the resampling.
	 */
	private Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		tempBitmap3 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return tempBitmap3;
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the references to all three working bitmaps once the screen is destroyed.
		tempBitmap1 = null;
		tempBitmap2 = null;
		tempBitmap3 = null;
		try {
			finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		System.gc();
	}
}
