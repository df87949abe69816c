package com.velvanix.lejiong.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley POST request with a multipart/form-data body: every entry of the map as a text part, and
 * the file (if any) as a file part named partName. The reply body is a JSON object.
 */
public class GoodMultipartRequest extends Request<JSONObject> {

	private static final String BOUNDARY = "----lejiong" + System.currentTimeMillis();
	private static final String LINE_END = "\r\n";

	private Response.Listener<JSONObject> mListener;
	private String mPartName;
	private File mFile;
	private Map<String, String> mParams;

	public GoodMultipartRequest(String url, Response.ErrorListener errorListener,
			Response.Listener<JSONObject> listener, String partName, File file, Map<String, String> params) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		mPartName = partName;
		mFile = file;
		mParams = params;
	}

	/** Text parts only. */
	public GoodMultipartRequest(String url, Response.ErrorListener errorListener,
			Response.Listener<JSONObject> listener, Map<String, String> params) {
		this(url, errorListener, listener, null, null, params);
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			if (mParams != null) {
				for (Map.Entry<String, String> entry : mParams.entrySet()) {
					write(out, "--" + BOUNDARY + LINE_END);
					write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
					write(out, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
					write(out, (entry.getValue() == null ? "" : entry.getValue()) + LINE_END);
				}
			}
			if (mFile != null && mPartName != null) {
				write(out, "--" + BOUNDARY + LINE_END);
				write(out, "Content-Disposition: form-data; name=\"" + mPartName + "\"; filename=\""
						+ mFile.getName() + "\"" + LINE_END);
				write(out, "Content-Type: application/octet-stream" + LINE_END + LINE_END);
				InputStream in = new FileInputStream(mFile);
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				write(out, LINE_END);
			}
			write(out, "--" + BOUNDARY + "--" + LINE_END);
		} catch (IOException e) {
			throw new AuthFailureError("cannot read " + mFile, e);
		}
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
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
