/*
 * A city name with its schools, as two public fields.
 */
package com.velvanix.lejiong.beans;

import java.util.List;

/**
 * 城市及其学校
 */
public class CityBean {

	public String name;// 城市名称

	public List<SchoolInfoBean> list;// 学校列表

}
