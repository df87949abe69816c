/*
 * Server reply with a list of schools, read through getSchoolList, plus the inherited response and
 * error fields.
 */
package com.velvanix.lejiong.beans;

import java.util.List;

/**
 * 学校列表的返回结果
 */
public class SchoolBean extends BaseBean {

	public List<SchoolInfoBean> schoolList;// 学校列表

	public String getResponse() {
		return response;
	}

	public String getError() {
		return error;
	}

	public List<SchoolInfoBean> getSchoolList() {
		return schoolList;
	}

}
