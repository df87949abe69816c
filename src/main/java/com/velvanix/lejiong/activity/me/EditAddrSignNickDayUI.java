/*
 * Activity that edits one profile field (region, nickname, signature or birthday), chosen by the
 * intent's "type" extra, "1" to "4", and prefilled from its "value" extra. prepareData shows only
 * that field's views. Region and birthday use wheel pickers, and onChanged rebuilds a text label
 * from the wheels on every scroll; that label is what gets saved. Save compares the edited text
 * with the original value and, if it differs, updateUserInfo writes it into the user object and
 * passes it with the handler to a UserEngie call. The handler ends the page with a per-field
 * result code, and its case 1007 loads the province and city wheels.
 */
package com.velvanix.lejiong.activity.me;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvanix.lejiong.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.ScreenManager;
import com.velvanix.lejiong.activity.BaseActivity;
import com.velvanix.lejiong.beans.CityBean;
import com.velvanix.lejiong.beans.ProvinceBean;
import com.velvanix.lejiong.beans.ProvinceData;
import com.velvanix.lejiong.beans.SchoolInfoBean;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.engine.UserEngie;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.ToastUtil;
import com.velvanix.lejiong.utils.UserInfoUtil;
import com.velvanix.lejiong.utils.Util;
import com.velvanix.lejiong.widgets.OnWheelChangedListener;
import com.velvanix.lejiong.widgets.StrericWheelAdapter;
import com.velvanix.lejiong.widgets.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * <b>类说明</b> 用户信息 — 所在地区/个性签名/昵称/生日 编辑页面
 * <br> 传递type,value
 * <br>1所在地区 2昵称 3个性签名 4生日
 */
