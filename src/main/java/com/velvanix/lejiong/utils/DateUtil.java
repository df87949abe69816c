/*
 * Turns time values into Chinese display text: a relative "time ago" phrase, a month name, or a
 * date in yyyy.MM.dd form.
 */
package com.velvanix.lejiong.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @description 日期工具类
 */
public class DateUtil {
	/**
	 * Durations in milliseconds, used to divide the elapsed time in parseDateToLongStr.
	 */
	public final static long STATMP_MINUTE = 1 * 60 * 1000;
	public final static long STATMP_HOUR = 60 * 60 * 1000;
	public final static long STATMP_DAY = 24 * 60 * 60 * 1000;

	/**
	 * Picks the largest whole unit of elapsed time, so 90 minutes gives "1小时前". An elapsed time
	 * under one second, or a stamp in the future, gives "刚刚".
	 */
	public static String parseDateToLongStr(long stamp) {
		StringBuilder sb = new StringBuilder();

		long s = System.currentTimeMillis() - stamp;
		long day = s / STATMP_DAY;
		long hour = s / STATMP_HOUR;
		long min = s / STATMP_MINUTE;
		long sec = s / 1000;

		if (day > 0) {
			sb.append(day + "天");
		} else if (hour > 0) {
			int hour2 = (int) (hour / 24);
			if (hour2 > 0) {
				sb.append(hour2 + "天");

			} else {
				sb.append(hour + "小时");
			}
		} else if (min > 0) {
			int min2 = (int) (min / 60);
			if (min2 > 0) {
				sb.append(min2 + "小时");
			} else {
				sb.append(min + "分钟");
			}
		} else if (sec > 0) {
			int sec2 = (int) (sec / 60);
			if (sec2 > 0) {
				sb.append(sec2 + "分钟");
			} else {
				sb.append(sec + "秒");
			}
		} else {
			sb.append("刚刚");
		}
		
		String str = sb.toString();
		// Every result except "刚刚" gets the "ago" suffix.
		if (!str.equals("刚刚")) {
			sb.append("前");
		}

		return sb.toString();

	}

	/**
	 * Numbers outside 1 to 12 return an empty string.
	 */
	public static String parseMonth(int month) {
		String mMonth = "";
		if (month == 1) {
			mMonth = "一月";
		}
		if (month == 2) {
			mMonth = "二月";
		}
		if (month == 3) {
			mMonth = "三月";
		}
		if (month == 4) {
			mMonth = "四月";
		}
		if (month == 5) {
			mMonth = "五月";
		}
		if (month == 6) {
			mMonth = "六月";
		}
		if (month == 7) {
			mMonth = "七月";
		}
		if (month == 8) {
			mMonth = "八月";
		}
		if (month == 9) {
			mMonth = "九月";
		}
		if (month == 10) {
			mMonth = "十月";
		}
		if (month == 11) {
			mMonth = "十一月";
		}
		if (month == 12) {
			mMonth = "十二月";
		}
		return mMonth;

	}

	/** 格式化日期成yyyy.MM.dd格式 */
	public static String formatDate(long time) {
		Date date = new Date(time);
		// Formats with the device's default locale and time zone; a new formatter is built on each
		// call.
		SimpleDateFormat yMd = new SimpleDateFormat("yyyy.MM.dd");
		return yMd.format(date);
	}

}
