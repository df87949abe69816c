/*
 * Stand-in for the Baidu location SDK, which no registry serves: BDLocation, one location fix with
 * its address, as made by the stand-in's LocationClient.
 */
package com.baidu.location;

public class BDLocation {

	/** getLocType() values: the fix kinds and the failure kinds. */
	public static final int TypeGpsLocation = 1;
	public static final int TypeNetWorkLocation = 2;
	public static final int TypeOffLineLocation = 3;
	public static final int TypeServerError = 4;
	public static final int TypeNetWorkException = 5;
	public static final int TypeCriteriaException = 6;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final String province;
	private final String city;
	private final String cityCode;
	private final String district;
	private final String street;
	private final String addrStr;

	BDLocation(int locType, double latitude, double longitude, String province, String city, String cityCode,
			String district, String street, String addrStr) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
		this.cityCode = cityCode;
		this.district = district;
		this.street = street;
		this.addrStr = addrStr;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	/** The whole address in one line. */
	public String getAddrStr() {
		return addrStr;
	}
}
