/*
 * Stand-in for the EaseMob chat SDK, which no registry serves: EMCallBack, the answer to a chat
 * login or send. The in-memory stand-in answers at once, on the calling thread.
 */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onProgress(int progress, String status);

	void onError(int code, String message);
}
