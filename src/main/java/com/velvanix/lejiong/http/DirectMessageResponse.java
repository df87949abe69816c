/*
 * Holds the list of recent direct messages from a request, on top of the inherited DefaultResponse
 * fields, which its toString also prints.
 */
package com.velvanix.lejiong.http;

import com.velvanix.lejiong.domain.DirectMessage_ByDirectMessage;

import java.util.List;

/**
 * 返回私信的结果
 */
public class DirectMessageResponse extends DefaultResponse {

	/**
	 * Public and also exposed through the accessor pair, so code may use it either way; it is null
	 * until set.
	 */
	public List<DirectMessage_ByDirectMessage> recentlyDirectMessages;

	public List<DirectMessage_ByDirectMessage> getRecentlyDirectMessages() {
		return recentlyDirectMessages;
	}

	public void setRecentlyDirectMessages(
			List<DirectMessage_ByDirectMessage> recentlyDirectMessages) {
		this.recentlyDirectMessages = recentlyDirectMessages;
	}

	@Override
	public String toString() {
		return "DirectMessageResponse [recentlyDirectMessages="
				+ recentlyDirectMessages + ", response=" + response
				+ ", message=" + message + ", error=" + error + "]";
	}

}
