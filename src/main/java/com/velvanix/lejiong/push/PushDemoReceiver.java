/*
 * Handles push broadcasts by the int "action" extra. Code 10001 carries a byte payload, which is
 * toasted and appended to the shared payloadData buffer. Code 10002 carries a client id and code
 * 10006 a receipt; both are only logged. submitDevice posts device details plus the login ids to
 * the server, and only logs the reply.
 */
package com.velvanix.lejiong.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvanix.lejiong.MeApplication;
import com.velvanix.lejiong.beans.DeviceBean;
import com.velvanix.lejiong.beans.LoginInfoBean;
import com.velvanix.lejiong.http.JsonObjectPostRequest;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.UrlConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PushDemoReceiver extends BroadcastReceiver {

	public static final String Tag = "PushDemoReceiver";

	/**
	 * Static, so it is shared by every receiver instance. Nothing in this class clears it, so it
	 * grows by one line per payload.
	 */
	public static StringBuilder payloadData = new StringBuilder();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		Log.i(Tag, "onReceive() action=" + bundle.getInt("action"));
		// Bundle.getInt returns 0 for a missing key, so a broadcast without "action" falls to the
		// default branch.
		switch (bundle.getInt("action")) {
		case 10001:
			Log.i(Tag, "获取透传数据");
			// payload数据 ,接收透传消息
			byte[] payload = bundle.getByteArray("payload");
			Log.i(Tag, bundle.toString());

			if (payload != null) {
				// Decoded with the platform default charset, which is UTF-8 on Android.
				String data = new String(payload);
				Log.i(Tag, "receiver payload : " + data);
				MeApplication.getMeApplication().showToast(data);
				payloadData.append(data);
				payloadData.append("\n");
			}
			break;

		case 10002:
			// 获取ClientID(CID)
			Log.i(Tag, "获取Clientid -> " + bundle.getString("clientid"));
			// The client id is only logged here and not stored.
			String cid = bundle.getString("clientid");
			Log.i(Tag, "cid -> " + cid);
			break;

		case 10006:
			Log.i(Tag, "获取第3方回执");
			break;

		default:
			Log.i(Tag, "其他");
			break;
		}
	}

	/**
	 * 提交设备信息
	 */
	private void submitDevice(Context context, DeviceBean deviceInfo, String cid) {
		String url=UrlConstants.SERVER_ADDRESS+"/system/submitDevice";
		Map<String, Object> map = new HashMap<>();
		LoginInfoBean loginInfoBean=MyConfig.getUserDataInfo(context);
		// Note the key is "user_id" here, while ReceivedMessageActivity sends "userId".
		map.put("user_id", loginInfoBean.getUserId());
		map.put("loginId", loginInfoBean.getLoginId());
		map.put("id", deviceInfo.getId());
		map.put("pushClientId", cid);
		map.put("osName", deviceInfo.getOsName());
		map.put("osVersion", deviceInfo.getOsVersion());
		map.put("phone ", deviceInfo.getPhone());
		// Success only logs the reply, and a failed request is dropped without any message.
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i("MyLog",response.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				}, map);
		MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest, Tag);
	}
}
