/*
 * Hands out shared helper objects and snapshots. JsonManager, GsonUtil and Glide RequestManagers
 * are fetched through LruMap.createOrGetElement under string keys, the RequestManagers with a
 * creator that calls Glide.with only when invoked. The user comes from LruMap's entry under
 * UserBean's class name, and the location is rebuilt from LocationBeanUtil on each call.
 */
package com.velvanix.lejiong.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.velvanix.lejiong.beans.LocationBean;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.lru.LruMap;
import com.velvanix.lejiong.lru.SoftMap;

public class ObjectUtil {
	/**
	 * 获取 JsonManager
	 * @return
	 */
	public static JsonManager obtainJsonManager(){
		return LruMap.getInstance().createOrGetElement(JsonManager.class.getName(), JsonManager.class, null);
	}
	
	/**
	 * 获取 GsonUtil
	 * @return
	 */
	public static GsonUtil getGsonUtil(){
		return LruMap.getInstance().createOrGetElement(GsonUtil.class.getName(), GsonUtil.class, null);
	}
	
	/**
	 * 获取 LocationBean
	 * @return
	 */
	public static LocationBean obtainLocationBean(Context context){
		// Read where the program stores the fix: LocationBeanUtil's keys ("" when none yet).
		LocationBean lb = new LocationBean();
		lb.lng = LocationBeanUtil.getLng();
		lb.lat = LocationBeanUtil.getLat();
		lb.street = LocationBeanUtil.getStreet();
		lb.addrStr = LocationBeanUtil.getAddStr();
		return lb;
	}
	
	/**
	 * 获取用户信息
	 * @return
	 */
	public static UserBean obtainUserInfo(){
		// A miss returns a new empty UserBean that is not stored in LruMap, so edits to it are not
		// kept.
		UserBean user = (UserBean) LruMap.getInstance().get( UserBean.class.getName());
		
		if (null == user) {
			user = new UserBean();
		}
		return user;
	}

	
	/**
	 * RequestManager
	 * @param activity
	 * @return
	 */
	public static RequestManager obtainRequestManager(final Activity activity){
		// The key carries only the kind of owner, "_Activity", not which activity, so the three
		// overloads use three keys in all; Glide.with ties the manager to the given activity's
		// lifecycle.
		return LruMap.getInstance().createOrGetElement( RequestManager.class.getName() + "_Activity", RequestManager.class, new SoftMap.ICreateObjectAble<RequestManager>() {
			@Override
			public RequestManager createObject() {
				return Glide.with(activity);
			}
		});
	}
	
	/**
	 * RequestManager
	 * @param application
	 * @return
	 */
	public static RequestManager obtainRequestManager(final Application application){
		return LruMap.getInstance().createOrGetElement( RequestManager.class.getName() + "_Application", RequestManager.class, new SoftMap.ICreateObjectAble<RequestManager>() {
			@Override
			public RequestManager createObject() {
				return Glide.with( application );
			}
		});
	}
	
	/**
	 * RequestManager
	 * @param fragment
	 * @return
	 */
	public static RequestManager obtainRequestManager(final Fragment fragment){
		return LruMap.getInstance().createOrGetElement( RequestManager.class.getName() + "_Fragment", RequestManager.class, new SoftMap.ICreateObjectAble<RequestManager>() {
			@Override
			public RequestManager createObject() {
				return Glide.with(fragment);
			}
		});
	}
	
	
}
