/*
 * Stores a location's fields as strings in MyConfig under fixed keys and reads each one back with
 * its own getter. The keys written in saveLocationBean must match those read by the getters.
 */
package com.velvanix.lejiong.utils;

import android.util.Log;

import com.velvanix.lejiong.beans.LocationBean;

/** 
 * ClassName: LocationBeanUtil 
 * @Description:保存和获取地理位置           
 */
public class LocationBeanUtil {

	/**
	 * Writes six separate keys, one at a time; a null bean throws before anything is written.
	 */
	public static void saveLocationBean(LocationBean bean){
		// Logs the whole bean at info level before saving.
		Log.i("zq", "bean..." + bean);
		MyConfig.getinstance().save("lng", bean.lng);
		MyConfig.getinstance().save("lat", bean.lat);
		MyConfig.getinstance().save("city", bean.city);
		MyConfig.getinstance().save("district", bean.district);
		MyConfig.getinstance().save("street", bean.street);
		MyConfig.getinstance().save("addrStr", bean.addrStr);
	}
	
	//获取纬度
	public static String getLat(){
		return MyConfig.getinstance().getString("lat");
	}
	//获取经度
	public static String getLng(){
		return MyConfig.getinstance().getString("lng");
	}
	//获取city
	public static String getCity(){
		return MyConfig.getinstance().getString("city");
	}
	//获取区
	public static String getDistrict(){
		return MyConfig.getinstance().getString("district");
	}
	//获取街道
	public static String getStreet(){
		return MyConfig.getinstance().getString("street");
		}
	//获取详细地址
	public static String getAddStr(){
		return MyConfig.getinstance().getString("addrStr");
	}

	
	
}
