/*
 * Registers a new account with a phone number, password, SMS verification code and an optional
 * invite code. Requesting a code validates the phone and starts a countdown thread that updates
 * the button through a Handler. The code itself is fetched with a blocking HttpURLConnection GET
 * on a separate thread. Registering validates the input and the agreement checkbox, then posts to
 * /user/reg through the app's Volley queue. On success it stores the login info and config flags,
 * sets result 112 and closes. The count field is shared by the click handler, the timer thread,
 * the Handler and onDestroy.
 */
package com.velvanix.lejiong.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvanix.lejiong.MeApplication;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.LoginInfoBean;
import com.velvanix.lejiong.http.JsonObjectPostRequest;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.StreamUtils;
import com.velvanix.lejiong.utils.UrlConstants;
import com.velvanix.lejiong.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterUI extends BaseUI implements android.view.View.OnFocusChangeListener {

	private CheckBox cb_protocol;
	private EditText et_yl_register_phone, et_yl_register_password, et_yl_register_code,et_invite_code;

	private Button tv_send_message;
	/**
	 * getcode holds the "code" value from a successful getCode reply; the registration request
	 * sends the code typed by the user.
	 */
	private String phone_num,phone_register_num, password, getcode;
	/**
	 * Seconds left on the code button. It is reset to 60 for each request, decremented by the
	 * timer thread, read by the Handler, and set to -1 in onDestroy so the timer loop ends.
	 */
	private int count = 60;
	private final int handerNum = 1;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.yl_register);
	}

	@Override
	protected void findView_AddListener() {
		TextView tv_register = (TextView) super.findViewById(R.id.tv_yl_register_register);
		tv_register.setOnClickListener(this);

		cb_protocol = (CheckBox) super.findViewById(R.id.cb_yl_register_protocol);
		// The agreement box starts checked, so registration is blocked only if the user unchecks
		// it.
		cb_protocol.setChecked(true);
		TextView tv_protocol = (TextView) super.findViewById(R.id.tv_yl_register_protocol);
		tv_protocol.setOnClickListener(this);

		et_yl_register_phone = (EditText) super.findViewById(R.id.et_yl_register_phone);
		et_yl_register_password = (EditText) super.findViewById(R.id.et_yl_register_password);
		et_yl_register_code = (EditText) super.findViewById(R.id.et_yl_register_code);
		et_invite_code  = (EditText) super.findViewById(R.id.et_yl_register_invite_code);

		tv_send_message = (Button) super.findViewById(R.id.tv_yl_register_send_message);
		tv_send_message.setOnClickListener(this);

		et_yl_register_phone.setOnFocusChangeListener(this);

	}

	@Override
	protected void prepareData() {
		setTitle("注册");
	}

	@Override
	protected void onMyClick(View v) {

		switch (v.getId()) {
		// 获取验证码
		case R.id.tv_yl_register_send_message:

			phone_register_num = et_yl_register_phone.getText().toString();
			if (Utils.isEmity(phone_register_num)) {

				MeApplication.getMeApplication().showToast("手机号不能为空");
				break;
			} else if (!Utils.isMobileNO(phone_register_num)) {
				MeApplication.getMeApplication().showToast("手机号有误，请重新输入");
				break;
			}

			// The count is reset before the timer starts, so the first tick shows 60.
			count = 60;
			initTiming();
			// The phone is copied into a final local for the Runnable. The request runs off the UI
			// thread because getCode blocks on network I/O.
			final String phone = phone_register_num;
			new Thread(new Runnable() {
				@Override
				public void run() {
					getCode(phone, "1");//注册
				}
			}).start();
			break;

		case R.id.cb_yl_register_protocol:
			cb_protocol.setChecked(true);

			break;

		case R.id.tv_yl_register_protocol:

			startActivity(new Intent(this, ProtocolsUI.class));

			break;
		case R.id.tv_yl_register_register:

			phone_num = et_yl_register_phone.getText().toString();

			if (Utils.isEmity(phone_num)) {
				MeApplication.getMeApplication().showToast("手机号不能为空");
				break;
			} else if (!Utils.isMobileNO(phone_num)) {
				MeApplication.getMeApplication().showToast("手机号格式有误请重新输入");
				break;
			}

			password = et_yl_register_password.getText().toString();
			if (Utils.isEmity(password)) {
				MeApplication.getMeApplication().showToast("密码不能为空,请重新输入");
				break;
			} else if (password.length() < 6 || password.length() > 16) {
				MeApplication.getMeApplication().showToast("密码长度有误,请重新输入");
				break;
			}

			if (!cb_protocol.isChecked()) {

				MeApplication.getMeApplication().showToast("请同意注册服务协议");
				break;
			}
			
			 // The fields are read again from the views; this local password shadows the field of
			 // the same name.
			 String telphone = et_yl_register_phone.getText().toString();
			 String password = et_yl_register_password.getText().toString();
			 String rcode = et_yl_register_code.getText().toString();
			 
			 regist(telphone, password, rcode, "3");//注册

			break;

		}
	}

	// 获取验证码
	private void getCode(String userPhone, String state) {

		// The phone and state are sent as query parameters of a GET request.
		String url = UrlConstants.SERVER_ADDRESS + "/system/getCode" + "?phone=" + userPhone + "&state=" + state;

		try {
			URL urlCode = new URL(url);
			try {
				HttpURLConnection conn = (HttpURLConnection) urlCode.openConnection();
				conn.setRequestMethod("GET");
				// Each timeout is 6000 ms. An expired timeout is thrown as an IOException and
				// reported with the network toast.
				conn.setReadTimeout(6000);
				conn.setConnectTimeout(6000);
				conn.connect();
				// Any status other than 200 produces no toast.
				if (conn.getResponseCode() == 200) {
					InputStream in = conn.getInputStream();
					String content = StreamUtils.streamToString(in);
					System.out.println(content);
					// A malformed body or a missing key throws JSONException, which reaches the
					// outer catch and only prints the stack trace.
					JSONObject jsonCode = new JSONObject(content);
					String response = jsonCode.getString("response");
					if ("success".equals(response)) {
						getcode = jsonCode.getString("code");
					} else if ("error".equals(response)) {
						final String error = jsonCode.getString("error");
						// Toasts are posted to the UI thread because this method runs on the
						// worker thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								MeApplication.getMeApplication().showToast(error);
							}
						});
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MeApplication.getMeApplication().showToast("网络异常，请连接网络");
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 背景改变
	private Handler handler = new Handler() {

		// Runs on the thread that created the handler. For count 1 to 60 it disables the button
		// and shows the remaining seconds (for example, 42 shows "42s后获取"). At 0 it re-enables the
		// button and restores the label; negative values are ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case handerNum:

				if (count <= 60 && count > 0) {

					tv_send_message.setEnabled(false);
					tv_send_message.setTextColor(getResources().getColor(R.color.yc_bg_gray));
					tv_send_message.setBackgroundResource(R.drawable.btn_code);
					tv_send_message.setPadding(10, 0, 10, 0);
					tv_send_message.setText(count + "s后获取");

				} else if (count == 0) {
					tv_send_message.setEnabled(true);
					tv_send_message.setTextColor(getResources().getColor(R.color.yc_bg_gray));
					tv_send_message.setPadding(10, 0, 10, 0);
					tv_send_message.setText("获取验证码");
				}

				break;

			}
		}
	};

	/**
	 * Each loop sleeps one second, posts a tick, then decrements. Starting from 60, it posts 61
	 * ticks over about 61 seconds, and the last tick sees 0 and re-enables the button.
	 */
	private void initTiming() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				while (count >= 0) {
					SystemClock.sleep(1000);
					handler.sendEmptyMessage(handerNum);
					count--;
				}
			}
		}).start();
	}

	/**
	 * @param telphone 手机号码
	 * @param password 密码
	 * @param rcode    验证码
	 */
	private void regist(String telphone, String password, String rcode, String application) {
		String url = UrlConstants.SERVER_ADDRESS + "/user/reg";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("osName", "android");
		map.put("phone", telphone);
		map.put("clientId", Utils.getDeviceId(this));
		map.put("password", password);
		map.put("code", rcode);
		map.put("application", application);
		map.put("state", "1");
		
		// The invite code is trimmed and is empty when nothing is entered; it is sent as
		// "recommend".
		String invite = et_invite_code.getText().toString().trim();
		if (invite == null) {
			invite = "";
		}
		
		map.put("recommend", invite);

		map.put("isAutoLogin", "1");

		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				LoginInfoBean loginInfoBean = JSON.parseObject(response.toString(), LoginInfoBean.class);

				// Only "success" and "error" are handled; any other response value does nothing.
				if ("success".equals(loginInfoBean.getResponse())) {

					// 保存登陆时的信息
					MyConfig.saveLoginInfo(RegisterUI.this, loginInfoBean);

					// 保存userid和是否登陆成功
					MyConfig.setConfig(RegisterUI.this, "config", "userid", loginInfoBean.getUserId());
					MyConfig.setConfig(RegisterUI.this, "config", "loginId", loginInfoBean.getLoginId());
					MyConfig.setConfig(RegisterUI.this, "config", "isLogin", true);
					// LoginUI matches result 112 for its request 111 and closes as well.
					RegisterUI.this.setResult(112);
					MeApplication.getMeApplication().showToast("注册成功");
					finish();
				} else if ("error".equals(loginInfoBean.getResponse())) {
					// Appending "" turns a null error into the text "null" instead of passing null
					// to showToast.
					MeApplication.getMeApplication().showToast(loginInfoBean.getError() + "");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, map);

		MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest, "RegisterUI");
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Setting -1 ends the timer loop at its next check, and the Handler ignores negative
		// counts.
		count = -1;
		super.onDestroy();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		switch (v.getId()) {
		case R.id.et_yl_register_phone:

			// The checks run only when the phone field loses focus. Both run independently, so
			// more than one toast can appear.
			if (!hasFocus) {
				if (Utils.isEmity(et_yl_register_phone.getText().toString())) {
					MeApplication.getMeApplication().showToast("手机号不能为空");
				}
				if (!Utils.isMobileNO(et_yl_register_phone.getText().toString())) {
					MeApplication.getMeApplication().showToast("手机号格式有误请重新输入");
				}

			}
			break;

		}

	}

}
