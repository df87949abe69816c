/*
 * A Volley request that POSTs a map of form parameters and parses the reply body as a JSON array.
 * Volley reads the parameters from getParams and turns the raw bytes into a result in
 * parseNetworkResponse. A successful array goes to deliverResponse, which hands it to the
 * listener. Parse failures go to the error listener given to the constructor.
 */
package com.velvanix.lejiong.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayPostRequest extends Request<JSONArray> {

	private Map<String, String> mMap;
	private Response.Listener<JSONArray> mListener;

	public JsonArrayPostRequest(String url,
			Response.Listener<JSONArray> listener,
			Response.ErrorListener errorListener, Map map) {
		// The HTTP method is fixed to POST, so the map becomes the form body.
		super(Method.POST, url, errorListener);
		mListener = listener;
		mMap = map;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mMap;
	}

	@Override
	protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
		Response result;
		try {
			// Always decodes as UTF-8 and ignores any charset in the response headers.
			String jsonString = new String(response.data, "UTF-8");
			// parseCacheHeaders builds the cache entry from the response headers.
			result = Response.success(new JSONArray(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JSONException je) {
			// Malformed JSON, or a top-level object where an array is expected, ends here as a
			// ParseError.
			result = Response.error(new ParseError(je));
		}
		return result;
	}

	@Override
	protected void deliverResponse(JSONArray response) {
		mListener.onResponse(response);
	}

}
