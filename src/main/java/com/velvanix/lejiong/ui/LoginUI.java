/*
 * Signs a user in either with a phone number and password or through a QQ, WeChat or Sina Weibo
 * account authorized with ShareSDK. Both paths end in login, which posts to the server's
 * /user/login endpoint. The map is built from the form fields or from the third-party profile that
 * loginCallBack stores in fields. On a non-error reply the parsed LoginInfoBean is saved, the
 * userid, loginId and isLogin config values are written, and the screen closes. Registration is
 * opened for a result, so a successful sign-up closes this screen too.
 */
package com.velvanix.lejiong.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.LoginThirdManager;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvanix.lejiong.MeApplication;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.LoginInfoBean;
import com.velvanix.lejiong.http.JsonObjectPostRequest;
import com.velvanix.lejiong.utils.Constants;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.UrlConstants;
import com.velvanix.lejiong.utils.Utils;
import com.velvanix.lejiong.utils.ViewUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUI extends BaseUI implements android.view.View.OnFocusChangeListener, LoginThirdManager.LoginThirdCallBack {

	private EditText et_user_phone, et_user_pass;
	private String user_pass, user_phone;
	/**
	 * Platform code passed to LoginThirdManager.getInstance just before authorize: 1 for QQ, 2 for
	 * Sina Weibo, 3 for WeChat.
	 */
	private int type;

	private TextView tv_login, tv_register, tv_forget_pass;

	private ImageView iv_yl_login_qq, iv_yl_login_sina, iv_yl_login_wechat,
			ivSuoIcon;

	// 第三方登陆
	private String thirdUserId, thirdUserName, imageUrl = "";
	/**
	 * Read from the "isResetPass" intent extra in prepareData; when true, back also finishes every
	 * activity held in Constants.LIST_ACTIVITY.
	 */
	private boolean isResetPass = false;

	/**
	 * Sent only with third-party logins: it starts at 1, and loginCallBack sets 2 for QQ, 3 for
	 * WeChat and 4 for Sina Weibo. A phone login sends the string "1" instead.
	 */
	private int loginState = 1;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.yl_login);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replaces the stored intent so later getIntent() calls see this new intent instead of the
		// one that first launched the activity.
		setIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void findView_AddListener() {

		tv_login = (TextView) super.findViewById(R.id.tv_yl_login_login);
		tv_login.setOnClickListener(this);
		tv_register = (TextView) super.findViewById(R.id.tv_yl_login_register);
		tv_register.setOnClickListener(this);
		tv_forget_pass = (TextView) super
				.findViewById(R.id.tv_yl_login_forget_pass);
		tv_forget_pass.setOnClickListener(this);

		iv_yl_login_qq = (ImageView) super.findViewById(R.id.iv_yl_login_qq);
		iv_yl_login_qq.setOnClickListener(this);
		iv_yl_login_sina = (ImageView) super
				.findViewById(R.id.iv_yl_login_sina);
		iv_yl_login_sina.setOnClickListener(this);
		iv_yl_login_wechat = (ImageView) super
				.findViewById(R.id.iv_yl_login_wechat);
		iv_yl_login_wechat.setOnClickListener(this);

		et_user_phone = (EditText) super
				.findViewById(R.id.et_yl_login_user_phone);
		et_user_pass = (EditText) super.findViewById(R.id.et_yl_login_user_pass);

		// Only the phone field is checked on blur; the password is checked only when the login
		// button is pressed.
		et_user_phone.setOnFocusChangeListener(this);

	}

	/**
	 * Sets the margins of the icon's parent view, not the icon itself, converting each value with
	 * ViewUtil.obtainViewPx (true for left/right, false for top/bottom) and truncating to int. The
	 * parent's layout params must be LinearLayout.LayoutParams or the cast throws
	 * ClassCastException.
	 */
	public void getImageViewId(ImageView iv, float left, float top,
			float right, float bottom) {

		LinearLayout.LayoutParams layoutParamsIcon = (LinearLayout.LayoutParams) ((View) iv
				.getParent()).getLayoutParams();
		layoutParamsIcon.leftMargin = (int) ViewUtil.obtainViewPx(this, left,
				true);
		layoutParamsIcon.topMargin = (int) ViewUtil.obtainViewPx(this, top,
				false);
		layoutParamsIcon.rightMargin = (int) ViewUtil.obtainViewPx(this, right,
				true);
		layoutParamsIcon.bottomMargin = (int) ViewUtil.obtainViewPx(this,
				bottom, false);

	}

	@Override
	protected void prepareData() {

		// 初始化
		ShareSDK.initSDK(this);
		// Registers this activity so loginCallBack receives the authorized Platform after any of
		// the authorize calls below.
		LoginThirdManager.getInstance(this, 0)
				.setLoginThirdCallBack(this);
		isResetPass = getIntent().getBooleanExtra("isResetPass", false);

	}

	@Override
	protected void onMyClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_yl_login_forget_pass:
			intent = new Intent(this, ForgetPassUI.class);
			startActivityForResult(intent, 114);
			finish();
			break;
		case R.id.tv_yl_login_register:
			intent = new Intent(this, RegisterUI.class);
			// RegisterUI sets result 112 after a successful registration, which onActivityResult
			// matches against request 111.
			startActivityForResult(intent, 111);
			break;
		case R.id.tv_yl_login_login:
			user_phone = et_user_phone.getText().toString();
			user_pass = et_user_pass.getText().toString();
			// Checks run in order and stop at the first failure with a single toast: empty phone,
			// invalid number, empty password, then a length outside 6 to 16. For example, a valid
			// phone with a 5-character password shows only the length toast and sends no request.
			if (Utils.isEmity(user_phone)) {
				MeApplication.getMeApplication().showToast("手机号不能为空");
				break;
			} else if (!Utils.isMobileNO(user_phone)) {
				MeApplication.getMeApplication().showToast("手机号格式有误,请重新输入");
				break;
			} else if (Utils.isEmity(user_pass)) {
				MeApplication.getMeApplication().showToast("密码不能为空");
				break;
			} else if (user_pass.length() < 6 || user_pass.length() > 16) {
				MeApplication.getMeApplication().showToast("密码长度有误");
				break;
			}

			login(false);

			break;
		// 微信和QQ和新浪
		case R.id.iv_yl_login_qq:

			type = 1;
			// authorize only starts the platform flow; the result arrives later in loginCallBack,
			// which performs the actual login.
			LoginThirdManager.getInstance(this, type).authorize(
					ShareSDK.getPlatform(QQ.NAME));

			break;

		case R.id.iv_yl_login_wechat:
			type = 3;
			LoginThirdManager.getInstance(this, type).authorize(
					ShareSDK.getPlatform(Wechat.NAME));

			break;

		case R.id.iv_yl_login_sina:
			type = 2;
			LoginThirdManager.getInstance(this, type).authorize(
					ShareSDK.getPlatform(SinaWeibo.NAME));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes only for these two request/result pairs; any other result, including a cancelled
		// registration, leaves the login screen open.
		if (requestCode == 111 && resultCode == 112) {
			finish();
		} else if (requestCode == 114 && resultCode == 116) {
			finish();
		}
	}

	@Override
	protected void back() {

		if (isResetPass) {

			for (int i = 0; i < Constants.LIST_ACTIVITY.size(); i++) {
				Constants.LIST_ACTIVITY.get(i).finish();
			}
		}

		finish();

	}

	private void login(boolean isThird) {

		String url = UrlConstants.SERVER_ADDRESS + "/user/login";
		Map<String, Object> map = new HashMap<String, Object>();

		// Third-party logins send the platform's user id and name with the numeric loginState.
		// Phone logins send the credentials with loginState as the string "1".
		if (isThird) {

			map.put("thirdUserId", thirdUserId);
			map.put("thirdUserName", thirdUserName);
			map.put("loginState", loginState);

		} else {
			map.put("phone", user_phone);
			map.put("password", user_pass);
			map.put("loginState", "1");

		}

		// Empty for phone logins unless an earlier third-party callback in this activity already
		// set it.
		map.put("imageUrl", imageUrl);
		map.put("clientId", MyConfig.getDeviceInfo(this).getId());
		LogUtils.i("map.get(\"clientId\") -> " + map.get("clientId"));

		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(
				url, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						try {
							LoginInfoBean loginInfoBean = JSON.parseObject(
									response.toString(), LoginInfoBean.class);
							// The bean is parsed first, then success is judged by the "response"
							// field not being "error". A reply without that key makes getString
							// throw JSONException, which is handled below with a generic toast.
							if (!response.getString("response").equals("error")) {
								MyConfig.saveLoginInfo(LoginUI.this,
										loginInfoBean);

								// These config values are what mark the user as logged in; they
								// are written only on the success branch.
								MyConfig.setConfig(LoginUI.this, "config",
										"userid", loginInfoBean.getUserId());
								MyConfig.setConfig(LoginUI.this, "config",
										"loginId", loginInfoBean.getLoginId());
								MyConfig.setConfig(LoginUI.this, "config",
										"isLogin", true);

								MeApplication.getMeApplication().showToast(
										"登录成功");
								finish();
							} else {
								MeApplication.getMeApplication().showToast(
										loginInfoBean.getError());
							}
						} catch (JSONException e) {
							e.printStackTrace();
							MeApplication.getMeApplication().showToast(
									"你输入信息有误，请确认后重试");
							Log.e("mira", "输入信息有误");

						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MeApplication.getMeApplication().showToast("网络异常，请稍后尝试");
					}
				}, map);
		// The "LoginUI" tag groups this request in the application's Volley queue.
		MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest,
				"LoginUI");
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.et_yl_login_user_phone:

			// The two checks are independent rather than else-if, so leaving the field can show
			// more than one toast.
			if (!hasFocus) {
				if (Utils.isEmity(et_user_phone.getText().toString())) {
					MeApplication.getMeApplication().showToast("手机号不能为空");
				}
				if (!Utils.isMobileNO(et_user_phone.getText().toString())) {
					MeApplication.getMeApplication().showToast("手机号格式有误请重新输入");
				}

			}
			break;
		}

	}

	@Override
	public void loginCallBack(int type, Platform pf) {

		// A platform other than these three keeps the previous loginState value.
		if (pf.getName().equals(QQ.NAME)) {
			loginState = 2;
		} else if (pf.getName().equals(Wechat.NAME)) {
			loginState = 3;
		} else if (pf.getName().equals(SinaWeibo.NAME)) {
			loginState = 4;
		}

		// Profile values come from the platform's local database after authorization; imageUrl is
		// also sent with the request.
		thirdUserId = pf.getDb().getUserId();
		thirdUserName = pf.getDb().getUserName();
		imageUrl = pf.getDb().getUserIcon();

		login(true);
	}
}
