/*
 * Holds app-wide constants and shared mutable static state. These include storage keys, broadcast
 * action names, integer codes for user actions, result messages and push types, and path
 * fragments. It also holds drawable id tables and the lists and maps that many screens share.
 * Fields that are not final can be read and reassigned from anywhere, so every caller sees the
 * same lists, maps and flags.
 */
package com.velvanix.lejiong.utils;

import android.app.Activity;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.DynamicBean;
import com.velvanix.lejiong.danmu.BaseThread;
import com.velvanix.lejiong.yfenum.EFromWhereToImgChooseUi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Constants {
	/**
	 * Key under which the login id is stored.
	 */
	public static final  String Login_ID = "loginId";
	/**
	 * 程序中所有Activity，用于回退
	 */
	public final static List<Activity> LIST_ACTIVITY = new ArrayList<>();
	/**
	 * Has no initializer, so it stays null until some caller assigns a map.
	 */
	public static Map<String, Long> playHighBarrageTimes;
	public static boolean isPlayNextHighBarrage = true;
	/**
	 * A long of 4000, kept next to playHighBarrageTimes and isPlayNextHighBarrage.
	 */
	public static final long PLAY_HIGH_BARRAGE_STAMP = 4000;

    /**
     * 数据库
     */
    public static final String LOGIN_INFO = "config";
    /**
     * Key names used inside the LOGIN_INFO store.
     */
    public static final String USER_ID = "userid";
    public static final String IS_LOGIN = "isLogin";
    
    /**
     * Action strings that senders and receivers must match exactly for a broadcast to arrive.
     */
    public static final String TOP_ACTION = "com.velvanix.lejiong.attention.HeaderReceiver";
    public static final String TAB_ACTION = "com.velvanix.lejiong.ui.TabReceiver";
    public static final String MENU_ACTION = "com.velvanix.lejiong.dynamic.MenuReceiver";
    
    public static final int CHECK = 1;
    public static final int CHECK_NO = 2;
    
    public static final int FORWORD_FRIEND = 1;
    public static final int SELECT_FRIEND = 2;
	
	/**
	 * 用户在各个模块做出的操作代号。<br/>
	 * ACTION_LAUD：赞<br/>
	 * ACTION_HIT:打<br/>
	 * ACTION_COMMONT:评论<br/>
	 * ACTION_ATTENTION:关注<br/>
	 * ACTION_MORE:详情
	 */
	
	public static final int ACTION_LAUD = 1;
	public static final int ACTION_HIT = 2;
	public static final int ACTION_COMMONT = 3;
	public static final int ACTION_MORE = 4;
	public static final int ACTION_ATTENTION = 5;
	public static final int ACTION_HEAD_PIC = 6;
	public static final int ACTION_FORWARD = 7;
	public static final int ACTION_SHARE_QQ = 8;
	public static final int ACTION_SHARE_SINA = 9;
	public static final int ACTION_SHARE_WECHAT = 10;
	public static final int ACTION_SEL_DETAIL = 11;
	public static final int ACTION_SEL_USER_INFO = 12;
	
	/**
	 * These codes do not follow declaration order: FORGET_PWD_FINISHED is 116, TAKE_PHOTO is 115
	 * and TAKE_FROM_GALLERY is 117.
	 */
	public static final int ACTION_REGIST = 111;                                    //注册
	public static final int ACTION_REGIST_SUCCESS = 112;                           //注册成功
	public static final int ACTION_LOGIN_SUCCESS = 113;                            //登录成功
	public static final int ACTION_FORGET_PWD = 114;                               //忘记密码
	public static final int ACTION_FORGET_PWD_FINISHED = 116;                    //finish忘记密码
	public static final int ACTION_TAKE_PHOTO    = 115;                             //拍照
	public static final int ACTION_TAKE_FROM_GALLERY = 117;                        //从相册选择
	
	/**
	 * 各个模块使用的广播接收器代号
	 */
	public static final int ACTION_LOCK_SCREEN = 6;
	
	
	/**
	 * Result codes for dynamic and comment loads use the 10001–10006 range, while the near-dynamic
	 * results use 1007 and 1008.
	 */
	public static final int ACTION_REMEN_GET_DYNAMIC_INFO_SUCCESS = 10001;
	public static final int ACTION_REMEN_GET_DYNAMIC_INFO_ERROR = 10002;
	public static final int ACTION_QUARE_GET_DYNAMIC_INFO_BY_TOPIC_ID_SUCCESS = 10003;
	public static final int ACTION_QUARE_GET_DYNAMIC_INFO_BY_TOPIC_ID_ERROR = 10004;
	public static final int ACTION_COMMONT_SUCCESS = 10005;
	public static final int ACTION_COMMONT_ERROR = 10006;
	public static final int ACTION_REMEN_GET_NEAR_DYNAMIC_INFO_SUCCESS = 1007;
	public static final int ACTION_REMEN_GET_NEAR_DYNAMIC_INFO_NO_DATA = 1008;
	
	/**关注失败**/
	public static final int ACTION_ATTENTION_ERROR = 1005;
	
	/**更新用户信息**/
	public static final int ACTICON_UPDATE_USER_SUCCESS = 1006;
	
	/**请求城市信息成功**/
	public static final int ACTICON_CET_CITY_MESSAGE = 1007;
	
	/**请求学校信息成功**/
	public static final int ACTICON_CET_SCHOOL_MESSAGE = 1008;

	/**
	 * Codes 1001–1004 name which profile field is being edited.
	 */
	public static final int UPDATE_USER_NAME = 1001;
	public static final int UPDATE_USER_SIGN = 1002;
	public static final int UPDATE_USER_BIRTH = 1003;
	public static final int UPDATE_USER_SCHOOL = 1004;

	/**原路径**/
	public static String path;
	/**
	 * Has no initializer, so it stays null until assigned at runtime.
	 */
	public static String img_path;
	public static String img_new_path;

	public final static String _path = "/com.velvanix.lejiong/";
	/**
	 * Built by concatenation, so it equals _path followed by "img" with no trailing slash.
	 */
	public final static String _img = _path + "img";

	/**
	 * 添加mediaStore的时候需要用到这些路径
	 */
	public static final String _video = "/com.velvanix.lejiong/video";

	/**
	 * EFrom决定了用户从什么地方进入的下一个页面。
	 */

	public static EFromWhereToImgChooseUi fromWhereToImgChooseUi  = null;

	public static final String GUIDE = "guide";

	/**
	 * 粉丝信息推送消息是: 1
	 * 赞推送消息是: 2
	 * 分享推送消息是: 3
	 */
	public static final int FLAG_MSG_FANS = 1; //粉丝信息推送
	public static final int FLAG_MSG_ZAN = 2; //赞推送消息
	/**
	 * Value 3 is the share push type described in the block above.
	 */
	public static final int FLAG_MSG_2 = 3; //分享推送消息
	public static final int FLAG_MSG_AT = 4; //@推送消息
	public static final int FLAG_MSG_DAMU = 5; //弹幕推送消息

	/**
	 * 脸部表情相应
	 */
    public static String[] FaceEmoStr = new String[]{ "emoji",  "danmu"};
    /**
     * Sized from FaceEmoStr at class initialization, so it has 2 slots that start at 0. A later
     * change to FaceEmoStr does not resize it.
     */
    public static int[] FaceEmo = new int[FaceEmoStr.length];

	/**
	 * Eight drawable ids, valid indexes 0 to 7.
	 */
	public static int[] arrGifId = new int[]{
			R.drawable.danmu_gif_1,
			R.drawable.danmu_gif_2,
			R.drawable.danmu_gif_3,
			R.drawable.danmu_gif_4,
			R.drawable.danmu_gif_5,
			R.drawable.danmu_gif_6,
			R.drawable.danmu_gif_7,
			R.drawable.danmu_gif_8
	};

	public static int dynamic_count = 0;

	/**
	 * Five shared lists of DynamicBean: the first is a LinkedList and the other four are
	 * ArrayLists.
	 */
	public static List<DynamicBean> listAllData1 = new LinkedList<DynamicBean>();
	public static List<DynamicBean> listAllData2 = new ArrayList<DynamicBean>();
	public static List<DynamicBean> listAllData3 = new ArrayList<DynamicBean>();
	public static List<DynamicBean> listAllData4 = new ArrayList<DynamicBean>();
	public static List<DynamicBean> listAllData5 = new ArrayList<DynamicBean>();

	/**热门模块广播更新*/
	public static LinkedList<String> listString = new LinkedList<String>();

	/**
	 * 弹幕线程管理类
	 */
	public static Map<String, BaseThread> mDanmuThreads=new HashMap<String, BaseThread>();
	/**
	 * Starts at 720 and can be overwritten by any caller.
	 */
	public static int danmuHeight=720;

}
