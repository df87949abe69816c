/*
 * Static helpers for a barrage and feed app: they validate mobile numbers, check connectivity and
 * empty strings, read telephony details into a saved device record, build HTML fragments for the
 * barrage web view and return them Base64-encoded, set up the image and video cache folders, and
 * slice the shared feed lists into pages. Several methods share state in Constants: danmuHeight
 * sizes the HTML, createCacheFolder writes Constants.path, and getPageData reads listAllData1 to
 * listAllData5. Login state and device data go through MyConfig storage.
 */
package com.velvanix.lejiong.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.velvanix.lejiong.beans.CommentBean;
import com.velvanix.lejiong.beans.DeviceBean;
import com.velvanix.lejiong.beans.DynamicBean;
import com.velvanix.lejiong.beans.UserBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {


	// 判断手机格式是否正确
	public static boolean isMobileNO(String mobiles) {

		// The pattern is compiled on every call and needs exactly 11 digits: 13, 17 or 18 followed
		// by any digit, or 15 followed by any digit but 4, then eight more digits. For example
		// "15912345678" matches, while "15412345678" and the ten-digit "1381234567" do not. A null
		// argument throws at matcher.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");

		Matcher m = p.matcher(mobiles);
		return m.matches();

	}

	/**
	 * 手机号格式 (same rule as isMobileNO)
	 */
	public static boolean isPhone(String phone) {
		// Delegates, so both names always apply the same rule.
		return isMobileNO(phone);
	}

	/**
	 * 判断当前网络是否可用
	 */
	public static boolean isNetworkConnected(Context context) {
		// Each missing piece falls through to false: a null context, no connectivity service, or
		// no active network all count as not connected.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mConnectivityManager != null) {
				NetworkInfo mNetworkInfo = mConnectivityManager
						.getActiveNetworkInfo();
				if (mNetworkInfo != null) {
					return mNetworkInfo.isAvailable();
				}
			}
		}
		return false;
	}

	/**
	 * 校验字符串是否为空
	 */
	public static boolean isEmity(String str) {
		// The four-letter text "null" counts as empty too, as do null and "", but a blank " " does
		// not.
		if (str == null || "".equals(str) || "null".equals(str)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Logs sixteen labelled telephony and build values as one message. It also stores the model
	 * under "model" in the "config" store and saves a DeviceBean through MyConfig.saveDeviceInfo.
	 * The context must not be null.
	 */
	public static void getDeviceInfo(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String info1 = "\nDeviceId(IMEI) = " + tm.getDeviceId();
		String info2 = "\nDeviceSoftwareVersion = "
				+ tm.getDeviceSoftwareVersion();
		String info3 = "\nLine1Number = " + tm.getLine1Number();
		String info4 = "\nNetworkCountryIso = " + tm.getNetworkCountryIso();
		String info5 = "\nNetworkOperator = " + tm.getNetworkOperator();
		String info6 = "\nNetworkOperatorName = " + tm.getNetworkOperatorName();
		String info7 = "\nNetworkType = " + tm.getNetworkType();
		String info8 = "\nPhoneType = " + tm.getPhoneType();
		String info9 = "\nSimCountryIso = " + tm.getSimCountryIso();
		String info10 = "\nSimOperator = " + tm.getSimOperator();
		String info11 = "\nSimOperatorName = " + tm.getSimOperatorName();
		String info12 = "\nSimSerialNumber = " + tm.getSimSerialNumber();
		String info13 = "\nSimState = " + tm.getSimState();
		String info14 = "\nSubscriberId(IMSI) = " + tm.getSubscriberId();
		String info15 = "\nVoiceMailNumber = " + tm.getVoiceMailNumber();
		String info16 = "\nModel = " + android.os.Build.MODEL;
		MyConfig.setConfig(context, "config", "model",
				android.os.Build.MODEL);

		// The bean takes raw values from tm again, because the info strings carry labels. The push
		// client id is left empty.
		DeviceBean deviceBean = new DeviceBean();
		deviceBean.setId(tm.getDeviceId());
		deviceBean.setOsName("Android");
		deviceBean.setOsVersion(tm.getDeviceSoftwareVersion());
		deviceBean.setPushClientId("");
		deviceBean.setPhone(tm.getLine1Number());
		deviceBean.setModel(android.os.Build.MODEL);

		MyConfig.saveDeviceInfo(context, deviceBean);

		LogUtils.i(info1 + info2 + info3 + info4 + info5 + info6 + info7
				+ info8 + info9 + info10 + info11 + info12 + info13 + info14
				+ info15 + info16);
	}

	/**
	 * Page length for getPageData, so page n covers indices (n-1)*5 up to n*5-1.
	 */
	public static final int PAGE_SIZE = 5;

	/**
	 * 获取系统时间 format:日期格式，精确到时分秒
	 * 
	 * @param format
	 * @return
	 */
	public static String getData(String format) {
		SimpleDateFormat sdf;
		// A new formatter is built per call, so the pattern must be valid SimpleDateFormat syntax;
		// "yyyy-MM-dd HH:mm:ss" gives the current local time to the second.
		sdf = new SimpleDateFormat(format);

		String formatStr = sdf.format(new Date());
		return formatStr;
	}

	/**
	 * 判断是否登陆
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isCheckLogin(Context context) {
		// Returns false when the "isLogin" key was never written.
		boolean isLogin = MyConfig.getConfig(context, "config",
				"isLogin", false);
		return isLogin;

	}

	/**
	 * 把内容中的[表情]替换为图片标签
	 * 
	 * @param context
	 * @param content
	 * @return
	 */
	public static String getTitle(Context context, String content) {
		// The icon size comes from the barrage height; a danmuHeight of 600 gives 600/10-30 =
		// 30px.
		int top = (Constants.danmuHeight / 10) - 30;

		StringBuffer title = new StringBuffer();
		String str2 = content;
		// Each pass escapes the text before the next "[" and cuts out the token up to the first
		// "]" after it. A token that FaceConversionUtil maps becomes an img tag; any other token
		// is kept as escaped text. For example "hi[smile]!" becomes "hi", then an img tag for the
		// mapped name, then "!". A null content throws at indexOf.
		while (true) {
			int start = str2.indexOf("[");
			if (start == -1) {
				break;
			}
			int end = str2.indexOf("]", start);
			if (end == -1) {
				break;
			}
			title.append(TextUtils.htmlEncode(str2.substring(0, start)));
			String str = str2.substring(start, end + 1);
			str2 = str2.substring(end + 1);
			String emojiStr = FaceConversionUtil.getDrawable(str);
			if (emojiStr == null || "".equals(emojiStr)) {
				title.append(TextUtils.htmlEncode(str));
			} else {
				title.append("<img src=img/" + emojiStr + ".png style=width:" + top
						+ "px;height:" + top + "px;/>");
			}
		}
		// The text after the last complete token, including any unmatched "[", is escaped and
		// appended.
		title.append(TextUtils.htmlEncode(str2));
		return title.toString();
	}

	/**
	 * 弹幕vwebview显示
	 * 
	 * @param context
	 * @param bd
	 * @return
	 */
	public static String getCommentHtmlStr(Context context, CommentBean bd) {
		// Integer division: a danmuHeight of 600 gives 600/10/2-20 = 10px of top margin.
		int top = (Constants.danmuHeight / 10) / 2 - 20;
		StringBuffer showStr = new StringBuffer();
		// Builds an avatar div that calls showUser(id) and a text div that calls showText(this,id)
		// around the getTitle output.
		showStr.append("<div class='uimg' style='margin-top:" + top + "px;");
		showStr.append("background-image:url(img/4.png)'");
		showStr.append(" onclick='showUser(" + bd.getBarrageId() + ")'");
		showStr.append(">");
		// String.valueOf turns a null image URL into the text "null" rather than throwing.
		showStr.append("<img src='"
				+ TextUtils.htmlEncode(String.valueOf(bd.getBarrageDisplayImageUrl()))
				+ "'/>");
		showStr.append("</div>");
		showStr.append("<div style='background-image:" + "url(img/4.png)'");
		showStr.append(" class='utxt' onclick='showText(this,"
				+ bd.getBarrageId() + ")'>");
		showStr.append(getTitle(context, bd.getBarrageDisplayContent()));
		showStr.append("</div>");
		// 把html转变为Base64
		String userimg = Base64.encode(showStr.toString().getBytes());
		return userimg;
	}

	/**
	 * 点赞vwebview显示
	 * 
	 * @param listBean
	 * @return
	 */
	public static String getLandHtmHitlStr(List<UserBean> listBean) {
		// 点赞
		int top = (Constants.danmuHeight / 10) / 2 - 20;
		// A null list returns "", while an empty list returns the Base64 form of an empty string.
		// Each user adds one uimg2 avatar div.
		StringBuffer hitStr = null;
		if (listBean != null) {
			hitStr = new StringBuffer();
			for (int i = 0; i < listBean.size(); i++) {
				UserBean userBean = listBean.get(i);
				StringBuffer showStr = new StringBuffer();
				showStr.append("<div class='uimg2' style='margin-top:" + top
						+ "px' ");
				showStr.append(" onclick='showUser(" + userBean.getUserId()
						+ ")'");
				showStr.append(">");
				showStr.append("<img src='"
						+ TextUtils.htmlEncode(String.valueOf(userBean.getUserImageUrl()))
						+ "'/>");
				showStr.append("</div>");
				hitStr.append(showStr);
			}
			// 把html转变为Base64
			String hitimg = Base64.encode(hitStr.toString().getBytes());
			return hitimg;
		}
		return "";
	}

	/**
	 * 创建图片和视频的缓存目录
	 * 
	 * @param context
	 */
	public static void createCacheFolder(Context context) {
		File sdDir = null;
		// The external storage root is used only when it is mounted; otherwise the app's private
		// files dir is used. The chosen root is stored in Constants.path.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		if (sdDir != null) {
			Constants.path = sdDir.getAbsolutePath();
		} else {
			Constants.path = context.getFilesDir().getAbsolutePath();
		}
		// File(parent, child) joins the two parts, and mkdirs also creates the app-named parent
		// folder; its boolean result is not checked.
		File df = new File(Constants.path, "/com.velvanix.lejiong/img");
		if (!df.exists()) {
			df.mkdirs();
		}

		File df2 = new File(Constants.path, "/com.velvanix.lejiong/video");
		if (!df2.exists()) {
			df2.mkdirs();
		}

	}

	/**
	 * <Pre>
	 * 得到当前页对应的数据
	 * </Pre>
	 *
	 * @param type
	 * @param currertPage
	 * @return
	 */
	public static List<DynamicBean> getPageData(int type, int currertPage) {
		// Type 1 to 5 picks Constants.listAllData1 to listAllData5; any other type returns null.
		// The range runs from (page-1)*5 to min(page*5, size). With 12 items, page 3 gives indices
		// 10 and 11, and page 4 gives null. Pages start at 1: page 0 starts at index -5 and get
		// throws.
		List<DynamicBean> listTemp = null;

		if (1 == type) {
			int size = Constants.listAllData1.size();
			if ((currertPage) * PAGE_SIZE <= size) {
				size = (currertPage) * PAGE_SIZE;
			}
			for (int i = (currertPage - 1) * PAGE_SIZE; i < size; i++) {
				DynamicBean dynamicBean = Constants.listAllData1.get(i);
				// The list is created lazily, so a page with no items returns null rather than an
				// empty list.
				if (listTemp == null) {
					listTemp = new LinkedList<DynamicBean>();
				}
				listTemp.add(dynamicBean);
			}

			// Type 1 returns here; types 2 to 5 fall through to the same result at the end.
			return listTemp;

		} else if (2 == type) {
			int size = Constants.listAllData2.size();
			if (currertPage * PAGE_SIZE <= size) {
				size = currertPage * PAGE_SIZE;
			}
			for (int i = (currertPage - 1) * PAGE_SIZE; i < size; i++) {
				DynamicBean dynamicBean = Constants.listAllData2.get(i);
				if (listTemp == null) {
					listTemp = new LinkedList<DynamicBean>();
				}
				listTemp.add(dynamicBean);
			}

		} else if (3 == type) {
			int size = Constants.listAllData3.size();
			if (currertPage * PAGE_SIZE <= size) {
				size = currertPage * PAGE_SIZE;
			}
			for (int i = (currertPage - 1) * PAGE_SIZE; i < size; i++) {
				DynamicBean dynamicBean = Constants.listAllData3.get(i);
				if (listTemp == null) {
					listTemp = new LinkedList<DynamicBean>();
				}
				listTemp.add(dynamicBean);
			}

		} else if (4 == type) {
			int size = Constants.listAllData4.size();
			if (currertPage * PAGE_SIZE <= size) {
				size = currertPage * PAGE_SIZE;
			}
			for (int i = (currertPage - 1) * PAGE_SIZE; i < size; i++) {
				DynamicBean dynamicBean = Constants.listAllData4.get(i);
				if (listTemp == null) {
					listTemp = new LinkedList<DynamicBean>();
				}
				listTemp.add(dynamicBean);
			}

		} else if (5 == type) {
			int size = Constants.listAllData5.size();
			if (currertPage * PAGE_SIZE <= size) {
				size = currertPage * PAGE_SIZE;
			}
			for (int i = (currertPage - 1) * PAGE_SIZE; i < size; i++) {
				DynamicBean dynamicBean = Constants.listAllData5.get(i);
				if (listTemp == null) {
					listTemp = new LinkedList<DynamicBean>();
				}
				listTemp.add(dynamicBean);
			}

		}
		return listTemp;
	}

	/**
	 * Built under the external storage root plus "/VRP/", with a trailing slash. It ignores
	 * Constants.path and does not create the folder.
	 */
	public static String getVedioPath() {
		// cVideoFilePath路径
		String cVideoFilePath = Environment.getExternalStorageDirectory()
				+ "/VRP/";

		return cVideoFilePath;
	}
	
	// 获取设备唯一标示
	/**
	 * @param mContext
	 * @return imei
	 */
	public static String getDeviceId(Context mContext) {
		// Reads the device id fresh on each call, with nothing saved, unlike getDeviceInfo.
		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imeistring = telephonyManager.getDeviceId();

		return imeistring;
	}
	
}
