/*
 * Wraps Android SharedPreferences for the app's settings and login data. A lazily made singleton
 * opens the private "lejiong" file once, through the application object, and keeps it in a static
 * field that save, remove and the typed getters share, so MyApplication.myApplication must be set
 * before the first getinstance call. The static helpers (setConfig, getConfig, saveDeviceInfo,
 * getDeviceInfo) instead open a named file on each call from a given Context. Typed writes from
 * save and setConfig go through put, and the constants name keys, some of which UserInfoUtil reads
 * and writes in the "lejiong" file.
 */
package com.velvanix.lejiong.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvanix.lejiong.MyApplication;
import com.velvanix.lejiong.beans.DeviceBean;
import com.velvanix.lejiong.beans.LoginInfoBean;
import com.velvanix.lejiong.beans.UserBean;

import java.util.Set;

public class MyConfig {
	
	/**
	 * Read only by init from the constructor; because sharedPreferences is static and opened only
	 * while null, changing this after the first instance has no effect.
	 */
	public String fileName  = "lejiong";
	
	/**
	 * Shared by every instance and null until init runs; save, remove and the getters skip their
	 * work while it is null.
	 */
	public static SharedPreferences sharedPreferences = null;
	private static MyConfig systemPreferences = null;
	
	private MyConfig(){
		init();
	}
	
	/**
	 * Double-checked creation: the inner null test stops two threads that both saw null from
	 * building two instances.
	 */
	public static MyConfig getinstance(){
		if (systemPreferences == null) {
			synchronized (MyConfig.class) {
				if (systemPreferences == null) {
					systemPreferences = new MyConfig();
				}
			}
		}
		return systemPreferences;
	}
	

	public void init(){
		if(sharedPreferences==null){
			sharedPreferences = MyApplication.myApplication.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		}
	}
	
	/**
	 * Writes to the "lejiong" file only; a value of a type put does not handle is dropped.
	 */
	public void save(String key, Object value){
		if(sharedPreferences!=null){
			put(sharedPreferences, key, value);
		}
	}

	/**
	 * Stores value with the setter matching its runtime type: String, Boolean, Integer or Long. A
	 * null or any other type, such as a Float, matches no branch, so nothing is put, the commit
	 * still runs, and the old value under key stays; for example save("userName", null) leaves a
	 * previously saved name in place. commit writes synchronously and its result is ignored.
	 */
	private static void put(SharedPreferences preferences, String key, Object value){
		SharedPreferences.Editor editor = preferences.edit();
		if(value instanceof String){
			editor.putString(key, (String)value);
		}else if(value instanceof Boolean){
			editor.putBoolean(key, (Boolean) value);
		}else if(value instanceof Integer){
			editor.putInt(key, (Integer) value);
		}else if(value instanceof Long){
			editor.putLong(key, (Long) value);
		}
		editor.commit();
	}

	/**
	 * The older screens' store: each file name ("config", "user_config" ...) is its own preferences
	 * file. Types as in save.
	 */
	public static void setConfig(Context context, String fileName, String key, Object value){
		put(context.getSharedPreferences(fileName, Context.MODE_PRIVATE), key, value);
	}

	/**
	 * @return the value stored under key, or defValue when there is none. The stored value must
	 *         have defValue's type (Boolean, String, Integer ...), or the caller gets a
	 *         ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getConfig(Context context, String fileName, String key, T defValue){
		Object value = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getAll().get(key);
		return value == null ? defValue : (T) value;
	}

	/**
	 * The older screens' login, kept in "config" under the keys LoginUI also writes (userid,
	 * loginId), and made the current user, whom the current classes read through UserInfoUtil.
	 * Null fields are not written.
	 */
	public static void saveLoginInfo(Context context, LoginInfoBean loginInfo){
		setConfig(context, "config", "userid", loginInfo.userId);
		setConfig(context, "config", "loginId", loginInfo.loginId);
		UserBean user = new UserBean();
		user.userId = loginInfo.userId;
		user.loginId = loginInfo.loginId;
		UserInfoUtil.getinstance().loginOut();
		UserInfoUtil.getinstance().saveLoginInfo(user);
	}

	/**
	 * The login saved by saveLoginInfo; fields never saved are null.
	 */
	public static LoginInfoBean getUserDataInfo(Context context){
		LoginInfoBean loginInfo = new LoginInfoBean();
		loginInfo.userId = getConfig(context, "config", "userid", null);
		loginInfo.loginId = getConfig(context, "config", "loginId", null);
		return loginInfo;
	}
	

	/**
	 * 移除数据
	 * @param key
	 */
	public void remove(String key){
		if(sharedPreferences!=null){
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.remove(key).commit();
			editor.commit();
		}
	}
	
	/**
	 * 获取指定键值
	 * @param key  键
	 * @return 返回指定建的值
	 */
	public int getInt(String key){
		// This and the typed getters below return the type's zero value (0, 0L, "", false) both
		// when the key is missing and when the file was never opened; a key stored with another
		// type makes SharedPreferences throw ClassCastException.
		int v = 0;
		if(sharedPreferences!=null){
			v = sharedPreferences.getInt(key, 0);
		}
		return v;
	}
	
