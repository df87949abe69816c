/*
 * Keeps the logged-in user on top of MyConfig's "lejiong" file. A static UserBean caches the
 * profile: getUserDataInfo fills it from stored keys the first time, saveLoginInfo writes the keys
 * and replaces it, and loginOut clears both. The singleton's userId and loginId fields cache the
 * two ids apart from that bean, while isLogin always reads the stored id. Every method uses
 * MyConfig.getinstance, so the application object must exist first.
 */
package com.velvanix.lejiong.utils;

import com.easemob.chat.EMChatManager;
import com.velvanix.lejiong.beans.UserBean;

public class UserInfoUtil {

	public static UserInfoUtil userInfoUtil;
	
	/**
	 * Static, so it is shared by every caller; null means the next getUserDataInfo call reloads
	 * from storage.
	 */
	public static UserBean userBean;
	public String userId = "";
	public String loginId = "";
	
	
	public static UserInfoUtil getinstance(){
		if(userInfoUtil == null){
			userInfoUtil = new UserInfoUtil();
		}
		return userInfoUtil;
	}
	
	public UserInfoUtil(){
		userBean = getUserDataInfo();
	}
	
	public static UserBean getUserDataInfo(){
		
		// Loads only when the cache is empty, so values written to storage by other code are not
		// seen until loginOut sets it to null; missing keys load as "".
		if(UserInfoUtil.userBean == null){
			UserBean user = new UserBean();
			user.userId = MyConfig.getinstance().getString(MyConfig.SP_USERID);
			user.loginId = MyConfig.getinstance().getString(MyConfig.SP_LOGINID);
			user.loginTime = MyConfig.getinstance().getString(MyConfig.SP_LOGINTIME);
			user.inviteCode = MyConfig.getinstance().getString(MyConfig.SP_INVITECODE);
			user.userName = MyConfig.getinstance().getString(MyConfig.SP_USERNAME);
			user.userSchoolId = MyConfig.getinstance().getString(MyConfig.SP_USERSCHOOL);
			user.userImageUrl = MyConfig.getinstance().getString(MyConfig.SP_USERIMAGEURL);
			user.userBirthday = MyConfig.getinstance().getString(MyConfig.USERBIRTH);
			user.userIndividualitySignature = MyConfig.getinstance().getString(MyConfig.USERSIGN);
			user.userSex = MyConfig.getinstance().getString(MyConfig.SP_USERSEX);
			user.backgroundImageUrl = MyConfig.getinstance().getString(MyConfig.SP_BACKGROUNDIMAGEURL);
		
			userBean = user;
		}
		return userBean;
	}
	
	
	/**
	 * 退出登录
	 */
	public void loginOut(){
		// Writes "" instead of removing keys, so isLogin becomes false. The cached user and ids
		// are dropped, so the next user's are read again, and the chat login ends with the user's.
		EMChatManager.getInstance().logout();
		userBean = null;
		userId = "";
		loginId = "";
		MyConfig.getinstance().save(MyConfig.SP_USERID, "");
		MyConfig.getinstance().save(MyConfig.SP_LOGINID, "");
		MyConfig.getinstance().save(MyConfig.SP_LOGINTIME, "");
		MyConfig.getinstance().save(MyConfig.SP_INVITECODE, "");
		MyConfig.getinstance().save(MyConfig.SP_USERNAME, "");
		MyConfig.getinstance().save(MyConfig.SP_USERSCHOOL, "");
		MyConfig.getinstance().save(MyConfig.SP_USERIMAGEURL, "");
		MyConfig.getinstance().save(MyConfig.USERBIRTH, "");
		MyConfig.getinstance().save(MyConfig.USERSIGN, "");
		MyConfig.getinstance().save(MyConfig.SP_USERSEX, "");
		MyConfig.getinstance().save(MyConfig.SP_PHONE, "");
		MyConfig.getinstance().save(MyConfig.SP_BACKGROUNDIMAGEURL, "");
	}
	
	/**
	 * 保存用户信息
	 */
	public void saveLoginInfo(UserBean user){
		// MyConfig.save skips null values, so a null field keeps the value stored before;
		// MyConfig.saveLoginInfo calls loginOut first so those keys hold "" instead. The instance
		// fields userId and loginId are not updated here.
		MyConfig.getinstance().save(MyConfig.SP_USERID, user.userId);
		
		if(user.loginId != null){
			MyConfig.getinstance().save(MyConfig.SP_LOGINID, user.loginId);
		}
		if(user.loginTime != null){
			MyConfig.getinstance().save(MyConfig.SP_LOGINTIME, user.loginTime);
		}
		MyConfig.getinstance().save(MyConfig.SP_USERNAME, user.userName);
		MyConfig.getinstance().save(MyConfig.SP_USERSCHOOL, user.userSchoolId);
		MyConfig.getinstance().save(MyConfig.SP_PHONE, user.userPhone);
		MyConfig.getinstance().save(MyConfig.SP_INVITECODE, user.inviteCode);
		MyConfig.getinstance().save(MyConfig.SP_USERIMAGEURL, user.userImageUrl);
		MyConfig.getinstance().save(MyConfig.USERBIRTH, user.userBirthday);
		MyConfig.getinstance().save(MyConfig.USERSIGN, user.userIndividualitySignature);
		MyConfig.getinstance().save(MyConfig.SP_USERSEX, user.userSex);
		MyConfig.getinstance().save(MyConfig.SP_BACKGROUNDIMAGEURL, user.backgroundImageUrl);
		// Stored only if these are String, Boolean, Integer or Long, the types MyConfig.put
		// handles.
		MyConfig.getinstance().save(MyConfig.HIT_COUNT, user.hit_count);
		MyConfig.getinstance().save(MyConfig.PRAISE_COUNT, user.praise_count);

		// The caller's object itself becomes the cache, so later changes to it show through
		// getUserDataInfo.
		userBean = user;
	}
	
	/**
	 * 判断用户是否已经登录
	 * @return
	 */
	public boolean isLogin(){
		// Reads storage on every call rather than userBean or the userId field, so an id written
		// through MyConfig.save counts at once.
		String userId = MyConfig.getinstance().getString(MyConfig.SP_USERID);
		if(!TextUtil.isEmpty(userId)){
			return true;
		}else{
			return false;
		}
	}

	public String getUserId(){
		// Re-reads only while the field is ""; loginOut clears it.
		if(userId.equals("")){
			userId = MyConfig.getinstance().getString(MyConfig.SP_USERID);
		}
		return userId;
	}
	/**
	 * 状态Id
	 * @return
	 */
	public String getUserLoginId(){
		// Same caching rule as getUserId.
		if(loginId.equals("")){
			loginId = MyConfig.getinstance().getString(MyConfig.SP_LOGINID);
		}
		return loginId;
	}

}
