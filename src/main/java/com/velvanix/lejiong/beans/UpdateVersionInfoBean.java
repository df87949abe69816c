/*
 * Holds the result of an update check: a response string, an updaeUrl value and an error text.
 */
package com.velvanix.lejiong.beans;

public class UpdateVersionInfoBean {
	public String response;
	public String updaeUrl;
	public String error;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public String getUpdaeUrl() {
		return updaeUrl;
	}

	public void setUpdaeUrl(String updaeUrl) {
		this.updaeUrl = updaeUrl;
	}

	@Override
	public String toString() {
		// Also prints error, which has no getter or setter and is reached only as a public field.
		return "UpdateVersionInfoBean [response=" + response + ", updaeUrl="
				+ updaeUrl + ", error=" + error + "]";
	}

}