	/**
	 * 获取指定键值
	 * @param key  键
	 * @return 返回指定建的值
	 */
	public Long getLong(String key){
		long v = 0L;
		if(sharedPreferences!=null){
			v = sharedPreferences.getLong(key, 0L);
		}
		return v;
	}
	
	/**
	 * 获取指定键值
	 * @param key  键
	 * @return 返回指定建的值
	 */
	public String getString(String key){
		// A missing key gives "" rather than null, which UserInfoUtil relies on: its isLogin and
		// getUserId treat "" as no user.
		String v = "";
		if(sharedPreferences!=null){
			v = sharedPreferences.getString(key, "");
		}
		return v;
	}
	
	/**
	 * 获取指定键值
	 * @param key  键
	 * @return 返回指定建的值
	 */
	public Boolean getBoolean(String key){
		boolean v = false;
		if(sharedPreferences!=null){
			v = sharedPreferences.getBoolean(key, false);
		}
		return v;
	}

	/**
	 * 获取指定键值
	 * @param key  键
	 * @return 返回指定建的值
	 */
	public Boolean getBoolean(String key, Boolean defaultV){
		boolean v = false;
		if(sharedPreferences!=null){
			v = sharedPreferences.getBoolean(key, defaultV);
		}
		return v;
	}
	
	/**
	 * 未实现，始终返回 null
	 * @return
	 */
	public Set<String> getStringSet(String key) {
		return null;
	}
	
	
	
	public static final String SP_LOGIN_CONFIG = "login_config";

	/**
	 * Key names within the "lejiong" file; UserInfoUtil stores the logged-in user's profile under
	 * these through save and getString.
	 */
	public static final String SP_USERID = "userId";
	public static final String SP_LOGINID = "loginId";
	public static final String SP_LOGINTIME = "loginTime";
	public static final String SP_INVITECODE = "inviteCode";
	public static final String SP_USERNAME = "userName";
	public static final String SP_BACKGROUNDIMAGEURL = "backgroundimageurl";
	public static final String SP_USERSCHOOL = "userSchool";
	public static final String SP_USERIMAGEURL = "userImageUrl";
	public static final String USERBIRTH = "userBirth";
	public static final String USERSIGN = "userSign";
	public static final String SP_USERSEX = "userSex";
	public static final String SP_PHONE = "phone";
	public static final String SP_CHECKINTIME = "sp_checkintime";
	
	public static final String MODEL = "model";
    public static final String WIFI = "wifi";
    public static final String SHOWADDRESS = "showAddress";
    public static final String SHOWMODEL = "showModel";
    
	public static final String SP_FANSCOUNT = "findNewAddFansCountByUserId";
	public static final String SP_ATCOUNT = "findByAtUserInfoCountByUserId";
	public static final String SP_DYNAMICCOUNT = "dynamicCount";
	public static final String SP_ZANCOUNT ="zanCountByUserId";
	public static final String SP_ZACOUNT ="zaCountByUserId";
	public static final String SP_ADDRESS ="address";
	public static final String SP_IS_SHOW_MODEL= "isShowModel";
	public static final String SP_IS_SHOW_ADDRESS= "isShowAddress";
	public static final String SP_SHARE_IMAGEURL= "userImageShareUrl";
	public static final String SP_PLAY_HIGH_BARRAGE_ID = "sp_play_high_barrage_id";
	public static final String KEY_PLAY_HIGH_BARRAGE_ID = "key_play_high_barrage_id";

	public static final String SP_PROVINCE = "province";
	public static final String SP_CITY = "city";
	public static final String SP_DISTRICT = "district";
	public static final String SP_STREET = "street";
	public static final String SP_CITYCODE = "cityCode";
	public static final String SP_ADDRSTR = "addrStr";
	public static final String SP_LAT = "lat";
	public static final String SP_LNG = "lng";
	public static final String LAND_SCREEN="screen_land";
	public static final String LAND_SUO="land_suo";
	public static final String HIT_COUNT = "hit_count";
	public static final String PRAISE_COUNT = "praise_count";
	
	/**
	 * Writes all six fields to the separate "user_config" file in one commit, so the "phone" key
	 * here is distinct from SP_PHONE in "lejiong". putString with a null value removes the key,
	 * which getDeviceInfo then reads back as null.
	 */
	public static void saveDeviceInfo(Context context, DeviceBean device) {
		SharedPreferences config = context.getSharedPreferences("user_config",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = config.edit();
		editor.putString("id", device.getId());
		editor.putString("osName", device.getOsName());
		editor.putString("osVersion", device.getOsVersion());
		editor.putString("pushClientId", device.getPushClientId());
		editor.putString("phone", device.getPhone());
		editor.putString("model", device.getModel());
		editor.commit();
		
	}
	/**
	 * Reads back the six keys saveDeviceInfo writes, with null for any never written, so before
	 * the first save every field of the returned DeviceBean is null.
	 */
	public static DeviceBean getDeviceInfo(Context context){
		DeviceBean d = new DeviceBean();
		SharedPreferences config = context.getSharedPreferences("user_config",
				Context.MODE_PRIVATE);
		d.setId(config.getString("id", null));
		d.setOsName(config.getString("osName", null));
		d.setOsVersion(config.getString("osVersion", null));
		d.setPushClientId(config.getString("pushClientId", null));
		d.setPhone(config.getString("phone", null));
		d.setModel(config.getString("model", null));
		return d;
	}
}
