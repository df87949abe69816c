/*
 * Serializable type with no fields, used as the element type of the adapter's list-taking methods.
 */
package com.velvanix.lejiong.msg;

import java.io.Serializable;

public class ReceivedMessageBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
