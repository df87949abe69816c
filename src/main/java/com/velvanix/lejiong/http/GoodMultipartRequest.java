/*
 * Upload request that reuses the parent's form parameters and login defaults but sends them as a
 * multipart body, optionally followed by one file. getBodyContentType announces the boundary, and
 * getBody writes each part delimited by it, streaming the file in 8 KB chunks. The whole body is
 * built in memory before it is sent.
 */
package com.velvanix.lejiong.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JsonObjectPostRequest with a multipart/form-data body: every form parameter as a text part, and
 * the file (if any) as a file part named partName.
 */
public class GoodMultipartRequest extends JsonObjectPostRequest {

	/**
	 * There is one boundary per process, fixed when the class loads and shared by every request;
	 * the header and the body must use the same one.
	 */
	private static final String BOUNDARY = "----lejiong" + System.currentTimeMillis();
	private static final String LINE_END = "\r\n";

	private String mPartName;
	private File mFile;

	public GoodMultipartRequest(String url, Response.ErrorListener errorListener,
			Response.Listener<JSONObject> listener, String partName, File file, Map<String, String> params) {
		// A null map is replaced by an empty one, so the parent constructor has something to
		// iterate.
		super(url, listener, errorListener, params == null ? new HashMap<String, String>() : params);
		mPartName = partName;
		mFile = file;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// getParams already holds the userId and loginId that the parent added, so they are
			// sent as text parts too.
			for (Map.Entry<String, String> entry : getParams().entrySet()) {
				write(out, "--" + BOUNDARY + LINE_END);
				write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
				write(out, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
				write(out, entry.getValue() + LINE_END);
			}
			// A file part needs both a file and a part name; if either is missing, only the text
			// parts are sent.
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
				// A CRLF closes the file data before the next boundary line.
				write(out, LINE_END);
			}
			// The closing boundary, with its two trailing dashes, ends the body.
			write(out, "--" + BOUNDARY + "--" + LINE_END);
		} catch (IOException e) {
			// A read failure is reported as AuthFailureError, the only checked exception getBody
			// may throw.
			throw new AuthFailureError("cannot read " + mFile, e);
		}
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}
}
