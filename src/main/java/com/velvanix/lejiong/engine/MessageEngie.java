/*
 * Wraps the message and follow endpoints of the server. Each public method builds a map of string
 * parameters, wraps it in a JsonObjectPostRequest with a reply listener and an error listener, and
 * adds it to the application-wide request queue, so every call returns before any reply arrives.
 * Replies are mapped with Gson, mostly into MessageNewFansSBean. Results go to the shared
 * actionHandle, tagged with the action name the caller passed in. The exception is the message
 * count, which goes to a Handler as a numeric code. Transport failures and replies that cannot be
 * read usually go through sendActionError.
 */
package com.velvanix.lejiong.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.HttpActionHandle;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvanix.lejiong.AppConfig;
import com.velvanix.lejiong.MyApplication;
import com.velvanix.lejiong.beans.MessageCountosBean;
import com.velvanix.lejiong.beans.MessageNewFansSBean;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.http.JsonObjectPostRequest;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.ObjectUtil;
import com.velvanix.lejiong.utils.UserInfoUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @des 消息数据接口
 * @path com.velvanix.lejiong.engine.MessageEngie
 *
 */
public class MessageEngie {
	private String TAG = "MessageEngie";
	private Context context;
	/**
	 * Receives the success and error callbacks of every method except getFingMessageCount and
	 * getMessageTakeout. Only the two-argument constructor sets it.
	 */
	private HttpActionHandle actionHandle;
	
	/**
	 * Leaves actionHandle null, so an instance built this way can only run getFingMessageCount and
	 * getMessageTakeout, which never read it.
	 */
	public MessageEngie() {}
	
