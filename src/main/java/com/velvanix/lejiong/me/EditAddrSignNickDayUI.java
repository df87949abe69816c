/*
 * An Android screen that edits one of four profile fields (region, nickname, signature or
 * birthday), chosen by the "type" string in the launching intent. prepareData shows only the
 * widgets for that type and seeds them with the intent's "value". Wheel pickers rewrite a preview
 * TextView through onChanged, and the save handler compares the edited text with the original
 * value before calling updateUserInfo(int). That method passes a one-field UserInfo and the shared
 * handler to UserEngie. The handler returns the new value through setResult and finishes, or, for
 * message 1007, fills the city and school name lists from the server reply.
 */
package com.velvanix.lejiong.me;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvanix.lejiong.MeApplication;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.CityBeans;
import com.velvanix.lejiong.beans.LoginInfoBean;
import com.velvanix.lejiong.beans.ProvinceBean;
import com.velvanix.lejiong.beans.SchoolInfoBean;
import com.velvanix.lejiong.domain.UserInfo;
import com.velvanix.lejiong.engie.UserEngie;
import com.velvanix.lejiong.http.GoodMultipartRequest;
import com.velvanix.lejiong.lru.LruMap;
import com.velvanix.lejiong.ui.BaseUI;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.UrlConstants;
import com.velvanix.lejiong.utils.Utils;
import com.velvanix.lejiong.widgets.OnWheelChangedListener;
import com.velvanix.lejiong.widgets.StrericWheelAdapter;
import com.velvanix.lejiong.widgets.WheelView;
import com.yixia.camera.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @Description 此UI可处理 个性签名 修改、昵称 修改、生日 修改、地区 修改
 */
