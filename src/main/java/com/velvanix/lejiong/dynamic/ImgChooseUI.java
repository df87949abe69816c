package com.velvanix.lejiong.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.velvanix.lejiong.utils.Constants;
import com.velvanix.lejiong.utils.PicPickUtils;
import com.velvanix.lejiong.video.CropImageActivity;
import com.velvanix.lejiong.yfenum.EFromWhereToImgChooseUi;

/**
 * 选择图片: opens the album at once (PicPickUtils), hands the picked picture to CropImageActivity
 * ("imagePath", and "isEdit" passed on) and returns what the crop screen returns. Without "isEdit"
 * the picture is for a photo post, so the crop screen goes on to DynamicImgLaunchUI.
 */
public class ImgChooseUI extends Activity implements PicPickUtils.OnPickedlistener {

	private static final int REQUEST_CROP = 1;

	private PicPickUtils picPickUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!getIntent().getBooleanExtra("isEdit", false)) {
			Constants.fromWhereToImgChooseUi = EFromWhereToImgChooseUi.DYNAMIC_IM_LAUNCH_UI;
		}
		picPickUtils = new PicPickUtils(this, this);
		picPickUtils.doPickPhotoAction(0, 0);
		picPickUtils.doPickPhotoFromGallery();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CROP || resultCode != RESULT_OK) {
			setResult(resultCode, data);
			finish();
		} else {
			picPickUtils.pickResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void picPicked(String thumbPath, Bitmap bitmap) {
		Intent intent = new Intent(this, CropImageActivity.class);
		intent.putExtra("imagePath", thumbPath);
		intent.putExtra("isEdit", getIntent().getBooleanExtra("isEdit", false));
		startActivityForResult(intent, REQUEST_CROP);
	}
}
