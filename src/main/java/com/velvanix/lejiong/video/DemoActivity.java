/*
 * Shows the image file named by the "cropImagePath" extra in a full-screen ImageView, with no
 * other views or click handling; back simply closes it.
 */
package com.velvanix.lejiong.video;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.velvanix.lejiong.ui.BaseUI;

public class DemoActivity extends BaseUI {

	@Override
	protected void loadViewLayout() {
		String imagePath = getIntent().getStringExtra("cropImagePath");
		ImageView image = new ImageView(this);
		Drawable drawable = Drawable.createFromPath(imagePath);
		image.setImageDrawable(drawable);
		setContentView(image);
	}

	@Override
	protected void findView_AddListener() {

	}

	@Override
	protected void prepareData() {

	}

	@Override
	protected void onMyClick(View v) {

	}

	@Override
	protected void back() {
		finish();
	}
}
