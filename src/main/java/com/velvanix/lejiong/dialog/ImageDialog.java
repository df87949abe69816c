/*
 * Shows one image full screen inside an inner Dialog that is built on first use and reused
 * afterwards. showImageView loads the URL with Glide, or the user_pic drawable when the URL is
 * empty. hideProgress and waitHander both dismiss the inner dialog only if it is showing. All view
 * work is posted through runOnUiThread.
 */
package com.velvanix.lejiong.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface.OnCancelListener;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.ScreenManager;
import com.velvanix.lejiong.utils.TextUtil;

/**
 * 全屏显示图片的Dialog
 */
public class ImageDialog extends Dialog {
	private Activity activity;
	private LayoutInflater mInflater;
	private Dialog mDialog;
	protected ImageView imageView;

	public ImageDialog(Activity activity) {
		// The superclass dialog is created cancelable with no cancel listener; the window actually
		// shown is mDialog.
		super(activity, true, (OnCancelListener) null);
		mInflater = LayoutInflater.from(activity);
		this.activity = activity;
	}

	public void showImageView(final String imgUrl) {
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// Built only on the first call; later calls reuse the same window and
					// ImageView and just load a new image.
					if (mDialog == null) {
						mDialog = new Dialog(activity, R.style.dialog);
						Window window = mDialog.getWindow();
						window.setContentView(R.layout.yl_image_view);
						imageView = (ImageView) window.findViewById(R.id.touchImageView);
						// Sized to the full screen width and height reported by ScreenManager.
						imageView.setLayoutParams(new LinearLayout.LayoutParams(
								ScreenManager.getScreenManager()
										.getScreenWidth(), ScreenManager
										.getScreenManager().getScreenHeight()));
					}

					if (!TextUtil.isEmpty(imgUrl)){
						Glide.with((Activity) activity).load(imgUrl).into(imageView);
					}else {
						Glide.with((Activity) activity).load(R.drawable.user_pic).into(imageView);
					}
					mDialog.setCanceledOnTouchOutside(true);
					mDialog.setCancelable(true);
					mDialog.show();
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Any message dismisses the image; the Handler is tied to the looper of the thread that
	 * created this object.
	 */
	public Handler waitHander = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * 关闭正在显示的图片框
	 */
	public void hideProgress() {
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
