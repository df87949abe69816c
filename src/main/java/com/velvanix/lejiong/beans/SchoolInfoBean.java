/*
 * Describes one school with its id, name, uid and the city it belongs to; CityBeans groups these
 * per city.
 */
package com.velvanix.lejiong.beans;

public class SchoolInfoBean {

	/**
	 * 学校ID
	 */
	public String schoolId;
	/**
	 * 学校名称
	 */
	public String schoolName;
	/**
	 * 学校UID
	 */
	public String schoolUid;
	/**
	 * 所在城市ID
	 */
	public String schoolCityId;

	@Override
	public String toString() {
		// Fields print as stored, and a null field appears as the word null.
		return "SchoolInfoBean [schoolId=" + schoolId + ", schoolName="
				+ schoolName + ", schoolUid=" + schoolUid + ", schoolCityId="
				+ schoolCityId + "]";
	}
	
	
}
