/*
 * Lets a user set a new password for a phone number handed over by the launching screen.
 * prepareData reads the number from the "user_phone" intent extra and shows it read-only. Tapping
 * submit checks the typed password and, if it passes, posts phone and password to the reset
 * endpoint through the application-wide request queue. The screen then opens LoginUI with
 * "isResetPass" set and closes. A "success" reply saves phone, password and a logged-in flag to
 * the "config" preferences and opens ControlCenterUI.
 */
package com.velvanix.lejiong.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvanix.lejiong.MeApplication;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.RequestReturnBean;
import com.velvanix.lejiong.http.JsonObjectPostRequest;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.UrlConstants;
import com.velvanix.lejiong.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ResetPassUI extends BaseUI {

	private TextView tv_user_phone;
	private EditText et_user_pass;
	/**
	 * Comes from the launching intent and is null when that extra is absent; the same value is
	 * sent to the server on submit.
	 */
	private String user_phone;
	private String user_pass;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.yl_reset_pass);
	}

	@Override
	protected void findView_AddListener() {
		tv_user_phone = (TextView) findViewById(R.id.tv_yl_reset_pass_user_phone);
		et_user_pass = (EditText) findViewById(R.id.et_yl_reset_pass_user_pass);
		TextView tv_submit = (TextView) findViewById(R.id.tv_yl_reset_pass_submit);

		tv_submit.setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
		setTitle("重置密码");
		user_phone = getIntent().getStringExtra("user_phone");
		tv_user_phone.setText(user_phone);
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.tv_yl_reset_pass_submit:
			user_pass = et_user_pass.getText().toString();
			// An empty field only shows a toast and sends nothing.
			if (Utils.isEmity(user_pass)) {
				MeApplication.getMeApplication().showToast("密码不能为空");
			} else if (user_pass.length() >= 6 && user_pass.length() <= 16) {
				// The length range is inclusive, so "abc12" (5 characters) and any 17-character
				// entry both get the length toast. resetPass only queues the request, so the
				// navigation below runs at once without waiting for the reply.
				resetPass(user_phone, user_pass);
				Intent intent = new Intent(this, LoginUI.class);
				intent.putExtra("isResetPass", true);
				startActivity(intent);
				finish();
			} else {
				MeApplication.getMeApplication().showToast("密码长度有误,请重新输入");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Sends phone and password as the POST body. The listeners run later and react only to the
	 * "success" and "error" response values; any other value shows nothing.
	 */
	private void resetPass(final String user_phone, final String user_pass) {
		String url = UrlConstants.SERVER_ADDRESS + "/user/resetPassword";

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", user_phone);
		map.put("password", user_pass);

		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(
				url, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						RequestReturnBean returnBean = JSON.parseObject(
								response.toString(), RequestReturnBean.class);
						if ("success".equals(returnBean.getResponse())) {

							// Writing these keys lets later screens read the new credentials and
							// the login flag from the "config" preferences.
							MyConfig.setConfig(ResetPassUI.this, "config",
									"user_phone", user_phone);
							MyConfig.setConfig(ResetPassUI.this, "config",
									"user_pass", user_pass);
							MyConfig.setConfig(ResetPassUI.this, "config",
									"isLogin", true);

							Intent intent = new Intent(ResetPassUI.this,
									ControlCenterUI.class);
							startActivity(intent);
							MeApplication.getMeApplication().showToast("密码重置成功");
							finish();
						} else if ("error".equals(returnBean.getResponse())) {
							MeApplication.getMeApplication().showToast("信息有误");
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						MeApplication.getMeApplication().showToast("网络异常，请稍后尝试");
					}
				}, map);

		MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest,
				"ResetPassUI");
	}

	@Override
	protected void back() {
		finish();
	}

}
