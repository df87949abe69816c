/*
 * Sends post-related requests to the server and reports each result to a caller-supplied Handler
 * as an android Message whose what code tells the outcome. Typical codes are 10001 for success
 * with data, 10002 for a server-reported error and 10003 for a network failure, but some methods
 * use other codes. Most methods build a parameter map, queue a JsonObjectPostRequest on an
 * application-wide request queue and return at once. The reply is parsed into a bean inside the
 * response listener, which then sends the Message. The methods from the String-based
 * praiseAndSmashDynamic to the end use UrlConstants.SERVER_ADDRESS and the MeApplication queue,
 * and most of them put a caller tag in arg1; the others use AppConfig.SERVER_ADDRESS and
 * MyApplication. publishDynamic is the exception: it blocks while it uploads a multipart form,
 * stores returned image URLs in MyConfig, and inserts the new post at the head of a static list.
 */
package com.velvanix.lejiong.engine;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.velvanix.lejiong.AppConfig;
import com.velvanix.lejiong.Constants;
import com.velvanix.lejiong.MeApplication;
import com.velvanix.lejiong.MyApplication;
import com.velvanix.lejiong.beans.BarrageBean;
import com.velvanix.lejiong.beans.BarrageInfoBean;
import com.velvanix.lejiong.beans.CommentBean;
import com.velvanix.lejiong.beans.DynamicBean;
import com.velvanix.lejiong.beans.DynamicInfoBean;
import com.velvanix.lejiong.beans.DynamicInfosBean;
import com.velvanix.lejiong.beans.LocationBean;
import com.velvanix.lejiong.beans.LoginInfoBean;
import com.velvanix.lejiong.beans.MySearchBean;
import com.velvanix.lejiong.beans.MyTopicBean;
import com.velvanix.lejiong.beans.RankBean;
import com.velvanix.lejiong.beans.RequestReturnBean;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.domain.BarrageInfo;
import com.velvanix.lejiong.domain.DynamicInfo;
import com.velvanix.lejiong.domain.UserInfo;
import com.velvanix.lejiong.handler.MyHandler;
import com.velvanix.lejiong.http.BarrageInfoResponse;
import com.velvanix.lejiong.http.DynamicInfoResponse;
import com.velvanix.lejiong.http.JsonObjectPostRequest;
import com.velvanix.lejiong.utils.LocationBeanUtil;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.ObjectUtil;
import com.velvanix.lejiong.utils.TextUtil;
import com.velvanix.lejiong.utils.UrlConstants;
import com.velvanix.lejiong.utils.UserInfoUtil;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class has no fields, so one instance can serve any number of screens. Each call depends only
 * on its arguments and on the user data stored in UserInfoUtil or MyConfig at the moment of the
 * call.
 */
public class DynamicEngie {

