/*
 * Shows a full-screen splash image that fades in over four seconds, then opens either the guide
 * screen or the home screen depending on a stored "guide" flag, and finishes itself. While the
 * fade runs, it starts a Baidu location client that polls for fixes, saves the first usable one
 * that has an address, and then stops the client. It also collects device info when no OS name is
 * stored yet, and creates the app's folder tree under Constants.path. Umeng analytics is notified
 * on resume and pause.
 */
package com.velvanix.lejiong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.velvanix.lejiong.Constants;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.LocationBean;
import com.velvanix.lejiong.utils.LocationBeanUtil;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.Util;

import java.io.File;

public class WelcomeActivity extends Activity {

	/**
	 * Read only when the animation ends; false sends the user to the guide screen, true to the
	 * home screen.
	 */
	private boolean guide;
	private ImageView iv_yl_welcome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to run before setContentView, otherwise Android throws an
		// exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yl_activity_welcome);
		iv_yl_welcome = (ImageView) findViewById(R.id.iv_yl_welcome);
		Glide.with(this).load(R.drawable.welcome).into(iv_yl_welcome);

		// 百度地图定位
		initBaiDuLocate();
		// 获取设备信息
		String osName = MyConfig.getConfig(this, "user_config", "osName", "");
		// An empty stored OS name counts as "device info not collected", so Util.getDeviceInfo
		// runs on every launch while the value stays empty.
		if (osName.equals("")) {
			Util.getDeviceInfo(this);
		}

		// The fade goes from 10% to full opacity over 4000 ms; navigation waits for
		// onAnimationEnd, so this duration is the splash time.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		alphaAnimation.setDuration(4000);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				guide = MyConfig.getinstance().getBoolean("guide");
				if (!guide) {
					Intent intent = new Intent(WelcomeActivity.this,
							GuideActivity.class);
					startActivity(intent);
					// Calling finish keeps the splash off the back stack, so pressing Back from
					// the next screen does not return here.
					finish();
				} else {
					Intent intent = new Intent(WelcomeActivity.this,
							HomeActivity.class);
					startActivity(intent);
					finish();
				}

			}
		});
		iv_yl_welcome.startAnimation(alphaAnimation);

		initFolder();
	}

	private void initFolder() {
		// Folders are created parent-first: mkdirs builds the whole lejiong path, while the later
		// mkdir calls create one level each, so they depend on the earlier folders existing.
		// Failures are only printed.
		File folder = new File(Constants.path + "/lejiong/");
		try {
			if (!folder.exists())
				folder.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}

		File photofolder = new File(Constants.path + "/lejiong/video");
		try {
			if (!photofolder.exists())
				photofolder.mkdir();
		} catch (Exception e) {
			e.printStackTrace();
		}

		File video = new File(Constants.path + "/lejiong/video/Temp");
		try {
			if (!video.exists())
				video.mkdir();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initBaiDuLocate() {
		final LocationClient locationClient = new LocationClient(
				getApplicationContext()); // 声明LocationClient类
		BDLocationListener myListener = new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				try {
					LogUtils.debug("MyLocationListenner", "定位中------------------"
							+ location.getLatitude() + "-----"
							+ location.getLongitude() + "---"
							+ location.getAddrStr());

					// A fix is used only when its latitude's string form is not the sentinel
					// "4.9E-324" and an address string is present; other callbacks are ignored and
					// polling continues.
					if (location != null
							&& !"4.9E-324".equals(location.getLatitude() + "")
							&& !(location.getLatitude() + "").equals("")) {
						if (location.getAddrStr() != null) {
							// GPS, network and offline results are all saved the same way; server,
							// network and criteria errors are only logged, and the client keeps
							// running.
							if (location.getLocType() == BDLocation.TypeGpsLocation) {
								// GPS定位结果
								saveLocation(locationClient, location);
							} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
								// 网络定位结果
								saveLocation(locationClient, location);
							} else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
								// 离线定位结果
								saveLocation(locationClient, location);
							} else if (location.getLocType() == BDLocation.TypeServerError) {
								Log.i("zq", "服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
							} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
								Log.i("zq", "网络不同导致定位失败，请检查网络是否通畅");
							} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
								Log.i("zq", "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		Log.i("zq", "定位启动");
		locationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		// The client requests a new fix every 2000 ms in high-accuracy mode with GPS and address
		// lookup on, so several callbacks may arrive before one passes the checks.
		option.setScanSpan(2000);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 设置返回的定位结果坐标系
		option.setCoorType("gcj02");
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		option.setIgnoreKillProcess(false);
		locationClient.start();
	}

	/**
	 * Copies the address parts into a LocationBean, with latitude and longitude converted to
	 * strings, and persists it. It then stops the client, so polling ends after the first saved
	 * fix.
	 */
	private void saveLocation(LocationClient locationClient, BDLocation location) {
		LogUtils.debug("MyLocationListenner", "定位成功------------------");
		LocationBean info = new LocationBean();
		info.addrStr = location.getAddrStr();
		info.city = location.getCity();
		info.cityCode = location.getCityCode();
		info.district = location.getDistrict();
		info.lat = location.getLatitude() + "";
		info.lng = location.getLongitude() + "";
		info.province = location.getProvince();
		info.street = location.getStreet();
		LocationBeanUtil.saveLocationBean(info);
		locationClient.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		iv_yl_welcome.setBackgroundDrawable(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng pairs this call with MobclickAgent.onPause to measure how long this screen is
		// shown.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
