/*
 * Lets a user who forgot their password verify a phone number by SMS code. "Get code" checks that
 * the number is present and well formed, then asks UserEngie for a code. "OK" sends the number and
 * the code to UserEngie.findPass. Results return through handleActionSuccess and
 * handleActionError, keyed by the two action-name constants. A successful code request starts a
 * 60-second countdown that disables the button. A successful check opens ResetPasswordActivity
 * with the phone number and closes this screen.
 */
package com.velvanix.lejiong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvanix.lejiong.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.ScreenManager;
import com.velvanix.lejiong.engine.UserEngie;
import com.velvanix.lejiong.utils.ToastUtil;
import com.velvanix.lejiong.utils.Util;

/**
 * 忘记密码界面
 */
public class ForgotPasswordActivity extends BaseActivity implements
		View.OnFocusChangeListener {
	private Button title_iv_left;

	private TextView tv_ok;
	private TimeCount time;
	private Button button_getcode;
	private EditText et_forgotpassword_phone, et_yl_forgotpassword_code;
	private String phone_num, code;
	private UserEngie userEngie;
	/**
	 * The two action names tag each UserEngie request so that the shared success callback can tell
	 * which request finished.
	 */
	private final String ACNTION_GETCODE = "acntion_getcode";
	private final String ACNTION_REGLISTER = "acntion_register";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created after super.onCreate has already run the setup hooks; this is fine because the
		// engine is only used from clicks.
		userEngie = new UserEngie(this, this);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.forgot_password);
	}

	@Override
	protected void findView_AddListener() {
		// The countdown lasts 60 s with a tick every 1 s, but it only starts when a code request
		// succeeds.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		et_forgotpassword_phone = (EditText) findViewById(R.id.et_forgotpassword_phone);
		et_yl_forgotpassword_code = (EditText) findViewById(R.id.et_yl_forgotpassword_code);
		TextView title_text_center = (TextView) findViewById(R.id.title_text_center);
		// 给title赋值
		title_text_center.setText("忘记密码");
		title_text_center.setTypeface(Util.getTypeface());
		title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setVisibility(View.VISIBLE);

		title_iv_left.setOnClickListener(this);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(this);
		tv_ok.setTypeface(Util.getTypeface());
		button_getcode = (Button) findViewById(R.id.button_getcode);
		button_getcode.setOnClickListener(this);
		button_getcode.setTypeface(Util.getTypeface());
	}

	@Override
	protected void prepareData() {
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
		// Cancelling stops the timer from firing ticks that would change the button after the
		// screen is gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	// 按返回键干事
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		// Back is consumed and routed through ScreenManager, the same as the title bar's left
		// button.
		case KeyEvent.KEYCODE_BACK: {
			ScreenManager.getScreenManager().popAllActivityExceptOne(
					ForgotPasswordActivity.class);
			flag = true;
			break;
		}
		default: {
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		}
		return flag;
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.button_getcode:
			// Checks for emptiness first so that an empty field shows "please enter" rather than
			// "bad number".
			phone_num = et_forgotpassword_phone.getText().toString().trim();
			if (phone_num != null && !"".equals(phone_num)) {
				if (Utils.isPhone(phone_num)) {
					// 获取验证码
					userEngie.getCode(ACNTION_GETCODE, phone_num,"2");
				} else {
					ToastUtil.showToast("手机号有误，请重新输入");
				}
			} else {
				ToastUtil.showToast("请输入手机号码");
			}
			break;
		case R.id.tv_ok:
			// Unlike the get-code branch, only emptiness is checked here, not the phone number's
			// format.
			phone_num = et_forgotpassword_phone.getText().toString().trim();
			code = et_yl_forgotpassword_code.getText().toString().trim();
			if ("".equals(phone_num)) {
				ToastUtil.showToast("手机号不能为空");
			} else {
				if (code != null && !"".equals(code)) {
					userEngie.findPass(ACNTION_REGLISTER, phone_num, code);
				} else {
					ToastUtil.showToast("请输入验证码");
				}
			}
			break;
		case R.id.title_iv_left:
			ScreenManager.getScreenManager().popAllActivityExceptOne(
					ForgotPasswordActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Each tick disables the code button and shows the whole seconds left, so 59000 ms remaining
	 * shows "59". onFinish re-enables the button with a "get again" label.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			button_getcode.setText("重获验证码");
			button_getcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			button_getcode.setClickable(false);
			button_getcode.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}

	@Override
	public void handleActionError(String actionName, Object... args) {
		// Expects the engine to pass the error message as the first argument; with no arguments,
		// args[0] would throw.
		String errorMsg = args[0].toString();
		ToastUtil.showToast(errorMsg);
	}

	@Override
	public void handleActionSuccess(String actionName, Object... args) {
		if (actionName.equals(ACNTION_REGLISTER)) {
			// phone_num is the value read on the most recent OK click, and it is passed on to the
			// reset screen.
			Intent intent = new Intent(this, ResetPasswordActivity.class);
			intent.putExtra("user_phone", phone_num);
			startActivity(intent);
			finish();
		} else if (actionName.equals(ACNTION_GETCODE)) {
			// The countdown starts only after the server accepts the code request, so a failed
			// request leaves the button clickable.
			time.start();
		}
	}

	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.et_yl_register_phone:
			if (!hasFocus) {
				if (Utils.isEmity(et_forgotpassword_phone.getText().toString())) {
					ToastUtil.showToast("手机号不能为空");
				} else {
					boolean isphone = Util.isPhone(et_forgotpassword_phone
							.getText().toString().trim());
					if (!isphone) {
						ToastUtil.showToast("手机号格式有误请重新输入");
					}
				}

			}
			break;
		default:
			break;
		}
	}
}
