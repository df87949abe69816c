/*
 * Server reply holding a province list (list0) and a city list, besides the inherited response and
 * error fields.
 */
package com.velvanix.lejiong.beans;

import java.util.List;

/**
 * 省份、城市、学校列表的返回结果
 */
public class ProvinceBean extends BaseBean {

	public List<ProvinceData> list0;// 省份列表

	public List<CityBeans> cityList;// 城市列表

	public String getResponse() {
		return response;
	}

	public String getError() {
		return error;
	}

}
