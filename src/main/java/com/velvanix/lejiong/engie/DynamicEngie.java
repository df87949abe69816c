/*
 * Sends the app's post-related requests to the server and turns the replies into beans for the UI.
 * Publishing is the only synchronous call: it builds a multipart POST with commons HttpClient,
 * blocks until the reply, returns a boolean and, on success, puts the new bean at the front of the
 * shared list Constants.listAllData1. Every other method builds a form map, queues a
 * JsonObjectPostRequest on the application's request queue, and reports back later by sending a
 * Message to the caller's Handler. In that Message, what tells the outcome, obj carries the beans
 * or error, and arg1 carries the caller's tag.
 */
package com.velvanix.lejiong.engie;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvanix.lejiong.MeApplication;
import com.velvanix.lejiong.beans.CommentBean;
import com.velvanix.lejiong.beans.DynamicBean;
import com.velvanix.lejiong.beans.LocationBean;
import com.velvanix.lejiong.beans.LoginInfoBean;
import com.velvanix.lejiong.beans.RequestReturnBean;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.domain.BarrageInfo;
import com.velvanix.lejiong.domain.DynamicInfo;
import com.velvanix.lejiong.domain.UserInfo;
import com.velvanix.lejiong.handler.MyHandler;
import com.velvanix.lejiong.http.BarrageInfoResponse;
import com.velvanix.lejiong.http.DynamicInfoResponse;
import com.velvanix.lejiong.http.JsonObjectPostRequest;
import com.velvanix.lejiong.utils.Constants;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.ObjectUtil;
import com.velvanix.lejiong.utils.UrlConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONObject;

/**
 * 动态相关的方法
 * 
 */
public class DynamicEngie {

