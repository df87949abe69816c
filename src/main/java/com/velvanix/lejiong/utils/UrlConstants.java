/*
 * Holds the server base address and the relative endpoint paths of the HTTP API. Each path starts
 * with "/" and the base has no trailing slash, so SERVER_ADDRESS plus a path forms a full request
 * URL. SERVER_ADDRESS is read from the lejiong.server system property once, at class
 * initialization. Setting the property after the class has loaded has no effect unless the field
 * itself is reassigned, since it is not final. USER_PRAISE_OR_SMASH and
 * REMEN_GET_COUNT_PRAISE_AND_HIT hold the same path. USER_UPDATE_HEAD sits under /system while the
 * other profile updates sit under /user.
 */
package com.velvanix.lejiong.utils;

/**
 * url地址。
 * 
 * 
 */
public class UrlConstants {

    // The system property lejiong.server (e.g. the stub server's base URL) overrides the address.
    public static String SERVER_ADDRESS = System.getProperty("lejiong.server", "http://203.0.113.10:8080/lejiong_server");

    /**
     * 返回结果的标识
     */
    public static final String STATUS_SUCCESS = "success";
    /**
     * The two status strings differ, so a result flag matches at most one of them. Any other value
     * matches neither.
     */
    public static final String STATUS_FAILURE = "error";

    /**
     * 验证码
     */
    public static final String USER_CODE = "/system/getCode";

    /**
     * 用户注册
     */
    public static final String USER_REG = "/user/reg";

    /**
     * 用户登录
     */
    public static final String USER_LOGIN = "/user/login";
    
    /**
     * 用户和用户唯一标示是否绑定与存储
     */
    public static final String USER_ISUSERAND_CLIENTBIND = "/user/isUserAndClientBind";

    /**
     * 全校地图
     */
    public static final String USER_SCHOOL = "/user/school";

    /**
     * 上传坐标
     */
    public static final String USER_LOCATION = "/user/location";

    /**
     * 发表
     */
	public static final String REMEN_PUBLISH_DYNAMIC = "/remen/uploadAction";
    /**
     * 获取赞和打的总数
     */
    public static final String REMEN_GET_COUNT_PRAISE_AND_HIT = "/remen/getPraiseOrSmashTotalCountByUserId";
    
    /**
     * 关注OR取消关注
     */
    public static final String REMEN_FOUSEON = "/remen/fouseOn";
    
    /**
     * 转发
     */
    public static final String REMEN_FORWARD_DYNAMIC = "/remen/forwardDynamic";
    
    /**
     * 粉丝
     */
    public static final String CET_FANS = "/user/getFansByUserId"; 
    
    /**
     * 是否是当前版本
     */
    public static final String CURRENT_DATE = "/isCurrentDate";
    
    /**
     * 获取用户的基本信息
     */
    public static final String USER_GET_USERINFO = "/user/getUserInfo";

    /**
     * 获取粉丝
     */
    public static final String MESSAGE_GET_COUNT_FAMS = "/message/getFouseUserInfoCountByUserId";
    
    /**
     * 根据用户userId 获取最新的at 消息人的 userId 用户名 用户头像连接
     */
    public static final String MESSAGE_GET_USERINFO_BYUSERID = "/message/getAtUserInfoByUserId";
    
    /**
     * 根据用户userId 获取点赞操作的用户信息
     */
    public static final String MESSAGE_GET_USERINFO_ZAN = "/message/getPraiseUsersByUserId";
    
    /**
     * 根据用户userId 获取打操作的用户信息
     */
    public static final String MESSAGE_GET_USERINFO_ZA = "/message/getSmashUsersByUserId";
    
    /**发送弹幕给对方**/
    public static final String PUSH_SEND_MESSAGE = "/push/sendMessage";
    
    /**
     * 忘记密码-通过邮箱找回
     */
    public static final String USER_FIND_PASS = "/user/findPassowrd";
    
    /**
     * 热门模块 获取动态信息
     */
    public static final String REMEN_GET_DYNAMIC_INFO = "/remen/getDynamicInfos";
    
