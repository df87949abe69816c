/*
 * Shows a splash image that fades in over one second, then opens GuideUI while the "guide"
 * preference is unset, or ControlCenterUI otherwise. It also holds an update flow. checkVersion
 * posts the installed versionName and, on "success", shows a confirm prompt. Confirming swaps in a
 * progress dialog and downloads the APK into the cache directory on a worker thread. That thread
 * reports through mHandler, which updates the dialog text and, on success, opens the system
 * installer. The steps share mDialog, the progress views, tempFile and updateVersionInfoBean, so
 * the prompt and the bean must exist before a download starts.
 */
package com.velvanix.lejiong.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvanix.lejiong.MeApplication;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.UpdateVersionInfoBean;
import com.velvanix.lejiong.http.JsonObjectPostRequest;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.UrlConstants;
import com.velvanix.lejiong.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WelcomeUI extends BaseUI {

	private ImageView iv_yl_welcome;
	private boolean guide;
	private TextView tvProgress;
	private ProgressBar pbProgress;
	/**
	 * Message codes for mHandler: 4 carries total and current byte counts in arg1 and arg2, and 5
	 * carries "success" or "failed" in obj.
	 */
	private final int LoadProgressID = 4;
	private final int LoadFinishID = 5;
	/**
	 * Holds whichever dialog is showing. It is reassigned from the update prompt to the download
	 * dialog, and a LoadFinishID message dismisses the current one.
	 */
	private Dialog mDialog;
	private UpdateVersionInfoBean updateVersionInfoBean;
	private File tempFile;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.yl_welcome);
	}

	@Override
	protected void findView_AddListener() {
		iv_yl_welcome = (ImageView) findViewById(R.id.iv_yl_welcome);
	}

	@Override
	protected void prepareData() {
		// Both flags are reset to false on every launch, before the splash runs.
		MyConfig.setConfig(this, "config", "screen_land", false);
		MyConfig.setConfig(this, "config", "land_suo", false);
		Utils.getDeviceInfo(this);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1);
		alphaAnimation.setDuration(1000);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A missing "guide" key counts as false and sends the user to GuideUI.
				guide = MyConfig.getConfig(WelcomeUI.this, "config", "guide",
						false);
				if (!guide) {
					startActivity(new Intent(WelcomeUI.this, GuideUI.class));
					finish();
				} else {
					boolean isLogin = MyConfig.getConfig(WelcomeUI.this,
							"config", "isLogin", false);
					if (isLogin) {
						startActivity(new Intent(WelcomeUI.this,
								ControlCenterUI.class));
						finish();
					} else {
						startActivity(new Intent(WelcomeUI.this,
								ControlCenterUI.class));
						finish();
					}
				}
			}
		});
		iv_yl_welcome.startAnimation(alphaAnimation);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		// The progress dialog is created before the thread starts, so pbProgress and tvProgress
		// exist when the download and handler use them. The download runs off the main thread
		// because it blocks on network I/O.
		case R.id.tv_update_version_dialog_ok:
			mDialog.dismiss();
			showDownLoadingDialog();
			new Thread(new Runnable() {
				public void run() {
					downLoadAPK();
				}
			}).start();
			break;
		case R.id.tv_update_version_dialog_cancel:
			// A null check keeps a cancel tap from failing when no dialog has been created.
			if (mDialog != null) {
				mDialog.dismiss();
			}
			break;

		default:
			break;
		}
	}

	private void checkVersion() {
		// If the package lookup fails, versionName stays empty and the request is still sent.
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String url = UrlConstants.SERVER_ADDRESS + "/system/updateVersion";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("versionName", versionName);
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(
				url, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						updateVersionInfoBean = JSON.parseObject(
								response.toString(),
								UpdateVersionInfoBean.class);
						// Only "success" opens the update prompt. "error" shows the server's error
						// text, and any other value does nothing.
						if ("success".equals(updateVersionInfoBean
								.getResponse())) {
							showUpdateVersionDialog();
						} else if ("error".equals(updateVersionInfoBean
								.getResponse())) {
							MeApplication.getMeApplication().showToast(
									updateVersionInfoBean.error);
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						MeApplication.getMeApplication().showToast("网络异常，请稍后尝试");
					}
				}, map);

		MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest,
				"WelcomeUI");
	}

	private void showUpdateVersionDialog() {
		mDialog = new Dialog(this, R.style.custom_dialog_style);
		View view = View.inflate(this, R.layout.update_version_dialog, null);

		view.findViewById(R.id.tv_update_version_dialog_ok).setOnClickListener(
				this);
		view.findViewById(R.id.tv_update_version_dialog_cancel)
				.setOnClickListener(this);

		mDialog.setContentView(view);
		mDialog.setCancelable(false);
		mDialog.show();

		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
		// Takes two integer tenths off the screen width. For example, 1080 px gives 1080 - 216 =
		// 864, about 80%.
		params.width = screenWidth - (screenWidth / 10 * 2);
		mDialog.getWindow().setAttributes(params);
	}

	private void showDownLoadingDialog() {
		mDialog = new Dialog(this, R.style.custom_dialog_style);
		View view = View.inflate(this, R.layout.down_load_apk_dialog, null);

		pbProgress = (ProgressBar) view
				.findViewById(R.id.pb_down_load_apk_dialog);
		tvProgress = (TextView) view.findViewById(R.id.tv_down_load_apk_dialog);

		mDialog.setContentView(view);
		mDialog.setCancelable(false);
		mDialog.show();

		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
		params.width = screenWidth - (screenWidth / 10 * 2);
		mDialog.getWindow().setAttributes(params);
	}

	private void downLoadAPK() {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(updateVersionInfoBean.getUpdaeUrl());
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.connect();
			// Only HTTP 200 writes the file; any other code reports "failed" without creating it.
			if (conn.getResponseCode() == 200) {
				is = conn.getInputStream();
				tempFile = getTempFile("temp.apk");
				fos = new FileOutputStream(tempFile);
				// getHeaderFieldInt returns the default -1 when the header is missing.
				int total_progress = conn.getHeaderFieldInt("Content-Length",
						-1);
				// The refresh step is one 25th of the size. For example, 2,500,000 bytes gives
				// 100,000, so about 25 updates. Integer division makes it 0 for an unknown size or
				// a file under 25 bytes.
				int refresh_progress = total_progress / 25;
				pbProgress.setMax(total_progress);
				pbProgress.setProgress(0);

				Message msg = mHandler.obtainMessage();
				msg.what = LoadProgressID;
				msg.arg1 = total_progress;
				msg.arg2 = 0;
				mHandler.sendMessage(msg);

				int progress = 0;
				int pre_progress = 0;
				byte[] buf = new byte[1024 * 12];

				while (true) {
					int len = is.read(buf);
					if (len == -1) {
						break;
					} else {
						fos.write(buf, 0, len);
						progress = progress + len;
						// only refresh the progress about every 1/25 of the total
						if (pre_progress == 0
								|| progress > pre_progress
										+ refresh_progress
								|| progress == total_progress) {
							// pre_progress starting at 0 lets the first chunk through. The
							// equality test lets the last chunk through even when it does not
							// cross a step.
							pre_progress = progress;
							pbProgress.setProgress(progress);
							Message msg1 = mHandler
									.obtainMessage(LoadProgressID);
							msg1.arg1 = total_progress;
							msg1.arg2 = progress;

							mHandler.sendMessage(msg1);
						}
					}
				}

				buf = null;

				// Success is reported once the stream ends, whether or not the byte count matched
				// Content-Length.
				msg = mHandler.obtainMessage();
				msg.what = LoadFinishID;
				msg.obj = "success";
				mHandler.sendMessage(msg);
			} else {
				Message msg = mHandler.obtainMessage();
				msg.what = LoadFinishID;
				msg.obj = "failed";
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			// Any exception, including a malformed or null URL, ends in the same "failed" message
			// as a non-200 reply.
			Message msg = mHandler.obtainMessage();
			msg.what = LoadFinishID;
			msg.obj = "failed";
			mHandler.sendMessage(msg);
			e.printStackTrace();
		} finally {
			// The nested finally still closes the input stream when disconnect or closing the file
			// throws.
			try {
				if (conn != null) {
					conn.disconnect();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}

		}
	}

	/**
	 * Created while the activity is built, so it runs on that thread. Messages sent from the
	 * download thread are handled there, where the dialog views can be changed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LoadProgressID:
				int total_progress = msg.arg1;
				int progress = msg.arg2;
				tvProgress.setText(transformProgress(progress) + "/"
						+ transformProgress(total_progress));
				break;
			case LoadFinishID:
				mDialog.dismiss();
				String state = (String) msg.obj;
				if ("success".equals(state)) {
					try {
						// Makes the cached file readable by other processes, such as the package
						// installer opened next. A failure is only logged, and the installer is
						// still started.
						String[] cmd = { "chmod", "644", tempFile.getPath() };
						ProcessBuilder builder = new ProcessBuilder(cmd);
						builder.start().waitFor();
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					// A file URI with the package-archive MIME type lets the system installer pick
					// up the downloaded APK.
					intent.setDataAndType(Uri.fromFile(tempFile),
							"application/vnd.android.package-archive");
					startActivity(intent);
					finish();
				} else {
					MeApplication.getMeApplication().showToast("下载失败");
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Picks the largest unit whose whole part is non-zero. For example, 1572864 gives "1.5MB",
	 * 2048 gives "2.0KB" and 500 gives "500B".
	 */
	public String transformProgress(int progress) {
		String picSize;
		if ((progress / (1024 * 1024)) > 0) {
			picSize = divide(progress, 1024 * 1024) + "MB";
		} else if ((progress / (1024)) > 0) {
			picSize = divide(progress, 1024) + "KB";
		} else {
			picSize = progress + "B";
		}
		return picSize;
	}

	public double divide(int m, int n) {
		BigDecimal bd1 = new BigDecimal(m);
		BigDecimal bd2 = new BigDecimal(n);
		// Keeps two decimals, rounding half up. For example, 1000 / 1024 = 0.9765… becomes 0.98.
		return bd1.divide(bd2, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	private File getTempFile(String fileName) throws Exception {
		// The path is fixed under the cache directory, so each download overwrites the same
		// temp.apk.
		File file = new File(getCacheDir(), fileName);
		return file;
	}
}
