/*
 * Phone-binding screen: the user types a phone number, requests a verification code, then submits
 * the number with that code to return it to the calling screen. A valid request stores the number
 * in preferences, starts a countdown thread that posts a message each second to the handler so it
 * can update the button, and starts a second thread that fetches the code over HTTP into getcode.
 * Submit compares the typed code with getcode and the typed number with the stored one. count and
 * getcode are written by worker threads and read on the UI thread.
 */
package com.velvanix.lejiong.me;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvanix.lejiong.MeApplication;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.UpdateVersionInfoBean;
import com.velvanix.lejiong.ui.BaseUI;
import com.velvanix.lejiong.utils.PrefUtils;
import com.velvanix.lejiong.utils.UrlConstants;
import com.velvanix.lejiong.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class BangDingUI extends BaseUI implements View.OnFocusChangeListener {
	private String user_phone;
	private Button tv_get_code;
	private String getcode;
	private String code;
	private String userPhone, userNewPhone;
	private EditText et_user_phone;
	private EditText et_code;
	/**
	 * Seconds left before the button is re-enabled; the countdown thread decrements it from 60 to
	 * -1.
	 */
	private int count = 60;
	private final int handerNum = 1;
	private UpdateVersionInfoBean updateVersionInfoBean;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case handerNum:
					// Values 60..1 keep the button disabled and show the seconds; 0 restores it;
					// -1, reached when the loop ends, leaves it unchanged.
					if ((count <= 60) && (count > 0)) {
						tv_get_code.setEnabled(false);
						tv_get_code.setTextColor(getResources().getColor(R.color.yc_bg_gray));
						tv_get_code.setBackgroundResource(R.color.yc_white);
						tv_get_code.setPadding(10, 0, 10, 0);
						tv_get_code.setText(count + "秒后可获取");
					} else if (count == 0) {
						tv_get_code.setEnabled(true);
						tv_get_code.setTextColor(getResources().getColor(R.color.yc_black));
						tv_get_code.setBackgroundResource(R.drawable.bg_btn_send);
						tv_get_code.setPadding(10, 0, 10, 0);
						tv_get_code.setText("发送验证短信");
					}
					break;
			}
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.yl_photo_bangding);
	}

	@Override
	protected void findView_AddListener() {
		et_user_phone = (EditText) findViewById(R.id.et_yl_photo_bangding_user_phone);
		et_user_phone.setOnFocusChangeListener(this);
		et_code = (EditText) findViewById(R.id.et_yl_photo_bangding_code);
		tv_get_code = (Button) findViewById(R.id.tv_yl_photo_bangding_get_code);
		tv_get_code.setOnClickListener(this);
		TextView tv_submit = (TextView) findViewById(R.id.tv_yl_photo_bangding_submit);
		tv_submit.setOnClickListener(this);

	}

	@Override
	protected void prepareData() {
		setTitle("手机号绑定");
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
			case R.id.tv_yl_photo_bangding_get_code:
				user_phone = et_user_phone.getText().toString().trim();
				if (Utils.isEmity(user_phone)) {
					MeApplication.getMeApplication().showToast("手机号不能为空");
				} else if (!Utils.isMobileNO(user_phone)) {
					MeApplication.getMeApplication().showToast("手机号格式有误,请重新输入");
				} else {
					// Reset before each countdown so a repeat request starts again from 60.
					count = 60;
					initTiming();
					// Saved so that submit can require the same number the code was requested for.
					PrefUtils.putString("userPhone", user_phone, BangDingUI.this);
					// Copy made final for the Runnable; the request runs off the main thread
					// because Android rejects network calls on it.
					final String phone = user_phone;
					new Thread(new Runnable() {
						@Override
						public void run() {
							getCode(phone);
						}
					}).start();
				}
				break;
			case R.id.tv_yl_photo_bangding_submit:
				userNewPhone = et_user_phone.getText().toString().trim();
				System.out.println("userNewPhone:" + userNewPhone);
				code = et_code.getText().toString().trim();
				System.out.println("code:" + code);
				if (Utils.isEmity(userNewPhone)) {
					MeApplication.getMeApplication().showToast("手机号不能为空");
				} else if (!Utils.isMobileNO(userNewPhone)) {
					MeApplication.getMeApplication().showToast("手机号格式有误,请重新输入");
				} else {
					if (Utils.isEmity(code)) {
						MeApplication.getMeApplication().showToast("验证码不能为空");
					} else {
						// Defaults to null when nothing was saved, and equals(null) is false, so
						// submit then fails.
						userPhone = PrefUtils.getString("userPhone", null, BangDingUI.this);
						System.out.println("userPhone:" + userPhone);
						System.out.println("getCode:" + getcode);
						// getcode stays null until the server has answered
						if (code.equals(getcode) == false) {
							MeApplication.getMeApplication().showToast("电话号码或验证码有误");
						} else if (userNewPhone.equals(userPhone) == false) {
							MeApplication.getMeApplication().showToast("电话号码或验证码有误");
						} else {
							Intent intent = new Intent();
							intent.putExtra("phone_num", userNewPhone);
							// -1 is Activity.RESULT_OK; the number goes back under "phone_num".
							setResult(-1, intent);
							finish();
						}

					}
				}

				break;
		}
	}

	private void getCode(String userPhone) {
		System.out.println("wwwwwwwww");
		// The phone is appended to the query string as typed, without URL encoding.
		String url = UrlConstants.SERVER_ADDRESS + "/system/getCode" + "?phone=" + userPhone;
		try {
			URL serverUrl = new URL(url);
			try {
				HttpURLConnection conn = (HttpURLConnection) serverUrl.openConnection();
				conn.setRequestMethod("GET");
				// Two-second read and connect limits; a timeout lands in the IOException catch and
				// leaves getcode unchanged.
				conn.setReadTimeout(2000);
				conn.setConnectTimeout(2000);
				int responseCode = conn.getResponseCode();
				System.out.println(responseCode + " aaaaa");
				if (responseCode == 200) {
					InputStream in = conn.getInputStream();
					String content = getTextFromStream(in);
					System.out.println(content);
					// The body must be JSON with a string "code"; a missing key or a non-200
					// response leaves getcode as it was.
					getcode = new JSONObject(content).getString("code");
					System.out.println("getCode:" + getcode);

				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Copies the stream in 1024-byte chunks and decodes with the platform charset; a read error
	 * yields "", which then fails JSON parsing in getCode.
	 */
	private String getTextFromStream(InputStream in) {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] by = new byte[1024];
		int len;
		try {
			while ((len = in.read(by)) != -1) {
				bo.write(by, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		return bo.toString();
	}

	// 初始化倒计时
	private void initTiming() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Sleeps one second before each message, so for count 60 down to 0 there are 61
				// messages over about 61 seconds.
				for (; count >= 0; count--) {
					SystemClock.sleep(1000);
					handler.sendEmptyMessage(handerNum);
				}
			}
		}).start();
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
			case R.id.et_yl_photo_bangding_user_phone:
				// Runs only when the field loses focus; the two checks are independent, so both
				// toasts can appear.
				if (!hasFocus) {
					if (Utils.isEmity(et_user_phone.getText().toString())) {
						MeApplication.getMeApplication().showToast("手机号不能为空");
					}
					if (!Utils.isMobileNO(et_user_phone.getText().toString())) {
						MeApplication.getMeApplication().showToast("手机号格式有误请重新输入");
					}
				}
				break;

			default:
				break;
		}

	}

}
