/*
 * Runs the registration screen, where the user enters a phone number, password, SMS code and
 * optional invite code. The send button checks the phone number and asks UserEngie for a code.
 * Only after that request succeeds does a 60-second countdown start, which keeps the button
 * disabled. The register button validates the inputs and calls UserEngie.regist. Results come back
 * through handleActionSuccess and handleActionError, where the action-name constants pick the
 * branch. A successful registration saves the returned user, sets the push alias when a userId is
 * stored, and closes the screen.
 */
package com.velvanix.lejiong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.velvanix.lejiong.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.engine.UserEngie;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.ToastUtil;
import com.velvanix.lejiong.utils.UserInfoUtil;
import com.velvanix.lejiong.utils.Util;

public class RegisterActivity extends BaseActivity implements View.OnFocusChangeListener {
	private CheckBox cb_protocol;
	private String password;
	private String phone_num;
	private EditText et_yl_register_phone;
	private EditText et_yl_register_password;
	private EditText et_yl_register_code;
	/**
	 * These action names are passed to each userEngie call and compared with equals in the
	 * callbacks, so a callback branch runs only when the strings match exactly.
	 */
	private final String ACNTION_GETCODE = "acntion_getcode";
	private final String ACNTION_REGLISTER = "acntion_register";
	private final int handerNum = 1;
	private EditText et_invite_code;
	private UserEngie userEngie;
	/**
	 * The timer is built in findView_AddListener, started only on a successful code request, and
	 * cancelled in onDestroy so no later tick reaches the button.
	 */
	private TimeCount time;
	private Button title_iv_left;
	private Button tv_send_message;
	/**
	 * Holds the phone used for the code request; unlike phone_num it is read without trim.
	 */
	private String phone_register_num;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userEngie = new UserEngie(this, this);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.register);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		// The timer is still null if findView_AddListener never ran, hence the check.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void findView_AddListener() {
		// The timer runs 60000 ms in 1000 ms ticks; onTick divides by 1000 with integer division,
		// so 59999 ms left shows as 59.
		time = new TimeCount(60000, 1000);
		TextView title_text_center = (TextView) findViewById(R.id.title_text_center);
		title_text_center.setText("注册");
		title_text_center.setTypeface(Util.getTypeface());
		title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setVisibility(View.VISIBLE);
		title_iv_left.setOnClickListener(this);
		TextView tv_register = (TextView) findViewById(R.id.tv_yl_register_register);
		tv_register.setOnClickListener(this);
		tv_register.setTypeface(Util.getTypeface());
		cb_protocol = (CheckBox) findViewById(R.id.cb_yl_register_protocol);
		// The box starts checked, so the consent check in the register branch passes unless the
		// user unticks it.
		cb_protocol.setChecked(true);
		TextView tv_protocol = (TextView) findViewById(R.id.tv_yl_register_protocol);
		tv_protocol.setOnClickListener(this);
		et_yl_register_phone = (EditText) findViewById(R.id.et_yl_register_phone);
		et_yl_register_password = (EditText) findViewById(R.id.et_yl_register_password);
		et_yl_register_code = (EditText) findViewById(R.id.et_yl_register_code);
		et_invite_code = (EditText) findViewById(R.id.et_yl_register_invite_code);
		tv_send_message = (Button) findViewById(R.id.tv_yl_register_send_message);
		tv_send_message.setOnClickListener(this);
		tv_send_message.setTypeface(Util.getTypeface());

		et_yl_register_phone.setOnFocusChangeListener(this);

	}

	@Override
	protected void prepareData() {
	}

	@Override
	protected void onMyClick(View v) {
		// When clickInterval(500) returns true the click is dropped before any branch runs.
		if (clickInterval(500))
			return;
		switch (v.getId()) {
		case R.id.title_iv_left:
			finish();
			break;
		case R.id.tv_yl_register_send_message:
			phone_register_num = et_yl_register_phone.getText().toString();
			if(Utils.isEmity(phone_register_num))
			{
				ToastUtil.showToast("手机号不能为空");
				return;
			}
			if(!Utils.isPhone(phone_register_num))
			{
				ToastUtil.showToast("手机号有误，请重新输入");
				return;
			}
			// The phone number has already passed both the empty check and the format check at
			// this point.
			userEngie.getCode(ACNTION_GETCODE, phone_register_num, "1");
			break;
		case R.id.cb_yl_register_protocol:
			cb_protocol.setChecked(true);
			break;
		case R.id.tv_yl_register_protocol:
			Intent intentWebView = new Intent(this, WebViewActivity.class);
			intentWebView.putExtra("title", "用户协议");
			intentWebView.putExtra("desc", "用户协议");
			intentWebView.putExtra("contentUrl",
					"file:///android_asset/protocols.html");
			startActivity(intentWebView);
			break;
		case R.id.tv_yl_register_register:
			phone_num = et_yl_register_phone.getText().toString().trim();
			if (Utils.isEmity(phone_num)) {
				ToastUtil.showToast("手机号不能为空");
				return;
			}
			if (!Utils.isPhone(phone_num)) {
				ToastUtil.showToast("手机号格式有误请重新输入");
				return;
			}
			password = et_yl_register_password.getText().toString().trim();
			if (Utils.isEmity(password)) {
				ToastUtil.showToast("密码不能为空,请重新输入");
				return;
			}
			// Allowed lengths run from 6 to 16 inclusive after trim; a 5-character password is
			// rejected and a 16-character one is accepted.
			if (this.password.length() < 6 || this.password.length() > 16) {
				ToastUtil.showToast("密码长度有误,请重新输入");
				return;
			}
			if (!cb_protocol.isChecked()) {
				ToastUtil.showToast("请同意注册服务协议");
				return;
			}
			// The fields are read again and trimmed the same way, so these values match the ones
			// just checked. The local password shadows the field of the same name.
			String telphone = et_yl_register_phone.getText().toString().trim();
			String password = et_yl_register_password.getText().toString()
					.trim();
			String rcode = et_yl_register_code.getText().toString().trim();
			String invite = et_invite_code.getText().toString().trim();
			userEngie.regist(ACNTION_REGLISTER, telphone, password, rcode, "1",
					invite);
			break;
		}
	}

	@Override
	public void handleActionError(String actionName, Object... args) {
		if (actionName.equals(ACNTION_GETCODE)) {
			// The error message is taken from args[0] through toString.
			String errorMsg = args[0].toString();
			ToastUtil.showToast(errorMsg);
		} else if (actionName.equals(ACNTION_REGLISTER)) {
			String errorMsg = args[0].toString();
			ToastUtil.showToast(errorMsg);
		}

	}

	@Override
	public void handleActionSuccess(String actionName, Object... args) {
		if (actionName.equals(ACNTION_GETCODE)) {
			// The countdown starts only here, so a failed code request leaves the send button
			// clickable.
			time.start();
		} else if (actionName.equals(ACNTION_REGLISTER)) {
			// For the register action, args[0] is cast to UserBean.
			UserBean user = (UserBean) args[0];
			UserInfoUtil.getinstance().saveLoginInfo(user);
			// userId is read from MyConfig after the login info is saved, and the push alias is
			// set only when that value is non-empty.
			if (!MyConfig.getinstance().getString("userId")
					.equals("")) {
				JPushInterface.setAliasAndTags(getApplicationContext(), MyConfig
						.getinstance().getString("userId"),
						null, null);
			}
			finish();
			ToastUtil.showToast("注册成功");
		}
	}

	@Override
	public void handleActionStart(String actionName, Object object) {
		super.handleActionStart(actionName, object);
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends, the button is re-enabled and relabelled so a new code can
			// be requested.
			tv_send_message.setText("重获验证码");
			tv_send_message.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick disables the button again and shows the whole seconds remaining.
			tv_send_message.setClickable(false);
			tv_send_message.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.et_yl_register_phone:
			// The phone check runs only when the field loses focus. It only shows a toast and does
			// not stop the user from moving on.
			if (!hasFocus) {
				if (Utils.isEmity(et_yl_register_phone.getText()
						.toString())) {
					ToastUtil.showToast("手机号不能为空");
				} else if (!Util.isPhone(et_yl_register_phone
						.getText().toString().trim())) {
					ToastUtil.showToast("手机号格式有误请重新输入");
				}
			}
			break;
		}
	}
}