    /**
     * 广场模块的 2 -- 获得话题列表信息
     */
    public static final String SQUARE_GET_TOPICINFO = "/square/getTopicInfos";
    /**
     * 广场模块的 2 -- 根据话题获取动态信息
     */
    public static final String SQUARE_GET_DYNAMICINFO_BY_TOPICID = "/square/getDynamicInfoByTopicId";
    
    /**
     * 广场模块的 4 --打赏启动栈成功后进入的下一个页面
     */
    public static final String REMEN_PAAISE_SMASH_DYNAMIC = "/remen/praiseAndSmashDynamic";
    
    /**
     * 广场模块的 5 -- 点赞第二个页面但接口
     */
    public static final String REMEN_PAAISE_SMASH_BARRAGE = "/remen/praiseAndSmashBarrage";
    
    /**
     * 广场模块的 3 -- 在广场模块发送弹幕
     */
    public static final String REMEN_PUBLISH_SMASH_BARRAGE = "/remen/publishBarrageToBarrage";
    /**
     * 广场模块的 1 -- 在广场发表弹幕
     */
    public static final String REMEN_PUBLISH_SMASH_DYNAMIC = "/remen/publishBarrageToDynamic";
    
    /**
     * 广场 模块  -- 获取消息 --> 我发送的点窜 跟 对方赠与我多少弹幕 
     */
    public static final String USER_SEND_BARRAGE_COUNT = "/message/getPublishBarrageInfoCountByUserId";
    
    /**
     * 把地理位置发送给服务器，将邀请码发送给服务器
     * */
    public static final String USER_GET_YQM = "/user/getYqm";
        
    /**
     * 把邮箱发送给服务器，服务器将验证码发送到邮箱
     * */
    public static final String USER_GET_REG = "/user/getReg";
    
    /**
     * 把邮箱发送给服务器，将密码发送给服务器
     * */
    public static final String USER_GET_LOGIN = "/user/getLogin";
    
    /**
     * 重置密码
     * */
    public static final String USER_RESET_PASS = "/user/resetPassword";
    
    /**
     * APP更新
     */
	public final static String SYSTEM_UPDATE_VERSION = "/system/updateVersion";

    /**
     * 修改用户头像
     */
	public final static String USER_UPDATE_HEAD = "/system/updateUserHead";
    
    /**
     * 修改用户名
     * */
    public final static String USER_UPDATE_NAME = "/user/updateUserName";
    
    /**
     * 修改性别
     * */
    public final static String USER_UPDATE_SEX = "/user/updateUserSex";
    
    /**
     * 修改个性签名
     * */
    public final static String USER_UPDATE_SIGN = "/user/updateUserExplan";
    
    /**
     * 修改生日
     * */
    public final static String USER_UPDATE_BIRTH = "/user/updateUserBirth";
    
    /**
     * 修改学校
     * */
    public final static String USER_UPDATE_SCHOOLID = "/user/updateUserSchoolId";
    
    /**
     * 查询学校信息
     */
    public final static String SYSTEM_GET_ALL_CITY_AND_SCHOOL = "/system/getCityAndSchool";
    
    /**
     * 获取所有学校
     */
    public final static String SYSTEM_GET_ALL_SCHOOL = "/system/getSchool";
    
    /**
     * 获取用户详细信息
     */
    public final static String REMEN_GET_USER_DETAIL = "/user/getUserDetail";

    /**
     * 获取好友列表
     */
    public final static String CET_FRIEND = "/user/getFriendList";

    /**
     * 个人中心-动态 动态列表URL
     */
    public final static String USER_OTHER_DYNAMIC_DETAIL = "/remen/getDynamicInfosByOtherUserId";

    /**
     * 个人中心-动态 打枪and赞
     */
    public final static String USER_PRAISE_OR_SMASH = "/remen/getPraiseOrSmashTotalCountByUserId";

    /**
     * 获取其他某个用户的动态信息（详细）
     */
    public static final String REMEN_GET_OTHER_USER_DETAIL = "/user/getOtherUserDetail";

    /**
     * 附近列表
     */
    public static final String REMEN_GET_NEAR_DYNAMIC_INFO = "/near/getNearDynamicInfos";

    /**
     * 提交设备ID
     */
    public static final String SYSTEM_SUBMIT_DEVICE = "/system/submitDevice";
}
