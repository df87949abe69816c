/*
 * Describes one city node, linked to its parent node through cityParentId, with citySort as its
 * ordering key. All fields are public and also reachable through plain getters and setters.
 */
package com.velvanix.lejiong.beans;

public class CityInfoBean {

	/**
	城市ID
	 */
	public int  cityId;
	/**
	父节点ID
	 */
	public int  cityParentId;
	/**
	城市名称
	 */
	public String  cityName;
	/**
	名称排序
	 */
	public int  citySort;
	
	public int getCityId() {
		return cityId;
	}
	public void setCityId(int cityId) {
		this.cityId = cityId;
	}
	public int getCityParentId() {
		return cityParentId;
	}
	public void setCityParentId(int cityParentId) {
		this.cityParentId = cityParentId;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public int getCitySort() {
		return citySort;
	}
	public void setCitySort(int citySort) {
		this.citySort = citySort;
	}
	@Override
	public String toString() {
		// The int fields default to 0 when never set, so an unset parent id or sort key prints as
		// 0 here rather than null.
		return "CityInfoBean [cityId=" + cityId + ", cityParentId="
				+ cityParentId + ", cityName=" + cityName + ", citySort="
				+ citySort + "]";
	}
}
