/*
 * Volley POST request whose form parameters are copied into a string map at construction and whose
 * reply is parsed as one JSON object. The constructor first converts the caller's map, then adds
 * the stored userId and loginId unless the caller already gave them. getParams serves that map,
 * parseNetworkResponse decodes the body as UTF-8 JSON, and deliverResponse hands the result to the
 * listener.
 */
package com.velvanix.lejiong.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.velvanix.lejiong.utils.MyConfig;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley POST request: the map goes as form parameters, the reply body is a JSON object.
 * The logged-in user's userId and loginId go with it when the map has none.
 */
public class JsonObjectPostRequest extends Request<JSONObject> {

	private Map<String, String> mMap = new HashMap<String, String>();
	private Response.Listener<JSONObject> mListener;

	public JsonObjectPostRequest(String url,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Map map) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		for (Object key : map.keySet()) {
			Object value = map.get(key);
			// Keys and values are turned into strings, and a null value becomes an empty string;
			// for example, {page: 2, tag: null} becomes {page: "2", tag: ""}.
			mMap.put(String.valueOf(key), value == null ? "" : String.valueOf(value));
		}
		// These are added after the copy, so a userId or loginId the caller gives takes
		// precedence.
		putIfAbsent("userId", MyConfig.SP_USERID);
		putIfAbsent("loginId", MyConfig.SP_LOGINID);
	}

	private void putIfAbsent(String param, String configKey) {
		String value = MyConfig.getinstance().getString(configKey);
		// Nothing is added when no value is stored or the stored value is empty, so a request made
		// while logged out carries no such field.
		if (!mMap.containsKey(param) && value != null && !value.equals("")) {
			mMap.put(param, value);
		}
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mMap;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// The body is always decoded as UTF-8, whatever charset the headers name; a malformed
			// body, or one that is not a JSON object, becomes a ParseError.
			String jsonString = new String(response.data, "UTF-8");
			return Response.success(new JSONObject(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}
}
