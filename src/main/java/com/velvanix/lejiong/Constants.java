package com.velvanix.lejiong;

import android.os.Environment;

/**
 * 全局常量
 */
public class Constants {

	/** 热门动态每页条数 */
	public static final String HOT_PAGE_SIZE = "10";
	/** 列表每页条数 */
	public static final String PAGE_SIZE = "10";
	/** 有邀请码时分享的内容 */
	public static final String CONTENT_SHARING_CODE = "全宇宙首款95后弹幕社交神器！注册时填写我的邀请码，一起来玩！";
	/** 广场轮播广告的缓存键 */
	public static final String ADVERTISING_DATA = "advertising_data";
	/** 外部存储根目录 */
	public static final String path = Environment.getExternalStorageDirectory().getPath();
}
