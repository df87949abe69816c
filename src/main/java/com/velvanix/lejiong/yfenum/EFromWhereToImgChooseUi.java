/*
 * Names the screen that opened the image chooser.
 */
package com.velvanix.lejiong.yfenum;

public enum  EFromWhereToImgChooseUi {
	
	ALL_NOT,
	
	EDIT_USER_INFO_UI,//修改用户界面传过来的
	
	EFromWhereToImgChooseUi,//注册界面传过来的
	
	DYNAMIC_IM_LAUNCH_UI//发布动态界面传过来的
}
