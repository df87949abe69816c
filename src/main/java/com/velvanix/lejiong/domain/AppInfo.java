package com.velvanix.lejiong.domain;

/**
 * Plain holder for app-wide figures. The fields are public, so the setters are not the only way
 * they change, and no value is checked.
 */
public class AppInfo {
		
     public String appVersionName;
	
     /**
      * Counts are primitive long, so an unset count reads as 0, not null.
      */
     public long appUserCount;
	
     public long appRegCount;

	/**
	 * 获取版本号
	 * @return 返回版本号
	 */
	public String getAppVersionName() {
		return appVersionName;
	}

	/**
	 * 设置版本号
	 * @param appVersionName 传入版本号
	 */
	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}
	
	/**
	 * 获取所有用户数量
	 * @return 返回用户数量
	 */
	public long getAppUserCount() {
		return appUserCount;
	}

	/**
	 * 设置用户数量
	 * @param appUserCount 传入用户数量
	 */
	public void setAppUserCount(long appUserCount) {
		this.appUserCount = appUserCount;
	}

	/**
	 * 获取注册数量
	 * @return 返回注册数量
	 */
	public long getAppRegCount() {
		return appRegCount;
	}

	/**
	 * 设置注册数量
	 * @param appRegCount 传入注册数量
	 */
	public void setAppRegCount(long appRegCount) {
		this.appRegCount = appRegCount;
	}	

	@Override
	public String toString() {
		return "AppInfo [appVersionName=" + appVersionName + ", appUserCount="
				+ appUserCount + ", appRegCount=" + appRegCount + "]";
	}

}
