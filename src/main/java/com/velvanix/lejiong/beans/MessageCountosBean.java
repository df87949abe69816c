/*
 * Response wrapper nesting a MessageCountBean, so the counters carry their own response and error
 * fields too.
 */
package com.velvanix.lejiong.beans;

public class MessageCountosBean extends BaseBean {
	public MessageCountBean messageCount;

}
