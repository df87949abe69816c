package com.velvanix.lejiong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.LoginThirdManager;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.velvanix.lejiong.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.ScreenManager;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.engine.UserEngie;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.ToastUtil;
import com.velvanix.lejiong.utils.UserInfoUtil;

import java.util.LinkedHashSet;

public class LoginActivity extends BaseActivity implements LoginThirdManager.LoginThirdCallBack {
	private EditText et_user_phone;
	private EditText et_user_pass;
	private TextView tv_forget_pass;
	private Button tv_login;
	private Button tv_register;
	private ImageView iv_yl_login_qq;
	private ImageView iv_yl_login_sina;
	private ImageView iv_yl_login_wechat;
	private boolean isResetPass = false;
	private int loginState = 1;
	private ImageView ivSuoIcon;
	private String user_phone;
	private String user_pass;
	private UserEngie userEngie;
	private String thirdUserId;
	private String thirdUserName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userEngie = new UserEngie(this, this);
		
		
		
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.login);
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
	protected void findView_AddListener() {
		tv_login = (Button) findViewById(R.id.tv_yl_login_login);
		tv_login.setOnClickListener(this);
		tv_register = (Button) findViewById(R.id.tv_yl_login_register);
		tv_register.setOnClickListener(this);
		tv_forget_pass = (TextView) findViewById(R.id.tv_yl_login_forget_pass);
		tv_forget_pass.setOnClickListener(this);
		iv_yl_login_qq = (ImageView) findViewById(R.id.iv_yl_login_qq);
		iv_yl_login_qq.setOnClickListener(this);
		iv_yl_login_sina = (ImageView) findViewById(R.id.iv_yl_login_sina);
		iv_yl_login_sina.setOnClickListener(this);
		iv_yl_login_wechat = (ImageView) findViewById(R.id.iv_yl_login_wechat);
		iv_yl_login_wechat.setOnClickListener(this);
		et_user_phone = (EditText) findViewById(R.id.et_yl_login_user_phone);
		et_user_pass = (EditText) findViewById(R.id.et_yl_login_user_pass);
	}

	@Override
	protected void prepareData() {
		MyConfig.getDeviceInfo(LoginActivity.this).getId();
		ShareSDK.initSDK(this);
		LoginThirdManager.getInstance(this, 0).setLoginThirdCallBack(this);
	}

	@Override
	public void handleActionStart(String actionName, Object object) {
		super.handleActionStart(actionName, object);
	}

	@Override
	protected void onMyClick(View v) {

		if (clickInterval(500)) {
			return;
		}
		switch (v.getId()) {
		case R.id.tv_yl_login_login:
			user_phone = et_user_phone.getText().toString();
			user_pass = et_user_pass.getText().toString();

			if (Utils.isEmity(user_phone)) {
				ToastUtil.showToast("手机号不能为空");
			} else {
				if (!Utils.isPhone(user_phone)) {
					ToastUtil.showToast("手机号格式有误,请重新输入");
				} else if (Utils.isEmity(user_pass)) {
					ToastUtil.showToast("密码不能为空");
				} else if (user_pass.length()<6||user_pass.length()>16) {
					ToastUtil.showToast("密码长度有误");
				} else {
					userEngie.login(ACNTION_LOGIN, user_phone, user_pass, MyConfig.getDeviceInfo(this).getId(), "1", "", "");
				}

			}

			break;

		case R.id.tv_yl_login_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.tv_yl_login_forget_pass:
			startActivity(new Intent(this, ForgotPasswordActivity.class));
			ScreenManager.getScreenManager().popAllActivityExceptOne(LoginActivity.class);
			break;
		case R.id.iv_yl_login_qq:
			LoginThirdManager.getInstance(this, 1).authorize(ShareSDK.getPlatform(QQ.NAME));
			break;
		case R.id.iv_yl_login_sina:
			LoginThirdManager.getInstance(this, 2).authorize(ShareSDK.getPlatform(SinaWeibo.NAME));
			break;
		case R.id.iv_yl_login_wechat:
			LoginThirdManager.getInstance(this, 3).authorize(ShareSDK.getPlatform(Wechat.NAME));
			break;

		default:
			break;
		}
	}
	private final String ACNTION_LOGIN = "ACNTION_LOGIN";
	private final String TAG = ACNTION_LOGIN;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ScreenManager.getScreenManager().popAllActivityExceptOne(LoginActivity.class);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void handleActionSuccess(String actionName, Object... args) {
		UserInfoUtil.getinstance().saveLoginInfo((UserBean) args[0]);
		ToastUtil.showToast("登录成功");
		LogUtils.debug("userInfoBean", "----2-----" + ((UserBean) args[0]).toString());
		LogUtils.debug("userInfoBean", "----3-----" + UserInfoUtil.getinstance().getUserDataInfo().toString());
		if (!MyConfig.getinstance().getString("userId").equals("")) {
			LinkedHashSet<String> filterTag = new LinkedHashSet<String>();
			filterTag.add(MyConfig.getinstance().getString("userId").replace("-", "").toString());
			JPushInterface.setAliasAndTags(this, null, filterTag);
			LogUtils.debug(TAG, "SP_PHONE="+MyConfig.getinstance().getString("userId"));
		}
		finish();
	}

	@Override
	public void loginCallBack(int type, Platform pf) {
		if (pf.getName().equals(QQ.NAME)) {
			loginState = 2;
		} else if (pf.getName().equals(Wechat.NAME)) {
			loginState = 3;
		} else if (pf.getName().equals(SinaWeibo.NAME)) {
			loginState = 4;
		}
		thirdUserId = pf.getDb().getUserId();
		thirdUserName = pf.getDb().getUserName();
		userEngie.login(ACNTION_LOGIN, "", "", MyConfig.getDeviceInfo(this).getId(), String.valueOf(loginState), thirdUserId, thirdUserName);
	}

	@Override
	public void handleActionError(String actionName, Object... args) {
		String errorMsg = args[0].toString();
		ToastUtil.showToast(errorMsg);
	}

}
