package com.velvanix.lejiong.beans;

/**
 * 定位结果
 */
public class LocationBean {

	public String lng;// 经度
	public String lat;// 纬度
	public String province;// 省
	public String city;// 城市
	public String cityCode;// 城市编码
	public String district;// 区
	public String street;// 街道
	public String addrStr;// 详细地址

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}

	public String getStreet() {
		return street;
	}

	public String getAddrStr() {
		return addrStr;
	}

}
