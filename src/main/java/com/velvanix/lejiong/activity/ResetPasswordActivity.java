/*
 * Lets the user choose a new password for the phone number passed in the launching intent's
 * "user_phone" extra. loadViewLayout and findView_AddListener supply the layout, set the title bar
 * and attach the back and OK buttons to onMyClick. On OK, the two password fields are checked and,
 * if they pass, the user engine's resetPass is called with the phone, the password and an action
 * tag. handleActionSuccess saves the returned user as the login info and closes the screen when
 * that tag comes back. handleActionError shows the message it receives.
 */
package com.velvanix.lejiong.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvanix.lejiong.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.engine.UserEngie;
import com.velvanix.lejiong.utils.ToastUtil;
import com.velvanix.lejiong.utils.UserInfoUtil;
import com.velvanix.lejiong.utils.Util;

public class ResetPasswordActivity extends BaseActivity implements
		View.OnFocusChangeListener {

	private EditText et_forgotpassword_phone;
	private EditText et_yl_forgotpassword_code;
	private String passdword;
	private String user_phone;
	private String passdword2;
	private TextView tv_ok;
	private Button title_iv_left;
	private final String ACNTION_GETCODE = "acntion_getcode";
	/**
	 * Action tag passed to resetPass and matched again in handleActionSuccess, so both must use
	 * this same constant.
	 */
	private final String ACNTION_REGLISTER = "acntion_register";
	private UserEngie userEngie;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		userEngie = new UserEngie(this, this);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.reg_password);
	}

	@Override
	protected void findView_AddListener() {
		user_phone = getIntent().getStringExtra("user_phone");
		et_forgotpassword_phone = (EditText) findViewById(R.id.et_forgotpassword_phone);
		et_yl_forgotpassword_code = (EditText) findViewById(R.id.et_yl_forgotpassword_code);
		TextView title_text_center = (TextView) findViewById(R.id.title_text_center);
		title_text_center.setText("密码重置");

		title_text_center.setTypeface(Util.getTypeface());
		title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setVisibility(View.VISIBLE);
		title_iv_left.setOnClickListener(this);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(this);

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
	protected void onMyClick(View v) {
		// Taps for which clickInterval(500) returns true are dropped before any button is handled.
		if (clickInterval(500)) {
			return;
		}
		switch (v.getId()) {
		case R.id.title_iv_left:
			finish();
			break;
		case R.id.tv_ok:
			// Both fields are read trimmed, so leading or trailing spaces are ignored in each.
			passdword = et_forgotpassword_phone.getText().toString().trim();
			passdword2 = et_yl_forgotpassword_code.getText().toString().trim();
			// Checks run in order and only the first failure is shown: "abc12" fails the length
			// check, while "abc123" with "abc124" fails the match check. Only two equal values of
			// six or more characters reach resetPass.
			if ("".equals(passdword)) {
				ToastUtil.showToast("密码不能为空");
			} else if (passdword.length() < 6) {
				ToastUtil.showToast("请输入6位以上数字或字母");
			} else if (!passdword.equals(passdword2) || passdword.length() < 6) {
				ToastUtil.showToast("您两次输入的密码不一致");
			} else {
				userEngie.resetPass(ACNTION_REGLISTER, user_phone, passdword);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void handleActionError(String actionName, Object... args) {
		// Only the first argument is used, so callers must pass at least one; its toString() is
		// shown unchanged.
		String errorMsg = args[0].toString();
		ToastUtil.showToast(errorMsg);
	}

	@Override
	public void handleActionSuccess(String actionName, Object... args) {
		// The success toast is shown for any action name, before the tag is checked.
		ToastUtil.showToast("密码重置成功");
		if (actionName.equals(ACNTION_REGLISTER)) {
			UserBean userInfo = (UserBean) args[0];
			// Storing the returned bean as login info leaves the user signed in with the new
			// password before the screen closes.
			UserInfoUtil.getinstance().saveLoginInfo(userInfo);
			finish();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.et_yl_register_phone:
			if (!hasFocus) {
				if (Utils.isEmity(et_forgotpassword_phone.getText().toString())) {
					ToastUtil.showToast("手机号不能为空");
				} else if (!Util.isPhone(et_forgotpassword_phone.getText()
						.toString().trim())) {
					ToastUtil.showToast("手机号格式有误请重新输入");
				}
			}
			break;

		default:
			break;
		}

	}

}