public class EditAddrSignNickDayUI extends BaseActivity implements
		OnWheelChangedListener {

	public final String TAG = "EditAddrSignNickDayUI";
	TextView title_text_center;
	// 地址
	private LinearLayout ll_addr; // 地址布局
	/**
	 * Static, so these arrays are shared by every instance and overwritten each time the page
	 * opens in region or birthday mode.
	 */
	public static String provinceContent[] = null;// 省 开始为空，然后显示
	public static String schoolContent[] = null;// 学校
	public static String yearContent[] = null;
	public static String monthContent[] = null;
	public static String dayContent[] = null;
	private TextView tv_addr_name; // 地区显示
	private WheelView wv_ddr_p;// 省
	private WheelView wv_ddr_s;// 市
	private WheelView wv_ddr_c;// 区/县
	/**
	 * Built together in handler case 1007: cityNames.get(i) holds the city names of provinces[i].
	 */
	private String[] provinces;
	/**
	 * Scratch array, replaced with a fresh one for each province so each entry in cityNames is a
	 * separate array.
	 */
	private String[] schoolNames;
	private List<String[]> cityNames;
	private HashMap<String, ArrayList<SchoolInfoBean>> map;
	// 签名
	private EditText et_sign;
	// 昵称
	private EditText et_nick_name;
	// 生日
	private LinearLayout ll_day; // 生日布局
	private TextView tv_day_edit; // 生日显示
	private WheelView wv_day_year;
	private WheelView wv_day_monch;
	private WheelView wv_day_too;
	/**
	 * Set from today's date in initDay. curDay is reused as the selected position whenever the
	 * month wheel rebuilds the day list.
	 */
	private int curDay;
	private int curMonth;
	private int curYear;

	/**
	 * type selects the field. value is the original text, used both to prefill the view and to
	 * detect an unchanged field on save.
	 */
	private String type; // 那一项修改
	private String value; // 获得数据
	protected String userId;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.yl_me_edit_addr_sign_day_nick_layout);
		// Read once while the layout is loaded, so it reflects the user data held at that moment.
		userId = UserInfoUtil.getinstance().getUserDataInfo().getUserId();
	}

	@Override
	protected void findView_AddListener() {
		title_text_center = (TextView) findViewById(R.id.title_text_center);
		title_text_center.setTypeface(Util.getTypeface());
		Button title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setVisibility(View.VISIBLE);// 显示左面图片
		title_iv_left.setOnClickListener(this);
		title_iv_left.setTypeface(Util.getTypeface());
		// 昵称
		et_nick_name = (EditText) findViewById(R.id.et_yl_me_edit_nick_name);
		et_nick_name.setTypeface(Util.getTypeface());
		// 地址
		ll_addr = (LinearLayout) findViewById(R.id.ll_yl_me_edit_addr);// 地址布局
		tv_addr_name = (TextView) findViewById(R.id.tv_yl_me_edit_addr_edit);// 地区显示
		tv_addr_name.setTypeface(Util.getTypeface());
		wv_ddr_p = (WheelView) findViewById(R.id.wv_yl_me_edit_addr_p);// 省
		wv_ddr_s = (WheelView) findViewById(R.id.wv_yl_me_edit_addr_s);// 市
		wv_ddr_c = (WheelView) findViewById(R.id.wv_yl_me_edit_addr_c);// 区/县
		// 签名
		et_sign = (EditText) findViewById(R.id.et_yl_me_edit_sign);
		et_sign.setTypeface(Util.getTypeface());
		// 生日
		ll_day = (LinearLayout) findViewById(R.id.ll_yl_me_edit_day);// 生日布局
		tv_day_edit = (TextView) findViewById(R.id.tv_yl_me_edit_day_edit);// 生日显示
		tv_day_edit.setTypeface(Util.getTypeface());
		wv_day_year = (WheelView) findViewById(R.id.wv_yl_me_edit_day_year);
		wv_day_monch = (WheelView) findViewById(R.id.wv_yl_me_edit_day_monch);
		wv_day_too = (WheelView) findViewById(R.id.wv_yl_me_edit_day_day);
	}

	@Override
	protected void prepareData() {
		// These defaults only last when there is no intent. A missing extra yields null, no branch
		// below matches, and no section's visibility is changed.
		type = "";
		value = "";
		if (getIntent() != null) {
			type = getIntent().getStringExtra("type");
			value = getIntent().getStringExtra("value");
			// 设置地址
			if ("1".equals(type)) {
				ll_addr.setVisibility(View.VISIBLE);// 显示地址
				ll_day.setVisibility(View.GONE);// 隐藏生日
				et_nick_name.setVisibility(View.GONE);
				et_sign.setVisibility(View.GONE);
				title_text_center.setText("选择地区");
				initAddressContent(); // 初始化地址内容
				initAddress();
				tv_addr_name.setText(value);
			} else if ("2".equals(type)) {// 设置昵称
				ll_addr.setVisibility(View.GONE);// 隐藏地址
				ll_day.setVisibility(View.GONE);// 隐藏生日
				et_nick_name.setVisibility(View.VISIBLE);
				et_sign.setVisibility(View.GONE);
				title_text_center.setText("选择昵称");
				et_nick_name.setText(value);
			} else if ("3".equals(type)) {// 设置签名
				ll_addr.setVisibility(View.GONE);// 隐藏地址
				ll_day.setVisibility(View.GONE);// 隐藏生日
				et_nick_name.setVisibility(View.GONE);
				et_sign.setVisibility(View.VISIBLE);
				title_text_center.setText("个性签名");
				et_sign.setText(value);
			} else if ("4".equals(type)) {// 设置生日
				ll_addr.setVisibility(View.GONE);// 隐藏地址
				ll_day.setVisibility(View.VISIBLE);// 显示生日
				et_nick_name.setVisibility(View.GONE);
				et_sign.setVisibility(View.GONE);
				setTitle("生日");
				title_text_center.setText("选择生日");
				tv_day_edit.setText(value);
				// Must precede initDay, whose adapters read yearContent, monthContent and
				// dayContent.
				initDataContent();
				initDay();
			}
		}// if
		// The save button is shown for every type, including when no intent or type was given.
		Button title_iv_right = (Button) findViewById(R.id.title_iv_right);
		title_iv_right.setVisibility(View.VISIBLE);
		title_iv_right.setOnClickListener(this);
		title_iv_right.setTypeface(Util.getTypeface());
		title_iv_right.setText("保存");
	}

	/**
	 * Positions the three birthday wheels on today's date. The year index is the year minus 1970
	 * (1970 maps to 0), and the current year is the last entry of yearContent.
	 */
	private void initDay() {
		Calendar calendar = Calendar.getInstance();
		curYear = calendar.get(Calendar.YEAR);
		curMonth = calendar.get(Calendar.MONTH) + 1;
		curDay = calendar.get(Calendar.DAY_OF_MONTH);

		// Only the year part of this string is used; month and day come from the Calendar values
		// above.
		String data = Utils.getData("yyyy-MM-dd");
		String[] split1 = data.split("-");
		wv_day_year.setAdapter(new StrericWheelAdapter(yearContent));
		wv_day_year.setCurrentItem(Integer.parseInt(split1[0]) - 1970); // 初始化时显示的数据
		wv_day_year.setCyclic(true);
		wv_day_year.setInterpolator(new AnticipateOvershootInterpolator());
		wv_day_year.addChangingListener(this);

		wv_day_monch.setAdapter(new StrericWheelAdapter(monthContent));
		wv_day_monch.setCurrentItem(curMonth - 1); // 初始化时显示的数据
		wv_day_monch.setCyclic(true);
		wv_day_monch.setInterpolator(new AnticipateOvershootInterpolator());
		wv_day_monch.addChangingListener(this);

		// Always starts with the 31-entry list from initDataContent, whatever the current month.
		// The list is only trimmed when the month wheel changes.
		wv_day_too.setAdapter(new StrericWheelAdapter(dayContent));

		wv_day_too.setCurrentItem(curDay - 1); // 初始化时显示的数据
		wv_day_too.setCyclic(true);
		wv_day_too.setInterpolator(new AnticipateOvershootInterpolator());
		wv_day_too.addChangingListener(this);
	}

	/**
	 * yearContent runs from 1970 through the current year inclusive, so it has current year + 1 −
	 * 1970 entries. Months and days are zero-padded to two digits ("1" becomes "01"), which keeps
	 * the saved birthday text in yyyy-MM-dd form.
	 */
	public void initDataContent() {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		year = year + 1;
		yearContent = new String[year - 1970];
		for (int i = 0; i < year - 1970; i++) {
			yearContent[i] = String.valueOf(i + 1970);
		}
		monthContent = new String[12];
		for (int i = 0; i < 12; i++) {
			monthContent[i] = String.valueOf(i + 1);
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
	 * The _c and _s wheels both start on the placeholder school list. Only _s is later replaced,
	 * by case 1007 and by province changes.
	 */
	private void initAddress() {

		wv_ddr_p.setAdapter(new StrericWheelAdapter(provinceContent));
		wv_ddr_p.setCurrentItem(0); // 初始化时显示的数据
		wv_ddr_p.setCyclic(true);// 可循环滚动
		wv_ddr_p.setInterpolator(new AnticipateOvershootInterpolator());
		wv_ddr_p.addChangingListener(this);

		wv_ddr_c.setAdapter(new StrericWheelAdapter(schoolContent));
		wv_ddr_c.setCurrentItem(0); // 初始化时显示的数据
		wv_ddr_c.setCyclic(true);// 可循环滚动
		wv_ddr_c.setInterpolator(new AnticipateOvershootInterpolator());
		wv_ddr_c.addChangingListener(this);

		wv_ddr_s.setAdapter(new StrericWheelAdapter(schoolContent));
		wv_ddr_s.setCurrentItem(0); // 初始化时显示的数据
		wv_ddr_s.setCyclic(true);// 可循环滚动
		wv_ddr_s.setInterpolator(new AnticipateOvershootInterpolator());
		wv_ddr_s.addChangingListener(this);
	}

	// 初始化地址回掉
	public void initAddressContent() {
		// Placeholder lists that are shown until handler case 1007 swaps in the fetched provinces
		// and cities.
		provinceContent = new String[] { "北京", "上海", "天津", "河北", "石家庄",
				"河南" };// 默认6个
		// 7所大学
		schoolContent = new String[] { "河北联合大学", "清华大学", "北京大学", "河北理工大学",
				"家里蹲大学", "西藏大学", "地质大学" };
		// 配置数据
		UserEngie engie = new UserEngie(this, this);

		// The only request for province data in this class. Its result is read by the handler's
		// case 1007, which expects a ProvinceBean.
		engie.getInitAddressCity(handler);
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		// Same call as the back key in onKeyDown, so both exits behave alike.
		case R.id.title_iv_left:
			ScreenManager.getScreenManager().popAllActivityExceptOne(
					EditAddrSignNickDayUI.class);
			break;
		case R.id.title_iv_right:
			if ("1".equals(type)) { // 修改地区
				// Exact string comparison, so any edit to the label counts as a change even if it
				// matches the original in meaning.
				if (value.equals(tv_addr_name.getText().toString())) { // 比较值
					ToastUtil.showToast("未修改地区");
					return;
				} else {
					updateUserInfo(1);
				}
			} else if ("2".equals(type)) { // 昵称
				// Emptiness is tested on trimmed text, but the comparison below uses the untrimmed
				// text. So "abc " against an original "abc" counts as changed and is saved with
				// its trailing space.
				if (Utils.isEmity(et_nick_name.getText().toString().trim())) {
					ToastUtil.showToast("昵称不能为空");
					return;
				}
				if (value.equals(et_nick_name.getText().toString())) { // 比较值
					ToastUtil.showToast("未修改昵称");
					return;
				} else {
					updateUserInfo(2);
				}
			} else if ("3".equals(type)) { // 修改签名
				if (value.equals(et_sign.getText().toString())) { // 比较值
					ToastUtil.showToast("未修改签名");
					return;
				} else {
					updateUserInfo(3);
				}
			} else if ("4".equals(type)) { // 修改生日
				if (value.equals(tv_day_edit.getText().toString())) { // 比较值
					ToastUtil.showToast("未修改生日");
					return;
				} else {
					updateUserInfo(4);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// The region label is always "province-city" taken from the _p and _s wheels. A change on
		// the _c wheel rebuilds it too, but that wheel's value never appears in it.
		switch (wheel.getId()) {
		case R.id.wv_yl_me_edit_addr_p:
			// The city wheel receives this province's list before the label is set, so the city
			// part comes from the newly chosen province.
			// newValue indexes cityNames in the same order as provinces. cityNames stays null
			// until message 1007 has been handled.
			if (cityNames != null) {
				wv_ddr_s.setAdapter(new StrericWheelAdapter(cityNames.get(newValue))); // 设置市内容
			}
			tv_addr_name
					.setText(wv_ddr_p.getCurrentItemValue() + "-"
							+ wv_ddr_s.getCurrentItemValue());
			break;
		case R.id.wv_yl_me_edit_addr_c:
			tv_addr_name
					.setText(wv_ddr_p.getCurrentItemValue() + "-"
							+ wv_ddr_s.getCurrentItemValue());
			break;
		case R.id.wv_yl_me_edit_addr_s:
			tv_addr_name
					.setText(wv_ddr_p.getCurrentItemValue() + "-"
							+ wv_ddr_s.getCurrentItemValue());
			break;
		// Every birthday wheel rebuilds the full year-month-day label, so the saved text always
		// matches the three wheels' current values.
		case R.id.wv_yl_me_edit_day_year:
			tv_day_edit.setText(wv_day_year.getCurrentItemValue() + "-"
					+ wv_day_monch.getCurrentItemValue() + "-"
					+ wv_day_too.getCurrentItemValue());
			break;
		case R.id.wv_yl_me_edit_day_monch:
			// Day count per month: for months 1 to 7, February gets 28 (29 in a leap year), other
			// even months 30 and odd months 31. From month 8 on, even months get 31 and odd months
			// 30. So "09" gives 30 entries and "12" gives 31. The list is rebuilt with the same zero
			// padding as in initDataContent.
			if (Integer.parseInt(monthContent[newValue]) <= 7) {
				// Leap-year rule: divisible by 4 but not by 100, or divisible by 400. So 2000
				// gives 29 days and 1900 gives 28. The year is read from the year wheel at the
				// moment the month changes.
				if (Integer.parseInt(monthContent[newValue]) == 2) {// 平年2月二十八天
					int y = Integer.parseInt(wv_day_year.getCurrentItemValue());
					dayContent = new String[(y % 4 == 0 && y % 100 != 0) || y % 400 == 0 ? 29 : 28];
				} else if (Integer.parseInt(monthContent[newValue]) % 2 == 0) { // 判断单数双数的月对于的天数
					dayContent = new String[30];
				} else {
					dayContent = new String[31];
				}
			} else {
				if (Integer.parseInt(monthContent[newValue]) % 2 == 0) {
					dayContent = new String[31];
				} else {
					dayContent = new String[30];
				}
			}
			for (int i = 0; i < dayContent.length; i++) {
				dayContent[i] = String.valueOf(i + 1);
				if (dayContent[i].length() < 2) {
					dayContent[i] = "0" + dayContent[i];
				}
			}
			wv_day_too.setAdapter(new StrericWheelAdapter(dayContent));
			// After the rebuild, the day wheel is placed at today's day (curDay − 1), not at the
			// previously chosen day. Its changing listener stays from initDay, so it is not added
			// again.
			wv_day_too.setCurrentItem(curDay - 1); // 初始化时显示的数据
			wv_day_too.setCyclic(true);
			wv_day_too.setInterpolator(new AnticipateOvershootInterpolator());
			tv_day_edit.setText(wv_day_year.getCurrentItemValue() + "-"
					+ wv_day_monch.getCurrentItemValue() + "-"
					+ wv_day_too.getCurrentItemValue());
			break;
		case R.id.wv_yl_me_edit_day_day:
			tv_day_edit.setText(wv_day_year.getCurrentItemValue() + "-"
					+ wv_day_monch.getCurrentItemValue() + "-"
					+ wv_day_too.getCurrentItemValue());
			break;
		default:
			break;
		}
	}

	/**
	 * Created with no Looper argument while the activity is constructed, so messages are handled
	 * on the main thread and can touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			ProvinceBean bean = null;
			Intent intent = new Intent();
			switch (msg.what) {
			// Cases 4 to 7 each put the saved field back as "value" and finish with result codes
			// 1001 to 1004, which is how the caller tells the fields apart.
			case 4: // 修改昵称
				UserBean bean6 = (UserBean) msg.obj;
				intent.putExtra("value", bean6.userName);
				setResult(1001, intent);
				finish();
				break;
			case 5:// 签名
				UserBean bean7 = (UserBean) msg.obj;
				intent.putExtra("value", bean7.userIndividualitySignature);
				setResult(1002, intent);
				finish();
				break;

			case 6: // 生日
				UserBean bean8 = (UserBean) msg.obj;
				intent.putExtra("value", bean8.userBirthday);
				setResult(1003, intent);
				finish();
				break;

			case 7: // 地区
				UserBean bean9 = (UserBean) msg.obj;
				// For a region edit, userSchoolId holds the "province-city" label that
				// updateUserInfo(1) stored there.
				intent.putExtra("value", bean9.userSchoolId);
				setResult(1004, intent);
				finish();
				break;

			case 1007: // 省市数据获取成功
				bean = (ProvinceBean) msg.obj;
				LogUtils.debug(TAG, "---STATUS_SUCCESS=");
				if (bean != null) {
					// Data is nested: each ProvinceData has a list of CityBean, and each CityBean
					// has a list of SchoolInfoBean. Only the province and city names are collected
					// into the wheel lists.
					List<ProvinceData> provinceDataList = bean.list0;
					if (provinceDataList != null) {
						cityNames = new ArrayList<String[]>();
						provinces = new String[provinceDataList.size()];
						for (int i = 0; i < provinceDataList.size(); i++) {
							provinces[i] = provinceDataList.get(i).name;
							List<CityBean> dataCityList = provinceDataList
									.get(i).list;
							schoolNames = new String[dataCityList.size()];
							for (int j = 0; j < dataCityList.size(); j++) {
								schoolNames[j] = dataCityList.get(j).name;
								List<SchoolInfoBean> dateSchoolList = dataCityList
										.get(j).list;
								for (int k = 0; k < dateSchoolList.size(); k++) {
								}
							}
							cityNames.add(schoolNames);
						}
						LogUtils.debug(TAG, "cityNames=" + cityNames.toString());
						// Replaces the placeholder lists set by initAddressContent. The wheel with
						// id ..._s gets the first province's cities.
						wv_ddr_p.setAdapter(new StrericWheelAdapter(provinces));
						// Assumes at least one province; with an empty list, get(0) throws
						// IndexOutOfBoundsException.
						wv_ddr_s.setAdapter(new StrericWheelAdapter(cityNames
								.get(0)));
					}
				}
				break;
			default:
				break;
			}
		}
	};

	// 更新用户信息
	private void updateUserInfo(int type) {
		// Each case writes the edited text into the object returned by getUserDataInfo before the
		// request is sent. Completion then comes back to the handler as one of messages 4 to 7.
		UserEngie engie = new UserEngie(this, this);
		UserBean d_UserDataInfo = UserInfoUtil.getinstance()
				.getUserDataInfo();
		switch (type) {
		case 1:
			String addr = tv_addr_name.getText().toString();
			// The region label is stored in userSchoolId, which is the field handler case 7 reads
			// back.
			d_UserDataInfo.userSchoolId = addr;
			engie.updateUserAddr(d_UserDataInfo, handler);
			break;
		case 2:
			String name = et_nick_name.getText().toString();
			d_UserDataInfo.userName = name;
			engie.updateUserName(d_UserDataInfo, handler);
			break;
		case 3:
			String sign = et_sign.getText().toString();
			d_UserDataInfo.userIndividualitySignature = sign;
			engie.updateUserSign(d_UserDataInfo, handler);
			break;
		case 4:
			String day = tv_day_edit.getText().toString();
			d_UserDataInfo.userBirthday = day;
			engie.updateUserBirth(d_UserDataInfo, handler);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng session tracking: each onPause is paired with the onResume call below.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default back handling never runs and the
		// screen manager call is the only exit taken.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ScreenManager.getScreenManager().popAllActivityExceptOne(
					EditAddrSignNickDayUI.class);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
