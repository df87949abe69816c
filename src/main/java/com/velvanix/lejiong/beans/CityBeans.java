/*
 * Groups a city name with the schools in that city. schoolInfo stays null until it is set.
 */
package com.velvanix.lejiong.beans;

import java.util.List;

public class CityBeans {
	/**
	 * 城市名称
	 */
	public String cityName;
	/**
	 * 城市包含的学校
	 */
	public List<SchoolInfoBean> schoolInfo;
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public List<SchoolInfoBean> getSchoolInfo() {
		return schoolInfo;
	}
	public void setSchoolInfo(List<SchoolInfoBean> schoolInfo) {
		this.schoolInfo = schoolInfo;
	}
	@Override
	public String toString() {
		// Prints the school list through List.toString, which calls SchoolInfoBean.toString on
		// each element.
		return "CityBeans [cityName=" + cityName + ", schoolInfo=" + schoolInfo
				+ "]";
	}
	
}