public class EditAddrSignNickDayUI extends BaseUI implements
		OnWheelChangedListener {
	/**
	 * "1" region, "2" nickname, "3" signature, "4" birthday; both prepareData and onMyClick branch
	 * on it, and any other value shows no editor and saves nothing.
	 */
	private String type;
	/**
	 * The field's value as passed in; save compares the edited text with it so that an unchanged
	 * field only shows a toast.
	 */
	private String value;

	private LinearLayout ll_addr;
	private LinearLayout ll_day;
	private EditText et_nick_name;
	private EditText et_sign;

	// 地区 的 控件及数据的定义
	private TextView tv_addr_name;
	/**
	 * Static, so they are shared by every instance and replaced whenever initAddressContent runs
	 * again.
	 */
	public static String[] provinceContent;
	public static String[] schoolContent;
	private WheelView wv_ddr_p;
	private WheelView wv_ddr_s;
	private String[] cityNames;
	private String[] schoolNames;
	/**
	 * Gets one array of school names per city, in the same order as cityNames, when message 1007
	 * arrives.
	 */
	private List<String[]> schoolList = new ArrayList<String[]>();
	// 生日 的 控件及数据的定义
	private TextView tv_day_edit;
	/**
	 * Filled by initDataContent; dayContent is rebuilt in onChanged when the month wheel moves.
	 */
	public static String[] yearContent;
	public static String[] monthContent;
	public static String[] dayContent;
	private WheelView wv_day_year;
	private WheelView wv_day_monch;
	private WheelView wv_day_too;
	/**
	 * Today's date, set by initDay; curDay is reused to reselect a day after the day list is
	 * rebuilt.
	 */
	private int curYear;
	private int curMonth;
	private int curDay;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.yl_me_edit_addr_sign_day_nick_layout);
		// Reads "userId" from the "config" store, with an empty string as the default.
		userId = MyConfig.getConfig(this, "config", "userId",
				"");
	}

	@Override
	protected void findView_AddListener() {

		TextView tvScreen = (TextView) findViewById(R.id.tv_common_headbar_back_name);
		tvScreen.setOnClickListener(this);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_common_headbar_back);
		iv_back.setOnClickListener(this);

		et_nick_name = (EditText) findViewById(R.id.et_yl_me_edit_nick_name);

		ll_addr = (LinearLayout) findViewById(R.id.ll_yl_me_edit_addr);
		tv_addr_name = (TextView) findViewById(R.id.tv_yl_me_edit_addr_edit);
		wv_ddr_p = (WheelView) findViewById(R.id.wv_yl_me_edit_addr_p);
		wv_ddr_s = (WheelView) findViewById(R.id.wv_yl_me_edit_addr_s);

		et_sign = (EditText) findViewById(R.id.et_yl_me_edit_sign);

		ll_day = (LinearLayout) findViewById(R.id.ll_yl_me_edit_day);
		tv_day_edit = (TextView) findViewById(R.id.tv_yl_me_edit_day_edit);
		wv_day_year = (WheelView) findViewById(R.id.wv_yl_me_edit_day_year);
		wv_day_monch = (WheelView) findViewById(R.id.wv_yl_me_edit_day_monch);
		wv_day_too = (WheelView) findViewById(R.id.wv_yl_me_edit_day_day);

	}

	@Override
	protected void prepareData() {
		type = "";
		value = "";
		// Every editor starts hidden or shown only inside these branches, so the layout must not
		// depend on a default visibility.
		if (getIntent() != null) {
			type = getIntent().getStringExtra("type");
			value = getIntent().getStringExtra("value");

			if ("1".equals(type)) {// 地区
				ll_addr.setVisibility(View.VISIBLE);
				ll_day.setVisibility(View.GONE);
				et_nick_name.setVisibility(View.GONE);
				et_sign.setVisibility(View.GONE);
				setTitle("地区");
				// Content must be built before initAddress, because that method wraps
				// provinceContent and schoolContent in adapters.
				initAddressContent();
				initAddress();
				tv_addr_name.setText(value);

			} else if ("2".equals(type)) {// 昵称
				ll_addr.setVisibility(View.GONE);
				ll_day.setVisibility(View.GONE);
				et_nick_name.setVisibility(View.VISIBLE);
				et_sign.setVisibility(View.GONE);
				setTitle("昵称");
				et_nick_name.setText(value);
			} else if ("3".equals(type)) {// 个性签名
				ll_addr.setVisibility(View.GONE);
				ll_day.setVisibility(View.GONE);
				et_nick_name.setVisibility(View.GONE);
				et_sign.setVisibility(View.VISIBLE);
				setTitle("个性签名");
				et_sign.setText(value);

			} else if ("4".equals(type)) {// 生日
				Log.e("danni", type);
				ll_addr.setVisibility(View.GONE);
				ll_day.setVisibility(View.VISIBLE);
				et_nick_name.setVisibility(View.GONE);
				et_sign.setVisibility(View.GONE);
				setTitle("生日");
				tv_day_edit.setText(value);
				// The same ordering applies here: initDay wraps yearContent, monthContent and
				// dayContent, which initDataContent fills.
				initDataContent();
				initDay();
			}
		}

		setRightButton("保存");

	}

	private void initDay() {
		Calendar mydate = Calendar.getInstance();
		curYear = mydate.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 gives 1–12, the range that monthContent holds.
		curMonth = mydate.get(Calendar.MONTH) + 1;
		curDay = mydate.get(Calendar.DAY_OF_MONTH);
		String sysDate = Utils.getData("yyyy-MM-dd");
		String sysYear[] = sysDate.split("-");

		wv_day_year.setAdapter(new StrericWheelAdapter(yearContent));
		// yearContent[0] is "1970", so the current year minus 1970 is that year's index in the
		// wheel.
		wv_day_year.setCurrentItem(Integer.parseInt(sysYear[0]) - 1970);// 初始化时显示的数据
		wv_day_year.setCyclic(true);// 可循环滚动
		wv_day_year.setInterpolator(new AnticipateOvershootInterpolator());// 设置滚动动画
		wv_day_year.addChangingListener(this);// 添加监听

		wv_day_monch.setAdapter(new StrericWheelAdapter(monthContent));
		// Subtracting 1 turns a 1-based month or day into a 0-based wheel index, so month 3
		// selects "03" at index 2.
		wv_day_monch.setCurrentItem(curMonth - 1);// 初始化时显示的数据
		wv_day_monch.setCyclic(true);// 可循环滚动
		wv_day_monch.setInterpolator(new AnticipateOvershootInterpolator());// 设置滚动动画
		wv_day_monch.addChangingListener(this);// 添加监听

		wv_day_too.setAdapter(new StrericWheelAdapter(dayContent));
		wv_day_too.setCurrentItem(curDay - 1);// 初始化时显示的数据
		wv_day_too.setCyclic(true);// 可循环滚动
		wv_day_too.setInterpolator(new AnticipateOvershootInterpolator());// 设置滚动动画
		wv_day_too.addChangingListener(this);// 添加监听
	}

	// 初始化所有 年 月 日 数据
	public void initDataContent() {
		// The years run from 1970 through the current year inclusive, giving year + 1 − 1970
		// entries.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		int start = 1970;
		int end = year + 1;
		yearContent = new String[end - start];
		for (int i = 0; i < end - start; i++) {
			yearContent[i] = String.valueOf(start + i);
		}
		monthContent = new String[12];
		for (int i = 0; i < 12; i++) {
			monthContent[i] = String.valueOf(i + 1);
			// Single digits get a leading zero, so month 1 becomes "01" and the preview reads like
			// yyyy-MM-dd.
			if (monthContent[i].length() < 2) {
				monthContent[i] = "0" + monthContent[i];
			}
		}
		dayContent = new String[31];
		for (int i = 0; i < 31; i++) {
			dayContent[i] = String.valueOf(i + 1);
			if (dayContent[i].length() < 2) {
				dayContent[i] = "0" + dayContent[i];
			}
		}
	}

	/**
	 * 初始化地区选择滚轮
	 */
	private void initAddress() {
		// Both wheels start at index 0, and the preview text changes only after a wheel moves.
		wv_ddr_p.setAdapter(new StrericWheelAdapter(provinceContent));
		wv_ddr_p.setCurrentItem(0);// 初始化时显示的数据
		wv_ddr_p.setCyclic(true);// 可循环滚动
		wv_ddr_p.setInterpolator(new AnticipateOvershootInterpolator());// 设置滚动动画
		wv_ddr_p.addChangingListener(this);// 添加监听

		wv_ddr_s.setAdapter(new StrericWheelAdapter(schoolContent));
		wv_ddr_s.setCurrentItem(0);// 初始化时显示的数据
		wv_ddr_s.setCyclic(true);// 可循环滚动
		wv_ddr_s.setInterpolator(new AnticipateOvershootInterpolator());// 设置滚动动画
		wv_ddr_s.addChangingListener(this);// 添加监听
	}

	// 这里是模拟的地区及学校数据
	public void initAddressContent() {
		provinceContent = new String[] { "北京", "上海", "天津", "河北", "石家庄",
				"河南", };

		schoolContent = new String[] { "河北联合大学", "清华大学", "北京大学", "河北理工大学",
				"家里蹲大学", "西藏大学", "地质大学", };
		// 获取服务器城市 信息
		new UserEngie().getInitAddressCity(handler);
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_headbar_back:
		case R.id.tv_common_headbar_back_name:
			back();
			break;
		case R.id.tv_common_headbar_right:
			// 保存 监听处理
			if ("1".equals(type)) {// 地区
				// The preview text matches value until a wheel moves and onChanged rewrites it as
				// "province-school".
				if (value.equals(tv_addr_name.getText().toString())) {
					MeApplication.getMeApplication().showToast("未修改地区");
				} else {
					updateUserInfo(1);
				}
			} else if ("2".equals(type)) {// 昵称
				// The blank check uses the trimmed text, but the no-change check compares the
				// untrimmed text with value.
				if (Utils.isEmity(et_nick_name.getText().toString().trim())) {
					MeApplication.getMeApplication().showToast("昵称不能为空");
				} else if (value.equals(et_nick_name.getText().toString())) {
					MeApplication.getMeApplication().showToast("未修改昵称");
				} else {
					updateUserInfo(2);
				}

			} else if ("3".equals(type)) {// 个性签名
				if (value.equals(et_sign.getText().toString())) {
					MeApplication.getMeApplication().showToast("未修改签名");
				} else {
					updateUserInfo(3);
				}

			} else if ("4".equals(type)) {// 生日
				if (value.equals(tv_day_edit.getText().toString())) {
					MeApplication.getMeApplication().showToast("未修改生日");
				} else {
					updateUserInfo(4);
				}
			}
			break;
		}
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Each wheel has its own id, and the preview is always rebuilt from the current items of
		// all wheels in its group, not just the wheel that moved.
		switch (wheel.getId()) {
		case R.id.wv_yl_me_edit_addr_p:
			tv_addr_name.setText(wv_ddr_p.getCurrentItemValue() + "-"
					+ wv_ddr_s.getCurrentItemValue());
			break;

		case R.id.wv_yl_me_edit_addr_s:
			tv_addr_name.setText(wv_ddr_p.getCurrentItemValue() + "-"
					+ wv_ddr_s.getCurrentItemValue());
			break;
		case R.id.wv_yl_me_edit_day_year:

			tv_day_edit.setText(wv_day_year.getCurrentItemValue() + "-"
					+ wv_day_monch.getCurrentItemValue() + "-"
					+ wv_day_too.getCurrentItemValue());
			break;
		case R.id.wv_yl_me_edit_day_monch:

			// 根据所选月份重建日期列表
			if (Integer.parseInt(monthContent[newValue]) <= 7) {
				if (Integer.parseInt(monthContent[newValue]) == 2) {
					int selYear = Integer.parseInt(wv_day_year.getCurrentItemValue());
					// The Gregorian leap rule: a year divisible by 4 but not by 100 gets 29 days,
					// a year divisible by 100 but not by 400 gets 28, and one divisible by 400
					// gets 29.
					dayContent = new String[(selYear % 4 == 0 && selYear % 100 != 0) || selYear % 400 == 0 ? 29 : 28];
				} else {
					if (Integer.parseInt(monthContent[newValue]) % 2 == 0) {
						dayContent = new String[30];
					} else {
						dayContent = new String[31];
					}
				}
			} else {
				if (Integer.parseInt(monthContent[newValue]) % 2 == 0) {
					dayContent = new String[31];
				} else {
					dayContent = new String[30];
				}
			}

			// The new array is filled with the same zero-padded labels that initDataContent uses.
			for (int i = 0; i < dayContent.length; i++) {
				dayContent[i] = String.valueOf(i + 1);
				if (dayContent[i].length() < 2) {
					dayContent[i] = "0" + dayContent[i];
				}

			}
			wv_day_too.setAdapter(new StrericWheelAdapter(dayContent));
			// A new adapter drops the old selection, so the day of today's date is selected again
			// before the preview is rebuilt.
			wv_day_too.setCurrentItem(curDay - 1);// 初始化时显示的数据
			wv_day_too.setCyclic(true);// 可循环滚动
			wv_day_too.setInterpolator(new AnticipateOvershootInterpolator());// 设置滚动动画

			tv_day_edit.setText(wv_day_year.getCurrentItemValue() + "-"
					+ wv_day_monch.getCurrentItemValue() + "-"
					+ wv_day_too.getCurrentItemValue());

			break;
		case R.id.wv_yl_me_edit_day_day:

			tv_day_edit.setText(wv_day_year.getCurrentItemValue() + "-"
					+ wv_day_monch.getCurrentItemValue() + "-"
					+ wv_day_too.getCurrentItemValue());
			break;

		}

	}

	public void updateUserInfo() {

		// Builds a multipart request to /user/school with the stored login ids, type "2" and the
		// selected city and school names; a reply is logged and closes the screen.
		String url = new StringBuilder().append(
				UrlConstants.SERVER_ADDRESS + "/user/school").toString();
		Map<String, String> map = new HashMap<String, String>();

		LoginInfoBean loginBean = MyConfig.getUserDataInfo(EditAddrSignNickDayUI.this);

		map.put("userId", loginBean.getUserId());
		map.put("loginId", loginBean.getLoginId());
		map.put("type", "2");
		map.put("cityName", wv_ddr_p.getCurrentItemValue());
		map.put("schoolName", wv_ddr_s.getCurrentItemValue());

		new GoodMultipartRequest(url, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(error.toString());
			}
		}, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject reply) {
				Log.d(reply.toString());
				finish();
			}
		}, map);

	}

	/**
	 * Created on the activity's thread; UserEngie posts both update results and the city list
	 * here.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unused")
		private HashMap<String, ArrayList<SchoolInfoBean>> map;

		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			switch (msg.what) {
			// Cases 4–7 each read the UserInfo field that the matching branch of updateUserInfo
			// fills: name, sign, birthday, then region. The caller receives it under "value" with
			// result code 1001–1004.
			case 4:
				intent.putExtra("value", ((UserInfo) msg.obj).userName);
				setResult(1001, intent);
				finish();
				break;
			case 5:
				intent.putExtra("value", ((UserInfo) msg.obj).userSign);
				setResult(1002, intent);
				finish();
				break;
			case 6:
				intent.putExtra("value", ((UserInfo) msg.obj).userBirthday);
				setResult(1003, intent);
				finish();
				break;
			case 7:
				intent.putExtra("value", ((UserInfo) msg.obj).userSchoolId);
				setResult(1004, intent);
				finish();
				break;
			case 1007:
				// 得到地区信息
				ProvinceBean provinceBean = (ProvinceBean) msg.obj;
				Log.e("danni", "===" + provinceBean.toString());
				if (provinceBean != null) {
					List<CityBeans> citys = provinceBean.cityList;
					if (citys != null) {
						cityNames = new String[citys.size()];
						for (int i = 0; i < citys.size(); i++) {
							cityNames[i] = citys.get(i).cityName;
							List<SchoolInfoBean> schooBeanlList = citys.get(i).schoolInfo;
							// Sized from the city's school list, so every slot is filled by the
							// loop that follows.
							String[] schoolNames=new String[citys.get(i).schoolInfo.size()];
							for(int j=0;j<schooBeanlList.size();j++){
								schoolNames[j]=schooBeanlList.get(j).schoolName;
							}
							schoolList.add(schoolNames);
						}
					}
				}

				break;

			default:
				break;
			}

		}

	};

	/**
	 * 按类型提交用户信息的修改
	 * 
	 * @param type
	 */
	private void updateUserInfo(int type) {
		// 获取UserEngie 保证其单例
		UserEngie userEngie = LruMap.getInstance()
				.createOrGetElement(UserEngie.class.getName(), UserEngie.class,
						null);
		// The UserEngie above comes from LruMap under its class name, so repeated saves share one
		// instance. Each call sets only the one field of this fresh UserInfo that the chosen case
		// needs.
		UserInfo info = new UserInfo();

		switch (type) {
		case 2:
			String name = et_nick_name.getText().toString();
			info.userName = name;
			userEngie.updateUserName(info, handler);
			break;
		case 3:
			String sign = et_sign.getText().toString();
			info.userSign = sign;
			userEngie.updateUserSign(info, handler);
			break;
		case 4:
			String birth = tv_day_edit.getText().toString();
			info.userBirthday = birth;
			userEngie.updateUserBirth(info, handler);
			break;
		case 1:
			String addr = tv_addr_name.getText().toString();
			Log.e("danni", addr + "地区case");
			// The region travels as the "province-school" preview text in userSchoolId, and
			// handler case 7 returns that same field.
			info.userSchoolId = addr;
			Log.e("danni", info.userBirthday + "生日呢。");
			userEngie.updateUserAddr(info, handler);

			break;
		}
	}

}
