/*
 * Names one province and holds its city list; the name starts empty rather than null.
 */
package com.velvanix.lejiong.beans;

import java.util.List;

public class ProvinceData {
	/**
	 * 省份名称
	 */
	public String name="";
	/**
	 * 城市列表
	 */
	public List<CityBean> list;
}