	/**
	 * Returns true only when the server answers 200 and the returned dynamicInfo parses. Any
	 * exception on the way, from building parts, I/O, a null map or a bad number, is caught and
	 * turned into false. String values become UTF-8 parts. List values are accepted only under
	 * topicIds or atUserIds, and other non-string values are dropped. Files that do not exist are
	 * skipped.
	 */
	public boolean publishDynamic(String url, Map<String, Object> stringMap, Map<String, File> fileMap) {
		HttpClient client = new HttpClient();
		PostMethod filePost = new PostMethod(url);
		try {
			// The array is sized to the whole map but filled only for kept entries, so trailing
			// slots stay null until the trim below.
			StringPart sps[] = null;
			if (null != stringMap && stringMap.size() > 0) {
				sps = new StringPart[stringMap.size()];
				Iterator<Map.Entry<String, Object>> ite = stringMap.entrySet().iterator();
				int index = 0;
				// One builder is reused for both list keys, so it is emptied before each list is
				// joined.
				StringBuilder sb = new StringBuilder();
				while (ite.hasNext()) {
					Map.Entry<String, Object> next = ite.next();
					String key2 = next.getKey();
					Object value = next.getValue();
					if (value instanceof String) {
						sps[index++] = new StringPart(next.getKey(), (String)value, "utf-8");
					} else {
						// list values are joined with the "<lejiong>" separator
						if ("topicIds".equals(key2) || "atUserIds".equals(key2)) {
							// The cast is unchecked. A value under these keys that is not a List
							// throws ClassCastException, and the outer catch turns that into a
							// false return.
							List<String> list = (List<String>)value;
							if (sb.length() > 0) {
								sb.delete(0, sb.length());
							}
							for (int i = 0; i < list.size(); i++) {
								// Each id is followed by the separator, so ["a","b"] builds
								// "a<lejiong>b<lejiong>". Deleting from the last separator onward
								// leaves "a<lejiong>b". An empty list leaves the builder empty, so
								// lastIndexOf gives -1, delete throws, and the method returns
								// false.
								sb.append(list.get(i) + "<lejiong>");
							}
							sb.delete(sb.lastIndexOf("<lejiong>"), sb.length());
							sps[index++] = new StringPart(next.getKey(), sb.toString(), "utf-8");
						}
					}
				}
				// Trims away the unfilled slots. For example, three map entries where one is a
				// non-list, non-string value give index 2, so the array shrinks to 2 parts.
				sps = Arrays.copyOf(sps, index);
			}
			FilePart fps[] = null;
			if (null != fileMap && fileMap.size() > 0) {
				fps = new FilePart[fileMap.size()];
				Iterator<Map.Entry<String, File>> ite = fileMap.entrySet().iterator();
				int index = 0;
				while (ite.hasNext()) {
					Map.Entry<String, File> next = ite.next();
					File value = next.getValue();
					// A missing file is silently left out, and the request is still sent with the
					// other parts. A null File value throws here and leads to a false return.
					if (value.exists()) {
						fps[index++] = new FilePart(next.getKey(), value);
					}
				}
				fps = Arrays.copyOf(fps, index);
			}
			// Text parts always come before file parts in the multipart body. If no part is kept
			// at all, an empty part array is still posted.
			ArrayList<Part> ps = new ArrayList<Part>();
			if (null != sps && sps.length > 0)
				ps.addAll(Arrays.asList(sps));
			if (null != fps && fps.length > 0)
				ps.addAll(Arrays.asList(fps));
			Part[] partArray = ps.toArray(new Part[0]);
			filePost.setRequestEntity(new MultipartRequestEntity(partArray, filePost.getParams()));
			// This timeout covers only opening the connection, 5000 ms. Reading the reply has no
			// limit set here.
			client.getHttpConnectionManager().getParams().setConnectionTimeout(5000);

			// executeMethod blocks the calling thread until the server replies or the connection
			// fails.
			int status = client.executeMethod(filePost);
			String responseBodyAsString = filePost.getResponseBodyAsString();
			Log.i("MyLog", "responseBodyAsString -> " + responseBodyAsString);
			// If the body is null, map stays null. The map.get calls below then throw, and the
			// method ends in the catch with false.
			Map<String, Map<String, String>> map = null;
			if (null != responseBodyAsString)
				map = ObjectUtil.obtainJsonManager().fromJsonAsMap(responseBodyAsString);
			// Only status 200 counts as success. Any other status logs the server's error entry
			// and returns false without touching the shared list.
			if (status == 200) {
				Log.i("MyLog", "上传成功");
				Map<String, String> datas = map.get("dynamicInfo");
				DynamicBean dynamicBean = new DynamicBean();
				dynamicBean.setDynamicId(datas.get("dynamicId"));
				UserBean userBean = new UserBean();
				userBean.setUserId(datas.get("userId"));
				userBean.setUserName(datas.get("userName"));
				userBean.setUserImageUrl(datas.get("userImageUrl"));
				userBean.setUser_school(datas.get("schoolName"));
				dynamicBean.setUserInfo(userBean);
				dynamicBean.setDynamicLocationMsg(datas.get("dynamicLocationMsg"));
				dynamicBean.setDynamicSelfAssessment(datas.get("dynamicSelfAssessment"));
				// The counts are parsed with Long.parseLong. A missing key leaves the count null,
				// while a non-numeric value throws NumberFormatException, so nothing is added and
				// false is returned.
				dynamicBean.setDynamicReplyCount(null == datas.get("dynamicReplyCount") ? null : Long.parseLong(datas.get("dynamicReplyCount")));
				dynamicBean.setDynamicPraiseCount(null == datas.get("dynamicPraiseCount") ? null : Long.parseLong(datas.get("dynamicPraiseCount")));
				dynamicBean.setDynamicSmashCount(null == datas.get("dynamicSmashCount") ? null : Long.parseLong(datas.get("dynamicSmashCount")));
				dynamicBean.setDynamicType(datas.get("dynamicType"));
				dynamicBean.setText_bg(datas.get("dynamicBackgroundType"));
				dynamicBean.setDynamicImageUrl(datas.get("dynamicImageUrl"));
				dynamicBean.setDynamicVideoUrl(datas.get("dynamicVideoUrl"));
				// The bean is added only after every field parsed, and index 0 puts it ahead of
				// everything already in the shared list.
				Constants.listAllData1.add(0, dynamicBean);
				return true;
			} else {
				Log.i("MyLog", "" + map.get("error"));
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block runs on every path, including the early returns and the catch, so
			// the connection is always handed back.
			if (null != filePost)
				filePost.releaseConnection();
		}
		return false;

	}

	/**
	 * Fetches one page of posts asynchronously. On success the handler gets what 10001 with an
	 * ArrayList<DynamicBean>; on a server error it gets what 10002 with the error. A success reply
	 * without dynamicInfos sends nothing. A reply that is neither success nor error sends a
	 * message with what 0 and a null obj. A network failure only shows a toast.
	 */
	public void getDynamicInfos(int currentPage, int pageSize, final Handler handler) {
		String url = UrlConstants.SERVER_ADDRESS + "/remen/getDynamicInfos";
		Map<String, Object> map = new HashMap<String, Object>();
		// Page numbers go to the server as strings, for example page 2 of size 20 posts
		// currentPage "2" and pageSize "20".
		map.put("currentPage", String.valueOf(currentPage));
		map.put("pageSize", String.valueOf(pageSize));
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.i("response -> " + response);
				// fastjson maps the whole reply onto RequestReturnBean. The response field decides
				// the branch, and dynamicInfos holds the page of server-side records.
				RequestReturnBean returnBean = JSON.parseObject(response.toString() == null ? "" : response.toString(), RequestReturnBean.class);
				
				// The Message comes from Android's pool. When the reply is neither success nor
				// error, its fields keep their defaults when it is sent.
				Message message = Message.obtain();
				if ("success".equals(returnBean.getResponse())) {
					if (null != returnBean.getDynamicInfos()) {
						List<DynamicInfo> dynamicInfos = returnBean.getDynamicInfos();
						ArrayList<DynamicBean> dynamicBeans = new ArrayList<DynamicBean>();
						for (int i = 0; i < dynamicInfos.size(); i++) {
							DynamicInfo dynamicInfo = dynamicInfos.get(i);
							DynamicBean dynamicBean = new DynamicBean();
							// Each BarrageInfo is copied field by field into a CommentBean. When
							// barrageInfos is null, the bean's barrageInfos field is left unset
							// rather than given an empty list.
							ArrayList<CommentBean> commentBeans = new ArrayList<CommentBean>();
							List<BarrageInfo> barrageInfos = dynamicInfo.barrageInfos;
							if (null != barrageInfos) {
								for (int j = 0; j < barrageInfos.size(); j++) {
									BarrageInfo barrageInfo = barrageInfos.get(j);
									CommentBean commentBean = new CommentBean();
									commentBean.barrageDisplayContent = barrageInfo.barrageDisplayContent;
									commentBean.barrageDisplayImageUrl = barrageInfo.barrageDisplayImageUrl;
									commentBean.barrageId = barrageInfo.barrageId;
									commentBean.barrageType = barrageInfo.barrageType;
									commentBean.barrageTime = barrageInfo.barrageTime;
									commentBean.barrageValue = barrageInfo.barrageValue;
									commentBeans.add(commentBean);
								}
								dynamicBean.barrageInfos = commentBeans;
							}
							// A plain field copy from the server record to the UI bean, with no
							// conversion, so nulls pass through unchanged.
							dynamicBean.dynamicForwardCount = dynamicInfo.dynamicForwardCount;
							dynamicBean.dynamicHeat = dynamicInfo.dynamicHeat;
							dynamicBean.dynamicId = dynamicInfo.dynamicId;
							dynamicBean.dynamicImageUrl = dynamicInfo.dynamicImageUrl;
							dynamicBean.dynamicLocationId = dynamicInfo.dynamicLocationId;
							dynamicBean.dynamicLocationMsg = dynamicInfo.dynamicLocationMsg;
							dynamicBean.dynamicPraiseCount = dynamicInfo.dynamicPraiseCount;
							dynamicBean.dynamicPublishTime = dynamicInfo.dynamicPublishTime;
							dynamicBean.dynamicReplyCount = dynamicInfo.dynamicReplyCount;
							dynamicBean.dynamicReviewStatus = dynamicInfo.dynamicReviewStatus;
							dynamicBean.dynamicSelfAssessment = dynamicInfo.dynamicSelfAssessment;
							dynamicBean.dynamicShareCount = dynamicInfo.dynamicShareCount;
							dynamicBean.dynamicSmashCount = dynamicInfo.dynamicSmashCount;
							dynamicBean.dynamicThumbnailUrl = dynamicInfo.dynamicThumbnailUrl;
							dynamicBean.dynamicType = dynamicInfo.dynamicType;
							dynamicBean.dynamicUserId = dynamicInfo.dynamicUserId;
							dynamicBean.dynamicVideoUrl = dynamicInfo.dynamicVideoUrl;
							dynamicBean.dynamicBackgroundType = dynamicInfo.dynamicBackgroundType;
							
							// The nullable Boolean flags become "1" or "0" strings, for example
							// isPraise true gives isLaud "1". A null flag leaves the bean field
							// untouched.
							if (null != dynamicInfo.isPraise) {
								dynamicBean.isLaud = dynamicInfo.isPraise ?  "1" : "0";
							}
							if (null != dynamicInfo.isSmash) {
								dynamicBean.isHit = dynamicInfo.isSmash ?  "1" : "0";
							}
							if (null != dynamicInfo.isFouseOn) {
								dynamicBean.isAttention = dynamicInfo.isFouseOn ?  "1" : "0";
							}
							// The praise and smash lists each get a fresh list object, so the two
							// users lists on a bean never share storage. Each user's fields are
							// copied one by one, including userPassword.
							ArrayList<UserBean> userBeans = new ArrayList<UserBean>();
							if (null != dynamicInfo.praiseUsers) {
								for (int j = 0; j < dynamicInfo.praiseUsers.size(); j++) {
									UserInfo userInfo = dynamicInfo.praiseUsers.get(j);
									UserBean userBean = new UserBean();
									userBean.userId = userInfo.userId;
									userBean.userImageUrl = userInfo.userImageUrl;
									userBean.userLocationId = userInfo.userLocationId;
									userBean.userName = userInfo.userName;
									userBean.userPassword = userInfo.userPassword;
									userBean.userRegTime = userInfo.userRegTime;
									userBean.userSchoolId = userInfo.userSchoolId;
									userBean.userSex = userInfo.userSex;
									userBeans.add(userBean);
								}
								dynamicBean.praiseUsers = userBeans;
							}
							
							userBeans = new ArrayList<UserBean>();
							if (null != dynamicInfo.smashUsers) {
								for (int j = 0; j < dynamicInfo.smashUsers.size(); j++) {
									UserInfo userInfo = dynamicInfo.smashUsers.get(j);
									UserBean userBean = new UserBean();
									userBean.userId = userInfo.userId;
									userBean.userImageUrl = userInfo.userImageUrl;
									userBean.userLocationId = userInfo.userLocationId;
									userBean.userName = userInfo.userName;
									userBean.userPassword = userInfo.userPassword;
									userBean.userRegTime = userInfo.userRegTime;
									userBean.userSchoolId = userInfo.userSchoolId;
									userBean.userSex = userInfo.userSex;
									userBeans.add(userBean);
								}
								dynamicBean.smashUsers = userBeans;
							}
							// text_bg receives the same value already copied into
							// dynamicBackgroundType above.
							dynamicBean.text_bg = dynamicInfo.dynamicBackgroundType;
							// Only the author's id, name and image are copied. A null author
							// leaves userInfo unset.
							if(null != dynamicInfo.userInfo) {
								UserInfo u = dynamicInfo.userInfo;
								UserBean ub = new UserBean();
								ub.userId = u.userId;
								ub.userName = u.userName;
								ub.userImageUrl = u.userImageUrl;
								dynamicBean.userInfo = ub;
							}
							dynamicBeans.add(dynamicBean);
						}
						message.what = 10001;
						message.obj = dynamicBeans;
					} else {
						// The method returns without sending, so the handler hears nothing for a
						// success reply with no posts.
						return;
					}
				} else if ("error".equals(returnBean.getResponse())) {
					message.what = 10002;
					message.obj = returnBean.getError();
				}
				handler.sendMessage(message);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure sends no Message, so a handler waiting for 10001 or 10002 gets
				// no reply.
				MeApplication.getMeApplication().showToast("网络异常，请稍后尝试");
			}
		}, map);
		MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest);
	}

	/**
	 * Posts a praise or smash action for one post. userDynamicType "1" gives what 1 and "2" gives
	 * what 2; any other value leaves what at 0. The parsed response is sent whatever its success
	 * field says, and tag goes in arg1 so the handler can tell which item it belongs to. Network
	 * errors are only logged.
	 */
	public void praiseAndSmashDynamic(String dynamicId, final String userDynamicType, final Handler handler,final int tag) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dynamicId", dynamicId);
		map.put("userDynamicType", userDynamicType);
		MeApplication.getMeApplication().addToRequestQueue(new JsonObjectPostRequest(UrlConstants.SERVER_ADDRESS + "/remen/praiseAndSmashDynamic", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The reply is parsed into DynamicInfoResponse without checking its response
				// field. Deciding on success or failure is left to whoever handles the message.
				DynamicInfoResponse dynamicInfoResponse = ObjectUtil.obtainJsonManager().fromJsonAsObject(response.toString(), DynamicInfoResponse.class);
				Message message = Message.obtain();
				if ("1".equals(userDynamicType)) {
					message.what = 1;
				} else if ("2".equals(userDynamicType)) {
					message.what = 2;
				}
				message.obj = dynamicInfoResponse;
				message.arg1 = tag;
				handler.sendMessage(message);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.i(error.toString());
			}
		}, map));
	}

	/**
	 * Posts a barrage to a post with the given ids and values. A success reply sends what 10005
	 * with the whole parsed response; any other reply sends what 10006 with only the error. tag
	 * always goes in arg1, and network errors are only logged.
	 */
	public void publishBarrageToDynamic(String barrageDisplayContent, String barrageType, String barrageValue, String barrageDynamicId, String barrageBarrageDynamicId, String barrageUserId, final Handler handler, final int tag) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("barrageDisplayContent", barrageDisplayContent);
		map.put("barrageType", barrageType);
		map.put("barrageValue", barrageValue);
		map.put("barrageDynamicId", barrageDynamicId);
		map.put("barrageBarrageDynamicId", barrageBarrageDynamicId);
		map.put("barrageUserId", barrageUserId);
		MeApplication.getMeApplication().addToRequestQueue(new JsonObjectPostRequest(UrlConstants.SERVER_ADDRESS + "/remen/publishBarrageToDynamic", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.i("response.toString() -> " + response.toString());
				BarrageInfoResponse barrageInfoResponse = ObjectUtil.obtainJsonManager().fromJsonAsObject(response.toString(), BarrageInfoResponse.class);
				Message message = Message.obtain();
				if ("success".equals(barrageInfoResponse.getResponse())) {
					message.what = 10005;
					message.obj = barrageInfoResponse;
				} else {
					message.what = 10006;
					message.obj = barrageInfoResponse.getError();
				}
				message.arg1 = tag;
				handler.sendMessage(message);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.i(error.toString());
			}
		}, map));
	}
	
	/**
	 * Sends a follow request for another user, signed with the userId and loginId that MyConfig
	 * holds for the logged-in user. A success reply sends what 5 with the response, and anything
	 * else sends what 1005 with the error. tag goes in arg1.
	 */
	public void dynamicAttention(final String byFocuseOnUserId, final Handler actionHandler, final int tag) {
		String url = UrlConstants.SERVER_ADDRESS + "/remen/fouseOn";
		Map<String, Object> map = new HashMap<String, Object>();
		// The server key is byFouseOnUserId, spelled differently from the parameter name.
		map.put("byFouseOnUserId", byFocuseOnUserId);
		LoginInfoBean userDataInfo = MyConfig.getUserDataInfo(MeApplication.getMeApplication());
		map.put("userId", userDataInfo.getUserId());
		map.put("loginId", userDataInfo.getLoginId());
		MeApplication.getMeApplication().addToRequestQueue(new JsonObjectPostRequest(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.i("dynamicInfoResponse -> " + response.toString());
				Log.e("danni", response.toString()+"=====");
				DynamicInfoResponse dynamicInfoResponse = ObjectUtil.obtainJsonManager().fromJsonAsObject(response.toString(), DynamicInfoResponse.class);
				Log.e("danni", dynamicInfoResponse.toString()+"==");
				// The followed user's id is stamped on the response before the success check, so
				// it is present for both outcomes.
				dynamicInfoResponse.byFocuseOnUserId = byFocuseOnUserId;
				Message message = Message.obtain();
				if ("success".equals(dynamicInfoResponse.getResponse())) {
					message.what = 5;
					message.obj = dynamicInfoResponse;
				} else {
					message.what = 1005;
					message.obj = dynamicInfoResponse.getError();
				}
				message.arg1 = tag;
				actionHandler.sendMessage(message);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.i(error.toString());
			}
		}, map));
	}

	/**
	 * Same request as the three-argument overload, but it also hands the clicked view to the
	 * handler. actionHandler must be a MyHandler, or the cast in the callback throws. Here the
	 * followed user's id is set on the response only on success.
	 */
	public void dynamicAttention(final String byFocuseOnUserId, final Handler actionHandler, final int tag, final View view) {
		String url = UrlConstants.SERVER_ADDRESS + "/remen/fouseOn";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("byFouseOnUserId", byFocuseOnUserId);
		LoginInfoBean userDataInfo = MyConfig.getUserDataInfo(MeApplication.getMeApplication());
		map.put("userId", userDataInfo.getUserId());
		map.put("loginId", userDataInfo.getLoginId());
		MeApplication.getMeApplication().addToRequestQueue(new JsonObjectPostRequest(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.i("dynamicInfoResponse -> " + response.toString());
				Log.e("danni", response.toString()+"=====");
				DynamicInfoResponse dynamicInfoResponse = ObjectUtil.obtainJsonManager().fromJsonAsObject(response.toString(), DynamicInfoResponse.class);
				Log.e("danni", dynamicInfoResponse.toString()+"==");
				Message message = Message.obtain();
				if ("success".equals(dynamicInfoResponse.getResponse())) {
					
					dynamicInfoResponse.byFocuseOnUserId = byFocuseOnUserId;
					message.what = 5;
					message.obj = dynamicInfoResponse;
				} else {
					message.what = 1005;
					message.obj = dynamicInfoResponse.getError();
				}
				message.arg1 = tag;
				((MyHandler)actionHandler).view = view;
				// The view travels on the handler instance, not in the Message. A second response
				// can overwrite the field before the first message is handled.
				actionHandler.sendMessage(message);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.i(error.toString());
			}
		}, map));
	}
	/**
	 * Fetches one page of posts near a location. Each post is converted the same way as the main
	 * feed, and the handler gets what 1007 with the list, 1008 with the server message when there
	 * is no list, or 10002 on a server error. Network failure only shows a toast.
	 */
	public void getNearDynamicInfos(LocationBean locationBean,int currentPage, int pageSize, final Handler handler) {
		String url = UrlConstants.SERVER_ADDRESS + "/near/getNearDynamicInfos";
		String lng = locationBean.getLng();
		String lat = locationBean.getLat();
		try {
			// The parsed values are thrown away; these lines only check that both coordinates are
			// numbers. A null or non-numeric value shows a toast and returns before any request is
			// queued.
			Double.parseDouble(lng);
			Double.parseDouble(lat);
		} catch (Exception e) {
			e.printStackTrace();
			MeApplication.getMeApplication().showToast("没有定位到经纬度");
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("currentPage", String.valueOf(currentPage));
		map.put("pageSize", String.valueOf(pageSize));
		// The coordinates are sent as the original strings, not the parsed doubles.
		map.put("lng", lng);
		map.put("lat", lat);
		map.put("street", locationBean.getStreet());
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				RequestReturnBean returnBean = JSON.parseObject(response.toString() == null ? "" : response.toString(), RequestReturnBean.class);
				
				Message message = Message.obtain();
				if ("success".equals(returnBean.getResponse())) {
					if (null != returnBean.getDynamicInfos()) {
						List<DynamicInfo> dynamicInfos = returnBean.getDynamicInfos();
						ArrayList<DynamicBean> dynamicBeans = new ArrayList<DynamicBean>();
						for (int i = 0; i < dynamicInfos.size(); i++) {
							DynamicInfo dynamicInfo = dynamicInfos.get(i);
							DynamicBean dynamicBean = new DynamicBean();
							ArrayList<CommentBean> commentBeans = new ArrayList<CommentBean>();
							List<BarrageInfo> barrageInfos = dynamicInfo.barrageInfos;
							if (null != barrageInfos) {
								for (int j = 0; j < barrageInfos.size(); j++) {
									BarrageInfo barrageInfo = barrageInfos.get(j);
									CommentBean commentBean = new CommentBean();
									commentBean.barrageDisplayContent = barrageInfo.barrageDisplayContent;
									commentBean.barrageDisplayImageUrl = barrageInfo.barrageDisplayImageUrl;
									commentBean.barrageId = barrageInfo.barrageId;
									commentBean.barrageType = barrageInfo.barrageType;
									commentBean.barrageTime = barrageInfo.barrageTime;
									commentBean.barrageValue = barrageInfo.barrageValue;
									commentBeans.add(commentBean);
								}
								dynamicBean.barrageInfos = commentBeans;
							}
							dynamicBean.dynamicForwardCount = dynamicInfo.dynamicForwardCount;
							dynamicBean.dynamicHeat = dynamicInfo.dynamicHeat;
							dynamicBean.dynamicId = dynamicInfo.dynamicId;
							dynamicBean.dynamicImageUrl = dynamicInfo.dynamicImageUrl;
							dynamicBean.dynamicLocationId = dynamicInfo.dynamicLocationId;
							dynamicBean.dynamicLocationMsg = dynamicInfo.dynamicLocationMsg;
							dynamicBean.dynamicPraiseCount = dynamicInfo.dynamicPraiseCount;
							dynamicBean.dynamicPublishTime = dynamicInfo.dynamicPublishTime;
							dynamicBean.dynamicReplyCount = dynamicInfo.dynamicReplyCount;
							dynamicBean.dynamicReviewStatus = dynamicInfo.dynamicReviewStatus;
							dynamicBean.dynamicSelfAssessment = dynamicInfo.dynamicSelfAssessment;
							dynamicBean.dynamicShareCount = dynamicInfo.dynamicShareCount;
							dynamicBean.dynamicSmashCount = dynamicInfo.dynamicSmashCount;
							dynamicBean.dynamicThumbnailUrl = dynamicInfo.dynamicThumbnailUrl;
							dynamicBean.dynamicType = dynamicInfo.dynamicType;
							dynamicBean.dynamicUserId = dynamicInfo.dynamicUserId;
							dynamicBean.dynamicVideoUrl = dynamicInfo.dynamicVideoUrl;
							if (null != dynamicInfo.isPraise) {
								dynamicBean.isLaud = dynamicInfo.isPraise ?  "1" : "0";
							}
							if (null != dynamicInfo.isSmash) {
								dynamicBean.isHit = dynamicInfo.isSmash ?  "1" : "0";
							}
							if (null != dynamicInfo.isFouseOn) {
								dynamicBean.isAttention = dynamicInfo.isFouseOn ?  "1" : "0";
							}

							ArrayList<UserBean> userBeans = new ArrayList<UserBean>();
							if (null != dynamicInfo.praiseUsers) {
								for (int j = 0; j < dynamicInfo.praiseUsers.size(); j++) {
									UserInfo userInfo = dynamicInfo.praiseUsers.get(j);
									UserBean userBean = new UserBean();
									userBean.userId = userInfo.userId;
									userBean.userImageUrl = userInfo.userImageUrl;
									userBean.userLocationId = userInfo.userLocationId;
									userBean.userName = userInfo.userName;
									userBean.userPassword = userInfo.userPassword;
									userBean.userRegTime = userInfo.userRegTime;
									userBean.userSchoolId = userInfo.userSchoolId;
									userBean.userSex = userInfo.userSex;
									userBeans.add(userBean);
								}
								dynamicBean.praiseUsers = userBeans;
							}
							
							userBeans = new ArrayList<UserBean>();
							if (null != dynamicInfo.smashUsers) {
								for (int j = 0; j < dynamicInfo.smashUsers.size(); j++) {
									UserInfo userInfo = dynamicInfo.smashUsers.get(j);
									UserBean userBean = new UserBean();
									userBean.userId = userInfo.userId;
									userBean.userImageUrl = userInfo.userImageUrl;
									userBean.userLocationId = userInfo.userLocationId;
									userBean.userName = userInfo.userName;
									userBean.userPassword = userInfo.userPassword;
									userBean.userRegTime = userInfo.userRegTime;
									userBean.userSchoolId = userInfo.userSchoolId;
									userBean.userSex = userInfo.userSex;
									userBeans.add(userBean);
								}
								dynamicBean.smashUsers = userBeans;
							}
							// This conversion sets text_bg from the background type but never
							// fills dynamicBackgroundType, unlike the main feed's copy.
							dynamicBean.text_bg = dynamicInfo.dynamicBackgroundType;
							if(null != dynamicInfo.userInfo) {
								UserInfo u = dynamicInfo.userInfo;
								UserBean ub = new UserBean();
								ub.userId = u.userId;
								ub.userName = u.userName;
								ub.userImageUrl = u.userImageUrl;
								dynamicBean.userInfo = ub;
							}
							dynamicBeans.add(dynamicBean);
						}
						message.what = 1007;
						message.obj = dynamicBeans;
					} else {
						// A separate pooled Message carries the 1008 result, and the one prepared
						// earlier is never sent.
						Message m = Message.obtain();
						m.what = 1008;
						m.obj = returnBean.getMessage();
						handler.sendMessage(m);
						return;
					}
				} else if ("error".equals(returnBean.getResponse())) {
					message.what = 10002;
					message.obj = returnBean.getError();
				}
				handler.sendMessage(message);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// As with the main feed, a network failure sends no Message to the handler.
				MeApplication.getMeApplication().showToast("网络异常，请稍后尝试");
			}
		}, map);
		MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest);
	}
}