	// 获取动态信息
	public void getDynamicInfos(String otherUserId, int currentPage, int pageSize, final Handler handler) {
		// Requests one page of the hot feed. The page size sent is Constants.HOT_PAGE_SIZE, not
		// the pageSize argument, so paging for this feed is changed in Constants.
		String url = AppConfig.SERVER_ADDRESS + "/remen/getDynamicInfos";
		Map<String, Object> map = new HashMap<String, Object>();
		// When otherUserId is null or empty, the key is left out of the map entirely rather than
		// being sent with an empty value.
		if (otherUserId != null && !otherUserId.equals(""))
			map.put("otherUserId", otherUserId);
		// Paging values go into the map as decimal strings; for example, page 3 is sent as "3".
		map.put("currentPage", String.valueOf(currentPage));
		map.put("pageSize", Constants.HOT_PAGE_SIZE);
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// A pooled Message starts with what set to 0. If the reply's response field is
				// neither "success" nor "error", the handler still receives this message, with
				// what 0 and no obj.
				Message message = Message.obtain();
				// The reply is parsed with the Gson helper. On success, obj carries the
				// dynamicInfos list itself rather than the wrapper bean, so handlers cast it to a
				// list.
				DynamicInfosBean dynamicInfosBean = ObjectUtil.getGsonUtil().fromJsonAsObject(response.toString(),
						DynamicInfosBean.class);
				if ("success".equals(dynamicInfosBean.response)) {
					message.what = 10001;
					message.obj = dynamicInfosBean.dynamicInfos;
				} else if ("error".equals(dynamicInfosBean.response)) {
					message.what = 10002;
				}
				handler.sendMessage(message);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Any Volley failure, such as a timeout, no connection or a non-2xx status,
				// becomes a bare 10003, so the handler cannot tell these causes apart.
				Message msg = Message.obtain();
				msg.what = 10003;
				handler.sendMessage(msg);
			}
		}, map);
		// Queuing returns immediately, and the outcome reaches the caller only through the
		// handler.
		MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);

	}

	// 获取动态信息
	public void getFouseOnDynamicInfosByUserId(String otherUserId, int currentPage, int pageSize, final Handler handler) {
		// Fetches posts from followed users, paged with Constants.PAGE_SIZE instead of the
		// pageSize argument. Replies are decoded exactly as in getDynamicInfos, with the same
		// 10001, 10002 and 10003 codes.
		String url = AppConfig.SERVER_ADDRESS + "/remen/getFouseOnDynamicInfosByUserId";
		Map<String, Object> map = new HashMap<String, Object>();
		if (otherUserId != null && !otherUserId.equals(""))
			map.put("otherUserId", otherUserId);
		map.put("currentPage", String.valueOf(currentPage));
		map.put("pageSize", Constants.PAGE_SIZE);
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Message message = Message.obtain();
				DynamicInfosBean dynamicInfosBean = ObjectUtil.getGsonUtil().fromJsonAsObject(response.toString(),
						DynamicInfosBean.class);
				if ("success".equals(dynamicInfosBean.response)) {
					message.what = 10001;
					message.obj = dynamicInfosBean.dynamicInfos;
				} else if ("error".equals(dynamicInfosBean.response)) {
					message.what = 10002;
				}
				handler.sendMessage(message);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Message msg = Message.obtain();
				msg.what = 10003;
				handler.sendMessage(msg);
			}
		}, map);
		MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);

	}

	// 获取指定用户的动态信息
	public void getOtherUserDynamicInfos(String otherUserId, int currentPage, int pageSize, final Handler handler) {
		// Fetches one user's posts. otherUserId is the only filter, and when it is empty the
		// request is sent without that key.
		String url = AppConfig.SERVER_ADDRESS + "/remen/getDynamicInfosByOtherUserId";
		Map<String, Object> map = new HashMap<String, Object>();
		if (otherUserId != null && !otherUserId.equals(""))
			map.put("otherUserId", otherUserId);
		map.put("currentPage", String.valueOf(currentPage));
		map.put("pageSize", Constants.PAGE_SIZE);
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Message message = Message.obtain();
				DynamicInfosBean dynamicInfosBean = ObjectUtil.getGsonUtil().fromJsonAsObject(response.toString(),
						DynamicInfosBean.class);
				if ("success".equals(dynamicInfosBean.response)) {
					message.what = 10001;
					message.obj = dynamicInfosBean.dynamicInfos;
				} else if ("error".equals(dynamicInfosBean.response)) {
					message.what = 10002;
				}
				handler.sendMessage(message);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Message msg = Message.obtain();
				msg.what = 10003;
				handler.sendMessage(msg);
			}
		}, map);
		MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
	}

	/**
	 * Sends a follow request for byFocuseOnUserId, together with the current user's userId and
	 * loginId. A successful reply is not examined, so the caller hears back only on a network
	 * failure, as 10003.
	 */
	public void dynamicAttention(String byFocuseOnUserId, final Handler handler) {
		String url = AppConfig.SERVER_ADDRESS + "/remen/fouseOn";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("byFouseOnUserId", byFocuseOnUserId);
		// The user data is read from the UserInfoUtil singleton at call time. If nobody is logged
		// in, whatever that object holds at that moment is what gets sent.
		map.put("userId", UserInfoUtil.getinstance().getUserDataInfo().userId);
		map.put("loginId", UserInfoUtil.getinstance().getUserDataInfo().loginId);
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Message msg = Message.obtain();
				msg.what = 10003;
				handler.sendMessage(msg);
			}
		}, map);
		MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
	}

	// 拍一拍or拍一踩
	public void praiseAndSmashDynamic(DynamicInfoBean dynamicInfoBean, String userDynamicType,
			final Handler handler) {
		// The post id and the post author's id, sent as targetUserId, come from the bean;
		// userDynamicType is forwarded unchanged. The reply is ignored, and only failures reach
		// the handler, as 10003.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dynamicId", dynamicInfoBean.dynamicId);
		map.put("targetUserId", dynamicInfoBean.dynamicUserId);
		map.put("userDynamicType", userDynamicType);
		MyApplication.myApplication.addToRequestQueue(new JsonObjectPostRequest(AppConfig.SERVER_ADDRESS + "/remen/praiseAndSmashDynamic",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = Message.obtain();
						msg.what = 10003;
						handler.sendMessage(msg);
					}
				}, map));
	}

	// 随机拍or踩
	public void randomPraiseAndHit(DynamicInfoBean dynamicInfoBean, String userDynamicType,
			Handler handler) {
		// Takes the same parameters as praiseAndSmashDynamic but posts to the square endpoint. Its
		// reply is also ignored, and failures again arrive as 10003.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dynamicId", dynamicInfoBean.dynamicId);
		map.put("targetUserId", dynamicInfoBean.dynamicUserId);
		map.put("userDynamicType", userDynamicType);
		MyApplication.myApplication.addToRequestQueue(new JsonObjectPostRequest(
				AppConfig.SERVER_ADDRESS + "/square/randomPraiseAndHit", new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = Message.obtain();
						msg.what = 10003;
						handler.sendMessage(msg);
					}
				}, map));
	}

	public void manageShieldDynamic(DynamicInfoBean dynamicInfoBean, String userDynamicType,
			Handler handler) {
		// The userDynamicType argument is sent under the key displayType; only the post id goes
		// with it.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dynamicId", dynamicInfoBean.dynamicId);
		map.put("displayType", userDynamicType);
		MyApplication.myApplication.addToRequestQueue(
				new JsonObjectPostRequest(AppConfig.SERVER_ADDRESS + "/user/shieldDynamic",
						new Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {

							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								Message msg = Message.obtain();
								msg.what = 10003;
								handler.sendMessage(msg);
							}
						}, map));
	}

	public void publishBarrageToDynamic(String barrageDisplayContent, int barrageType,
			int barrageValue, DynamicInfoBean dynamicInfoBean, String barrageUserId,
			final Handler handler, String dynamicId) {
		// The int arguments are turned into strings by concatenation; for example, barrageType 2
		// becomes "2". dynamicInfoBean.userInfo must be non-null, or a NullPointerException is
		// thrown before the request is queued.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("barrageDisplayContent", barrageDisplayContent);
		map.put("barrageType", barrageType + "");
		map.put("barrageValue", barrageValue + "");
		map.put("barrageDynamicId", dynamicInfoBean.dynamicId);
		map.put("barrageUserId", barrageUserId);
		map.put("targetUserId", dynamicInfoBean.userInfo.userId);
		// rootDynamicId is the separate dynamicId argument, so it can name a different post from
		// barrageDynamicId, which comes from the bean.
		map.put("rootDynamicId", dynamicId);
		MyApplication.myApplication.addToRequestQueue(new JsonObjectPostRequest(AppConfig.SERVER_ADDRESS + "/remen/publishBarrageToDynamic",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Message msg = Message.obtain();
						BarrageInfoBean barrageInfoBean = ObjectUtil.getGsonUtil().fromJsonAsObject(response.toString(),
								BarrageInfoBean.class);
						// On success the handler gets 10004, with a map holding the original post
						// bean and the parsed barrage bean, so it can attach the new barrage to
						// the right post. The local map shadows the request map, which was already
						// handed to the request.
						if ("success".equals(barrageInfoBean.response)) {
							msg.what = 10004;
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("dynamicInfoBean", dynamicInfoBean);
							map.put("barrageInfoBean", barrageInfoBean);
							msg.obj = map;
						} else {
							// Any response other than "success" gives 10002, including a reply
							// that has no response field at all.
							msg.what = 10002;

						}
						handler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {

					// Network failures here send nothing to the handler, so a screen waiting for
					// 10004 or 10002 gets no reply.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}, map));
	}

	public void publishBarrageToBarrage(String barrageDisplayContent, int barrageType,
			DynamicInfoBean dynamicInfoBean, BarrageBean barrageBean, Handler handler,
			String dynamicId) {
		// Posts a reply to an existing barrage. barrageBean.barrageId is sent twice, as
		// barrageReplayBarrageId and as targetId, and the sender is always the logged-in user. The
		// response and any error are only written to the log.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("barrageDisplayContent", barrageDisplayContent);
		map.put("barrageType", barrageType + "");
		map.put("barrageBarrageDynamicId", dynamicInfoBean.dynamicId);
		map.put("barrageReplayBarrageId", barrageBean.barrageId);
		map.put("barrageUserId", UserInfoUtil.getinstance().getUserDataInfo().getUserId());
		map.put("targetUserId", barrageBean.barrageUserId);
		map.put("rootDynamicId", dynamicId);
		map.put("targetId", barrageBean.barrageId);
		Log.i("zq", "publish....");
		MyApplication.myApplication.addToRequestQueue(new JsonObjectPostRequest(AppConfig.SERVER_ADDRESS + "/remen/publishBarrageToBarrage",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i("zq", "response..." + response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("zq", "error..." + error);
					}
				}, map));
	}

	// 发表动态
	// 第一个参数：URL
	// 第二个参数：String内容
	// 第三个参数：文件

	public boolean publishDynamic(String URL, Map<String, Object> stringMap, Map<String, File> fileMap) {
		// This call blocks the calling thread until the upload completes, so it has to run off the
		// main thread. It returns true only for HTTP status 200, and false for any other status or
		// any exception.
		HttpClient client = new HttpClient();
		PostMethod filePost = new PostMethod(URL);
		try {
			// The array is sized to the whole map, while i counts only the slots actually filled.
			// String values become UTF-8 parts, the two id lists become joined parts, and other
			// value types get no part.
			StringPart[] stringParts = null;
			if (stringMap != null && stringMap.size() > 0) {
				int i = 0;
				stringParts = new StringPart[stringMap.size()];
				Iterator it = stringMap.entrySet().iterator();
				Map.Entry entry;
				// One builder is shared by the topicIds and atUserIds entries and is cleared
				// before each use, so one list's text never leaks into the other.
				StringBuilder sb = new StringBuilder();
				while (it.hasNext()) {
					entry = (Map.Entry) it.next();
					String key = (String) entry.getKey();
					Object value = entry.getValue();
					Log.i("zq", "{" + key + ":" + value);
					if (value instanceof String) {
						stringParts[i++] = new StringPart((String) entry.getKey(), (String) value, "utf-8");
					}else if ("topicIds".equals(key) || "atUserIds".equals(key)) {// 如果话题
						// The value for these keys is cast to List<String>, so a caller passing
						// any other type makes this throw. The exception is caught below, and the
						// method returns false.
						List<String> ids = (List<String>) value;
						if (sb.length() > 0) {
							sb.delete(0, sb.length());
						}
						// Each id is followed by the separator; for example, ["7","9"] first
						// becomes "7<lejiong>9<lejiong>".
						for (int j = 0; j < ids.size(); j++) {
							sb.append(ids.get(j) + "<lejiong>");
						}
						// Cutting from the last separator leaves "7<lejiong>9". With an empty
						// list, lastIndexOf returns -1, delete throws
						// StringIndexOutOfBoundsException, and the whole publish returns false.
						sb.delete(sb.lastIndexOf("<lejiong>"), sb.length());// 最后一个分割符去掉
						stringParts[i++] = new StringPart(
								(String) entry.getKey(), sb.toString(), "utf-8");// 构造话题内容
					}
				}
			}
			
			FilePart[] fileParts = null;
			// Only files that exist on disk become parts. copyOf then trims the array to the
			// filled count; for example, three entries with one missing file leave two parts.
			if (fileMap != null && fileMap.size() > 0) {
				int i = 0;
				fileParts = new FilePart[fileMap.size()];
				Iterator it = fileMap.entrySet().iterator();
				Map.Entry entry;
				while (it.hasNext()) {
					entry = (Map.Entry) it.next();
					File value = (File) entry.getValue();
					if (value.exists()) {
						fileParts[i++] = new FilePart((String) entry.getKey(), value);
					}
				}
				fileParts = Arrays.copyOf(fileParts, i);
			}
			// String parts are added before file parts, so form fields come first in the multipart
			// body.
			ArrayList<Part> parts = new ArrayList<Part>();
			if (stringParts != null && stringParts.length > 0) {
				parts.addAll(Arrays.asList(stringParts));
			}
			if (fileParts != null && fileParts.length > 0) {
				parts.addAll(Arrays.asList(fileParts));
			}
			
			// Passing an empty array to toArray makes it allocate a Part[] of exactly the right
			// length.
			Part[] aa = {};
			filePost.setRequestEntity(new MultipartRequestEntity(parts.toArray(aa), filePost.getParams()));
			// The 5000 ms limit applies to opening the connection and is set on this client's own
			// connection manager.
			client.getHttpConnectionManager().getParams().setConnectionTimeout(5000);
			// executeMethod returns the HTTP status code. The body is then read as text, whatever
			// that status is.
			int status = client.executeMethod(filePost);
			String responseJson = filePost.getResponseBodyAsString();// 响应内容
			// 保存图片url信息
			if (responseJson != null) {
				// The reply is read as a map of maps. The request URL decides where a returned
				// "url" is stored: the background and head image paths also refresh the in-memory
				// user data from MyConfig, and any other path stores it as userImageShareUrl.
				Map<String, Map<String, String>> result = ObjectUtil.obtainJsonManager().fromJsonAsMap(
						responseJson);
				if (result.get("url") != null) {
					if (URL.contains("/system/updateBackgroundImageUrl")) {
						MyConfig.getinstance().save("backgroundimageurl", result.get("url"));
						UserInfoUtil.getUserDataInfo().backgroundImageUrl = MyConfig.getinstance().getString("backgroundimageurl");
					} else if (URL.contains("/system/updateUserHead")) {
						MyConfig.getinstance().save("userImageUrl", result.get("url"));
						UserInfoUtil.getUserDataInfo().userImageUrl = MyConfig.getinstance().getString("userImageUrl");
					} else {
						MyConfig.getinstance().save("userImageShareUrl", result.get("url"));
					}
				}
				// As the engie copy did: a published post goes to the head of the older list 1.
				Map<String, String> datas = result.get("dynamicInfo");
				// A DynamicBean is built only when the status is 200 and the reply holds
				// dynamicInfo. A missing count stays null, while a non-numeric count throws
				// NumberFormatException, so the method returns false even though the upload was
				// accepted.
				if (status == 200 && datas != null) {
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
					dynamicBean.setDynamicReplyCount(null == datas.get("dynamicReplyCount") ? null : Long.parseLong(datas.get("dynamicReplyCount")));
					dynamicBean.setDynamicPraiseCount(null == datas.get("dynamicPraiseCount") ? null : Long.parseLong(datas.get("dynamicPraiseCount")));
					dynamicBean.setDynamicSmashCount(null == datas.get("dynamicSmashCount") ? null : Long.parseLong(datas.get("dynamicSmashCount")));
					dynamicBean.setDynamicType(datas.get("dynamicType"));
					// The server's dynamicBackgroundType field fills the bean's text_bg, and
					// schoolName fills user_school above.
					dynamicBean.setText_bg(datas.get("dynamicBackgroundType"));
					dynamicBean.setDynamicImageUrl(datas.get("dynamicImageUrl"));
					dynamicBean.setDynamicVideoUrl(datas.get("dynamicVideoUrl"));
					// This is utils.Constants, not the Constants imported at the top. Inserting at
					// index 0 puts the new post first, and the shared static list is changed on
					// the uploading thread.
					com.velvanix.lejiong.utils.Constants.listAllData1.add(0, dynamicBean);
				}
			}
			Log.i("zq", "status..." + status);
			// The status is checked only after the side effects above, so a returned URL is saved
			// in MyConfig whatever the status.
			if (status == 200) {
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (filePost != null) {
				// The connection is released on every path, including early returns and
				// exceptions.
				filePost.releaseConnection();
			}
		}
	}

	// 获取附近的人的动态信息
	public void getNearDynamicInfos(int currentPage, int pageSize, final Handler handler) {
		// The parse calls keep no value. A non-empty coordinate that is not a number throws
		// NumberFormatException out of this method before anything is queued, while empty
		// coordinates pass and are sent as they are.
		String url = AppConfig.SERVER_ADDRESS + "/near/getNearDynamicInfos";
		String text_num_lng = LocationBeanUtil.getLng();
		String text_num_lat = LocationBeanUtil.getLat();
		if (TextUtil.isEmpty(text_num_lng)) {
			Double.parseDouble("-1");
		} else {
			Double.parseDouble(text_num_lng);
		}

		if (TextUtil.isEmpty(text_num_lat)) {
			Double.parseDouble("-1");
		} else {
			Double.parseDouble(text_num_lat);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("lng", text_num_lng);
		map.put("lat", text_num_lat);
		// Coordinates and street come from LocationBeanUtil, not from the arguments, and the page
		// size is Constants.PAGE_SIZE.
		map.put("street", LocationBeanUtil.getStreet());
		map.put("currentPage", String.valueOf(currentPage));
		map.put("pageSize", Constants.PAGE_SIZE);

		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Message message = Message.obtain();
				DynamicInfosBean dynamicInfosBean = ObjectUtil.getGsonUtil().fromJsonAsObject(response.toString(),
						DynamicInfosBean.class);
				if ("success".equals(dynamicInfosBean.response)) {
					message.what = 10001;
					message.obj = dynamicInfosBean.dynamicInfos;
				} else if ("error".equals(dynamicInfosBean.response)) {
					message.what = 10002;
				}
				handler.sendMessage(message);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Message msg = Message.obtain();
				msg.what = 10003;
				handler.sendMessage(msg);
			}
		}, map);
		MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
	}

	// 拍一拍or拍一踩
	public void praiseAndSmashBarrage(BarrageBean barrageBean, String userBarrageType) {
		// Sends a praise or smash for a barrage, with the barrage author as the target. It takes
		// no handler, and both callbacks are empty, so the caller never learns the result.
		String url = AppConfig.SERVER_ADDRESS + "/remen/praiseAndSmashBarrage";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("barrageId", barrageBean.barrageId);
		map.put("userBarrageType", userBarrageType);
		map.put("targetUserId", barrageBean.barrageUserId);
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		}, map);
		MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
	}

	// 举报
	public void report(DynamicInfoBean dynamicInfoBean, Handler handler) {
		// Reports a post with the reporter's login data attached. Any parsed reply counts as
		// success (13), whatever its content; a network failure gives 14.
		String url = AppConfig.SERVER_ADDRESS + "/user/report";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", UserInfoUtil.getinstance().getUserDataInfo().getUserId());
		map.put("reportDynamicId", dynamicInfoBean.dynamicId);
		map.put("reportUserId", dynamicInfoBean.dynamicUserId);
		map.put("loginId", UserInfoUtil.getinstance().getUserDataInfo().getLoginId());
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.i("zq", "response.举报.." + response);
				Message message = Message.obtain();
				message.what = 13;
				handler.sendMessage(message);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Message msg = Message.obtain();
				msg.what = 14;
				handler.sendMessage(msg);
			}
		}, map);
		MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
	}

	// 屏蔽
	public void shield(DynamicInfoBean dynamicInfoBean, Handler handler) {
		// Shields the post's author: shieldId is the author's user id, not the post id. Any reply
		// gives 15 and a network failure gives 16.
		String url = AppConfig.SERVER_ADDRESS + "/user/shield";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", UserInfoUtil.getinstance().getUserDataInfo().getUserId());
		map.put("shieldId", dynamicInfoBean.dynamicUserId);
		map.put("loginId", UserInfoUtil.getinstance().getUserDataInfo().getLoginId());
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.i("zq", "response.屏蔽.." + response);
				Message message = Message.obtain();
				message.what = 15;
				handler.sendMessage(message);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Message msg = Message.obtain();
				msg.what = 16;
				handler.sendMessage(msg);
			}
		}, map);
		MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
	}

	// 获取话题
	public void requestTopic(final Handler handler, String currentPage, String type) {
		// Fetches a page of topics, 20 per page; currentPage and type are passed in as strings and
		// forwarded unchanged. On success obj is the whole MyTopicBean. Network failure uses 16
		// rather than 10003, so handlers for this call must check 16.
		String url = AppConfig.SERVER_ADDRESS + "/square/getTopic";
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("userId", UserInfoUtil.getinstance().getUserDataInfo().getUserId());
		map.put("loginId", UserInfoUtil.getinstance().getUserDataInfo().getLoginId());
		map.put("currentPage", currentPage);
		map.put("pageSize", "20");
		map.put("type", type);

		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Message message = Message.obtain();
				MyTopicBean myTopicBean = ObjectUtil.getGsonUtil().fromJsonAsObject(response.toString(),
						MyTopicBean.class);
				if ("success".equals(myTopicBean.response)) {
					message.what = 10001;
					message.obj = myTopicBean;
				} else if ("error".equals(myTopicBean.response)) {
					message.what = 10002;
				}
				handler.sendMessage(message);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Message msg = Message.obtain();
				msg.what = 16;
				handler.sendMessage(msg);
			}
		}, map);
		MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
	}

	// 获取话题详细
	public void requestDetailTopic(final Handler handler, String topicId, String currentPage) {
		// Fetches posts under one topic, 10 per page. Success carries the dynamicInfos list;
		// failure is 16, as in requestTopic.
		String url = AppConfig.SERVER_ADDRESS + "/square/getDynamicInfoByTopicId";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", UserInfoUtil.getinstance().getUserDataInfo().getUserId());
		map.put("loginId", UserInfoUtil.getinstance().getUserDataInfo().getLoginId());
		map.put("topicId", topicId);
		map.put("currentPage", currentPage);
		map.put("pageSize", "10");

		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Message message = Message.obtain();
				DynamicInfosBean dynamicInfosBean = ObjectUtil.getGsonUtil().fromJsonAsObject(response.toString(),
						DynamicInfosBean.class);
				if ("success".equals(dynamicInfosBean.response)) {
					message.what = 10001;
					message.obj = dynamicInfosBean.dynamicInfos;
				} else if ("error".equals(dynamicInfosBean.response)) {
					message.what = 10002;
				}
				handler.sendMessage(message);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Message msg = Message.obtain();
				msg.what = 16;
				handler.sendMessage(msg);
			}
		}, map);
		MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
	}

	// 获取话题
	public void requestTopics(final Handler handler) {
		// Uses its own fixed server address instead of AppConfig.SERVER_ADDRESS and always asks
		// for page 1 with 20 items. Replies are not handled; only a failure reaches the handler,
		// as 16.
		String url = "http://203.0.113.10:8080/lejiong_server_test/square/getTopicInfos";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("currentPage", "1");
		map.put("pageSize", "20");
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// 不处理
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Message msg = Message.obtain();
				msg.what = 16;
				handler.sendMessage(msg);
			}
		}, map);
		MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
	}

	// 获取附近的人的动态信息
	public void getNearInfos(int currentPage, int pageSize, final Handler handler) {
		// Calls the same nearby endpoint as getNearDynamicInfos, with the same coordinate checks,
		// but with a fixed page size of "12".
		String url = AppConfig.SERVER_ADDRESS + "/near/getNearDynamicInfos";

		String text_num_lng = LocationBeanUtil.getLng();
		String text_num_lat = LocationBeanUtil.getLat();
		if (TextUtil.isEmpty(text_num_lng)) {
			Double.parseDouble("-1");
		} else {
			Double.parseDouble(text_num_lng);
		}

		if (TextUtil.isEmpty(text_num_lat)) {
			Double.parseDouble("-1");
		} else {
			Double.parseDouble(text_num_lat);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("lng", text_num_lng);
		map.put("lat", text_num_lat);
		map.put("street", LocationBeanUtil.getStreet());
		map.put("currentPage", String.valueOf(currentPage));
		map.put("pageSize", "12");
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Message message = Message.obtain();
				DynamicInfosBean dynamicInfosBean = ObjectUtil.getGsonUtil().fromJsonAsObject(response.toString(),
						DynamicInfosBean.class);
				if ("success".equals(dynamicInfosBean.response)) {
					message.what = 10001;
					message.obj = dynamicInfosBean.dynamicInfos;
				} else if ("error".equals(dynamicInfosBean.response)) {
					message.what = 10002;
				}
				handler.sendMessage(message);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Message msg = Message.obtain();
				msg.what = 10003;
				handler.sendMessage(msg);
			}
		}, map);
		MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);

	}

	// 获取搜索
	public void getSearInfo(final Handler handler, int currentPage, String content) {
		// Searches for content, 30 per page; on success obj is the whole MySearchBean.
		String url = AppConfig.SERVER_ADDRESS + "/square/getSearchContent";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", UserInfoUtil.getinstance().getUserDataInfo().getUserId());
		map.put("loginId", UserInfoUtil.getinstance().getUserDataInfo().getLoginId());
		map.put("content", content);
		map.put("currentPage", String.valueOf(currentPage));
		map.put("pageSize", "30");
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Message message = Message.obtain();
				MySearchBean myTopicBean = ObjectUtil.getGsonUtil().fromJsonAsObject(response.toString(),
						MySearchBean.class);
				if ("success".equals(myTopicBean.response)) {
					message.what = 10001;
					message.obj = myTopicBean;
				} else if ("error".equals(myTopicBean.response)) {
					message.what = 10002;
				}
				handler.sendMessage(message);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Message msg = Message.obtain();
				msg.what = 10003;
				handler.sendMessage(msg);
			}
		}, map);
		MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
	}

	// 获取动态
	public void getDynamicInfo(final Handler handler, String dynamicId) {
		// Fetches one post's details. The reply is still parsed as DynamicInfosBean, so on success
		// obj is a list rather than a single post.
		String url = AppConfig.SERVER_ADDRESS + "/remen/getDynamicDetails";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", UserInfoUtil.getinstance().getUserDataInfo().getUserId());
		map.put("loginId", UserInfoUtil.getinstance().getUserDataInfo().getLoginId());
		map.put("dynamicId", dynamicId);
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Message message = Message.obtain();
				DynamicInfosBean dynamicInfosBean = ObjectUtil.getGsonUtil().fromJsonAsObject(response.toString(),
						DynamicInfosBean.class);
				if ("success".equals(dynamicInfosBean.response)) {
					message.what = 10001;
					message.what = 10001;
					message.obj = dynamicInfosBean.dynamicInfos;
				} else if ("error".equals(dynamicInfosBean.response)) {
					message.what = 10002;
				}
				handler.sendMessage(message);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Message msg = Message.obtain();
				msg.what = 10003;
				handler.sendMessage(msg);
			}
		}, map);
		MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
	}

	// 签到
	public void getSignIn(final Handler handler) {
		// Signs in the current user. On success the code is 10005, which for
		// publishBarrageToDynamic with a tag means a barrage was published, so a handler has to
		// know which call it made.
		String url = AppConfig.SERVER_ADDRESS + "/user/signin.action";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", UserInfoUtil.getinstance().getUserDataInfo().getUserId());
		map.put("loginId", UserInfoUtil.getinstance().getUserDataInfo().getLoginId());
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Message message = Message.obtain();
				DynamicInfosBean bean = ObjectUtil.getGsonUtil().fromJsonAsObject(response.toString(),
						DynamicInfosBean.class);
				if ("success".equals(bean.response)) {
					message.what = 10005;// 签到成功
					// If reading content throws JSONException, the exception is printed and the
					// 10005 message still goes out, with obj null.
					try {
						message.obj = (response.has("content") ? response.getString("content") : response
								.getString(""));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if ("error".equals(bean.response)) {
					message.what = 10002;// 签到失败
				}
				handler.sendMessage(message);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Message msg = Message.obtain();
				msg.what = 10003;
				handler.sendMessage(msg);
			}
		}, map);
		MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
	}

	// 获取榜单
	public void getRank(final Handler handler, final int userDynamicType, String timeSlot,
			final int mCurrentPage) {
		// userDynamicType and the page number are sent as strings, with 20 rows per page.
		String url = AppConfig.SERVER_ADDRESS + "/message/getRanking";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", UserInfoUtil.getinstance().getUserDataInfo().getUserId());
		map.put("loginId", UserInfoUtil.getinstance().getUserDataInfo().getLoginId());
		map.put("userDynamicType", userDynamicType + "");
		map.put("timeSlot", timeSlot);
		map.put("pageSize", "20");
		map.put("currentPage", mCurrentPage + "");
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Message message = Message.obtain();
				RankBean rankBean = ObjectUtil.getGsonUtil().fromJsonAsObject(response.toString(), RankBean.class);
				// Success is decided from the raw JSON's response field rather than from the
				// parsed bean; rankBean is parsed in both cases, though only success uses it.
				if ("success".equals(response.optString("response"))) {
					message.what = 10001;
					message.obj = rankBean.rankList;
				} else if ("error".equals(response.optString("response"))) {
					message.what = 10002;
				}
				// arg1 is the zero-based form of userDynamicType, so type 1 gives 0 and type 2
				// gives 1; arg2 echoes the page. The failure message sets neither, so a 10003 does
				// not say which list failed.
				message.arg1 = userDynamicType - 1;
				message.arg2 = mCurrentPage;
				handler.sendMessage(message);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Message msg = Message.obtain();
				msg.what = 10003;
				handler.sendMessage(msg);
			}
		}, map);
		MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
	}

	// 获取游戏列表
	public void getGameList(final Handler handler, final int mCurrentPage) {
		// Fetches the game list, 20 per page. The reply is parsed as MyTopicBean, and success
		// carries its advertisementList, with the page number in arg1.
		String url = AppConfig.SERVER_ADDRESS + "/square/getGame";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", UserInfoUtil.getinstance().getUserDataInfo().getUserId());
		map.put("loginId", UserInfoUtil.getinstance().getUserDataInfo().getLoginId());
		map.put("pageSize", "20");
		map.put("currentPage", mCurrentPage + "");
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Message message = Message.obtain();
				MyTopicBean myTopicBean = ObjectUtil.getGsonUtil().fromJsonAsObject(response.toString(),
						MyTopicBean.class);
				if ("success".equals(myTopicBean.response)) {
					message.what = 10001;
					message.obj = myTopicBean.advertisementList;
				} else if ("error".equals(myTopicBean.response)) {
					message.what = 10002;
				}
				message.arg1 = mCurrentPage;
				handler.sendMessage(message);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Message msg = Message.obtain();
				msg.what = 10003;
				handler.sendMessage(msg);
			}
		}, map);
		MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
	}

	// 获取最新

	public void requestNewTopic(Handler handler, String currentPage) {
		// Fetches the latest square content, 15 per page. On success obj is the whole MyTopicBean;
		// network failure is 16.
		String url = AppConfig.SERVER_ADDRESS + "/square/getSquareContent";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", UserInfoUtil.getinstance().getUserDataInfo().getUserId());
		map.put("loginId", UserInfoUtil.getinstance().getUserDataInfo().getLoginId());
		map.put("currentPage", currentPage);
		map.put("pageSize", "15");
		Log.d("请求", url);
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Message message = Message.obtain();
				MyTopicBean myTopicBean = ObjectUtil.getGsonUtil().fromJsonAsObject(response.toString(),
						MyTopicBean.class);

				if ("success".equals(myTopicBean.response)) {
					message.what = 10001;
					message.obj = myTopicBean;
				} else if ("error".equals(myTopicBean.response)) {
					message.what = 10002;
				}
				handler.sendMessage(message);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Message msg = Message.obtain();
				msg.what = 16;
				handler.sendMessage(msg);
			}
		}, map);
		MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);

	}

	// Older screens' calls (moved from engie.DynamicEngie): replies come back as older DynamicBean /
	// http.*Response objects under the older message codes.
	public void praiseAndSmashDynamic(String dynamicId, final String userDynamicType, final Handler handler,final int tag) {
		// This overload sends only the post id and type, to UrlConstants.SERVER_ADDRESS through
		// the MeApplication queue. The reply is not checked for success: what is 1 for type "1", 2
		// for "2" and 0 otherwise, obj is always the parsed response, and arg1 carries the
		// caller's tag.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dynamicId", dynamicId);
		map.put("userDynamicType", userDynamicType);
		MeApplication.getMeApplication().addToRequestQueue(new JsonObjectPostRequest(UrlConstants.SERVER_ADDRESS + "/remen/praiseAndSmashDynamic", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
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
				// Network errors are only logged; the handler gets nothing.
				LogUtils.i(error.toString());
			}
		}, map));
	}

	public void publishBarrageToDynamic(String barrageDisplayContent, String barrageType, String barrageValue, String barrageDynamicId, String barrageBarrageDynamicId, String barrageUserId, final Handler handler, final int tag) {
		// All values arrive already as strings and are forwarded unchanged, and this form also
		// sends barrageBarrageDynamicId.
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
				// Success gives 10005 with the whole parsed response; anything else gives 10006
				// with only its error field. Both put the tag in arg1 so the handler can find the
				// list item.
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
	
	public void dynamicAttention(final String byFocuseOnUserId, final Handler actionHandler, final int tag) {
		// User data is read through MyConfig.getUserDataInfo rather than UserInfoUtil, so it
		// reflects whatever that store holds.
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
				// The target id is stored on the parsed response before the outcome is checked, so
				// the handler knows whom the reply concerns. On success the message is 5 with the
				// response; otherwise it is 1005 with the error.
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
	 * Works like the tagged dynamicAttention, but additionally passes a View to the handler. Here
	 * byFocuseOnUserId is set on the response only on success.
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
				actionHandler.sendMessage(message);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.i(error.toString());
			}
		}, map));
	}
	public void getNearDynamicInfos(LocationBean locationBean,int currentPage, int pageSize, final Handler handler) {
		String url = UrlConstants.SERVER_ADDRESS + "/near/getNearDynamicInfos";
		String lng = locationBean.getLng();
		String lat = locationBean.getLat();
		// Both coordinates must parse as doubles. A null or non-numeric value is caught here,
		// shows a toast and returns without queuing a request or messaging the handler.
		try {
			Double.parseDouble(lng);
			Double.parseDouble(lat);
		} catch (Exception e) {
			e.printStackTrace();
			MeApplication.getMeApplication().showToast("没有定位到经纬度");
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("currentPage", String.valueOf(currentPage));
		// Unlike the other nearby methods, this one sends the caller's pageSize and the
		// LocationBean's street.
		map.put("pageSize", String.valueOf(pageSize));
		map.put("lng", lng);
		map.put("lat", lat);
		map.put("street", locationBean.getStreet());
		getDynamicBeans(url, map, handler);
	}

	/** The followed users' posts, as DynamicBeans like the nearby ones (1007). */
	public void getFouseOnDynamicInfosByUserId(int currentPage, int pageSize, Handler handler) {
		// Only paging values are sent; the reply goes through the shared converter, so success
		// arrives as 1007 with DynamicBeans.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("currentPage", String.valueOf(currentPage));
		map.put("pageSize", String.valueOf(pageSize));
		getDynamicBeans(UrlConstants.SERVER_ADDRESS + "/remen/getFouseOnDynamicInfosByUserId", map, handler);
	}

	private void getDynamicBeans(String url, Map<String, Object> map, final Handler handler) {
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The reply is parsed with fastjson into RequestReturnBean rather than with the
				// Gson helper used elsewhere.
				RequestReturnBean returnBean = JSON.parseObject(response.toString() == null ? "" : response.toString(), RequestReturnBean.class);
				
				Message message = Message.obtain();
				if ("success".equals(returnBean.getResponse())) {
					// Each DynamicInfo is copied field by field into a new DynamicBean, so the
					// handler receives only beans. For example, two posts in the reply give a
					// two-element list under 1007.
					if (null != returnBean.getDynamicInfos()) {
						List<DynamicInfo> dynamicInfos = returnBean.getDynamicInfos();
						ArrayList<DynamicBean> dynamicBeans = new ArrayList<DynamicBean>();
						for (int i = 0; i < dynamicInfos.size(); i++) {
							DynamicInfo dynamicInfo = dynamicInfos.get(i);
							DynamicBean dynamicBean = new DynamicBean();
							ArrayList<CommentBean> commentBeans = new ArrayList<CommentBean>();
							List<BarrageInfo> barrageInfos = dynamicInfo.barrageInfos;
							// Barrages become CommentBeans with six copied fields. When the post
							// has no barrage list, the bean's barrageInfos field is left as it
							// was.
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
							// Nullable Boolean flags become "1" or "0"; for example, isPraise true
							// gives isLaud "1", and null leaves isLaud unset.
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
							// Praise users are copied with their full field set, including
							// userPassword, into a fresh list.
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
							
							// A new list is created before the smash users are copied, so
							// praiseUsers and smashUsers never share one list.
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
							dynamicBean.text_bg = dynamicInfo.dynamicBackgroundType;
							// The author is copied with only id, name and image, which is fewer
							// fields than the praise and smash users get.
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
						// A success reply with no dynamicInfos is sent at once as 1008, carrying
						// the server message. The return then skips the final send, so only one
						// message goes out.
						Message m = Message.obtain();
						m.what = 1008;
						m.obj = returnBean.getMessage();
						handler.sendMessage(m);
						return;
					}
				} else if ("error".equals(returnBean.getResponse())) {
					// An "error" reply gives 10002 with the server's error. Any other response
					// value leaves what at 0 with no obj.
					message.what = 10002;
					message.obj = returnBean.getError();
				}
				handler.sendMessage(message);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure only shows a toast; no message reaches the handler.
				MeApplication.getMeApplication().showToast("网络异常，请稍后尝试");
			}
		}, map);
		MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest);
	}
}
