/*
 * Shows a progress dialog whose text is picked by type, using an inner Dialog built on first use
 * and reused. Both show and dismiss run through runOnUiThread. showProgress records when the
 * dialog appeared, and hideProgress uses that time so the dialog stays up for at least waitTime
 * ms, deferring the dismiss through waitHander when called too early.
 */
package com.velvanix.lejiong.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface.OnCancelListener;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvanix.lejiong.R;

/**
 * 等待框，可以在任何地方使用showProgress()方法显示、hideProgress()方法隐藏
 */
public class WaitingDialog extends Dialog {
	Activity activity;
	private TextView mDialog_Meg;
	private Dialog mDialog;

	private LayoutInflater mInflater;
	private long showProgressTime;
	/**
	 * Minimum time in ms the dialog stays on screen.
	 */
	private long waitTime = 400;

	public WaitingDialog(Activity activity) {
		super(activity, true, (OnCancelListener) null);
		mInflater = LayoutInflater.from(activity);
		this.activity = activity;
	}

	/**
	 * 显示等待框，type决定提示文字
	 */
	public void showProgress(final int type) {
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// Built only once; later calls reuse the same dialog and just change its text.
					if (mDialog == null) {
						View v1 = mInflater.inflate(R.layout.loading_dialog, null);
						mDialog = new Dialog(activity, R.style.dialog);
						mDialog.setCanceledOnTouchOutside(false);
						mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						// The blur goes on mDialog's window, the one that is shown.
						mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
						mDialog.setContentView(v1);
						Window window = mDialog.getWindow();
						WindowManager.LayoutParams lp = window.getAttributes();
						// Makes the dialog window 85% opaque.
						lp.alpha = 0.85f;
						window.setAttributes(lp);
					}
					// Back can cancel it, but an outside touch cannot, since that was turned off
					// when the dialog was built.
					mDialog.setCancelable(true);
					mDialog_Meg = (TextView) mDialog.findViewById(R.id.txt);
					// Types other than 1, 2 and 3 leave whatever text the view already holds.
					if (type == 1) {
						mDialog_Meg.setText("拼命加载中");
					} else if (type == 2) {
						mDialog_Meg.setText("绑定手机号");
					} else if (type == 3) {
						mDialog_Meg.setText("签到中");
					}
					mDialog.show();
					// Taken on the UI thread right after the dialog is shown; hideProgress
					// measures from this time.
					showProgressTime = System.currentTimeMillis();
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Any message dismisses the dialog; the Handler is tied to the looper of the thread that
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
	 * 取消正在显示的等待框
	 */
	public void hideProgress() {
		// Example: called 500 ms after show, the dialog is dismissed now; called 150 ms after
		// show, sleepTime is 400 - 150 = 250 and waitHander dismisses it 250 ms later.
		if (System.currentTimeMillis() - showProgressTime > waitTime) {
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
		} else {
			long sleepTime = waitTime
					- (System.currentTimeMillis() - showProgressTime);
			waitHander.sendEmptyMessageDelayed(0, sleepTime);
		}
	}
}