	public MessageEngie(Context context,HttpActionHandle actionHandle) {
		this.context = context;
		this.actionHandle = actionHandle;
	}
	/**
	 * 
	 * @param userId  用户ID
	 * @param type 0--新增粉丝消息 1--@我消息   2--赞我消息    3--赞他消息    4 弹幕消息
	 * @param currentPage   当前页
	 * @param pageSize      每页显示数量
	 * @des 按类型获取消息信息
	 */
	public void getDynamicInfos(String userId,int type,int currentPage,int pageSize,final String ACTIONNAME){
		// The endpoint is chosen by type: 0 new fans, 1 @-me, 2 and 3 two different like lists, 4
		// barrage. For example, type 2 posts to /message/getAllZanUserInfo.
		String url = "";
		switch(type){
		case 0:
			url = AppConfig.SERVER_ADDRESS + "/message/getNewFansByUserId"; 
		break;
		case 1:
			url = AppConfig.SERVER_ADDRESS + "/message/getNewAtmeInfos";
		break;
		case 2:
			url = AppConfig.SERVER_ADDRESS + "/message/getAllZanUserInfo";
		break;
		case 3:
			url = AppConfig.SERVER_ADDRESS + "/message/getALLZaUserInfo";
		break;
		case 4:
			url = AppConfig.SERVER_ADDRESS + "/message/getALLBarrageUserInfo";
		break;
		
		}
		// Numbers are sent as their decimal strings, so page 3 of 20 goes out as "3" and "20".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId",userId);
		map.put("currentPage",String.valueOf(currentPage));
		map.put("pageSize",String.valueOf(pageSize));
		// Only the new-fans query takes this extra flag, and it is always fixed to "1" (recent)
		// here. getNewFansByUserId lets the caller choose instead.
		if(type == 0){
			/* 0 全部（含未读和历史），1 近期 */
			map.put("type", "1");
		}
		
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// A reply that cannot be mapped yields null, which is reported as the
						// generic network error.
						MessageNewFansSBean messageNewFansSBean = ObjectUtil
								.getGsonUtil().fromJsonAsObject(response.toString(),MessageNewFansSBean.class);
						if (messageNewFansSBean == null) { 
							sendActionError(ACTIONNAME);
						}else if("success".equals(messageNewFansSBean.response)){
							// The payload is chosen by ACTIONNAME, not by type, so the caller must
							// pass a name that matches the type it asked for. For example, type 2
							// needs "zanuserinfo". A name matching none of these branches gets no
							// callback at all.
							if(ACTIONNAME.equals("get_newfins_school")){ 
									if(messageNewFansSBean.getNewFans!=null){ 
										// When the expected payload is missing from a "success"
										// reply, the error branch passes on the server's error
										// field rather than the generic message.
										actionHandle.handleActionSuccess(ACTIONNAME,messageNewFansSBean.getNewFans); 
									}else{ 
										actionHandle.handleActionError(ACTIONNAME,messageNewFansSBean.error); 
									} 
							}else if(ACTIONNAME.equals("atmeinfo")){ 
								if(messageNewFansSBean.getNewAtme!=null){ 
									actionHandle.handleActionSuccess(ACTIONNAME,messageNewFansSBean.getNewAtme );
								}else{ 
									actionHandle.handleActionError(ACTIONNAME,messageNewFansSBean.error); 
								} 
							} else if(ACTIONNAME.equals("zanuserinfo")){ 
								if(messageNewFansSBean.getNewZanUserInfo!=null){ 
									// The like and barrage lists carry two payloads, the dynamic
									// list and the barrage list, passed to the handler as separate
									// arguments.
									actionHandle.handleActionSuccess(ACTIONNAME,messageNewFansSBean.getNewZanUserInfo.DynamicList,messageNewFansSBean.getNewZanUserInfo.BarrageList); 
								}else{ 
									actionHandle.handleActionError(ACTIONNAME,messageNewFansSBean.error); 
								} 
							}else if(ACTIONNAME.equals("zauserinfo")){ 
								if(messageNewFansSBean.getNewZaUserInfo!=null){ 
									actionHandle.handleActionSuccess(ACTIONNAME,messageNewFansSBean.getNewZaUserInfo.DynamicList,messageNewFansSBean.getNewZaUserInfo.BarrageList);
								}else{ 
									actionHandle.handleActionError(ACTIONNAME,messageNewFansSBean.error); 
								} 
							}else if(ACTIONNAME.equals("atmeinfo")){ 
								if(messageNewFansSBean.getNewAtme!=null){ 
									actionHandle.handleActionSuccess(ACTIONNAME,messageNewFansSBean.getNewAtme); 
								}else{ 
									actionHandle.handleActionError(ACTIONNAME,messageNewFansSBean.error); 
								} 
							} else if(ACTIONNAME.equals("barrageuserinfo")){ 
							if(messageNewFansSBean.getNewBarrageUserInfo!=null){ 
								actionHandle.handleActionSuccess(ACTIONNAME,messageNewFansSBean.getNewBarrageUserInfo.DynamicList,messageNewFansSBean.getNewBarrageUserInfo.BarrageList);
							}else{ 
								actionHandle.handleActionError(ACTIONNAME,messageNewFansSBean.error); 
							}
						}
						}else if("error".equals(messageNewFansSBean.response)){
							// The server's own error text is forwarded unchanged, unlike the
							// generic message used for transport failures.
							actionHandle.handleActionError(ACTIONNAME,messageNewFansSBean.error);
						}else{
							// Any response value other than "success" or "error" is treated like a
							// network failure.
							sendActionError(ACTIONNAME);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Logs the Volley error under the tag "zq" before reporting the generic
						// failure.
						Log.i("zq", "arg0..." + arg0);
						sendActionError(ACTIONNAME);
					}
				}, map 
		);
		// Queued for asynchronous delivery. Both listeners run later, after this method has
		// returned.
		MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
	}
	
	/**
	 * 获取消息数量
	 * @param userId
	 */
	public void getFingMessageCount(String userId,final Handler handler) {
		// Reports through the given Handler instead of actionHandle. Callers tell outcomes apart
		// by Message.what: 10001 means success, 10002 a server error and 10003 a transport
		// failure.
		String url = AppConfig.SERVER_ADDRESS + "/message/findMessageCountByUserId";
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(
				url, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The message is obtained before parsing, so exactly one message is sent
						// on every reply path. A reply that is unreadable or has another response
						// value arrives with what left at its default of 0.
						Message message = Message.obtain();
						MessageCountosBean messageCountosBean = ObjectUtil
								.getGsonUtil().fromJsonAsObject(response.toString(),MessageCountosBean.class);
						if(messageCountosBean != null && "success".equals(messageCountosBean.response)){
							message.what = 10001;
							
							// The five counters are stored in MyConfig under these keys before the
							// message is sent, so a handler reacting to 10001 can read the fresh
							// values from there.
							MyConfig.getinstance().save("findNewAddFansCountByUserId", messageCountosBean.messageCount.findNewAddFansCountByUserId);
							
							MyConfig.getinstance().save("findByAtUserInfoCountByUserId", messageCountosBean.messageCount.findByAtUserInfoCountByUserId);
							
							MyConfig.getinstance().save("zanCountByUserId", messageCountosBean.messageCount.zanCountByUserId);
							
							MyConfig.getinstance().save("zaCountByUserId", messageCountosBean.messageCount.zaCountByUserId);
							
							MyConfig.getinstance().save("dynamicCount", messageCountosBean.messageCount.dynamicCount);
							
						}else if(messageCountosBean != null && "error".equals(messageCountosBean.response)){
							// On a server error nothing is saved, and the earlier stored counts
							// stay as they were.
							message.what = 10002;
						}
						handler.sendMessage(message);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// The Volley error is dropped; only the code 10003 reaches the handler.
						Message msg = Message.obtain();
						msg.what = 10003;
						handler.sendMessage(msg);
					}
				}, map 
		);
		MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
	}
	/**
	 * 
	 * @param userId  用户ID
	 * @param type  0--全部  1--近期
	 * @param currentPage   当前页
	 * @param pageSize      每页显示数量
	 * @des 获取新增粉丝消息
	 */
	public void getNewFansByUserId(final String ACTIONNAME,String userId,int type,int currentPage,int pageSize){
		// Same endpoint as getDynamicInfos with type 0, but here the caller's type goes through
		// ("0" all, "1" recent) and the reply is not dispatched on the action name.
		String url = AppConfig.SERVER_ADDRESS + "/message/getNewFansByUserId"; 
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("currentPage",String.valueOf(currentPage));
		map.put("type",String.valueOf(type));
		map.put("pageSize",String.valueOf(pageSize));
		map.put("userId",userId);
		
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						
						MessageNewFansSBean messageNewFansSBean = ObjectUtil
								.getGsonUtil().fromJsonAsObject(response.toString(),MessageNewFansSBean.class);
						if (messageNewFansSBean == null) { 
							sendActionError(ACTIONNAME);
						}else if("success".equals(messageNewFansSBean.response)){
							// getNewFans is forwarded even when it is null, whereas
							// getDynamicInfos turns a missing list into an error callback.
							actionHandle.handleActionSuccess(ACTIONNAME,messageNewFansSBean.getNewFans);
						}else if("error".equals(messageNewFansSBean.response)){
							actionHandle.handleActionError(ACTIONNAME,messageNewFansSBean.error);
						}else{
							sendActionError(ACTIONNAME);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						sendActionError(ACTIONNAME);
					}
				}, map 
		);
		MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
	}
	
	/**
	 * 更新消息浮标
	 * @param type
	 */
	public void getMessageTakeout(String type) {
		// Fire-and-forget: both listeners are empty, so neither success nor failure is reported,
		// and no user id is sent.
		String url = AppConfig.SERVER_ADDRESS + "/message/takeOut";
		
		Map<String, Object> map = new HashMap<String, Object>();
		// String.valueOf on a null String yields the text "null", which would be posted as the
		// type.
		map.put("type", String.valueOf(type));
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(
				url, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				}, map 
		);
		MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
	}
	
	
	/**
	 * 用户服务器的关注或取消关注
	 * @param byFocuseOnUserId
	 */
	public void dynamicAttention(final String ACTIONNAME,String byFocuseOnUserId) {
		// Posts a single follow or unfollow toggle for the current user. The parameter key is
		// spelled byFouseOnUserId, as the server endpoint uses it.
		String url = AppConfig.SERVER_ADDRESS + "/remen/fouseOn";
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("byFouseOnUserId", byFocuseOnUserId);
		// Credentials come from the stored current user, not from the caller. Both userId and
		// loginId are sent.
		UserBean userBean = UserInfoUtil.getinstance().getUserDataInfo();
		map.put("userId", userBean.userId);
		map.put("loginId", userBean.loginId);
		MyApplication.myApplication.addToRequestQueue(
				
				new JsonObjectPostRequest(url
				, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						MessageNewFansSBean messageNewFansSBean = ObjectUtil
								.getGsonUtil().fromJsonAsObject(response.toString(),MessageNewFansSBean.class);
						// An unmappable reply gives the generic network error, and other replies
						// than "success" or "error" produce no callback. On success
						// the server's message field is passed on.
						if (messageNewFansSBean == null) {
							sendActionError(ACTIONNAME);
						}else if("success".equals(messageNewFansSBean.response)){
							actionHandle.handleActionSuccess(ACTIONNAME,messageNewFansSBean.message);
						}else if("error".equals(messageNewFansSBean.response)){
							actionHandle.handleActionError(ACTIONNAME,messageNewFansSBean.error);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						sendActionError(ACTIONNAME);
					}
				}, map 
		));
	}
	
	/**
	 * 批量关注和取消
	 * @param byFouseOnUserIds
	 */
	public void fouseOnMutilUser(final String ACTIONNAME,List<String> byFouseOnUserIds) {
		// Sends only userId, without loginId, alongside the list of target ids.
		String url = AppConfig.SERVER_ADDRESS + "/remen/fouseOnMutilUser";
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", UserInfoUtil.getinstance().getUserDataInfo().userId);
		// The list is sent as its toString text. For an ArrayList holding "7" and "9" the value is
		// "[7, 9]", and the server must parse that format.
		map.put("byFouseOnUserId", byFouseOnUserIds.toString());
		MyApplication.myApplication.addToRequestQueue(
				
				new JsonObjectPostRequest(url
				, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						MessageNewFansSBean messageNewFansSBean = ObjectUtil
								.getGsonUtil().fromJsonAsObject(response.toString(),MessageNewFansSBean.class);
						if (messageNewFansSBean == null) {
							sendActionError(ACTIONNAME);
						}else if("success".equals(messageNewFansSBean.response)){
							// On success the handler receives the literal response value "success"
							// rather than any payload. Replies other than "success" or "error"
							// give no callback.
							actionHandle.handleActionSuccess(ACTIONNAME,messageNewFansSBean.response);
						}else if("error".equals(messageNewFansSBean.response)){
							actionHandle.handleActionError(ACTIONNAME,messageNewFansSBean.error);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						sendActionError(ACTIONNAME);
					}
				}, map 
		));
	}
	
	/**
	 * 用户个人关注粉丝列表
	 * @param otherUserId
	 */
	public void userAttention(final String ACTIONNAME,String otherUserId,int pageSize,int currentPage) {
		// Pages through the friend list of otherUserId. Note that the signature takes pageSize
		// before currentPage, the reverse of getDynamicInfos.
		String url = AppConfig.SERVER_ADDRESS + "/user/getFriendList";
		HashMap<String, Object> map = new HashMap<>();
		UserBean userInfo = UserInfoUtil.getinstance().getUserDataInfo();
		map.put("userId", userInfo.getUserId());
		map.put("loginId", userInfo.getLoginId());
		map.put("otherUserId", otherUserId);
		map.put("currentPage", String.valueOf(currentPage));
		map.put("pageSize", String.valueOf(pageSize));

		MyApplication.myApplication
		.addToRequestQueue(new JsonObjectPostRequest(
				url, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						MessageNewFansSBean messageNewFansSBean = ObjectUtil
								.getGsonUtil().fromJsonAsObject(response.toString(),MessageNewFansSBean.class);
						// An unmappable reply gives the generic network error, and other replies
						// than "success" or "error" produce no callback.
						if (messageNewFansSBean == null) {
							sendActionError(ACTIONNAME);
						}else if("success".equals(messageNewFansSBean.response)){
								// friendList is forwarded as-is, so a null list still counts as
								// success.
								actionHandle.handleActionSuccess(ACTIONNAME,messageNewFansSBean.friendList);
						}else if("error".equals(messageNewFansSBean.response)){
							actionHandle.handleActionError(ACTIONNAME,messageNewFansSBean.error);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						sendActionError(ACTIONNAME);
					}
				}, map) );
	}
	
	/**
	 * 用户粉丝关注的的列表
	 */
	public void userFans(final String ACTIONNAME,String otherUserId,int pageSize,int currentPage) {
		// Same parameters as userAttention, but posted to the fans endpoint, and the reply's
		// userFans field is forwarded.
		String url = AppConfig.SERVER_ADDRESS + "/user/getFansByUserId";
		HashMap<String, Object> map = new HashMap<>();
		UserBean userInfo = UserInfoUtil.getinstance().getUserDataInfo();
		map.put("userId", userInfo.getUserId());
		map.put("loginId", userInfo.getLoginId());
		map.put("otherUserId", otherUserId);
		map.put("currentPage", String.valueOf(currentPage));
		map.put("pageSize", String.valueOf(pageSize));

		MyApplication.myApplication
		.addToRequestQueue(new JsonObjectPostRequest(
				url, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						MessageNewFansSBean messageNewFansSBean = ObjectUtil
								.getGsonUtil().fromJsonAsObject(response.toString(),MessageNewFansSBean.class);
						if (messageNewFansSBean == null) {
							sendActionError(ACTIONNAME);
						}else if("success".equals(messageNewFansSBean.response)){
								// Replies other than "success" or "error" produce no callback, so
								// the caller may never hear back.
								actionHandle.handleActionSuccess(ACTIONNAME,messageNewFansSBean.userFans);
						}else if("error".equals(messageNewFansSBean.response)){
							actionHandle.handleActionError(ACTIONNAME,messageNewFansSBean.error);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						sendActionError(ACTIONNAME);
					}
				}, map) );
	}
	
	/**
	 * 他人粉丝关注的列表
	 */
	public void userOtherFans(final String ACTIONNAME,String otherUserId,int pageSize,int currentPage) {
		// Differs from userFans only in the endpoint; the same userFans field carries the result.
		String url = AppConfig.SERVER_ADDRESS + "/user/getOtherFansByUserId";
		HashMap<String, Object> map = new HashMap<>();
		UserBean userInfo = UserInfoUtil.getinstance().getUserDataInfo();
		map.put("userId", userInfo.getUserId());
		map.put("loginId", userInfo.getLoginId());
		map.put("otherUserId", otherUserId);
		map.put("currentPage", String.valueOf(currentPage));
		map.put("pageSize", String.valueOf(pageSize));

		MyApplication.myApplication
		.addToRequestQueue(new JsonObjectPostRequest(
				url, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						MessageNewFansSBean messageNewFansSBean = ObjectUtil
								.getGsonUtil().fromJsonAsObject(response.toString(),MessageNewFansSBean.class);
						if (messageNewFansSBean == null) {
							sendActionError(ACTIONNAME);
						}else if("success".equals(messageNewFansSBean.response)){
								actionHandle.handleActionSuccess(ACTIONNAME,messageNewFansSBean.userFans);
						}else if("error".equals(messageNewFansSBean.response)){
							actionHandle.handleActionError(ACTIONNAME,messageNewFansSBean.error);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						sendActionError(ACTIONNAME);
					}
				}, map) );
	}
	/**
	 * 
	 * @param ACTIONNAME
	 * @param otherUserId   对方ID
	 * @param pageSize
	 * @param currentPage
	 */
	 
	public void userFansList(final String ACTIONNAME,String otherUserId,int pageSize,int currentPage) {
		// Sends the same request to the same endpoint and forwards the same friendList as
		// userAttention, so either can serve the other's callers.
		String url = AppConfig.SERVER_ADDRESS + "/user/getFriendList";
		HashMap<String, Object> map = new HashMap<>();
		UserBean userInfo = UserInfoUtil.getinstance().getUserDataInfo();
		map.put("userId", userInfo.getUserId());
		map.put("loginId", userInfo.getLoginId());
		map.put("otherUserId", otherUserId);
		map.put("currentPage", String.valueOf(currentPage));
		map.put("pageSize", String.valueOf(pageSize));

		MyApplication.myApplication
		.addToRequestQueue(new JsonObjectPostRequest(
				url, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						MessageNewFansSBean messageNewFansSBean = ObjectUtil
								.getGsonUtil().fromJsonAsObject(response.toString(),MessageNewFansSBean.class);
						if (messageNewFansSBean == null) {
							sendActionError(ACTIONNAME);
						}else if("success".equals(messageNewFansSBean.response)){
								actionHandle.handleActionSuccess(ACTIONNAME,messageNewFansSBean.friendList);
						}else if("error".equals(messageNewFansSBean.response)){
							actionHandle.handleActionError(ACTIONNAME,messageNewFansSBean.error);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						sendActionError(ACTIONNAME);
					}
				}, map) );
	}
	/**
	 * 根据用户ID获取或者关注的用户列表
	 */
	public void getOtherFriendList(final String ACTIONNAME,String otherUserId,int pageSize,int currentPage) {
		// Like userFansList but posted to getOtherFriendList. The result is still read from
		// friendList.
		String url = AppConfig.SERVER_ADDRESS + "/user/getOtherFriendList";
		HashMap<String, Object> map = new HashMap<>();
		UserBean userInfo = UserInfoUtil.getinstance().getUserDataInfo();
		map.put("userId", userInfo.getUserId());
		map.put("loginId", userInfo.getLoginId());
		map.put("otherUserId", otherUserId);
		map.put("currentPage", String.valueOf(currentPage));
		map.put("pageSize", String.valueOf(pageSize));

		MyApplication.myApplication
		.addToRequestQueue(new JsonObjectPostRequest(
				url, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						MessageNewFansSBean messageNewFansSBean = ObjectUtil
								.getGsonUtil().fromJsonAsObject(response.toString(),MessageNewFansSBean.class);
						if (messageNewFansSBean == null) {
							sendActionError(ACTIONNAME);
						}else if("success".equals(messageNewFansSBean.response)){
								actionHandle.handleActionSuccess(ACTIONNAME,messageNewFansSBean.friendList);
						}else if("error".equals(messageNewFansSBean.response)){
							actionHandle.handleActionError(ACTIONNAME,messageNewFansSBean.error);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						sendActionError(ACTIONNAME);
					}
				}, map) );
	}
	
	
	
	/**
	 * 关注或赞动态
	 * @param operator_uid 对方ID
	 */
	public void getZaZan(final String ACTIONNAME,String type,String operator_uid){
		// Posts one interaction by the current user toward operator_uid. The kind of interaction
		// is whatever type string the caller supplies.
		String url = AppConfig.SERVER_ADDRESS + "/user/interaction";
		HashMap<String, Object> map = new HashMap<>();
		UserBean userInfo = UserInfoUtil.getinstance().getUserDataInfo();
		map.put("userId", userInfo.getUserId());
		map.put("loginId", userInfo.getLoginId());
		map.put("operator_uid", operator_uid);
		// type is passed through unchecked; the server decides what each value means.
		map.put("type", type);
		MyApplication.myApplication
		.addToRequestQueue(new JsonObjectPostRequest(
				url, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						MessageNewFansSBean messageNewFansSBean = ObjectUtil
								.getGsonUtil().fromJsonAsObject(response.toString(),MessageNewFansSBean.class);
						if("success".equals(messageNewFansSBean.response)){
								// Success carries only the action name, with no payload; other
								// response values give no callback.
								actionHandle.handleActionSuccess(ACTIONNAME);
						}else if("error".equals(messageNewFansSBean.response)){
							actionHandle.handleActionError(ACTIONNAME,messageNewFansSBean.error);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						sendActionError(ACTIONNAME);
					}
				}, map) );
	}
	
	/**
	 * 取消新增消息
	 */
	public void getCancleCount(final String ACTIONNAME,String dynamicId){
		// Marks the given dynamic as read for the current user.
		String url = AppConfig.SERVER_ADDRESS + "/message/read";
		HashMap<String, Object> map = new HashMap<>();
		UserBean userInfo = UserInfoUtil.getinstance().getUserDataInfo();
		map.put("userId", userInfo.getUserId());
		map.put("loginId", userInfo.getLoginId());
		map.put("dynamicId", dynamicId);
		MyApplication.myApplication
		.addToRequestQueue(new JsonObjectPostRequest(
				url, new Response.Listener<JSONObject>() {
					// Success is ignored, so only a transport failure reaches actionHandle.
					@Override
					public void onResponse(JSONObject response) {
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						sendActionError(ACTIONNAME);
					}
				}, map) );
	}
	
	/**
	 * 发生错误时通知
	 * @param actionName
	 */
	protected void sendActionError(final String actionName) {
		// The fixed text and code "100000" let handlers tell local or transport failures apart
		// from errors the server reports. It is used for Volley errors, for unmappable replies
		// and, in getDynamicInfos, for unknown response values.
		actionHandle.handleActionError(actionName, "您的网络不给力呀~",
				"100000");
	}

}
