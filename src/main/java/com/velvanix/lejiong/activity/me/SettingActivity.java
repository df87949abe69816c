/*
 * Settings screen: it binds the toggles and rows of the settings layout and routes each tap to
 * account editing, app-store rating, the about page, sharing, version checking, feedback, cache
 * clearing or login/logout. loadViewLayout, findView_AddListener and prepareData set the layout,
 * bind the views and show the current cache size. A version check sends the installed version
 * through UserEngie. A successful reply stores the update info and opens an update prompt;
 * confirming it swaps in a downloading dialog and starts a worker thread that opens the update
 * URL. Failures and completion are posted to mHandler so the dialog and toasts are handled on the
 * UI thread; mDialog is shared by both dialogs.
 */
package com.velvanix.lejiong.activity.me;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.velvanix.lejiong.Constants;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.ScreenManager;
import com.velvanix.lejiong.activity.BaseActivity;
import com.velvanix.lejiong.activity.LoginActivity;
import com.velvanix.lejiong.activity.WebViewActivity;
import com.velvanix.lejiong.beans.UpdateVersionInfoBean;
import com.velvanix.lejiong.dialog.BottomSslideDialog;
import com.velvanix.lejiong.dialog.DialogOnitem;
import com.velvanix.lejiong.engine.UserEngie;
import com.velvanix.lejiong.lru.FileUtil;
import com.velvanix.lejiong.umeng.UmengShare;
import com.velvanix.lejiong.utils.ToastUtil;
import com.velvanix.lejiong.utils.UserInfoUtil;
import com.velvanix.lejiong.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	private TextView tvProgress;
	/**
	 * Holds whichever update dialog was shown last, the prompt or the downloading dialog. The ok
	 * and cancel click cases and mHandler dismiss it.
	 */
	private Dialog mDialog;
	private Button title_iv_left;
	private View tv_about;
	private CheckBox cb_wifi;
	private CheckBox cb_setting_stealth;
	private CheckBox cb_direct_messages;
	private CheckBox cb_landscape_modle;
	private CheckBox cb_no_disturb;
	private TextView tv_file_size;
	private ProgressBar pbProgress;
	private UserEngie userEngie;
	/**
	 * Values for Message.what in mHandler. Progress messages carry the total in arg1 and the bytes
	 * done in arg2; finish messages carry a state string in obj, where "success" launches the
	 * installer and anything else shows a failure toast.
	 */
	private final int LoadProgressID = 4;// 加载进度
	private final int LoadFinishID = 5;// 加载结束
	/**
	 * Package file that the success branch of mHandler makes world-readable and hands to the
	 * installer.
	 */
	private File tempFile;// 缓存文件
	/**
	 * Set by handleActionSuccess before the update prompt is shown, so it is present when the ok
	 * button leads to downLoadAPK.
	 */
	private UpdateVersionInfoBean updateVersionInfoBean;
	/**
	 * Tags the version-check request so the success and error callbacks can recognise its replies.
	 */
	private String UPDATES_ACTIONNAME = "updates_actionname";
	private TextView tv_exit, version_name, tv_inviteCode;
	/**
	 * Created on first tap and reused afterwards: bottomSslideDialog confirms logout,
	 * bottomSslideDialog1 picks a share platform.
	 */
	BottomSslideDialog bottomSslideDialog, bottomSslideDialog1;
	/**
	 * Share title, text and link. content is replaced by Constants.CONTENT_SHARING_CODE once the
	 * user has an invite code, and stays replaced for later shares.
	 */
	private String title = "要下雨了";
	private String content = "全宇宙首款95后弹幕社交神器！赶快来围观！";
	private String url = "http://t.cn/RUgOw5o";

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_setting);
	}

	@Override
	protected void findView_AddListener() {
		// Replies to userEngie.checkVersion come back through handleActionSuccess and
		// handleActionError, keyed by UPDATES_ACTIONNAME.
		userEngie = new UserEngie(this, this);
		TextView title_text_center = (TextView) findViewById(R.id.title_text_center);
		title_text_center.setTypeface(Util.getTypeface());
		title_text_center.setText("设置");
		title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setVisibility(View.VISIBLE);
		// Views registered with this as click listener are dispatched by id in onMyClick.
		title_iv_left.setOnClickListener(this);
		tv_about = findViewById(R.id.tv_about);
		tv_about.setOnClickListener(this);
		tv_exit = (TextView) findViewById(R.id.tv_yl_setting_exit);
		version_name = (TextView) findViewById(R.id.version_name);
		version_name.setTypeface(Util.getTypeface());

		TextView account_tv = (TextView) findViewById(R.id.account_tv);
		TextView score_tv = (TextView) findViewById(R.id.score_tv);
		TextView about_tv = (TextView) findViewById(R.id.about_tv);
		TextView friend_tv = (TextView) findViewById(R.id.friend_tv);
		TextView version_tv = (TextView) findViewById(R.id.version_tv);
		TextView feekback_tv = (TextView) findViewById(R.id.feekback_tv);
		TextView bottom_tv = (TextView) findViewById(R.id.bottom_tv);
		bottom_tv.setTypeface(Util.getTypeface());
		account_tv.setTypeface(Util.getTypeface());
		score_tv.setTypeface(Util.getTypeface());
		about_tv.setTypeface(Util.getTypeface());
		friend_tv.setTypeface(Util.getTypeface());
		version_tv.setTypeface(Util.getTypeface());
		feekback_tv.setTypeface(Util.getTypeface());
		tv_exit.setTypeface(Util.getTypeface());
		tv_exit.setOnClickListener(this);
		// Every checkbox reports to onCheckedChanged, which switches on the view id.
		cb_setting_stealth = (CheckBox) findViewById(R.id.cb_setting_stealth);
		cb_setting_stealth.setOnCheckedChangeListener(this);
		cb_direct_messages = (CheckBox) findViewById(R.id.cb_setting_direct_messages);
		cb_direct_messages.setOnCheckedChangeListener(this);
		cb_wifi = (CheckBox) findViewById(R.id.cb_setting_wifi);
		cb_wifi.setOnCheckedChangeListener(this);
		cb_landscape_modle = (CheckBox) findViewById(R.id.cb_setting_landscape_modle);
		cb_landscape_modle.setOnCheckedChangeListener(this);
		cb_landscape_modle = (CheckBox) findViewById(R.id.cb_setting_landscape_modle);
		cb_landscape_modle.setOnCheckedChangeListener(this);
		findViewById(R.id.rl_yl_setting_feekback).setOnClickListener(this);
		findViewById(R.id.rl_yl_setting_friend).setOnClickListener(this);
		findViewById(R.id.rl_yl_account).setOnClickListener(this);
		cb_no_disturb = (CheckBox) findViewById(R.id.cb_setting_no_disturb);
		cb_no_disturb.setOnCheckedChangeListener(this);

		RelativeLayout rl_score = (RelativeLayout) findViewById(R.id.rl_yl_setting_score);
		rl_score.setOnClickListener(this);
		RelativeLayout rl_version = (RelativeLayout) findViewById(R.id.rl_yl_setting_version);
		rl_version.setOnClickListener(this);
		RelativeLayout rl_feekback = (RelativeLayout) findViewById(R.id.rl_yl_setting_feekback);
		rl_feekback.setOnClickListener(this);
		RelativeLayout rl_delete_cache = (RelativeLayout) findViewById(R.id.rl_yl_setting_delete_cache);
		rl_delete_cache.setOnClickListener(this);

		tv_file_size = (TextView) findViewById(R.id.tv_yl_setting_file_size);
		tv_inviteCode = (TextView) findViewById(R.id.tv_inviteCode);
		tv_inviteCode.setTypeface(Util.getTypeface());
		// The invite code is shown only when non-empty, with a trailing space appended.
		if (!TextUtils.isEmpty(UserInfoUtil.getinstance().getUserDataInfo().inviteCode))
			tv_inviteCode.setText(UserInfoUtil.getinstance().getUserDataInfo().inviteCode + " ");

	}

	@Override
	protected void prepareData() {
		this.setTitle("设置");
		File file = new File(Constants.path + "/lejiong/");

		// 显示缓存文件大小
		double file_size = FileUtil.getDirSize(file);
		// Rounds half up to one decimal for display, e.g. 2.25 becomes 2.3 and shows as "2.3M".
		BigDecimal bd = new BigDecimal(file_size);// 保留一位小数，四舍五入
		bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
		double f1 = bd.doubleValue();
		tv_file_size.setText(f1 + "M");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Login state is read on every resume, so the exit row label is correct after returning
		// from the login or edit screens.
		boolean checkLogin = UserInfoUtil.getinstance().isLogin();
		MobclickAgent.onResume(this);

		if (checkLogin) {
			tv_exit.setText("退出登录");
		} else {
			tv_exit.setText("登录");
		}
	}

	@Override
	public void handleActionError(String actionName, Object... args) {
		// Both branches toast the first argument's text, so args must hold at least one non-null
		// element.
		if (actionName.equals(UPDATES_ACTIONNAME)) {
			String errorMsg = args[0].toString();
			ToastUtil.showToast(errorMsg);

		} else {
			String errorMsg = args[0].toString();
			ToastUtil.showToast(errorMsg);

		}
	}

	@Override
	public void handleActionSuccess(String actionName, Object... args) {
		if (actionName.equals(UPDATES_ACTIONNAME)) {
			// Only version-check replies are handled, and their first argument must be an
			// UpdateVersionInfoBean.
			updateVersionInfoBean = (UpdateVersionInfoBean) args[0];
			showUpdateVersionDialog();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean idDown;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back is consumed by returning true and passed to
			// ScreenManager.popAllActivityExceptOne with this class, the same call the title back
			// button makes.
			ScreenManager.getScreenManager().popAllActivityExceptOne(SettingActivity.class);
			idDown = true;
		} else {
			idDown = super.onKeyDown(keyCode, event);
		}
		return idDown;
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
			case R.id.rl_yl_account:
				Intent intent;
				// Logged-in users go to profile editing; everyone else goes to the login screen.
				boolean checkLogin = UserInfoUtil.getinstance().isLogin();
				if (checkLogin) {
					intent = new Intent(this, EditUserInfoActivity.class);
				} else {
					intent = new Intent(this, LoginActivity.class);
				}
				startActivity(intent);
				break;
			case R.id.rl_yl_setting_score:
				// Opens the store listing for this app's own package. If no activity handles
				// market URIs, the exception is printed and the tap does nothing else.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent intent_1 = new Intent(Intent.ACTION_VIEW, uri);
				intent_1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(intent_1);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}

				break;
			case R.id.tv_about:
				Intent intentWebView = new Intent(this, WebViewActivity.class);
				intentWebView.putExtra("title", "关于囧8");
				intentWebView.putExtra("desc", "关于囧8");
				intentWebView.putExtra("contentUrl", "http://www.app.example/page2");
				startActivity(intentWebView);
				break;

			case R.id.rl_yl_setting_friend:
				// The share text is decided on each tap, before the dialog is built or reused.
				if (!TextUtils.isEmpty(UserInfoUtil.getinstance().getUserDataInfo().inviteCode))
					content = Constants.CONTENT_SHARING_CODE;
				if (bottomSslideDialog1 == null) {
					bottomSslideDialog1 = new BottomSslideDialog(this, true, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {
						}
					}, new String[]{"QQ", "微信", "微博"}, new DialogOnitem() {
						@Override
						public void onItemClickListener(int position) {
							// Position 0 only dismisses. Positions 1, 2 and 3 each pass a
							// different platform code to sharePlatform, with the same title,
							// content and url.
							if (position != 0) {
								if (position == 1) {

									UmengShare.getinstance(SettingActivity.this).sharePlatform(4, title, content, url, null, null);
								} else if (position == 2) {
									UmengShare.getinstance(SettingActivity.this).sharePlatform(0, title, content, url, null, null);
								} else if (position == 3) {
									UmengShare.getinstance(SettingActivity.this).sharePlatform(2, title, content, url, null, null);
								}
							}
							bottomSslideDialog1.dismiss();
						}
					}, "请选择分享的平台");
				}
				// create() is called on every tap, including when the dialog already exists.
				bottomSslideDialog1.create();
				break;
			case R.id.rl_yl_setting_version:
				checkVersion();
				break;
			case R.id.rl_yl_setting_feekback:
				FeedbackAgent agent = new FeedbackAgent(this);
				agent.startFeedbackActivity();

				break;

			case R.id.rl_yl_setting_delete_cache:
				FileUtil.deleteCacheFile();
				// The label is reset to zero directly rather than by measuring the directory
				// again.
				tv_file_size.setText(0.0 + "M");
				ToastUtil.showToast("已成功清除缓存");
				break;

			case R.id.title_iv_left:
				ScreenManager.getScreenManager().popAllActivityExceptOne(SettingActivity.class);
				break;
			case R.id.tv_yl_setting_exit:
				boolean checkLogin_2 = UserInfoUtil.getinstance().isLogin();
				// Logged-in users must confirm in a dialog. Logged-out users go straight to
				// LoginActivity, and this screen finishes.
				if (checkLogin_2) {
					if (bottomSslideDialog == null) {
						bottomSslideDialog = new BottomSslideDialog(this, true, new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface arg0) {
							}
						}, new String[]{"确  定"}, new DialogOnitem() {
							@Override
							public void onItemClickListener(int position) {
								if (position != 0) {
									// Login state is checked again at confirmation time, since it
									// may have changed after the dialog was first built.
									boolean checkLogin = UserInfoUtil.getinstance().isLogin();
									if (checkLogin) {
										UserInfoUtil.getinstance().loginOut();
										ToastUtil.showToast("退出登录成功");
										tv_exit.setText("登录");
									} else {
										startActivity(new Intent(SettingActivity.this, LoginActivity.class));
										finish();
									}
								}
								bottomSslideDialog.dismiss();
							}
						}, "确定要退出帐号吗？");
					}
					bottomSslideDialog.create();
				} else {
					startActivity(new Intent(SettingActivity.this, LoginActivity.class));
					finish();
				}
				break;
			case R.id.tv_update_version_dialog_ok:
				// The prompt is dismissed before showDownLoadingDialog replaces mDialog. Otherwise
				// the prompt's reference would be lost while it is still showing.
				mDialog.dismiss();
				showDownLoadingDialog();
				// downLoadAPK runs off the UI thread and reports failure back through mHandler.
				new Thread(new Runnable() {
					public void run() {
						downLoadAPK();
					}
				}).start();
				break;

			case R.id.tv_update_version_dialog_cancel:
				if (mDialog != null)
					mDialog.dismiss();
				break;

			default:
				break;
		}
	}

	protected void back() {
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each checkbox mirrors its checked state into its selected state. Nothing else is stored
		// or sent here.
		switch (buttonView.getId()) {
			case R.id.cb_setting_stealth:
				if (isChecked) {
					cb_setting_stealth.setSelected(true);
				} else {
					cb_setting_stealth.setSelected(false);
				}
				break;
			case R.id.cb_setting_direct_messages:
				if (isChecked) {
					cb_direct_messages.setSelected(true);
				} else {
					cb_direct_messages.setSelected(false);
				}
				break;
			case R.id.cb_setting_wifi:
				if (isChecked) {
					cb_wifi.setSelected(true);
				} else {
					cb_wifi.setSelected(false);
				}
				break;
			case R.id.cb_setting_landscape_modle:
				if (isChecked) {
					cb_landscape_modle.setSelected(true);
				} else {
					cb_landscape_modle.setSelected(false);
				}
				break;
			case R.id.cb_setting_no_disturb:
				if (isChecked) {
					cb_no_disturb.setSelected(true);
				} else {
					cb_no_disturb.setSelected(false);
				}
				break;

			default:
				break;
		}
	}

	private void checkVersion() {
		String versionName = "";
		int versionCode = 1;

		// If the package lookup throws, an empty name and version code 1 are sent.
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		userEngie.checkVersion(UPDATES_ACTIONNAME, versionName, versionCode);
	}

	private void showUpdateVersionDialog() {

		mDialog = new Dialog(this, R.style.custom_dialog_style);
		// The ok and cancel buttons in this layout are routed to onMyClick. setCancelable(false)
		// makes them the only way to close the dialog.
		View view = View.inflate(this, R.layout.update_version_dialog, null);// 自定义的布局文件
		view.findViewById(R.id.tv_update_version_dialog_ok).setOnClickListener(this);
		view.findViewById(R.id.tv_update_version_dialog_cancel).setOnClickListener(this);
		mDialog.setContentView(view);
		mDialog.setCancelable(false);
		mDialog.show();

		// The dialog takes about 80% of the screen width using integer division; for a width of
		// 1085, 1085/10 is 108, times 2 is 216, giving 869.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.width = width - (width / 10 * 2);
		mDialog.getWindow().setAttributes(lp);
	}

	private void showDownLoadingDialog() {
		// Uses the same layout as the update prompt but also keeps its progress bar. Its ok and
		// cancel buttons go through the same click cases.
		mDialog = new Dialog(this, R.style.custom_dialog_style);
		View view = View.inflate(this, R.layout.update_version_dialog, null);// 自定义的布局文件
		pbProgress = ((ProgressBar) view.findViewById(R.id.updata_progressbar));
		view.findViewById(R.id.tv_update_version_dialog_ok).setOnClickListener(this);
		view.findViewById(R.id.tv_update_version_dialog_cancel).setOnClickListener(this);

		mDialog.setContentView(view);
		mDialog.setCancelable(false);
		mDialog.show();

		int width = getWindowManager().getDefaultDisplay().getWidth();
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.width = width - (width / 10 * 2);
		mDialog.getWindow().setAttributes(lp);
	}

	private void downLoadAPK() {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		// The update URL from updateVersionInfoBean is handed to whatever activity views it. Any
		// exception, such as a null URL or no handler, posts LoadFinishID with "failed" so the UI
		// thread dismisses the dialog and shows a toast.
		try {
			// 交给系统浏览器打开下载地址
			Uri uri = Uri.parse(updateVersionInfoBean.getUpdaeUrl());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Exception e) {

			Message msg = mHandler.obtainMessage();
			msg.what = LoadFinishID;
			msg.obj = "failed";
			mHandler.sendMessage(msg);
			e.printStackTrace();
		} finally {
			try {
				if (conn != null) {
					conn.disconnect();
				}
				if (fos != null) {
					fos.close();
				}

				if (is != null) {
					is.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Created when the activity is constructed on the UI thread, so handleMessage runs there and
	 * may touch views and dialogs.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case LoadProgressID:
					// 设置进度
					int total = msg.arg1;
					int progress = msg.arg2;

					tvProgress.setText(transformProgress(progress) + "/" + transformProgress(total));
					break;
				case LoadFinishID:
					// The dialog is dismissed before checking the state, so it closes on both
					// success and failure.
					mDialog.dismiss();
					String state = (String) msg.obj;
					if ("success".equals(state)) {

						try {
							// Makes the package file readable by the installer process. A failure
							// here is only printed, and the install is still attempted.
							String[] command = {"chmod", "777", tempFile.getPath()};
							ProcessBuilder builder = new ProcessBuilder(command);
							builder.start().waitFor();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// 下载完成
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// The package-archive MIME type makes the system route the file to the
						// package installer. This screen then finishes.
						intent.setDataAndType(Uri.fromFile(tempFile),
								"application/vnd.android.package-archive");
						startActivity(intent);
						finish();
					} else {
						// 下载失败
						ToastUtil.showToast("下载失败");
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 转换字节 单位
	 */
	public String transformProgress(int progress) {
		String p = "";
		// Picks the largest unit with a nonzero whole part: 1572864 gives 1 at MB scale, so
		// "1.5MB"; 2048 gives "2.0KB"; 500 gives "500B".
		if (progress / 1024 / 1024 > 0) {// MB
			p = divide(progress, (1024 * 1024)) + "MB";
		} else if (progress / 1024 > 0) { // KB
			p = divide(progress, 1024) + "KB";
		} else {// B
			p = progress + "B";
		}
		return p;

	}

	/**
	 * 相除，保留两位小数
	 */
	public double divide(int d1, int d2) {
		// Division is half-up to two places, e.g. 1536/1024 gives 1.50, returned as 1.5. A zero d2
		// throws ArithmeticException; the callers here pass only 1024 or 1048576.
		BigDecimal bd1 = new BigDecimal(d1);
		BigDecimal bd2 = new BigDecimal(d2);
		return bd1.divide(bd2, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	private File getTempFile(String fileName) throws Exception {
		// Only resolves the name inside the app's cache directory; no file is created here.
		File path = getCacheDir();
		File saveFile = new File(path, fileName);
		return saveFile;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume, so session time is counted only while
		// the screen is visible.
		MobclickAgent.onPause(this);
	}
}
